/*
 * A horizontally scrolling tab bar tied to a ViewPager. setViewPager builds one TextView per
 * adapter page, maps clicks to setCurrentItem, and listens for page changes. currentPosition is
 * the state both paths share, and updateTabStyles reapplies layout, padding, text size and colors
 * to every tab from the fields. onDraw paints an underline, the indicator under the current tab,
 * and dividers, using the tabs' laid-out bounds. Setters called before setViewPager only store
 * their value, which setViewPager then applies.
 */
package com.talvatra.zwsaleticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * 与ViewPager绑定的标签栏：每页一个标签，点击切换页面，当前页标签下画指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child; tabs are added in page order, so child index equals page
     * index.
     */
    private final LinearLayout tabsContainer;
    /**
     * A single Paint shared by all the rectangles; its color is set before each one is drawn.
     */
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int currentPosition;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    /**
     * This size and the other numeric sizes below are pixels.
     */
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    /**
     * Inset from both tab edges; at 0 the indicator spans the full tab width.
     */
    private int indicatorleftrightpadsize;
    private int dividerWidth = 1;
    /**
     * Top and bottom padding applied to each tab.
     */
    private int tabPadding;
    private int tabPaddingLeftRight = 24;
    private int textSize = 24;
    private int tabBackground;
    /**
     * When true, tabs share the width equally through weight 1. When false, each tab wraps its
     * text and the strip can scroll.
     */
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the container at least as wide as the strip, so expanded tabs divide the visible
        // width.
        setFillViewport(true);
        // Without this, HorizontalScrollView skips onDraw, and the underline and indicator are
        // painted there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                // Centers the selected tab. For example, a tab with left edge 600 and width 200 in
                // an 800-wide strip scrolls to 600 - 300 = 300; the scroll view clamps the result
                // to its range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        tabsContainer.removeAllViews();
        // The adapter must already be set. The tab count is fixed at this call, so adapter changes
        // need setViewPager to be called again.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentItem leads to onPageSelected, which moves the highlight; tapping
                    // the current tab changes nothing.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // The initial highlight follows the pager's current item rather than always page 0.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // New LayoutParams are set each time, so toggling shouldExpand takes effect on
            // existing tabs.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPaddingLeftRight, tabPadding, tabPaddingLeftRight, tabPadding);
            // A resource id of 0, the default, clears the tab background.
            tab.setBackgroundResource(tabBackground);
            // The size is applied in pixels, not sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
        // Redraws so the indicator follows the new currentPosition.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any tabs exist there is no current tab to measure, so nothing is drawn.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // Drawn in content coordinates across the whole container, so the underline scrolls with
        // the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // The indicator jumps to the selected tab; it does not slide with the swipe offset.
        View tab = tabsContainer.getChildAt(currentPosition);
        paint.setColor(indicatorColor);
        canvas.drawRect(tab.getLeft() + indicatorleftrightpadsize, height - indicatorHeight,
                tab.getRight() - indicatorleftrightpadsize, height, paint);
        paint.setColor(dividerColor);
        // Dividers start from the second tab. Each is drawn just left of that tab's left edge over
        // the middle half of the height; at height 48 that is 12 to 36.
        for (int i = 1; i < tabsContainer.getChildCount(); i++) {
            int left = tabsContainer.getChildAt(i).getLeft();
            canvas.drawRect(left - dividerWidth, height / 4, left, height * 3 / 4, paint);
        }
    }

    /**
     * The indicator, underline and divider setters only affect onDraw, so they just trigger a
     * redraw.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorleftrightpadsize(int indicatorleftrightpadsize) {
        this.indicatorleftrightpadsize = indicatorleftrightpadsize;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Setters that change tab layout or text restyle every existing tab at once.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackground = resId;
        updateTabStyles();
    }
}
