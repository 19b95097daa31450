/*
 * Shows a list of TicketInfo items, each row with name, ticket number, barcode, price and a
 * quantity that the user changes with add and remove buttons or by typing into a field. Each
 * quantity change is written straight into the item with setQty and then reported to an optional
 * Handler as a what 6901 message with the new count in arg2. Items whose identity value is above
 * zero are not changed here; their buttons send what 7901 instead, so the Handler can take over.
 * Row numbers are stored on the items by setSeqno, which runs when the adapter is built and on
 * every notifyDataSetChanged. Each bind of a reused row replaces its text watcher, so typed text
 * updates the item the row shows at that moment.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.utils.ArithUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketSelectAddAdapter extends BaseAdapter {


    protected Context mContext;
    /**
     * The caller's list instance; item quantities and seqno values are written into its items
     * directly.
     */
    protected List<TicketInfo> mList = new ArrayList<TicketInfo>();
    protected List<TicketInfo> mbilllist = new ArrayList<TicketInfo>();
    protected List<String> mbillIDlist = new ArrayList<String>();
    protected boolean isBills = false,isOrder=true;
    /**
     * A type of 2 makes quantities read-only in the row: both buttons are hidden and the count is
     * shown in a plain text view.
     */
    protected int type;
    protected boolean isSelect,isShowDiscount;
    private TicketInfo selectItem;
    protected boolean isShowBatch;

    /**
     * Null when built with the first constructor; every message send is then skipped, so quantity
     * buttons still update items whose identity is not above zero.
     */
    private Handler mHandler;

    /**
     * Caches a row's child views and its current text watcher; the watcher must live here so the
     * next bind of the same recycled row can find and remove it.
     */
    static class HoldClass {
        private TextView tv_seqno;
        private TextView tv_name, tv_spec, tv_code, tv_plucode;
        private TextView tv_saleprice, tv_transprice,  tv_saleqty, tv_stockqty, tv_stockqty_label,tv_min_stockqty;
        private ImageView iv_logo;
        private TextView tv_unit, tv_select,tv_qty;
        private LinearLayout ll_discount;
        private int seqno = 0;
        private LinearLayout ll_batch;
        private RelativeLayout rl_remark;
        private Button iv_up, iv_down, iv_setup;
        private Button iv_addqty,iv_reduceqty;
        private EditText et_qty;
        private TextWatcher qtyWatcher;
    }


    /**
     * Numbers the items at once, so mList must not be null and every item has a seqno before the
     * first getView.
     */
    public TicketSelectAddAdapter(Context mContext, List<TicketInfo> mList, int type, boolean isSelect) {
        this.mContext = mContext;
        this.mList = mList;
        setSeqno(mList);
        this.type = type;
        this.isSelect = isSelect;
    }

    /**
     * Same as the first constructor plus the Handler that receives the quantity, identity and
     * up/down messages.
     */
    public TicketSelectAddAdapter(Context mContext, List<TicketInfo> mList, List<TicketInfo> mbilllist, List<String> mbillIDlist, int type, boolean isSelect ,Handler mHandler) {
        this.mContext = mContext;
        this.mList = mList;
        this.mbilllist = mbilllist;
        this.mbillIDlist = mbillIDlist;
        setSeqno(mList);
        this.type = type;
        this.isSelect = isSelect;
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
        return position;
    }

    public void setBills(boolean bills) {
        isBills = bills;
    }


    public void showDiscount() {
        isShowDiscount = true;
    }

    public void setItem(TicketInfo item) {
        this.selectItem = item;
    }

    /**
     * Writes 1, 2, 3 and so on into the items in list order; after the third item is moved to the
     * front and this runs again, it gets 1 and the former first gets 2. An empty list changes
     * nothing.
     */
    protected void setSeqno(List<TicketInfo> mList) {
        int num = 1;
        for (TicketInfo item : mList) {
            item.seqno = num;
            num++;
        }
    }

    /**
     * Renumbering happens before the views refresh, so after items are moved or removed in mList,
     * this call shows consecutive numbers again.
     */
    @Override
    public void notifyDataSetChanged() {
        setSeqno(mList);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final TicketInfo goods = mList.get(position);
        final HoldClass hc;
        // A null convertView means a new row is inflated and its child views are cached in a
        // holder; a reused row reads the holder back from its tag.
        if (convertView == null) {
            hc = new HoldClass();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_select_add, null);
            hc.tv_name = (TextView) view.findViewById(R.id.tv_name);
            hc.tv_code = (TextView) view.findViewById(R.id.tv_code);
            hc.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            hc.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
            hc.tv_select = (TextView) view.findViewById(R.id.tv_select);
            hc.tv_transprice = (TextView) view.findViewById(R.id.tv_transprice);
            hc.tv_saleprice = (TextView) view.findViewById(R.id.tv_saleprice);
            hc.tv_min_stockqty = (TextView) view.findViewById(R.id.tv_min_stockqty);
            hc.tv_saleqty = (TextView) view.findViewById(R.id.tv_saleqty);
            hc.tv_stockqty = (TextView) view.findViewById(R.id.tv_stockqty);
            hc.tv_seqno = (TextView) view.findViewById(R.id.tv_seqno);
            hc.tv_plucode = (TextView) view.findViewById(R.id.tv_plucode);
            hc.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
            hc.ll_batch = (LinearLayout) view.findViewById(R.id.ll_batch);
            hc.rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
            hc.iv_up = (Button) view.findViewById(R.id.iv_up);
            hc.iv_down = (Button) view.findViewById(R.id.iv_down);
            hc.iv_setup = (Button) view.findViewById(R.id.iv_setup);
            hc.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            hc.tv_stockqty_label = (TextView) view.findViewById(R.id.tv_stockqty_label);
            hc.iv_addqty = (Button) view.findViewById(R.id.iv_addqty);
            hc.iv_reduceqty = (Button) view.findViewById(R.id.iv_reduceqty);
            hc.et_qty = (EditText) view.findViewById(R.id.et_qty);
            hc.tv_qty = (TextView) view.findViewById(R.id.tv_qty);
            hc.seqno = 1;
            view.setTag(hc);
        } else {
            hc = (HoldClass) convertView.getTag();
            hc.seqno++;
            view = convertView;
        }
        // Shows the item's stored seqno rather than position plus one, so the number is only right
        // if setSeqno has run since the list last changed.
        hc.tv_seqno.setText(String.valueOf(goods.seqno));
        hc.tv_name.setText(goods.getTicketname());
        hc.tv_plucode.setText(goods.getTicketno());
        // TextUtils.isEmpty treats null and "" alike, so either shows 无.
        if(!TextUtils.isEmpty(goods.getBarcode()))
            hc.tv_code.setText(goods.getBarcode());
        else
            hc.tv_code.setText("无");

        if(!TextUtils.isEmpty(goods.getBarcode()))
            hc.tv_spec.setText(goods.getBarcode());
        else
            hc.tv_spec.setText("无");


        hc.tv_saleprice.setText(ArithUtils.showString(Double.valueOf(goods.getPrice()), true));
        hc.tv_transprice.setText(ArithUtils.showString(Double.valueOf(goods.getPrice()), true));
        hc.tv_stockqty.setTextColor(mContext.getResources().getColor(R.color.gray));

        int qty = goods.getQty();
        // The text watcher finds its item through this tag, so it follows the row's current
        // position after recycling. The tag is set before the text, so a focused field reports
        // the text set here for this item, not for the one the row showed before.
        hc.et_qty.setTag(position);

        // A quantity of 0 hides the field and the remove button, leaving only the add button; the
        // text is still set to "0", so the add handler parses 0 and the first tap gives 1.
        if (qty == 0) {
            hc.et_qty.setText("0");
            hc.et_qty.setVisibility(View.GONE);
            hc.iv_reduceqty.setVisibility(View.GONE);
        } else {
            hc.et_qty.setText(String.valueOf(qty));
            hc.et_qty.setVisibility(View.VISIBLE);
            hc.iv_reduceqty.setVisibility(View.VISIBLE);
        }

        // This overrides the button visibility set above: in type 2 both buttons are hidden
        // whatever the quantity, and tv_qty shows it.
        if (type == 2) {
            hc.iv_addqty.setVisibility(View.GONE);
            hc.iv_reduceqty.setVisibility(View.GONE);
            hc.tv_qty.setVisibility(View.VISIBLE);
            hc.tv_qty.setText(String.valueOf(qty));
        }

        // These final copies let the listeners below reach this row's views; they are rebuilt
        // together with goods on every bind, so views and item stay paired.
        final EditText qtyField = hc.et_qty;
        final Button addBtn = hc.iv_addqty;
        final Button reduceBtn = hc.iv_reduceqty;

        hc.iv_addqty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // An identity above zero sends what 7901 with the item and leaves the quantity
                    // alone; getIdentity must not return null here, or intValue throws.
                    if(goods.getIdentity().intValue()>0){
                        if(mHandler!=null){
                            Message msg =  mHandler.obtainMessage();
                            msg.what = 7901;
                            msg.obj = goods;
                            mHandler.sendMessage(msg);
                        }
                    }else {
                        reduceBtn.setVisibility(View.VISIBLE);
                        qtyField.setVisibility(View.VISIBLE);

                        // The count is read from the field, not from goods, so text the user has
                        // typed is the base; empty or non-numeric text counts as 0, e.g. "abc"
                        // becomes 1 after this tap.
                        int num = 0;
                        try {
                            num = Integer.parseInt(qtyField.getText().toString());
                        } catch (Exception e) {

                        }
                        num++;

                        // Focus moves to the add button before setText, so the field is unfocused
                        // while its text changes and the watcher returns early instead of sending
                        // a second 6901 message; focus then goes back to the field.
                        addBtn.requestFocus();
                        qtyField.setText(String.valueOf(num));
                        goods.setQty(num);
                        qtyField.requestFocus();


                        // Sends what 6901 with the new count in arg2 and the item in obj, e.g.
                        // arg2 3 after a tap from 2.
                        if(mHandler!=null){
                            Message msg =  mHandler.obtainMessage();
                            msg.arg2 = num;
                            msg.what = 6901;
                            msg.obj = goods;
                            mHandler.sendMessage(msg);
                        }
                    }

            }
        });

        hc.iv_reduceqty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Same identity routing as the add button: what 7901 is sent and the quantity
                    // stays as it is.
                    if(goods.getIdentity().intValue()>0){
                        if(mHandler!=null){
                            Message msg =  mHandler.obtainMessage();
                            msg.what = 7901;
                            msg.obj = goods;
                            mHandler.sendMessage(msg);
                        }
                    }else{
                        // Empty or non-numeric text counts as 0, and the quantity does not go below
                        // 0. A result of 0 hides the field and the remove button.
                        int num = 0;
                        try {
                            num = Integer.parseInt(qtyField.getText().toString());
                        } catch (Exception e) {

                        }
                        if (num > 0)
                            num--;
                        // The same unfocus-before-setText step as on the add button keeps the
                        // watcher silent, so only the message below reports the change.
                        addBtn.requestFocus();
                        qtyField.setText(String.valueOf(num));
                        goods.setQty(num);

                        //判断是否需要获取焦点
                        if (num > 0) {
                            qtyField.requestFocus();
                        } else {
                            reduceBtn.setVisibility(View.GONE);
                            qtyField.setVisibility(View.GONE);
                        }

                        if(mHandler!=null){
                            Message msg =  mHandler.obtainMessage();
                            msg.arg2 = num;
                            msg.what = 6901;
                            msg.obj = goods;
                            mHandler.sendMessage(msg);
                        }
                    }


            }
        });


        // The watcher of the row's previous binding is removed, so each row has one.
        hc.et_qty.removeTextChangedListener(hc.qtyWatcher);
        // Built fresh for each bind; it reads its views through qtyField and finds its item
        // through the tag rather than through goods.
        hc.qtyWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing reports here; text set by the buttons is set while the field is
                // unfocused and is skipped.
                if (!qtyField.isFocused())
                    return;

                String qty = s.toString();
                // Reads the position from the tag, not from the bind's own argument, following the
                // rule set where the tag is assigned.
                int position = (Integer) qtyField.getTag();
                TicketInfo item = mList.get(position);

                // Empty or non-numeric input, such as after all digits are deleted, stores 0 on
                // the item; typing 0 does not hide the field the way the remove button does.
                int num = 0;
                try {
                    num = Integer.parseInt(qty);
                } catch (Exception e) {

                }
                // The item is updated on each keystroke, so typing 12 first stores 1 and then 12,
                // sending one 6901 message for each.
                item.setQty(num);

                if(mHandler!=null){
                    Message msg =  mHandler.obtainMessage();
                    msg.arg2 = num;
                    msg.what = 6901;
                    msg.obj = item;
                    mHandler.sendMessage(msg);
                }
            }
        };
        hc.et_qty.addTextChangedListener(hc.qtyWatcher);

        hc.et_qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Up and down both send what 3001 with the item in obj, arg2 1 for up and 2 for down; the
        // Handler's owner acts on it, and row numbers follow any new order once
        // notifyDataSetChanged runs.
        hc.iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mHandler!=null){
                    Message msg =  mHandler.obtainMessage();
                    msg.arg2 = 1;
                    msg.what = 3001;
                    msg.obj = goods;
                    mHandler.sendMessage(msg);
                }
            }
        });

        hc.iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mHandler!=null){
                    Message msg =  mHandler.obtainMessage();
                    msg.arg2 = 2;
                    msg.what = 3001;
                    msg.obj = goods;
                    mHandler.sendMessage(msg);
                }
            }
        });

        return view;
    }
}
