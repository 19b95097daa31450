/*
 * Shows the tickets already chosen in a RecyclerView, in one of two modes set at construction:
 * editable rows with +/- controls, or read-only summary rows that show the quantity as "x N". A
 * ticket with a session name or ID number also shows an info block with activity, session, ID name
 * and ID number. Clicks change the bound ticket's quantity, redraw the row's count and total cost,
 * and post a Message carrying the ticket to the shared Handler.
 */
package com.talvatra.zwsaleticket.widget.shopcart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketInfo;

import java.text.NumberFormat;
import java.util.ArrayList;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {

    private ArrayList<TicketInfo> dataList;
    private Handler mhandler;
    private Context mContext;
    private NumberFormat nf;
    /**
     * 0 selects editable rows; any other value selects read-only summary rows.
     */
    private int ishowlist=0;

    public SelectAdapter(Context context,Handler handler, ArrayList<TicketInfo> list,int showtype) {
        mhandler = handler;
        this.dataList = list;
        mContext = context;
        ishowlist =showtype;
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, as RecyclerView requires.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selected_goods, parent, false);
        return new ViewHolder(view,mhandler);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList == null?0:dataList.size();
    }

    /**
     * Kept non-static so it can read the adapter's formatter and display mode.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TicketInfo item;
        private TextView tvName;
        private TextView tvCost;
        private TextView tvCount;
        private TextView tvMinus;

        private TextView tvAdd;
        private TextView tvidName;
        private TextView tvidno;
        private  TextView tv_guige;
        private  TextView tv_guige2;
        private TextView tv_input;

        private LinearLayout ll_idinfo;
        private LinearLayout ll_good;

        private Handler mhandler;

        public ViewHolder(View itemView, Handler handler) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCost = (TextView) itemView.findViewById(R.id.tvCost);
            // tvCount is bound to R.id.count. onClick parses its text, so in editable mode it must
            // hold a plain integer.
            tvCount = (TextView) itemView.findViewById(R.id.count);
            tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
            tvAdd = (TextView) itemView.findViewById(R.id.tvAdd);

            tvidName = (TextView) itemView.findViewById(R.id.tvidName);
            tvidno = (TextView) itemView.findViewById(R.id.tvidno);
            tv_guige = (TextView) itemView.findViewById(R.id.tv_guige);
            tv_guige2 = (TextView) itemView.findViewById(R.id.tv_guige2);
            tv_input = (TextView) itemView.findViewById(R.id.tv_input);

            ll_idinfo = (LinearLayout) itemView.findViewById(R.id.ll_idinfo);
            ll_good = (LinearLayout) itemView.findViewById(R.id.ll_good);

            mhandler = handler;
            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
            tv_input.setOnClickListener(this);
        }

        /**
         * Holders are recycled, so each branch sets every visibility and clears the info texts,
         * leaving nothing from the previous ticket. tvCost shows the unit price here; a click
         * replaces it with quantity times price.
         */
        public void bindData( TicketInfo good) {
            item = good;
            tvName.setText(good.getTicketname());
            tvCost.setText(nf.format(good.getPrice()));
            tvCount.setText(String.valueOf(good.getQty()));

            if(ishowlist==0) {
                // getSelectSessionName and getIdno must not return null. Either being non-empty
                // shows the info block.
                if(good.getSelectSessionName().length()>0||good.getIdno().length()>0) { //证件票
                    ll_idinfo.setVisibility(View.VISIBLE);
                    tv_guige.setText(good.getSelecttActivityName());
                    tv_guige2.setText(good.getSelectSessionName());
                    tvidno.setText(good.getIdno());
                    tvidName.setText(good.getIdname());
                    // When an ID number is present, the input label replaces the +/- buttons.
                    if (good.getIdno().length() > 0) {
                        tvAdd.setVisibility(View.GONE);
                        tvMinus.setVisibility(View.GONE);
                        tv_input.setVisibility(View.VISIBLE);
                    } else {
                        tvAdd.setVisibility(View.VISIBLE);
                        tvMinus.setVisibility(View.VISIBLE);
                        tv_input.setVisibility(View.GONE);
                    }
                    // Padding values are in pixels: 0 when the info block is shown, 15 at top and
                    // bottom when it is not.
                    ll_good.setPadding(0,0,0,0);
                }else { //普通票
                    ll_idinfo.setVisibility(View.GONE);
                    tv_input.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.VISIBLE);
                    tvMinus.setVisibility(View.VISIBLE);
                    ll_good.setPadding(0,15,0,15);

                    tv_guige.setText("");
                    tv_guige2.setText("");
                    tvidno.setText("");
                    tvidName.setText("");
                }
            }else {
                // Read-only rows show the count as "x 3" and hide every control.
                tvCount.setText("x " +good.getQty());
                tvAdd.setVisibility(View.GONE);
                tvMinus.setVisibility(View.GONE);
                tv_input.setVisibility(View.GONE);
                // The count is left-aligned with 30 px of horizontal padding.
                tvCount.setGravity(Gravity.LEFT);
                tvCount.setPadding(30,0,30,0);

                if (good.getSelectSessionName().length() > 0 || good.getIdno().length() > 0) { //证件票
                    ll_idinfo.setVisibility(View.VISIBLE);
                    tv_guige.setText(good.getSelecttActivityName());
                    tv_guige2.setText(good.getSelectSessionName());
                    tvidno.setText(good.getIdno());
                    tvidName.setText(good.getIdname());

                    ll_good.setPadding(0,0,0,0);
                } else { //普通票
                    ll_idinfo.setVisibility(View.GONE);
                    ll_good.setPadding(0, 15,0,15);
                    tv_guige.setText("");
                    tv_guige2.setText("");
                    tvidno.setText("");
                    tvidName.setText("");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // If the shown text does not parse, count stays at 0.
            int count = 0;
            switch (v.getId()) {
                case R.id.tvMinus:
                // The input label takes the same decrement path as the minus button.
                case R.id.tv_input:
                    try {
                        count = Integer.parseInt(tvCount.getText().toString());
                    } catch (Exception e) {
                    }
                    // Shown text "2" becomes 1. With a price of 25.5, the cost line then shows 1 ×
                    // 25.5 in the locale's currency, rounded to two decimals.
                    count--;
                    item.setQty(count);
                    tvCount.setText(String.valueOf(count));
                    tvCost.setText(nf.format(item.getQty() * item.getPrice()));

                    item.setQty(count);
                    Message msg = new Message();
                    msg.what = 6903;
                    msg.obj = item;
                    mhandler.sendMessage(msg);
                    break;
                // Reads the shown count, copies it to the ticket and the cost line, then posts the
                // ticket with its own message code.
                case R.id.tvAdd:
                    try {
                        count = Integer.parseInt(tvCount.getText().toString());
                    } catch (Exception e) {
                    }

                    item.setQty(count);
                    tvCount.setText(String.valueOf(count));
                    tvCost.setText(nf.format(item.getQty() * item.getPrice()));
                    Message msg2 = new Message();
                    msg2.what = 6902;
                    msg2.obj = item;
                    mhandler.sendMessage(msg2);
                    break;
            }
        }

    }
}
