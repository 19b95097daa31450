/*
 * Backs the custom basic-information section of a bill: it shows cached query text in the remark-4
 * field and keeps that text across view recreation. Callers may push text through showdata at any
 * time. The value is stored first and written into the field only once iniView has bound it.
 * onCreateView binds the views, replays the cached text, then wires listeners.
 */
package com.talvatra.zwsaleticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

// 单据基础信息自定义列表
public class InfoListFragment extends BillBaseFragment implements View.OnClickListener{
    private EditText etRemark4, etRemark5;
    private ListView lvInfo;

    private SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
    private String querydatainfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before calling super.onCreate, so the value is already in place when the base
        // onCreate runs.
        type = 6;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infolist, null);
        iniView(view);
        // Replays whatever showdata stored while no view existed, so text pushed earlier is not
        // lost when the view is rebuilt.
        showdata(querydatainfo);
        setListener();
        return view;
    }

    @Override
    public void iniView(View view) {
        etRemark4 = (EditText) view.findViewById(R.id.et_remark4);
        etRemark5 = (EditText) view.findViewById(R.id.et_remark5);
        lvInfo = (ListView) view.findViewById(R.id.lv_info);
    }


    /**
     * Must run only after iniView, because it dereferences etRemark4 without the null check that
     * showdata uses.
     */
    public void clear() {
        etRemark4.setText("");
        querydatainfo = "";
    }

    /**
     * Stores the text first, then writes it only if the view is bound; otherwise onCreateView
     * applies it later.
     */
    public void showdata(String querydatainfo) {
        this.querydatainfo = querydatainfo;
        if (etRemark4 != null) etRemark4.setText(querydatainfo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle b = new Bundle();
        int id = view.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
