/*
 * Drives a ticket-pickup screen. A code that is typed, scanned or read from an ID card is sent to
 * the server as an order query. The returned order is shown as header text plus a list of
 * sub-items, and a confirm button sends an exchange request for that order, whose reply is then
 * printed. Both requests are built the same way, as a signed head and a Base64 data part merged
 * into one JSON body posted through AccessNet. A single Handler receives the network replies,
 * card-reader events and scanner events, so every UI update runs through it in order. The field
 * queryorderno links the query to the pickup, and printdatainfo links the pickup reply to
 * printing.
 */
package com.talvatra.zwsaleticket.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.ScanInfoAdapter;
import com.talvatra.zwsaleticket.adapter.TicketSubShowAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.MipcaActivityCapture;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.CodeUtils;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.Utils;
import com.talvatra.zwsaleticket.widget.CustomAlertDialog;
import com.talvatra.zwsaleticket.widget.CustomDatePickerDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 取票
 */
public class PickupFragment extends BillBaseFragment implements View.OnClickListener {
    private EditText etRemark1, etRemark4, etRemark5, etBarCode, et_qty;

    private LinearLayout llHide,ll_scan;
    private Button btn_query, btn_code, btn_Return, btn_printSetup, btn_search, btn_readrfid;
    RadioButton rbCombine, rbCard, rbCash;
    /**
     * Screen-level pickup flow; numeric states for the card reader (0, 1, 2) and scanner (0x0B)
     * arrive as Handler messages rather than direct calls.
     */
    private ScanEvent mScanEvent;
    private boolean isHistory = false;
    private SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
    private TextView tv_instorage, tv_outstorage, tv_time2, tv_time, tv_tips;
    private boolean isSee = true;
    protected DaoSession daoSession;
    private A8RFIDConnect a8RFIDConnect;
    /**
     * Order id from the last successful query; read by the btn_Return pickup and reset to empty
     * after a pickup succeeds, so each pickup needs a fresh query.
     */
    private String queryorderno = "";
    private ScanInfoAdapter adapter;
    private ListView lvInfo;
    private double pay_amount = 0;
    private int pay_idcount = 0;
    /**
     * Backing list shared with mAdapter; every change to it must be followed by
     * notifyDataSetChanged so the ListView does not show stale rows.
     */
    private ArrayList<JSONObject> mSubList = new ArrayList<>();
    private TicketSubShowAdapter mAdapter = null;
    /**
     * Raw JSON of the last pickup reply; printticket and printdata print this value no matter what
     * argument they are given.
     */
    private String printdatainfo = "";
    /**
     * Regenerated as a new UUID on every pickupticket call and sent with the exchange request.
     */
    private String operateid = "";
    private int nDataType = 2;

