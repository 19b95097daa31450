/*
 * Shows the cashier's daily settlement totals fetched from the server, and prints them as a
 * handover receipt. onCreate builds three ViewPager pages: a summary text page and two list pages.
 * It then picks the print path from Constants.IS_SUMV2, which is either the built-in printer
 * service or a Bluetooth printer chosen through DeviceListActivity, and calls search. search posts
 * a signed, Base64-wrapped request through AccessNet, which answers through mHandler. A 9900 reply
 * goes to showdata, which fills the pages and keeps the raw JSON in querydatainfo. Printing reads
 * querydatainfo: the built-in path prints at once, while the Bluetooth path connects first and
 * prints when mHandler receives 90001.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.MyFragmentAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BillBaseActivity;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.event.TabEvent;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.fragment.InfoListFragment;
import com.talvatra.zwsaleticket.fragment.SubItemListFragment;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.utils.ArithUtils;
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.PrintFormatUtil;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.ZoomOutPageTransformer;
import com.talvatra.zwsaleticket.widget.CustomDatePickerDialog;
import com.talvatra.zwsaleticket.widget.PagerSlidingTabStrip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TotalSaleActivity extends BillBaseActivity implements View.OnClickListener {

    private LinearLayout llRoot; // 根布局
    /**
     * True while llHide is visible; the btn_spread case flips it together with llHide's
     * visibility.
     */
    private boolean isSee = true; // 伸缩动画标志位
    private LinearLayout llHide;
    private EditText etRemark1;
    private Button btn_printHistory;
    private Button btn_Return;
    private ScanEvent mScanEvent;

    private SharedPreferencesUtil sp;

    /**
     * The pages in ViewPager order: index 0 is the summary text, index 1 is filled from
     * ticketsalecountLst and index 2 from payinfocountLst by showdata.
     */
    private InfoListFragment infoListFragment = new InfoListFragment();
    private SubItemListFragment subItemListFragment1 = new SubItemListFragment(11);
    private SubItemListFragment subItemListFragment2 = new SubItemListFragment(12);
    /**
     * Rows handed to the two list pages; showdata clears each list before refilling it, so
     * repeated queries replace rows instead of adding to them.
     */
    private List<JSONObject> mTicketSubList1 = new ArrayList<>();
    private List<JSONObject> mTicketSubList2 = new ArrayList<>();
    /**
     * Raw JSON of the last successful query; it stays empty until showdata runs, and startPrint
     * refuses to print while it is empty.
     */
    private String querydatainfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_sale);
        setTitleText("日结查询");

        sp = BaseApplication.getInstance().getSpUtil();

        initView();
        // clear writes to etRemark1, so it must come after initView has looked the views up.
        clear();
        setSubmit2("");
        if (Constants.IS_SUMV2) {
            setSubmit("");

            //启动打印服务
            AidlUtil.getInstance().connectPrinterService(this);
        } else {
            // Bluetooth path: the submit button opens device selection, and the address saved
            // under "sp_bt_address" from an earlier pairing is restored and shown in etRemark1
            // without a toast.
            setSubmit("蓝牙配对");
            //蓝牙
            BluetoothUtil.init(this, mHandler);
            Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");
            showinfo("");
        }
        // The print button stays hidden until showdata receives a result, so a print cannot be
        // started before a query succeeds.
        btn_Return.setVisibility(View.GONE);
        // The query runs as soon as the screen opens; search returns false and only shows a toast
        // when there is no network.
        search("");
    }

    /**
     * 初始化View
     */
    private void initView() {

        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        etRemark1 = (EditText) findViewById(R.id.et_remark1);
        btn_printHistory = (Button) findViewById(R.id.btn_printHistory);
        btn_Return = (Button) findViewById(R.id.btn_Return);

        llHide = (LinearLayout) findViewById(R.id.ll_hide);

        btn_printHistory.setOnClickListener(this);
        btn_Return.setOnClickListener(this);

        // getFragment assigns pager, so it must run before the indicator is bound to pager.
        getFragment();
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);

        // 将ViewPager与PagerSlidingTabStrip绑定
        indicator.setViewPager(pager);

        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        pager.setCurrentItem(pageindex);

        // On this second call mList is already filled, so getFragment only points
        // thisBillBaseFragment at the page for index.
        if (pageindex == 0) {
            index = pageindex;
            getFragment();
        }

        // 初始化标题样式
        TabEvent.setTab(TotalSaleActivity.this, indicator, getResources().getDisplayMetrics());

    }

    /**
     * Writes the message followed by the current Bluetooth address into etRemark1, and toasts the
     * message only when it is non-empty; for example, showinfo("") shows just the address.
     */
    private void showinfo(String string) {
        etRemark1.setText(string + Constants.bt_address);
        if (string != null && string.length() > 0) {
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The built-in printer path prints immediately. The Bluetooth path only starts a connection;
     * the actual print happens when mHandler gets 90001. The address is re-read from preferences
     * on every call, and an empty address leaves the noconnect text shown.
     */
    private void startPrint() {
        if (querydatainfo == null || querydatainfo.length() == 0) {
            Toast.makeText(getActivity(), "无打印内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Constants.IS_SUMV2) {
            printdata(querydatainfo);
        } else {
            etRemark1.setText(getResources().getString(R.string.openingbluedevice));
            Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");
            if (Constants.bt_address.length() > 0) {
                BluetoothUtil.tryConnect(getActivity());
            } else {
                etRemark1.setText(getResources().getString(R.string.noconnect));
            }
        }
    }

    /**
     * Parses the query JSON and builds the receipt in a StringBuffer: a header, the totals padded
     * to width 18, a payment table with its sum, then the per-ticket sales table. The text is sent
     * to the AIDL printer service or written to the Bluetooth socket's output stream.
     */
    public void printdata(String string) {
        JSONObject jsonObject = JSONObject.parseObject(string);
        showShortToast("开始打印...");
        etRemark1.setText("开始打印...");
        //组装打印信息
        String jingquname = BaseApplication.getInstance().getLoginAccount().getString("jingquname");

        String username = Constants.LOGIN_ACCONT_ID;
        String deviceno = sp.get("SP_DEVICEID", "");
        StringBuffer stringBuffer = new StringBuffer();
        //打印头部断面信息
        stringBuffer.append(PrintFormatUtil.printTitle(jingquname));
        stringBuffer.append(PrintFormatUtil.printTitle("前台收银员交班凭证"));
        stringBuffer.append(PrintFormatUtil.printAll("-"));

        stringBuffer.append("收银员工号:" + username + "   " + "终端号:" + deviceno + PrintFormatUtil.br);

        stringBuffer.append("总售票数量:" + PrintFormatUtil.getRightString(jsonObject.getString("allsalenum"), 18) + PrintFormatUtil.br);
        stringBuffer.append("总退票数量:" + PrintFormatUtil.getRightString(jsonObject.getString("allbacknum"), 18) + PrintFormatUtil.br);
        stringBuffer.append("总售票金额:" + PrintFormatUtil.getRightString(jsonObject.getString("allsalemoney"), 18) + PrintFormatUtil.br);
        stringBuffer.append("总退票金额:" + PrintFormatUtil.getRightString(jsonObject.getString("allbackmoney"), 18) + PrintFormatUtil.br);
        stringBuffer.append("合计 金 额:" + PrintFormatUtil.getRightString(jsonObject.getString("allmoney"), 18) + PrintFormatUtil.br);
        stringBuffer.append("交班时间:" + TimeEvent.getTime() + PrintFormatUtil.br);


        // Sums each payment's totalmoney with ArithUtils.add, and treats an unparseable amount as
        // 0. For example, "100.50", "20" and "abc" give dmoney 120.5, which is printed both as the
        // 合计 row and as the 应交金额 row.
        JSONArray payinfos = JSONObject.parseArray(jsonObject.getString("payinfocountLst"));
        stringBuffer.append(PrintFormatUtil.printAll("-"));
        String title = PrintFormatUtil.getRightString("币种", 16) + PrintFormatUtil.getRightString("实收", 12);
        stringBuffer.append(title + PrintFormatUtil.br);
        double dmoney = 0.00;
        for (int i = 0; i < payinfos.size(); i++) {
            JSONObject payJson = (JSONObject) payinfos.get(i);
            String payname = PrintFormatUtil.getLeftString(payJson.getString("payname"), 10);
            String totalmoney = payJson.getString("totalmoney");
            String info = payname + PrintFormatUtil.getRightString(totalmoney, 18);
            stringBuffer.append(info + PrintFormatUtil.br);
            double paid = 0.0;
            try {
                paid = Double.parseDouble(totalmoney);
            } catch (Exception e) {
                paid = 0.0;
            }
            dmoney = ArithUtils.add(dmoney, paid);
            payJson.getString("payname").equals("现金");
        }

        {
            String info = PrintFormatUtil.getLeftString("合计：", 10) + PrintFormatUtil.getRightString(ArithUtils.showString(dmoney, true), 18);
            stringBuffer.append(info + PrintFormatUtil.br);
        }
        stringBuffer.append(PrintFormatUtil.printAll("-"));


        {
            // The amount due is the same sum as the payment total above; no other figure is
            // included in it.
            String info = PrintFormatUtil.getLeftString("应交金额:", 10) + ArithUtils.showString(dmoney, true);
            stringBuffer.append(info + PrintFormatUtil.br);
        }
        stringBuffer.append(PrintFormatUtil.printAll("-"));

        stringBuffer.append("分类销售汇总表" + PrintFormatUtil.br);

        stringBuffer.append(PrintFormatUtil.printAll("-"));
        // One row per ticket type: the name is padded to width 16 and allmoney to width 14.
        JSONArray ticketsalecountLsts = JSONObject.parseArray(jsonObject.getString("ticketsalecountLst"));
        for (int i = 0; i < ticketsalecountLsts.size(); i++) {
            JSONObject ticketsaleJson = (JSONObject) ticketsalecountLsts.get(i);
            String info1 = PrintFormatUtil.getLeftString(ticketsaleJson.getString("ticketnm"), 16);
            String allmoney = ticketsaleJson.getString("allmoney");
            String info = info1 + PrintFormatUtil.getRightString(allmoney, 14);
            stringBuffer.append(info + PrintFormatUtil.br);
            try {
                Double.parseDouble(allmoney);
            } catch (Exception e) {
            }
        }

        stringBuffer.append("当班营业员销售金额统计：" + PrintFormatUtil.br);
        stringBuffer.append(PrintFormatUtil.printAll("-"));


        stringBuffer.append(PrintFormatUtil.br);
        stringBuffer.append(PrintFormatUtil.br);
        stringBuffer.append(PrintFormatUtil.br);
        try {
            if (Constants.IS_SUMV2) {
                String printstr = stringBuffer.toString() + PrintFormatUtil.br;
                AidlUtil.getInstance().senddata(getActivity(), printstr);
            } else {
                // The Bluetooth stream is taken from the socket BluetoothUtil holds. An
                // IOException on either path shows connecterror and returns before the "打印完成"
                // message.
                BluetoothUtil.os = BluetoothUtil._socket.getOutputStream();
                BluetoothUtil.senddata(getActivity(), BluetoothUtil.os, stringBuffer.toString());
            }


        } catch (IOException e) {
            showinfo(getResources().getString(R.string.connecterror));
            return;
        }

        etRemark1.setText("打印完成");
        showShortToast("打印完成");

    }


    /**
     * 获取fragment
     */
    @Override
    protected void getFragment() {
        if (mList != null) {
            if (mList.size() == 0) {
                mList.add(infoListFragment);
                mList.add(subItemListFragment1);
                mList.add(subItemListFragment2);

                // Puts the empty labels on the summary page before any query result arrives.
                clearinfo();


                // The tab titles come from this array, one per page in the same order as mList.
                String[] titles = getResources().getStringArray(R.array.tickettotalsubs);


                // 设置Adapter
                MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), mList, titles);
                pager = (ViewPager) findViewById(R.id.viewpager);
                pager.setAdapter(adapter);
                // 使ViewPager缓存3个页面
                pager.setOffscreenPageLimit(3);
            }
        }

        thisBillBaseFragment = (BillBaseFragment) mList.get(index);

    }

    /**
     * Shows the summary labels with no values, as the placeholder used before and between queries.
     */
    public void clearinfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总售票数量:" + "\n");
        stringBuffer.append("总退票数量:" + "\n");
        stringBuffer.append("总售票金额:" + "\n");
        stringBuffer.append("总退票金额:" + "\n");
        stringBuffer.append("合计金额:" + "\n");
        String info = stringBuffer.toString();
        infoListFragment.showdata(info);
    }

    public void clear() {
        etRemark1.setText("");
        clearinfo();
    }

    /**
     * Resets the display and stores the raw response, so a later print uses exactly the data on
     * screen. It fills the summary with values padded to width 35, copies both arrays into the
     * list pages unchanged, and reveals the print button.
     */
    public void showdata(String string) {
        clear();
        JSONObject jsonObject = JSONObject.parseObject(string);

        etRemark1.setText("查询成功");
        querydatainfo = string;

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总售票数量:" + PrintFormatUtil.getRightString(jsonObject.getString("allsalenum"), 35) + "\n");
        stringBuffer.append("总退票数量:" + PrintFormatUtil.getRightString(jsonObject.getString("allbacknum"), 35) + "\n");
        stringBuffer.append("总售票金额:" + PrintFormatUtil.getRightString(jsonObject.getString("allsalemoney"), 35) + "\n");
        stringBuffer.append("总退票金额:" + PrintFormatUtil.getRightString(jsonObject.getString("allbackmoney"), 35) + "\n");
        stringBuffer.append("合 计 金 额: " + PrintFormatUtil.getRightString(jsonObject.getString("allmoney"), 35) + "\n");
        String info = stringBuffer.toString();
        infoListFragment.showdata(info);

        //分类销售汇总表
        JSONArray ticketsalecountLsts = JSONObject.parseArray(jsonObject.getString("ticketsalecountLst"));
        mTicketSubList1.clear();
        for (int i = 0; i < ticketsalecountLsts.size(); i++) {
            JSONObject ticketsaleJson = (JSONObject) ticketsalecountLsts.get(i);
            mTicketSubList1.add(ticketsaleJson);
        }
        subItemListFragment1.showdata(mTicketSubList1);

        JSONArray payinfos = JSONObject.parseArray(jsonObject.getString("payinfocountLst"));
        mTicketSubList2.clear();
        for (int i = 0; i < payinfos.size(); i++) {
            JSONObject ticketsaleJson = (JSONObject) payinfos.get(i);
            mTicketSubList2.add(ticketsaleJson);
        }
        subItemListFragment2.showdata(mTicketSubList2);
        btn_Return.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the head, which carries partnerId "-1", the device number, the target doDailyQuery, a
     * nonce and an MD5 sign. The login token is Base64-encoded as data, and the request is posted
     * with request code 1. The result comes back through mHandler. The method returns true once
     * the request is sent, not when the reply arrives.
     */
    public boolean search(String cardno) {

        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }

        RequestHead mHead = new RequestHead();
        mHead.setPartnerId("-1");
        mHead.setKey("YOUR_PARTNER_KEY");
        mHead.setSign("");
        mHead.setDeviceno(sp.get("SP_DEVICEID", ""));
        mHead.setTargetname("doDailyQuery");
        //(2)	Noncestr：Noncestr 值字符串
        String randStr = Integer.toString((int) (Math.random() * 900.0 + 100.0));
        String strNoncestr = DateUtil.getLongDate() + randStr;
        mHead.setNoncestr(strNoncestr);
        // (1)	Sign 为 MD5 (PartnerId+Key+# + Noncestr + #)
        mHead.setSign(MD5Util.getMD5Str(mHead.getPartnerId() + "YOUR_PARTNER_KEY" + "#" + strNoncestr + "#"));


        // Removes the backslashes fastjson adds when escaping, so the head can be embedded as
        // plain JSON.
        String head = JSON.toJSONString(mHead).replace("\\", "");


        //Base64编码报文
        HashMap body = new HashMap();
        body.put("token", Constants.LOGIN_ACCONT_TOKEN);
        String data = Base64Util.encodestr(JSON.toJSONString(body));

        HashMap sendMap = new HashMap();
        sendMap.put("head", head);
        sendMap.put("data", data);
        // The head is a JSON string inside the map. Stripping backslashes and the quotes around
        // "{...}" turns "head":"{...}" into "head":{...}, so the server receives a nested object.
        String sendJson = JSON.toJSONString(sendMap).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
        if (sendJson.length() == 0) {
            return false;
        }
        AccessNet.postdatatonet(TotalSaleActivity.this, mHandler, getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 1, sendJson);


        return true;
    }


    /**
     * Both submit buttons open device selection; the chosen address is handled in onActivityResult
     * under REQUEST_CONNECT_DEVICE.
     */
    @Override
    public void onSubmit(View view) {
        Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
        startActivityForResult(serverIntent, BluetoothUtil.REQUEST_CONNECT_DEVICE);
    }

    @Override
    public void onSubmit2(View view) {
        Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
        startActivityForResult(serverIntent, BluetoothUtil.REQUEST_CONNECT_DEVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom:
            case R.id.tv_time:
                final Calendar c = Calendar.getInstance();
                CustomDatePickerDialog dpd = new CustomDatePickerDialog(getActivity(), 0, new CustomDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);

                dpd.show();
                break;

            case R.id.bottom2:
            case R.id.tv_time2:
                final Calendar d = Calendar.getInstance();
                CustomDatePickerDialog dpd1 = new CustomDatePickerDialog(getActivity(), 0, new CustomDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                    }
                }, d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), true);

                dpd1.show();
                break;

            // Toggles the collapsible area llHide and keeps isSee in step with it.
            case R.id.btn_spread:  // 展开或收起
                if (isSee) {
                    llHide.setVisibility(View.GONE);
                    isSee = false;
                } else {
                    llHide.setVisibility(View.VISIBLE);
                    isSee = true;
                }
                break;

            case R.id.btn_search:
                search("000001");

                break;

            // btn_Return is the print button, shown only after a successful query.
            case R.id.btn_Return://打印

                startPrint();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Any non-OK result returns before the request code is examined. A device pick saves and shows
     * the address and reconnects, and request 1001 forwards the "result" extra to mHandler as
     * SCAN_MSG_FLAG.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case BluetoothUtil.REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    Constants.bt_address = data.getStringExtra("EXTRA_DEVICE_ADDRESS");
                    BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
                    showinfo(Constants.bt_address);
                    // Any existing link is dropped before connecting, so only the newly chosen
                    // printer stays connected.
                    BluetoothUtil.disconnect(Constants.bt_address);
                    BluetoothUtil.connect(Constants.bt_address);
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    Message msg = new Message();
                    msg.what = Constants.SCAN_MSG_FLAG;
                    msg.obj = bundle.getString("result");
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }


    /**
     * 自定义Handler处理消息
     */
    private Handler mHandler = new Handler() {
        // Receives results from BluetoothUtil and AccessNet, which were both given mHandler. 90001
        // saves the Bluetooth address on the non-SUMV2 path and prints querydatainfo. 90002 shows
        // status text, 9900 shows the query result, and 9901 and 9902 show failure toasts. Every
        // network case dismisses dialogNet.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 90001:
                    showinfo(msg.obj.toString());
                    // 保存到全局共享对象
                    if (!Constants.IS_SUMV2) {
                        BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
                    }

                    printdata(querydatainfo);
                    super.handleMessage(msg);
                    break;
                case 90002:   // 提示信息
                    showinfo(msg.obj.toString());
                    super.handleMessage(msg);
                    break;
                case 90003:
                    msg.obj.toString();
                    super.handleMessage(msg);
                    break;
                case 9900:// 查询到结果
                    dialogNet.dismiss();
                    String ticketsale = msg.obj.toString();
                    showdata(ticketsale);
                    // After a result is shown, any other messages still queued on this handler are
                    // dropped.
                    mHandler.removeCallbacksAndMessages(null);
                    super.handleMessage(msg);
                    break;
                case 9901:// 展示错误信息
                    dialogNet.dismiss();
                    Toast.makeText(TotalSaleActivity.this, "查询失败：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    etRemark1.setText("查询失败");
                    super.handleMessage(msg);
                    break;
                case 9902:
                    dialogNet.dismiss();
                    Toast.makeText(TotalSaleActivity.this, "操作出错：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    etRemark1.setText("操作出错");
                    super.handleMessage(msg);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


}
