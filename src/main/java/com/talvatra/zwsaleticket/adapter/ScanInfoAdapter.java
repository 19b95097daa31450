/*
 * Lists scan records, showing the card number, result, action and time on each row. New records
 * are added to the end through apendList, which also refreshes the list.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;

import java.util.ArrayList;
import java.util.List;

public class ScanInfoAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, so apendList adds to that same list and the
     * caller sees the added records too.
     */
    private List<ticket_scaninfo> mList = new ArrayList<ticket_scaninfo>();

    private Context mContext;

    public ScanInfoAdapter(Context context, List<ticket_scaninfo> items) {
        mContext = context;
        mList = items;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ticket_scaninfo item = mList.get(position);

        HoldClass holder;
        // Rows are inflated only when there is no view to recycle. After that, the holder in the
        // tag gives the cached views.
        if (convertView == null) {
            holder = new HoldClass();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scaninfo_list, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_optype = convertView.findViewById(R.id.tv_optype);
            holder.tv_time =  convertView.findViewById(R.id.tv_time);
            holder.tv_no =  convertView.findViewById(R.id.tv_no);

            convertView.setTag(holder);
        } else {
            holder = (HoldClass) convertView.getTag();
        }
        holder.tv_no.setText(item.getCardno());
        // The result text goes into tv_name, and the action goes into tv_optype.
        holder.tv_name.setText(item.getResult());
        holder.tv_optype.setText(item.getAction());
        holder.tv_time.setText(item.getOptime());
        return convertView;
    }

    /**
     * Adds items at the end and keeps the existing order. notifyDataSetChanged runs even when
     * items is empty. A null argument makes addAll throw.
     */
    public void apendList(List<ticket_scaninfo> items)
    {
        this.mList.addAll(items);
        notifyDataSetChanged() ;
    }

    private static class HoldClass {
        private TextView tv_name;
        private TextView tv_no;
        private TextView tv_optype;
        private TextView tv_time;
    }

}
