/*
 * Shows one sale bill passed in as JSON, asks the server for that order's tickets, and prints the
 * tickets the user ticks. In onCreate, showbill fills the header and sets orderno, then search
 * posts the request. The reply comes back on the handler as message 9900, where showdata fills
 * mTicketList and keeps the raw reply in querydatainfo. startPrint cuts querydatainfo down to the
 * checked tickets and prints it. It prints directly when Constants.IS_SUMV2 is set, otherwise
 * after a Bluetooth connect reports 90001.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.TicketAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  class PrintTicketCardnoActivity extends BaseActivity implements View.OnClickListener {
    protected DaoSession daoSession;
    private ticket_scaninfoDao scaninfoDao;
    private EditText etRemark1;
    private ListView lvInfo;
    private TextView tv_qty,tv_paytype,tv_paymoney ,tv_no,tv_time,tv_remark,tv_payment;
    private Button btn_Return,btn_selectall,btn_clearall;
    private SharedPreferencesUtil sp;
    private LinearLayout llRoot,llHide,ll_scan;
    private ImageView code_img;
    private boolean isSee = true;
    private List<ticket_scaninfo> mList = new ArrayList();
    private ticket_scaninfo scaninfo = new ticket_scaninfo();
    /**
     * querydatainfo holds the JSON that will be printed: the full query reply after showdata, then
     * the checked-only copy after startPrint; clear resets it to empty.
     */
    private String querycardno ="",queryrefoundid="",refoundmoney="0.01",querydatainfo="";
    /**
     * The tickets shown in the list; index i here matches adapter position i, which startPrint
     * relies on when reading check flags.
     */
    private List<JSONObject> mTicketList= new ArrayList<>();
    private TicketAdapter mAdapter =  null;
    private JSONObject ticket_bill;
    private String billstring = "";
    private String orderno = "";
    /**
     * Receives both network results posted by AccessNet and printer connection results, all on the
     * UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 9900:
                    dialogNet.dismiss();
                    String resultstring = "";
                    //需要根据响应结果重新处理自己的业务
                    if(msg.arg2 == 1){
                        resultstring = msg.obj.toString();
                        showShortToast("查询成功");
                        showdata(resultstring);
                    }
                    // Clears any other pending messages so a late duplicate result is not handled
                    // after this one.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 9989:
                    // Plays the error sound, then shows the text both in the remark field and as a
                    // long toast centred on screen.
                    BaseApplication.getInstance().songErr();
                    resultstring = msg.obj.toString();
                    etRemark1.setText(resultstring);
                    Toast tst = Toast.makeText(getActivity(), resultstring, Toast.LENGTH_LONG);
                    tst.setGravity(Gravity.CENTER, 10, 150);
                    tst.show();
                    break;
                case 9901:
                    dialogNet.dismiss();
                    etRemark1.setText("操作失败"+msg.obj.toString());
                    Toast.makeText(PrintTicketCardnoActivity.this, "操作失败：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 9902:
                    dialogNet.dismiss();
                    etRemark1.setText("操作出错");
                    Toast.makeText(PrintTicketCardnoActivity.this, "操作出错："+msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Connection succeeded: remembers the address only in Bluetooth mode, then prints
                // whatever querydatainfo holds at this moment, which startPrint has already
                // narrowed to the checked tickets.
                case 90001:
                    showinfo(msg.obj.toString());
                    if (!(Constants.IS_SUMV2)) {
                        BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
                    }
                    BaseApplication.getInstance().printdata(querydatainfo);
                    break;
                case 90002://false
                    showinfo(msg.obj.toString());
                    break;
                case 90003://err
                    String infostring = msg.obj.toString();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shows the message followed by the current Bluetooth address in the remark field; the toast
     * is skipped for an empty message, so showinfo("") only shows the address.
     */
    private void showinfo(String info){
        etRemark1.setText(info+ Constants.bt_address);
        if(info.length()>0){
            Toast.makeText(getActivity(),info,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printticket_cardno);
        setTitleText("打印门票-选择");
        BaseApplication app = BaseApplication.getInstance();
        daoSession= app.getDaoSession();
        scaninfoDao = daoSession.getTicket_scaninfoDao();
        sp = app.getSpUtil();

        // Scan results are delivered to this same handler under Constants.SCAN_MSG_FLAG, the same
        // flag onActivityResult uses for camera scans.
        mScanEvent = new ScanEvent(this,handler,Constants.SCAN_MSG_FLAG);
        setConnectTask();
        initView();
        mAdapter = new TicketAdapter(getActivity(),mTicketList);
        lvInfo.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        Intent intent = getIntent();
        // The caller must supply a "billstring" extra; showbill must run before search because it
        // is what sets orderno.
        billstring = intent.getExtras().getString("billstring");
        ticket_bill = JSON.parseObject(billstring);
        showbill(ticket_bill);

        setlistener();
        // Hides the print and select buttons until a query result arrives.
        clear();
        // The SUMV2 path uses the built-in printer service and blanks the second title button;
        // otherwise that button opens Bluetooth pairing and the saved address is restored from
        // preferences.
        if(Constants.IS_SUMV2) {
            setSubmit2("");
            AidlUtil.getInstance().connectPrinterService(this);
        }else{
            setSubmit2("蓝牙配对");//设置button2的名称
            BluetoothUtil.init(this, handler);
            Constants.bt_address= BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");
            showinfo("");
        }
        search(orderno);
    }

    private void initView() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        etRemark1 = (EditText) findViewById(R.id.et_remark1);
        lvInfo = (ListView) findViewById(R.id.lv_info);
        btn_Return = (Button) findViewById(R.id.btn_Return);
        btn_selectall = (Button) findViewById(R.id.btn_selectall);
        btn_clearall = (Button) findViewById(R.id.btn_clearall);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_qty = (TextView) findViewById(R.id.tv_qty);

        llHide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        code_img = (ImageView) findViewById(R.id.code_img);

    }

    /**
     * Resets the screen to its "no result yet" state; showdata calls it first so old text and old
     * print data never mix with a new reply.
     */
    public void  clear(){
        etRemark1.setText("");
        querydatainfo="";
        btn_Return.setVisibility(View.INVISIBLE);
        btn_selectall.setVisibility(View.INVISIBLE);
        btn_clearall.setVisibility(View.INVISIBLE);
    }

    private void showbill(JSONObject bill_info){
        orderno =bill_info.getString("orderno");
        tv_paymoney.setText(bill_info.getString("paymoney"));
        tv_qty.setText(bill_info.getString("salenum"));
        tv_paytype.setText(bill_info.getString("payway"));
        tv_time.setText(bill_info.getString("saledate"));
        tv_no.setText(bill_info.getString("operatornm"));
        // The remark shows yzcode when it is non-empty and falls back to paycode otherwise.
        if (bill_info.getString("yzcode").length()>0){
            tv_remark.setText(bill_info.getString("yzcode"));
        }else {
            tv_remark.setText(bill_info.getString("paycode"));
        }
        tv_payment.setText(bill_info.getString("orderno"));
    }

    /**
     * Parses the reply, stores it whole in querydatainfo, and copies each element of "TicketList"
     * into mTicketList in order before refreshing the adapter and showing the action buttons.
     */
    public void showdata(String result){
        clear();
        JSONObject resultObject = JSONObject.parseObject(result);
        etRemark1.setText("查询成功"+resultObject.getString("ticketcount"));
        querydatainfo = result;
        JSONArray jsonArray = JSONObject.parseArray(resultObject.getString("TicketList"));
        mTicketList.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject ticket = (JSONObject) jsonArray.get(i);
            mTicketList.add(ticket);
        }
        mAdapter.apendList();
        mAdapter.notifyDataSetChanged();
        btn_Return.setVisibility(View.VISIBLE);
        btn_selectall.setVisibility(View.VISIBLE);
        btn_clearall.setVisibility(View.VISIBLE);
    }
    /**
     * Returns false without sending when there is no network or the payload is empty; true means
     * only that the request was handed to AccessNet, with the result arriving later as a handler
     * message.
     */
    public boolean search(String orderno){
        /*获取参数拼接签名*/
        if(!AppUtil.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(),"网络不通，无法访问云服务器！1",Toast.LENGTH_SHORT).show();
            return false;
        }
        RequestHead rhead= new RequestHead();
        rhead.setPartnerId("-1");
        rhead.setKey("123456");
        rhead.setSign("");
        rhead.setDeviceno(sp.get("SP_DEVICEID", ""));
        rhead.setTargetname("doGetCardnoList");
        // Three-digit random suffix: Math.random() gives 0 to under 1, so the value runs from 100
        // to 999; for 0.5 it is 100 + 0.5 * 900 = 550.
        String random = Integer.toString((int)(100 + Math.random() * (999 - 100 + 1)));
        String noncestr = DateUtil.getLongDate()+random;
        rhead.setNoncestr(noncestr);

        // The signature is the MD5 of the partner id, a fixed text and the nonce joined with '#',
        // so the nonce that is set on the head must be the same one signed here.
        String signstr=rhead.getPartnerId()+ "123456#" +noncestr+"#";
        String sign = MD5Util.getMD5Str(signstr);
        rhead.setSign(sign);//MD5
        String head = JSON.toJSONString(rhead);
        head = head.replace("\\","");
        HashMap paraMap = new HashMap();
        paraMap.put("token", Constants.LOGIN_ACCONT_TOKEN);
        paraMap.put("orderno", orderno);
        String orgdata = JSON.toJSONString(paraMap);
        // The body fields (token and orderno) are serialized to JSON and then Base64-encoded, and
        // they are sent as "data".
        String base64data = Base64Util.encodestr(orgdata);

        HashMap paraMap_all = new HashMap();
        paraMap_all.put("head", head);
        paraMap_all.put("data", base64data);

        // Because head is already a JSON string, serializing the outer map escapes it. Stripping
        // backslashes and the quotes around braces turns it back into a nested object:
        // {"head":"{\"a\":1}"} becomes {"head":{"a":1}}.
        String inputData = JSON.toJSONString(paraMap_all);
        inputData  = inputData.replace("\\","");
        inputData = inputData.replace("\"{" ,"{");
        inputData = inputData.replace("}\"" ,"}");
        if(inputData.length()==0){
            return false;
        }
        AccessNet.postdatatonet(this, handler, getDialogNet("请勿操作，正在查询..."),Constants.BASE_URL_POST2, 1, inputData);
        return true;
    }
