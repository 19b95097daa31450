/*
 * Shows the payment methods as rows, each with a radio button, and keeps one choice by its ID
 * string. getView checks the row whose ID equals mSelectpaywaytype and unchecks every other row. A
 * click on a checked radio stores that row's ID and calls notifyDataSetChanged. That redraws all
 * rows, so the earlier choice is unchecked and the rows act as one single-choice group. getPayway
 * turns the stored ID back into its PayWay.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.PayWay;

import java.util.ArrayList;
import java.util.List;

public class PayWayAdapter extends BaseAdapter {

    /**
     * After construction this is the caller's own list object, so changes the caller makes to it
     * show up on the next redraw.
     */
    private List<PayWay> mList = new ArrayList<PayWay>();
    /**
     * Holds the last item that was either bound as checked or clicked.
     */
    private PayWay selectpayway;
    /**
     * The default "1" only holds until the constructor overwrites it. The value is compared
     * against PayWay.getID().
     */
    private String mSelectpaywaytype = "1";

    private Context mContext;

    public PayWayAdapter(Context context, List<PayWay> items, String paywaytype, LinearLayout ll_barcode) {
        mContext = context;
        mList = items;
        mSelectpaywaytype = paywaytype;
    }

    public String getPaywaytype() {
        return mSelectpaywaytype;
    }

    /**
     * Does a linear scan and returns the first item whose ID matches. It returns null when the
     * list is empty or no ID matches.
     */
    public PayWay getPayway() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getID().equals(this.mSelectpaywaytype)) {
                return mList.get(i);
            }
        }
        return null;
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
        final PayWay item = mList.get(position);

        HoldClass holder;
        // A recycled row already has its holder in its tag, so findViewById runs only when the row
        // is first inflated.
        if (convertView == null) {
            holder = new HoldClass();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payway_list, null);
            holder.tv_seqno = convertView.findViewById(R.id.tv_seqno);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.rb_payway = convertView.findViewById(R.id.rb_payway);

            convertView.setTag(holder);
        } else {
            holder = (HoldClass) convertView.getTag();
        }
        // The sequence number is one-based, so position 0 shows "1".
        holder.tv_seqno.setText(String.valueOf(position + 1));
        holder.tv_name.setText(item.getName());
        holder.rb_payway.setText(item.getName());
        // The icon goes by the first substring that matches, in this order. A name containing both
        // "金" and "微信" gets the cash icon because that test runs first. Any name matching none of
        // the tests also falls back to the cash icon. setBounds is required because
        // setCompoundDrawables draws with the drawable's existing bounds.
        if (item.getName().contains("金")) {
            Drawable payIcon = mContext.getResources().getDrawable(
                    R.mipmap.pay_cash);
            payIcon.setBounds(0, 0, payIcon.getMinimumWidth(),
                    payIcon.getMinimumHeight());
            holder.rb_payway.setCompoundDrawables(payIcon, null, null,
                    null);
        } else if (item.getName().contains("微信")) {
            Drawable payIcon = mContext.getResources().getDrawable(
                    R.mipmap.pay_wx);
            payIcon.setBounds(0, 0, payIcon.getMinimumWidth(),
                    payIcon.getMinimumHeight());
            holder.rb_payway.setCompoundDrawables(payIcon, null, null,
                    null);
        } else if (item.getName().contains("支付宝")) {
            Drawable payIcon = mContext.getResources().getDrawable(
                    R.mipmap.pay_zfb);
            payIcon.setBounds(0, 0, payIcon.getMinimumWidth(),
                    payIcon.getMinimumHeight());
            holder.rb_payway.setCompoundDrawables(payIcon, null, null,
                    null);
        } else if (item.getName().contains("银")) {
            Drawable payIcon = mContext.getResources().getDrawable(
                    R.mipmap.pay_value);
            payIcon.setBounds(0, 0, payIcon.getMinimumWidth(),
                    payIcon.getMinimumHeight());
            holder.rb_payway.setCompoundDrawables(payIcon, null, null,
                    null);
        } else {
            Drawable payIcon = mContext.getResources().getDrawable(
                    R.mipmap.pay_cash);
            payIcon.setBounds(0, 0, payIcon.getMinimumWidth(),
                    payIcon.getMinimumHeight());
            holder.rb_payway.setCompoundDrawables(payIcon, null, null,
                    null);
        }
        // The checked state is set on every bind, because a recycled row keeps the state left over
        // from the row it showed before.
        if (item.getID().equals(mSelectpaywaytype)) {
            holder.rb_payway.setChecked(true);
            selectpayway = item;
        } else {
            holder.rb_payway.setChecked(false);
        }
        // The listener is replaced on every bind, so it always holds the item now shown in this
        // row.
        holder.rb_payway.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking a radio button leaves it checked, so a click always saves the new ID
                // and redraws the list.
                if (((RadioButton) v).isChecked()) {
                    mSelectpaywaytype = item.getID();
                    selectpayway = item;
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    private static class HoldClass {
        private TextView tv_seqno;
        private TextView tv_name;
        private RadioButton rb_payway;
    }

}
