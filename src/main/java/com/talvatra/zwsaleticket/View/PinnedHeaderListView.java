/*
 * Draws the section header of the first visible row over the top of the list after the normal rows
 * are drawn, but only when the adapter is a SectionedBaseAdapter. The header view is kept in
 * pinnedHeader and passed back to the adapter on every draw so it can be reused.
 */
package com.talvatra.zwsaleticket.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.talvatra.zwsaleticket.adapter.SectionedBaseAdapter;

/**
 * 段头钉在顶部的列表：用 SectionedBaseAdapter 时，第一可见行所在段的段头画在列表顶部
 */
public class PinnedHeaderListView extends ListView {
    private View pinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the header is painted on top of them.
        super.dispatchDraw(canvas);
        // An empty list has no first visible row to look up a section for.
        if (!(getAdapter() instanceof SectionedBaseAdapter) || getChildCount() == 0) {
            return;
        }
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
        int section = adapter.getSectionForPosition(getFirstVisiblePosition());
        pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
        // The width is forced to the list width and the height is left unspecified, so the header
        // takes its natural height; it is always laid out at y = 0, which keeps it fixed while the
        // rows scroll.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        pinnedHeader.draw(canvas);
    }
}
