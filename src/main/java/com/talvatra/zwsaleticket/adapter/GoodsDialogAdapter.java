/*
 * Shows a list of Goods in a dialog, one row per item with its name, unit and barcode. The
 * caller's list is kept by reference, so getCount and getView follow its contents. getView
 * inflates item_goods_dialog only when no view is handed back for reuse; otherwise it takes the
 * HoldClass stored in the view's tag.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.Goods;

import java.util.ArrayList;
import java.util.List;

public class GoodsDialogAdapter  extends BaseAdapter {
    private List<Goods> mList=new ArrayList<>();
    Context mContext;
    public GoodsDialogAdapter(Context context,List<Goods> list)
    {
        mContext=context;
        mList=list;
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
        Goods goods=mList.get(position);
        HoldClass hc=null;
        if (convertView==null)
        {
            hc=new HoldClass();
            // Inflating with a null parent means the layout parameters of the XML root are
            // ignored.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_goods_dialog,null);
            hc.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            hc.tv_unit=(TextView)convertView.findViewById(R.id.tv_unit);
            hc.tv_code=(TextView)convertView.findViewById(R.id.tv_code);
            convertView.setTag(hc);

        }
        else
        {

            hc=(HoldClass)convertView.getTag();
        }
        hc.tv_name.setText(goods.getGoodsname());
        hc.tv_unit.setText(goods.getUnit());
        hc.tv_code.setText(goods.getBarcode());
        return convertView;
    }
    /**
     * Caches the three TextViews once per inflated row, so rebinding a reused row skips
     * findViewById.
     */
    static class HoldClass
    {
        private TextView tv_name,tv_unit,tv_code;

    }
}
