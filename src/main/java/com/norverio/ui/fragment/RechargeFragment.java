/*
 * Recharge screen that shows the user's account, course and membership expiry above a list of
 * recharge plans fetched from the server, and sends the chosen plan to PayDetailActivity. The
 * current choice lives in selectedMonth, selectedPrice and selectedBody. bindRechargeList sets
 * them to the first plan, onItemClick replaces them, and the buy button reads them. Two broadcast
 * receivers, registered in initViews and unregistered in onDestroy, refresh the screen when the
 * course changes or the user logs out. Labels that depend on login state are refreshed in
 * onResume.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.AuthBean;
import com.norverio.bean.RechargeBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.PayDetailActivity;
import com.norverio.ui.adapter.RechargeAdapter;
import com.norverio.utils.CollectionUtils;
import com.norverio.utils.DensityUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RechargeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Context context;
    private TextView accountText, vipText, courseText, expireText;
    private Button buyButton;
    private ListView listView;
    private RechargeAdapter adapter;
    private ApiService httpService;
    private ArrayList<RechargeBean> rechargeList = new ArrayList<>();
    private PrefsHelper prefs;
    /**
     * Month count, price and description of the selected plan; null until the plan list first
     * loads.
     */
    private String selectedMonth, selectedPrice, selectedBody;
    private DialogHelper dialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_pay, container, false);
        // initViews must run first, because it creates the httpService, prefs and context the
        // request needs.
        initViews(rootView);
        loadRechargeList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a login or course change made on another screen shows on
        // return.
        accountText.setText("用户名：" + prefs.get("username", "您还未登录"));
        courseText.setText("充值科目：" + prefs.get("zy_mc", "护师考试"));
        loadMembership();
    }

    /**
     * Shows the expiry line only for a logged-in user, then asks the server for that user's
     * memberships and displays the first entry's over time. A null response or an empty auth list
     * leaves the previous text.
     */
    private void loadMembership() {
        if (prefs.get("isLogin", false)) {
            expireText.setVisibility(View.VISIBLE);
        } else {
            expireText.setVisibility(View.GONE);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // User id from prefs, an empty string when missing.
        params.put("yhid", prefs.get("yh_id", ""));
        httpService.getAuth("http://www.exam-server.example:8080/Exam_medicine/member_getMemberListByYHID.action", new ResultCallback<AuthBean>() {
            @Override
            public void onSuccess(final AuthBean response) {
                if (response != null) {
                    if (!CollectionUtils.isEmpty(response.getAuth())) {
                        expireText.setText("会员有效期：" + (response.getAuth().get(0)).getOverTime());
                    }
                }
            }

            @Override
            public void onError(String code, String errorMsg) {
                // The server's error message is shown as-is.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, context, params);
    }

    private void initViews(View view) {
        context = getActivity();
        IntentFilter accountFilter = new IntentFilter("history.topic.broadcast.action");
        // Both receivers are registered on the activity context and are removed in onDestroy.
        context.registerReceiver(courseReceiver, accountFilter);
        IntentFilter loginFilter = new IntentFilter("loginout.broadcast.action");
        context.registerReceiver(accountReceiver, loginFilter);
        dialogHelper = new DialogHelper(context);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        httpService = new ApiServiceImpl();
        prefs = new PrefsHelper(context);
        accountText = (TextView) view.findViewById(R.id.tv_account);
        courseText = (TextView) view.findViewById(R.id.tv_course);
        vipText = (TextView) view.findViewById(R.id.tv_vip);
        buyButton = (Button) view.findViewById(R.id.btn_buy);
        expireText = (TextView) view.findViewById(R.id.tv_right);
        buyButton.setText("立即充值");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time, so logging in later allows payment without
                // rebuilding the view.
                if (!prefs.get("isLogin", false)) {
                    showLoginDialog("登录后才可以支付，是否现在登录？");
                } else {
                    // The extras carry the current selection fields set by bindRechargeList or
                    // onItemClick.
                    Intent intent = new Intent();
                    intent.putExtra("month", selectedMonth);
                    intent.putExtra("price", selectedPrice);
                    intent.putExtra("body", selectedBody);
                    intent.setClass(context, PayDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载充值列表目录
     */
    private void loadRechargeList() {
        Map<String, String> params = new HashMap<>();
        // A fixed zyid is sent with every plan request.
        params.put("zyid", "1010");
        httpService.getRecharge("http://www.exam-server.example:8080/Exam_medicine/recharge_getRechargeListByZYID.action", new ResultCallback<RechargeBean>() {
            @Override
            public void onSuccess(RechargeBean response) {
                bindRechargeList(response);
            }

            @Override
            public void onError(String code, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, context, params);
    }

    /**
     * Replaces the plan list with the response, marks the first plan selected, and gives each plan
     * a description built from the course name in prefs, its month count and its bonus points. The
     * header, selection fields and buy button all start from the first plan. An empty response
     * clears the list and leaves the rest unchanged.
     */
    private void bindRechargeList(RechargeBean response) {
        rechargeList.clear();
        if (response.getRechargeList().size() > 0) {
            for (int i = 0; i < response.getRechargeList().size(); i++) {
                RechargeBean bean = response.getRechargeList().get(i);
                if (i == 0) {
                    bean.setSelected(true);
                }
                String body = "充值职业：" + " " + prefs.get("zy_mc", "护师考试") + bean.getMonthCount() + "个月，赠送" + bean.getGiveIntegral() + "积分";
                bean.setBody(body);
            }
            rechargeList.addAll(response.getRechargeList());
            // Defaults the selection to the first plan, matching the flag set at index 0 above.
            selectedMonth = rechargeList.get(0).getMonthCount();
            selectedPrice = rechargeList.get(0).getPrice();
            vipText.setText(prefs.get("zy_mc", "护师考试") + "VIP：" + selectedMonth + "个月");
            selectedBody = "充值职业：" + prefs.get("zy_mc", "护师考试") + rechargeList.get(0).getMonthCount() + "个月，赠送" + rechargeList.get(0).getGiveIntegral() + "积分";
            // A new adapter is created on every load, so a reload after a course change replaces
            // the old one.
            adapter = new RechargeAdapter(context, rechargeList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Sized to show every row without scrolling at 51 dp per row; for example, three plans
            // give 153 dp, converted to pixels.
            params.height = DensityUtils.dpToPx(51) * rechargeList.size();
            listView.setLayoutParams(params);
            buyButton.setText("立即充值" + rechargeList.get(0).getPrice() + "元");
        }
    }

    /**
     * Copies the tapped plan into the selection fields, updates the header and buy button, and
     * moves the selected flag so exactly one plan is marked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedMonth = rechargeList.get(position).getMonthCount();
        selectedPrice = rechargeList.get(position).getPrice();
        selectedBody = rechargeList.get(position).getBody();
        // A month count of "0" is shown as a permanent membership instead of a number of months.
        if (selectedMonth.equalsIgnoreCase("0")) {
            vipText.setText(prefs.get("zy_mc", "护师考试") + "VIP：" + "永久会员");
        } else {
            vipText.setText(prefs.get("zy_mc", "护师考试") + "VIP：" + selectedMonth + "个月");
        }
        buyButton.setText("立即充值" + selectedPrice + "元");
        // Clears every other flag so only the tapped row is marked selected.
        for (int i = 0; i < rechargeList.size(); i++) {
            if (i == position) {
                rechargeList.get(i).setSelected(true);
            } else {
                rechargeList.get(i).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showLoginDialog(String msg) {
        // Only confirm acts, by opening LoginActivity; cancel and close do nothing here.
        dialogHelper.showNoticeDialog(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(context, LoginActivity.class));
            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onCloseClick(View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receivers registered in initViews; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(courseReceiver);
        context.unregisterReceiver(accountReceiver);
    }

    /**
     * Runs on the same history broadcast TopicFinishFragment listens to, and reloads plans and
     * membership so they match the current course.
     */
    private BroadcastReceiver courseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // 更新充值的课程（职业）
            courseText.setText("充值科目：" + prefs.get("zy_mc", "护师考试"));
            loadRechargeList();  // 刷新充值列表
            loadMembership();  // 刷新会员有效期
        }
    };

    /**
     * Runs on the logout broadcast; the expiry line is hidden because it belonged to the previous
     * account.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // 更新用户名并隐藏会员有效期
            accountText.setText("用户名：" + prefs.get("username", "您还未登录"));
            expireText.setVisibility(View.GONE);
        }
    };
}
