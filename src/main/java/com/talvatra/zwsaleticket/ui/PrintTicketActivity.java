/*
 * Looks up ticket orders for reprinting and prints them, either through the built-in printer path
 * or over Bluetooth. A query code comes from the text field, a hardware scanner, a camera capture
 * screen or an RFID poll thread, and search() turns it into a signed, Base64-wrapped POST. Every
 * asynchronous result, whether network reply, scan or device message, comes back through the
 * single handler on the main thread. The handler fills mTicketList for the adapter or triggers
 * printing. querydatainfo is the shared print text: clear() empties it, a result from a child
 * screen sets it, and startPrint() or the handler's 90001 branch prints it.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.TicketBillAdapter;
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
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.CodeUtils;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.Utils;
import com.talvatra.zwsaleticket.widget.CustomDatePicker2Dialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印门票
 */

public class PrintTicketActivity extends BaseActivity implements View.OnClickListener {
    private EditText etBarCode;
    private EditText etRemark1;
    private EditText etRemark4;
    private EditText etRemark5;
    private EditText et_qty;
    private TextView tv_time;
    private TextView tv_time2;
    private Button btnSpread;
    private Button btn_code;
    private Button btn_Return;
    private Button btn_query;
    private Button btn_readrfid;
    private Button btn_printHistory;
    private Button btn_selectall;
    private Button btn_clearall;
    private ListView lvInfo;
    private LinearLayout llHide;
    private LinearLayout llRoot;
    private LinearLayout ll_scan;
    private ImageView code_img;
    /**
     * Tracks whether llHide is shown; btn_spread flips it together with the button label.
     */
    private boolean isSee = true;
    private List<ticket_scaninfo> mList = new ArrayList<>();
    private ticket_scaninfo scaninfo = new ticket_scaninfo();
    private ticket_scaninfoDao scaninfoDao;
    private ScanEvent mScanEvent;
    private String querycardno = "";
    private String querycardstatus;
    private String queryrefoundid = "";
    private String refoundmoney = "0.01";
    /**
     * Text to print; startPrint() refuses to print while this is empty.
     */
    private String querydatainfo=  "";
    protected DaoSession daoSession;
    private SharedPreferencesUtil sp;
    private CheckBox ck_thisMichine;
    /**
     * Same list instance the adapter holds, so showdata() must mutate it in place and then notify,
     * not replace it.
     */
    private  List<JSONObject> mTicketList = new ArrayList<>();
    private TicketBillAdapter mAdapter= null;
    BaseApplication baseApplication;

