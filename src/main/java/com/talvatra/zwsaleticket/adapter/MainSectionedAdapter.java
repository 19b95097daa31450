/*
 * Builds a sectioned ticket list in which each row shows a ticket's name, price and quantity, with
 * add and reduce buttons, and reports quantity changes to the Handler it was given. getItemView
 * records the section, position and index on each TicketInfo and links the ticket and the row's
 * HoldClass to each other. updateitemQty later uses that record to apply a quantity from elsewhere
 * and redraw the row if it still shows that ticket. Changes are sent as messages with what 6901,
 * the quantity in arg2 and the ticket in obj. When the ticket needs more input, the add and reduce
 * buttons send what 7901 instead and leave the count unchanged.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.Group;
import com.talvatra.zwsaleticket.bean.TicketInfo;

import java.util.List;

/**
 * Sectioned list with one header per leftGroups entry and rightTickets.get(section) as its items. Both
 * lists are read with the same section index, so they must match in size and order.
 */
public class MainSectionedAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private List<Group> leftGroups;
	private List<List<TicketInfo>> rightTickets;
	/**
	 * May be null; every send checks it first, so without a handler counts still change on screen
	 * but nothing is reported.
	 */
	private Handler mHandler;

	private View Curitemview;

	public View getCuritemview() {
		return Curitemview;
	}

	public MainSectionedAdapter(Context context, List<Group> leftGroups,
								List<List<TicketInfo>> rightTickets, Handler handler) {
		this.mContext = context;
		this.leftGroups = leftGroups;
		this.rightTickets = rightTickets;
		mHandler = handler;
	}

	@Override
	public Object getItem(int section, int position) {
		return rightTickets.get(section).get(position);
	}

	public int getSectionCount() {
		return leftGroups.size();
	}

	public int getCountForSection(int section) {
		return rightTickets.get(section).size();
	}

	/**
	 * Finds the stored item by the section and position recorded in getItemView. It returns
	 * quietly if that item has never been bound to a row, and leaves the row's views alone once
	 * the row shows another item.
	 */
	public void updateitemQty(TicketInfo item) {
		// item supplies only a section, position, quantity and remark; the TicketInfo stored at
		// that place is the one changed, and it may be a different object from item.
		TicketInfo info=rightTickets.get(item.getSection()).get(item.getPosition());
		HoldClass holder = (HoldClass) info.getItem();
		if(holder==null) return;
		int qty=item.getQty();
		info.setQty(qty);
		info.setInputremark(item.getInputremark());
		if(holder.goods==info)
		{
			holder.et_qty.setText(String.valueOf(qty));
			// A quantity of zero or less hides the count and the reduce button, matching how
			// getItemView draws such a row.
			if(qty>0)
			{
				holder.iv_reduceqty.setVisibility(View.VISIBLE);
				holder.et_qty.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.iv_reduceqty.setVisibility(View.GONE);
				holder.et_qty.setVisibility(View.GONE);
			}
		}
		// Sent even when the row now shows another ticket, because the stored quantity has changed
		// either way.
		if(mHandler!=null)
		{
			Message message = mHandler.obtainMessage();
			message.arg2=qty;
			message.what=6901;
			message.obj=info;
			mHandler.sendMessage(message);
		}
	}
	@Override
	public View getItemView(final int section, final int position, int index,
			View convertView, ViewGroup parent) {
		final TicketInfo goods = rightTickets.get(section)
				.get(position);
		// Recorded on every draw so that updateitemQty can find this ticket again by section and
		// position.
		goods.setSeqno(index);
		goods.setPosition(position);
		goods.setSection(section);
		final TextView tvqty;
		final Button btndel,btnadd;
		HoldClass hc=null;
		if (convertView == null) {
			hc=new HoldClass();
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.right_list_item, null);

			hc.et_qty=(TextView)convertView.findViewById(R.id.et_qty);
			hc.iv_addqty =(Button)convertView.findViewById(R.id.iv_addqty);
			hc.iv_reduceqty=(Button)convertView.findViewById(R.id.iv_reduceqty);
			hc.textItem=(TextView)convertView.findViewById(R.id.textItem);
			hc.tvprice=(TextView)convertView.findViewById(R.id.tvprice);
			hc.tvpricename=(TextView)convertView.findViewById(R.id.tvpricename);
			hc.tvrealname=(TextView)convertView.findViewById(R.id.tvrealname);
			convertView.setTag(hc);
		} else {
			hc=(HoldClass)convertView.getTag();


		}
		 // The holder is attached to the item so updateitemQty can reach the row's views, and
		 // the holder notes the item it now shows.
		 goods.setItem(hc);
		 hc.goods=goods;
		 hc.textItem.setText(goods.getTicketname());
		 hc.tvpricename.setText("价格：");
		 hc.tvprice.setText(String.valueOf(goods.getPrice()));
		 tvqty = hc.et_qty;
		 btndel = hc.iv_reduceqty;
		 btnadd = hc.iv_addqty;
		 tvqty.setText(String.valueOf(goods.getQty()));
		if(goods.getQty()>0){
			tvqty.setVisibility(View.VISIBLE);

			btndel.setVisibility(View.VISIBLE);
		}else {
			tvqty.setVisibility(View.GONE);
			btndel.setVisibility(View.GONE);
		}

       // The realname label shows only for tickets whose identity value is above zero.
       if(goods.getIdentity()>0)
	   {
		   hc.tvrealname.setVisibility(View.VISIBLE);
	   }
	   else hc.tvrealname.setVisibility(View.GONE);



		// A new listener is set on every bind so it captures this ticket and this row's views,
		// replacing the one left from the row's previous ticket.
		btnadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tickets with an identity value above zero or a non-null clist are not counted
				// here; the Handler gets what 7901 with the ticket, and the quantity stays as it
				// is.
				if(goods.getIdentity()>0||goods.getClist()!=null) {
					if (mHandler != null) {
						Message message = mHandler.obtainMessage();
						message.what = 7901;
						message.obj = goods;
						mHandler.sendMessage(message);
					}
					return;
				}
				int qty=0;

				// The count is read from the TextView, not from goods; text that does not parse
				// leaves qty at 0, which then becomes 1. For example, text "2" gives 3, which is
				// shown, stored and sent with what 6901.
				try {
					qty = Integer.parseInt(tvqty.getText().toString());
				} catch (Exception e) {

				}
				qty++;
				tvqty.setVisibility(View.VISIBLE);
				btndel.setVisibility(View.VISIBLE);
				btnadd.requestFocus();

				tvqty.setText(String.valueOf(qty));
				goods.setQty(qty);
				tvqty.requestFocus();

				if(mHandler!=null)
				{
					 Message message = mHandler.obtainMessage();
					 message.arg2=qty;
					 message.what=6901;
					 message.obj=goods;
					 mHandler.sendMessage(message);
				}
			
			
			}
		});
		
			
		
		btndel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the identity check applies here, so a ticket with a clist but no identity
				// value can still be reduced in place.
				if(goods.getIdentity()>0) {
					if (mHandler != null) {
						Message message = mHandler.obtainMessage();
						message.what = 7901;
						message.obj = goods;
						mHandler.sendMessage(message);
					}
					return;
				}
				int qty=0;
				try {
					qty = Integer.parseInt(tvqty.getText().toString());
				} catch (Exception e) {

				}
				// From text "1" the result is 0, which hides the count and this button, so the row
				// shows only the add button until the count rises again.
				qty--;
				btnadd.requestFocus();
				tvqty.setText(String.valueOf(qty));
				goods.setQty(qty);
				if (qty > 0) {
					tvqty.requestFocus();
				}
				else
				{

					btndel.setVisibility(View.GONE);
					tvqty.setVisibility(View.GONE);
				}
				if(mHandler!=null)
				{
					 Message message = mHandler.obtainMessage();
					 message.arg2=qty;
					 message.what=6901;
					 message.obj=goods;
					 mHandler.sendMessage(message);
				}
			}
			
		});

		
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);

		} else {
			layout = (LinearLayout) convertView;

		}
		// Applied to reused headers as well, so every header ends up non-clickable whatever view
		// it came from.
		layout.setClickable(false);
		((TextView) layout.findViewById(R.id.headerItem)).setText(leftGroups
				.get(section).getGroupname());
		return layout;
	}
   @Override
	public void notifyDataSetChanged() {
	super.notifyDataSetChanged();
	
}
	@Override
	public long getItemId(int section, int position) {
		
		// Ids are positions within a section, so rows at the same position in different sections
		// share an id.
		return position;
	}
	static class HoldClass
	{
		private TextView et_qty,textItem,tvprice,tvpricename,tvrealname;
		private Button iv_reduceqty,iv_addqty;
		/**
		 * The ticket this row last bound; updateitemQty compares it by reference to tell whether
		 * the row still shows that ticket.
		 */
		private TicketInfo goods;
	}
}
