/*
 * RecyclerView adapter for ticket categories. Each row shows the group name, plus the selected
 * quantity when it is positive. The row whose group number equals selectTypeId gets a white
 * background; the others get appBG. Tapping a row selects it, rebinds every row, and sends message
 * 201 with that TicketInfo to the handler, where the screen reacts.
 */
package com.talvatra.zwsaleticket.widget.shopcart;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketInfo;

import java.util.ArrayList;

/**
 * 左侧门票类别列表：每行一个类别及其已选数量，点击一行发 201 给 handler（obj 为该类别），
 * selectTypeId 为当前类别号的那一行高亮
 */
public class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public, so the caller can update quantities and then call notify to show them.
     */
    public ArrayList<TicketInfo> dataList;
    /**
     * Stays empty when the list is empty, so no row is highlighted.
     */
    public String selectTypeId = "";
    private Handler mHandler;

    public TypeAdapter(Handler handler, ArrayList<TicketInfo> list) {
        mHandler = handler;
        dataList = list;
        if (list.size() > 0) {
            // The first category starts out selected.
            selectTypeId = list.get(0).getGroupno();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        // An anonymous holder; the row's views are looked up on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TicketInfo type = dataList.get(position);
        TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
        // For example, name "Adult" with quantity 2 shows "Adult (2)", while quantity 0 shows just
        // the name.
        tv_name.setText(type.getQty() > 0 ? type.getGroupname() + " (" + type.getQty() + ")" : type.getGroupname());
        // getGroupno must not be null, since equals is called on it.
        boolean selected = type.getGroupno().equals(selectTypeId);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), selected ? R.color.white : R.color.appBG));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTypeId = type.getGroupno();
                // A full refresh so the previously highlighted row is redrawn without its
                // highlight.
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 201;
                msg.obj = type;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }
}
