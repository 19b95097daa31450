/*
 * Binds a list of Goods to rows that show each item's unit and barcode, and reuses recycled rows
 * through a holder.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.Goods;

import java.util.List;

public class SpinnerListAdapter extends BaseAdapter {

    private List<Goods> mItems;
    private Context mContext;

    public SpinnerListAdapter(Context context, List<Goods> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Goods item = mItems.get(position);

        HoldClass holder;
        // A recycled row already has its holder in its tag, so inflating and findViewById only
        // happen for new rows.
        if (convertView == null) {
            holder = new HoldClass();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_list, null);

            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_code = convertView.findViewById(R.id.tv_code);

            convertView.setTag(holder);
        } else {
            holder = (HoldClass) convertView.getTag();

        }

        // tv_title shows the unit rather than a name. tv_code shows the barcode.
        holder.tv_title.setText(item.getUnit());
        holder.tv_code.setText(item.getBarcode());

        return convertView;
    }


    static class HoldClass {

        private TextView tv_title;
        private TextView tv_code;

    }
}
