/*
 * Supplies the rows and section headers of a sticky-header ticket list: each row shows a ticket's
 * name, currency-formatted price and quantity, and each header shows the group name of the rows
 * under it. Each row's holder picks one of three layouts from the bound ticket (identity, session
 * list or plain goods). On a click, the holder updates the ticket's quantity in place and posts a
 * Message carrying the ticket to the shared Handler, so the owning screen can react. The list is
 * stored by reference, not copied, so quantity changes are visible to any other holder of the same
 * list.
 */
package com.talvatra.zwsaleticket.widget.shopcart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketInfo;

import java.text.NumberFormat;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GoodsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private ArrayList<TicketInfo> dataList;
    /**
     * Receives every row event; the same instance is handed to each ItemViewHolder.
     */
    private Handler mhandler;
    /**
     * Built once with the default locale's currency format, capped at two fraction digits, and
     * shared by all rows.
     */
    private NumberFormat nf;

    /**
     * A null list is tolerated only by getCount, which then reports 0; every other method indexes
     * the list directly.
     */
    public GoodsAdapter(Context context, Handler handler, ArrayList<TicketInfo> list) {
        this.dataList = list;
        this.mContext = context;
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        mhandler = handler;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header is reused as is; the cast below requires the root of item_header_view
        // to be a TextView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_header_view, parent, false);
        }
        //set header text as the group name
        CharSequence headerChar = dataList.get(position).getGroupname();
        ((TextView) convertView).setText(headerChar);
        return convertView;
    }

    /**
     * Rows that return the same section id share one header.
     */
    @Override
    public long getHeaderId(int position) {
        //the section decides which header an item belongs to
        return dataList.get(position).getSection();
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter instead of a NullPointerException.
        return dataList == null?0:dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;

        // The holder is created only for a fresh view and cached in its tag, so findViewById runs
        // once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_goods, null);
            holder = new ItemViewHolder(view,mhandler);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        TicketInfo good = dataList.get(i);
        // The ticket's own quantity is passed in, so bindData writes back the value the ticket
        // already holds.
        holder.bindData(good, good.getQty());
        return view;
    }

    /**
     * Kept non-static so it can use the adapter's formatter and animation builders.
     */
    class ItemViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView price;
        private TextView tv_input;

        /**
         * Count shows the quantity in plain-goods rows, and tvCount shows it in identity and
         * session rows. Both are always updated together, because the +/- handlers read the
         * current value from tvCount even when it is hidden.
         */
        private TextView Count;
        private TextView tvCount;
        private Button tvMinus;
        private Button tvAdd;
        private TicketInfo item;
        private Handler mhandler;

        public ItemViewHolder(View itemView,Handler handler) {
            tv_input = (TextView) itemView.findViewById(R.id.tv_input);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (TextView) itemView.findViewById(R.id.tvPrice);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            Count = (TextView) itemView.findViewById(R.id.count);
            tvMinus = (Button) itemView.findViewById(R.id.tvMinus);
            tvAdd = (Button) itemView.findViewById(R.id.tvAdd);
            mhandler = handler;
            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
            tv_input.setOnClickListener(this);
            tvCount.setOnClickListener(this);
        }

        /**
         * The holder keeps a reference to the ticket, so after recycling, its clicks act on
         * whichever ticket was bound last.
         */
        public void bindData( TicketInfo good,int count) {
            item = good;
            name.setText(good.getTicketname());
            int mcount =count;
            good.setQty(mcount);
            tvCount.setText(String.valueOf(good.getQty()));
            Count.setText(String.valueOf(good.getQty()));
            price.setText(nf.format(good.getPrice()));

            // An identity value above 0 takes precedence. A ticket with identity 1 and a non-empty
            // clist takes this branch, not the session branch.
            if(good.getIdentity()>0){ //证件票类型
                Count.setVisibility(View.GONE);
                tvMinus.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                tv_input.setVisibility(View.VISIBLE);
                tv_input.setText("录证件");
                // The quantity badge appears only once at least one ticket has been entered.
                if (mcount < 1) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                }
            }else if(good.getClist()!=null&&good.getClist().length()>0) { //选场次类型
                Count.setVisibility(View.GONE);
                tvMinus.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                tv_input.setVisibility(View.VISIBLE);
                tv_input.setText("选场次");
                if (mcount < 1) {
                    tvCount.setVisibility(View.GONE);
                }else{
                    tvCount.setVisibility(View.VISIBLE);
                }
            }else{ //普通商品类型
                // The add button is always visible; the minus button and Count appear only when
                // the quantity is 1 or more.
                tvCount.setVisibility(View.GONE);
                tv_input.setVisibility(View.GONE);
                tvAdd.setVisibility(View.VISIBLE);
                if (mcount < 1) {
                    Count.setVisibility(View.GONE);
                    tvMinus.setVisibility(View.GONE);
                }else{
                    Count.setVisibility(View.VISIBLE);
                    tvMinus.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvMinus:
                    int count = 0;
                    try {
                        // Text that cannot be parsed leaves count at 0.
                        count = Integer.parseInt(tvCount.getText().toString());
                    } catch (Exception e) {
                    }
                    // The value is decremented before the test. Shown text "1" becomes 0, which
                    // animates the minus button out and hides Count.
                    if (--count < 1) {
                        tvMinus.setAnimation(getHiddenAnimation());
                        tvMinus.setVisibility(View.GONE);
                        Count.setVisibility(View.GONE);
                    }
                    // The quantity is stored on the shared ticket before the message is posted, so
                    // the handler reads the new value.
                    item.setQty(count);
                    tvCount.setText(String.valueOf(count));
                    Count.setText(String.valueOf(count));
                    Message msg1 = new Message();
                    msg1.what = 6901;
                    msg1.obj = item;
                    mhandler.sendMessage(msg1);
                    break;
                case R.id.tvAdd:
                    int count2 = 0;
                    try {
                        count2 = Integer.parseInt(tvCount.getText().toString());
                    } catch (Exception e) {
                    }
                    // The value is incremented before the test. Text "0" becomes 1, which animates
                    // the minus button in and shows Count.
                    if (++count2 >= 1) {
                        tvMinus.setAnimation(getShowAnimation());
                        tvMinus.setVisibility(View.VISIBLE);
                        Count.setVisibility(View.VISIBLE);
                    }
                    tvCount.setText(String.valueOf(count2));
                    Count.setText(String.valueOf(count2));
                    item.setQty(count2);
                    // The window position of the tapped add button is sent as arg1 (x) and arg2
                    // (y).
                    int[] start_location = new int[2];
                    view.getLocationInWindow(start_location);
                    Message msg2 = new Message();
                    msg2.what = 6900;
                    msg2.obj = item;
                    msg2.arg1 = start_location[0];
                    msg2.arg2 = start_location[1];
                    mhandler.sendMessage(msg2);
                    break;
                // Tapping the badge or the input label leaves the quantity unchanged; it only
                // hands the ticket to the handler.
                case R.id.tvCount:
                case R.id.tv_input:
                    Message msg = new Message();
                    msg.what = 7901;
                    msg.obj = item;
                    mhandler.sendMessage(msg);
                    break;
            }
        }
    }

    /**
     * 平移 + 旋转 + 透明 动画
     */
    private Animation getShowAnimation() {
        // The true argument makes the parts share one interpolator. Over 500 ms, the view spins
        // twice around its centre, slides in from two widths to the right and fades from
        // transparent to opaque.
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * Mirrors getShowAnimation: the view spins twice, slides out to two widths right and fades to
     * transparent over 500 ms.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }
}
