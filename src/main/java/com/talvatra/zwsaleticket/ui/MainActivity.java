/*
 * Runs the main screen of a ticketing terminal. On creation it reads settings from shared
 * preferences and shows or hides the function buttons. It starts a background purge of scan and
 * sale records older than seven days. Unless the sale flag is "C", it also builds a Retrofit
 * client and starts a heartbeat thread. That thread calls HeartBeat, whose async callback posts
 * messages to mHandler, which parses the reply with showHeartBeat or shows a toast; both paths
 * write Constants.NET_STATE. isRunThread is shared with the thread, and onDestroy clears it to end
 * the loop.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.AppManager;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Request;
import com.talvatra.zwsaleticket.bean.Result;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.EventCenter;
import com.talvatra.zwsaleticket.event.SimpleEventHandler;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.fragment.MainContainerFragment;
import com.talvatra.zwsaleticket.fragment.MainMenuListFragment;
import com.talvatra.zwsaleticket.http.RegisterSerivce;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.XMLUtils;
import com.talvatra.zwsaleticket.widget.CustomAlertDialog;
import com.talvatra.zwsaleticket.widget.CustomSynDialog;
import com.zkteco.android.biometric.core.device.TransportType;
import com.zkteco.android.biometric.module.idcard.IDCardReaderFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The main activity: shows the function buttons and keeps the heartbeat with the server running.
 */
public class MainActivity extends BaseActivity implements MainMenuListFragment.IMainMenuListItemClick {
    /**
     * Request code whose RESULT_OK result is forwarded to the attached MainContainerFragment
     * through mainContainerFragmentListener.onDataChange.
     */
    public static final int RESULT_SHORTCUT_MENU = 1000;

    /**
     * DoubleClick back to exit app
     */
    private int keyBackClickCount = 0;
    long one;
    /**
     * Drawer holding rl_left_menu; onItemClick opens it for position 100 and closes it for every
     * other position.
     */
    private DrawerLayout DrawerLayout1;

    /**
     * Each button is tied to one position of the two flag strings in showfunction, which decides
     * whether it is enabled and visible.
     */
    private Button btn_ticketprint,btn_tickettotal,btn_ticketreturn,btn_ticketop,btn_checktotal,btn_checkrecord,btn_checkticket,btn_ticketcheckin,btn_carprint;
    private RelativeLayout rl_left_menu;
    private IMainActivityClick mainContainerFragmentListener;
    /**
     * Preferences helper taken from the application; supplies the device id, reader port, server
     * address, post path and group used below.
     */
    private SharedPreferencesUtil sp;
    /**
     * Built in onCreate from Constants.BASE_URL; it stays unset when the sale flag is "C" or when
     * the builder throws.
     */
    private Retrofit retrofit;
    /**
     * Created only after retrofit is built, and the heartbeat thread is started only after that,
     * so HeartBeat always finds it set.
     */
    private RegisterSerivce registerSerivce;
    /**
     * 9901: heartbeat response to parse, 9902: the heartbeat failed; message to show as toast
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created without an explicit looper during activity construction, so
            // these cases run on the main thread, where toasts and NET_STATE writes happen.
            switch (msg.what) {

                // msg.obj is the raw response body. The boolean from showHeartBeat is not used
                // here because that method sets NET_STATE itself.
                case 9901: {
                    String sOut = msg.obj.toString();
                    showHeartBeat(sOut);
                    break;
                }
                // msg.obj carries the error text built in the HeartBeat callback, shown as a long
                // toast centred with a 10,150 offset.
                case 9902: {
                    Constants.NET_STATE = "连接失败";
                    String ss = msg.obj.toString();
                    Toast toast = Toast.makeText(MainActivity.this.getApplicationContext(), ss, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    break;
                }
            }

        }
    };

    /**
     * Read by HeartBeatThread after every one-second sleep; set true just before the thread starts
     * and false in onDestroy.
     */
    private boolean isRunThread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // Any exception in the setup below is written to the log file and skips the rest of the setup,
    // including the heartbeat.
    try {
        super.onCreate(savedInstanceState);
        hideTopBar();
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_main);
        setTitleText(getResources().getString(R.string.app_name));
        BaseApplication app=BaseApplication.getInstance();
         sp=  app.getSpUtil();

