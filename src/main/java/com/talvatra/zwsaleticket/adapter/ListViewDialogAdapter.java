/*
 * Lists a fixed array of strings, one TextView row per entry, using item_listview_dialog as the
 * row layout.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;

public class ListViewDialogAdapter extends BaseAdapter {
    private String[] mItem;
    private Context mContext;
    public ListViewDialogAdapter(Context context,String[] title)
    {
        mContext=context;
        // Cloning means later writes to the caller's array do not change the rows; the strings
        // themselves are shared.
        mItem=title.clone();
    }
    @Override
    public int getCount() {
        return mItem.length;
    }

    @Override
    public Object getItem(int position) {
        return mItem[position];
    }

    @Override
    public long getItemId(int position) {
        // The index serves as the id and stays stable because mItem is assigned only in the
        // constructor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final  HoldClass hc;
        if (convertView==null)
        {
            hc=new HoldClass();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_listview_dialog,null);
            hc.tv_item =(TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(hc);
        }
        else
        {
            hc=(HoldClass)convertView.getTag();
        }
        hc.tv_item.setText(mItem[position]);

        return convertView;
    }
    static class HoldClass
    {
        private TextView tv_item;
    }
}
