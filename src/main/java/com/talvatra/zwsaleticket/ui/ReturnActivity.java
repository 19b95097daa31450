/*
 * Ticket lookup and refund screen. A ticket number can come from typed entry, a camera scan, a
 * hardware barcode scan, an RFID read, an NFC-A tag UID, or an ID card number read over NFC-B or a
 * dedicated ID reader, and every source reaches the single main-thread handler as a Message. The
 * handler fills the barcode field and calls search, which posts a signed request with
 * Base64Util-encoded parameters tagged 1; the reply comes back to the same handler, tagged in
 * arg2, and showdata fills three pager tabs. In refund mode (extra "type" not 0), returnticket
 * posts tag 2, and its reply triggers returnquery (tag 3), which repeats every second while the
 * server answers that the refund is still in progress. The fields querycardno, queryrefoundid and
 * querycardstatus carry state from one reply into the next request, so a refund needs a successful
 * search first.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevel.mylibrary.ScanEvent;
import com.readTwoGeneralCard.ActiveCallBack;
import com.readTwoGeneralCard.OTGReadCardAPI;
import com.readTwoGeneralCard.TwoCardInfo;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.MyFragmentAdapter;
import com.talvatra.zwsaleticket.adapter.ScanInfoAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BillBaseActivity;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.event.SunmiScanReceiver;
import com.talvatra.zwsaleticket.event.TabEvent;
import com.talvatra.zwsaleticket.fragment.InfoListReturnFragment;
import com.talvatra.zwsaleticket.fragment.SubItemListFragment;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.BytesUtil;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.Utils;
import com.talvatra.zwsaleticket.utils.ZoomOutPageTransformer;
import com.talvatra.zwsaleticket.widget.PagerSlidingTabStrip;
import com.zkteco.android.biometric.module.idcard.IDCardReader;
import com.zkteco.android.biometric.module.idcard.exception.IDCardReaderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnActivity extends BillBaseActivity implements View.OnClickListener {
    private TextView tv_tips;
    private ListView lvInfo;

    private LinearLayout ll_return;
    private LinearLayout llRoot;
    private EditText etBarCode;
    private EditText etRemark1, etRemark4, etRemark5;
    private TextView et_qty;
    private LinearLayout ll_scan;

    private LinearLayout llHide;

    private Button btnSpread;

    private Button btn_query, btn_Return, btn_code, btn_readrfid, btn_clear;

    /**
     * Tracks whether llHide is shown; btn_spread flips it together with the button label.
     */
    private boolean isSee = true;
    private IntentFilter tagDetected = null;

    private boolean bTestServer = false;


    //NFC
    private NfcAdapter mNfcAdapter;
    /**
     * Built by init_NFC and used by enableForegroundDispatch in onResume; it is never built when
     * init is skipped, and then mNfcAdapter is also null.
     */
    private PendingIntent pIntent;
    /**
     * Filled by init_NFC, but onResume passes its own local tech list, so this field does not
     * reach enableForegroundDispatch.
     */
    private String[][] mTechLists;
    //RFID
    private A8RFIDConnect a8RFIDConnect;
    //扫码
    private ScanEvent mScanEvent;
    private boolean bNFC = false;

    private ticket_scaninfo scaninfo = new ticket_scaninfo();


    /**
     * Set from the last successful search reply and cleared once the refund query reports success;
     * both returnticket and queryAgain read it.
     */
    private String querycardno = "";//查询到的IC卡号
    /**
     * Taken from the refund submit reply and passed unchanged to every returnquery retry.
     */
    private String queryrefoundid = "";//退款的退款id
    private String refoundmoney = "0.01";//退款金额
    private ScanInfoAdapter adapter;
    private SharedPreferencesUtil sp;//系统参数文件
    /**
     * Index 0 of the pager, the text summary tab; showdata fills it and clearinfo resets it to
     * labels only.
     */
    private InfoListReturnFragment infoListFragment = new InfoListReturnFragment();//退票
    /**
     * Tabs 1 and 2 show the postitemlst and checkrecordlst rows; mTicketSubList1 and
     * mTicketSubList2 are the lists handed to them, cleared and refilled in place.
     */
    private SubItemListFragment subItemListFragment1 = new SubItemListFragment(1);//退票
    private SubItemListFragment subItemListFragment2 = new SubItemListFragment(2);//退票
    private List<JSONObject> mTicketSubList1 = new ArrayList<>();
    private List<JSONObject> mTicketSubList2 = new ArrayList<>();

    /**
     * querystatus and querycardstatus both hold the reply's cardstatus; only querycardstatus
     * decides whether the refund button is enabled.
     */
    private String querystatus;
    private String querypaytype;
    private String querycardstatus;
    /**
     * 0为查询，其他为退票
     */
    private int itype;

    private ticket_scaninfoDao scaninfoDao;
    protected DaoSession daoSession;


    /**
     * Always returns a new empty list; nothing here is stored or reused.
     */
    public List<Goods> getList() {
        return new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_return);

            // getExtras() must be non-null. Any exception during setup is logged and the remaining
            // steps are skipped, so the caller has to pass the "type" extra.
            itype = getIntent().getExtras().getInt("type");
            // Starts on the summary tab; initView reads pageindex to select both the page and the
            // current fragment.
            pageindex = 0;
            BaseApplication application = BaseApplication.getInstance();
            daoSession = application.getDaoSession();
            scaninfoDao = daoSession.getTicket_scaninfoDao();

            sp = application.getSpUtil();
            // The value stored under SP_SFZ_REG becomes the device serial that init and
            // onNewIntent check before any NFC-B ID read.
            BaseApplication.getInstance().DeverSn = sp.get("SP_SFZ_REG");
            // ScanEvent is given handler and SCAN_MSG_FLAG, the what value that the handler treats
            // as a barcode result.
            mScanEvent = new ScanEvent(ReturnActivity.this, handler, Constants.SCAN_MSG_FLAG);

            setConnectTask();

            // initView must run before the itype branch and setlistener, because both use the
            // views it looks up.
            initView();
            if (itype == 0)//查询
            {
                ll_return.setVisibility(View.GONE);
                setTitleText("门票信息查询");
            } else {
                setTitleText("门票退票");
                ll_return.setVisibility(View.VISIBLE);
            }
            setlistener();

            // Broadcasts with either action are handed to SunmiScanReceiver with the same handler;
            // the receiver is unregistered in onDestroy.
            canReceiver = new SunmiScanReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
            filter.addAction("com.rfid.SCAN");
            registerReceiver(canReceiver, filter);

            // isrfid and issacn are inherited flags that gate the RFID module and the scanner
            // throughout the lifecycle.
            if (isrfid) {
                a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
                a8RFIDConnect.setHander(handler);
            }
            if (issacn) {

                // Scanning started here is paused in onPause, resumed in onResume and ended in
                // both onStop and onDestroy.
                SPConstants.beginScan(this.getBaseContext(), mScanEvent, handler);
            }
            // When an application-level IDCardReader exists, card reads come from CardReaderThread
            // and init is skipped. mNfcAdapter then stays null, so onResume sets up no NFC
            // foreground dispatch.
            if (BaseApplication.getInstance().reader != null) {
                StartIDReader();
            } else {
                init();
            }
            // Starts the screen with empty remarks, placeholder summary and tabs, and the refund
            // button disabled.
            clear();
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    private void initView() {
        llRoot = findViewById(R.id.ll_root);
        ll_return = findViewById(R.id.ll_return);
        etBarCode = (EditText) findViewById(R.id.etBarCode);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        etRemark1 = (EditText) findViewById(R.id.et_remark1);
        etRemark4 = (EditText) findViewById(R.id.et_remark4);
        etRemark5 = (EditText) findViewById(R.id.et_remark5);
        et_qty = (TextView) findViewById(R.id.et_qty);
        btnSpread = (Button) findViewById(R.id.btn_spread);
        lvInfo = (ListView) findViewById(R.id.lv_info);

        btn_query = (Button) findViewById(R.id.btn_query);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_Return = (Button) findViewById(R.id.btn_Return);
        btn_readrfid = (Button) findViewById(R.id.btn_readrfid);
        btn_clear = (Button) findViewById(R.id.btn_clear);

        btn_readrfid.setVisibility(isrfid ? View.VISIBLE : View.GONE);

        llHide = findViewById(R.id.ll_hide);
        ll_scan = findViewById(R.id.ll_scan);

        // Camera scanning is offered only when the application flag allows it; its result returns
        // through onActivityResult with request code 1001.
        if (!BaseApplication.getInstance().CanuseCamera) {

            btn_code.setVisibility(View.GONE);
        } else {
            btn_code.setVisibility(View.VISIBLE);
        }

        /**
         * Fragment
         */
        getFragment();
        // The getFragment call just above builds the fragments, assigns pager and calls clearinfo.
        // clearinfo writes et_qty and btn_Return, so those views had to be found first, and pager
        // must exist before the indicator binds to it.
        PagerSlidingTabStrip indicator = findViewById(R.id.indicator);

        indicator.setViewPager(pager);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());//设置动画
        pager.setCurrentItem(pageindex);
        // This second getFragment call only refreshes thisBillBaseFragment for the selected index;
        // the list is already built, so no fragment is added twice.
        if (pageindex == 0) {

            index = pageindex;
            getFragment();
        }
        TabEvent.setTab(this, indicator, getResources().getDisplayMetrics());
    }

    /**
     * Opens the shared reader and starts the polling thread; onDestroy closes the same reader
     * after RunningFlag stops the loop. An open failure propagates to onCreate, where it is
     * logged.
     */
    private void StartIDReader() throws IDCardReaderException {

        if (BaseApplication.getInstance().reader != null) {
            cardreaderthread = new CardReaderThread();
            cardreaderthread.reader = BaseApplication.getInstance().reader;
            cardreaderthread.reader.open(0);
            cardreaderthread.start();
        }
    }

    CardReaderThread cardreaderthread;

    /**
     * Prepares pIntent and the tech filters for foreground dispatch. It always returns true, so
     * init goes on to the ID card API setup whenever an adapter exists.
     */
    private boolean init_NFC() {
        // SINGLE_TOP makes a dispatched tag reuse this activity and arrive through onNewIntent
        // instead of launching a new instance.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        mTechLists = new String[][]{
                new String[]{NfcB.class.getName()},
                new String[]{NfcA.class.getName()}
        };
        if (null != mNfcAdapter && mNfcAdapter.isEnabled()) {
            IDCardReader reader = BaseApplication.getInstance().reader;
        }
        return true;
    }

    /**
     * Gets the default NFC adapter and, once per application, creates the OTGReadCardAPI that
     * startReadCard uses. The API is created only when no instance exists yet and a device serial
     * is set. Its callbacks are empty; read results are fetched afterwards through NfcReadCard and
     * GetTwoCardInfo.
     */
    public void init() {
        String appkey = BaseApplication.getInstance().m_szAppKey;
        String appsecret = BaseApplication.getInstance().m_szAppSecret;
        String deviceSN = BaseApplication.getInstance().DeverSn;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

        if (mNfcAdapter != null) {
            boolean init = init_NFC();
            if (init) {
                if (BaseApplication.getInstance().ReadCardAPI == null && deviceSN != null && deviceSN.length() > 0) {
                    if (BaseApplication.getInstance().ReadCardAPI == null && deviceSN != null && deviceSN.length() > 0) {
                        BaseApplication.getInstance().ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), new ActiveCallBack() {
                            @Override
                            public void setUserInfo(String info) {

                            }

                            @Override
                            public void readProgress(int type, String info) {

                            }

                            public void DeviceOpenFailed(boolean isSuc, boolean isFrist) {
                            }
                        });
                        try {
                            String appServer = BaseApplication.getInstance().m_szServer;
                            Integer appServerport = BaseApplication.getInstance().m_szServerport;
                            // Connects the API using the server, port, app key, secret and serial
                            // held by the application. A null GetAppKeyUseNum counts as an
                            // authorisation failure and is logged, and the created instance stays
                            // assigned.
                            BaseApplication.getInstance().ReadCardAPI.initReadCard(appServer, appServerport, appkey, appsecret, deviceSN);
                            if (BaseApplication.getInstance().ReadCardAPI.GetAppKeyUseNum() == null) {
                                Log.e("检票", "身份证授权失败");
                                LogFileUtils.writeLogFile(deviceSN + "身份证授权失败");
                                return;
                            }
                        } catch (Exception ex) {
                            LogFileUtils.writeLogFile(ex);
                        }
                    }
                }
            }
        }
    }


    /**
     * Reached through foreground dispatch. The tech list is scanned in order. The first NfcA entry
     * sends the tag UID as hex under what 10 and returns, so an IC card is looked up by its UID.
     * An NfcB entry, when a device serial is set, shows the reading tip and starts an ID card
     * read. A tag without EXTRA_TAG throws and is only logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            setIntent(intent);
            Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            for (String tech : tag.getTechList()) {
                if (tech.equals(NfcA.class.getName())) {
                    byte[] sn = tag.getId();
                    // The hex UID becomes both the barcode field text and the cardno of the
                    // search, through handler case 10.
                    String uid = BytesUtil.getHexStringFromBytes(sn);
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = uid;
                    handler.sendMessage(msg);
                    return;
                }
                if (tech.equals(NfcB.class.getName())) {
                    String deviceSN = BaseApplication.getInstance().DeverSn;
                    if (deviceSN.length() > 0) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = null;
                        handler.sendMessage(message);
                        // The tip message is queued before the read starts, so it is shown before
                        // any result from the worker thread.
                        startReadCard(intent);
                    }
                }
            }
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    /**
     * Runs the ID read on a new thread and reports only through handler: what 2 on result 41, and
     * what 1 with the trimmed ID number on result 90. Any other result sends nothing and leaves
     * the tip showing. Nothing starts when the app key is empty.
     */
    private void startReadCard(final Intent intent) {

        String appkey = BaseApplication.getInstance().m_szAppKey;
        if (!appkey.isEmpty()) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    int result = BaseApplication.getInstance().ReadCardAPI.NfcReadCard(intent);
                    if (result == 41)//卡片读取失败
                    {
                        handler.sendEmptyMessageDelayed(2, 0);
                    }

                    if (result == 90)//读卡成功
                    {
                        TwoCardInfo card = BaseApplication.getInstance().ReadCardAPI.GetTwoCardInfo();
                        if (card != null) {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = card.szTwoIdNo.trim();
                            handler.sendMessageDelayed(message, 0);
                        }
                    }

                }
            });
            thread.start();
        }

    }


    /**
     * Builds the three tabs only while mList is empty. On every call it points
     * thisBillBaseFragment at mList.get(index).
     */
    @Override
    protected void getFragment() {
        if (null != mList && mList.size() == 0) {
            mList.add(infoListFragment);
            mList.add(subItemListFragment1);
            mList.add(subItemListFragment2);
            // clearinfo runs as soon as the list is built, before the adapter is attached, so the
            // summary fragment gets its placeholder text right away.
            clearinfo();
            String[] mTitleList = ReturnActivity.this.getResources().getStringArray(R.array.ticketreturnsubs);

            MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), mList, mTitleList);

            pager = (ViewPager) findViewById(R.id.viewpager);
            pager.setAdapter(adapter);
            // A limit of 3 keeps all three tab fragments alive off screen, so showdata can refresh
            // tabs that are not visible.
            pager.setOffscreenPageLimit(3);
        }
        thisBillBaseFragment = (BillBaseFragment) mList.get(index);
    }

    /**
     * Shows the summary labels with empty values, zeroes the amount and disables refund. After any
     * clear, refund stays off until showdata finds a normal ticket.
     */
    public void clearinfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("门票号码:\n");
        sb.append("销售单号:\n");
        sb.append("销售渠道:\n");
        sb.append("收  银  员:\n");
        sb.append("销售时间:\n");
        sb.append("产品编号:\n");
        sb.append("门票名称:\n");
        sb.append("门票价格:\n");
        sb.append("销售数量:\n");
        sb.append("证件信息:\n");
        sb.append("有效期开始:\n");
        sb.append("有效期结束:\n");
        String infodata = sb.toString();
        infoListFragment.showdata(infodata, "", "");
        // "0.0" parses to zero, so returnticket refuses a refund attempted before a successful
        // search.
        et_qty.setText("0.0");
        btn_Return.setEnabled(false);
    }

    public void clear() {
        etRemark1.setText("");
        etRemark4.setText("");
        etRemark5.setText("");
        clearinfo();
        // The same list objects are cleared and handed to the tabs again, so both tabs show empty
        // lists.
        if (null != subItemListFragment1) {
            mTicketSubList1.clear();
            subItemListFragment1.showdata(mTicketSubList1);
        }
        if (null != subItemListFragment2) {
            mTicketSubList2.clear();
            subItemListFragment2.showdata(mTicketSubList2);
        }
    }


    /**
     * Posts a doRefoundQuery request tagged 3 for the ticket and refund id. A success reply marks
     * the ticket refunded, and a 1003 reply schedules queryAgain. Returns false only when the
     * network is down or the body is empty; other failures are logged and still return true.
     */
    public boolean returnquery(String cardno, String refoundid) {
        //检查网络是否连接

        boolean ok = AppUtil.isNetworkAvailable(getActivity());
        if (!ok) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！3", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {

            RequestHead head = new RequestHead();
            head.setPartnerId("-1");
            head.setKey("123456");
            head.setSign("");
            head.setDeviceno(sp.get("SP_DEVICEID", ""));
            head.setTargetname("doRefoundQuery");

            // Math.random()*900+100 truncates to an integer from 100 to 999, always three digits.
            // For example, 0.5 gives 550, which is appended after the long date to form the nonce.
            String nonstr = Integer.toString((int) (Math.random() * 900 + 100));

            nonstr = DateUtil.getLongDate() + nonstr;
            head.setNoncestr(nonstr);


            // The signature is an MD5 over the partner id, a fixed literal and the nonce joined
            // with '#', so it changes with every nonce.
            String sign = MD5Util.getMD5Str(head.getPartnerId() + "123456#" + nonstr + "#");

            head.setSign(sign);
            String headstr = JSON.toJSONString(head);

            // Backslashes are stripped from the serialised head before it is nested in the body.
            headstr = headstr.replace("\\", "");


            Map<String, String> param = new HashMap<String, String>();
            param.put("token", Constants.LOGIN_ACCONT_TOKEN);
            param.put("cardno", cardno);
            param.put("refoundid", refoundid);


            // All parameters travel as a single Base64Util-encoded JSON string in the data field.
            String data = JSON.toJSONString(param);
            data = Base64Util.encodestr(data);


            Map<String, String> logins = new HashMap<String, String>();
            logins.put("head", headstr);
            logins.put("data", data);

            String postdatas = JSON.toJSONString(logins);

            // These replaces turn the quoted head string into a nested object. "head":"{\"a\":1}"
            // first loses its backslashes to "head":"{"a":1}", then the quote before { and the
            // quote after } are removed, giving "head":{"a":1}.
            postdatas = postdatas.replace("\\", "");
            postdatas = postdatas.replace("\"{", "{");
            postdatas = postdatas.replace("}\"", "}");

            if (postdatas.length() == 0) {
                return false;
            }
            // The tag 3 comes back as msg.arg2 in the 9900 and 9901 branches of handler, which is
            // how replies are routed.
            AccessNet.postdatatonet(this, handler, getDialogNet("请勿操作，正在查询..."),
                    Constants.BASE_URL_POST2, 3, postdatas);
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
        return true;
    }

    /**
     * Parses a search reply, records the card number, status and pay type, and fills the summary
     * and both list tabs. The optional session, area and seat lines are added only when non-empty.
     * A missing number or list field throws and is logged, and whatever was filled by then stays
     * on screen.
     */
    public void showdata(String data) {
        try {
            JSONObject obj = JSONObject.parseObject(data);
            etRemark1.setText("查询成功");
            querycardstatus = obj.getString("cardstatus");
            querycardno = obj.getString("cardno");
            StringBuffer sb = new StringBuffer();
            sb.append("票  号  码:" + obj.getString("cardno") + "\n");
            sb.append("销售单号:" + obj.getString("orderno") + "\n");
            sb.append("销售渠道:" + obj.getString("paidtype") + "\n");
            sb.append("收  银  员:" + obj.getString("saleuser") + "\n");

            sb.append("收款时间:" + obj.getString("saledate") + "\n");
            sb.append("门票名称:" + obj.getString("ticketname") + "\n");
            sb.append("门票价格:" + obj.getString("price") + "\n");

            String SelecttActivityName = obj.getString("SelecttActivityName");
            if (null != SelecttActivityName && 0 < SelecttActivityName.length()) {
                sb.append("场次类型:" + SelecttActivityName + "\n");
            }
            String SelectSessionName = obj.getString("SelectSessionName");
            if (null != SelectSessionName && 0 < SelectSessionName.length()) {
                sb.append("时段场次:" + SelectSessionName + "\n");
            }
            String PlaceArea = obj.getString("PlaceArea");
            if (null != PlaceArea && 0 < PlaceArea.length()) {
                sb.append("区域:" + PlaceArea + "\n");
            }
            String seatName = obj.getString("seatName");
            if (null != seatName && 0 < seatName.length()) {
                sb.append("座位:" + seatName + "\n");
            }

            sb.append("销售数量:" + obj.getString("salenum") + "\n");

            sb.append("证件信息:" + obj.getString("idnm") + " " + obj.getString("idno") + "\n");
            sb.append("有效期开始:" + obj.getString("bdate") + "\n");
            sb.append("有效期结束:" + obj.getString("edate") + "\n");

            querypaytype = obj.getString("payway");
            querystatus = obj.getString("cardstatus");

            // The refund amount is price times sale count: price "25.0" and salenum "2" give 50.0,
            // which is shown only for a normal ticket.
            double qty = Double.parseDouble(obj.getString("price")) * Integer.parseInt(obj.getString("salenum"));

            String infodata = sb.toString();
            infoListFragment.showdata(infodata, querypaytype, querystatus);

            // Each postitemlst entry becomes one row of tab 1 and each checkrecordlst entry one
            // row of tab 2; both lists are rebuilt in place.
            JSONArray postitemlst = JSONObject.parseArray(obj.getString("postitemlst"));
            mTicketSubList1.clear();
            for (int i = 0; i < postitemlst.size(); i++) {
                JSONObject row = (JSONObject) postitemlst.get(i);
                mTicketSubList1.add(row);
            }
            subItemListFragment1.showdata(mTicketSubList1);

            JSONArray checkrecordlst = JSONObject.parseArray(obj.getString("checkrecordlst"));
            mTicketSubList2.clear();
            for (int i = 0; i < checkrecordlst.size(); i++) {
                JSONObject row = (JSONObject) checkrecordlst.get(i);
                mTicketSubList2.add(row);
            }
            subItemListFragment2.showdata(mTicketSubList2);
            BaseApplication.getInstance().play(R.raw.ok);
            // Refund is enabled only when the status text contains 正常. Otherwise the amount shows
            // 0, which returnticket would refuse.
            if (querycardstatus.indexOf("正常") >= 0) {
                btn_Return.setEnabled(true);
                et_qty.setText(String.valueOf(qty));
            } else {
                btn_Return.setEnabled(false);
                et_qty.setText("0");
            }
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }


    /**
     * Keeps the refoundid that returnquery needs and rewrites the raw reply into labelled lines
     * for etRemark4.
     */
    public void showdatareturn(String data) {
        try {
            JSONObject obj = JSONObject.parseObject(data);
            etRemark1.setText(obj.getString("describe"));
            etRemark1.setText("退票提交成功");
            queryrefoundid = obj.getString("refoundid");
            // Keys are renamed, braces, quotes and spaces are removed, and commas become line
            // breaks. For example, {"cardno":"A1","refoundmoney":"50"} becomes 退票票号:A1 and 退款金额:50
            // on separate lines. A comma inside a value also starts a new line.
            String refundInfo = data.replace("cardno", "退票票号");
            refundInfo = refundInfo.replace("refoundmoney", "退款金额");
            refundInfo = refundInfo.replace("refoundid", "退票唯一单号");
            refundInfo = refundInfo.replace("refoundpayway", "退款方式");
            refundInfo = refundInfo.replace("{", "");
            refundInfo = refundInfo.replace("}", "");
            refundInfo = refundInfo.replace("\"", "");
            refundInfo = refundInfo.replace(" ", "");
            refundInfo = refundInfo.replace(",", "\n");
            etRemark4.setText(refundInfo);
            // querycardstatus comes from the previous search reply; the clear button is shown
            // after every successful submit.
            if (querycardstatus.equals("")) {
                btn_Return.setVisibility(View.VISIBLE);
            }
            btn_clear.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    /**
     * Clears the screen, then posts doGetTicketInfo tagged 1; the reply reaches showdata through
     * handler. The medium decides which field carries the value: 身份证 sends it as idno with an
     * empty cardno, and any other medium sends it as cardno with an empty idno.
     */
    public boolean search(String iccardno, String medium) {


        clear();
        //检查网络是否连接

        boolean ok = AppUtil.isNetworkAvailable(getActivity());
        if (!ok) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {

            RequestHead head = new RequestHead();
            head.setPartnerId("-1");
            head.setKey("123456");
            head.setSign("");
            head.setDeviceno(sp.get("SP_DEVICEID", ""));
            head.setTargetname("doGetTicketInfo");

            String nonstr = Integer.toString((int) (Math.random() * 900 + 100));

            nonstr = DateUtil.getLongDate() + nonstr;
            head.setNoncestr(nonstr);


            String sign = MD5Util.getMD5Str(head.getPartnerId() + "123456#" + nonstr + "#");

            head.setSign(sign);
            String headstr = JSON.toJSONString(head);

            headstr = headstr.replace("\\", "");


            Map<String, String> param = new HashMap<String, String>();
            param.put("token", Constants.LOGIN_ACCONT_TOKEN);
            if (medium.equals("身份证")) {
                param.put("idno", iccardno);
                param.put("cardno", "");
            } else {
                param.put("cardno", iccardno);
                param.put("idno", "");
            }


            String data = JSON.toJSONString(param);
            data = Base64Util.encodestr(data);


            Map<String, String> logins = new HashMap<String, String>();
            logins.put("head", headstr);
            logins.put("data", data);

            String postdatas = JSON.toJSONString(logins);

            postdatas = postdatas.replace("\\", "");
            postdatas = postdatas.replace("\"{", "{");
            postdatas = postdatas.replace("}\"", "}");

            if (postdatas.length() == 0) {
                return false;
            }
            AccessNet.postdatatonet(this, handler, getDialogNet("请勿操作，正在查询..."),
                    Constants.BASE_URL_POST2, 1, postdatas);
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
        return true;
    }


    /**
     * Checks the amount and ticket number, then posts doTicketRefound tagged 2 with the amount
     * shown in et_qty. Text that is empty, not a number or zero is refused before the network
     * check; for example, the "0.0" set by clearinfo is refused.
     */
    public boolean returnticket(String cardno) {
        String qtystr = et_qty.getText().toString();
        if (TextUtils.isEmpty(qtystr)) {
            Toast.makeText(getApplicationContext(), "请输入退款金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(cardno)) {
            Toast.makeText(getApplicationContext(), "票号不能为空,请重新读取门票信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        double qty = 0.0;
        try {
            qty = Double.parseDouble(qtystr);
        } catch (Exception ex) {
        }
        if (qty == 0.0) {
            Toast.makeText(getApplicationContext(), "退款金额不能为0", Toast.LENGTH_SHORT).show();
            return false;
        }
        //检查网络是否连接

        boolean ok = AppUtil.isNetworkAvailable(getActivity());
        if (!ok) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！2", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {

            RequestHead head = new RequestHead();
            head.setPartnerId("-1");
            head.setKey("123456");
            head.setSign("");
            head.setDeviceno(sp.get("SP_DEVICEID", ""));
            head.setTargetname("doTicketRefound");

            String nonstr = Integer.toString((int) (Math.random() * 900 + 100));

            nonstr = DateUtil.getLongDate() + nonstr;
            head.setNoncestr(nonstr);


            String sign = MD5Util.getMD5Str(head.getPartnerId() + "123456#" + nonstr + "#");

            head.setSign(sign);
            String headstr = JSON.toJSONString(head);

            headstr = headstr.replace("\\", "");


            Map<String, String> param = new HashMap<String, String>();
            param.put("token", Constants.LOGIN_ACCONT_TOKEN);
            param.put("cardno", cardno);
            // String.valueOf on the double sends the amount in the form "50.0".
            param.put("refoundmoney", String.valueOf(qty));


            String data = JSON.toJSONString(param);
            data = Base64Util.encodestr(data);


            Map<String, String> logins = new HashMap<String, String>();
            logins.put("head", headstr);
            logins.put("data", data);

            String postdatas = JSON.toJSONString(logins);

            postdatas = postdatas.replace("\\", "");
            postdatas = postdatas.replace("\"{", "{");
            postdatas = postdatas.replace("}\"", "}");

            if (postdatas.length() == 0) {
                return false;
            }
            AccessNet.postdatatonet(this, handler, getDialogNet("请勿操作，正在查询..."),
                    Constants.BASE_URL_POST2, 2, postdatas);
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
        return true;
    }

    @Override
    public void onSubmit(View v) {

    }

    /**
     * 一秒后再查一次退款，查询间界面不被占住；界面已关闭则不再查
     */
    private Runnable queryAgain = new Runnable() {
        @Override
        public void run() {
            // Retries reuse the ticket number and refund id kept from the last search and submit
            // replies.
            if (!isFinishing()) {
                returnquery(querycardno, queryrefoundid);
            }
        }
    };

    /**
     * Created on the main thread, so every branch runs on the UI thread. what 0, 1 and 2 come from
     * the ID readers, 10 from NFC-A tags, and SCAN_MSG_FLAG from the scanners and the camera.
     * 9900, 9901 and 9902 are reply outcomes carrying the request tag in arg2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result;
            switch (msg.what) {
                case 0:
                    tv_tips.setText("正在读取证件信息，请勿移走卡片！！！");
                    tv_tips.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    result = msg.obj.toString();
                    tv_tips.setVisibility(View.GONE);
                    // An empty read ends here without touching the screen.
                    if (result.length() == 0) {
                        return;
                    }
                    etRemark1.setText("");
                    etBarCode.setText(result);

                    search(result, "身份证");
                    break;
                case 2:
                    tv_tips.setText("读取证件信息失败...\n 请移走卡片重新读卡");
                    tv_tips.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 10:
                    result = msg.obj.toString();
                    if (result.length() == 0) {
                        return;
                    }
                    // Any tag or scan result clears readOneRfid, which ends a running
                    // SendOneCmdThread loop at its next check.
                    readOneRfid = false;
                    etRemark1.setText("");
                    etBarCode.setText(result);
                    search(result, "IC卡");
                    break;
                case Constants.SCAN_MSG_FLAG:
                    result = msg.obj.toString();
                    if (result.length() == 0) {
                        return;
                    }
                    readOneRfid = false;
                    etRemark1.setText("");
                    etBarCode.setText(result);
                    search(result, "条码");
                    break;
                // Error branch: sounds the error tone, shows the text in the remark field and in a
                // centred long toast, then holds the UI thread for 2 s, so queued reads wait.
                case 9989:
                    BaseApplication.getInstance().songErr();
                    result = msg.obj.toString();
                    etRemark1.setText(result);

                    Toast toast = Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ex) {

                    }
                    break;
                case 9900://OK

                    // dialogNet is the progress dialog that getDialogNet created for the request;
                    // every reply branch dismisses it.
                    dialogNet.dismiss();
                    switch (msg.arg2) {
                        case 1:
                            result = msg.obj.toString();
                            showShortToast("查询成功");
                            showdata(result);
                            break;
                        case 2:
                            result = msg.obj.toString();
                            showShortToast("退票提交成功");
                            showdatareturn(result);
                            // After a successful submit, the thread pauses for 1.5 s and then asks
                            // for the refund result, using the refoundid just stored by
                            // showdatareturn.
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            returnquery(querycardno, queryrefoundid);

                            break;
                        case 3:

                            // The refund is confirmed. querycardno is cleared and the button
                            // disabled, so refunding the same ticket again needs a new search.
                            result = msg.obj.toString();
                            showShortToast("退票退款成功");
                            etRemark1.setText("退票退款成功");
                            BaseApplication.getInstance().playbytts("退票退款成功");
                            infoListFragment.showStatus("已退票");
                            querycardno = "";
                            btn_Return.setEnabled(false);
                            break;

                        default:
                            break;
                    }

                    // Drops any messages and callbacks still queued on this handler. queryAgain is
                    // posted on a separate Handler, so this does not cancel it.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 9901:
                    dialogNet.dismiss();
                    // Only a refund query (tag 3) answered with code 1003 is retried, one second
                    // later through queryAgain. Each retry can land here again, so polling
                    // continues until success, another failure or the activity finishing.
                    if (msg.arg2 == 3 && msg.arg1 == 1003)//正在提交确认退款，请稍等
                    {
                        etRemark1.setText("还在退款中,请稍等...");
                        new Handler().postDelayed(queryAgain, 1000);
                    } else {
                        etRemark1.setText("操作失败, " + msg.obj.toString());
                        Toast.makeText(ReturnActivity.this, "操作失败：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 9902:
                    dialogNet.dismiss();
                    etRemark1.setText("操作出错");
                    // An error reply is shown with its message text and is never retried.
                    Toast.makeText(ReturnActivity.this, "操作出错：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);

        }
    };


    /**
     * Read by CardReaderThread on every pass and set false in onDestroy to end its loop.
     */
    private boolean RunningFlag = true;


    /**
     * Polls the ID reader every 500 ms. Each found card sends what 0, a good read (readCardEx
     * returning 1, 2 or 3) yields the ID number, and a failed select or read sends what 2.
     * lastcardid suppresses repeats: card X held on the reader is sent once, and later passes read
     * X again and drop it. A pass with no card or with a failed read resets lastcardid to empty,
     * so presenting X again sends it again.
     */
    private class CardReaderThread extends Thread {

        public IDCardReader reader;

        @Override
        public void run() {
            super.run();

            String lastcardid = "";
            String cardid = "";
            int send = 0;
            while (RunningFlag) {
                try {
                    if (reader != null) {

                        send = 0;
                        //IF找卡条件true就一直执行IF的里面的,如果为false就判断Else
                        if (cardid.length() == 0) {
                            if (reader.findCard(0))//找卡
                            {
                                send = 1;
                                Message message = Message.obtain();
                                message.what = 0;
                                message.obj = null;
                                handler.sendMessage(message);
                                //选卡
                                if (reader.selectCard(0)) {
                                    int code = 0;
                                    code = reader.readCardEx(0, 0);
                                    if (code == 1 || code == 2 || code == 3)//读卡成功
                                    {
                                        cardid = reader.getLastIDCardInfo().getId();

                                        send = 1;

                                    } else {
//                                        传入的消息为2，IDCard一直亮'读取证件信息失败...\n 请移走卡片重新读卡',失败时
                                        Message message2 = Message.obtain();
                                        message2.what = 2;
                                        message2.obj = null;
                                        handler.sendMessage(message2);
                                        cardid = "";
                                    }
                                } else {
                                    Message message2 = Message.obtain();
                                    message2.what = 2;
                                    message2.obj = null;
                                    handler.sendMessage(message2);
                                    cardid = "";
                                }
                            } else {
                                cardid = "";
                                send = 0;
                            }
                            if (lastcardid.equals(cardid)) {
                                cardid = "";
                            } else {
                                lastcardid = cardid;
                            }
                        } else {
                            send = 0;
                        }

                        if (cardid.length() > 0) {

                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = cardid;
                            handler.sendMessageDelayed(message, 0);
                            cardid = "";
                        }

                    }
                } catch (Exception ex) {
                    // send is 1 only after a card was found in this pass. An exception before that
                    // stays silent; an exception after it shows the failure tip.
                    if (send == 1) {
                        Message message2 = Message.obtain();
                        message2.what = 2;
                        message2.obj = null;
                        handler.sendMessage(message2);
                    }
                    cardid = "";
                }

                try {

                    // This sleep paces polling. The interrupt from onDestroy cuts it short, and
                    // the loop then exits on RunningFlag.
                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getKeyCode();

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Calls a8RFIDConnect.SendCmd repeatedly while readOneRfid is set, sleeping 500 ms after a hit
     * and 200 ms after a miss. maxtime starts at 1 and rises after each attempt, so the loop stops
     * after at most ten attempts, once maxtime exceeds 10. A result in handler or an interrupt
     * stops it sooner.
     */
    private class SendOneCmdThread extends Thread {
        @Override
        public void run() {
            if (a8RFIDConnect == null) {
                return;
            }
            int maxtime = 1;
            boolean Suc = false;
            while (readOneRfid) {
                Suc = a8RFIDConnect.SendCmd();
                try {
                    if (Suc)//读到了标签
                    {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    readOneRfid = false;
                }
                maxtime = maxtime + 1;
                if (maxtime > 10) {
                    readOneRfid = false;
                }
            }
            super.run();
        }
    }

    /**
     * Shared between the UI thread and SendOneCmdThread; it is set before a read starts and
     * cleared by any scan or tag result.
     */
    private boolean readOneRfid = false;//一次识别

    private int ClickCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query://查询
                Utils.hideSoftInput(getActivity());
                String cardno = etBarCode.getText().toString();
                if (TextUtils.isEmpty(cardno)) {
                    Toast.makeText(getActivity(), "请扫描或者输入取票码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (cardno.length() == 18) {
                    search(cardno, "身份证");
                } else {
                    search(cardno, "条码");
                }
                break;

            case R.id.btn_code://相机扫码
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(getActivity(), MipcaActivityCapture.class);
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1001 is matched in onActivityResult.
                startActivityForResult(openCameraIntent, 1001);
                break;
            case R.id.btn_Return://退票
                if (ClickCount == 0) {
                    ClickCount = ClickCount + 1;
                    // The refund uses querycardno from the last search, not the text field, so
                    // editing etBarCode after a search does not change which ticket is refunded.
                    returnticket(querycardno);
                    ClickCount = 0;
                }
                break;
            case R.id.btn_readrfid:
                if (isrfid) {
                    etBarCode.setText("");
                    etRemark1.setText("");
                    // Clearing the flag and waiting 500 ms lets a loop that is still sleeping end
                    // at its next check before the new thread sets the flag again.
                    readOneRfid = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    readOneRfid = true;
                    SendOneCmdThread sendOneCmdThread = new SendOneCmdThread();
                    sendOneCmdThread.start();
                }
                break;
            case R.id.btn_clear:
                etBarCode.setText("");
                clear();
                break;

            case R.id.btn_spread:// 展开或折叠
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
            default:
                break;
        }

    }

    private void setlistener() {
        btn_query.setOnClickListener(this);

        btnSpread.setOnClickListener(this);
        btn_readrfid.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_Return.setOnClickListener(this);


        btn_clear.setOnClickListener(this);
    }

    SunmiScanReceiver canReceiver;

    /**
     * Foreground dispatch is turned off here because Android requires it to be disabled before the
     * activity leaves the foreground; onResume enables it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (issacn) {
            SPConstants.PauseScan(this.getBaseContext(), mScanEvent, handler);
        }
        if (null != mNfcAdapter) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Re-binds the RFID module to this handler on every resume and enables foreground dispatch for
     * NDEF, tag and tech intents, so scanned tags are delivered to onNewIntent while the screen is
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isrfid) {
            a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
            a8RFIDConnect.setHander(handler);
            A8RFIDConnect.WritePowerstate('1');
        }
        if (null != mNfcAdapter) {
            IntentFilter[] mFilters = new IntentFilter[]
                    {
                            new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED), new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
                    };


            // This local list shadows the field set in init_NFC; this local list is the one passed
            // to the adapter.
            String[][] mTechLists = new String[][]
                    {
                            new String[]
                                    {
                                            Ndef.class.getName(),
                                            NfcA.class.getName(),
                                            NfcB.class.getName(),
                                            NfcF.class.getName(),
                                            NfcV.class.getName(),
                                            NdefFormatable.class.getName(),
                                            MifareClassic.class.getName(),
                                            MifareUltralight.class.getName(),
                                            NfcBarcode.class.getName()
                                    },
                    };
            mNfcAdapter.enableForegroundDispatch(this, pIntent, mFilters, mTechLists);
        }
        if (issacn) {
            SPConstants.resumeScan(this.getBaseContext(), mScanEvent, handler);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Scanning is ended both here and in onDestroy.
        if (issacn) {
            SPConstants.endScan(this.getBaseContext(), mScanEvent, handler);
        }

    }

    /**
     * Pending handler work is removed before the receiver is unregistered. RunningFlag is cleared
     * before the interrupt, so the woken reader thread leaves its loop, and the reader is closed
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != daoSession) {
            daoSession.clear();
        }

        if (issacn) {

            SPConstants.endScan(this.getBaseContext(), mScanEvent, handler);
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(canReceiver);

        RunningFlag = false;
        try {
            if (cardreaderthread != null) {
                cardreaderthread.interrupt();
            }
            if (BaseApplication.getInstance().reader != null) {
                BaseApplication.getInstance().reader.close(0);
            }
        } catch (IDCardReaderException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理二维码扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns without posting anything.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The camera result is posted with SCAN_MSG_FLAG, so it follows the same barcode search
        // path as the hardware scanners.
        if (requestCode == 1001) {
            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            Message message = new Message();
            message.what = Constants.SCAN_MSG_FLAG;
            message.obj = bundle.getString("result");
            handler.sendMessage(message);
        }
    }
}