//    add the title right button click method
    @Override
    public void onSubmit(View v) {
        // Opens the print settings screen under request code 5555.
        Intent mIntent = new Intent(getActivity(), PrintSettingActivity.class);
        startActivityForResult(mIntent, 5555);
    }

    @Override
    public void onSubmit2(View v) {
        // The chosen device address comes back through onActivityResult under
        // BluetoothUtil.REQUEST_CONNECT_DEVICE.
        Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
        startActivityForResult(serverIntent, BluetoothUtil.REQUEST_CONNECT_DEVICE);
    }

    public List<Goods> getList() {
        List<Goods> mList = new ArrayList<Goods>();
        return mList;
    }
    private void setlistener(){
        btn_Return.setOnClickListener(this);
        btn_selectall.setOnClickListener(this);
        btn_clearall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Return:
                startPrint();
                break;
            case R.id.btn_selectall:
                mAdapter.selectall();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_clearall:
                mAdapter.clearall();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_code:
                //打开扫描界面扫描条形码或二维码
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing but warn when no ticket is checked. For example, with five tickets and rows 1
     * and 3 checked, querydatainfo is rewritten with a two-item TicketList and ticketcount 2.
     */
    private void startPrint(){
        if(mAdapter.getCheckedCount()==0){
            Toast.makeText(getActivity(),"未选中打印内容",Toast.LENGTH_SHORT).show();
            return;
        }
        // 只打印勾选的门票
        JSONObject printObject = JSONObject.parseObject(querydatainfo);
        JSONArray checkedList = new JSONArray();
        for (int i = 0; i < mTicketList.size(); i++) {
            if (mAdapter.getCheckedflag(i)) checkedList.add(mTicketList.get(i));
        }
        printObject.put("TicketList", checkedList);
        printObject.put("ticketcount", checkedList.size());
        querydatainfo = printObject.toJSONString();
        // SUMV2 prints at once. In Bluetooth mode this only starts a connection to the saved
        // address, and the actual print happens when the handler gets 90001. With no saved
        // address, nothing is printed and a not-connected message is shown.
        if(Constants.IS_SUMV2){
            BaseApplication.getInstance().printdata(querydatainfo);
        }else{
            etRemark1.setText(getResources().getString(R.string.openingbluedevice));
            Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");
            if (Constants.bt_address.length() > 0) {
                BluetoothUtil.tryConnect(getActivity());
            } else {
                etRemark1.setText(getResources().getString(R.string.noconnect));
            }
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
        /**
         * 扫描第2步：注销扫描接口
         */
        if(issacn)SPConstants.PauseScan(getBaseContext(), mScanEvent, handler);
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

        // Clears the DAO session's cached entities, and removing handler messages stops late
        // network or Bluetooth results from touching views after the activity is gone.
        if (daoSession != null) {
            daoSession.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, so the inner RESULT_OK
        // check below is always true.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A camera scan result is reposted to the handler under the scan flag, so it is
            // handled the same way as a hardware scan.
            case 1001://我自定义的界面
                Bundle scanBundle = data.getExtras();
                Message scaninfoQRmsg = new Message();
                scaninfoQRmsg.what = Constants.SCAN_MSG_FLAG;
                scaninfoQRmsg.obj = scanBundle.getString("result");
                handler.sendMessage(scaninfoQRmsg);
                break;
            case 5001://来自选择打印方式
                Bundle bundle = data.getExtras();
                // Replaces the print data with the JSON returned by the other screen, then runs
                // the normal checked-ticket filtering and print path.
                querydatainfo = bundle.getString("querydatainfo");
                startPrint();
                break;
            case BluetoothUtil.REQUEST_CONNECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    // Saves the new address for later launches, shows it, and drops any old link
                    // before connecting; the connect result arrives on the handler as 90001 or
                    // 90002.
                    Constants.bt_address = data.getStringExtra("EXTRA_DEVICE_ADDRESS");
                    BaseApplication.getInstance().getSpUtil().addString("sp_bt_address",Constants.bt_address);
                    showinfo(Constants.bt_address);
                    BluetoothUtil.disconnect(Constants.bt_address);
                    BluetoothUtil.connect(Constants.bt_address); //连接设备
                }
                break;
            default:
                break;
        }
    }

}
