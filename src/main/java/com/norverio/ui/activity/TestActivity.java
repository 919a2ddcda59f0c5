/*
 * Loads one remote image with Glide into an ImageView, showing a colour placeholder until it
 * arrives.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norverio.R;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ImageView imageView = (ImageView)findViewById(R.id.img);
        // The image is centre-cropped to the view, and DiskCacheStrategy.SOURCE tells Glide to
        // keep the downloaded source data in its disk cache.
        Glide.with(this).load("https://203.0.113.18:180/safecity/static/carousel_figure/1002/quanqiuyan.jpg")
                .placeholder(R.color.bg_main_color)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().into(imageView);
    }
}
