/*
 * Shows a three-tab screen of collected items, with one fragment per tab in a single container.
 * Switching hides the current fragment and either shows the chosen one or adds it. The radio group
 * drives every switch through onCheckedChanged, which records the visible fragment in
 * currentFragment so the next switch can hide it. Fragments carry the tags gly, note and topic.
 * The toolbar's up arrow and the back key both close the activity.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.ui.fragment.BaseFragment;
import com.norverio.ui.fragment.CollectFragment;
import com.norverio.ui.fragment.TopicCollectFragment;
import com.norverio.ui.fragment.TopicCollectFragment2;

public class TopicCollectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private Toolbar toolbar;
    private TextView titleView;
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_topic);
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
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After a recreation the manager has put the tabs' fragments back: they are taken up again,
        // so that none is added a second time.
        glyFragment = (TopicCollectFragment) getSupportFragmentManager().findFragmentByTag("gly");
        noteFragment = (CollectFragment) getSupportFragmentManager().findFragmentByTag("note");
        topicFragment = (TopicCollectFragment2) getSupportFragmentManager().findFragmentByTag("topic");
        tabGroup = (RadioGroup) findViewById(R.id.tab);
        // The listener is attached before check, so this first check runs onCheckedChanged and
        // adds the topic tab's fragment as the opening page.
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.check(R.id.tab_topic);
    }

    private TopicCollectFragment glyFragment;
    private CollectFragment noteFragment;
    private TopicCollectFragment2 topicFragment;
    /**
     * The fragment visible now; it is null until the first switch, so that first transaction hides
     * nothing.
     */
    private BaseFragment currentFragment;

    /**
     * One transaction per switch hides the previous fragment. It then adds the chosen tab's
     * fragment under its tag on first use, or shows the existing one. For example, checking
     * tab_note after tab_topic hides the topic fragment, adds a new CollectFragment and makes it
     * current.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (null != currentFragment)
            fragmentTransaction.hide(currentFragment);

        switch (checkedId) {
            case R.id.tab_gly:
                if (null == glyFragment) {
                    glyFragment = new TopicCollectFragment();
                    fragmentTransaction.add(R.id.ll_content, glyFragment, "gly");
                } else {
                    fragmentTransaction.show(glyFragment);
                }
                currentFragment = glyFragment;
                break;
            case R.id.tab_note:
                if (null == noteFragment) {
                    noteFragment = new CollectFragment();
                    fragmentTransaction.add(R.id.ll_content, noteFragment, "note");
                } else {
                    fragmentTransaction.show(noteFragment);
                }
                currentFragment = noteFragment;
                break;
            case R.id.tab_topic:
                if (null == topicFragment) {
                    topicFragment = new TopicCollectFragment2();
                    fragmentTransaction.add(R.id.ll_content, topicFragment, "topic");
                } else {
                    fragmentTransaction.show(topicFragment);
                }
                currentFragment = topicFragment;

                break;
        }
        // Each switch is pushed onto the back stack, so popping it would reverse the hide and
        // show.
        fragmentTransaction.addToBackStack(null);
        // Committing after the state is saved would throw an IllegalStateException, so in that
        // case the transaction is not committed.
        if (!getSupportFragmentManager().isStateSaved()) {
            fragmentTransaction.commit();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is taken. It finishes the activity at once, so the tab
        // switches recorded on the back stack are never popped one by one.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
