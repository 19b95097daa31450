/*
 * Flattens sections into one list in which each section takes one header row followed by its
 * items. Subclasses give the section counts and the views, and the position-based BaseAdapter
 * methods convert flat positions into a section and an in-section index. Every conversion walks
 * the sections from the start, so each call costs time linear in the section count.
 */
package com.talvatra.zwsaleticket.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分段列表的适配器基类：每段先一行段头，再是该段的各行。子类给出段数、每段行数、段头与行的视图；
 * 列表位置与（段，段内位置）的换算在这里
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    /**
     * View types must lie in 0 to getViewTypeCount()-1, which is why these are 0 and 1 and the
     * count is 2.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, int index, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * 列表第 position 行所在的段
     */
    public int getSectionForPosition(int position) {
        // With sections of 2 and 3 items, section 0 covers positions 0 to 2 and section 1 covers 3
        // to 6. For position 4, end is first 3 and then 7, so section 1 is returned. A position
        // past the end gives the last section, or 0 when there are no sections.
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position < end) {
                return section;
            }
            start = end;
        }
        return Math.max(0, getSectionCount() - 1);
    }

    /**
     * 列表第 position 行在其段内的位置，段头为 -1
     */
    private int getPositionInSectionForPosition(int position) {
        // The same walk as above: position 4 gives 4-3-1 = 0, the first item of section 1, while
        // position 3 gives -1, its header. A position past the end also gives -1 and so counts as
        // a header.
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    private boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // Each section adds one extra row for its header.
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Headers have no item; other rows are passed to the subclass with their in-section index.
        return isSectionHeader(position) ? null : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeader(position) ? -1 : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        // index is the flat list position, handed on next to the section and the in-section
        // position.
        return getItemView(section, getPositionInSectionForPosition(position), position, convertView, parent);
    }
}
