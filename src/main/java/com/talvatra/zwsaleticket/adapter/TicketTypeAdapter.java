/*
 * Lists Group names in item_ticket_type rows and marks a selection in two separate ways. The inner
 * rl_show background follows the Group passed to setItem, matched by group number. In BIG mode,
 * the whole row's background and text color follow the position stored by setIndex. setIndex
 * redraws the list itself, while setItem only stores the group. getCurrentItem returns the group
 * at the stored index.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.Group;

import java.util.ArrayList;
import java.util.List;

public class TicketTypeAdapter extends BaseAdapter {

    public static final String TYPE_BIG = "BIG";
    public static final String TYPE_SMALL = "SMALL";
    private Context mContext;
    private List<Group> mList = new ArrayList<>();

    /**
     * Mode compared with TYPE_BIG in getView. Any other value, SMALL included, skips the position
     * highlight.
     */
    private String type = TYPE_BIG;

    public TicketTypeAdapter(Context context, String type, List<Group> list)    {
        this.mContext = context;
        this.type = type;
        mList = list;
    }

    /**
     * Group whose groupno picks the rl_show highlight. When it is null, every row uses appBG.
     */
    private Group selectItem ;

    public void setItem(Group item){
        selectItem = item;
    }

    /**
     * Position highlighted in BIG mode. It starts at 0, so the first row begins selected.
     */
    private int index = 0;

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }

    /**
     * List.get throws IndexOutOfBoundsException when index is not below the list size. That is the
     * case after cleanList, since cleanList leaves index unchanged.
     */
    public Group getCurrentItem(){
        return mList.get(index);
    }

    public void cleanList() {
        // This empties the caller's own list, because the adapter holds the same reference.
        mList.clear();
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldClass hc = null;
        View view;
        final Group item = mList.get(position);
        if (convertView == null) {
            hc = new HoldClass();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_type, null);
            hc.tv_title = (TextView) view.findViewById(R.id.tv_title);
            hc.rl_show = (RelativeLayout) view.findViewById(R.id.rl_show);
            view.setTag(hc);
        } else {
            hc = (HoldClass) convertView.getTag();
            view = convertView;
        }
        // Every branch sets a color, so a recycled row never keeps the highlight of the group it
        // showed before.
        if(selectItem!=null) {
            if(selectItem.getGroupno().equals(item.getGroupno())){
                hc.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.top_bar_color));
            }else{
                hc.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.appBG));
            }
        }else{
            hc.rl_show.setBackgroundColor(mContext.getResources().getColor(R.color.appBG));
        }
        hc.tv_title.setText(item.getGroupname());
        // In BIG mode, both branches set the row background and text color, so a recycled row gets
        // the right state. Outside BIG mode, neither is touched.
        if(TYPE_BIG.equals(type)) {
            if (index == position) {
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.top_bar_color));
                hc.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                view.setBackgroundColor(Color.parseColor("#F7F7F7"));
                hc.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.title_3_color));
            }
        }
        return view;
    }

    static class HoldClass {
        private TextView tv_title;
        RelativeLayout rl_show;

    }  
}
