/*
 * Home screen that opens the practice modes, shows the study day count and the total finish count
 * for the selected profession, and resumes the last recorded practice. Progress comes from the
 * local TopicHistoryBean table. loadHistory filters that table by the stored zy_id, keeps the
 * matching rows in professionHistory and writes their summed finish counts to topicCountView. It
 * runs at start, on each history.topic.broadcast.action broadcast and before continuing. onClick
 * first requires a selected profession and reports its absence through the ProfessionCallback set
 * with setListener. It then starts the activity for the tapped entry, and the continue button
 * builds the target activity and extras from the last matching history row.
 */
package com.norverio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverio.BaseApplication;
import com.norverio.R;
import com.norverio.db.TopicHistoryBean;
import com.norverio.db.TopicHistoryBeanDao;
import com.norverio.ui.activity.BjTopicDetailActivity;
import com.norverio.ui.activity.KqccActivity;
import com.norverio.ui.activity.KqccTopicDetailActivity;
import com.norverio.ui.activity.LnztActivity;
import com.norverio.ui.activity.LnztTopicDetailActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.TopicCollectActivity;
import com.norverio.ui.activity.ZjlxActivity;
import com.norverio.ui.activity.ZjlxTopicDetailActivity;
import com.norverio.ui.activity.ZnzjDecActivity;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;
import com.norverio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private Context context;

    private Button continueButton;
    private RelativeLayout znzjLayout;
    private RelativeLayout zjlxLayout;
    private RelativeLayout kqccLayout;
    private RelativeLayout lnztLayout;
    private RelativeLayout collectLayout;
    /**
     * All history rows from the most recent loadHistory call, for every profession.
     */
    private List<TopicHistoryBean> topicHistory;
    private TextView dayView;
    private PrefsHelper prefs;
    private TextView topicCountView;
    private TopicHistoryBeanDao topicDao;
    /**
     * Rows of topicHistory whose zy_id matches the stored one. loadHistory rebuilds this list on
     * each call, and the continue button reads it.
     */
    private List<TopicHistoryBean> professionHistory = new ArrayList<>();
    /**
     * Must be set through setListener before the user taps anything, because onClick calls it
     * directly whenever no profession is selected.
     */
    private ProfessionCallback listener;

    public void setListener(ProfessionCallback listener) {
        this.listener = listener;
    }

    /**
     * 本页面的广播接收器
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHistory();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initViews.
        context.unregisterReceiver(historyReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        initViews(view);
        return view;
    }

    public void initViews(View view) {

        context = getActivity();
        // The DAO comes from the application-wide DaoSession, so this screen reads the same table
        // that other screens write.
        topicDao = BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao();
        prefs = new PrefsHelper(context);

        topicCountView = (TextView) view.findViewById(R.id.tv_topic_count);
        collectLayout = (RelativeLayout) view.findViewById(R.id.rl_collect);
        znzjLayout = (RelativeLayout) view.findViewById(R.id.rl_znzj);
        zjlxLayout = (RelativeLayout) view.findViewById(R.id.rl_zjlx);
        kqccLayout = (RelativeLayout) view.findViewById(R.id.rl_kqcc);
        lnztLayout = (RelativeLayout) view.findViewById(R.id.rl_lnzt);

        dayView = (TextView) view.findViewById(R.id.tv_day);

        collectLayout.setOnClickListener(this);
        znzjLayout.setOnClickListener(this);
        zjlxLayout.setOnClickListener(this);
        kqccLayout.setOnClickListener(this);
        lnztLayout.setOnClickListener(this);

        //注册本页面的广播接收器
        IntentFilter filter = new IntentFilter("history.topic.broadcast.action");
        context.registerReceiver(historyReceiver, filter);
        // Must run after topicCountView is bound above, because loadHistory writes the count into
        // it.
        loadHistory();

//        显示天数
        int dayCount = prefs.getValue("dayCount", 1);
        dayView.setText(dayCount + "");


        continueButton = (Button) view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
    }

    /**
     * A row is kept when its zy_id equals the stored zy_id ignoring case, and the finish counts of
     * kept rows are summed. Example: rows (A, 5), (a, 3) and (B, 7) with stored zy_id A give two
     * kept rows and a count of 8. An empty table, or no rows for this profession, shows 0.
     */
    private void loadHistory() {
        topicHistory = topicDao.loadAll();
        // Cleared first so repeated loads replace the rows instead of appending duplicates.
        professionHistory.clear();
        if (topicHistory != null && topicHistory.size() > 0) {

            for (TopicHistoryBean tb : topicHistory) {
                if (tb.getZy_id().equalsIgnoreCase(prefs.getValue("zy_id", ""))) {
                    professionHistory.add(tb);
                }
            }

            if (professionHistory != null && professionHistory.size() > 0) {
                int allFinishCount = 0;
                for (TopicHistoryBean tb : professionHistory) {
                    allFinishCount += tb.getFinishCount();
                }
                topicCountView.setText(allFinishCount + "");
            }else{
                topicCountView.setText(0 + "");
            }
        }else {
            topicCountView.setText(0 + "");
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();

//        判断是否选择专业
        int selectPosition = prefs.getValue("selectProfression", -1);
        if(selectPosition < 0){
            listener.onProfessionMissing();
            return;
        }

        switch (v.getId()) {
            case R.id.rl_collect:
                // Only the collect entry checks login; without it a notice dialog offers the login
                // screen instead.
                if (prefs.getValue("isLogin", false)) {
                    intent.setClass(context, TopicCollectActivity.class);
                    context.startActivity(intent);
                } else {
                    showLoginPrompt("您还未登录，登录后继续操作");
                }
                break;
            case R.id.rl_znzj:
                intent.setClass(context, ZnzjDecActivity.class);
                context.startActivity(intent);
                break;
            case R.id.rl_zjlx:
                intent.setClass(context, ZjlxActivity.class);
                context.startActivity(intent);
                break;
            case R.id.rl_kqcc:
                intent.setClass(context, KqccActivity.class);
                context.startActivity(intent);
                break;
            case R.id.rl_lnzt:
                intent.setClass(context, LnztActivity.class);
                context.startActivity(intent);
                break;
            case R.id.btn_continue:

                // Reloaded so the choice reflects the current table and stored zy_id even if no
                // broadcast arrived since the last load.
                loadHistory();

                if (professionHistory!=null && professionHistory.size() > 0){

                    // Takes the last matching row in the order returned by loadAll.
                    TopicHistoryBean tb = professionHistory.get(professionHistory.size() - 1);

                    String type = tb.getTitle();
                    String chaptName = tb.getSubtitle();
                    String title = null;
                    String menu_id = tb.getMenu_id();

                    // The subtitle is split on the em dash: a subtitle of Unit 3—Cells gives
                    // chaptName Unit 3 and title Cells. A subtitle without that dash leaves both
                    // null, and the target activity then receives null extras.
                    if (!StringUtils.isEmpty(chaptName) && chaptName.contains("—")) {
                        title = chaptName.split("—")[1];
                        chaptName = chaptName.split("—")[0];
                    } else {
                        chaptName = null;
                    }

                    // The row's title picks the destination. Chapter practice and notes pass
                    // menu_id, menu_mc and title; past papers and pre-exam sprint pass ztdy_id,
                    // ztdy_mc and title; paper generation opens its description screen with no
                    // extras. A title matching none of the five starts nothing.
                    if (type.equalsIgnoreCase("章节练习")) {
                        intent.putExtra("title", chaptName);
                        intent.putExtra("menu_id", menu_id);
                        intent.putExtra("menu_mc", title);
                        intent.setClass(context, ZjlxTopicDetailActivity.class);
                        context.startActivity(intent);
                    } else if (type.equalsIgnoreCase("历年真题")) {
                        intent.putExtra("ztdy_mc", title);
                        intent.putExtra("ztdy_id", menu_id);
                        intent.putExtra("title", chaptName);
                        intent.setClass(context, LnztTopicDetailActivity.class);
                        context.startActivity(intent);
                    } else if (type.equalsIgnoreCase("考前冲刺")) {
                        intent.putExtra("ztdy_mc", title);
                        intent.putExtra("ztdy_id", menu_id);
                        intent.putExtra("title", chaptName);
                        intent.setClass(context, KqccTopicDetailActivity.class);
                        context.startActivity(intent);
                    } else if (type.equalsIgnoreCase("智能组卷")) {

                        intent.setClass(context, ZnzjDecActivity.class);
                        context.startActivity(intent);

                    }else if (type.equalsIgnoreCase("笔记")) {

                        //启动笔记
                        intent.putExtra("title", chaptName);
                        intent.putExtra("menu_id", menu_id);
                        intent.putExtra("menu_mc", title);
                        intent.setClass(context, BjTopicDetailActivity.class);
                        context.startActivity(intent);

                    }


                }else{
                    // With no history for this profession, continue opens the chapter-practice
                    // list, the same screen as the rl_zjlx row.
                    intent.setClass(context, ZjlxActivity.class);
                    context.startActivity(intent);
                }


                break;
        }
    }

    /**
     * Implemented by the host to react when a button is tapped while the stored selectProfression
     * is below zero.
     */
    public interface ProfessionCallback{
        void onProfessionMissing();
    }

    /**
     * Builds a new DialogHelper on each call. Confirm opens LoginActivity, and close or cancel do
     * nothing here.
     */
    private void showLoginPrompt(String msg) {
        new DialogHelper(context).showNoticeDialog(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onCloseClick(View v) {

            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onConfirm(View v) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }
}
