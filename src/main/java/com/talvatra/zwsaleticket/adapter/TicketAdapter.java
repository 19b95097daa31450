/*
 * Lists ticket records taken from JSON objects, each with a print checkbox. The checkbox states
 * live in mCheckedList, a list of "1"/"0" strings that must match mList index for index. apendList
 * rebuilds it from each item's printflag, and selectall and clearall overwrite every entry.
 * Clicking a checkbox replaces the entry at that row's position. getCheckedflag and
 * getCheckedCount read the list back for the caller.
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

import com.alibaba.fastjson.JSONObject;
import com.talvatra.zwsaleticket.R;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends BaseAdapter {
    private List<JSONObject> mList =new ArrayList<JSONObject>();
    /**
     * Entry i is the print state of mList item i. Only the exact string "1" counts as checked.
     */
    private List<String> mCheckedList =new ArrayList<String>();

    private Context mContext;

    public TicketAdapter(Context context, List<JSONObject> items) {
        mContext = context;
        mList = items;
        apendList();

    }

    /**
     * Replaces every state with the item's own printflag. This must run again after mList changes
     * size, or getView's lookup by position no longer lines up.
     */
    public void apendList()
    {
        mCheckedList.clear();
        for (JSONObject item :mList)
        {
            mCheckedList.add(item.getString("printflag"));
        }
    }

    /**
     * This method does not call notifyDataSetChanged, so the caller has to refresh the list to
     * show the new checks.
     */
    public void selectall()
    {
        mCheckedList.clear();
        for (JSONObject item :mList)
        {
            mCheckedList.add("1");
        }
    }

    /**
     * Sets every entry to "0", keeping the list the same length as mList. As with selectall, the
     * caller must refresh the list.
     */
    public void clearall()
    {
        mCheckedList.clear();
        for (JSONObject item :mList)
        {
            mCheckedList.add("0");
        }
    }

    public boolean getCheckedflag(int position)
    {
        // Any value other than "1", such as "0" or "true", reads as unchecked.
        if (mCheckedList.get(position).equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the entries equal to "1". For example, states "1","0","1" give 2.
     */
    public int getCheckedCount()
    {
        int count = 0;
        for (int i =0; i< mCheckedList.size(); i++)
        {
            if (mCheckedList.get(i).equals("1")) {
                count = count + 1;
            }
        }
        return count;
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
        final JSONObject item = mList.get(position);
        HoldClass holder;
        if (convertView == null) {
            holder = new HoldClass();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_list, null);
            holder.tv_seqno = convertView.findViewById(R.id.tv_seqno);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_code = convertView.findViewById(R.id.tv_code);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_qty = convertView.findViewById(R.id.tv_qty);

            holder.tv_intime = convertView.findViewById(R.id.tv_intime);
            holder.tv_expir_date = convertView.findViewById(R.id.tv_expir_date);
            holder.tv_remark = convertView.findViewById(R.id.tv_remark);
            holder.tv_PersonID = convertView.findViewById(R.id.tv_PersonID);
            holder.ck_print = convertView.findViewById(R.id.ck_print);

            convertView.setTag(holder);
        } else {
                holder = (HoldClass) convertView.getTag();
        }
        // The sequence number is one-based, so position 0 shows "1".
        holder.tv_seqno.setText(String.valueOf(position+1));
        holder.tv_code.setText(item.getString("cardno"));
        holder.tv_name.setText(item.getString("ticketname"));
        holder.tv_price.setText(item.getString("price"));
        holder.tv_qty.setText(item.getString("salenum"));
        // substring(10) drops the first ten characters, so a value written as a date, a space and
        // a time leaves only the time, and trim removes the space. A value shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        holder.tv_intime.setText(item.getString("bdate").substring(10).trim() + " ~ " + item.getString("edate").substring(10).trim());

        holder.tv_expir_date.setText(item.getString("edate"));
        holder.tv_remark.setText(item.getString("remark"));
        // Joins idnm and idno with a single space between them.
        holder.tv_PersonID.setText(item.getString("idnm")+ " " + item.getString("idno"));

        // Detach the recycled row's listener so setting the state does not update its old position
        holder.ck_print.setOnCheckedChangeListener(null);
        if (mCheckedList.get(position).equals("1")) {
            holder.ck_print.setChecked(true);
        } else {
            holder.ck_print.setChecked(false);
        }

        holder.ck_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked) {
                    // Removing and then inserting at the same index replaces one entry and keeps
                    // the list the same length. position is the one captured by this bind, since
                    // the listener is set again each time the row is bound. No redraw follows,
                    // because the checkbox already shows the new state.
                    mCheckedList.remove(position);
                    mCheckedList.add(position,"1");
                } else {
                    mCheckedList.remove(position);
                    mCheckedList.add(position,"0");
                }
            }
        });

        return convertView;
    }

    private static class HoldClass {

        private TextView tv_seqno;
        private TextView tv_name;
        private TextView tv_PersonID;
        private TextView tv_qty;

        private TextView tv_code;
        private TextView tv_price;
        private CheckBox ck_print;
        private TextView tv_intime;
        private TextView tv_expir_date;
        private TextView tv_remark;
    }
}
