/*
 * Shows tree nodes in a ListView as a flat list, one row per node in the given list's order, and
 * leaves drawing each row to the subclass's getConvertView. Checked nodes sit in a set that
 * subclasses can read while drawing. Every check change asks the list to redraw, so rows pick up
 * the new state.
 */
package com.talvatra.zwsaleticket.widget.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 树形列表的适配器基类：按给定顺序逐行显示节点，每行由子类的 getConvertView 画出，
 * 选中的节点记在 setChecked 里
 */
public abstract class TreeListViewAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<Node> mNodes;
    /**
     * Membership goes by identity, as Node keeps Object's equals and hashCode; checking a node
     * twice keeps one entry.
     */
    protected Set<Node> mChecked = new HashSet<>();

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The caller's list itself is kept, not a copy, so its later changes show once
        // notifyDataSetChanged runs.
        mNodes = datas;
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel, int expand, int noexpand) {
        this(mTree, context, datas, defaultExpandLevel);
    }

    public void setChecked(Node node, boolean check) {
        if (check) {
            mChecked.add(node);
        } else {
            mChecked.remove(node);
        }
        notifyDataSetChanged();
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow a node only while the list order holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mNodes.get(position), position, convertView, parent);
    }
}
