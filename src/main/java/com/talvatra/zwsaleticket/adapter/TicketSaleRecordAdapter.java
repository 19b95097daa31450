/*
 * Binds TicketSaleInfo records to list rows showing a one-based row number, the amount (in two
 * views), two remark fields, the operation time and a label chosen by data type. Row views are
 * reused through a holder stored in the view tag. Two tappable text views in each row post
 * messages to the supplied Handler, what 6901 for one and 6902 for the other, each with the row
 * position in arg2 and the record in obj. The Handler's owner decides what each tap does.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;

import java.util.ArrayList;
import java.util.List;

public class TicketSaleRecordAdapter extends BaseAdapter {
    /**
     * Holds the caller's list instance, so additions or removals made by the caller appear after
     * notifyDataSetChanged.
     */
    private List<TicketSaleInfo> mList = new ArrayList<TicketSaleInfo>();
    private Context mContext;

    /**
     * Optional; when null, both tap actions do nothing.
     */
    private Handler mHandler;

    private int datatype = 0;


    public TicketSaleRecordAdapter(Context mContext, List<TicketSaleInfo> mList, final int datatype,Handler mHandler) {
        this.mContext = mContext;
        this.mList = mList;
        this.datatype = datatype;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id belongs to a slot in the list, not to a record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final TicketSaleInfo saleInfo = mList.get(position);
        saleInfo.getPrintdatainfo();

        final HoldClass hc;
        // A null convertView means no row is free for reuse, so one is inflated and its child
        // views are cached in a holder that later binds read from the tag.
        if (convertView == null) {
            hc = new HoldClass();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sale_record_list, null);
            hc.tv_seqno = (TextView) view.findViewById(R.id.tv_seqno);
            hc.tv_name = (TextView) view.findViewById(R.id.tv_name);
            hc.tv_no = (TextView) view.findViewById(R.id.tv_no);
            hc.tv_time = (TextView) view.findViewById(R.id.tv_time);
            hc.tv_print = (TextView) view.findViewById(R.id.tv_print);
            hc.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
            hc.tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
            hc.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            hc.tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
            hc.tv_query = (TextView) view.findViewById(R.id.tv_query);
            hc.tv_paytype = (TextView) view.findViewById(R.id.tv_paytype);
            hc.tv_payment = (TextView) view.findViewById(R.id.tv_payment);
            hc.ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);

            view.setTag(hc);
        } else {
            hc = (HoldClass) convertView.getTag();
            view = convertView;
        }

        // One-based number, e.g. position 2 shows 3.
        hc.tv_seqno.setText(String.valueOf(position+1));
        hc.tv_no.setText(String.valueOf( saleInfo.getAmount()));
        hc.tv_name.setText(saleInfo.getRemark3());
        // A dataType of 1 selects 售票; any other value, 0 included, selects 取票.
        hc.tv_remark.setText(saleInfo.getDataType()==1?"售票":"取票");
        hc.tv_paytype.setText(saleInfo.getRemark4());
        hc.tv_time.setText(saleInfo.getOptime());
        hc.tv_payment.setText(String.valueOf(saleInfo.getAmount()));
        // Both listeners are rebuilt on each bind, so a recycled row reports its current position
        // and record rather than the ones it was first bound with.
        hc.tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mHandler!=null){
                    Message msg =  mHandler.obtainMessage();
                    msg.arg2 = position;
                    msg.what = 6901;
                    msg.obj = saleInfo;
                    mHandler.sendMessage(msg);
                }
            }
        });
        // The message has the same shape as the other tap but with what 6902, so one Handler can
        // tell the two taps apart by what alone.
        hc.tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mHandler!=null){
                    Message msg =  mHandler.obtainMessage();
                    msg.arg2 = position;
                    msg.what = 6902;
                    msg.obj = saleInfo;
                    mHandler.sendMessage(msg);
                }
            }
        });

        return view;
    }

    private static class HoldClass {
        private TextView tv_seqno,tv_remark,tv_title1, tv_title2, tv_print,tv_name,tv_no,tv_time,tv_title4,tv_paytype,tv_payment,tv_query;
        private LinearLayout ll_remark;
    }
}
