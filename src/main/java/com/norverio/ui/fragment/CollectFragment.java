/*
 * Shows the notes stored for the saved yh_id and zy_id in a RecyclerView with pull-to-refresh.
 * Every load goes through loadCollects, which sends both ids to the collected-notes endpoint and
 * passes a successful result to showCollects. A load runs once after the view is created, on each
 * swipe, and on each collect_uncollect.note.broadcast.action broadcast. The receiver is registered
 * in initViews and unregistered in onDestroy, so those two calls must stay paired.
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
import com.norverio.bean.CollectBjBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.CollectNoteAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class CollectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private PrefsHelper prefs;
    private SwipeRefreshLayout refreshLayout;
    private ApiService apiClient;
    private RecyclerView recyclerView;
    private CollectNoteAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_collect, container, false);
        initViews(view);
        // Must follow initViews, because the first load uses refreshLayout, apiClient and prefs
        // set there.
        refreshOnStart();
        return view;
    }

    private void refreshOnStart() {
        // Posting to the refresh layout defers the first load and the spinner until the view is
        // attached to the window. The spinner is then turned off again by whichever loadCollects
        // callback fires.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadCollects();
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void loadCollects() {

        Map<String, String> params = new HashMap<>();

        // Missing keys fall back to empty strings, which are still sent as parameters.
        params.put("yh_id", prefs.getValue("yh_id", ""));
        params.put("zy_id", prefs.getValue("zy_id", ""));

        apiClient.getCollectBjs(
                "http://app-server.example:8080/Exam_medicine/storage_getAllStorageNoteInfoByYh_id.action",
                new ResultCallback<CollectBjBean>() {
                    // All three callbacks clear the refreshing state first, so the spinner stops
                    // whether the request succeeds, fails or finds no network.
                    @Override
                    public void onSuccess(CollectBjBean bean) {
                        //        成功
                        refreshLayout.setRefreshing(false);
                        showCollects(bean);
                    }

                    @Override
                    public void onError(String code, String message) {
//                        失败
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
//                        没网络
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                },
                context, params
        );
    }

    /**
     * The adapter is created only on the first non-empty result, and an empty first result leaves
     * the list without one. Once the adapter exists, every result, empty or not, goes through
     * setCollectNotes, so uncollecting the last note empties the list. Example: loads returning 0,
     * 3 and then 0 notes give no adapter, then a new adapter with 3 items, then setCollectNotes
     * with an empty list.
     */
    private void showCollects(CollectBjBean bean) {
        if (bean.getNote().size()>0 || adapter != null){
            if (adapter == null) {
                adapter = new CollectNoteAdapter(context, bean.getNote());
                recyclerView.setAdapter(adapter);
            }else {
                adapter.setCollectNotes(bean.getNote());
            }
        }
    }

    /**
     * 本页面的广播接收器
     */
    private BroadcastReceiver collectReceiver = new BroadcastReceiver() {
        // A reload started by the broadcast does not set the refreshing state, so it shows no
        // spinner.
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCollects();
        }
    };

    private void initViews(View view) {
        context = getActivity();
        apiClient = new ApiServiceImpl();
        prefs = new PrefsHelper(context);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red);
        // Swipes arrive in onRefresh, which reloads through loadCollects.
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //        注册本页面的广播接收器
        IntentFilter filter = new IntentFilter("collect_uncollect.note.broadcast.action");
        // Registered on the host activity each time the view is created.
        context.registerReceiver(collectReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initViews.
        context.unregisterReceiver(collectReceiver);
    }

    @Override
    public void onRefresh() {
        loadCollects();
    }
}
