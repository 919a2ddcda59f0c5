/*
 * Shows a history screen with five swipeable tabs. Each tab is a TopicFinishFragment that learns
 * which tab it stands for through a tabTitle argument. The tab strip is bound to the pager, so its
 * tabs and titles come from the adapter, and all pages stay alive once created. The up arrow goes
 * through onBackPressed.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.ui.fragment.TopicFinishFragment;

public class TopicHistoryActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These titles set both the page count and each fragment's tabTitle argument, so adding an
     * entry adds a tab.
     */
    private String[] tabTitles = {"章节练习", "历年真题", "智能组卷", "考前冲刺", "笔记"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_hisotry);
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText("");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TopicPagerAdapter adapter = new TopicPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Passing the title count keeps every other page in memory, so no tab's fragment is
        // destroyed and rebuilt on swipes.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        // Sets each tab's text from the same array that getPageTitle already gave
        // setupWithViewPager.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    class TopicPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public TopicPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * A page counts as showing a view only when that view is the fragment's own root view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((Fragment) object).getView();
        }

        /**
         * The base adapter calls this only when the manager holds no fragment for this position
         * yet. The new fragment receives the title at that index.
         */
        @Override
        public Fragment getItem(int position) {
            TopicFinishFragment fragment = new TopicFinishFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tabTitle", titles[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
