/*
 * A progress dialog preset with the data-sync message; setMessage can still replace that message.
 */
package com.talvatra.zwsaleticket.widget;

import android.content.Context;

/**
 * 同步数据时的等待对话框
 */
public class CustomSynDialog extends CustomProgressDialog {

    public CustomSynDialog(Context context, int theme) {
        super(context, theme);
        setMessage("正在同步数据...");
    }
}
