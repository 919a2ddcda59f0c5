/*
 * Shows the logged-in user's collected topics from the server in a swipe-to-refresh list. The same
 * loadCollectList request runs on first display, on a pull gesture and on each collect or
 * uncollect broadcast, and every outcome turns the spinner off. The adapter is created from the
 * first non-empty result and receives each later result through setCollectTopics.
 */
package com.norverio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.CollectTopicBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.CollectTopicAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class TopicCollectFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private Context context;
    /**
     * Null until the first non-empty result arrives.
     */
    private CollectTopicAdapter adapter;
    private ApiService httpService;
    private PrefsHelper prefs;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_collect, container, false);
        initViews(rootView);
        refreshOnStart();
        return rootView;
    }

    private void refreshOnStart() {
        // Posted to the view's queue so the load and spinner start once the layout is attached.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                loadCollectList();
                // The spinner is switched on by hand because this load does not come from the pull
                // gesture.
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void loadCollectList() {
        Map<String, String> params = new HashMap<>();
        // Both ids come from prefs and are empty strings when absent.
        params.put("yh_id", prefs.get("yh_id", ""));
        params.put("zy_id", prefs.get("zy_id", ""));
        httpService.getCollectTopics("http://www.exam-server.example:8080/Exam_medicine/storage_getAllStorageTopicInfoByYh_id.action", new ResultCallback<CollectTopicBean>() {
            @Override
            public void onSuccess(CollectTopicBean response) {
                // Each callback stops the spinner, so it does not stay on after a request ends.
                refreshLayout.setRefreshing(false);
                showCollectList(response);
            }

            @Override
            public void onError(String code, String errorMsg) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, context, params);
    }

    private void showCollectList(CollectTopicBean response) {
        // An empty result still reaches a shown adapter, so removing the last collected topic
        // clears the view.
        if (response.getTopiclist().size() > 0 || adapter != null) {
            // The first non-empty result creates and attaches the adapter; later results reuse it.
            if (adapter == null) {
                adapter = new CollectTopicAdapter(context, response.getTopiclist());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setCollectTopics(response.getTopiclist());
            }
        }
    }

    private void initViews(View view) {
        context = getActivity();
        httpService = new ApiServiceImpl();
        prefs = new PrefsHelper(context);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        IntentFilter filter = new IntentFilter("collect_uncollect.topic.broadcast.action");
        // Registered on the activity context; onDestroy removes it.
        context.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Any collect or uncollect broadcast triggers a full reload from the server.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新题目
            loadCollectList();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onRefresh() {
        // Called by the pull gesture, which has already shown the spinner.
        loadCollectList();
    }
}
