/*
 * Shows a list of sub-item JSON objects in a ListView through a TicketSubShowAdapter built with
 * the fragment's datatype. The fragment owns mSubList and builds the adapter with it in
 * onCreateView. showdata refills that list and notifies the adapter once it exists, so data passed
 * in before the view is created is held and shown when the adapter is built. datatype is taken
 * from the arguments bundle when there is one, otherwise from the constructor value or 0.
 */
package com.talvatra.zwsaleticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.TicketSubShowAdapter;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SubItemListFragment extends BillBaseFragment implements View.OnClickListener {

    private ListView lvInfo;
    private SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
    private int datatype = 0;
    /**
     * showdata clears and refills this list in place rather than replacing it, and this is the
     * list the adapter is constructed with.
     */
    private  List<JSONObject> mSubList = new ArrayList<>();   // 子项列表
    private TicketSubShowAdapter mAdapter = null;

    // The system recreates the fragment through this constructor; datatype then comes back from
    // the arguments.
    public SubItemListFragment () {
    }

    public SubItemListFragment (int idatatype) {
        this.datatype = idatatype;
        Bundle args = new Bundle();
        args.putInt("datatype", idatatype);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.type = 6;
        // With no arguments bundle, the value set by the constructor is kept, or 0 from the
        // no-argument constructor.
        this.datatype = getArguments() == null ? datatype : getArguments().getInt("datatype");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subitemlist, null);
        // Must run before setAdapter, because lvInfo is only assigned inside iniView.
        iniView(view);
        mAdapter = new TicketSubShowAdapter(getActivity(), mSubList, datatype);
        lvInfo.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        setListener();
        return view;
    }

    @Override
    public void iniView(View view) {
        lvInfo = view.findViewById(R.id.lv_info);
    }

    /**
     * list must be non-null, since addAll throws on null; an empty list clears the display.
     */
    public void showdata(List<JSONObject> list) {
        mSubList.clear();
        mSubList.addAll(list);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = new Bundle();
        // No view ids are matched yet, so clicks only reach the base class handler.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
