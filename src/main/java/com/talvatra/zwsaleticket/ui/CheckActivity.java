/*
 * Runs the ticket check and consumption screen. It takes a ticket identifier from several sources:
 * typed entry, a camera or hardware barcode scan, an NFC tag, a polling ID-card reader thread, or
 * RFID commands. Every source becomes a message to `handler`, which puts the identifier in
 * `etBarCode` and calls `search`. `search` posts a signed XML request through Retrofit, and the
 * reply comes back through `handler` to `showdata`, which parses it, plays a sound, colours the
 * result text and saves a scan record. At start-up `searchcheckitem` fetches the check item, whose
 * id is stored under `SP_GROUP` and sent with every later request, and `HeartBeat` updates the
 * shared connection state. `lastcardno`, `IdAdress`, `readOneRfid` and `RunningFlag` are shared
 * between the UI thread and the worker threads.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jr.uhf.command.Tools;
import com.readTwoGeneralCard.ActiveCallBack;
import com.readTwoGeneralCard.OTGReadCardAPI;
import com.readTwoGeneralCard.TwoCardInfo;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Request;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.event.SunmiScanReceiver;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.http.RegisterSerivce;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.BytesUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.XMLUtils;
import com.zkteco.android.biometric.module.idcard.IDCardReader;
import com.zkteco.android.biometric.module.idcard.exception.IDCardReaderException;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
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
 * Description:门票检票消费 刷卡
 */
