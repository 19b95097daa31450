/*
 * Looks up a ticket by code, shows its details and then submits a refund and checks that refund
 * against a cloud service. A code reaches search() from the query button, from a hardware scan or
 * a camera result (both arrive as SCAN_MSG_FLAG messages on handler), or from an RFID read started
 * by SendOneCmdThread. Each request goes through AccessNet, and its reply comes back to handler,
 * whose 9900 branch dispatches on arg2 values 1, 2 and 3, matching the cmd codes used for query,
 * refund and refund query. State passes between steps in querycardno, querycardstatus and
 * queryrefoundid, which only successful replies fill. The readOneRfid flag is shared by the UI
 * thread and the read thread.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.ScanInfoAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleActivity extends BaseActivity implements View.OnClickListener {
    private Button btnSpread; //展开按钮
    private Button btn_query; // 查询按钮
    private Button btn_code; // 条码二维码
    private Button btn_Return; // 退款按钮
    private Button btn_readrfid;
    private LinearLayout llHide; //需要展开隐藏的布局
    private LinearLayout ll_scan;
    private EditText etBarCode; //条码
    private EditText etRemark1;
    private EditText etRemark4, etRemark5;
    private EditText et_qty; //退款金额
    private ListView lvInfo; //ListView
    private boolean isSee = true; //是否展开状态
    private List<ticket_scaninfo> mList = new ArrayList<ticket_scaninfo>();    //存储列表数据
    private ScanInfoAdapter adapter;
    private ScanEvent mScanEvent;
    protected DaoSession daoSession;
    private SharedPreferencesUtil sp;
    private LinearLayout llRoot;
    /**
     * Replaced with a new record by save() and set_scaninfo(), so it only ever holds the most
     * recently built record.
     */
    private ticket_scaninfo scaninfo = new ticket_scaninfo();
    private ticket_scaninfoDao scaninfoDao;
    private A8RFIDConnect a8RFIDConnect;
    /**
     * Set from the last successful ticket query in showdata(); it decides whether the refund panel
     * and refund button become visible.
     */
    private String querycardstatus;
    /**
     * Card number of the last successful query; both returnticket() and returnquery() send this
     * value, not whatever is currently typed in etBarCode.
     */
    private String querycardno = "";
    /**
     * Set from the refund reply in showdatareturn() and sent with every later refund-status query.
     */
    private String queryrefoundid = "";
    private String refoundmoney = "0.01";
    /**
     * Supplies the three-digit random suffix of each request nonce.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    RadioButton rbCombine;
    RadioButton rbCard;
    RadioButton rbCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);
        setTitleText("售票-确认支付");
        BaseApplication app = BaseApplication.getInstance();
        daoSession = app.getDaoSession();
        scaninfoDao = daoSession.getTicket_scaninfoDao();
        sp = app.getSpUtil();
        // Binds the hardware scanner to handler, so each scan arrives as a SCAN_MSG_FLAG message
        // and takes the same path as a camera result.
        mScanEvent = new ScanEvent(SaleActivity.this, handler, Constants.SCAN_MSG_FLAG);
        this.setConnectTask();
        initView();
        setlistener();
        // Runs after initView(), because it writes to views that are only found there.
        clear();
    }

    private void initView() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        etBarCode = (EditText) findViewById(R.id.etBarCode);
        etRemark1 = (EditText) findViewById(R.id.et_remark1);
        etRemark4 = (EditText) findViewById(R.id.et_remark4);
        etRemark5 = (EditText) findViewById(R.id.et_remark5);
        et_qty = (EditText) findViewById(R.id.et_qty);
        btnSpread = (Button) findViewById(R.id.btn_spread);
        lvInfo = (ListView) findViewById(R.id.lv_info);
        btn_query = (Button) findViewById(R.id.btn_query);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_Return = (Button) findViewById(R.id.btn_Return);
        btn_readrfid = (Button) findViewById(R.id.btn_readrfid);
        // isrfid comes from BaseActivity; without RFID the read button is hidden, so no
        // SendOneCmdThread can be started from it.
        btn_readrfid.setVisibility(isrfid ? View.VISIBLE : View.GONE);
        llHide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        rbCombine = (RadioButton) findViewById(R.id.rbCombine);
        rbCard = (RadioButton) findViewById(R.id.rbCard);
        rbCash = (RadioButton) findViewById(R.id.rbCash);
    }

    //清空界面数据
    public void clear() {
        etRemark1.setText("");
        // With "0.00" in the amount field, returnticket() rejects the refund until the user enters
        // a non-zero amount.
        et_qty.setText("0.00");
        rbCombine.setChecked(true);
    }

    private void save() {
        String barcode = etBarCode.getText().toString().trim();
        String optime = TimeEvent.getTime();
        scaninfo = new ticket_scaninfo();
        // Stores a local record with data type 0, using the typed code, the current time and the
        // text of the result field, then inserts it through the DAO.
        scaninfo.set_scaninfo(0, barcode, "查询检票信息", etRemark1.getText().toString(), optime, "", Constants.MACHINE_IMME);
        scaninfoDao.insert(scaninfo);
    }

    /**
     * Only fills a fresh record in the field and does not insert it; the caller has to insert it
     * with scaninfoDao.
     */
    private void set_scaninfo(int datatype, String barcode, String action, String result, String optime, String memo) {
        scaninfo = new ticket_scaninfo();
        scaninfo.setDataType(datatype);
        scaninfo.setCardno(barcode);
        scaninfo.setAction(action);
        scaninfo.setResult(result);
        scaninfo.setOptime(optime);
        scaninfo.setMachine(Constants.MACHINE_IMME);
        scaninfo.setMemo(memo);
    }

    public boolean returnquery(String cardno, String refoundid) {
        // The network check comes before the request is built, so an offline device gets a toast
        // and false and nothing is sent.
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！3", Toast.LENGTH_SHORT).show();
            return false;
        }
        RequestHead head = new RequestHead();
        head.setPartnerId("-1");
        head.setKey("your_partner_key");
        head.setSign("");
        head.setDeviceno(sp.get("SP_DEVICEID", ""));
        head.setTargetname("doRefoundQuery");
        // nextInt(900) + 100 gives 100 to 999, so the suffix always has three digits; it is
        // appended after DateUtil.getLongDate().
        String nonce_str = Integer.toString(NONCE_RANDOM.nextInt(900) + 100);
        nonce_str = DateUtil.getLongDate() + nonce_str;
        head.setNoncestr(nonce_str);
        // Sign is the MD5 of partner id, key, "#", nonce and "#"; with partner "-1" and nonce N
        // the hashed text is "-1" + key + "#" + N + "#".
        String sign = MD5Util.getMD5Str(head.getPartnerId() + "your_partner_key" + "#" + nonce_str + "#");
        head.setSign(sign);


        String strHead = JSON.toJSONString(head);
        strHead = strHead.replace("\\", "");

        Map<String, String> map = new HashMap();
        map.put("token", Constants.LOGIN_ACCONT_TOKEN);
        map.put("cardno", cardno);
        map.put("refoundid", refoundid);
        // The data part is the JSON of token, card number and refund id, Base64-encoded, so only
        // the head travels as readable JSON.
        String encode_Data = Base64Util.encodestr(JSON.toJSONString(map));

        Map<String, String> params = new HashMap();
        params.put("head", strHead);
        params.put("data", encode_Data);


        String strParams = JSON.toJSONString(params);

        strParams = strParams.replace("\\", "");
        // head was put in as a string, so serializing escapes its quotes; removing backslashes and
        // the quotes around the braces turns it back into a nested object, e.g.
        // {"head":"{\"a\":1}"} becomes {"head":{"a":1}}, while data stays a quoted Base64 string.
        strParams = strParams.replace("\"{", "{").replace("}\"", "}");

        if (strParams.length() == 0) {
            return false;
        }


        String msg = "请勿操作，正在查询...";
        // The reply to this request arrives in handler as arg2 3; failure code 1003 there makes
        // the query be sent again.
        int cmd = 3; //退款查询
        AccessNet.postdatatonet(this, handler, this.getDialogNet(msg), Constants.BASE_URL_POST2, cmd, strParams);
        return true;
    }

    public void showdata(String strdata) {
        // Clearing first resets the result text and the refund amount to "0.00" for the newly
        // shown ticket.
        clear();
        JSONObject object = JSONObject.parseObject(strdata);
        etRemark1.setText("查询成功");
        querycardstatus = object.getString("cardstatus");
        querycardno = object.getString("cardno");
        // Turns the reply JSON into labelled lines by plain text replacement, e.g.
        // {"cardno":"A1","salenum":2} becomes "门票号码:A1" and "人数:2" on two lines. Order matters:
        // the empty-list patterns must run before the bare list names, or those names would
        // already be renamed and the "[]" forms would never match; "positemname" must run before
        // its prefix "positem".
        strdata = strdata.replace("cardno", "门票号码").
                replace("orderno", "售票单号").
                replace("paidtype", "售票渠道").
                replace("saleuser", "售票人").
                replace("saledate", "售票时间").
                replace("ticketno", "票类编号").
                replace("ticketname", "票类名称").
                replace("price", "票类价格").
                replace("salenum", "人数").
                replace("bdate", "有效期开始").
                replace("edate", "有效期结束").
                replace("idno", "证件号码").
                replace("idnm", "证件姓名").
                replace("cardstatus", "票状态").
                replace("\"postitemlst\":[]", "剩余可检检票项目列表:无").
                replace("\"checkrecordlst\":[]", "检票记录列表:无").
                replace("postitemlst", "剩余可检检票项目列表").
                replace("positemname", "检票项目名称").
                replace("positem", "检票项目编号").
                replace("allowtimes", "剩余可检次数").
                replace("checkrecordlst", "检票记录列表").
                replace("positemname", "检票项目名称").
                replace("positem", "检票项目编号").
                replace("checktime", "检票时间").
                replace("{", "").replace("}", "").
                replace("\"","").
                replace(" ", "").
                replace(",", "\n");
        // Trailing blank lines leave space after the last detail line in etRemark4.
        strdata = strdata + "\n\n\n";
        etRemark4.setText(strdata);
        // The refund panel opens only when the status text contains 正常; for any other status it
        // keeps its previous visibility.
        if (querycardstatus.indexOf("正常") >= 0) {
            ll_scan.setVisibility(View.VISIBLE);
        }
    }

    public void showdatareturn(String strdata) {
        JSONObject object = JSONObject.parseObject(strdata);
        etRemark1.setText(object.getString("describe"));
        etRemark1.setText("退款提交成功");
        // The refund id has to be stored before handler calls returnquery(), which sends it right
        // after this method returns.
        queryrefoundid = object.getString("refoundid");
        // Same flattening as in showdata(): keys become labels, braces, quotes and spaces are
        // dropped and each comma becomes a line break.
        strdata = strdata.replace("cardno", "退票票号").
                replace("refoundmoney", "退款金额").
                replace("refoundid", "退票唯一单号").
                replace("refoundpayway", "退款方式").
                replace("{", "").replace("}", "").
                replace("\"","").
                replace(" ", "").
                replace(",", "\n");
        etRemark4.setText(strdata);
        // The refund button is shown only when the stored status is exactly the empty string.
        if (querycardstatus.equals("")) {
            btn_Return.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the same signed envelope as returnquery(), with target doGetTicketInfo and only token
     * and card number in data; the reply is handled as arg2 1.
     */
    public boolean search(String barcode) {
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }
        RequestHead head = new RequestHead();
        head.setPartnerId("-1");
        head.setKey("your_partner_key");
        head.setSign("");
        head.setDeviceno(sp.get("SP_DEVICEID", ""));
        head.setTargetname("doGetTicketInfo");
        String nonce_str = Integer.toString(NONCE_RANDOM.nextInt(900) + 100);
        nonce_str = DateUtil.getLongDate() + nonce_str;
        head.setNoncestr(nonce_str);
        String sign = MD5Util.getMD5Str(head.getPartnerId() + "your_partner_key" + "#" + nonce_str + "#");
        head.setSign(sign);


        String strHead = JSON.toJSONString(head);
        strHead = strHead.replace("\\", "");

        Map<String, String> map = new HashMap();
        map.put("token", Constants.LOGIN_ACCONT_TOKEN);
        map.put("cardno", barcode);
        String encode_Data = Base64Util.encodestr(JSON.toJSONString(map));

        Map<String, String> params = new HashMap();
        params.put("head", strHead);
        params.put("data", encode_Data);


        String strParams = JSON.toJSONString(params);

        strParams = strParams.replace("\\", "");
        strParams = strParams.replace("\"{", "{").replace("}\"", "}");

        if (strParams.length() == 0) {
            return false;
        }


        String msg = "请勿操作，正在查询...";
        int cmd = 1; //查询
        AccessNet.postdatatonet(this, handler, this.getDialogNet(msg), Constants.BASE_URL_POST2, cmd, strParams);
        return true;
    }


    public boolean returnticket(String cardno) {
        // Checks run in order: empty text, then a zero amount, then the network, so an invalid
        // amount is reported even when offline.
        String salenum = et_qty.getText().toString();
        if (TextUtils.isEmpty(salenum)) {
            Toast.makeText(getApplicationContext(), "请输入退款金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        Double qty = 0.00;
        try {
            // Text that does not parse leaves qty at 0, so input such as "abc" gets the same
            // "cannot be 0" toast as "0".
            qty = Double.parseDouble(salenum);
        } catch (Exception e) {
        }
        if (qty == 0) {
            Toast.makeText(getApplicationContext(), "退款金额不能为0", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！2", Toast.LENGTH_SHORT).show();
            return false;
        }
        RequestHead head = new RequestHead();
        head.setPartnerId("-1");
        head.setKey("your_partner_key");
        head.setSign("");
        head.setDeviceno(sp.get("SP_DEVICEID", ""));
        head.setTargetname("doTicketRefound");
        String nonce_str = Integer.toString(NONCE_RANDOM.nextInt(900) + 100);
        nonce_str = DateUtil.getLongDate() + nonce_str;
        head.setNoncestr(nonce_str);
        String sign = MD5Util.getMD5Str(head.getPartnerId() + "your_partner_key" + "#" + nonce_str + "#");
        head.setSign(sign);


        String strHead = JSON.toJSONString(head);
        strHead = strHead.replace("\\", "");

        Map<String, String> map = new HashMap();
        map.put("token", Constants.LOGIN_ACCONT_TOKEN);
        map.put("cardno", cardno);
        // Appending a Double to "" sends its Java text form, so an input of "5" goes out as "5.0".
        map.put("refoundmoney", qty+"");
        String encode_Data = Base64Util.encodestr(JSON.toJSONString(map));

        Map<String, String> params = new HashMap();
        params.put("head", strHead);
        params.put("data", encode_Data);


        String strParams = JSON.toJSONString(params);

        strParams = strParams.replace("\\", "");
        strParams = strParams.replace("\"{", "{").replace("}\"", "}");

        if (strParams.length() == 0) {
            return false;
        }


        String msg = "请勿操作，正在查询...";
        // The reply comes back as arg2 2, and success there starts returnquery() automatically.
        int cmd = 2; //退款
        AccessNet.postdatatonet(this, handler, this.getDialogNet(msg), Constants.BASE_URL_POST2, cmd, strParams);
        return true;
    }


    public List<Goods> getList() {
        // Returns a new empty list on every call.
        List<Goods> list = new ArrayList<>();
        return list;
    }

    @Override
    public void onSubmit(View v) {
    }


    //点击事件
    private void setlistener() {
        btn_query.setOnClickListener(SaleActivity.this);
        btnSpread.setOnClickListener(SaleActivity.this);
        btn_readrfid.setOnClickListener(SaleActivity.this);
        btn_code.setOnClickListener(SaleActivity.this);
        btn_Return.setOnClickListener(SaleActivity.this);
    }

    //点击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query:
                //查询按钮
                search(etBarCode.getText().toString().trim());
                break;
            case R.id.btn_Return:
                //退款按钮
                returnticket(querycardno);
                break;
            case R.id.btn_code:
                //二维码摄像头
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The camera result returns through onActivityResult() with request code 1001.
                startActivityForResult(intent, 1001);
                break;

            case R.id.btn_readrfid:
                if (isrfid) {
                    etBarCode.setText("");
                    etRemark1.setText("");
                    // Clearing the flag and waiting 500 ms gives a previous SendOneCmdThread time
                    // to see false and leave its loop before the flag is set for the new thread;
                    // the wait blocks the UI thread.
                    readOneRfid = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    readOneRfid = true;
                    new SendOneCmdThread().start();
                }
                break;
            case R.id.btn_spread:
                //展开按钮
                if (isSee) {
                    //展开状态则收起
                    llHide.setVisibility(View.GONE);
                    btnSpread.setText(R.string.unfold);
                    isSee = false;
                } else {
                    //收起状态则展开
                    llHide.setVisibility(View.VISIBLE);
                    btnSpread.setText(getString(R.string.hand_up));
                    isSee = true;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // issacn comes from BaseActivity; scanning is paused only on devices where it is set.
        if (issacn)
            SPConstants.PauseScan(getBaseContext(), mScanEvent, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isrfid) {
            // The shared RFID connection is fetched again on each resume and pointed at this
            // handler, so read results come here while the activity is in front.
            a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
            a8RFIDConnect.setHander(handler);
            A8RFIDConnect.WritePowerstate('1');
        }
        if (issacn)
            SPConstants.resumeScan(getBaseContext(), mScanEvent, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (daoSession != null) {
            // Clears the DAO session cache when the activity is destroyed.
            daoSession.clear();
        }
        if (issacn)
            SPConstants.endScan(getBaseContext(), mScanEvent, handler);
        // Passing null removes every pending message and callback, so no queued reply reaches the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (issacn)
            SPConstants.endScan(getBaseContext(), mScanEvent, handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera scan returns here without starting a search.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                // Repackages the camera result as a SCAN_MSG_FLAG message, so it follows the same
                // path as a hardware scan, including the empty-code check.
                Bundle bundle = data.getExtras();
                Message msg = new Message();
                msg.what = Constants.SCAN_MSG_FLAG;
                msg.obj = bundle.getString("result");
                handler.sendMessage(msg);
                break;

            default:
                break;
        }
    }

    // 循环发送读卡指令，最多尝试 10 次
    private class SendOneCmdThread extends Thread {

        @Override
        public void run() {
            // Without a connection, which is only created in onResume() when isrfid is set, the
            // thread ends at once.
            if (a8RFIDConnect == null) {
                return;
            }
            boolean has = false;
            // time starts at 1 and is raised after each send; after the 10th send it reaches 11,
            // which is past 10, so the loop stops. With every send succeeding that is about 10 ×
            // 500 ms = 5 s.
            int time = 1;
            while (readOneRfid) {
                // A successful send waits 500 ms before the next one, an unsuccessful one 200 ms.
                has = a8RFIDConnect.SendCmd();
                try {
                    if (has) {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt also ends the loop, because the flag is cleared.
                    readOneRfid = false;
                }
                time++;
                if (time > 10) {
                    readOneRfid = false;
                }

            }
            super.run();
        }
    }

    private boolean readOneRfid = false;
    /**
     * Built during activity construction without a Looper argument, so it runs on the UI thread;
     * every branch touches views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String barcode = null;
            switch (msg.what) {
                case Constants.SCAN_MSG_FLAG:
                    barcode = msg.obj.toString();
                    // An empty code is dropped before the RFID loop is stopped or any field is
                    // changed.
                    if (barcode.length() == 0) {
                        return;
                    }
                    // Clearing the flag ends a running SendOneCmdThread once a code has arrived.
                    readOneRfid = false;
                    etRemark1.setText("");
                    etBarCode.setText(barcode);
                    search(barcode);
                    break;
                case 9900:
                    // The progress dialog is closed before the reply is dispatched by arg2, the
                    // cmd code of the request.
                    dialogNet.dismiss();
                    switch (msg.arg2) {
                        case 1:

                            String strResult = msg.obj.toString();
                            showShortToast("查询成功");
                            showdata(strResult);
                            break;
                        case 2:

                            String strSubmit = msg.obj.toString();
                            showShortToast("退款提交成功");
                            showdatareturn(strSubmit);

                            // Right after a refund is submitted, its status is queried with the
                            // stored card number and the refund id that showdatareturn() just
                            // saved.
                            returnquery(querycardno,queryrefoundid);

                            break;

                        case 3:

                            // The refund-query reply body is read but not shown; only the success
                            // text appears.
                            String strRefundQuery = msg.obj.toString();
                            showShortToast("退款成功");
                            etRemark1.setText("退款成功");
                            break;
                    }
                    // Drops any messages still queued, for example a scan that arrived while the
                    // request was running.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 9901:
                    dialogNet.dismiss();
                    // A failure with arg2 3 and arg1 1003 means the refund is still being paid.
                    // The query is sent again, so each such reply triggers one more query.
                    if (msg.arg2 == 3 && msg.arg1 == 1003) {
                        etRemark1.setText("还在支付中,请稍等...");
                        Toast.makeText(SaleActivity.this,
                                "还在支付中,请稍等...", Toast.LENGTH_LONG).show();
                        returnquery(querycardno,queryrefoundid);
                    } else {
                        // Any other failure shows the reply text both in the result field and in a
                        // long toast.
                        etRemark1.setText("操作失败" +
                                msg.obj.toString());
                        Toast.makeText(SaleActivity.this,
                                "操作失败：" +
                                        msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 9902:
                    // Closes the progress dialog and reports the error text; no request is sent
                    // again.
                    dialogNet.dismiss();
                    etRemark1.setText("操作出错");
                    Toast.makeText(SaleActivity.this,
                            "操作出错：" +
                                    msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 9989:
                    // Plays the application's error sound, then shows the tip in the result field
                    // and as a centered long toast.
                    BaseApplication.getInstance().songErr();
                    String strTip = msg.obj.toString();
                    etRemark1.setText(strTip);
                    Toast toast = Toast.makeText(getApplicationContext(),
                            strTip, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    try {
                        // Sleeping here blocks the UI thread for 2 seconds, so no other message or
                        // input is handled in that time.
                        Thread.sleep(2000);//延时2秒
                    } catch (Exception e) {
                    }

                    break;

            }
            super.handleMessage(msg);
        }
    };
}
