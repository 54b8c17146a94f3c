/*
 * A two-button question dialog built in code rather than from a layout. onCreate assembles a white
 * vertical panel with a centred title, then a row of two equal-width buttons. Each button passes
 * this dialog to the matching listener method, and nothing here dismisses it, so the listener must
 * call dismiss when it wants the dialog closed. Texts and listener are fixed at construction.
 */
package com.galdetec.drjing.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with two buttons. Each button hands the dialog to its listener method, which
 * decides whether to dismiss it.
 */
public class MySelectDialog extends Dialog {

    private final String title;
    private final String button1Text;
    private final String button2Text;
    /**
     * Each click calls the listener without a null check, so a dialog built with a null listener
     * throws on the first button press.
     */
    private final OnCustomDialogListener listener;

    public MySelectDialog(Context context, String title, String button1Text, String button2Text,
                          OnCustomDialogListener listener) {
        super(context);
        this.title = title;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it runs first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Used for the panel padding and for the title's top and bottom padding. At density 2.0,
        // 16dp is 32 pixels.
        int pad = dp(16);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        // Vertical padding on top of the panel's own padding gives the title extra space above and
        // below.
        titleView.setPadding(0, pad, 0, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(button1Text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the dialog and decides whether to dismiss it. A click
                // alone leaves the dialog open.
                listener.button1(MySelectDialog.this);
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(button2Text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.button2(MySelectDialog.this);
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private Button button(String text, View.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * The cast truncates: 16dp at density 1.5 is exactly 24, but 15dp at 1.5 gives 22.5 and
     * becomes 22.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * button1 is the left button and button2 the right one. Each receives the shown dialog.
     */
    public interface OnCustomDialogListener {
        void button1(Dialog dialog);

        void button2(Dialog dialog);
    }
}