        // Registers mEventHandler so its onEvent methods receive Result and String events.
        EventCenter.bindContainerAndHandler(this, mEventHandler);

        rl_left_menu=(RelativeLayout)findViewById(R.id.rl_left_menu);
        DrawerLayout1=(DrawerLayout)findViewById(R.id.DrawerLayout1);

        btn_ticketprint=(Button)findViewById(R.id.btn_ticketprint);
        btn_tickettotal=(Button)findViewById(R.id.btn_tickettotal);
        btn_ticketreturn=(Button)findViewById(R.id.btn_ticketreturn);
        btn_ticketop=(Button)findViewById(R.id.btn_ticketop);
        btn_checktotal=(Button)findViewById(R.id.btn_checktotal);
        btn_checkrecord=(Button)findViewById(R.id.btn_checkrecord);
        btn_checkticket=(Button)findViewById(R.id.btn_checkticket);
        btn_ticketcheckin=(Button)findViewById(R.id.btn_ticketcheckin);
        btn_carprint=(Button)findViewById(R.id.btn_carprint);

        daoSession= BaseApplication.getInstance().getDaoSession();
        // The database connect runs only with a network and outside probation mode; menu item 3
        // applies the same condition.
        if((AppUtil.isNetworkAvailable(this)&&(!BaseApplication.getInstance().isProbational()))){
            setConnectTask();
        }
        mSynDialog = new CustomSynDialog(this,R.style.CustomProgressDialog);

        BaseApplication.getInstance().getUser_2().getUser_no();
        // These three values come from preferences on every start; IDReaderPort is length-checked
        // later before any reader is created.
        Constants.Deviceno=sp.get("SP_DEVICEID");
        app.IDReaderPort=sp.get("SP_SFZ_PORT");
        app.DeverSn=sp.get("SP_SFZ_REG");

        // Runs before the "C" early return, so button visibility is set in every mode.
        showfunction();
        deleteolddata();
        Constants.BASE_URL="http://"+ BaseApplication.getInstance().getSpUtil().get("SP_IP_ADDRESS","").replace("：",":")+"/";
        // Relative path passed to PostCode for every heartbeat; it is resolved against BASE_URL.
        Constants.BASE_URL_POST= BaseApplication.getInstance().getSpUtil().get("SP_PORT","api/Ticket/CardCheck");

        // In "C" mode no Retrofit client, card reader or heartbeat is set up.
        if (Constants.APP_SALE_FLAG.equals("C"))
            return;