    /**
     * The current Bluetooth address is appended to every message shown in etRemark1, so
     * showinfo("") leaves just the address; the toast appears only for non-empty text.
     */
    private void showinfo(String infostring) {
        String showstring = infostring + Constants.bt_address;
        etRemark1.setText(showstring);
        if (infostring.length()>0){
            Toast.makeText(getActivity(),infostring,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network replies, scanner codes and device messages all arrive here keyed by msg.what, so
     * every branch runs on the main thread and can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String str = null;
            switch (msg.what) {
                case 9900:
                    dialogNet.dismiss();
                    // Only arg2 == 1 is treated as a reply carrying order JSON; any other value
                    // just closes the dialog.
                    if (msg.arg2 == 1) {
                        str = msg.obj.toString();
                        showShortToast("查询成功");
                       showdata(str);
                    }
                    // Drops every queued message and callback on this handler, including any scan
                    // result that arrived while the query was running.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 9901:
                    dialogNet.dismiss();
                    etRemark1.setText("操作失败" + msg.obj.toString());
                    Toast.makeText(PrintTicketActivity.this, "操作失败：" + msg.obj.toString(), Toast.LENGTH_LONG)
                            .show();
                    break;
                case 9902:
                    dialogNet.dismiss();
                    etRemark1.setText("操作出错");
                    Toast.makeText(PrintTicketActivity.this, "操作出错：" + msg.obj.toString(), Toast.LENGTH_LONG)
                            .show();
                    break;
                // Plays the application's error sound and shows the text in a long toast shifted
                // from centre.
                case 9989: {
                    BaseApplication.getInstance().songErr();
                    String errstring = msg.obj.toString();
                    etRemark1.setText(errstring);
                    Toast toast = Toast.makeText(getActivity(), errstring, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    break;
                }
                // Shows the text, remembers the Bluetooth address unless on the SUMV2 path, then
                // prints querydatainfo; this is where Bluetooth-path printing actually happens.
                case 90001:
                    showinfo(msg.obj.toString());
                    if (!Constants.IS_SUMV2) {
                        BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
                    }
                    printdata(querydatainfo);
                    break;
                case 90002:
                    showinfo(msg.obj.toString());
                    break;
                case 90003:
                    msg.obj.toString();
                    break;
                // Hardware scans and camera results both land here; empty codes are ignored.
                case Constants.SCAN_MSG_FLAG:
                    final String code = msg.obj.toString();
                    if (code.length()==0) return;
                    // Clearing the flag ends any running RFID poll loop once a code has been read.
                    readOneRfid = false;
                    etRemark1.setText("");
                    etBarCode.setText(code);
                    search(code);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Bitmap bitmap = null;
    private boolean readOneRfid=false;
    /**
     * Polls the RFID reader while readOneRfid stays true, pausing 500 ms after a send that returns
     * true and 200 ms otherwise. n starts at 1 and the flag is cleared once n exceeds 10, so a
     * poll ends after at most ten sends, about five seconds in the worst case. An interrupt also
     * ends the loop.
     */
    private class sendOneCmdThread extends Thread {

        public void run() {
            // a8RFIDConnect is only set when RFID is enabled and the device is not SUNMI, so the
            // thread exits at once otherwise.
            if (a8RFIDConnect==null){
                return ;
            }
            int n = 1;
            while (readOneRfid) {
                boolean btag = a8RFIDConnect.SendCmd();
                try{
                    if (btag) {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    readOneRfid = false;
                }
                n++;
                if (n>10){
                    readOneRfid = false;
                }
            }
            super.run();
        }
    }

    private A8RFIDConnect a8RFIDConnect;

    /**
     * initView() must run before the adapter, listeners and clear(), because all of them touch
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printticket);
        setTitleText("打印门票");
        baseApplication = BaseApplication.getInstance();
        daoSession = baseApplication.getDaoSession();
        scaninfoDao = daoSession.getTicket_scaninfoDao();
        sp = baseApplication.getSpUtil();
        // Scanner results are delivered to handler under SCAN_MSG_FLAG, the same path the camera
        // result uses.
        mScanEvent = new ScanEvent(PrintTicketActivity.this, handler, Constants.SCAN_MSG_FLAG);
        setConnectTask();
        initView();
        // The adapter is built over mTicketList, which is still empty here; showdata() fills it
        // later.
        mAdapter = new TicketBillAdapter(getActivity(), mTicketList, 0, null);
        lvInfo.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        setlistener();
        if (isrfid) {
            if (!Constants.IS_SUNMi) {
                a8RFIDConnect = A8RFIDConnect.getInstance(getActivity());
                a8RFIDConnect.setHander(handler);
            }
        }
        if (issacn) {
            SPConstants.beginScan(getBaseContext(), mScanEvent, handler);
        }
        clear();
        setSubmit("打印配置");
        setSubmit2("");
        setSubmit("");
        // Default time window covering the whole day; search() sends these as the begin and end
        // times.
        tv_time.setText("00:00");
        tv_time2.setText("23:59");
    }

    /**
     * 初始化view
     */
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
        btn_selectall = (Button) findViewById(R.id.btn_selectall);
        btn_clearall = (Button) findViewById(R.id.btn_clearall);
        if (isrfid) {
            btn_readrfid.setVisibility(View.VISIBLE);
        } else {
            btn_readrfid.setVisibility(View.GONE);
        }
        llHide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        btn_printHistory = (Button) findViewById(R.id.btn_printHistory);
        code_img = (ImageView) findViewById(R.id.code_img);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        ck_thisMichine = (CheckBox) findViewById(R.id.ck_thisMichine);
        // Kept checked and hidden, so search() always sends onlylocal = 1.
        ck_thisMichine.setChecked(true);
        ck_thisMichine.setVisibility(View.GONE);
        // The two bottom views open the same pickers as the start and end time labels.
        findViewById(R.id.bottom2).setOnClickListener(this);
        findViewById(R.id.bottom).setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_time2.setOnClickListener(this);
    }

    /**
     * Resets the result fields and empties querydatainfo, so nothing can be printed until a new
     * print text arrives. It also puts the label template into etRemark4 and hides the return,
     * select-all and clear-all buttons.
     */
    public void clear() {
        etRemark1.setText("");
        etRemark4.setText("");
        etRemark5.setText("");
        querydatainfo="";
        StringBuffer sb = new StringBuffer();
        sb.append("订单号:" + "\n");
        sb.append("支付金额:" + "\n");
        sb.append("购票总数量:" + "\n");
        sb.append("收银单号:");
        etRemark4.setText(sb.toString());
        btn_Return.setVisibility(View.INVISIBLE);
        btn_selectall.setVisibility(View.INVISIBLE);
        btn_clearall.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores a new scan record built from the trimmed barcode and the current result text, with
     * data type 0.
     */
    private void save() {
        String cardon = etBarCode.getText().toString().trim();
        String time = TimeEvent.getTime();
        scaninfo = new ticket_scaninfo();
        scaninfo.set_scaninfo(0, cardon, "查询检票信息", etRemark1.getText().toString(), time, "", Constants.MACHINE_IMME);
        scaninfoDao.insert(scaninfo);
    }

    /**
     * Only fills the scaninfo field; nothing is inserted into the DAO here.
     */
    private void set_scaninfo(int datatype, String cardon, String action, String result, String optime, String memo) {
        scaninfo = new ticket_scaninfo();
        scaninfo.setDataType(datatype);
        scaninfo.setCardno(cardon);
        scaninfo.setAction(action);
        scaninfo.setResult(result);
        scaninfo.setOptime(optime);
        scaninfo.setMachine(Constants.MACHINE_IMME);
        scaninfo.setMemo(memo);
    }
    /**
     * Clears the bitmap field first, so a failed encoding leaves it null and shows a toast
     * instead.
     */
    private void createTwoCode(String loginnum) {
        Bitmap bitmap = null;
        this.bitmap = null;
        try {
            // Re-reads the UTF-8 bytes as ISO-8859-1 so each byte becomes exactly one char for the
            // QR encoder.
            String strcodestring = new String(loginnum.getBytes("utf-8"), "ISO-8859-1");
            bitmap = CodeUtils.CreateTwoDCode(strcodestring);
            bitmap = CodeUtils.compressPic(bitmap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            this.bitmap = bitmap;
        } else {
            Toast.makeText(PrintTicketActivity.this, "qr code generated failure", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 打印数据
     */
    public void printdata(String datastring) {
        baseApplication.printdata(datastring);
        etRemark1.setText("打印完成");
        showShortToast("打印完成");
    }
    /**
     * Expects a reply such as {"ordercount":2,"orderlst":[{...},{...}]}, which shows "查询成功:2" and
     * two rows. clear() runs first, so querydatainfo is emptied on every new result.
     */
    public void showdata(String datastring) {
        clear();
        JSONObject dataJson = JSONObject.parseObject(datastring);
        etRemark1.setText("查询成功:" + dataJson.getString("ordercount"));
        JSONArray orderList = JSONObject.parseArray(dataJson.getString("orderlst"));
        mTicketList.clear();
        for (int i = 0; i < orderList.size(); i++) {
           // Each array element is cast straight to JSONObject, so orderlst must hold objects.
           JSONObject order =  (JSONObject)orderList.get(i);
            mTicketList.add(order);
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 联网查询
     */
    public boolean search(String querycode) {
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }
        String postJsonStr = "";
        RequestHead requestHead = new RequestHead();
        String partnerId = "-1";
        String key = "123456";
        String sign = "";
        requestHead.setPartnerId(partnerId);
        requestHead.setKey(key);
        requestHead.setSign(sign);
        String deviceno = sp.get("SP_DEVICEID", "");
        requestHead.setDeviceno(deviceno);
        String targetname = "doGetTicketRePrint";
            requestHead.setTargetname(targetname);
            // Math.random() is in [0,1), so this gives 100..999 and the nonce always ends in three
            // digits after the date string.
            int random = (int) (Math.random() * 900.0 + 100.0);
            String noncestr = DateUtil.getLongDate() + Integer.toString(random);
            requestHead.setNoncestr(noncestr);
            // The sign is the MD5 of partner id, key, '#', nonce and '#' concatenated in that
            // order.
            sign = MD5Util.getMD5Str(partnerId + key + "#" + noncestr + "#");
            requestHead.setSign(sign);
        String head = JSON.toJSONString(requestHead)
                .replace("\\", "");

        Map<String, Object> requestmap = new HashMap<String, Object>();
        requestmap.put("token", Constants.LOGIN_ACCONT_TOKEN);
        requestmap.put("querycode", querycode);
        requestmap.put("onlylocal", ck_thisMichine.isChecked()?1:0);
        // Builds each bound from today's date and the HH:mm label plus ":00"; for example "23:59"
        // becomes "<today> 23:59:59"-style text, here "<today> 23:59:00".
        String today = TimeEvent.getDate2();
        String bdatime = today + " "+tv_time.getText().toString()+":00";
        String edatime = today + " "+tv_time2.getText().toString()+":00";
        requestmap.put("bdatetime", bdatime);
        requestmap.put("edatetime", edatime);
        String requestdata = JSON.toJSONString(requestmap);
        // The query fields travel as Base64 of their JSON, so the data value contains no braces or
        // quotes for the later replacements to touch.
        String data = Base64Util.encodestr(requestdata);
        Map<String, Object> postmap = new HashMap<String, Object>();
        postmap.put("head", head);
        postmap.put("data", data);
        // Serialising head, which is already a JSON string, quotes and escapes it. Removing the
        // backslashes and the quote around the braces embeds it as an object:
        // {"head":"{\"partnerId\":..}"} becomes {"head":{"partnerId":..}}.
        postJsonStr = JSON.toJSONString(postmap).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
        if (postJsonStr.length() == 0) return false;

        // Shows a blocking dialog while posting; the handler's 9900/9901/9902 branches dismiss it.
        AccessNet.postdatatonet(PrintTicketActivity.this, handler, getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 1, postJsonStr);
        return true;
    }

    @Override
    public void onSubmit(View v) {
        startActivityForResult(new Intent(getActivity(), PrintSettingActivity.class), 5555);
    }
    @Override
    public void onSubmit2(View v) {
        Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
        startActivityForResult(serverIntent, BluetoothUtil.REQUEST_CONNECT_DEVICE);
    }

    /**
     * 获取数据结构
     */
    public List<Goods> getList() {
        List<Goods> list = new ArrayList<>();
        return list;
    }

    private void setlistener() {
        btn_query.setOnClickListener(this);
        btnSpread.setOnClickListener(this);
        btn_readrfid.setOnClickListener(this);

        btn_code.setOnClickListener(this);
        btn_Return.setOnClickListener(this);
        btn_printHistory.setOnClickListener(this);
        btn_selectall.setOnClickListener(this);
        btn_clearall.setOnClickListener(this);
        // A tapped row's order JSON is passed as "billstring" to PrintTicketCardnoActivity under
        // request 8001.
        lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject order  =  mTicketList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("billstring",JSONObject.toJSONString(order));
                gotoActivityForResult(PrintTicketCardnoActivity.class,bundle,8001);
            }
        });
    }

    /**
     * Seeds the picker from the target label's HH:mm and falls back to 0 for a missing or
     * non-numeric part, so "7:x" gives hour 7, minute 0. The date fields come from tv_time.
     */
    private void selecttime(final TextView timetext) {
        String starttime = tv_time.getText().toString();
        Date startdate = TimeEvent.transForDate(starttime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startdate);
        String[] parts = timetext.getText().toString().split(":");
        int shour = 0;
        if (parts.length > 0) {
            try {
                shour = Integer.parseInt(parts[0]);
            } catch (Exception e) {
                shour = 0;
            }
        }
        int smin = 0;
        if (parts.length > 1) {
            try {
                smin = Integer.parseInt(parts[1]);
            } catch (Exception e) {
                smin = 0;
            }
        }
        CustomDatePicker2Dialog datePickerDialog = new CustomDatePicker2Dialog(getActivity(), 0, new CustomDatePicker2Dialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int startyear, int startmonthOfYear, int startdayOfMonth, int hour, int minutes, int seconds) {
                // Zero-pads both parts, so hour 9 and minute 5 become "09:05".
                String timestring = hour < 10 ? "0" + hour : "" + hour;
                timestring += ":";
                timestring += minutes < 10 ? "0" + minutes : "" + minutes;
                timetext.setText(timestring);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 0, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                shour, smin, true);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Label and bottom view share one case through fall-through.
        switch (v.getId()) {
            case R.id.tv_time://起始时间
            case R.id.bottom:
            selecttime(tv_time);
            break;
            case R.id.tv_time2://结束时间
            case R.id.bottom2:
                selecttime(tv_time2);
                break;
            case R.id.btn_Return:
                startPrint();
                break;
            case R.id.btn_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_printHistory:
                printHistory();
                break;
            case R.id.btn_query:
                clear();
                Utils.hideSoftInput(getActivity());
                String barcode = etBarCode.getText().toString();
                search(barcode);
                break;
            // Clears the flag and waits 500 ms so a running poll loop, which sleeps at most 500 ms
            // between checks, can stop before a new thread starts.
            case R.id.btn_readrfid:
                if (isrfid) {
                    etBarCode.setText("");
                    etRemark1.setText("");
                    readOneRfid = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    readOneRfid = true;
                    new sendOneCmdThread().start();
                }
                break;
            case R.id.btn_spread:
                // Toggles llHide and keeps isSee and the button text in step.
                if (isSee) {
                    llHide.setVisibility(View.GONE);
                    btnSpread.setText(R.string.unfold);
                    isSee = false;
                } else {
                    llHide.setVisibility(View.VISIBLE);
                    btnSpread.setText(getString(R.string.hand_up));
                    isSee = true;
                }
                break;
        }
    }

    private void printHistory() {
    }

    /**
     * On the SUMV2 path it prints immediately. Otherwise it only loads the saved Bluetooth address
     * and starts a connection, and printing happens in the handler's 90001 branch. With no saved
     * address it shows a not-connected message.
     */
    private void startPrint() {
        if (querydatainfo.length()==0){
            Toast.makeText(getActivity(),"无打印内容",Toast.LENGTH_SHORT).show();
            return ;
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scanning pauses while the screen is not in front and resumes in onResume().
     */
    @Override
    public void onPause() {
        super.onPause();

        if (issacn) {
            SPConstants.PauseScan(getBaseContext(), mScanEvent, handler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reacquires the RFID instance and rebinds the handler on every resume, then powers up the
        // antenna.
        if (isrfid) {
            if (!Constants.IS_SUNMi) {
                a8RFIDConnect = A8RFIDConnect.getInstance(getActivity());
                a8RFIDConnect.setHander(handler);
                // 上电天线
                A8RFIDConnect.WritePowerstate('1');
            }
        }
        if (issacn) {
            SPConstants.resumeScan(getBaseContext(), mScanEvent, handler);
        }
    }

    /**
     * Scanning is ended here and again in onDestroy(), which covers both stop and destroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (issacn) {
            SPConstants.endScan(getBaseContext(), mScanEvent, handler);
        }
    }

    /**
     * Clears the DAO session and removes pending handler messages, so no late result reaches the
     * views of a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (daoSession != null) {
            daoSession.clear();
        }
        if (issacn) {
            SPConstants.endScan(getBaseContext(), mScanEvent, handler);
        }
        handler.removeCallbacksAndMessages(null);
        if (Constants.IS_SUMV2) {
            AidlUtil.getInstance().disconnectPrinterService(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-OK result returns early, so the branches below only see successful results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Takes the print text returned by a child screen and prints it straight away.
            case 5001:
                querydatainfo = data.getExtras().getString("querydatainfo");
                startPrint();
                break;
            // Saves and shows the chosen address, then disconnects and reconnects so the new
            // device becomes the active link.
            case BluetoothUtil.REQUEST_CONNECT_DEVICE: {
                if (resultCode == Activity.RESULT_OK) {
                    Constants.bt_address = data.getStringExtra("EXTRA_DEVICE_ADDRESS");
                    BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
                    showinfo(Constants.bt_address);
                    BluetoothUtil.disconnect(Constants.bt_address);
                    BluetoothUtil.connect(Constants.bt_address);
                }
            }
            break;
            // Forwards the camera result as a scan message, so it follows the same path as a
            // hardware scan.
            case 1001: {
                Bundle bundle = data.getExtras();
                Message msg = new Message();
                msg.what = Constants.SCAN_MSG_FLAG;
                msg.obj = bundle.getString("result");
                handler.sendMessage(msg);
            }
            break;
        }
    }
}