    /**
     * Lets other objects post card-reader or scanner messages to this fragment's Handler.
     */
    public Handler gethandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base class's onCreate reads from type
        // already sees 6.
        type = 6;
        super.onCreate(savedInstanceState);
        isSee = false;
        daoSession = baseApplication.getDaoSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_pickup, null);
            // 初始化UI
            iniView(view);
            // The adapter must exist before clear() runs below, because clear() calls
            // mAdapter.notifyDataSetChanged and would throw on a null adapter.
            mAdapter = new TicketSubShowAdapter(getActivity(), mSubList, 3);
            lvInfo.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // Runs after iniView, since clear() writes to the EditText fields that iniView looks
            // up.
            clear();
            setListener();

            showinfo(Constants.bt_address);
        } catch (Exception e) {
            // On any failure the exception is only logged, and the method may return a null or
            // partly set-up view.
            LogFileUtils.writeLogFile(e);
        }

        return view;
    }

    @Override
    public void iniView(View view) {
        etBarCode = (EditText) view.findViewById(R.id.etBarCode);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        etRemark1 = (EditText) view.findViewById(R.id.et_remark1);
        etRemark4 = (EditText) view.findViewById(R.id.et_remark4);
        etRemark5 = (EditText) view.findViewById(R.id.et_remark5);
        et_qty = (EditText) view.findViewById(R.id.et_qty);
        lvInfo = (ListView) view.findViewById(R.id.lv_info);
        btn_query = (Button) view.findViewById(R.id.btn_query);
        btn_code = (Button) view.findViewById(R.id.btn_code);
        btn_Return = (Button) view.findViewById(R.id.btn_Return);
        btn_printSetup = (Button) view.findViewById(R.id.btn_printSetup);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_readrfid = (Button) view.findViewById(R.id.btn_readrfid);
        // The RFID button is shown only when the inherited isrfid flag is set; otherwise it is
        // removed from the layout entirely.
        btn_readrfid.setVisibility(isrfid ? View.VISIBLE : View.GONE);
        llHide = (LinearLayout) view.findViewById(R.id.ll_hide);
        ll_scan = (LinearLayout) view.findViewById(R.id.ll_scan);
        rbCombine = (RadioButton) view.findViewById(R.id.rbCombine);
        rbCard = (RadioButton) view.findViewById(R.id.rbCard);
        rbCash = (RadioButton) view.findViewById(R.id.rbCash);
        tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

    }


    public void printticket(String querydatainfo) {
        // The argument is replaced by the stored pickup reply, so callers control only when
        // printing happens, not what is printed.
        querydatainfo = printdatainfo;
        if (querydatainfo.length() == 0) {
            Toast mToast = Toast.makeText(getActivity(), "无打印内容", Toast.LENGTH_SHORT);
            mToast.show();
            return;
        }
        // With IS_SUMV2 the reply is printed directly; otherwise the saved Bluetooth address is
        // reloaded from preferences into Constants.bt_address and a connection is attempted.
        if (Constants.IS_SUMV2) {
            printdata(querydatainfo);
        } else {
            etRemark1.setText(getResources().getString(R.string.openingbluedevice));
            Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");

            // 连接设备
            if (Constants.bt_address.length() > 0) {
                BluetoothUtil.tryConnect(getActivity());
            } else {
                // An empty saved address means no printer was ever paired, so only a "not
                // connected" message is shown.
                etRemark1.setText(getResources().getString(R.string.noconnect));
            }
        }
    }

    // 打印机连接信息
    @Override
    public void showinfo(String info) {
        etRemark1.setText(info);
    }


    // 清空
    public void clearinfo() {
        // Rebuilds the order summary as the same nine labels that showdata fills, but with empty
        // values, so the layout of the text area does not jump between states.
        StringBuffer strRec = new StringBuffer();
        strRec.append("订单号:" + "\n");
        strRec.append("购票渠道:" + "\n");
        strRec.append("支付金额:" + "\n");
        strRec.append("购票总数量:" + "\n");
        strRec.append("联 系 人:" + "\n");
        strRec.append("手机号码:" + "\n");
        strRec.append("售票时间:" + "\n");
        strRec.append("有效期开始:" + "\n");
        strRec.append("有效期结束:" + "\n");
        etRemark4.setText(strRec.toString());
    }

    // 清空
    public void clear() {
        etRemark1.setText("");
        pay_amount = 0;
        pay_idcount = 0;

        // Resets the shown amount together with the pay_amount and pay_idcount totals.
        et_qty.setText("0.00");
        etRemark4.setText("");
        // etRemark4 is blanked and then refilled with the empty label template.
        clearinfo();
        mSubList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /********************************************* A8 rfid 使用 ***************************************************/
    public void beginRead() {
        // Message 0 tells the Handler to show the "reading card, don't move it" tip; the Handler
        // does the UI work so this can be called from a reader callback.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = null;
        handler.sendMessage(msg);
    }

    public void finishRead(String cardcode) {
        Message msg = Message.obtain();
        // cardcode must not be null, since equals is called on it. An empty code means the read
        // failed (message 2); anything else is an ID number to search for (message 1).
        if (cardcode.equals("")) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        msg.obj = cardcode;
        handler.sendMessage(msg);
    }

    /********************************************* a8 rfid end **********************************************/
    public void showdata(String querydatainfo) {
        try {
            // Wipes the previous order first, so a reply that fails to parse leaves an empty
            // screen rather than a mix of old and new data.
            clear();
            JSONObject json = JSONObject.parseObject(querydatainfo);
            etRemark1.setText("查询成功");
            StringBuffer strRec = new StringBuffer();
            etRemark4.setText("");
            // Saved for the later pickup request; the scan area is revealed only when the reply
            // actually carries an order id.
            queryorderno = json.getString("orderid");
            if (!TextUtils.isEmpty(queryorderno)) {
                ll_scan.setVisibility(View.VISIBLE);
            }
            strRec.append("订单号:" + json.getString("orderid") + "\n");
            strRec.append("购票渠道:" + json.getString("SocialName") + "\n");
            strRec.append("支付金额:" + json.getString("paymoney") + "\n");
            strRec.append("购票总数量:" + json.getString("totalnum") + "\n");
            strRec.append("联 系 人:" + json.getString("peoplenm") + "\n");
            strRec.append("手机号码:" + json.getString("phone") + "\n");
            strRec.append("售票时间:" + json.getString("pdate") + "\n");
            strRec.append("有效期开始:" + json.getString("bdate") + "\n");
            strRec.append("有效期结束:" + json.getString("edate") + "\n");
            etRemark4.setText(strRec.toString());
            // The splist field holds a JSON array in string form. Each element is cast to
            // JSONObject and added to the shared list, so a non-object element throws and lands in
            // the catch.
            JSONArray datajay = JSONObject.parseArray(json.getString("splist"));
            mSubList.clear();
            for (int i = 0; i < datajay.size(); i++) {
                JSONObject json_subdata = (JSONObject) datajay.get(i);
                mSubList.add(json_subdata);
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }

    }

    public void showdataticket(String querydatainfo, String describe) {
        try {
            JSONObject json = JSONObject.parseObject(querydatainfo);
            etRemark1.setText(json.getString("describe"));
            // The status line ends up showing the describe value passed in from the reply
            // message's Bundle, after the describe field from the JSON body.
            etRemark1.setText("取票成功:" + describe);
            // Stored before printing so that printticket, which reads only this field, sees the
            // new reply.
            printdatainfo = querydatainfo;
            String repeatHX = json.getString("repeatHX");
            // Any repeatHX value other than "1", including a missing one, prints at once. For "1"
            // (a repeat redemption) the user chooses between printing and only recording that
            // nothing was printed.
            if (repeatHX == null || !repeatHX.equals("1")) {
                printticket(printdatainfo);
            } else {
                CustomAlertDialog.showRemindDialog(getActivity(), "打印询问", "此次核销是重复核销，请问需要打印吗？", new CustomAlertDialog.IAlertDialogListener() {
                    @Override
                    public void onSure() {
                        printticket(printdatainfo);
                    }
                }, new CustomAlertDialog.IAlertDialogListener() {
                    @Override
                    public void onSure() {
                        showinfo("重复核销成功，未打印");
                    }
                });
            }
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }

    }

    public boolean search(String code, String type) {
        // Returns false without sending when the device reports no network; otherwise it returns
        // true once the request is handed to AccessNet.
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            RequestHead requestHead = new RequestHead();
            requestHead.setPartnerId("-1");
            requestHead.setKey("PARTNER_KEY_PLACEHOLDER");
            requestHead.setSign("");
            requestHead.setDeviceno(sp.get("SP_DEVICEID", ""));
            requestHead.setTargetname("doGetOrder");
            // Nonce is the long date string followed by a random number. Math.random()*900+100
            // truncated gives 100 to 999, so three digits are always appended, for example the
            // date string followed by "457".
            String timeStr = DateUtil.getLongDate();
            int randomNumber = (int) (Math.random() * (1000 - 100) + 100);
            String randomStr = Integer.toString(randomNumber);
            timeStr = timeStr + randomStr;
            requestHead.setNoncestr(timeStr);
            // Sign is the MD5 of partnerId, the key literal, '#', the nonce and '#', i.e. "-1" +
            // key + "#" + nonce + "#". The server must rebuild the same string with the same nonce
            // to check it.
            String sign = MD5Util.getMD5Str(requestHead.getPartnerId() + "PARTNER_KEY_PLACEHOLDER" + "#" + timeStr + "#");
            requestHead.setSign(sign);
            String requestHeadinfo = JSON.toJSONString(requestHead);
            // Backslashes are stripped so the head JSON can later be embedded inside another JSON
            // string without escape characters.
            requestHeadinfo = requestHeadinfo.replace("\\", "");

            Map<String, String> dataInfo = new HashMap<>();
            dataInfo.put("token", Constants.LOGIN_ACCONT_TOKEN);
            // Exactly one of yzcode or idno carries the code and the other is sent empty; the
            // "身份证" type picks the ID-number field.
            if (type.equals("身份证")) {
                dataInfo.put("yzcode", "");
                dataInfo.put("idno", code);
            } else {
                dataInfo.put("yzcode", code);
                dataInfo.put("idno", "");
            }
            // The data part travels as Base64 of its JSON rather than as nested JSON.
            String dataInfoBase = Base64Util.encodestr(JSON.toJSONString(dataInfo));

            Map<String, String> signInfo = new HashMap<>();
            signInfo.put("head", requestHeadinfo);
            signInfo.put("data", dataInfoBase);
            // The head is still a JSON string here, so the outer JSON quotes it, giving
            // {"head":"{\"a\":1}",...}. Removing backslashes and then the quotes next to its
            // braces turns that into {"head":{"a":1},...}, a nested object.
            requestHeadinfo = JSON.toJSONString(signInfo);
            requestHeadinfo = requestHeadinfo.replace("\\", "");
            requestHeadinfo = requestHeadinfo.replace("\"{", "{");
            requestHeadinfo = requestHeadinfo.replace("}\"", "}");
            if (requestHeadinfo.length() == 0) {
                return false;
            }
            // Request code 1 matches the arg2 case 1 in the Handler's 9900 branch, which routes
            // the reply to showdata.
            AccessNet.postdatatonet(getActivity(), handler, getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 1, requestHeadinfo);
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);

        }
        return true;
    }

    public boolean pickupticket(String queryorderno) {
        // An empty order id means no successful query has happened since the last pickup, so the
        // request is refused before the network is checked.
        if (TextUtils.isEmpty(queryorderno)) {
            Toast.makeText(getActivity(), "售票单不能为空,请重新读取订单信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！2", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            // A fresh id per attempt, so two presses produce two distinct operateid values.
            operateid = UUID.randomUUID().toString();
            RequestHead requestHead = new RequestHead();
            requestHead.setPartnerId("-1");
            requestHead.setKey("PARTNER_KEY_PLACEHOLDER");
            requestHead.setSign("");
            requestHead.setDeviceno(sp.get("SP_DEVICEID", ""));
            requestHead.setTargetname("doOrderExchange");
            String timeStr = DateUtil.getLongDate();
            int randomNumber = (int) (Math.random() * (1000 - 100) + 100);
            String randomStr = Integer.toString(randomNumber);
            timeStr = timeStr + randomStr;
            requestHead.setNoncestr(timeStr);
            String sign = MD5Util.getMD5Str(requestHead.getPartnerId() + "PARTNER_KEY_PLACEHOLDER" + "#" + timeStr + "#");
            requestHead.setSign(sign);
            String requestHeadinfo = JSON.toJSONString(requestHead);
            requestHeadinfo = requestHeadinfo.replace("\\", "");

            Map<String, String> dataInfo = new HashMap<>();
            dataInfo.put("token", Constants.LOGIN_ACCONT_TOKEN);
            dataInfo.put("orderid", queryorderno);
            dataInfo.put("operateid", operateid);
            String dataInfoBase = Base64Util.encodestr(JSON.toJSONString(dataInfo));

            Map<String, String> signInfo = new HashMap<>();
            signInfo.put("head", requestHeadinfo);
            signInfo.put("data", dataInfoBase);
            requestHeadinfo = JSON.toJSONString(signInfo);
            requestHeadinfo = requestHeadinfo.replace("\\", "");
            requestHeadinfo = requestHeadinfo.replace("\"{", "{");
            requestHeadinfo = requestHeadinfo.replace("}\"", "}");
            if (requestHeadinfo.length() == 0) {
                return false;
            }
            // Request code 2 routes the reply to the Handler's arg2 case 2, which announces
            // success and calls showdataticket.
            AccessNet.postdatatonet(getActivity(), handler, getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 2, requestHeadinfo);
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);

        }
        return true;
    }

    private void createTwoCode(String data) {
        Bitmap bitmap = null;
        // Cleared first, so a failed generation leaves the field null instead of holding an
        // earlier code.
        this.bitmap = null;
        try {
            // 将字符串转码成ISO-8859-1格式
            data = new String(data.getBytes("utf-8"), "ISO-8859-1");
            bitmap = CodeUtils.CreateTwoDCode(data);
            bitmap = CodeUtils.compressPic(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            this.bitmap = bitmap;

        } else {
            // Reached both when an exception was caught above and when the generator returned
            // null.
            Toast.makeText(getActivity(), "qr code generated failure", Toast.LENGTH_SHORT).show();
        }
    }

    // 打印
    @Override
    public void printdata(String querydatainfo) {
        try {
            querydatainfo = printdatainfo;
            // Prints the stored pickup reply, then clear() wipes the order display, so after
            // printing the screen is ready for the next code.
            baseApplication.printdata(querydatainfo);
            clear();
            etRemark1.setText("打印完成");
            showShortToast("打印完成");
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }

    }

    /**
     * Registers only the query, RFID, scan and pickup buttons here, on top of whatever the base
     * class registers.
     */
    protected void setListener() {
        super.setListener();
        btn_query.setOnClickListener(this);
        btn_readrfid.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_Return.setOnClickListener(this);

    }

    // 点击事件
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_search:
            case R.id.tv_time:
                Calendar cCalendar = Calendar.getInstance();
                new CustomDatePickerDialog(getActivity(), 0, new CustomDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String day;
                        String mon = "";
                        // Pads the day to two digits: 5 becomes "05", 12 stays "12".
                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        } else {
                            day = "" + dayOfMonth;
                        }
                        // monthOfYear is zero-based, so 8 (September) becomes "09" and 9 (October)
                        // becomes "10"; the date is written as year-MM-dd.
                        if (monthOfYear < 9) {
                            mon = "0" + (monthOfYear + 1);
                        } else {
                            mon = "" + (monthOfYear + 1);
                        }
                        tv_time.setText(year + "-" + mon + "-" + day);

                    }
                }, cCalendar.get(Calendar.YEAR), cCalendar.get(Calendar.MONTH),
                        cCalendar.get(Calendar.DAY_OF_MONTH), true).show();

                break;
            case R.id.btn_query:
                Utils.hideSoftInput(getActivity());
                String barcode = etBarCode.getText().toString();
                if (TextUtils.isEmpty(barcode)) {
                    Toast.makeText(getActivity(), "请扫描或者输入取票码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exactly 18 characters is taken as an ID card number and sent as idno; any other
                // length is sent as a pickup code (yzcode). For example, a 12-character code goes
                // out as yzcode.
                if (etBarCode.getText().toString().length() == 18) {
                    search(etBarCode.getText().toString(), "身份证");
                } else {
                    search(etBarCode.getText().toString(), "条码");
                }

                break;
            case R.id.btn_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Opens the camera scanner with request code 1001; its result is not handled in
                // this method.
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_readrfid:
                break;
            case R.id.btn_Return:
                // ClickCount 0 means no pickup call is under way; it is raised around the
                // pickupticket call and set back to 0 afterwards.
                if (ClickCount == 0) {
                    ClickCount++;
                    pickupticket(queryorderno);
                    ClickCount = 0;
                }

                break;

        }
    }

    private Bitmap bitmap = null;
    /**
     * Created with the no-argument constructor, so it processes messages on the thread that built
     * the fragment. Message codes: 0 to 2 card reader, 0x0B scanner, 9900/9901/9902 network
     * success, failure and error, 9989 error prompt.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x00:
                    tv_tips.setText("正在读取证件信息，请勿移走卡片！！！");
                    tv_tips.setVisibility(View.VISIBLE);
                    break;

                case 0x01:
                    tv_tips.setVisibility(View.GONE);
                    String idnb = msg.obj.toString();
                    // An empty ID number returns without calling super.handleMessage, unlike the
                    // other branches.
                    if (idnb.length() == 0) {
                        return;
                    } else {
                        etRemark1.setText("");
                        etBarCode.setText(idnb);
                        // Card reads always search by ID number, whatever the length of the value
                        // read.
                        search(idnb, "身份证");
                    }


                    break;
                case 0x02:
                    tv_tips.setText("读取证件信息失败...\n 请移走卡片重新读卡");
                    tv_tips.setVisibility(View.VISIBLE);
                    break;
                case 0x0B: // 扫码
                    String barcode = msg.obj.toString();
                    // Scanned codes always search as a pickup code, without the 18-character ID
                    // check that the query button applies.
                    if (barcode.length() == 0) {
                        return;
                    }
                    etRemark1.setText("");
                    etBarCode.setText(barcode);
                    search(barcode, "条码");
                    break;
                case 9900:
                    // Every network outcome dismisses the progress dialog first, since
                    // getDialogNet showed it when the request started.
                    dialogNet.dismiss();
                    switch (msg.arg2) {
                        case 1:
                            String querydatainfo = msg.obj.toString();
                            showShortToast("查询成功");
                            showdata(querydatainfo);
                            break;
                        case 2:
                            BaseApplication.getInstance().playbytts("取票成功");
                            String submitdatainfo = msg.obj.toString();
                            showShortToast("取票成功");
                            String describe = msg.getData().getString("describe");
                            showdataticket(submitdatainfo, describe);
                            // After a successful pickup the input and the stored order id are
                            // cleared, so pressing the pickup button again is refused until a new
                            // query succeeds.
                            etBarCode.setText("");
                            queryorderno = "";
                            break;
                    }
                    // Drops every message still queued on this Handler, including any scanner or
                    // card events that arrived during the request.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 9901:
                    dialogNet.dismiss();
                    // msg.obj must not be null here or in 9902, since toString is called on it.
                    etRemark1.setText("操作失败" + msg.obj.toString());
                    Toast.makeText(getActivity(), "操作失败：" + msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 9902:
                    dialogNet.dismiss();
                    etRemark1.setText("操作出错");
                    Toast.makeText(getActivity(), "操作出错：" + msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 9989: // 提示错误
                    BaseApplication.getInstance().songErr();
                    String errortext = msg.obj.toString();
                    etRemark1.setText(errortext);
                    Toast toast = Toast.makeText(getActivity(), errortext,
                            Toast.LENGTH_LONG);
                    // Centered with a 10 px horizontal and 150 px vertical offset so the error
                    // stands out from ordinary short toasts.
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    try {
                        // Holds the Handler's thread for two seconds after the error prompt, so no
                        // further queued message is processed until the pause ends.
                        Thread.currentThread().sleep(2000);
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    // 扫码头、RFID 与摄像头的结果经 commHandler 送到这里
    @Override
    protected void handleMessage_11(String code) {
        // Forwards any scanned or read code as message 0x0B, so it is handled on the Handler's
        // thread like the other events.
        handler.obtainMessage(0x0B, code).sendToTarget();
    }

    /**
     * Zero when no pickup call is in progress.
     */
    private int ClickCount = 0;
}