        // Retrofit's baseUrl throws IllegalArgumentException for an address it cannot parse; that
        // case is logged and setup stops without a heartbeat.
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            LogFileUtils.writeLogFile(e);
            return;
        }
        registerSerivce = retrofit.create(RegisterSerivce.class);
        // A reader is created only when a serial port is configured; otherwise app.reader is left
        // as it was.
        if (app.IDReaderPort.length()>0) {
            // ID card reader on the configured serial port
            Map idrparams = new HashMap(2);
            idrparams.put("param.key.serialname", app.IDReaderPort);
            idrparams.put("param.key.baudrate", 115200);
            app.reader = IDCardReaderFactory.createIDCardReader(this, TransportType.SERIALPORT, idrparams);
        }
        // Set before start so the thread's first loop check passes.
        isRunThread = true;
        new HeartBeatThread().start();
}catch (Exception e){
    LogFileUtils.writeLogFile(e);
}

    }

    /**
     * Purges old records on a worker thread so the database work stays off the main thread.
     */
    private void deleteolddata() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ticket_scaninfoDao scaninfoDao = BaseApplication.getInstance().getDaoSession().getTicket_scaninfoDao();
                    Date todayd;
                    Calendar c;
                    todayd = new Date();
                    c = Calendar.getInstance();
                    c.setTime(todayd);
                    // The cutoff is now minus seven days; Calendar rolls the month back as needed,
                    // so the 3rd minus 7 days lands in the previous month.
                    c.add(Calendar.DAY_OF_MONTH, -7);
                    Date today = c.getTime();
                    // Optime is compared with this formatted string, so the stored Optime format
                    // must match TimeEvent.getTime's for lt to pick the older rows.
                    String today_str = TimeEvent.getTime(today);
                    // delete scan and sale records older than seven days
                    scaninfoDao.queryBuilder().where(ticket_scaninfoDao.Properties.Optime.lt(today_str)).buildDelete().executeDeleteWithoutDetachingEntities();
                    TicketSaleInfoDao saleinfotDao = BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao();
                    saleinfotDao.queryBuilder().where(TicketSaleInfoDao.Properties.Optime.lt(today_str)).buildDelete().executeDeleteWithoutDetachingEntities();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets HeartBeatThread leave its loop at its next one-second check.
        isRunThread = false;
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onItemClick(int position) {
        // Position 100 (the menu icon) opens the drawer; every other item closes it first.
        if (position!=100){
            DrawerLayout1.closeDrawer(rl_left_menu);
        }
        switch (position) {
            case 100:
                DrawerLayout1.openDrawer(rl_left_menu);
                break;

            case 0:
               // 系统配置界面
                Intent intent = new Intent();
                intent.setClass(getActivity(), SystemSettingActivity.class);
                // Request code 3001 makes a RESULT_OK return rerun showfunction, so changed
                // settings take effect at once.
                startActivityForResult(intent, 3001);
                break;
            case 2:
                // 数据库设置：读已保存的连接
                Bundle sqlBundle = new Bundle();
                sqlBundle.putBoolean("forget", false);
                gotoActivity(SQLConnectActivity.class, sqlBundle);
                break;
            case 3:
                // 重新连接数据库，与启动时同样受试用限制
                if (AppUtil.isNetworkAvailable(this) && !BaseApplication.getInstance().isProbational()) {
                    // The loading dialog is hidden by mEventHandler when the SQL_SUCCESS result
                    // arrives.
                    showLoadingDialog(R.string.loading_connect);
                    setConnectTask();
                }
                break;
            case 4:
                CustomAlertDialog.showRemindDialog(this, getString(R.string.log_out),
                        getString(R.string.sure_log_out), new CustomAlertDialog.IAlertDialogListener() {

                            @Override
                            public void onSure() {
                                // After confirmation the login screen opens and this activity
                                // finishes; onDestroy then stops the heartbeat loop.
                                MainActivity.this.gotoActivity(LoginActivity.class);
                                MainActivity.this.defaultFinish();
                            }
                        });
            default:
                break;

        }

    }


    /**
     * 心跳
     */
    public void HeartBeat() {

        Request request = new Request();
        request.setPartnerId("-1");
        request.setSpotId("");
        request.setMerchant("");
        request.setDevVer("ticket"); // 硬件类型
        // The device id fills both deviceno and terminal, and the IMEI goes into the MAC field.
        request.setDeviceno(sp.get("SP_DEVICEID", ""));
        request.setTerminal(sp.get("SP_DEVICEID", ""));
        request.setTerminalIP("127.0.0.1");
        request.setTerminalMac(AppUtil.getIMEI(MainActivity.this));
        request.setCardno("");
        request.setHeartBeat(30);
        // The group number comes from preferences and defaults to 1.
        request.setPostitem(sp.getInt("SP_GROUP", 1));
        request.setPaycardtype(1);
        request.setCheckdir(1);
        request.setChecktype(0);
        request.setMethod("HeartBeat");

        // The body is serialized before nonce and sign are set on the request, and then
        // Base64-encoded.
        String mBody = XMLUtils.getQeuryBodyXML(request, false, false);
        mBody = Base64Util.encodestr(mBody);
        // A fresh UUID per call makes every heartbeat's signature differ even when the body is the
        // same.
        String nonce_str = UUID.randomUUID().toString();
        String mKey = "SIGN_KEY_PLACEHOLDER";
        // The signature is MD5 over the fixed key, then the nonce, then the encoded body, in that
        // order.
        String text = mKey + nonce_str + mBody;
        String sign = MD5Util.getMD5Str(text);
        request.setNoncestr(nonce_str);
        request.setSign(sign);

        String websms = XMLUtils.getQeuryXML(request, mBody);
        // An empty envelope skips the call without posting a message, so NET_STATE keeps its
        // previous value.
        if (websms.length() == 0) {
            return;
        }

        String xmlmsg = "";
        // Newer servers get the URL-encoded envelope in quotes under "xml="; older ones get the
        // Base64 envelope under "xmlmsg=".
        if (Constants.IS_NewVerion) {
            xmlmsg = "xml=\"" + Base64Util.getURLEncoderString(websms) + "\"";
        } else {
            xmlmsg = "xmlmsg=" + Base64Util.encodestr(websms);
        }
        Call<String> call = registerSerivce.PostCode(Constants.BASE_URL_POST, xmlmsg);

        // The call is asynchronous. Every outcome is turned into a 9901 or 9902 message so that
        // parsing and toasts happen on mHandler's thread.
        call.enqueue(new retrofit2.Callback<String>() {


            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    String services = "";
                    try {
                        services = response.body();
                    } catch (Exception ex) {

                    }
                    // An empty body or the literal "ERROR" counts as a failure, and the body is
                    // appended to the message.
                    if (services.length() == 0 || services.equals("ERROR")) {
                        String s = "心跳返回数据格式不对." + services;
                        Message msg = new Message();
                        msg.what = 9902;
                        msg.obj = s;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 9901;
                        msg.obj = services;
                        mHandler.sendMessage(msg);
                    }

                } else {
                    // A non-2xx HTTP status.
                    String s = "心跳访问失败！";
                    Message msg = new Message();
                    msg.what = 9902;
                    msg.obj = s;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure; the throwable's message is appended to the
                // toast text.
                String s = "心跳访问失败！" + t.getMessage();
                Message msg = new Message();
                msg.what = 9902;
                msg.obj = s;
                mHandler.sendMessage(msg);
                t.printStackTrace();

            }
        });

    }

    /**
     * Sleeps in one-second steps, so clearing isRunThread stops the loop within about a second
     * instead of waiting out the whole 30. An interrupt ends the thread.
     */
    private class HeartBeatThread extends Thread {
        @Override
        public void run() {
            while (isRunThread) {
                // HeartBeat only enqueues the call, so the loop never waits for the reply, and a
                // slow reply can overlap the next heartbeat.
                HeartBeat();
                // 间隔30秒
                for (int icount = 0; icount < 30; icount++) {
                    try {
                        Thread.sleep(1000);
                        if (!isRunThread)
                            break;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        super.run();
                        return;
                    }
                }
            }
            super.run();
        }
    }

    /**
     * 显示心跳
     *
     * @param datainfo heartbeat response XML
     */
    public boolean showHeartBeat(String datainfo) {
        // Walks the outer XML and keeps the text of <code>. At <body>, when code is "1000", it
        // Base64-decodes the body and scans that inner XML for <servertime>; finding it returns
        // true and sets the connected state. Any other outcome sets the failed state.
        if (datainfo.length() == 0)
            return false;

        StringReader read;
        read = new StringReader(datainfo);
        String  code="";
        boolean tag = false;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(read);
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // After nextText the parser sits on the matching end tag, whose name is
                        // still "code", so the checks below do not match on this event.
                        if (pullParser.getName().equals("code")) {
                            code = pullParser.nextText();

                        }
                        if (pullParser.getName().equals("describe")) {
                            pullParser.nextText();

                        }
                        if (pullParser.getName().equals("body")) {
                            // <code> must come before <body>; a body seen earlier is ignored
                            // because code is still "".
                            if (code.equals("1000")) {
                                String body = pullParser.nextText();
                                String bodyString = "";
                                try {

                                    // A decode failure leaves bodyString empty, so the inner parse
                                    // below is skipped.
                                    bodyString = Base64Util.decodestr(body);

                                } catch (Exception ex) {

                                }
                                if (bodyString.length() > 0) {
                                    StringReader bodyread;
                                    bodyread = new StringReader(bodyString);
                                    try {
                                        XmlPullParserFactory.newInstance();

                                        factory.setNamespaceAware(true);
                                        // A separate parser for the decoded body, so the outer
                                        // parser keeps its own position.
                                        XmlPullParser bodypullParser = factory.newPullParser();
                                        bodypullParser.setInput(bodyread);
                                        int bodyevent = bodypullParser.getEventType();
                                        bodyLoop:
                                        while (bodyevent != XmlPullParser.END_DOCUMENT) {
                                            switch (bodyevent) {
                                                case XmlPullParser.START_TAG:
                                                    // Only the presence of <servertime> matters; its
                                                    // text is read and dropped, and the labelled break
                                                    // ends the inner scan at the first match while the
                                                    // outer scan continues.
                                                    if (bodypullParser.getName().equals("servertime")) {
                                                        bodypullParser.nextText();
                                                        tag = true;
                                                        break bodyLoop;
                                                    }

                                            }
                                            bodyevent = bodypullParser.next();
                                        }
                                    } catch (XmlPullParserException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();

            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example, code "1000" with a body decoding to XML that holds <servertime> gives true;
        // code "1001" gives false whatever the body holds.
        if (tag) {
            Constants.NET_STATE = "连接成功";

        } else {
            Constants.NET_STATE = "连接失败";
        }
        return tag;

    }




    /**
     * click onScan go to the check activity
     */
    public void onScan(View view) {
        Bundle  bundle=new Bundle();
        // Opens the check screen with an empty bundle.
        gotoActivity(CheckActivity.class, bundle);
    }

    /**
     * click onGoodsInfo.
     *
     * @param view the view
     */
    public void onGoodsInfo(View view) {
        Bundle  bundle=new Bundle();
        // ReturnActivity serves two buttons; "type" 0 here and 1 in onReturn tell them apart.
        bundle.putInt("type",0);
        gotoActivity(ReturnActivity.class, bundle);
    }
    public void onQuery(View view) {

        gotoActivity(CheckListActivity.class);
    }
    public void onTotal(View view) {
        Bundle bundle= new Bundle();
        gotoActivity(TotalActivity.class, bundle);
    }
   public void onReturn(View view) {
        Bundle  bundle=new Bundle();
       bundle.putInt("type",1);
       gotoActivity(ReturnActivity.class, bundle);
    }
    public void oncarin(View view) {
        Bundle  bundle=new Bundle();
        gotoActivity(CarPrintActivity.class, bundle);
    }


    /**
     * gotoActivity.
     *
     * @param view the view
     */
    public void onsyssetup(View view) {
        // 系统配置界面
        Intent intent = new Intent();
        // Uses request code 3001, so returning from the login screen with RESULT_OK reruns
        // showfunction.
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 3001);
    }
    public void onSaleTotal(View view) {
        Bundle  bundle=new Bundle();
        gotoActivity(TotalSaleActivity.class, bundle);
    }
    public void onSale(View view) {
        Bundle  bundle=new Bundle();
        gotoActivity(Ticket2Activity.class, bundle);
    }
    public void onPrintTicket(View view) {
        gotoActivity(PrintTicketActivity.class, new Bundle());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the container fragment as the listener; the cast requires that fragment to
        // implement IMainActivityClick.
        if (fragment instanceof MainContainerFragment)
            mainContainerFragmentListener = (IMainActivityClick) fragment;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            case RESULT_SHORTCUT_MENU:
                // Relies on MainContainerFragment having been attached so the listener is set.
                mainContainerFragmentListener.onDataChange();
                break;
            case 3001:
                showfunction();
                break;
        }
    }

    /**
     * Enabled state and visibility both follow btnshow; GONE also takes the button out of the
     * layout, unlike INVISIBLE.
     */
    private void setFunction2(Button btnfun, boolean btnshow,int imageok, int imageng) {
        btnfun.setEnabled(btnshow);
        if (btnshow) {
            btnfun.setVisibility(View.VISIBLE);
        } else {
            btnfun.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the enabled state and leaves visibility as it is.
     */
    private void setFunction( Button btnfun, boolean btnshow) {
        btnfun.setEnabled(btnshow);
    }


    private void showfunction() {
        // The saved string must hold at least nine characters; a shorter one makes substring throw
        // StringIndexOutOfBoundsException.
        String sale_funcstion = BaseApplication.getInstance().getSpUtil().get("SP_SHOW_FUNCTION", "1111111111");
        String useflag = "11111111111" ;
        // The mode mask is ANDed with the saved flags position by position; "C" leaves only the
        // ninth button, the car print one.
        if (Constants.APP_SALE_FLAG.equals("C"))
         useflag = "000000001" ;

        // With "N" and the default saved flags, positions 0, 1 and 3 are on, so only
        // btn_ticketcheckin, btn_checkticket and btn_checktotal are shown.
        if (Constants.APP_SALE_FLAG.equals("N"))
            useflag = "110100000";
        boolean btnshow = false;
        String flag;
        String useflagbit;
        flag = sale_funcstion.substring(0, 1);
        useflagbit = useflag.substring(0, 1);
        // Positions 0 to 8 map in order to ticketcheckin, checkticket, checkrecord, checktotal,
        // ticketop, ticketreturn, tickettotal, ticketprint and carprint.
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_ticketcheckin, btnshow, R.mipmap.users, R.mipmap.users2);
        flag = sale_funcstion.substring(1, 2);
        useflagbit = useflag.substring(1, 2);
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_checkticket, btnshow, R.mipmap.goods_info, R.mipmap.goods_info2);
        flag = sale_funcstion.substring(2, 3);
        useflagbit = useflag.substring(2, 3);
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_checkrecord, btnshow, R.mipmap.sale_order, R.mipmap.sale_order2);
        flag = sale_funcstion.substring(3, 4);
        useflagbit = useflag.substring(3, 4);
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_checktotal, btnshow, R.mipmap.billquery, R.mipmap.billquery2);
        flag = sale_funcstion.substring(4, 5);
        useflagbit = useflag.substring(4, 5);
        btnshow = flag.equals("1") && useflagbit.equals("1");



        setFunction2(btn_ticketop, btnshow, R.mipmap.sale, R.mipmap.sale2);
        flag = sale_funcstion.substring(5, 6);
        useflagbit = useflag.substring(5, 6);
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_ticketreturn, btnshow, R.mipmap.rreturn, R.mipmap.rreturn2);
        flag = sale_funcstion.substring(6, 7);
        useflagbit = useflag.substring(6, 7);
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_tickettotal, btnshow, R.mipmap.saletotal, R.mipmap.saletotal2);
        flag = sale_funcstion.substring(7, 8);
        useflagbit = useflag.substring(7, 8);
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_ticketprint, btnshow, R.mipmap.print, R.mipmap.print2);

        flag = sale_funcstion.substring(8, 9);
        useflagbit = useflag.substring(8, 9);
        btnshow = flag.equals("1") && useflagbit.equals("1");
        setFunction2(btn_carprint,btnshow, R.mipmap.sale_order, R.mipmap.sale_order2);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             // The first back press shows the hint and starts a 3 s timer that resets the count;
             // a second press within those 3 s exits. The key never reaches the default handling.
             if(keyBackClickCount++ == 0) {
            Toast.makeText(this, getString(R.string.toast_press_again_exit), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    keyBackClickCount = 0;

                }
            }, 3000);


        } else {
                 // Finishing triggers onDestroy, which stops the heartbeat thread.
                 finish();
             }
        return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created in onCreate and dismissed whenever a String event arrives.
     */
    private CustomSynDialog mSynDialog;
    private SweetAlertDialog pDialog;
    /**
     * Bound in onCreate through EventCenter; its handlers close the dialogs opened for connect and
     * sync work.
     */
    private SimpleEventHandler mEventHandler = new SimpleEventHandler() {
        @Subscribe
        public void onEvent(final Result result) {
            // A successful SQL_SUCCESS result stores the connection in conn for later use. Success
            // or not, the loading dialog shown by menu item 3 is hidden.
            if ("SQL_SUCCESS".equals(result.getCode())) {
                if (result.isSuccess()) {
                    hideLoadingDialog();
                    conn = result.getConn();
                }else{
                    hideLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }


        @Subscribe
        public void onEvent(String msg) {
            // Any String event closes both dialogs and shows the text as a short toast.
            mSynDialog.dismiss();
            hideLoadingDialog();
            showShortToast(msg);
        }
    };


    /**
     * notification activity data changed
     */
    public interface IMainActivityClick {
        /**
         * Implemented by MainContainerFragment and called after a RESULT_SHORTCUT_MENU result
         * returns RESULT_OK.
         */
        public void onDataChange();

    }

    @Override
    public void onSubmit(View view) {

    }
}
