/*
 * Shows the return bill's state: the cached query text, the payment type and the ticket status.
 * The same values are cached so they reappear when the view is recreated. showdata and showStatus
 * store values in fields before touching any view, so they may be called before onCreateView.
 * onCreateView then binds the widgets through iniView and replays all three cached values. clear
 * resets the widgets and needs the views to be bound already.
 */
package com.talvatra.zwsaleticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

/**
 * 退货单 单据状态
 */
public class InfoListReturnFragment extends BillBaseFragment implements View.OnClickListener {

    private EditText etRemark4, etRemark5;
    private ListView lvInfo;
    private TextView tv_paytype, tv_ticketstatus;

    private SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
    private String querydatainfo, querypaytype, querystatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is in place when the base onCreate runs.
        type = 6;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infolist_return, null);
        iniView(view);
        // Replays all three cached values, so data pushed before the view existed, or kept from an
        // earlier view, reappears.
        showdata(querydatainfo, querypaytype, querystatus);
        setListener();
        return view;
    }

    @Override
    public void iniView(View view) {
        etRemark4 = (EditText) view.findViewById(R.id.et_remark4);
        etRemark5 = (EditText) view.findViewById(R.id.et_remark5);
        tv_paytype = (TextView) view.findViewById(R.id.tv_paytype);
        tv_ticketstatus = (TextView) view.findViewById(R.id.tv_ticketstatus);
        lvInfo = (ListView) view.findViewById(R.id.lv_info);
    }


    /**
     * Dereferences the bound views directly, so it may only run after iniView; only querydatainfo
     * is reset among the cached fields.
     */
    public void clear() {
        tv_paytype.setText("");
        tv_ticketstatus.setText("");
        etRemark4.setText("");
        querydatainfo = "";
    }

    /**
     * 保存并显示单据状态
     */
    public void showStatus(String querystatus) {
        this.querystatus = querystatus;
        // The null check lets this run before the view exists; the stored value is then shown by
        // onCreateView.
        if (tv_ticketstatus != null) tv_ticketstatus.setText(querystatus);
    }

    /**
     * 重开窗口时显示查找数据
     */
    public void showdata(String querydatainfo, String querypaytype, String querystatus) {
        this.querydatainfo = querydatainfo;
        this.querypaytype = querypaytype;
        this.querystatus = querystatus;
        if (etRemark4 != null) etRemark4.setText(querydatainfo);
        if (tv_paytype != null) tv_paytype.setText(querypaytype);
        if (tv_ticketstatus != null) tv_ticketstatus.setText(querystatus);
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
