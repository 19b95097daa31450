/*
 * Applies one shared style to a PagerSlidingTabStrip: tabs stretch to fill the width, with a
 * zero-height underline, a 1 dp indicator, 13 sp text and light_blue for the indicator and the
 * selected text.
 */
package com.talvatra.zwsaleticket.event;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.widget.PagerSlidingTabStrip;

public class TabEvent {

    /**
     * metrics converts dp and sp to pixels; at density 2.0, the 24 dp
     * tab padding becomes 48 px.
     */
    public static void setTab(Context context, PagerSlidingTabStrip tabs, DisplayMetrics metrics) {
        // Zero dp gives 0 px at any density.
        tabs.setIndicatorleftrightpadsize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
        tabs.setShouldExpand(true);
        tabs.setDividerColor(0);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
        // The int cast truncates, so 1 dp is 2 px at density 2.0 but 1 px at 1.5.
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
        // Converted as sp, so the size also follows the user's font scale: 13 sp at a scaled
        // density of 2.0 is 26 px.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, metrics));
        tabs.setTabPaddingLeftRight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
        tabs.setTabPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, metrics));
        tabs.setIndicatorColor(ContextCompat.getColor(context, R.color.light_blue));
        tabs.setSelectedTextColor(ContextCompat.getColor(context, R.color.light_blue));
        tabs.setTabBackground(0);
    }
}
