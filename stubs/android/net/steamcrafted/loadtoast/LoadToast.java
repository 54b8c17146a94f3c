/*
 * LoadToast: a stand-in for the LoadToast widget (not served by any registry here). A small
 * working replacement with the members the app calls: a label laid over the activity's content
 * that shows while a request runs, then reports success or failure and goes away.
 */
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadToast {

    private static final long HIDE_AFTER_MS = 1000;

    private final TextView label;
    private int textColor = 0xFF000000;
    private int backgroundColor = 0xFFFFFFFF;

    public LoadToast(Context context) {
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 12, 24, 12);
        label.setVisibility(View.GONE);
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public LoadToast setTranslationY(int pixels) {
        label.setTranslationY(pixels);
        return this;
    }

    public LoadToast setTextColor(int color) {
        textColor = color;
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** The colour of the running state's text. */
    public LoadToast setProgressColor(int color) {
        label.setTextColor(color);
        return this;
    }

    public void show() {
        label.setBackgroundColor(backgroundColor);
        label.setText("…");
        label.setVisibility(View.VISIBLE);
    }

    public void success() {
        finish("✓");
    }

    public void error() {
        finish("✗");
    }

    /** Shows the result, then hides the label. */
    private void finish(String mark) {
        label.setTextColor(textColor);
        label.setText(mark);
        label.setVisibility(View.VISIBLE);
        label.postDelayed(new Runnable() {
            @Override
            public void run() {
                label.setVisibility(View.GONE);
            }
        }, HIDE_AFTER_MS);
    }
}
