/*
 * Wraps the platform DatePickerDialog so callers implement this class's own listener. The inner
 * adapter forwards the chosen date unchanged, with the month zero-based.
 */
package com.talvatra.zwsaleticket.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择框，确定时回调所选年月日（月份从0起）
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public CustomDatePickerDialog(Context context, int theme, final OnDateSetListener listener,
                                  int year, int monthOfYear, int dayOfMonth, boolean cancelable) {
        super(context, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // listener must not be null; it runs when the user confirms a date.
                listener.onDateSet(view, year, monthOfYear, dayOfMonth);
            }
        }, year, monthOfYear, dayOfMonth);
        // When cancelable is false, a back press no longer dismisses the dialog.
        setCancelable(cancelable);
    }
}
