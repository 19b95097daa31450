/*
 * Shows a DatePicker stacked above a TimePicker, both seeded from the constructor arguments. The
 * positive button reads both pickers at tap time and reports them along with the constructor's
 * seconds value, since there is no seconds picker. The negative button only closes the dialog.
 */
package com.talvatra.zwsaleticket.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

/**
 * 日期时间选择框，确定时回调所选年月日时分秒（月份从0起，秒不可选，原样带回）
 */
public class CustomDatePicker2Dialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second);
    }

    public CustomDatePicker2Dialog(Context context, int theme, final OnDateSetListener listener,
                                   int year, int monthOfYear, int dayOfMonth,
                                   int hourOfDay, int minute, final int second, boolean is24HourView) {
        super(context, theme);
        final DatePicker datePicker = new DatePicker(context);
        // monthOfYear is zero-based, as in DatePicker, so 0 is January.
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourView);
        // setCurrentHour takes 0 to 23 even when the picker shows 12-hour time.
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The ScrollView lets both pickers fit on short screens.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setView(scrollView);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the pickers when the button is tapped, so the user's edits are reported.
                // second is passed back unchanged.
                listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), second);
            }
        });
        // A null listener makes this button only dismiss the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
