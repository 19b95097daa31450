/*
 * Binds a list of IDNoInfo entries to list rows, each showing a one-based row number, the ID
 * number, the ID name and the session name. Rows are recycled through a holder kept in the view
 * tag, so child views are looked up only when a row is first inflated. A tap on one text view in a
 * row posts a message to the supplied Handler with the row's position and entry, and the Handler's
 * owner decides what happens next.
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
import com.talvatra.zwsaleticket.bean.IDNoInfo;

import java.util.ArrayList;
import java.util.List;

public class TicketIDAdapter extends BaseAdapter {
    /**
     * Holds the caller's own list instance rather than a copy, so changes the caller makes show up
     * after notifyDataSetChanged.
     */
    private List<IDNoInfo> mList = new ArrayList<IDNoInfo>();
    private Context mContext;

    /**
     * May be null; taps then send nothing.
     */
    private Handler mHandler;

    private int datatype = 0;


    public TicketIDAdapter(Context mContext, List<IDNoInfo> mList, final int datatype,Handler mHandler) {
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
        // The id is the position itself, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final IDNoInfo idNoInfo = mList.get(position);
        final HoldClass hc;
        // With no recycled row, a new one is inflated and its child views are looked up once and
        // cached in the holder, which the else branch reads back from the tag.
        if (convertView == null) {
            hc = new HoldClass();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_id_show_list, null);
            hc.tv_seqno = (TextView) view.findViewById(R.id.tv_seqno);
            hc.tv_name = (TextView) view.findViewById(R.id.tv_name);
            hc.tv_no = (TextView) view.findViewById(R.id.tv_no);
            hc.tv_time = (TextView) view.findViewById(R.id.tv_time);
            hc.tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
            hc.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
            hc.tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
            hc.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            hc.tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
            hc.ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
          
            view.setTag(hc);
        } else {
            hc = (HoldClass) convertView.getTag();
            view = convertView;
        }

        // Position 0 shows 1, position 4 shows 5.
        hc.tv_seqno.setText(String.valueOf(position+1));
        hc.tv_no.setText(idNoInfo.getIdno());
        hc.tv_name.setText(idNoInfo.getIdname());
        hc.tv_time.setText(idNoInfo.getSessionName());
        // A new listener is set on every bind and replaces the one from the row's earlier use, so
        // the captured position and entry match the row as shown now.
        hc.tv_title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mHandler!=null){
                    Message msg =  mHandler.obtainMessage();
                    msg.arg2 = position;
                    // The message carries what 6901, the position in arg2 and the entry in obj.
                    msg.what = 6901;
                    msg.obj = idNoInfo;
                    mHandler.sendMessage(msg);
                }
            }
        });

        return view;
    }

    private static class HoldClass {
        private TextView tv_seqno,tv_remark,tv_title1,tv_title2,tv_title3,tv_name,tv_no,tv_time,tv_title4;
        private LinearLayout ll_remark;
    }
}
