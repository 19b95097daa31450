/*
 * A ticket screen with two ViewPager pages, sale at position 0 and pickup at position 1, and most
 * card and scan input is routed to the pickup page. Selecting the pickup page starts a polling
 * thread on the application's shared ID-card reader, and leaving it stops the thread and closes
 * the reader. NFC tags come in through foreground dispatch in onNewIntent. NfcA ids go to the
 * handler as hex, and NfcB cards are read by the application's read-card API on a background
 * thread. Card numbers reach pickupFragment through finishRead. Printing uses either a bound
 * printer service or a Bluetooth printer picked in DeviceListActivity, whose address is saved in
 * shared preferences.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.jalnevel.mylibrary.ScanEvent;
import com.readTwoGeneralCard.ActiveCallBack;
import com.readTwoGeneralCard.OTGReadCardAPI;
import com.readTwoGeneralCard.TwoCardInfo;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.MyFragmentAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BillBaseActivity;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.event.SunmiScanReceiver;
import com.talvatra.zwsaleticket.event.TabEvent;
import com.talvatra.zwsaleticket.fragment.PickupFragment;
import com.talvatra.zwsaleticket.fragment.SaleFragment;
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.BytesUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.ZoomOutPageTransformer;
import com.talvatra.zwsaleticket.widget.PagerSlidingTabStrip;
import com.zkteco.android.biometric.module.idcard.IDCardReader;
import com.zkteco.android.biometric.module.idcard.exception.IDCardReaderException;

import java.util.ArrayList;

public class Ticket2Activity extends BillBaseActivity {
    /**
     * Set in onResume when isrfid is on and IS_SUNMi is off, and used by SendOneCmdThread, which
     * returns at once while it is null.
     */
    private A8RFIDConnect a8RFIDConnect;
    /**
     * Both fragments exist from construction, so pickupFragment.gethandler() can be called in
     * onCreate. getFragment adds them in this order, which makes position 0 sale and position 1
     * pickup.
     */
    private SaleFragment saleFragment = new SaleFragment();
    private PickupFragment pickupFragment = new PickupFragment();
    SunmiScanReceiver canReceiver;
    /**
     * The current polling thread, or null when no reader thread is running; stopIDReader uses null
     * to skip closing the reader.
     */
    CardReaderThread cardreaderthread;
    private ArrayList<TicketInfo> mbilllist = new ArrayList<>();
    private IntentFilter tagDetected = null;
    private boolean bTestServer = false;// 测试服务器
    private boolean bNFC = false;//有无NFC

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try. An exception logs and skips every later step, so
        // canReceiver can stay null and init may never run.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_viewpager);
            // DeverSn has to be loaded from preferences before init, because init builds the
            // read-card API only when it is non-empty.
            BaseApplication.getInstance().DeverSn = BaseApplication.getInstance().getSpUtil().get("SP_SFZ_REG");
            pageindex = 0;
            initView();
            // The connect task runs only when a network is available and the application is not in
            // its probational mode.
            if (AppUtil.isNetworkAvailable(Ticket2Activity.this) && !BaseApplication.getInstance().isProbational()) {
                setConnectTask();
            }
            setSubmit("补印");
            // IS_SUMV2 picks the printer path: a bound printer service with the second button
            // blanked, or Bluetooth with the second button used for pairing.
            if (Constants.IS_SUMV2) {
                setSubmit2("");
                AidlUtil.getInstance().connectPrinterService(this);
            } else {
                setSubmit2("蓝牙配对");
                // BluetoothUtil gets this activity's handler, so its status messages arrive in
                // handleMessage below.
                BluetoothUtil.init(Ticket2Activity.this, handler);
                //蓝牙设置
                Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");
            }
            init();
            // Scanner broadcasts for both actions are forwarded to the pickup fragment's handler
            // whichever page is showing.
            canReceiver = new SunmiScanReceiver(pickupFragment.gethandler());
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
            filter.addAction("com.rfid.SCAN");
            registerReceiver(canReceiver, filter);
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    private void initView() {
        // The first call finds mList empty, so it builds the adapter and assigns pager; pager must
        // exist before the tab strip is bound to it.
        getFragment();
        setTitleText("售取票");
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabs.setViewPager(pager);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        pager.setCurrentItem(pageindex);
        // The second getFragment call binds mHandler and type to the page just selected, now that
        // index equals pageindex.
        if (pageindex == 0) {
            index = pageindex;
            getFragment();
        }
        TabEvent.setTab(this, tabs, getResources().getDisplayMetrics());
    }

    @Override
    protected void setListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // index is written before getFragment, so mHandler, type and the ScanEvent handler
                // follow the newly selected page.
                index = position;
                getFragment();
                // Only the pickup page polls the ID-card reader. Any other page stops a running
                // thread, which also closes the reader.
                if (index == 1) {
                    try {
                        StartIDReader();
                    } catch (IDCardReaderException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (cardreaderthread != null) {
                        stopIDReader();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void StartIDReader() throws IDCardReaderException {
        // Nothing happens when the application holds no reader, and cardreaderthread then stays as
        // it was.
        if (BaseApplication.getInstance().reader != null) {
            // The flag is set back to true so that the new thread's loop runs after a previous
            // stopIDReader cleared it.
            RunningFlag = true;
            cardreaderthread = new CardReaderThread();
            cardreaderthread.reader = BaseApplication.getInstance().reader;
            // The device is opened before start() so the thread's first findCard works on an open
            // reader. If open throws, the exception reaches the page listener and the thread is
            // not started.
            cardreaderthread.reader.open(0);
            cardreaderthread.start();
        }
    }

    /**
     * Written on the UI thread and read by CardReaderThread at the top of each loop.
     */
    private boolean RunningFlag = true;

    private void stopIDReader() {
        // The flag is cleared first so the loop ends. interrupt() then cuts a pending 200 ms sleep
        // short.
        RunningFlag = false;
        try {
            if (cardreaderthread != null) {
                cardreaderthread.interrupt();
                cardreaderthread = null;
                // The reader is closed only when a thread existed, so a second stopIDReader call
                // changes nothing but the flag.
                if (BaseApplication.getInstance().reader != null) {
                    BaseApplication.getInstance().reader.close(0);
                }
            }
        } catch (IDCardReaderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the card reader every 200 ms while RunningFlag holds. When the current page is not 1
     * it only sleeps.
     */
    private class CardReaderThread extends Thread {
        public IDCardReader reader;

        @Override
        public void run() {
            int nRet = -1;
            boolean bFind = false;
            boolean bReadCard = false;
            super.run();
            String CurrentCardNo = "";
            String LastCardNo = "";
            // Once stopIDReader clears RunningFlag, this thread ends; StartIDReader sets the flag
            // again for the next thread.
            while (Ticket2Activity.this.RunningFlag) {
                if (Ticket2Activity.this.index != 1) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                try {
                    if (this.reader != null) {
                        bFind = false;
                        bReadCard = false;
                        // A new card is searched for only when no number is waiting to be
                        // reported.
                        if (CurrentCardNo.length() == 0) {
                            bFind = this.reader.findCard(0);
                            if (bFind == true) {
                                bReadCard = true;
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = null;
                                // A message with what 0 goes to the activity handler as soon as a
                                // card is found, before select and read.
                                handler.sendMessage(msg);
                                boolean bSelect = this.reader.selectCard(0);//    选卡
                                if (bSelect) {
                                    nRet = this.reader.readCardEx(0, 0);
                                    // Only the return values 1, 2 and 3 are taken as a successful
                                    // read. Any other value ends the pickup read with an empty
                                    // number.
                                    if (nRet == 1 || nRet == 2 || nRet == 3) {
                                        CurrentCardNo = this.reader.getLastIDCardInfo().getId();
                                    } else {
                                        pickupFragment.finishRead("");
                                        CurrentCardNo = "";
                                    }
                                } else {//选卡失败
                                    pickupFragment.finishRead("");
                                    CurrentCardNo = "";
                                }
                            } else {
                                CurrentCardNo = "";
                            }

                            //防止连读卡事件
                            if (TextUtils.equals(LastCardNo, CurrentCardNo)) {
                                CurrentCardNo = "";//解决连读
                            } else {
                                LastCardNo = CurrentCardNo;
                            }
                        }
                        // A reported number is cleared at once, so the next pass searches for a
                        // card again.
                        if (CurrentCardNo.length() > 0) {
                            pickupFragment.finishRead(CurrentCardNo);
                            CurrentCardNo = "";
                        }
                    }

                } catch (Exception e) {
                    // An empty result is sent only when a card had already been found. An
                    // exception inside findCard therefore does not end a read on the pickup page.
                    if (bReadCard) {
                        pickupFragment.finishRead("");
                    }
                    CurrentCardNo = "";
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean init_NFC() {
        // FLAG_ACTIVITY_SINGLE_TOP makes dispatched tags come back to this running instance
        // through onNewIntent instead of starting a new activity.
        pIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        // onResume passes its own local tech list to enableForegroundDispatch, not this field.
        mTechLists = new String[][]{
                new String[]{NfcB.class.getName()}, new String[]{NfcA.class.getName()}};
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            IDCardReader IDreader = BaseApplication.getInstance().reader;
        }
        // Returns true on every path, so init goes on whenever an adapter exists.
        return true;
    }

    public void init() {
        String m_szAppKey = BaseApplication.getInstance().m_szAppKey;
        String m_szAppSecret = BaseApplication.getInstance().m_szAppSecret;
        String DeverSn = BaseApplication.getInstance().DeverSn;
        // Without an NFC adapter init returns early, so pIntent stays null. onResume never uses it
        // in that case because it checks mNfcAdapter first.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if (mNfcAdapter == null || !init_NFC()) {
            return;
        }

        //初始化接口调用类
        if (BaseApplication.getInstance().ReadCardAPI == null && DeverSn != null && DeverSn.length() > 0) {
            //初始化接口调用类
            if (BaseApplication.getInstance().ReadCardAPI == null && DeverSn != null && DeverSn.length() > 0) {
                //初始化接口调用类
                BaseApplication.getInstance().ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), new ActiveCallBack() {
                    @Override
                    public void readProgress(int nStep, String szText) {
                        //读卡过程实时回调
                    }

                    @Override
                    public void setUserInfo(String szUserInfo) {
                        //软件认证实时回调,体验模式下可以获取到信息
                    }

                    public void DeviceOpenFailed(boolean bNFCFailed, boolean bIDReaderFailed) {
                        //设备打开操作软件回调
                    }
                });
                try {
                    String szServer = BaseApplication.getInstance().m_szServer;
                    Integer nServerPort = BaseApplication.getInstance().m_szServerport;
                    // Server, port, app key, secret and device serial all come from the
                    // application object.
                    BaseApplication.getInstance().ReadCardAPI.initReadCard(szServer, nServerPort, m_szAppKey, m_szAppSecret, DeverSn);
                    Integer UseNum = BaseApplication.getInstance().ReadCardAPI.GetAppKeyUseNum();//获取被授权余额
                    // A null use count is logged as an authorisation failure and returns, but the
                    // API object stays assigned and later reads still use it.
                    if (UseNum == null) {
                        Log.e("检票", "身份证授权失败");
                        LogFileUtils.writeLogFile(DeverSn + "身份证授权失败");
                        return;
                    }
                } catch (Exception e) {
                    LogFileUtils.writeLogFile(e);
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // On the sale page tags are dropped entirely, before super.onNewIntent and setIntent.
        if (index == 0) return;
        try {
            super.onNewIntent(intent);
            setIntent(intent);
            // The tag is read from the intent just stored with setIntent.
            Tag mTag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);// 对象存取获取的Tag标签
            String[] lst = mTag.getTechList();
            // The tech list is walked in order. A list that names NfcA before NfcB breaks at NfcA,
            // so that tag is never read as an ID card.
            for (String tech : lst) {
                if (tech.equals(NfcA.class.getName())) {
                    String strId = BytesUtil.getHexStringFromBytes(mTag.getId());
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = strId;
                    handler.sendMessage(msg);
                    break;
                }
                if (tech.equals(NfcB.class.getName())) {
                    // NfcB cards are read only when a device serial is configured; beginRead shows
                    // the waiting state before the background read starts.
                    if (BaseApplication.getInstance().DeverSn.length() > 0) {
                        pickupFragment.beginRead();//预留读取界面
                        startReadCard(intent);
                    }
                }
            }
            return;
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    private void startReadCard(final Intent intent) {
        if (!BaseApplication.getInstance().m_szAppKey.isEmpty()) {
            // The read runs off the UI thread, and the result goes straight to pickupFragment.
            // Code 90 gives the trimmed ID. Any other code, or no card information, ends the read
            // with no number.
            new Thread(new Runnable() {
                public void run() {
                    // NfcReadCard runs on this worker thread; finishRead is therefore called from
                    // this thread, not the UI thread.
                    int nRet = BaseApplication.getInstance().ReadCardAPI.NfcReadCard(intent);
                    if (nRet != 90) {
                        pickupFragment.finishRead("");//读卡完成
                    }
                    if (nRet == 90) {
                        TwoCardInfo cardinfo = BaseApplication.getInstance().ReadCardAPI.GetTwoCardInfo();
                        if (cardinfo != null) {
                            String ID = cardinfo.szTwoIdNo.trim();//去掉首尾空格
                            pickupFragment.finishRead(ID);//读卡完成
                        } else {
                            pickupFragment.finishRead("");
                        }
                    }

                }
            }).start();//启动线程
        }
    }

    /**
     * pIntent and mTechLists are filled by init_NFC, and mNfcAdapter by init; onResume and onPause
     * test mNfcAdapter before using the adapter.
     */
    private PendingIntent pIntent;
    private NfcAdapter mNfcAdapter;
    private String[][] mTechLists;

    @Override
    protected void getFragment() {
        final int mIndex = index;
        // The first call fills mList and sets up the pager. setListener runs before setAdapter,
        // and an offscreen limit of 2 keeps both pages attached, so pickupFragment stays alive
        // while the sale page shows.
        if (mList != null && mList.size() == 0) {
            mList.add(saleFragment);
            mList.add(pickupFragment);
            final String[] criterions = getResources().getStringArray(R.array.ticketop);
            MyFragmentAdapter bindingFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mList, criterions);
            pager = (ViewPager) findViewById(R.id.viewpager);
            setListener();
            pager.setAdapter(bindingFragmentAdapter);
            pager.setOffscreenPageLimit(2);
        }

        // 获取当前的Fragment
        thisBillBaseFragment = (BillBaseFragment) mList.get(index);
        // 初始化当前的Handler
        mHandler = thisBillBaseFragment.getCommHandler();
        // 设置当前的类型
        type = thisBillBaseFragment.getType();
        // ScanEvent is created once, and not on phones, with the current handler. Later calls only
        // rebind it, so on phones mScanEvent stays null.
        if (mScanEvent == null) {
            if (!Constants.IS_PHONE) {
                mScanEvent = new ScanEvent(Ticket2Activity.this, mHandler, Constants.SCAN_MSG_FLAG);
            }
        } else if (mScanEvent != null) {
            mScanEvent.setHandler(mHandler);
        }

    }

    /**
     * 统一显示返回信息
     *
     * @param result 要显示的信息
     */
    private void showinfo(String result) {
        // The current fragment gets every result, including empty ones. A toast appears only for
        // non-empty text.
        if (thisBillBaseFragment != null) {
            thisBillBaseFragment.showinfo(result);
        }
        if (result.length() > 0) {
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (daoSession != null) {
            daoSession.clear();
        }
        // The scan receiver was registered in onCreate, unless its setup failed first, and must be
        // unregistered here. stopIDReader at the end closes the ID reader if the pickup page left
        // it open.
        if (canReceiver != null) {
            unregisterReceiver(canReceiver);
        }
        // issacn decides whether scanning was started and has to be ended, here and in onPause and
        // onStop.
        if (issacn) {
            SPConstants.endScan(getBaseContext(), mScanEvent, mHandler);
        }
        // 清空消息队列
        mHandler.removeCallbacksAndMessages(null);
        if (Constants.IS_SUMV2) {
            AidlUtil.getInstance().disconnectPrinterService(this);
        }
        stopIDReader();

    }

    /**
     * Sends the RFID command while readOneRfid is true, at most ten times: nIdx starts at 1 and
     * passes 10 after the tenth send. It waits 500 ms after a sent command and 200 ms after a
     * failed one.
     */
    private class SendOneCmdThread extends Thread {

        @Override
        public void run() {


            if (a8RFIDConnect == null) return;
            int nIdx = 1;
            while (readOneRfid) {
                boolean sent = a8RFIDConnect.SendCmd();
                try {
                    if (sent) {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    readOneRfid = false;
                }
                nIdx++;
                if (nIdx > 10) {
                    readOneRfid = false;
                }
            }
            super.run();

        }

    }

    @Override
    public void onSubmit(View view) {
        // Opens PrintTicketActivity with request code 7002; onActivityResult only acts on the
        // Bluetooth device request.
        this.gotoActivityForResult(PrintTicketActivity.class, new Bundle(), 7002);
    }

    @Override
    public void onSubmit2(View view) {

        // The device list returns the chosen printer address, which onActivityResult stores and
        // connects to.
        startActivityForResult(new Intent(getActivity(), DeviceListActivity.class),
                BluetoothUtil.REQUEST_CONNECT_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the stored printer address stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == BluetoothUtil.REQUEST_CONNECT_DEVICE
                && resultCode == RESULT_OK) {
            // The new address goes to Constants for the current run and to preferences for the
            // next onCreate.
            Constants.bt_address = data.getStringExtra("EXTRA_DEVICE_ADDRESS");
            BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
            showinfo(Constants.bt_address);
            // Disconnect runs before connect so the printer connection is rebuilt for the new
            // address.
            BluetoothUtil.disconnect(Constants.bt_address);
            BluetoothUtil.connect(Constants.bt_address);
        }
    }

    // 当固定读卡器时要注意，根据实际情况关闭读卡器以释放资源
    @Override
    public void onPause() {
        super.onPause();
        if (issacn) {
            SPConstants.PauseScan(getBaseContext(), mScanEvent, mHandler);
        }
        if (mNfcAdapter != null) {
            // Foreground dispatch is enabled in onResume and disabled here, so tags reach
            // onNewIntent only while the activity is in the foreground.
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    // 当固定读卡器时要注意，根据实际情况开启读卡器
    @Override
    public void onResume() {
        super.onResume();
        // The reprint screens take the Bluetooth printer's messages over; take them back.
        if (!Constants.IS_SUMV2) {
            BluetoothUtil.init(Ticket2Activity.this, handler);
        }
        // The RFID module gets the current fragment's handler and its power state is written each
        // time the activity resumes.
        if (isrfid && !Constants.IS_SUNMi) {
            a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
            a8RFIDConnect.setHander(mHandler);
            A8RFIDConnect.WritePowerstate('1');
        }
        if (issacn) {
            SPConstants.resumeScan(getBaseContext(), mScanEvent, mHandler);
        }
        if (mNfcAdapter != null) {
            IntentFilter[] mIntentFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),};

            String[][] mTechLists = new String[][]{new String[]{"android.nfc.tech.Ndef", "android.nfc.tech.NfcA",
                    "android.nfc.tech.NfcB", "android.nfc.tech.NfcF", "android.nfc.tech.NfcV",
                    "android.nfc.tech.NdefFormatable", "android.nfc.tech.MifareClassic",
                    "android.nfc.tech.MifareUltralight", "android.nfc.tech.NfcBarcode"}};

            // Dispatch uses pIntent from init_NFC, so NDEF, tag and tech discoveries all come back
            // through onNewIntent.
            mNfcAdapter.enableForegroundDispatch(this, pIntent, mIntentFilters, mTechLists);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scanning is ended on stop as well as on destroy when issacn is set.
        if (issacn) {
            SPConstants.endScan(getBaseContext(), mScanEvent, mHandler);
        }
    }

    /**
     * Receives Bluetooth messages and the reader thread's messages. Each handled case calls
     * toString on msg.obj, so those messages must carry a non-null object.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 90003:
                    String nfcResult = msg.obj.toString();
                    break;
                case 90002:
                    String myinfo = msg.obj.toString();
                    showinfo(myinfo);
                    break;
                case 9989:
                    // The error case plays the application's error sound before showing the text.
                    BaseApplication.getInstance().songErr();
                    String err = msg.obj.toString();
                    showinfo(err);
                    break;
                case 90001:
                    // 保存蓝牙地址,然后打印
                    showinfo(msg.obj.toString());
                    // With Bluetooth printing the address is saved again before the current
                    // fragment is asked to print.
                    if (!Constants.IS_SUMV2) {
                        BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
                    }
                    thisBillBaseFragment.printdata("ABC");
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loop flag of SendOneCmdThread. The thread clears it itself after an interrupt or after ten
     * sends.
     */
    private boolean readOneRfid = false;//判断读rfid的线程是否在运行


}
