/*
 * Shows a paged list of strategy entries. onCreate sets up the toolbar and ViewPager, then
 * requests all strategies for the zy_id and yh_id saved in preferences. On success the response
 * list is cut into pages of six entries, appended to pages, and handed to StrategyPagerAdapter for
 * the pager to display. onPageSelected records the visible page in currentPage, which becomes the
 * starting item when the adapter is first attached. A loading indicator is shown before the
 * request and dismissed in every callback branch.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.GlyBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.StrategyPagerAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlyActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 监听系统返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page on its down event; other keys (volume and the like) go on to the
        // system.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ViewPager viewPager;
    private PrefsHelper prefs;
    /**
     * Created on the first successful load and reused after that; later loads pass the page list
     * through setData instead of building a new adapter.
     */
    private StrategyPagerAdapter pagerAdapter;//适配器

    private int pageNumber = 0;//暂无用处
    private int pageSize = 10;//暂无用处

    private int pageOffset = 0;//暂无用处
    private int pageSizeCopy = pageSize;//暂无用处

    /**
     * Each element is a subList view over the response list, so the pages share storage with the
     * list the bean returns. Pages are appended here and never cleared.
     */
    private ArrayList<List<GlyBean>> pages = new ArrayList<List<GlyBean>>();//攻略园，每6个攻略为一页
    private int lastPage = -1;
    private boolean loaded = false;
    private ApiService requestHelper;

    private Toolbar toolbar;
    private TextView titleView;
    private int prePage = 0;//暂无用处
    private int currentPage = 0;//ViewPager加载页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gly_topic);

        initViews();
        loadStrategies();
    }

    /**
     * 返回
     */
    private void exitPage() {
        this.finish();
    }

    /**
     * 初始化
     */
    private void initViews() {
        prefs = new PrefsHelper(this);

        requestHelper = new ApiServiceImpl();

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Registers this activity as the page-change listener so that onPageSelected(int) can record the
        // current page.
        viewPager.addOnPageChangeListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("攻略园");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadStrategies() {
        showLoading("正在加载");
        Map<String, String> params = new HashMap<String, String>();
        // Missing preference values are sent as empty strings rather than left out of the request.
        params.put("zy_id", prefs.get("zy_id", ""));
        params.put("yh_id", prefs.get("yh_id", ""));
        // The callback gets this activity as context. Every branch dismisses the loading indicator
        // first, and errors only show a toast, with no retry.
        requestHelper.getStrategies("http://exam-server.example:8080/Exam_medicine/strategy_getAllStrategyInfoForProscenium.action", new ResultCallback<GlyBean>() {

            @Override
            public void onSuccess(GlyBean response) {
                dismissLoading();
                showStrategies(response);
            }

            @Override
            public void onError(String error, String message) {
                dismissLoading();
                Toast.makeText(GlyActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(GlyActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        }
    }

    /**
     * 显示数据
     */
    private void showStrategies(GlyBean response) {
        ArrayList<GlyBean> list = response.getStrategyInfos();
        // Splits the list into full pages of six, with any remainder as one extra page at the end.
        // For 14 entries, 14 / 6 = 2 gives pages [0,6) and [6,12); at i = 1 the remainder 14 % 6 =
        // 2 adds [12,14), for three pages in all. Exactly 12 entries give two pages and no
        // remainder page. Fewer than six entries, including an empty list, become a single page
        // holding the whole list.
        if(list.size() >= 6) {
            for(int i = 0; i < list.size() / 6; i++) {
                // 每6攻略为一页
                pages.add(list.subList(i * 6, (i + 1) * 6));
                // 剩余不足6个的攻略为最后一页
                if(i == list.size() / 6 - 1 && list.size() % 6 > 0) {
                    pages.add(list.subList((list.size() / 6) * 6, list.size()));
                }
            }
        } else {
            pages.add(list);
        }

        if(pagerAdapter == null) {
            pagerAdapter = new StrategyPagerAdapter(this, pages);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // On the first load currentPage is still 0, because no page can be selected before an
            // adapter is attached, so the pager opens on the first page.
            viewPager.setCurrentItem(currentPage);
        } else { //数据更新
            pagerAdapter.setData(pages);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // 记录当前页码
        currentPage = position;
    }

}
