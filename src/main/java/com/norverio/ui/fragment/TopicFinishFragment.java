/*
 * Lists the locally stored topic history for one practice tab, read through the TopicHistoryBean
 * DAO and filtered by the "tabTitle" argument. When the tab has no history, it shows an empty
 * message naming the tab. A begin button opens the practice screen that matches the tab title. A
 * history broadcast reloads the list, reusing the adapter once it exists.
 */
package com.norverio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverio.BaseApplication;
import com.norverio.R;
import com.norverio.db.TopicHistoryBean;
import com.norverio.db.TopicHistoryBeanDao;
import com.norverio.ui.activity.BjActivity;
import com.norverio.ui.activity.KqccActivity;
import com.norverio.ui.activity.LnztActivity;
import com.norverio.ui.activity.ZjlxActivity;
import com.norverio.ui.activity.ZnzjDecActivity;
import com.norverio.ui.adapter.TopicHistoryAdapter;
import com.norverio.utils.StringUtils;

import java.util.List;

public class TopicFinishFragment extends BaseFragment {

    private Button beginButton;
    private Context context;
    private RecyclerView recyclerView;
    private TopicHistoryAdapter adapter;
    private TopicHistoryBeanDao topicHistoryDao;
    /**
     * Tab name from the arguments; it filters the history, picks the begin target and fills the
     * empty message.
     */
    private String tabTitle;
    private TextView emptyMessageView;
    private LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_finish, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        context = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        topicHistoryDao = BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao();
        // The "tabTitle" argument must be present; with no arguments bundle this line throws.
        tabTitle = getArguments().getString("tabTitle");
        emptyMessageView = (TextView) view.findViewById(R.id.unsupport_message);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_unsupport_message);
        IntentFilter filter = new IntentFilter("history.topic.broadcast.action");
        // Registered here and removed in onDestroy, so history saved elsewhere refreshes this tab.
        context.registerReceiver(refreshReceiver, filter);
        loadTopics(tabTitle);
        beginButton = (Button) view.findViewById(R.id.btn_begin);
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Each of the five tab titles maps to one practice screen, and the comparison
                // ignores case.
                if (tabTitle.equalsIgnoreCase("章节练习")) {
                    intent.setClass(context, ZjlxActivity.class);
                } else if (tabTitle.equalsIgnoreCase("历年真题")) {
                    intent.setClass(context, LnztActivity.class);
                } else if (tabTitle.equalsIgnoreCase("智能组卷")) {
                    intent.setClass(context, ZnzjDecActivity.class);
                } else if (tabTitle.equalsIgnoreCase("考前冲刺")) {
                    intent.setClass(context, KqccActivity.class);
                } else if (tabTitle.equalsIgnoreCase("笔记")) {
                    intent.setClass(context, BjActivity.class);
                }
                context.startActivity(intent);
            }
        });
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the same tab title after any history broadcast.
            loadTopics(tabTitle);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(refreshReceiver);
    }

    /**
     * An empty title loads every history row; otherwise only rows whose Title column equals the
     * title are loaded. A non-empty result shows the list and hides the empty layout, and an empty
     * result does the reverse.
     */
    private void loadTopics(String title) {
        List<TopicHistoryBean> topics = null;
        if (StringUtils.isEmpty(title)) {
            topics = topicHistoryDao.loadAll();
        } else {
            topics = topicHistoryDao.queryBuilder().where(TopicHistoryBeanDao.Properties.Title.eq(title)).list();
        }

        if (topics.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // The adapter is built once with the tab title; later loads pass new rows through
                // setData.
                adapter = new TopicHistoryAdapter(context, topics, tabTitle);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(topics);
            }
        } else {
            // On an empty result the adapter is left as it was and only hidden.
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The message embeds the tab title, so each tab explains its own empty state.
            emptyMessageView.setText("您尚未开始" + tabTitle + "的复习；" + "\n" + "\n" + "请赶快开始您的复习吧！" + "\n" + "\n" + "我们将在这里为您记录复习中的点点滴滴多。");
        }
    }

}
