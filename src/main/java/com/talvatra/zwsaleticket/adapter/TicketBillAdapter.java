/*
 * Shows sale bill records from JSON objects, one per row, with the amount, quantity, payment way,
 * sale date, operator name, a code and the order number. The constructor stores the caller's list,
 * a datatype value and a Handler.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvatra.zwsaleticket.R;

import java.util.ArrayList;
import java.util.List;

public class TicketBillAdapter extends BaseAdapter {

    private List<JSONObject> mList = new ArrayList<JSONObject>();
    private Context mContext;

    private Handler mHandler;
    private int datatype = 0;

    /**
     * mList becomes the caller's list itself, so changes the caller makes to it appear after the
     * next notifyDataSetChanged.
     */
    public TicketBillAdapter(Context context, List<JSONObject> items, int datatype, Handler handler) {
        mContext = context;
        mList = items;
        this.datatype = datatype;
        this.mHandler = handler;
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
        // A new row is inflated only when there is nothing to recycle. Its holder is kept in the
        // tag for later binds.
        if (convertView == null) {
            holder = new HoldClass();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_bill_list, null);
            holder.tv_seqno = convertView.findViewById(R.id.tv_seqno);
            holder.tv_paymoney = convertView.findViewById(R.id.tv_paymoney);

            holder.tv_paytype = convertView.findViewById(R.id.tv_paytype);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_no = convertView.findViewById(R.id.tv_no);

            holder.tv_print = convertView.findViewById(R.id.tv_print);
            holder.tv_title1 = convertView.findViewById(R.id.tv_title1);
            holder.tv_title2 = convertView.findViewById(R.id.tv_title2);
            holder.tv_remark = convertView.findViewById(R.id.tv_remark);
            holder.tv_title4 = convertView.findViewById(R.id.tv_title4);
            holder.tv_query = convertView.findViewById(R.id.tv_query);
            holder.tv_payment = convertView.findViewById(R.id.tv_payment);
            holder.tv_qty = convertView.findViewById(R.id.tv_qty);
            holder.ll_remark = convertView.findViewById(R.id.ll_remark);

            convertView.setTag(holder);
        } else {
            holder = (HoldClass) convertView.getTag();
        }
        // The sequence number is one-based, so position 0 shows "1".
        holder.tv_seqno.setText(String.valueOf(position + 1));
        holder.tv_paymoney.setText(item.getString("paymoney"));
        holder.tv_qty.setText(item.getString("salenum"));
        holder.tv_paytype.setText(item.getString("payway"));
        holder.tv_time.setText(item.getString("saledate"));
        // tv_no shows the operator name, not a number.
        holder.tv_no.setText(item.getString("operatornm"));
        // A non-empty yzcode is shown first, and an empty yzcode falls back to paycode. Each item
        // must carry yzcode, at least as an empty string, or length() is called on null and
        // throws.
        if (item.getString("yzcode").length() > 0) {
            holder.tv_remark.setText(item.getString("yzcode"));
        } else {
            holder.tv_remark.setText(item.getString("paycode"));
        }
        // tv_payment shows the order number.
        holder.tv_payment.setText(item.getString("orderno"));


        return convertView;
    }

    private static class HoldClass {
        private TextView tv_seqno;
        private TextView tv_title1;

        private TextView tv_print;
        private TextView tv_paymoney;

        private TextView tv_paytype;
        private TextView tv_no;
        private LinearLayout ll_remark;

        private TextView tv_time;
        private TextView tv_title2;
        private TextView tv_remark;
        private TextView tv_title4;
        private TextView tv_query;

        private TextView tv_payment;
        private TextView tv_qty;
    }

}
