/*
 * Makes images in HTML-rendered text tappable. For an img tag it places a click span over the
 * image span that was just appended. A tap then downloads that image through Glide's cache on a
 * new thread and opens it in an external image viewer.
 */
package com.norverio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.xml.sax.XMLReader;

public class ImgTagHandler implements Html.TagHandler {

    private Context context;


    public ImgTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // This expects an ImageSpan on the last character of output, so that images[0] is that
        // image; if there is none, indexing the empty array throws.
        if (tag.toLowerCase().equals("img")) {
            int len = output.length();
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            String imgURL = images[0].getSource();
            //设置点击事件
            output.setSpan(new ImageClickSpan(context, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Blocks until Glide has downloaded the URL at 500 by 500 into its cache, so it must run off
     * the main thread. On interruption or a failed load it returns an empty path, which the caller
     * treats as no file.
     */
    private String fetchImagePath(Context context, String url) {
        FutureTarget<File> future =
                Glide.with(context)
                        .load(url)
                        .downloadOnly(500, 500);
        try {
            File cacheFile = future.get();
            return cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }

    private class ImageClickSpan extends ClickableSpan implements View.OnClickListener {

        private Context context;
        private String source;

        public ImageClickSpan(Context context, String source) {
            this.context = context;
            this.source = source;
        }

        @Override
        public void onClick(View view) {
            // fetchImagePath blocks, so it runs on a fresh thread, and the viewer Intent is
            // started from there with FLAG_ACTIVITY_NEW_TASK.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = fetchImagePath(context, "http://203.0.113.10/img" + source);
                    if (StringUtils.isEmpty(path)) {
                        return;
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From API 24 a FileProvider content URI with a read grant is required;
                        // older versions get the cache file's plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri contentUri = FileProvider.getUriForFile(context, "com.exam_hszy_wx.fileProvider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(contentUri, "image/*");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "image/*");
                        }
                        context.startActivity(intent);
                    }
                }
            }).start();
        }
    }
}
