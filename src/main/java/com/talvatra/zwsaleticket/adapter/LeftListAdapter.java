/*
 * Shows one row per Group with its name, and colours each row from flagArray at the same position.
 * The list and the array are the caller's own objects, so their changes show up after
 * notifyDataSetChanged.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.Group;

import java.util.List;

/**
 * 左侧类别列表：flagArray 中为 true 的一行高亮。两个数组由调用方持有并修改，之后调 notifyDataSetChanged
 */
public class LeftListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Group> leftGroups;
    /**
     * This array must have at least as many entries as leftGroups, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] flagArray;

    public LeftListAdapter(Context context, List<Group> leftGroups, boolean[] flagArray) {
        this.mContext = context;
        this.leftGroups = leftGroups;
        this.flagArray = flagArray;
    }

    @Override
    public int getCount() {
        return leftGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return leftGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; a new row is inflated without attaching, since the ListView
        // adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_type, parent, false);
        }
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        tv_title.setText(leftGroups.get(position).getGroupname());
        // Background and text colour are both set on every call, so a recycled row never keeps the
        // highlight of the row it showed before.
        boolean selected = flagArray[position];
        convertView.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.top_bar_color : R.color.appBG));
        tv_title.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.white : R.color.title_3_color));
        return convertView;
    }
}
