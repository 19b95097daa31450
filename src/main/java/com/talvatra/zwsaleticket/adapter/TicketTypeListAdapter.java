/*
 * Renders the Group nodes of a TreeListViewAdapter tree as item_filedownload rows, with the node
 * name as the label and the remark hidden. Each row's color depends on the Group passed to setItem
 * and on startlevel. A groupno of length startlevel+2 counts as top level, and a row counts as an
 * ancestor when a longer selected groupno starts with its code. Expanding and checking nodes are
 * left to the base class.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.Group;
import com.talvatra.zwsaleticket.widget.treelist.Node;
import com.talvatra.zwsaleticket.widget.treelist.TreeListViewAdapter;

import java.util.List;

public class TicketTypeListAdapter extends TreeListViewAdapter {
	 
	public TicketTypeListAdapter(ListView mTree, Context context,
			List<Node> datas, int defaultExpandLevel) {
		super(mTree, context, datas, defaultExpandLevel);
	}

	public TicketTypeListAdapter(ListView mTree, Context context,
                                 List<Node> datas, int defaultExpandLevel, int expand, int noexpand) {
		super(mTree, context, datas, defaultExpandLevel, expand, noexpand);
	}

	private Group selectItem ;
	
	/**
	 * Only stores the selection. Rows pick it up the next time getConvertView runs for them.
	 */
	public void setItem(Group item){
		selectItem = item;
	}
	
	@Override
	public void setChecked(final Node node, boolean check) {
		// Passes straight through to the base class, with nothing added.
		super.setChecked(node, check);
		
	 
	}
	
	/**
	 * Length offset for group numbers: top-level codes are startlevel+2 characters long, so with 0
	 * they are two characters.
	 */
	private int startlevel = 0 ; 
	
	public void setStartlevel(int slevel){
		startlevel  = slevel;
	}
	@Override
	public View getConvertView(Node node, int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the list's layout params without
			// attaching the row.
			convertView = mInflater.inflate(R.layout.item_filedownload, parent, false);
			viewHolder = new ViewHolder(); 
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			viewHolder.remark = (TextView) convertView
					.findViewById(R.id.tv_remark);
			viewHolder.icon     =(ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.rl_show     =(RelativeLayout) convertView
					.findViewById(R.id.rl_show); 
			convertView.setTag(viewHolder);
		 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Every node bean is cast to Group, so any other bean type throws ClassCastException.
		Group item = (Group)node.getBean();
			
				// highlight the selected group and its top-level ancestor
				if(selectItem!=null) {
					// Example with startlevel 0 and selected "0102": row "0102" gets
					// top_bar_color, row "01" matches by prefix and gets courseTable1, row "02"
					// gets light_blue2, and row "0201" gets appBG. Since the prefix is always
					// startlevel+2 characters, only the top-level ancestor matches: for selection
					// "010203", row "0102" falls to appBG.
					if(selectItem.getGroupno().equals(item.getGroupno())) {
						if(item.getGroupno().length()==(startlevel+2)) {
							viewHolder.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.courseTable1));
						}else {
							viewHolder.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.top_bar_color));
						}
					}else if((selectItem.getGroupno().length()>item.getGroupno().length())&&
							(selectItem.getGroupno().substring(0,startlevel+2).equals(item.getGroupno()))){
						if(item.getGroupno().length()==(startlevel+2)) {
							viewHolder.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.courseTable1));
						}else {
							viewHolder.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.top_bar_color));
						}
					}else{
						if(item.getGroupno().length()==(startlevel+2)) {
							viewHolder.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue2));
						}else {
							viewHolder.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.appBG));
						}
					} 
				}else{
					// With no selection, every row uses appBG, top-level rows included.
					viewHolder.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.appBG));
					if(item.getGroupno().length()==startlevel+2) {
						
					}
				}
				// The remark view is hidden on every row, whatever the selection.
				viewHolder.remark.setVisibility(TextView.GONE);
			 
		 
		viewHolder.label.setText(node.getName());
		return convertView;
	}

	/**
	 * Child views cached in each row's tag by getConvertView.
	 */
	private final class ViewHolder {
		ImageView icon;
		TextView label;
		TextView  remark;
		RelativeLayout rl_show; 
	}

}
