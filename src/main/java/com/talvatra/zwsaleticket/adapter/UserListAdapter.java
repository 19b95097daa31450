/*
 * Shows User entries as item_user_list rows with the user name and user number. Both text views
 * are cached in a HoldClass tag on each inflated row, so recycled rows are filled again without
 * lookups.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.User;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter  {
	private Context mContext;
	private List<User> mList = new ArrayList<>();

	public UserListAdapter(Context context, List<User> list) {
		mContext = context;
		// The list is stored by reference, so the caller must call notifyDataSetChanged after
		// changing it.
		mList = list;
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
		final User item = mList.get(position);
		// A new row is inflated only when there is no convertView to recycle. A recycled row
		// brings back its holder through getTag.
		if(convertView ==null){
			hc = new HoldClass();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_user_list, null);
			hc.tv_name = (TextView) view.findViewById(R.id.tv_name);
			hc.tv_number = (TextView) view.findViewById(R.id.tv_number);
			view.setTag(hc);
		}else{
			hc = (HoldClass) convertView.getTag(); 
			view = convertView;
		}
		// Both fields are set on every call, so a recycled row never shows the previous user's
		// data.
		hc.tv_name.setText(item.getUser_name());
		hc.tv_number.setText(item.getUser_no());

		return view;
	}


 
	private static class HoldClass {
		private TextView tv_name;
		private TextView tv_number;
	}
}
