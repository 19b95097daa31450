package com.talvatra.zwsaleticket.event;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.widget.PagerSlidingTabStrip;

public class TabEvent {

    /**
     * width is the DisplayMetrics used to convert dp and sp to pixels; at density 2.0, the 24 dp
     * tab padding becomes 48 px.
     */
    public static void setTab(Context context, PagerSlidingTabStrip tabs, DisplayMetrics width) {
        tabs.setIndicatorleftrightpadsize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, width));
        tabs.setShouldExpand(true);
        // 0 as an ARGB colour is fully transparent.
        tabs.setDividerColor(0);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, width));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, width));
        // Converting sp makes the text follow the user font scale as well as screen density.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, width));
        tabs.setTabPaddingLeftRight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, width));
        tabs.setTabPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, width));
        tabs.setIndicatorColor(ContextCompat.getColor(context, R.color.light_blue));
        tabs.setSelectedTextColor(ContextCompat.getColor(context, R.color.light_blue));
        tabs.setTabBackground(0);
    }
}
