/*
 * Lists the user's collected strategies in a swipe-to-refresh list. Data loads once the layout is
 * first posted, then again on every swipe and on every "collect_uncollect.gly.broadcast.action"
 * broadcast. Each load posts yh_id and zy_id from PrefsHelper, stops the spinner whatever the
 * outcome, and on success creates the GlyCollectAdapter or swaps its list. The broadcast receiver
 * is registered on the host activity in initViews and removed in onDestroy.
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
import com.norverio.bean.GlyBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.GlyCollectAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class TopicCollectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private PrefsHelper prefs;
    private GlyCollectAdapter adapter;
    private Context context;
    private ApiService apiClient;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Registered in initViews and unregistered in onDestroy(); any matching broadcast triggers a fresh
     * load.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCollects();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_collect, container, false);
        initViews(view);
        refreshOnLayout();
        return view;
    }

    private void refreshOnLayout() {
        // Posting defers the first load until the refresh layout is attached, so the spinner
        // started here can show.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadCollects();
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void loadCollects() {
        // Missing ids are sent as empty strings rather than left out.
        Map<String, String> postValue = new HashMap<String, String>();
        postValue.put("yh_id", prefs.get("yh_id",""));
        postValue.put("zy_id", prefs.get("zy_id",""));
        apiClient.getStrategies("http://www.exam-app.example:8080/Exam_medicine/storage_getAllStorageStrategyInfoByYh_id.action", new ResultCallback<GlyBean>() {
            @Override
            public void onSuccess(GlyBean response) {
                // Every callback stops the spinner first, so a failed load does not leave it
                // spinning.
                refreshLayout.setRefreshing(false);
                showStrategies(response);
            }

            @Override
            public void onError(String code, String message) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, context, postValue);
    }

    private void showStrategies(GlyBean response) {
        // An empty list still reaches a shown adapter, so the last uncollected item goes away.
        if (response.getStrategy().size() >0 || adapter != null) {
            // The first non-empty result creates and attaches the adapter. Later results replace
            // its list in place.
            if (adapter == null) {
                adapter = new GlyCollectAdapter(context, response.getStrategy());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setGlyList(response.getStrategy());
            }
        }
    }

    private void initViews(View view) {
        context = getActivity();
        apiClient = new ApiServiceImpl();
        prefs = new PrefsHelper(context);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        IntentFilter filter = new IntentFilter("collect_uncollect.gly.broadcast.action");
        // The receiver is registered on the activity context, and onDestroy must unregister it
        // with that same context.
        context.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the context saved in initViews, since the receiver was registered there.
        context.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onRefresh() {
        loadCollects();
    }
}
