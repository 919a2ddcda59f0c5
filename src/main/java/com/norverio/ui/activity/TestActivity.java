package com.norverio.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.norverio.R;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ImageView imageView = (ImageView)findViewById(R.id.img);
        g_2.a(this).a("https://203.0.113.18:180/safecity/static/carousel_figure/1002/quanqiuyan.jpg")
                .a(R.color.bg_main_color)
                .a(com.bumptech.glide.load.b.b_2.SOURCE)
                .d().a(imageView);
    }
}
