/*
 * Shows a full-screen, swipeable run of guide pages, one per image in guideImageIds, with a row of
 * indicator dots below them. onCreate first builds every page into the pages list, which
 * GuidePagerAdapter serves to the ViewPager. It then builds one dot per image, and onPageSelected
 * keeps exactly one dot selected to match the visible page. Only the last page shows its start
 * button, which stores "isFirst" in preferences, opens MainActivity and finishes this screen. The
 * button's listener reads preferences, which is assigned after initPages returns but is only used
 * once a click arrives.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;

public class WelcomeGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private PrefsHelper preferences;

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private LinearLayout dotLayout;
    private ImageView[] dots;


    /**
     * The page count and the dot count both come from this array's length, so adding an image adds
     * both a page and a dot.
     */
    private static int[] guideImageIds = {R.drawable.welcome_w01, R.drawable.welcome_w02, R.drawable.welcome_w03, R.drawable.welcome_w04};

    private static String[] guideTitles = {"","","","",""};
    /**
     * One inflated page per image. The adapter indexes this list by pager position, so it must be
     * filled before setAdapter runs.
     */
    private ArrayList<RelativeLayout> pages = new ArrayList<RelativeLayout>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome_guide);
        initPages();
        initDots();
        preferences = new PrefsHelper(this);
    }

    private void initPages() {
        viewPager = (ViewPager) findViewById(R.id.guide_ViewPager);
        pagerAdapter = new GuidePagerAdapter();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < guideImageIds.length; i++) {
            // Inflated with a null parent so the page is not attached anywhere yet; the ViewPager
            // attaches it later in instantiateItem.
            RelativeLayout mLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.guide_welcome, null);
            mLayout.setBackgroundResource(guideImageIds[i]);
           ((TextView)mLayout.findViewById(R.id.tv_title)).setText(guideTitles[i]);
            Button startBtn= (Button)mLayout.findViewById(R.id.startBtn);
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.put("isFirst", true);
                    startActivity(new Intent(WelcomeGuideActivity.this,MainActivity.class));
                    finish();
                }
            });
            // With four images only i == 3 shows the button. GONE on the other pages also removes
            // the button from their layout.
            if(i==(guideImageIds.length-1)){
                startBtn.setVisibility(View.VISIBLE);
            }else{
                startBtn.setVisibility(View.GONE);
            }
            pages.add(mLayout);
        }
        // The adapter is attached after the loop so that getCount already sees every page on the
        // first layout.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initDots() {
        dotLayout = (LinearLayout) findViewById(R.id.dot_Layout);
        // Width, height and margins are raw pixels, not dp. One params object is shared by all the
        // dots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(5, 0, 5, 0);
        dots = new ImageView[guideImageIds.length];
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(params);
            view.setImageResource(R.drawable.dotselector);
            // The first dot starts selected because the pager opens at position 0.
            if (i == 0) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            dots[i] = view;
            dotLayout.addView(view);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For position 2 of four, dot 2 is selected and dots 0, 1 and 3 are cleared.
        for (int j = 0; j < dots.length; j++) {
            if (position == j) {
                dots[j].setSelected(true);
            } else {
                dots[j].setSelected(false);
            }
        }
    }


    /**
     * Serves prebuilt views. Each page view is also the key object the pager tracks for that
     * position.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same instance that instantiateItem added. The view stays in pages for
            // the next visit.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }
}
