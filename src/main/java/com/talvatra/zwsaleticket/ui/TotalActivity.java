/*
 * Shows ticket-check totals for a date range chosen by the user. onCreate binds the views, sets
 * both dates to today, builds the server URL from saved preferences and creates the Retrofit
 * service that search depends on. search signs a query for the two displayed dates and posts it
 * without blocking. Its callback turns each outcome into a Message for handler, and handler either
 * shows an error text or passes the reply to showdata, which fills the result fields. initView
 * must run before the Retrofit setup, because that setup's error path writes into etRemark1.
 */
package com.talvatra.zwsaleticket.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Request;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.http.RegisterSerivce;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.XMLUtils;
import com.talvatra.zwsaleticket.widget.CustomDatePickerDialog;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 汇总统计
 */
public class TotalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llRoot;
    /**
     * Result fields. clear empties all six, showdata fills some of them, and etRemark1 also serves
     * as the status line for errors and server messages.
     */
    private EditText etRemark1;
    private EditText etRemark5;
    private EditText et_count;
    private EditText et_count2;
    private EditText et_oper;
    private EditText et_state;
    private Button btnSpread;
    private ListView lvInfo;
    private Button btn_search;
    private LinearLayout llHide;
    private TextView tv_time2;
    private TextView tv_time;


    /**
     * ScanGun
     */
    private ScanEvent mScanEvent;

    /**
     * Tracks whether llHide is shown. It starts true, so the first tap on btnSpread hides the
     * panel.
     */
    private boolean isSee = true;

    /**
     * Cached in onCreate. search reads the device id from it for both deviceno and terminal.
     */
    private SharedPreferencesUtil sp;
    private Retrofit retrofit;
    /**
     * Stays null if the Retrofit builder throws in onCreate. search checks for null and returns,
     * so no request is sent.
     */
    private RegisterSerivce registerSerivce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total);
        setTitleText("检票统计");
        sp = BaseApplication.getInstance().getSpUtil();
        setConnectTask();
        initView();

        // Both ends of the range start as today, formatted by TimeEvent.transForTime, so searching
        // at once queries only the current day.
        tv_time.setText(TimeEvent.transForTime(new Date()));
        tv_time2.setText(TimeEvent.transForTime(new Date()));

        String ip = BaseApplication.getInstance().getSpUtil().get("SP_IP_ADDRESS", "");
        BaseApplication.getInstance().getSpUtil().get("SP_PORT", "");
        Constants.BASE_URL = "http://" + ip + "/";
        // The path handed to PostCode comes from the SP_PORT preference and falls back to
        // "ZTYCode.htm" when nothing is stored.
        Constants.BASE_URL_POST = BaseApplication.getInstance().getSpUtil().get("SP_PORT", "ZTYCode.htm");

        // Retrofit.Builder.baseUrl throws when the URL can't be parsed, for instance when the
        // stored IP is empty. The catch then leaves retrofit and registerSerivce null.
        try {
            // 创建retrofit请求对象
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create()) // 按字符串解析
                    .build();
        }catch (Exception e){
            // This is safe to call only because initView has already assigned etRemark1.
            etRemark1.setText("网址不对请退出功能检查设置");
            return;
        }

        // 创建接口类实例
        registerSerivce = retrofit.create(RegisterSerivce.class);

    }
    /**
     * Looks up every view and sends all clicks to onClick. bottom and bottom2 share the
     * date-picker branches of tv_time and tv_time2.
     */
    private void initView() {
        llRoot = findViewById(R.id.ll_root);
        etRemark1 = findViewById(R.id.et_remark1);
        etRemark5 = findViewById(R.id.et_remark5);
        et_count = findViewById(R.id.et_count);
        et_count2 = findViewById(R.id.et_count2);
        et_oper = findViewById(R.id.et_oper);
        et_state = findViewById(R.id.et_state);
        btnSpread = findViewById(R.id.btn_spread);
        lvInfo = findViewById(R.id.lv_info);
        btn_search = findViewById(R.id.btn_search);
        llHide = findViewById(R.id.ll_hide);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_time = findViewById(R.id.tv_time);
        findViewById(R.id.bottom2).setOnClickListener(this);
        findViewById(R.id.bottom).setOnClickListener(this);

        tv_time.setOnClickListener(this);
        tv_time2.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btnSpread.setOnClickListener(this);
    }

    /**
     * BaseActivity requires this hook; here it does nothing.
     */
    @Override
    public void onSubmit(View view) {

    }

    /**
     * Called before each parse, so a value from an earlier reply can't remain when the new reply
     * lacks that tag.
     */
    public void clear(){
        etRemark1.setText("");
        etRemark5.setText("");
        et_count.setText("");
        et_count2.setText("");
        et_oper.setText("");
        et_state.setText("");
    }

    /**
     * The outer XML gives describe for etRemark1 and a body holding Base64-encoded XML. That inner
     * XML gives postitemName for etRemark5 and checkNum for et_count. et_count2, et_oper and
     * et_state stay empty after clear.
     */
    public void showdata(String  datainfo){
        clear();
        StringReader reader = new StringReader(datainfo);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(reader);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String Tagname = xpp.getName();
                    if (Tagname.equals("code")){
                        // The code value is read only to move the parser past its text, and then
                        // it is thrown away.
                        xpp.nextText();
                    }
                    if (Tagname.equals("describe")){
                        etRemark1.setText(xpp.nextText());
                    }
                    if (Tagname.equals("body")){
                        String b64str = xpp.nextText();
                        String xmlstr = "";
                        try{
                            // If decoding fails, xmlstr becomes empty and the body is skipped
                            // rather than aborting the outer parse.
                            xmlstr = Base64Util.decodestr(b64str);
                        }catch (Exception e){
                            xmlstr = "";
                        }
                        // An empty or undecodable body leaves etRemark5 and et_count blank, while
                        // the describe text still shows.
                        if (xmlstr.length()>0){
                            // body 内容为 Base64 编码的 XML，需单独解析
                            StringReader reader2 = new StringReader(xmlstr);
                            try {
                                factory = XmlPullParserFactory.newInstance();
                                factory.setNamespaceAware(true);
                                XmlPullParser xpp2 = factory.newPullParser();
                                xpp2.setInput(reader2);
                                int eventType2 = xpp2.getEventType();
                                while (eventType2 != XmlPullParser.END_DOCUMENT) {
                                    if (eventType2 == XmlPullParser.START_TAG) {
                                        String subTagname = xpp2.getName();
                                        // If a tag appears more than once, the last one wins,
                                        // because setText overwrites the field.
                                        if (subTagname.equals("postitemName")){
                                            etRemark5.setText(xpp2.nextText());
                                        }
                                        if (subTagname.equals("checkNum")){
                                            et_count.setText(xpp2.nextText());
                                        }
                                    }
                                    // After nextText the parser sits on the END_TAG, so next moves
                                    // on to the following event.
                                    eventType2 = xpp2.next();
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Request, wraps the date range into body XML, Base64-encodes it, signs it, wraps it
     * in the outer XML, URL-encodes it and posts it. The result arrives later through handler.
     */
    public void search(String ResEticketNo){
        // Null when the Retrofit setup in onCreate failed.
        if (registerSerivce == null){
            return;
        }
        Request requestobj = new Request();

        requestobj.setPartnerId("-1");
        requestobj.setSpotId("");
        requestobj.setMerchant("001");
        requestobj.setDevVer("ticket");//检票程序
        requestobj.setDeviceno(sp.get("SP_DEVICEID",""));
        requestobj.setTerminal(sp.get("SP_DEVICEID",""));
        requestobj.setTerminalIP("127.0.0.1");
        requestobj.setTerminalMac(AppUtil.getIMEI(this));
        requestobj.setMethod("CheckTotal");
        // The dates are sent as displayed: the transForTime text at start, or yyyy-MM-dd once a
        // picker has set them.
        String b64body = Base64Util.encodestr(XMLUtils.getQeuryBodyXML(requestobj,tv_time.getText().toString(),tv_time2.getText().toString()));
        // A fresh random nonce for each request makes each signature different, even for the same
        // dates.
        String noncestr = UUID.randomUUID().toString();
        // The sign is the MD5 of "123456", then the nonce, then the exact Base64 body, so any
        // change to b64body after this line would no longer match sigstr.
        String sigstr = MD5Util.getMD5Str("123456"+noncestr+ b64body);
        // These are set after the body XML was built, so only the envelope from getQeuryXML can
        // carry them.
        requestobj.setNoncestr(noncestr);
        requestobj.setSign(sigstr);
        String inputstr = XMLUtils.getQeuryXML(requestobj,b64body);
        // An empty envelope means nothing is posted and no message reaches handler.
        if (inputstr.length() == 0){
            return;
        }
        // The form value looks like xml="…URL-encoded envelope…".
        String PostXml="xml=\"" + Base64Util.getURLEncoderString(inputstr) + "\"";
        Call<String> call = registerSerivce.PostCode(Constants.BASE_URL_POST,PostXml);
        // Each outcome is sent to handler as a Message: 9900 carries the reply text and 9989
        // carries a message to show.
        call.enqueue(new retrofit2.Callback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String str = "";
                if (response.isSuccessful()){
                    try {
                        str = response.body();
                    }catch (Exception e){
                        str = "";
                    }
                    // A non-empty reply counts as success unless it is the literal "ERROR".
                    if (str.length()>0 && !str.equals("ERROR")){
                        Message msg = new Message();
                        msg.what = 9900;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    }else{
                        String info = "返回数据格式不对."+str;
                        Message msg = new Message();
                        msg.what = 9989;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                } else {
                    // An HTTP status outside 2xx is reported with a fixed text and no details.
                    Message msg = new Message();
                    msg.what = 9989;
                    msg.obj = "访问失败！";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures land here. The exception message is added to the
                // shown text.
                String error = "检测失败！" + t.getMessage();
                Message msg = new Message();
                msg.what = 9989;
                msg.obj = error;
                handler.sendMessage(msg);

                t.printStackTrace();

            }
        });
    }


    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread and
     * may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A scanned code posted with SCAN_MSG_FLAG starts a search. An empty scan is
                // ignored and leaves the status text unchanged.
                case Constants.SCAN_MSG_FLAG://移动设备扫码
                    String CodeStr = msg.obj.toString();
                    if (CodeStr.length() == 0){
                        return;
                    }
                    etRemark1.setText("");
                    search(CodeStr);
                    break;
                case 9989://提示信息
                    // Plays the application's sound and then shows the text both in etRemark1 and
                    // as a long, centered toast.
                    BaseApplication.getInstance().songOK();
                    String info = msg.obj.toString();
                    etRemark1.setText(info);
                    Toast toast =Toast.makeText(getApplicationContext(),info,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    try {
                        Thread.sleep(2000);//毫秒
                    }catch(Exception e){}
                    break;
                // A successful reply: after the sound, showdata clears the fields and fills them
                // from the XML.
                case 9900:
                    BaseApplication.getInstance().songOK();
                    String data = msg.obj.toString();
                    showdata(data);
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom2:
            case R.id.tv_time2:
                // The picker opens on today's date, not on the date tv_time2 is showing.
                final Calendar endCalendar = Calendar.getInstance();
                CustomDatePickerDialog endDialog = new CustomDatePickerDialog(getActivity(), 0, new CustomDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                        String days, months;
                        // Day and month are zero-padded, and the month is 0-based, so year Y,
                        // month index 2, day 7 gives "Y-03-07".
                        if (startDayOfMonth < 10) {
                            days = "0" + startDayOfMonth;
                        } else {
                            days = "" + startDayOfMonth;
                        }
                        if ((startMonthOfYear + 1) < 10) {
                            months = "0" + (startMonthOfYear + 1);
                        } else {
                            months = "" + (startMonthOfYear + 1);
                        }
                        tv_time2.setText(startYear+"-"+months+"-"+days);
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH),true);
                endDialog.show();
                break;

            case R.id.bottom:
            case R.id.tv_time:
                // Same as the end-date branch, but it writes the start date into tv_time.
                final Calendar cld = Calendar.getInstance();
                CustomDatePickerDialog dpd = new CustomDatePickerDialog(getActivity(), 0, new CustomDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                        String days, months;
                        if (startDayOfMonth < 10) {
                            days = "0" + startDayOfMonth;
                        } else {
                            days = "" + startDayOfMonth;
                        }
                        if ((startMonthOfYear + 1) < 10) {
                            months = "0" + (startMonthOfYear + 1);
                        } else {
                            months = "" + (startMonthOfYear + 1);
                        }
                        tv_time.setText(startYear+"-"+months+"-"+days);
                    }
                }, cld.get(Calendar.YEAR), cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH),true);
                dpd.show();
                break;

            case R.id.btn_search:
                    // The code passed in isn't used to build the query, so the search depends only
                    // on the two dates.
                    search("000001");
                break;
            case R.id.btn_spread:
                // Hides or shows llHide, switches the button label and flips isSee so the next tap
                // does the opposite.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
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
}
