/*
 * Lists menu titles from a cloned string array, one row per title, with a title TextView and a
 * second TextView used as a colored strip. Every row gets the same colors on every bind, white
 * text and a top_bar_color background, so no row is drawn differently from the others.
 */
package com.talvatra.zwsaleticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvatra.zwsaleticket.R;

public class MainMenuListAdapter extends BaseAdapter {
    private String[] MenuTitles;

   private  Context mContext;
    public MainMenuListAdapter(Context context,String[] menutitles)
    {
        // Cloned so later writes to the caller's array leave the menu unchanged.
        MenuTitles=menutitles.clone();

        mContext=context;
    }
    @Override
    public int getCount() {
        return MenuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return MenuTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldClass hc=null;
        if (convertView==null)
        {
            hc=new HoldClass();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_fragment_main_menu,null);
            hc.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            hc.tv_light=(TextView)convertView.findViewById(R.id.tv_light);
            convertView.setTag(hc);
        }
        else
        {
            hc=(HoldClass)convertView.getTag();
        }
        // Colors are set on every bind, not only at inflation, so a reused row always shows these
        // values whatever was set on it before.
        hc.tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        hc.tv_light.setBackgroundColor(ContextCompat.getColor(mContext,R.color.top_bar_color));
        hc.tv_title.setText(MenuTitles[position]);
        return convertView;
    }
    private static class HoldClass
    {
        private TextView tv_title,tv_light;
    }
}
