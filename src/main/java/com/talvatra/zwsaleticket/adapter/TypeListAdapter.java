/*
 * Shows a list of strings, one per item_list row. The single text view is cached in a HoldClass
 * tag on each inflated row, so recycled rows reuse it.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;

import java.util.ArrayList;
import java.util.List;

public class TypeListAdapter extends BaseAdapter  {
	private Context mContext;
	private List<String> mList = new ArrayList<String>();

	public TypeListAdapter(Context context, List<String> list) {
		mContext = context;
		// The list is stored by reference, not copied, so the caller's later changes appear after
		// notifyDataSetChanged.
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
		// The row id is the position, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HoldClass hc;
		View view;
		final String item = mList.get(position);
		// A row is inflated only when there is none to recycle. Otherwise its cached holder is
		// reused, and the text is always overwritten.
		if (convertView == null) {
			hc = new HoldClass();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_list,
					null);
			hc.tv_name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(hc);
		} else {
			hc = (HoldClass) convertView.getTag();
			view = convertView;
		}
		hc.tv_name.setText(item);

		return view;
	 
	
	}
	 

	static class HoldClass {
        private TextView tv_name;

	}
}
