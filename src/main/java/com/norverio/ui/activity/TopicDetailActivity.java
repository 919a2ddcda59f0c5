/*
 * An activity that only runs its base class's onCreate and sets no layout.
 */
package com.norverio.ui.activity;

import android.os.Bundle;

public class TopicDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