public class CheckActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llRoot;
    private EditText etBarCode;
    private TextView tv_info,tv_info2,tv_info3;
    private CheckBox ck_auto,ck_All,ck_sfz;
    private Button btn_code, btn_query,btn_readrfid;
    private LinearLayout ll_readrfid;
    /**
     * Created in `onCreate` and `onResume` only when `isrfid` is set and `IS_SUNMi` is not. It is
     * stopped and set to null in `onPause` and `onStop`, so the RFID threads and the key handler
     * must check it for null before use.
     */
    private A8RFIDConnect a8RFIDConnect;
    private ListView lvInfo;

    private IntentFilter tagDetected = null;
    private NfcAdapter mNfcAdapter;    // NFC 适配
    /**
     * Reopens this same activity with `FLAG_ACTIVITY_SINGLE_TOP`, so a dispatched tag arrives in
     * `onNewIntent` instead of starting a new instance. It is built only in `init_NFC`, which runs
     * only when an NFC adapter exists, and is later passed to `enableForegroundDispatch`.
     */
    private PendingIntent pIntent;    // NFC
    private String[][] mTechLists;    //NFC
    private boolean bTestServer = false;
    private boolean bNFC = false;
    /**
     * Taken from the application in `onCreate` and cleared in `onDestroy`; `scaninfoDao` comes
     * from it.
     */
    protected DaoSession daoSession;
    private ticket_scaninfoDao scaninfoDao;//消息历史记录表列表
    /**
     * Replaced by a new object on every `save`, so it always holds the most recently inserted
     * record.
     */
    private ticket_scaninfo scaninfo = new ticket_scaninfo();
    private SharedPreferencesUtil sp;
    private RegisterSerivce registerSerivce;
    private Retrofit retrofit;
    /**
     * Name of the check item, filled only when `showCheckItem` succeeds. It stays empty until
     * then, and every saved scan record carries it.
     */
    private String PostItem = "";
    /**
     * Never reassigned in this class, so `save` always writes a type value of 1 (0 + 1).
     */
    private int datatype = 0;
    /**
     * Consulted only while `ck_auto` is checked, to skip an identifier equal to the previous one.
     * Both RFID threads reset it when they start, so the first card of a new session is never
     * suppressed.
     */
    private String lastcardno = "";//记录上次扫码的卡号或者条码

    /**
     * Written on the background thread in `startReadCard` and read on the UI thread in `search`.
     * It is cleared before typed, IC-card and barcode searches, so an address from an earlier ID
     * card is not sent with a different identifier.
     */
    private volatile String IdAdress = "";


    /**
     * Wires storage, the scanners, the network client and the card readers, then starts the
     * check-item download. The whole body sits in one try block, so a failure part-way is only
     * logged and the views after that point may not be set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_check);
            setTitleText("门票检票消费");
            setNetsate(Constants.NET_STATE);//显示连接状态
            BaseApplication application = BaseApplication.getInstance();
            daoSession = application.getDaoSession();
            scaninfoDao = daoSession.getTicket_scaninfoDao();
            sp = application.getSpUtil();
            // The registration serial becomes `DeverSn`. `init` uses it as the ExtId for the
            // remote ID-card API, and `onNewIntent` reads NfcB tags only when it is non-empty.
            application.DeverSn = sp.get("SP_SFZ_REG");
            setConnectTask();
            initView();
            setlistener();
            // The auto-read box is hidden by default and shown only when an RFID reader is
            // attached below.
            ck_auto.setVisibility(View.GONE);
            if (isrfid && !Constants.IS_SUNMi) {
                a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
                a8RFIDConnect.setHander(handler);
                ck_auto.setVisibility(View.VISIBLE);
            }
            if (issacn) {
                SPConstants.beginScan(getBaseContext(), mScanEvent, handler);
            }

            // 监听扫码广播
            canReceiver = new SunmiScanReceiver(handler);
            // The receiver turns scan broadcasts into messages on `handler`; it is unregistered in
            // `onDestroy`.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
            filter.addAction("com.rfid.SCAN");
            registerReceiver(canReceiver, filter);
            String strip = BaseApplication.getInstance().getSpUtil().get("SP_IP_ADDRESS", "");
            BaseApplication.getInstance().getSpUtil().get("SP_PORT", "");
            Constants.BASE_URL = "http://" + strip + "/";
            // `SP_PORT` is used as the relative path for every POST, defaulting to "ZTYCode.htm".
            // It is not a port number.
            Constants.BASE_URL_POST = BaseApplication.getInstance().getSpUtil().get("SP_PORT", "ZTYCode.htm");
            // `baseUrl` throws on a malformed URL. Returning here leaves `registerSerivce` null,
            // and `search` returns early on that.
            try {
                retrofit = new Retrofit.Builder().baseUrl(Constants.BASE_URL)
                        .addConverterFactory(ScalarsConverterFactory.create()).build();
            } catch (Exception e) {
                tv_info2.setText("网址不对请退出功能检查设置");
                return;
            }

            // `RegisterSerivce.PostCode` is the single endpoint used for item download, ticket
            // check and heartbeat.
            registerSerivce = retrofit.create(RegisterSerivce.class);

            // An `IDCardReader` already held by the application means the polling thread is used.
            // Otherwise the NFC adapter and remote read API are prepared, and only in that case is
            // `mNfcAdapter` set for foreground dispatch in `onResume`.
            if (BaseApplication.getInstance().reader != null) {
                StartIDReader();
            } else {
                init();
            }

            // Only starts the request; the item name arrives later as message 9911 or an error as
            // 9902.
            searchcheckitem();//获取项目信息


        }catch (Exception ex){
            // Exceptions from any step above end up here and are written to the log file.
            LogFileUtils.writeLogFile(ex);
        }
    }

    /*
     * 初始NFC
     */
    private boolean init_NFC() {
        // Prepares `pIntent` and the filter fields used for NFC dispatch and always returns true.
        pIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        mTechLists = new String[][]{new String[]{NfcB.class.getName()}, new String[]{NfcA.class.getName()}};
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            IDCardReader reader = BaseApplication.getInstance().reader;
        }
        return true;
    }

    /**
     * Looks up the device NFC adapter and, on devices that have one, creates the shared
     * `OTGReadCardAPI` once per application. Creation needs a non-empty registration serial. The
     * API is stored on the application, so it is reused across later openings of this screen
     * instead of being rebuilt.
     */
    public void init() {
        String AppKey = BaseApplication.getInstance().m_szAppKey;
        String AppSecret = BaseApplication.getInstance().m_szAppSecret;
        String ExtId = BaseApplication.getInstance().DeverSn;
        // `mNfcAdapter` stays null on devices without NFC, which disables every later NFC step in
        // `onResume`, `onPause` and `onNewIntent`.
        mNfcAdapter = NfcAdapter
                .getDefaultAdapter(getApplicationContext());
        if (mNfcAdapter != null) {
            if (init_NFC()) {

                // Requires no existing API and a non-empty ExtId. Without a registered serial no
                // ID card can be read over NFC, and `onNewIntent` also ignores NfcB tags in that
                // case.
                if (BaseApplication.getInstance().ReadCardAPI == null && ExtId != null && ExtId.length() > 0) {
                    // Device, progress and message callbacks are left empty, so the API reports
                    // nothing to the screen through them.
                    BaseApplication.getInstance().ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), new ActiveCallBack() {
                        public void DeviceOpenFailed(boolean Device, boolean Reader) {
                        }

                        @Override
                        public void readProgress(int val, String szMsg) {

                        }

                        @Override
                        public void setUserInfo(String szMsg) {

                        }
                    });
                    // Sets up the API with the server, port, AppKey, AppSecret and ExtId held by
                    // the application. Any exception is only logged, and the API object stays
                    // assigned.
                    try {
                        String Serveraddr = BaseApplication.getInstance().m_szServer;
                        Integer serverPort = BaseApplication.getInstance().m_szServerport;
                        BaseApplication.getInstance().ReadCardAPI.initReadCard(Serveraddr, serverPort, AppKey, AppSecret, ExtId);
                        Integer AppKeyUseNum = BaseApplication.getInstance().ReadCardAPI
                                .GetAppKeyUseNum();
                        // A null use count is treated as an authorisation failure. It is only
                        // logged, and later reads still go through the same API object.
                        if (AppKeyUseNum == null) {
                            Log.e("检票", "身份证授权失败");
                            LogFileUtils.writeLogFile(ExtId + "身份证授权失败");
                        }
                    } catch (Exception ex) {
                        LogFileUtils.writeLogFile(ex);
                    }
                }

            }
        }
    }

    /**
     * Receives tags delivered by foreground dispatch. The tag's tech list is checked in order and
     * only the first matching entry acts. An NfcA entry sends the tag id as an IC-card identifier
     * (message 10). An NfcB entry, when a serial is registered, shows the reading message (0) and
     * starts the remote ID-card read. A tag with neither tech is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            // Needed because `getIntent` below would otherwise still return the intent that first
            // started the activity.
            setIntent(intent);
            Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            for (String tech : techList) {
                if (tech.equals(NfcA.class.getName())) {
                    // The raw tag id bytes are turned into a hex string by `BytesUtil`, and that
                    // string is the card number sent to the server.
                    String ida = BytesUtil.getHexStringFromBytes(tag.getId());
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = ida;
                    handler.sendMessage(msg);
                    return;
                }
                // The `DeverSn` check keeps NfcB tags from reaching `startReadCard` when no serial
                // was registered in `init`.
                if (tech.equals(NfcB.class.getName())
                        && BaseApplication.getInstance().DeverSn.length() > 0) {
                    Date date = new Date();
                    Log.i("检票", "开始读取身份证信息," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS").format(date));
                    Message msg = new Message();
                    //开始读取身份证信息,
                    msg.what = 0;
                    msg.obj = null;
                    handler.sendMessage(msg);
                    // `intent` is passed on so the read API can reach the tag from the same
                    // dispatch.
                    startReadCard(intent);
                    return;
                }
            }

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    /**
     * Reads an ID card through the remote API on a new thread, because `NfcReadCard` blocks. It
     * runs only when an AppKey is configured. A return of 41 posts message 2 (read failed), and a
     * return of 90 fetches the card info and posts the trimmed id number as message 1. Any other
     * return posts nothing, so the "reading" text stays on screen.
     */
    private void startReadCard(final Intent intent) {
        String AppKey = BaseApplication.getInstance().m_szAppKey;
        if (AppKey != null && !AppKey.isEmpty()) {
            // A plain thread is started per tag; there is no guard against two reads overlapping
            // if tags arrive quickly.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int errcode = BaseApplication.getInstance().ReadCardAPI.NfcReadCard(intent);
                    if (errcode == 41) {
                        handler.sendEmptyMessageDelayed(2, 0);
                    }
                    // `GetTwoCardInfo` may return null, and then no message is sent.
                    if (errcode == 90) {//开始读二代证
                        TwoCardInfo twoCardInfo = BaseApplication.getInstance().ReadCardAPI.GetTwoCardInfo();
                        if (twoCardInfo != null) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = twoCardInfo.szTwoIdNo.trim();
                            // `IdAdress` is set before the message is posted, so `search`, running
                            // on the UI thread from message 1, sends the address that belongs to
                            // this card.
                            IdAdress = twoCardInfo.szTwoIdAddress.trim();
                            handler.sendMessageDelayed(msg, 0);
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Created only by `StartIDReader` and interrupted in `onDestroy`.
     */
    CardReaderThread cardreaderthread;

    /**
     * Opens port 0 of the application's `IDCardReader` and starts the polling thread on it. If
     * `open` throws, the exception goes up to `onCreate`'s catch and the thread is never started.
     */
    private void StartIDReader() throws IDCardReaderException {
        if (BaseApplication.getInstance().reader != null)//重新进入读取器还在
        {
            cardreaderthread = new CardReaderThread();
            cardreaderthread.reader = BaseApplication.getInstance().reader;
            // The port must be open before `start`, because the thread begins calling reader
            // methods at once.
            cardreaderthread.reader.open(0);
            cardreaderthread.start();
        }

    }


    /**
     * Loop condition of `CardReaderThread`; only `onDestroy` clears it.
     */
    private boolean RunningFlag = true;
    /**
     * Loop condition of `SendOneCmdThread`. It is cleared when any identifier reaches `handler`,
     * by the RFID button and auto box, or after ten attempts.
     */
    private boolean readOneRfid = false;

    /*
     * 返回项目信息
     */
    public boolean showCheckItem(String infoxml) {
        // Parses the check-item reply, an outer XML with `code`, `describe` and a Base64 `body`.
        // The body is read only if a `code` of "1000" came earlier in the document, so `code` must
        // precede `body`. Success needs a `postitemname` inside the decoded body. For an inner
        // body of postitem 3 and postitemname "Gate A", `tv_info3` and `PostItem` become "Gate A",
        // `SP_GROUP` becomes 3 and the method returns true.
        boolean bsucceed = false;
        String code = "";
        String Groupid = "0";
        String Groupname = "";

        // Empty or null input returns false without touching the views, so `tv_info3` keeps its
        // previous text.
        if (infoxml == null || infoxml.length() == 0) {
            return false;
        }
        StringReader read = new StringReader(infoxml);
        try {
            //创建一个新的XmlPullParserFactory实例
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            //有名称空间设置
            factory.setNamespaceAware(true);
            //获取XmlPullParser的实例
            XmlPullParser parser = factory.newPullParser();
            //设置输入流  xml是获取到的返回值
            parser.setInput(read);
            //获得事件类型
            int eventType = parser.getEventType();

            //循环，直到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //如果当前元素是开始元素
                if (eventType == XmlPullParser.START_TAG) {
                    //获得元素的名称
                    String Name = parser.getName();
                    if (Name.equals("code")) {//返回代码
                        code = parser.nextText();
                    }
                    if (Name.equals("describe")) {//返回消息
                        parser.nextText();
                    }
                    // For any other code the body is skipped, `bsucceed` stays false and the
                    // failure text is shown.
                    if (Name.equals("body") && code.equals("1000")) {//成功返回数据
                        String data = parser.nextText();
                        String data1 = "";
                        try {
                            // A decode error is swallowed, leaving `data1` empty, so the inner
                            // parse is skipped and the method reports failure.
                            data1 = Base64Util.decodestr(data);
                        } catch (Exception ex) {
                        }
                        if (data1.length() > 0) {
                            StringReader read1 = new StringReader(data1);
                            try {
                                //创建一个新的XmlPullParserFactory实例
                                XmlPullParserFactory.newInstance();
                                //有名称空间设置
                                factory.setNamespaceAware(true);
                                //获取XmlPullParser的实例
                                XmlPullParser parser1 = factory.newPullParser();
                                //设置输入流  xml是获取到的返回值
                                parser1.setInput(read1);
                                //获得事件类型
                                int eventType1 = parser1.getEventType();
                                //判断事件类型是否文档结束
                                while (eventType1 != XmlPullParser.END_DOCUMENT) {
                                    //如果当前元素是开始元素
                                    if (eventType1 == XmlPullParser.START_TAG) {
                                        //获得元素的名称
                                        String name1 = parser1.getName();
                                        // Without a `postitem` element, `Groupid` keeps its
                                        // default "0", and a successful reply then stores group 0.
                                        if (name1.equals("postitem")) {
                                            Groupid = parser1.nextText();
                                        }
                                        // Only the name marks success. An id with no name is
                                        // ignored.
                                        if (name1.equals("postitemname")) {
                                            Groupname = parser1.nextText();
                                            bsucceed = true;
                                        }
                                    }
                                    //获取下一个事件类型
                                    eventType1 = parser1.next();
                                }
                            } catch (XmlPullParserException e) {
                                LogFileUtils.writeLogFile(e);
                                e.printStackTrace();
                            } catch (IOException e) {
                                LogFileUtils.writeLogFile(e);
                                e.printStackTrace();
                            } catch (Exception ex) {
                                LogFileUtils.writeLogFile(ex);
                            }
                        }

                    }
                }
                //获取下一个事件类型
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogFileUtils.writeLogFile(e);
            e.printStackTrace();
        } catch (IOException e) {
            LogFileUtils.writeLogFile(e);
            e.printStackTrace();
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
            ex.printStackTrace();
        }

        // Runs on the UI thread because the method is called from `handler`.
        if (bsucceed) {
            tv_info3.setText(Groupname + "");
            PostItem = Groupname;
            // `Integer.valueOf` requires `postitem` to hold decimal integer text. This stored
            // group is what `search`, `HeartBeat` and this download later send as postitem.
            sp.addInt("SP_GROUP", Integer.valueOf(Groupid));
        } else {
            tv_info3.setText("获取检查项目失败");
        }
        return bsucceed;
    }

    /*
     * 取检查项目信息
     */
    public boolean searchcheckitem() {
        // Builds and posts the DownLoadDevInfo request. The return value only says the request was
        // queued (false only when the envelope is empty); the outcome arrives through `handler`.
        try {

            //发送请求数据
            Request request = new Request();
            // The fields from here to the method name repeat in every request this class builds;
            // only the card number, method and a few extra fields differ.
            request.setPartnerId("-1");
            request.setSpotId("");
            request.setMerchant("");
            request.setDevVer("ticket");
            // The stored device id fills both the device number and the terminal field.
            String strid = sp.get("SP_DEVICEID", "");
            request.setDeviceno(strid);
            request.setTerminal(strid);
            request.setTerminalIP("127.0.0.1");

            request.setTerminalMac(AppUtil.getIMEI(this));

            request.setCardno("");

            // Sends the group stored by an earlier download, or 1 when none was stored yet.
            request.setPostitem(sp.getInt("SP_GROUP", 1));
            request.setPaycardtype(1);

            request.setCheckdir(1);
            request.setChecktype(0);
            request.setMethod("DownLoadDevInfo");
            // The inner body is serialised, Base64-encoded and signed before the envelope is
            // built, so the envelope carries the encoded body.
            String sXmlstr = XMLUtils.getQeuryBodyXML(request, false, false);
            String body = Base64Util.encodestr(sXmlstr);
            // A fresh random nonce per request gives identical bodies different signatures.
            String noncestr = UUID.randomUUID().toString();
            String AppSecret = "YOUR_APP_SECRET";
            String tempstr = AppSecret + noncestr + body;
            // The MD5 covers secret + nonce + Base64 body, in that order. The server has to
            // concatenate the same three strings the same way, so changing the order or signing
            // the raw XML would break verification.
            String Sign = MD5Util.getMD5Str(tempstr);
            request.setNoncestr(noncestr);
            request.setSign(Sign);
            // The envelope wraps the encoded body together with the nonce and sign set just above.
            String requestBody = XMLUtils.getQeuryXML(request, body);
            if (requestBody == null || requestBody.length() == 0) {
                return false;
            }
            //将请求的数据压入Retrofit
            String sendbody;
            // `IS_NewVerion` picks one of two wire formats. The new one URL-encodes the XML and
            // sends it as xml="...". The old one Base64-encodes it and sends it as xmlmsg=....
            if (Constants.IS_NewVerion) {
                requestBody = Base64Util.getURLEncoderString(requestBody);
                sendbody = "xml=\"" + requestBody + "\"";
            } else {
                requestBody = Base64Util.encodestr(requestBody);
                sendbody = "xmlmsg=" + requestBody;
            }

            // The path stored from `SP_PORT` is passed per call rather than fixed in the service
            // interface.
            Call<String> call = registerSerivce.PostCode(Constants.BASE_URL_POST, sendbody);

            //处理数据回来的数据集
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    //处理200-300的请求
                    if (response.isSuccessful()) {
                        String infoxml = "";
                        try {
                            infoxml = response.body();
                        } catch (Exception ex) {
                        }
                        // A literal "ERROR" body counts as a failure, like an empty one, and
                        // produces message 9902 with the reply appended.
                        if (infoxml.length() > 0 && !infoxml.equals("ERROR")) {
                            Message msg = new Message();
                            msg.what = 9911;//表示 成功读取检查项目
                            msg.obj = infoxml;
                            handler.sendMessage(msg);

                        } else {
                            String about = "取检查项目返回数据格式不对." + infoxml;
                            Message msg = new Message();
                            msg.what = 9902;
                            msg.obj = about;
                            handler.sendMessage(msg);
                        }

                    } else {
                        // A non-2xx status produces only a toast through 9902; `tv_info3` keeps
                        // its old text.
                        Message msg = new Message();
                        msg.what = 9902;
                        msg.obj = "取检查项目访问失败！";
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network or conversion failures append the throwable's message to the toast.
                    String about = "取检查项目访问失败！" + t.getMessage();
                    Message msg = new Message();
                    msg.what = 9902;
                    msg.obj = about;
                    handler.sendMessage(msg);
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
        // Reached even after an exception was logged above.
        return true;
    }

    /**
     * Binds the views and sets visibility from the device flags; it must run before `setlistener`
     * and before any message reaches `handler`.
     */
    private void initView() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        etBarCode = (EditText) findViewById(R.id.etBarCode);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info2 = (TextView) findViewById(R.id.tv_info2);
        tv_info3 = (TextView) findViewById(R.id.tv_info3);
        ck_auto = (CheckBox) findViewById(R.id.ck_auto);
        ck_All = (CheckBox) findViewById(R.id.ck_All);
        btn_query = (Button) findViewById(R.id.btn_query);
        btn_readrfid = (Button) findViewById(R.id.btn_readrfid);
        btn_code = (Button) findViewById(R.id.btn_code);
        ll_readrfid = (LinearLayout) findViewById(R.id.ll_readrfid);
        // The RFID button row appears only on devices with `isrfid` set.
        ll_readrfid.setVisibility(isrfid ? View.VISIBLE : View.GONE);
        ck_sfz = (CheckBox) findViewById(R.id.ck_sfz);
        // The camera scan button is offered only when the application reports a usable camera.
        if (!BaseApplication.getInstance().CanuseCamera) {
            btn_code.setVisibility(View.GONE);
        } else {
            btn_code.setVisibility(View.VISIBLE);
        }

        // "未检测" stays in `tv_info2` unless the Retrofit setup in `onCreate` fails.
        tv_info.setText("");
        tv_info2.setText("未检测");
    }

    /*
     * 显示检票返回信息
     */
    public void showdata(String infoxml) {

        // Shows the ticket-check reply. The outer `code` selects the case, and on "1000" the
        // decoded body fills the fields used for display and speech. `tv_info` is overwritten in
        // stages: first by `describe`, then by `makedate`, then by the final summary on success. A
        // failure code therefore leaves the last of `describe` or `makedate` on screen. Every
        // outcome, including failures, ends in `save`.
        tv_info.setText("");
        String voice = "OK";
        // Count, price and balance default to "0", so a body that omits one of them still shows a
        // value.
        String useCount = "0";
        String allowTimes = "0";
        String price = "0";
        String useType = "0";
        String balance = "0";
        String code = "";
        String wallet = "";
        String msg = "";
        String ticketTypeName = "";
        //扩展项目
        String idName = "";
        String idNo = "";
        // Null or empty input returns before `save`, so nothing is recorded.
        if (infoxml == null || infoxml.length() == 0) {
            return;
        }
        StringReader read = new StringReader(infoxml);
        try {
            //创建一个新的XmlPullParserFactory实例
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            //有名称空间设置
            factory.setNamespaceAware(true);
            //获取XmlPullParser的实例
            XmlPullParser parser = factory.newPullParser();
            //设置输入流  xml是获取到的返回值
            parser.setInput(read);
            //获得事件类型
            int eventType = parser.getEventType();
            //循环，直到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //如果当前元素是开始元素
                if (eventType == XmlPullParser.START_TAG) {
                    //获得元素的名称
                    String Name = parser.getName();
                    if (Name.equals("code")) {//返回代码
                        code = parser.nextText();
                    }
                    // `describe` is shown at once. It stays visible when no body follows or the
                    // code is a failure.
                    if (Name.equals("describe")) {//返回消息
                        tv_info.setText(parser.nextText());
                    }
                    // Same ordering rule as `showCheckItem`: `code` must appear before `body` for
                    // the body to be read.
                    if (Name.equals("body") && code.equals("1000")) {//成功返回数据
                        String data = parser.nextText();
                        String data1 = "";
                        try {
                            // If decoding fails, all body fields keep their defaults while `code`
                            // can still be "1000".
                            data1 = Base64Util.decodestr(data);
                        } catch (Exception ex) {
                        }
                        if (data1.length() > 0) {
                            StringReader read1 = new StringReader(data1);
                            try {
                                //创建一个新的XmlPullParserFactory实例
                                XmlPullParserFactory.newInstance();
                                //有名称空间设置
                                factory.setNamespaceAware(true);
                                //获取XmlPullParser的实例
                                XmlPullParser parser1 = factory.newPullParser();
                                //设置输入流  xml是获取到的返回值
                                parser1.setInput(read1);
                                //获得事件类型
                                int eventType1 = parser1.getEventType();
                                //判断事件类型是否文档结束
                                while (eventType1 != XmlPullParser.END_DOCUMENT) {
                                    //如果当前元素是开始元素
                                    if (eventType1 == XmlPullParser.START_TAG) {
                                        //获得元素的名称
                                        String name1 = parser1.getName();
                                        // Placed in `tv_info` as soon as it is met. On success it
                                        // is overwritten by the summary below.
                                        if (name1.equals("makedate")) {
                                            tv_info.setText(parser1.nextText());
                                        }
                                        // The ticket type name heads the summary and becomes the
                                        // vehicle type in the exam-site layout.
                                        if (name1.equals("tickettypename")) {
                                            ticketTypeName = parser1.nextText();
                                        }
                                        if (name1.equals("msg")) {
                                            msg = parser1.nextText();
                                        }
                                        // "OK", which is also the default, plays the standard
                                        // success sound. Any other value is spoken, or replaced by
                                        // a fixed sound on `IS_SUML2S` devices.
                                        if (name1.equals("voice")) {
                                            voice = parser1.nextText();
                                        }
                                        //扩展项目
                                        if (name1.equals("idname")) {
                                            idName = parser1.nextText();
                                        }
                                        if (name1.equals("idno")) {
                                            idNo = parser1.nextText();
                                        }
                                        // "0" selects the count view below; any other value
                                        // selects the money view.
                                        if (name1.equals("usetype")) {
                                            useType = parser1.nextText();
                                        }

                                        if (name1.equals("usecount")) {
                                            useCount = parser1.nextText();
                                        }
                                        if (name1.equals("allowtimes")) {
                                            allowTimes = parser1.nextText();
                                        }
                                        if (name1.equals("price")) {
                                            price = parser1.nextText();
                                        }
                                        if (name1.equals("balance")) {
                                            balance = parser1.nextText();
                                        }
                                        if (name1.equals("wallet")) {
                                            wallet = parser1.nextText();
                                        }
                                    }
                                    //获取下一个事件类型
                                    eventType1 = parser1.next();
                                }
                            } catch (XmlPullParserException e) {
                                LogFileUtils.writeLogFile(e);
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogFileUtils.writeLogFile(e);
                            } catch (Exception ex) {
                                LogFileUtils.writeLogFile(ex);
                            }
                        }

                    }
                }
                //获取下一个事件类型
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogFileUtils.writeLogFile(e);
            e.printStackTrace();
        } catch (IOException e) {
            LogFileUtils.writeLogFile(e);
            e.printStackTrace();
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
            ex.printStackTrace();
        }
        try {
            // "1000" is the only success code; every other code takes one of the red branches
            // below.
            if (code.equals("1000")) {
                // Count case. With usecount 2, allowtimes 3 and type "Adult", the text becomes
                // "票类名称：Adult \n本次检票数量：2  \n检票后剩余数量：3".
                if (useType.equals("0")) {
                    String strCount = "本次检票数量：" + useCount + "  \n";
                    strCount += "检票后剩余数量：" + allowTimes;
                    // `IS_SUML2S` devices play a fixed success clip instead of speaking the
                    // server's voice text.
                    if (voice.equals("OK")) {
                        BaseApplication.getInstance().songOK();
                    } else {
                        if (Constants.IS_SUML2S) {
                            BaseApplication.getInstance().play(R.raw.ok);
                        } else {
                            BaseApplication.getInstance().playbytts(voice);
                        }

                    }

                    // A non-empty `msg` goes in front of the count lines, under the type line.
                    if (!"".equals(msg)) {
                        msg = "门票信息：" + msg + " \n";
                        strCount = msg + strCount;
                    }
                    tv_info.setText("票类名称：" + ticketTypeName + " \n" + strCount);
                } else {
                    // Money case. With price "5", balance "20" and wallet "W", the lines are the
                    // spend, a balance of 20 and wallet W, and only the spend line is spoken.
                    String strPrice = "本次消费：" + price + "元  ";
                    String strCount = strPrice + "\n消费后余额：" + balance + " 元";
                    strCount += "\n 消费钱包：" + wallet;
                    if (!"".equals(msg)) {
                        msg = "门票信息：" + msg + " \n";
                        strCount = msg + strCount;
                    }
                    tv_info.setText("票类名称：" + ticketTypeName + " \n" + strCount);
                    // `IS_SUML2S` devices play a fixed clip instead of speaking the price.
                    if (Constants.IS_SUML2S) {
                        BaseApplication.getInstance().play(R.raw.ok);
                    } else {
                        BaseApplication.getInstance().playbytts(strPrice);
                    }
                }

                // When the logged-in account's `jingquname` contains "考场", the summary is replaced
                // by vehicle type, id number, student name and amount. That text is also what
                // `save` records.
                JSONObject loginAccount = BaseApplication.getInstance().getLoginAccount();
                if (loginAccount != null) {
                    String jingquName = loginAccount.getString("jingquname");
                    if (jingquName.contains("考场")) {
                        String strCount = "报考车型：" + ticketTypeName + " \n";
                        strCount += "证件号码：" + idNo + "\n";
                        strCount += "学员姓名：" + idName + "\n";
                        strCount += "缴费金额：" + price + "\n";
                        tv_info.setText(strCount);
                    }
                }


                // Success is shown in light blue and every other code in red.
                tv_info.setTextColor(getResources().getColor(R.color.light_blue));

            } else if (code.equals("1001")) {
                // Each known failure code has its own recorded clip on `IS_SUML2S` devices and a
                // matching spoken phrase elsewhere.
                if (Constants.IS_SUML2S) {
                    BaseApplication.getInstance().play(R.raw.wuxiaopiao);
                } else {
                    BaseApplication.getInstance().playbytts("没有该票信息");
                }
                tv_info.setTextColor(getResources().getColor(R.color.red));
            } else if (code.equals("3001")) {
                if (Constants.IS_SUML2S) {
                    BaseApplication.getInstance().play(R.raw.gaipiaoyishiyong);
                } else {
                    BaseApplication.getInstance().playbytts("该检票项目已使用");
                }
                tv_info.setTextColor(getResources().getColor(R.color.red));
            } else if (code.equals("3002")) {
                if (Constants.IS_SUML2S) {
                    BaseApplication.getInstance().play(R.raw.yiguoyouxiaoshijian);
                } else {
                    BaseApplication.getInstance().playbytts("已过有效期");
                }
                tv_info.setTextColor(getResources().getColor(R.color.red));
            } else if (code.equals("3003")) {
                //正在检票,请稍后
                if (Constants.IS_SUML2S) {
                    BaseApplication.getInstance().play(R.raw.zhenzaijianpiao);
                } else {
                    BaseApplication.getInstance().playbytts("正在检票,请稍后");
                }
                tv_info.setTextColor(getResources().getColor(R.color.red));
            } else if (code.equals("3004")) {
                //未到检票时间,请稍后
                if (Constants.IS_SUML2S) {
                    BaseApplication.getInstance().play(R.raw.weidaojianpiaoshijian);
                } else {
                    BaseApplication.getInstance().playbytts("未到检票时间,请稍后");
                }
                tv_info.setTextColor(getResources().getColor(R.color.red));
            } else {
                //检票失败
                BaseApplication.getInstance().play(R.raw.wuxiaopiao);
                // Unlisted codes, including an empty code when no `code` element was found, play
                // the invalid-ticket clip on every device.
                tv_info.setTextColor(getResources().getColor(R.color.red));
            }
            // `save` runs last because it stores the final `tv_info` text and the current contents
            // of `etBarCode`.
            save();
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }

    }

    /**
     * 保存检票数据
     */
    private void save() {
        // The identifier comes from the edit box. Every input path writes into it before calling
        // `search`, so it matches the checked ticket unless it is edited before the reply arrives.
        String strcardno = etBarCode.getText().toString().trim();
        String date = TimeEvent.getTime();
        // A new entity per save, so each insert creates its own row.
        scaninfo = new ticket_scaninfo();
        // Stores the type (`datatype` + 1), the identifier, the check item, the result text, the
        // time, the stored device id and `Constants.MACHINE_IMME`.
        scaninfo.set_scaninfo(datatype + 1, strcardno, PostItem, tv_info.getText().toString(), date, sp.get("SP_DEVICEID", ""), Constants.MACHINE_IMME);
        scaninfoDao.insert(scaninfo);

    }

    /**
     * 查询检票信息
     */
    public void search(String scanno, String medium) {
        // Null when the Retrofit setup in `onCreate` failed. The check is silently skipped then,
        // with no message to the user.
        if (registerSerivce == null) {
            return;
        }
        // Builds, signs and posts a TicketCheck request for `scanno`. A reply that is accepted
        // goes to `showdata` through message 9900. Every failure goes through 9989, which plays
        // the error sound and shows the text both on screen and as a toast.
        try {
            //发送请求数据
            Request request = new Request();
            request.setPartnerId("-1");
            request.setSpotId("");
            request.setMerchant("");
            request.setDevVer("ticket");
            String strid = sp.get("SP_DEVICEID", "");
            request.setDeviceno(strid);
            request.setTerminal(strid);
            request.setTerminalIP("127.0.0.1");

            request.setTerminalMac(AppUtil.getIMEI(this));


            // The identifier as read (ID number, card hex or barcode text); `medium` below tells
            // the server which of those it is.
            request.setCardno(scanno);
            // Empty except right after an NFC ID-card read, where `startReadCard` stored the
            // card's address.
            request.setIdAdress(this.IdAdress);
            request.setPostitem(sp.getInt("SP_GROUP", 1));
            request.setPaycardtype(1);

            request.setCheckdir(1);
            request.setChecktype(0);
            request.setInOutType(-1);
            // The callers pass "身份证", "条码" or "IC卡".
            request.setMedium(medium);
            request.setMethod("TicketCheck");

            // Unlike the item download and heartbeat, this request carries the login token and the
            // all-check flag.
            request.setToken(Constants.LOGIN_ACCONT_TOKEN);
            // A checked `ck_All` sends 1, otherwise 0.
            request.setAllcheck(ck_All.isChecked()?1:0);

            // These two flags differ from the item download and heartbeat calls, which pass false,
            // false.
            String sXmlstr = XMLUtils.getQeuryBodyXML(request, true, true);
            String body = Base64Util.encodestr(sXmlstr);
            String noncestr = UUID.randomUUID().toString();
            String AppSecret = "YOUR_APP_SECRET";
            String tempstr = AppSecret + noncestr + body;
            String Sign = MD5Util.getMD5Str(tempstr);
            request.setNoncestr(noncestr);
            request.setSign(Sign);
            // Signing and encoding follow the same steps as in `searchcheckitem`.
            String requestBody = XMLUtils.getQeuryXML(request, body);

            if (requestBody.length() == 0) {
                return;
            }
            //将请求的数据压入Retrofit
            String sendbody;
            // Same choice of wire format as `searchcheckitem`.
            if (Constants.IS_NewVerion) {
                requestBody = Base64Util.getURLEncoderString(requestBody);
                sendbody = "xml=\"" + requestBody + "\"";
            } else {
                requestBody = Base64Util.encodestr(requestBody);
                sendbody = "xmlmsg=" + requestBody;
            }

            // Queued asynchronously, so several checks can be in flight and their replies are
            // shown in arrival order.
            Call<String> call = registerSerivce.PostCode(Constants.BASE_URL_POST, sendbody);
            //处理数据回来的数据集
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    //处理200-300的请求
                    if (response.isSuccessful()) {
                        String infoxml = "";
                        try {
                            infoxml = response.body();
                        } catch (Exception ex) {
                        }
                        // A reply of "ERROR" or an empty body is shown as a format error with the
                        // raw body appended.
                        if (infoxml.length() > 0 && !infoxml.equals("ERROR")) {
                            Message msg = new Message();
                            msg.what = 9900;
                            msg.obj = infoxml;
                            handler.sendMessage(msg);
                        } else {
                            String about = "返回数据格式不对." + infoxml;
                            Message msg = new Message();
                            msg.what = 9989;
                            msg.obj = about;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A non-2xx status gives a generic failure text without the status code.
                        Message msg = new Message();
                        msg.what = 9989;
                        msg.obj = "访问失败！";
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // The throwable's message is appended so transport errors appear on screen.
                    String about = "检测失败！" + t.getMessage();
                    Message msg = new Message();
                    msg.what = 9989;
                    msg.obj = about;
                    handler.sendMessage(msg);
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    /*
     * 发送心跳查询
     */
    public void HeartBeat() {
        // Posts a HeartBeat request built like the others but carrying a heartbeat value of 30. A
        // usable reply reaches `showHeartBeat` as message 9901. Any failure only raises a 9902
        // toast, so `Constants.NET_STATE` keeps its previous value in that case.
        try {
            //发送请求数据
            Request request = new Request();
            request.setPartnerId("-1");
            request.setSpotId("");
            request.setMerchant("");
            request.setDevVer("ticket");
            String strid = sp.get("SP_DEVICEID", "");
            request.setDeviceno(strid);
            request.setTerminal(strid);
            request.setTerminalIP("127.0.0.1");
            request.setTerminalMac(AppUtil.getIMEI(this));
            request.setCardno("");
            // Only this request type sets the heartbeat field.
            request.setHeartBeat(30);
            request.setPostitem(sp.getInt("SP_GROUP", 1));
            request.setPaycardtype(1);
            request.setCheckdir(1);
            request.setChecktype(0);
            // The server tells the call types apart by this method name.
            request.setMethod("HeartBeat");
            String sXmlstr = XMLUtils.getQeuryBodyXML(request, false, false);
            String body = Base64Util.encodestr(sXmlstr);
            String noncestr = UUID.randomUUID().toString();
            String AppSecret = "YOUR_APP_SECRET";
            String tempstr = AppSecret + noncestr + body;
            String Sign = MD5Util.getMD5Str(tempstr);
            request.setNoncestr(noncestr);
            request.setSign(Sign);
            String requestBody = XMLUtils.getQeuryXML(request, body);
            if (requestBody.length() == 0) {
                return;
            }
            //将请求的数据压入Retrofit
            String sendbody;
            if (Constants.IS_NewVerion) {
                requestBody = Base64Util.getURLEncoderString(requestBody);
                sendbody = "xml=\"" + requestBody + "\"";

            } else {
                requestBody = Base64Util.encodestr(requestBody);
                sendbody = "xmlmsg=" + requestBody;

            }

            Call<String> call = registerSerivce.PostCode(Constants.BASE_URL_POST, sendbody);

            //处理数据回来的数据集
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    //处理200-300的请求
                    if (response.isSuccessful()) {
                        String infoxml = "";
                        try {
                            infoxml = response.body();
                        } catch (Exception ex) {
                        }
                        // The reply text is handed to `showHeartBeat` unparsed; parsing happens on
                        // the UI thread.
                        if (infoxml.length() > 0 && !infoxml.equals("ERROR")) {
                            Message msg = new Message();
                            msg.what = 9901;
                            msg.obj = infoxml;
                            handler.sendMessage(msg);
                        } else {
                            String about = "心跳返回数据格式不对." + infoxml;
                            Message msg = new Message();
                            msg.what = 9902;
                            msg.obj = about;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // Unlike a parsed failure, an HTTP error does not set the state to failed.
                        Message msg = new Message();
                        msg.what = 9902;
                        msg.obj = "心跳访问失败！";
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Transport failures also leave the connection state unchanged.
                    String about = "心跳访问失败！" + t.getMessage();
                    Message msg = new Message();
                    msg.what = 9902;
                    msg.obj = about;
                    handler.sendMessage(msg);
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    /**
     * Counts the heartbeat as good only when the reply has code "1000" before a body whose decoded
     * XML holds a `servertime` element. It then writes "连接成功" or "连接失败" into the shared
     * `Constants.NET_STATE`, which `onCreate` reads for the status display. A toast and the status
     * view are updated in both cases.
     */
    public boolean showHeartBeat(String infoxml) {
        boolean bsucceed = false;
        String code = "";
        if (infoxml == null || infoxml.length() == 0) {
            return false;
        }
        StringReader read = new StringReader(infoxml);
        try {
            //创建一个新的XmlPullParserFactory实例
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            //有名称空间设置
            factory.setNamespaceAware(true);
            //获取XmlPullParser的实例
            XmlPullParser parser = factory.newPullParser();
            //设置输入流  xml是获取到的返回值
            parser.setInput(read);
            //获得事件类型
            int eventType = parser.getEventType();
            //循环，直到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //如果当前元素是开始元素
                if (eventType == XmlPullParser.START_TAG) {
                    //获得元素的名称
                    String Name = parser.getName();
                    if (Name.equals("code")) {//返回代码
                        code = parser.nextText();
                    }
                    if (Name.equals("describe")) {//返回消息
                        parser.nextText();
                    }
                    // As in the other parsers, `code` must already have been read when `body` is
                    // met.
                    if (Name.equals("body") && code.equals("1000")) {//成功返回数据
                        String data = parser.nextText();
                        String data1 = "";
                        try {
                            data1 = Base64Util.decodestr(data);
                        } catch (Exception ex) {
                        }
                        if (data1.length() > 0) {
                            StringReader read1 = new StringReader(data1);
                            try {
                                //创建一个新的XmlPullParserFactory实例
                                XmlPullParserFactory.newInstance();
                                //有名称空间设置
                                factory.setNamespaceAware(true);
                                //获取XmlPullParser的实例
                                XmlPullParser parser1 = factory.newPullParser();
                                //设置输入流  xml是获取到的返回值
                                parser1.setInput(read1);
                                //获得事件类型
                                int eventType1 = parser1.getEventType();
                                //判断事件类型是否文档结束
                                while (eventType1 != XmlPullParser.END_DOCUMENT) {
                                    //如果当前元素是开始元素
                                    if (eventType1 == XmlPullParser.START_TAG) {
                                        //获得元素的名称
                                        String name1 = parser1.getName();
                                        // The server time value itself is read past and not used;
                                        // only its presence matters.
                                        if (name1.equals("servertime")) {
                                            parser1.nextText();
                                            bsucceed = true;
                                            // Leaves the inner loop at the first `servertime`, so
                                            // the rest of the body is not parsed.
                                            break;
                                        }
                                    }
                                    //获取下一个事件类型
                                    eventType1 = parser1.next();
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                //获取下一个事件类型
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogFileUtils.writeLogFile(e);
            e.printStackTrace();
        } catch (IOException e) {
            LogFileUtils.writeLogFile(e);
            e.printStackTrace();
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
            ex.printStackTrace();
        }
        // Empty or null input returns false earlier, without changing the state or showing a
        // toast.
        if (bsucceed) {
            Constants.NET_STATE = "连接成功";
        } else {
            Constants.NET_STATE = "连接失败";
        }
        // Shown on every parsed reply, including repeated good heartbeats.
        showShortToast(Constants.NET_STATE);
        setNetsate(Constants.NET_STATE);
        return bsucceed;
    }

    /**
     * The manual network-check action sends one heartbeat; its result arrives later through
     * `handler`.
     */
    @Override
    public void onnetcheck(View view) {
        HeartBeat();
    }

    /**
     * `ck_sfz` is left out on purpose of the click wiring: its checked state is only read when a
     * query is made, and `handler` sets it for each input source.
     */
    private void setlistener() {
        btn_query.setOnClickListener(this);
        ck_auto.setOnClickListener(this);
        ck_All.setOnClickListener(this);
        btn_readrfid.setOnClickListener(this);
        btn_code.setOnClickListener(this);
    }

    /**
     * Dispatches the screen's buttons. Both RFID actions block the UI thread for 500 ms on purpose
     * before starting their thread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Request code 1001 must match the check in `onActivityResult`, which feeds the
            // scanned text into the normal scan path.
            case R.id.btn_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
                break;
            // A typed query uses whatever is in the edit box; it may also be the identifier left
            // there by an earlier read.
            case R.id.btn_query:// 点击验票
                tv_info.setText("");
                String strcardno = etBarCode.getText().toString().trim();
                // Blank input is ignored with `tv_info` already cleared and no request sent.
                if (strcardno == null || strcardno.length() <= 0) {
                    return;
                } else {
                    // A typed identifier has no card address, so the value from any earlier NFC
                    // read is dropped.
                    this.IdAdress = "";
                    // The checkbox alone decides whether the typed text is sent as an ID number or
                    // as a barcode.
                    if (ck_sfz.isChecked()) {
                        search(strcardno, "身份证");
                    } else {
                        search(strcardno, "条码");
                    }
                }


                break;
            // Single RFID read. It ends any auto loop, waits, then starts up to ten read attempts.
            case R.id.btn_readrfid:
                if (isrfid) {
                    etBarCode.setText("");
                    tv_info.setText("");
                    // Unchecking ends a running `SendCmdThread` at its next loop check.
                    ck_auto.setChecked(false);
                    // Clearing the flag before the pause lets a `SendOneCmdThread` already running
                    // leave its loop. Its own waits are at most 500 ms, so two single-read threads
                    // should not be polling at once.
                    readOneRfid = false;
                    try {
                        // Runs on the UI thread, so the screen is unresponsive for this half
                        // second.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Set again only after the old thread has had time to see false; setting it
                    // earlier would keep the old loop running beside the new one.
                    readOneRfid = true;
                    SendOneCmdThread cmd = new SendOneCmdThread();
                    cmd.start();
                }
                break;
            // The box has already toggled when this runs. When it is now checked, the new thread
            // polls until unchecked. When it was just unchecked, the thread only resets
            // `lastcardno` and ends at once.
            case R.id.ck_auto:// 自动读卡
                etBarCode.setText("");
                tv_info.setText("");
                readOneRfid = false;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each click starts a fresh thread; there is no handle kept to an earlier one.
                SendCmdThread cmd = new SendCmdThread();
                cmd.start();
                break;

        }
    }



    @Override
    public void onSubmit(View view) {

    }

    /**
     * Handles two hardware keys. 266 falls through into the 267 logic unless it was consumed. For
     * each key, when auto mode is on and that key's RFID flag is off, auto mode is turned off.
     * When auto mode is off and the flag is on, one RFID command is sent and the key is consumed.
     * For example, with auto off, `isrfidB` false and `isrfidA` true, key 266 falls through and is
     * consumed by the 267 branch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            int nKeyCode = event.getKeyCode();
            switch (nKeyCode) {

                // Consumed only when it sends a command; otherwise processing continues into the
                // 267 case below.
                case 266://左上蓝色按钮按下(扫码)
                    if (ck_auto.isChecked() && !isrfidB) {
                        ck_auto.setChecked(false);
                    } else if (!ck_auto.isChecked() && isrfidB) {
                        if (a8RFIDConnect != null) {
                            a8RFIDConnect.SendCmd();
                        }
                        return true;
                    }
                    // no break 进入267
                case 267://左下白色按钮按下（触发）
                    // Unchecking here ends `SendCmdThread` at its next loop check.
                    if (ck_auto.isChecked() && !isrfidA) {
                        ck_auto.setChecked(false);
                    } else if (!ck_auto.isChecked() && isrfidA) {
                        if (a8RFIDConnect != null) {
                            a8RFIDConnect.SendCmd();
                        }
                        return true;

                    }
                    break;
            }
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }

        // Keys that were not consumed, including 266 and 267 after auto mode was turned off, go on
        // to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Auto RFID loop. It keeps sending read commands while `ck_auto` stays checked; results come
     * back to `handler` through the reader connection set in `onCreate` and `onResume`.
     */
    private class SendCmdThread extends Thread {
        public void run() {
            // Clearing before the loop lets a card read in an earlier session be checked again.
            lastcardno = "";
            if (a8RFIDConnect == null) {
                return;
            }
            // The checkbox state is polled from this background thread, so unchecking it from the
            // UI, `onPause`, `onStop` or `onDestroy` ends the loop.
            while (ck_auto.isChecked()) {
                try {
                    // Waits 500 ms after a command that returned true and 200 ms after one that
                    // returned false, so the next attempt comes sooner after a false return.
                    if (a8RFIDConnect.SendCmd()) {
                        sleep(500);
                    } else {
                        sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The `Thread` was created without a `Runnable`, so `super.run()` has nothing to run.
            super.run();
        }
    }

    /**
     * Single RFID read. It sends up to ten commands, or fewer if a result clears `readOneRfid`
     * first.
     */
    private class SendOneCmdThread extends Thread {
        public void run() {
            lastcardno = "";
            if (a8RFIDConnect == null) {
                return;
            }
            // Starting at 1 and stopping once the count passes 10 allows exactly ten commands:
            // after the tenth, `icount` is 11. That is roughly 2 to 5 seconds depending on the
            // waits.
            int icount = 1;
            while (readOneRfid) {
                try {
                    if (a8RFIDConnect.SendCmd()) {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt also ends the attempts at once.
                    readOneRfid = false;
                }
                // Counted after every attempt, whether the command succeeded or not.
                icount++;
                if (icount > 10) {
                    readOneRfid = false;
                }
            }

            super.run();
        }
    }


    /**
     * Releases what `onResume` acquires. Unchecking ends the auto loop, the RFID connection is
     * stopped and dropped, and NFC foreground dispatch is turned off, which Android requires to
     * happen before the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Setting this ends `SendCmdThread` before the reader it uses is stopped just below.
        ck_auto.setChecked(false);
        if (issacn) {
            SPConstants.PauseScan(getBaseContext(), mScanEvent, handler);
        }
        // Dropped here and obtained again from `getInstance` in `onResume`.
        if (a8RFIDConnect != null) {
            a8RFIDConnect.stop();
            a8RFIDConnect = null;
        }
        // Only enabled, and so only disabled, when `init` found an adapter.
        if (null != mNfcAdapter) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }


    /**
     * Reacquires the RFID connection and scanner, and turns on NFC foreground dispatch. Dispatch
     * routes tags to `onNewIntent` while this screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Same device condition as in `onCreate`, so the connection exists exactly on the devices
        // that show the RFID controls.
        if (isrfid && !Constants.IS_SUNMi) {
            a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
            a8RFIDConnect.setHander(handler);
            A8RFIDConnect.WritePowerstate('1');
        }
        if (issacn) {
            SPConstants.resumeScan(getBaseContext(), mScanEvent, handler);
        }
        // `mNfcAdapter` is set only in `init`, so on devices using the `IDCardReader` thread no
        // NFC dispatch is enabled and `pIntent` is not needed.
        if (null != mNfcAdapter) {
            IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            IntentFilter tagDiscovered = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
            IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

            IntentFilter[] mFilters = new IntentFilter[]{// 过滤器
                    ndefDetected,
                    tagDiscovered,
                    tech
            };
            String[][] mTechLists = new String[][]{//允许扫描的标签类型
                    new String[]{
                            Ndef.class.getName(),
                            NfcA.class.getName(),
                            NfcB.class.getName(),
                            NfcF.class.getName(),
                            NfcV.class.getName(),
                            NdefFormatable.class.getName(),
                            MifareClassic.class.getName(),
                            MifareUltralight.class.getName(),
                            NfcBarcode.class.getName()
                    }
            };
            // `pIntent` comes from `init_NFC`, which has always run by this point when the adapter
            // is non-null.
            mNfcAdapter.enableForegroundDispatch(this, pIntent, mFilters,
                    mTechLists);
        }
    }

    /**
     * Repeats the shutdown steps of `onPause` for the auto loop and RFID connection, and ends the
     * scanner with `endScan` instead of pausing it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ck_auto.setChecked(false);
        if (issacn) {
            SPConstants.endScan(getBaseContext(), mScanEvent, handler);
        }
        if (a8RFIDConnect != null) {
            a8RFIDConnect.stop();
            a8RFIDConnect = null;
        }

    }

    /**
     * Tears down in an order that stops background work before the views go. Pending messages are
     * removed first, then the polling flag is cleared, the polling thread is interrupted, the
     * reader port is closed and the scan receiver is unregistered. Any exception is logged.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Clears the DAO session obtained in `onCreate`.
            if (daoSession!=null)
                daoSession.clear();
            ck_auto.setChecked(false);
            // Drops queued results and scan messages so they are not handled after the screen is
            // destroyed.
            handler.removeCallbacksAndMessages(null);

            // Cleared before the interrupt so the polling thread, woken from its sleep, sees false
            // and leaves its loop.
            RunningFlag = false;
            try {
                // Port 0 is closed on the application's reader, matching the `open(0)` in
                // `StartIDReader`.
                if (cardreaderthread != null )
                    cardreaderthread.interrupt();
                if (BaseApplication.getInstance().reader != null) {
                    BaseApplication.getInstance().reader.close(0);
                }
            } catch (IDCardReaderException e) {
                e.printStackTrace();
            }
            // Registered in `onCreate`; it is unregistered only here, so broadcasts keep arriving
            // while the screen is stopped.
            unregisterReceiver(canReceiver);
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    //扫码
    SunmiScanReceiver canReceiver;

    /**
     * Only RESULT_OK results are used. The camera scan (request 1001) reaches `handler` as
     * `SCAN_MSG_FLAG`, the same message a hardware scan produces, so it goes through the same
     * duplicate check and `search` call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
        } else {
            return;
        }
        // The scanned text is read from the "result" extra of the returned bundle.
        if (requestCode == 1001) {
            Bundle bundle = data.getExtras();
            Message msg = new Message();
            msg.what = Constants.SCAN_MSG_FLAG;
            msg.obj = bundle.getString("result");
            handler.sendMessage(msg);
        }
    }

    /**
     * Polls the `IDCardReader` every 500 ms while `RunningFlag` is set. Each round first tries to
     * read an IC card serial, reported as message 10, and then an ID card, which posts 0
     * (reading), then 1 with the id, or 2 on failure. The same identifier is not posted twice in a
     * row while the card stays on the reader.
     */
    private class CardReaderThread extends Thread {
        public IDCardReader reader;

        public void run() {
            super.run();
            // The serial buffer is reused every round; its 4 bytes are converted to an 8-character
            // hex string.
            byte[] uid = new byte[4];
            String CardSnr = "";
            String lastSnr = "";
            int cardFound = 0;
            // Checked once per round, so after `onDestroy` the loop ends at the next check.
            while (RunningFlag) {
                if (reader != null) {
                    // The default status is 1 (ID card); it is changed to 10 only when an IC
                    // serial is read.
                    int cardStatus = 1;
                    if (CardSnr.length() == 0) {
                        try {
                            // The IC-card serial attempt uses request byte 0x26 and block 0. Any
                            // exception counts as "no IC card" and leads on to the ID-card
                            // attempt.
                            if (reader.MF_GET_SNR(0, (byte) 0x26, (byte) 0, uid)) {
                                CardSnr = Tools.Bytes2HexString(uid, 4);
                                cardStatus = 10;
                            } else {
                                CardSnr = "";
                            }
                        } catch (Exception e) {
                            CardSnr = "";
                        }
                    }
                    cardFound = 0;
                    try {
                        if (CardSnr.length() == 0) {
                            // The "reading" message is posted only when a card is found, so an
                            // empty reader gives no UI change.
                            if (reader.findCard(0)) {
                                cardFound = 1;
                                Message msg = Message.obtain();
                                // 消息Id
                                msg.what = 0;
                                msg.obj = null;
                                handler.sendMessage(msg);
                                // Both a failed select and a `readCardEx` result other than 1, 2
                                // or 3 post message 2 and clear the identifier.
                                if (reader.selectCard(0)) {
                                    int nRetFind = reader.readCardEx(0, 0);

                                    // Only these three results are treated as a successful ID-card
                                    // read.
                                    if (nRetFind == 1 || nRetFind == 2
                                            || nRetFind == 3) {
                                        CardSnr = reader.getLastIDCardInfo().getId();
                                        cardStatus = 1;
                                    } else {
                                        Message msg1 = Message.obtain();
                                        msg1.what = 2;
                                        msg1.obj = null;
                                        handler.sendMessage(msg1);
                                        CardSnr = "";
                                    }
                                } else {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 2;
                                    msg1.obj = null;
                                    handler.sendMessage(msg1);
                                    CardSnr = "";
                                }
                            } else {
                                CardSnr = "";
                                cardFound = 0;
                            }
                        }
                        // 同一张证件或IC卡不重复发送
                        if (CardSnr.equals(lastSnr)) {
                            // Sending only on change avoids repeats. Reading card A posts A and
                            // stores it. The next round reads A again and sends nothing. An empty
                            // round stores "" as the last value. Putting A back then posts A
                            // again.
                            CardSnr = "";
                        } else {
                            lastSnr = CardSnr;
                        }

                        if (CardSnr.length() > 0) {
                            Message msg = Message.obtain();
                            msg.what = cardStatus;
                            msg.obj = CardSnr;
                            handler.sendMessageDelayed(msg, 0);
                            CardSnr = "";
                        }
                    } catch (Exception e) {
                        // A failure after a card was found posts message 2, so the UI does not
                        // stay on the "reading" text.
                        if (cardFound == 1) {
                            Message msg = Message.obtain();
                            // 消息Id
                            msg.what = 2;
                            msg.obj = null;
                            handler.sendMessage(msg);
                        }
                        CardSnr = "";
                    }
                }
                try {
                    // An interrupt from `onDestroy` ends this sleep early; the loop then checks
                    // `RunningFlag`.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created on the UI thread, so every message from the reader threads, the NFC callback, the
     * scan receiver and Retrofit is handled on the UI thread. This is the only place where input
     * sources reach `search` and where network replies reach the parsers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://开始读取身份证信息
                    tv_info.setText("正在读取证件信息...\n 请勿移走卡片！！！");
                    tv_info.setTextColor(getResources().getColor(R.color.light_blue));
                    break;
                // ID-card number from the polling thread or the NFC read. In auto mode a number
                // equal to the last one is ignored. `IdAdress` is kept, so an address set by
                // `startReadCard` goes with this search.
                case 1://成功读取身份证信息
                    if (msg.obj == null) {
                        return;
                    }
                    String idNo = msg.obj.toString();
                    if (idNo.length() == 0) {
                        return;
                    } else {
                        Date date = new Date();
                        Log.i("检票", "完成读取身份证信息," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date));
                        // Any identifier ends a pending single RFID read loop.
                        readOneRfid = false;
                        // The duplicate check applies only in auto mode; otherwise every read is
                        // checked again.
                        if (ck_auto.isChecked()) {
                            if (lastcardno.equals(idNo)) {
                                return;
                            }
                            lastcardno = idNo;
                        }
                        etBarCode.setText(idNo);
                        // Drops queued duplicates of this message, such as a quick second read of
                        // the same card.
                        removeMessages(1);
                        // Sets the checkbox so that a later manual query of the same text is also
                        // sent as an ID number.
                        ck_sfz.setChecked(true);
                        search(idNo, "身份证");//查询检票信息
                    }
                    break;
                case 2://读取证件信息失败
                    tv_info.setText("读取证件信息失败...\n 请移走卡片重新读卡");
                    tv_info.setTextColor(getResources().getColor(R.color.red));
                    break;
                // IC-card serial from NFC or the polling thread. It gets the same duplicate rule
                // and is sent with medium "IC卡".
                case 10://IC卡
                    if (msg.obj == null) {
                        return;
                    }
                    String snr = msg.obj.toString();
                    if (snr.length() == 0) {
                        return;
                    } else {
                        readOneRfid = false;
                        if (ck_auto.isChecked()) {
                            if (lastcardno.equals(snr)) {
                                return;
                            }
                            lastcardno = snr;
                        }
                        etBarCode.setText(snr);
                        removeMessages(10);
                        ck_sfz.setChecked(false);
                        // A card serial has no address, so any earlier ID-card address is cleared
                        // before searching.
                        IdAdress = "";
                        search(snr, "IC卡");//查询检票信息
                    }

                    break;
                // Barcode text from the camera activity or a scanner broadcast. It goes through
                // the same duplicate rule and is sent as "条码".
                case Constants.SCAN_MSG_FLAG://扫码读取到的信息
                    if (msg.obj == null) {
                        return;
                    }
                    String guid = msg.obj.toString();
                    if (guid.length() == 0) {
                        return;
                    }
                    // The single RFID read loop is stopped here too, so a barcode scan during that
                    // loop ends it.
                    readOneRfid = false;
                    if (ck_auto.isChecked()) {
                        if (lastcardno.equals(guid)) {
                            return;
                        }
                        lastcardno = guid;
                    }
                    etBarCode.setText(guid);
                    removeMessages(11);
                    ck_sfz.setChecked(false);
                    IdAdress = "";
                    search(guid, "条码");//查询检票信息
                    break;
                // A successful check reply; `showdata` parses, announces and saves it.
                case 9900://返回成功
                    if (msg.obj == null) {
                        return;
                    }
                    String infoxml = msg.obj.toString();
                    showdata(infoxml);
                    break;
                // A heartbeat reply; `showHeartBeat` updates the shared connection state.
                case 9901://心跳
                    infoxml = msg.obj.toString();
                    showHeartBeat(infoxml);
                    break;
                // Item-download and heartbeat failures only show a long toast; the result text is
                // left unchanged.
                case 9902://发送失败

                    String about = msg.obj.toString();
                    Toast toast = Toast.makeText(getApplicationContext(), about, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    break;
                // A check-item reply, parsed by `showCheckItem` into `SP_GROUP` and `tv_info3`.
                case 9911://检查项目
                    infoxml = msg.obj.toString();
                    showCheckItem(infoxml);
                    break;
                // Check failures play the error sound and show the text both in `tv_info` and as a
                // toast, and nothing is saved for them.
                case 9989://检票失败
                    BaseApplication.getInstance().songErr();
                    String info = msg.obj.toString();
                    tv_info.setText(info);
                    Toast toast1 = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 10, 150);
                    toast1.show();
                    break;
                default:
                    break;
            }
        }
    };



}
