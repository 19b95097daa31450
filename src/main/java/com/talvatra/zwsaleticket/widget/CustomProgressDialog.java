/*
 * Builds a loading dialog in code: an indeterminate ProgressBar and a message line side by side.
 * setMessage returns the dialog so calls can be chained.
 */
package com.talvatra.zwsaleticket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行提示
 */
public class CustomProgressDialog extends Dialog {
    private final TextView tvMessage;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        tvMessage = new TextView(context);
        tvMessage.setPadding(30, 0, 0, 0);
        layout.addView(tvMessage);
        setContentView(layout);
        // Touches outside the dialog do not close it, but a back press still can.
        setCanceledOnTouchOutside(false);
    }

    public CustomProgressDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }
}
