/*
 * Builds a modal loading dialog in code. create applies the app's dialog style, lays out a
 * horizontal row on white with a spinner and the message, and turns off closing by an outside
 * touch. Callers show and dismiss the returned dialog themselves.
 */
package com.norverio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norverio.R;

/**
 * Plain loading dialog: a spinner with a message beside it. The content is built in code, so it
 * needs no layout resource. Touching outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static LoadingDialog create(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and multiplied by density, so 16 dp is 32 px at density 2 and 48
        // px at density 3.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        TextView messageView = new TextView(context);
        messageView.setText(msg);
        // With a single argument, setTextSize uses sp, so the message follows the user's font
        // scale.
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);

        dialog.setContentView(layout);
        // Only outside touches are disabled, so the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
