/*
 * Supplies images to Html.fromHtml for a TextView: each source is loaded asynchronously with Glide
 * into a placeholder drawable that is returned at once and filled in later.
 */
package com.norverio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class HtmlImageGetter implements Html.ImageGetter {

    private TextView textView;
    private Context context;

    public HtmlImageGetter(Context context, TextView textView) {
        this.textView = textView;
        // Lets links in the rendered HTML respond to taps.
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        String url = "http://203.0.113.10/img" + source;
        // one drawable per image: each load fills the drawable it was started for
        final HtmlBitmapDrawable drawable = new HtmlBitmapDrawable();
        // The drawable is returned empty and without bounds. When the bitmap arrives, the drawable
        // takes its size, and setting the TextView's own text again makes it lay out anew so the
        // image gets its space.
        Glide.with(context).load(url).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                drawable.bitmap = resource;
                drawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                HtmlImageGetter.this.textView.invalidate();
                HtmlImageGetter.this.textView.setText(HtmlImageGetter.this.textView.getText());
            }
        });
        return drawable;
    }

    public class HtmlBitmapDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        /**
         * Draws the loaded bitmap at the drawable's top-left corner; until loading finishes,
         * nothing extra is drawn.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
