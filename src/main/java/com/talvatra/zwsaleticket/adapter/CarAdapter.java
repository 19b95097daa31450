/*
 * Backs a list of ticket_scaninfo rows, each with a CheckBox, and keeps the ticked items in a
 * separate list that callers read through getCheckedList and getCheckedCount. getView fills a
 * recycled row from the item at its position and sets the box from whether the checked list
 * contains that item. The box's listener then adds or removes that same item. selectall and
 * clearall change only the checked list, so boxes on screen reflect them once the rows are bound
 * again.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;

import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list with the caller's own list object, so getCount and
     * getView follow the caller's later changes to it.
     */
    private List<ticket_scaninfo> mList=new ArrayList<>();
    /**
     * Membership is tested with contains, so it follows the items' equals; the listener will not
     * add an item that is already present.
     */
    private List<ticket_scaninfo> mCheckedList=new ArrayList<>();
    private Context mContext;

    public CarAdapter(Context context, List<ticket_scaninfo> list) {
        this.mContext = context;
        this.mList = list;
    }
    /**
     * Clearing first means repeated calls rebuild the list rather than add every item a second
     * time.
     */
    public void selectall() {
        mCheckedList.clear();
        for (ticket_scaninfo item : mList) {
            mCheckedList.add(item);
        }
    }
    public void clearall() {
        mCheckedList.clear();
    }
    /**
     * Returns the adapter's own list rather than a copy, so a caller's edits change which boxes
     * show ticked on the next bind.
     */
    public List<ticket_scaninfo> getCheckedList()
    {
        return mCheckedList;
    }
    public int getCheckedCount()
    {
        return mCheckedList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ticket_scaninfo ticket_scaninfo = mList.get(position);
        HoldClass hc=null;
        if (view==null)
        {
            hc=new HoldClass();
            view= LayoutInflater.from(mContext).inflate(R.layout.item_car_list,null);
            hc.tv_seqno=(TextView)view.findViewById(R.id.tv_seqno);
            hc.tv_name=(TextView)view.findViewById(R.id.tv_name);
            hc.tv_code=(TextView)view.findViewById(R.id.tv_code);
            hc.tv_count=(TextView)view.findViewById(R.id.tv_count);
            hc.tv_carintime=(TextView)view.findViewById(R.id.tv_carintime);
            hc.ck_print =(CheckBox)view.findViewById(R.id.ck_print);
            view.setTag(hc);
        }
        else
        {

            hc=(HoldClass)view.getTag();
        }
        // Shows a 1-based sequence number, so position 0 reads "1".
        hc.tv_seqno.setText(String.valueOf(position+1));
        hc.tv_code.setText(ticket_scaninfo.getAction());
        hc.tv_name.setText(ticket_scaninfo.getCardno());
        hc.tv_count.setText(ticket_scaninfo.getResult());
        hc.tv_carintime.setText(ticket_scaninfo.getOptime());
        // detach the recycled row's listener so setChecked does not alter the previous item's selection
        hc.ck_print.setOnCheckedChangeListener(null);
        if (mCheckedList.contains(ticket_scaninfo)) {
            hc.ck_print.setChecked(true);
        } else {
            hc.ck_print.setChecked(false);
        }
        // The listener captures this row's current item, so ticking updates the item now shown and
        // not the one the recycled view showed before.
        hc.ck_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!mCheckedList.contains(ticket_scaninfo)) {
                        mCheckedList.add(ticket_scaninfo);
                    }
                } else {
                    if (mCheckedList.contains(ticket_scaninfo)) {
                        mCheckedList.remove(ticket_scaninfo);
                    }
                }
            }
        });

        return view;
    }

    private static class HoldClass
    {

        private TextView  tv_seqno,tv_name,tv_code,tv_count,tv_carintime;
        private CheckBox ck_print;

    }
}
