/*
 * Binds a list of fastjson JSONObject rows to a list view, one item_sub_show_list row per object.
 * The datatype given to the constructor never changes and decides in getView which JSON keys fill
 * which text views and which label texts are set. Each row is inflated once, and its child views
 * are cached in a HoldClass tag so that recycled rows are filled again without lookups.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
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

public class TicketSubShowAdapter extends BaseAdapter {
	private Context mContext; 
	private List<JSONObject> mList = new ArrayList<JSONObject>();
	/**
	 * Report code read by getView: only 1, 2, 3, 11 and 12 fill fields, and any other value leaves
	 * the row with only its sequence number.
	 */
	private int  datatype =0;
	public TicketSubShowAdapter(Context context, List<JSONObject> list,
			int idatatype) {
		mContext = context;
		// The caller's list is kept by reference, so the caller's later edits show up once it
		// calls notifyDataSetChanged on this adapter.
		mList = list;
		datatype =  idatatype;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldClass hc = null;
		View view = null ;
		JSONObject item = mList.get(position);
		// A null convertView means there is no row to recycle, so one is built and its children
		// are cached. Otherwise the tag stored when that row was first built is reused.
		if(convertView ==null){
			hc = new HoldClass();
			// Inflating with a null root drops the layout params declared on the XML root.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_show_list, null);
			hc.tv_seqno = (TextView) view.findViewById(R.id.tv_seqno);
			hc.tv_name = (TextView) view.findViewById(R.id.tv_name);
			hc.tv_no = (TextView) view.findViewById(R.id.tv_no);
			hc.tv_time   = (TextView) view.findViewById(R.id.tv_time);
			hc.tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
			hc.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
			hc.tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
			hc.tv_remark= (TextView) view.findViewById(R.id.tv_remark); 
			hc.tv_title4= (TextView) view.findViewById(R.id.tv_title4); 
			hc.ll_remark= (LinearLayout) view.findViewById(R.id.ll_remark); 
			hc.tv_title5 = (TextView) view.findViewById(R.id.tv_title5); 
			hc.tv_remark2 = (TextView) view.findViewById(R.id.tv_remark2); 
			hc.tv_remark3 = (TextView) view.findViewById(R.id.tv_remark3); 
			view.setTag(hc);
		}else{
			hc = (HoldClass) convertView.getTag(); 
			view = convertView;
		}
		// The number shown is 1-based: position 0 shows "1".
		hc.tv_seqno.setText(String.valueOf(position+1));
		
		// datatype selects which report fields the row shows
		switch(datatype) { 
		// Type 3 shows the product name, the price under a price label, and salenum under a
		// booked-quantity label.
		case  3:
			hc.tv_title2.setText("价格:");
			hc.tv_no.setText(item.getString("price"));
			hc.tv_name.setText(item.getString("shangpingnm"));
			hc.tv_time.setText(item.getString("salenum"));
			hc.tv_title3.setText("预订数量:");
			break;  
		// Type 1 keeps the layout's own labels and shows the item code, its name and allowtimes.
		case  1:
			hc.tv_no.setText(item.getString("positem"));
			hc.tv_name.setText(item.getString("positemname"));
			hc.tv_time.setText(item.getString("allowtimes"));
			break;  	
		// Type 2 is like type 1 but shows checktime under a check-time label.
		case  2:
			hc.tv_no.setText(item.getString("positem"));
			hc.tv_name.setText(item.getString("positemname"));
			hc.tv_time.setText(item.getString("checktime"));
			hc.tv_title3.setText("检票时间:");
			break; 
		// Type 12 shows only the payment name and the total amount. The third value and its label
		// are set to GONE, so they take no space.
		case  12:
			hc.tv_name.setText(item.getString("payname"));
			hc.tv_title2.setText("合计金额:");
			hc.tv_no.setText(item.getString("totalmoney"));
			hc.tv_time.setVisibility(View.GONE);
			hc.tv_title3.setVisibility(View.GONE);
			break;  
		// Type 11 makes the remark block visible for the refund count, refund money and allmoney,
		// on top of the sale count and sale money.
		case  11:
			hc.tv_name.setText(item.getString("ticketnm"));
			hc.tv_title2.setText("销售数量:");
			hc.tv_no.setText(item.getString("salenum"));
			hc.tv_title3.setText("售票金额:");
			hc.tv_time.setText(item.getString("salemoney"));
			hc.ll_remark.setVisibility(View.VISIBLE);
			hc.tv_title4.setText("退票数量:");
			hc.tv_remark.setText(item.getString("backnum"));
			hc.tv_title5.setText("退票金额:");
			hc.tv_remark2.setText(item.getString("backmoney"));
			hc.tv_remark3.setText(item.getString("allmoney"));
			break;  
		} 
		return view;
	}

 

	private static class HoldClass {
		private TextView tv_name;
		private TextView tv_time;
		private TextView  tv_title3;
		private TextView  tv_title2;
		private TextView  tv_title1;
		private TextView tv_no;
		private TextView tv_seqno;
		private TextView  tv_remark;
		private TextView tv_title4;
		private TextView tv_title5;
		private TextView tv_remark2;
		private TextView tv_remark3;
		private LinearLayout ll_remark;
	}
}
