/*
 * Collects the visitor entries for one ticket and returns them as a JSON array together with the
 * updated ticket. An entry is either an ID read from a card, an ID typed in by hand, or a plain
 * count, and each entry carries an activity and a session. onCreate takes ticketInfo and any
 * earlier selectids from the intent extras, fills the activity selector from the ticket's clist
 * JSON and restores the earlier entries. For ID tickets it also sets up NFC reading and, when the
 * application holds a reader, starts a polling thread. Both card paths post message 1 to handler,
 * which checks for duplicates and appends to mIDsList on the UI thread. selectclassifyindex and
 * selectastindex are shared by onSelected, handler and onClick, and whenever activities exist no
 * entry is accepted until a session is chosen.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.readTwoGeneralCard.ActiveCallBack;
import com.readTwoGeneralCard.OTGReadCardAPI;
import com.readTwoGeneralCard.TwoCardInfo;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.TicketIDAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.ActivitySession;
import com.talvatra.zwsaleticket.bean.GoodsBean;
import com.talvatra.zwsaleticket.bean.IDNoInfo;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.bean.classify;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.widget.guige.OnSelectedListener;
import com.talvatra.zwsaleticket.widget.guige.ShoppingSelectView;
import com.zkteco.android.biometric.module.idcard.IDCardReader;
import com.zkteco.android.biometric.module.idcard.exception.IDCardReaderException;
import com.zkteco.android.biometric.module.idcard.meta.IDCardInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 证件及场次规格录入窗口
* */
public class IDChangeActivity extends BaseActivity implements View.OnClickListener, OnSelectedListener {
    private ListView lvInfo;//证件列表
    protected DaoSession daoSession;//数据库
    private ticket_scaninfoDao scaninfoDao;

    private LinearLayout llcount,ll_sfz;
    private ShoppingSelectView ssguige;//规格选择
    private ShoppingSelectView ssguige2;//场次选择
    private EditText etRemark1,etRemark5;
    private TextView tv_tips;

    /**
     * Activities parsed from ticketInfo.getClist() in showguige, each with its own session list.
     * It stays null when that string is null or empty, and every session guard below checks for
     * null and empty before it demands a session.
     */
    private List<classify> clist;

    private Button tvMinus, tvAdd,btnCancel,btn_Return,btn_add;

    private TextView count;

    private boolean isSee = true;
    private NfcAdapter mNfcAdapter;

    private IntentFilter tagDetected = null;

    private String[][] mTechLists;
    private PendingIntent pIntent;
    private boolean bTestServer = false;
    private boolean bNFC = false;//是否启动NFC功能
    private List<ticket_scaninfo> mList = new ArrayList<>();
    private ticket_scaninfo scaninfo = new ticket_scaninfo();

    TicketInfo ticketInfo;
    /**
     * Entries shown in lvInfo and serialized on return. The same list object is handed to
     * TicketIDAdapter in onCreate, so each change here is followed by notifyDataSetChanged.
     */
    private List<IDNoInfo> mIDsList = new ArrayList<>();
    private TicketIDAdapter mAdapter = null;
    /**
     * JSON array of IDNoInfo. It arrives from the caller in onCreate ("" when the extra is absent)
     * and is rebuilt from mIDsList when btn_Return is pressed.
     */
    private String selectids="";

    /**
     * Index into clist of the chosen activity, set by onSelected. It stays -1 until an activity is
     * picked.
     */
    private int selectclassifyindex=-1;
    /**
     * Index into the chosen activity's session list. -1 means no session is chosen, and onSelected
     * resets it to -1 every time the activity changes.
     */
    private int selectastindex=-1;
    private SharedPreferencesUtil sp;

    /**
     * The polling thread, the NFC read thread and the scan results all post here, so every list
     * and view change runs on the thread that created this handler. Codes: 0 read started, 1 ID
     * read, 2 read failed, 99xx request results, 6901 remove a row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A card read is dropped, not queued, while activities exist and no session is
                // chosen. The card has to be read again after a session is picked.
                case 1:
                        if(clist!=null&& clist.size()>=1) {
                            if (selectastindex == -1) {
                                showShortToast("请选择时段场次信息");
                                return;
                            }
                        }
                    IDNoInfo idNoInfo = (IDNoInfo) msg.obj;
                    if(idNoInfo!=null) {
                        // A message with a null obj, or with a null ID number, adds nothing.
                        if(idNoInfo.getIdno()==null)
                            break;
                        String idno=idNoInfo.getIdno().trim();
                        String name=idNoInfo.getIdname().trim();
                        boolean has = false;
                        // Compares the trimmed ID number with every entry already in the list. A
                        // match shows a tip and leaves the list unchanged.
                        for (int i = 0; i < mIDsList.size(); i++) {
                            if(mIDsList.get(i).getIdno().equals(idno))
                            {
                                has=true;
                                break;
                            }
                        }
                        if(has)
                        {
                            tv_tips.setText("该证件已经录入,请更换证件");
                            tv_tips.setVisibility(View.VISIBLE);
                        }
                        else {
                            IDNoInfo noInfo = new IDNoInfo();
                            noInfo.setIdname(name);
                            noInfo.setIdno(idno);
                            // Type "1" marks entries read from a card. Entries typed by hand and
                            // count-mode entries use "0".
                            noInfo.setIdtype("1");

                            // Activity and session data are copied from clist using the two
                            // selection indexes. With no session chosen (only possible when there
                            // are no activities), blank strings and type 0 are stored so the JSON
                            // fields are never null.
                            if(selectastindex>=0)
                            {
                                classify c = clist.get(selectclassifyindex);
                                ActivitySession session =c.getSlist().get(selectastindex);
                                noInfo.setActivitytype(c.getActivitytype());
                                noInfo.settActivityid(c.gettActivityid());
                                noInfo.settActivityName(c.gettActivityName());

                                noInfo.setSessionid(session.getSessionid());
                                noInfo.setSessionName(session.getSessionName());
                            }
                            else
                            {
                                noInfo.setActivitytype(0);
                                noInfo.settActivityid("");
                                noInfo.settActivityName("");
                                noInfo.setSessionid("");
                                noInfo.setSessionName("");
                            }
                            mIDsList.add(noInfo);
                            mAdapter.notifyDataSetChanged();

                            // Moves focus back to the ID number field so the next entry can follow
                            // at once.
                            etRemark5.requestFocus();
                            tv_tips.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Read started. The same session guard applies, and here it also shows the reason
                // in the tip line, because the card is still on the reader.
                case 0:
                        if(clist!=null&& clist.size()>=1) {
                            if (selectastindex == -1) {
                                showShortToast("请选择时段场次信息");
                                tv_tips.setText("请选择时段场次信息");
                                tv_tips.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    tv_tips.setText("正在读取证件信息，请勿移走卡片！！！");
                    tv_tips.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_tips.setText("读取证件信息失败...\n 请移走卡片重新读卡");
                    tv_tips.setVisibility(View.VISIBLE);

                    break;

                // Result of a barcode scan. An empty result is ignored. Otherwise it clears
                // readOneRfid, which ends the SendOneCmdThread loop, and empties etRemark1.
                case Constants.SCAN_MSG_FLAG:
                    if (msg.obj.toString().length() == 0) {
                        return;
                    }
                    readOneRfid = false;
                    etRemark1.setText("");
                    break;

                // Request failure. It closes the progress dialog and shows the error text both in
                // etRemark1 and as a long toast.
                case 9901:
                    dialogNet.dismiss();
                    etRemark1.setText("操作失败"+msg.obj.toString());
                    Toast.makeText(IDChangeActivity.this, "操作失败：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 9902:
                    dialogNet.dismiss();
                    etRemark1.setText("操作出错");
                    Toast.makeText(IDChangeActivity.this, "操作出错：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // arg2 == 1 marks success, and obj is then a JSON array that showdata loads.
                // Afterwards every pending message and callback on this handler is removed,
                // including card reads that were already queued.
                case 9900:
                    dialogNet.dismiss();
                    if (msg.arg2 == 1) {
                        String strReturn=msg.obj.toString();
                        showShortToast("查询成功");
                        showdata(strReturn);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                // Removes the row at position arg2, which must be a valid index into mIDsList.
                case 6901:
                    int fposition = msg.arg2;
                    mIDsList.remove(fposition);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Plays the application's error sound and shows the text as a long toast, centred
                // with offsets 10 and 150.
                case 9989:
                    BaseApplication.getInstance().songErr();
                    String info = msg.obj.toString();
                    etRemark1.setText(info);
                    Toast toast = Toast.makeText(IDChangeActivity.this.getApplicationContext(), info, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    break;
                // Codes 90001 and 90002 both show their text through showinfo.
                case 90001:
                    showinfo(msg.obj.toString());
                    break;
                case 90002:
                    showinfo(msg.obj.toString());
                    break;
                case 90003:
                    msg.obj.toString();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Writes the message followed by Constants.bt_address into etRemark1. The toast appears only
     * when the message itself is non-empty.
     */
    private void showinfo(String msgret) {
        etRemark1.setText(msgret+ Constants.bt_address);
        if(msgret.length()>0)
            Toast.makeText(getApplicationContext(),msgret,Toast.LENGTH_SHORT).show();
    }
    /**
     * Kept so onDestroy can interrupt the polling thread.
     */
    CardReaderThread cardreaderthread;
    /**
     * Loop condition of CardReaderThread. onDestroy clears it to end polling.
     */
    private boolean RunningFlag = true;

    @Override
    public void onSubmit(View v) {
    }

    @Override
    public void onSelected(String classifyid, String astid,int classifyindex) {
        // The activity selector is the one built with the name "场次类型" in showguige. Choosing from
        // it resets the session to none and rebuilds the session selector. Every other callback
        // comes from the session selector. The selectors leave some entries out, so the chosen
        // id, not the selector's index, gives the place in clist and in the session list.
        if(classifyid.equals("场次类型"))
        {
            if(clist!=null)
            {
                for (int i = 0; i < clist.size(); i++) {
                    if (clist.get(i).gettActivityid().equals(astid))
                        classifyindex = i;
                }
                classify c = clist.get(classifyindex);
                selectclassifyindex=classifyindex;
                selectastindex=-1;
                showguige2(c.getSlist());
                return;
            }
        }
        // Session callbacks use the activity chosen earlier through selectclassifyindex. If no
        // session id matches, selectastindex keeps its value; if several match, the last one wins.
        List<ActivitySession> slist = clist.get(selectclassifyindex).getSlist();
        for (int i = 0; i < slist.size(); i++) {
            if (slist.get(i).getSessionid().equals(astid))
                selectastindex = i;
        }
    }

    /**
     * The order of steps matters. Views are bound before the adapter and listeners, the adapter
     * exists before clear and showdata (both notify it), and showguige fills clist before
     * showdata, which needs clist in count mode. Any exception is logged and the rest of the setup
     * is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_idchange);
            setTitleText("证件规格录入");
            BaseApplication app=BaseApplication.getInstance();
            daoSession = app.getDaoSession();
            scaninfoDao = daoSession.getTicket_scaninfoDao();
            sp = app.getSpUtil();

            // Device serial for the ID-card service, read from preferences. init only creates the
            // NFC card API when it is non-empty, and onNewIntent skips NfcB tags when it is empty.
            app.DeverSn=sp.get("SP_SFZ_REG");

            initView();

            Bundle b = getIntent().getExtras();
            // Missing extras make these lines throw, and the exception ends in the catch below.
            ticketInfo = (TicketInfo)b.get("ticketInfo");
            selectids = b.getString("selectids","");

            mAdapter = new TicketIDAdapter(getActivity(), mIDsList, 10, handler);
            lvInfo.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            setlistener();
            // Empties both input fields and the list before showdata restores the earlier entries.
            clear();

            showguige(ticketInfo.getClist());

            //显示已经选择过的证件信息
            showdata(selectids);

            hideBack();

            // ID mode shows the entry list and ID inputs and sets up NFC. Count mode shows only
            // the +/- counter, and mNfcAdapter then stays null.
            if(ticketInfo.getIdentity()>0) //是证件票
            {
                init();
                lvInfo.setVisibility(View.VISIBLE);
                llcount.setVisibility(View.GONE);
                ll_sfz.setVisibility(View.VISIBLE);
                etRemark5.requestFocus();
            }
            else {
                llcount.setVisibility(View.VISIBLE);
                lvInfo.setVisibility(View.GONE);
                ll_sfz.setVisibility(View.GONE);
            }
            // The activity selector is shown only when clist has at least one activity.
            if(clist!=null&& clist.size()>=1) {
                ssguige.setVisibility(View.VISIBLE);
            }

            // The polling thread starts only when the application already holds a reader, and this
            // does not depend on the ticket mode.
            if(BaseApplication.getInstance().reader!=null) {
                StartIDReader();
            }
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    /**
     * Builds a one-group selector data set (sku id 100, name "场次类型") with one value per activity,
     * using the activity id and name. Activities with a null or empty session list are left out.
     * Example: with clist [A with no sessions, B with 2 sessions], the selector shows only B at
     * position 0, while B is index 1 in clist. setCheckedbyIndex(0,0) then marks the first shown
     * value.
     */
    private void showguige(String guige)
    {
        if(guige==null||guige.length()==0)
            return;
        // A malformed string throws from here into onCreate's catch.
        clist = JSON.parseArray(guige,classify.class);

        if(clist!=null&&clist.size()!=0) {
            GoodsBean sBean = new GoodsBean();
            List<GoodsBean.SkuInfoBean> sku_infoList = new ArrayList<>();
            sBean.setSku_info(sku_infoList);


            GoodsBean.SkuInfoBean sku_infoBean = new GoodsBean.SkuInfoBean();
            sku_infoBean.setSku_id(100);
            sku_infoBean.setSku_name("场次类型");
            sku_infoList.add(sku_infoBean);

            List<GoodsBean.SkuInfoBean.ValueListBean> values_listBeans = new ArrayList<>();
            sku_infoBean.setValue_list(values_listBeans);
            for (int i = 0; i < clist.size(); i++) {
                classify c = clist.get(i);
                GoodsBean.SkuInfoBean.ValueListBean info = new GoodsBean.SkuInfoBean.ValueListBean();
                info.setValue_id(c.gettActivityid());
                info.setValue_name(c.gettActivityName());
                info.setO(c);
                if(c.getSlist()!=null && c.getSlist().size()>0) {
                    values_listBeans.add(info);
                }
            }
            ssguige.setOnSelectedListener(this);
            ssguige.setData(sBean);
            ssguige.setCheckedbyIndex(0,0);
        }
    }


    /**
     * Builds the session group (sku id 200, name "场次时段"). It keeps only sessions with stock above
     * 0 whose sale end time is later than now, so a session with stock 0 or a past end time is not
     * offered. A null or empty list returns early and leaves ssguige2 as it was.
     */
    private void showguige2(List<ActivitySession> list)
    {
        if(list==null||list.size()==0)
            return;
        GoodsBean sBean = new GoodsBean();
        List<GoodsBean.SkuInfoBean> sku_infoList = new ArrayList<>();
        sBean.setSku_info(sku_infoList);


        GoodsBean.SkuInfoBean sku_infoBean = new GoodsBean.SkuInfoBean();
        sku_infoBean.setSku_id(200);
        sku_infoBean.setSku_name("场次时段");
        sku_infoList.add(sku_infoBean);

        List<GoodsBean.SkuInfoBean.ValueListBean> values_listBeans = new ArrayList<>();
        sku_infoBean.setValue_list(values_listBeans);
        for (int i = 0; i < list.size(); i++) {
            ActivitySession session = list.get(i);
            if(session.getStock()>0 && session.getTicketSaleEndTime().compareTo(new Date())>0) {
                GoodsBean.SkuInfoBean.ValueListBean info = new GoodsBean.SkuInfoBean.ValueListBean();
                info.setValue_id(session.getSessionid());
                info.setValue_name(session.getSessionName());
                info.setO(session);
                values_listBeans.add(info);
            }
        }

        ssguige2.setOnSelectedListener(this);
        ssguige2.setData(sBean);
        ssguige2.setVisibility(View.VISIBLE);
    }
    /**
     * The reader is opened on port 0 before the thread starts. If open throws
     * IDCardReaderException, the thread is never started and the exception reaches onCreate's
     * catch.
     */
    private void StartIDReader() throws IDCardReaderException {
        if(BaseApplication.getInstance().reader!=null)
        {
            cardreaderthread = new CardReaderThread();
            cardreaderthread.reader=BaseApplication.getInstance().reader;
            cardreaderthread.reader.open(0);
            cardreaderthread.start();
        }
    }
    /**
     * Builds the SINGLE_TOP PendingIntent that onResume passes to foreground dispatch. With it, a
     * discovered tag is delivered to this instance through onNewIntent instead of starting a new
     * activity. The method always returns true.
     */
    private boolean init_NFC() {
        Intent intent = new Intent(this, this.getClass()).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);

        mTechLists = new String[][]{new String[]{NfcB.class.getName()},
                new String[]{NfcA.class.getName()}};
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            IDCardReader reader = BaseApplication.getInstance().reader;
        }
        return true;
    }
    /**
     * Gets the device's default NFC adapter. Only when one exists, the application holds no
     * ReadCardAPI yet and DeverSn is non-empty, it creates the card API with empty callbacks and
     * initialises it with the server address, port, app key, secret and serial.
     */
    public void init() {
        //初始化连接
        String szapp = BaseApplication.getInstance().m_szAppKey;

        String szappsecret = BaseApplication.getInstance().m_szAppSecret;
        String DeverSn = BaseApplication.getInstance().DeverSn;
        mNfcAdapter = NfcAdapter
                .getDefaultAdapter(getApplicationContext());
        if (mNfcAdapter != null) {
            if (init_NFC()) {
                if (BaseApplication.getInstance().ReadCardAPI == null && DeverSn != null && DeverSn.length() > 0) {
                    if (BaseApplication.getInstance().ReadCardAPI == null && DeverSn != null && DeverSn.length() > 0) {
                        // The API is stored on the application object, so later activities skip
                        // this setup while it is still set.
                        BaseApplication.getInstance().ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), new ActiveCallBack() {
                            public void DeviceOpenFailed(boolean HasPower, boolean HasPermission) {
                            }
                            public void readProgress(int prog, String DeverId) {
                            }
                            public void setUserInfo(String str) {
                            }
                        });
                        try {
                            String Service_IP = BaseApplication.getInstance().m_szServer;
                            Integer ServicePort = BaseApplication.getInstance().m_szServerport;
                            BaseApplication.getInstance().ReadCardAPI.initReadCard(Service_IP, ServicePort, szapp, szappsecret, DeverSn);
                            // A null usage count is logged as an authorization failure, but the
                            // API object stays assigned to the application.
                            if (null == BaseApplication.getInstance().ReadCardAPI.GetAppKeyUseNum()) {
                                Log.e("检票", "身份证授权失败");
                                LogFileUtils.writeLogFile(DeverSn+"身份证授权失败");
                                return;
                            }
                        } catch (Exception e) {
                            LogFileUtils.writeLogFile(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Foreground dispatch delivers here through the SINGLE_TOP intent. Only tags that list NfcB
     * are handled. Each one needs a non-empty DeverSn and, when activities exist, a chosen
     * session. It then posts message 0 and starts the read on another thread.
     */
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        setIntent(i);
        Tag myTag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);

        String[] techList = myTag.getTechList();
        for (int k = 0; k < techList.length; k++) {
            if (techList[k].equals(NfcB.class.getName())) {
                boolean isinit = (BaseApplication.getInstance().DeverSn.length() > 0);
                if (!isinit)
                    continue;
                if(clist!=null&& clist.size()>=1) {
                    if (selectastindex == -1) {
                        showShortToast("请选择时段场次信息");
                        return;
                    }
                }
                Message msg = new Message();
                msg.what = 0;
                msg.obj = null;
                handler.sendMessage(msg);

                startReadCard(i);
            }
        }
    }

    /**
     * NfcReadCard runs on a new thread, so the UI thread is not held during the read, and results
     * come back only as handler messages. Nothing happens when the app key is empty.
     */
    private void startReadCard(final Intent i) {
        if (!BaseApplication.getInstance().m_szAppKey.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int errcode = BaseApplication.getInstance().ReadCardAPI.NfcReadCard(i);
                    // A return of 41 is reported as a failed read and 90 as a complete read. Any
                    // other code posts nothing.
                    if (errcode == 41) {
                        handler.sendEmptyMessageDelayed(2, 0);
                    }
                    if (errcode == 90) {
                        // The name and number are trimmed here, and the handler trims them again
                        // before comparing.
                        TwoCardInfo info = BaseApplication.getInstance().ReadCardAPI.GetTwoCardInfo();
                        if (info != null) {
                            IDNoInfo noInfo = new IDNoInfo();
                            Message msg = Message.obtain();
                            noInfo.setIdname(info.szTwoIdName.trim());
                            noInfo.setIdno(info.szTwoIdNo.trim());
                            msg.what = 1;
                            msg.obj = noInfo;
                            handler.sendMessageDelayed(msg, 0);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessageDelayed(msg, 0);
                    }
                }
            }).start();
        }
    }

    private void initView() {
        ssguige = (ShoppingSelectView) findViewById(R.id.ll_ss);
        ssguige2 = (ShoppingSelectView) findViewById(R.id.ll_ss2);
        etRemark1 = (EditText) findViewById(R.id.et_remark1);
        tv_tips = (TextView)findViewById(R.id.tv_tips);
        etRemark5 = (EditText) findViewById(R.id.et_remark5);
        lvInfo = (ListView) findViewById(R.id.lv_info);
        tvMinus = (Button) findViewById(R.id.tvMinus);
        tvAdd = (Button) findViewById(R.id.tvAdd);
        count = (TextView) findViewById(R.id.count);
        llcount = (LinearLayout) findViewById(R.id.llcount);
        ll_sfz = (LinearLayout) findViewById(R.id.ll_sfz);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btn_Return = (Button) findViewById(R.id.btn_Return);
        btn_add = (Button) findViewById(R.id.btn_add);

    }

    /**
     * Empties both inputs and the list. It calls mAdapter, so it must run after the adapter is
     * created.
     */
    public void clear() {
        etRemark1.setText("");
        etRemark5.setText("");
        mIDsList.clear();
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Parses detailinfo as a JSON array of IDNoInfo. In ID mode the parsed entries replace
     * mIDsList. In count mode the count field shows the number of entries, and the activity and
     * session of the first entry are checked again by id. Example: three entries for activity X,
     * session S give count "3", with X and S checked.
     */
    public void showdata(String detailinfo) {

        List<IDNoInfo> list = JSONObject.parseArray(detailinfo,IDNoInfo.class);

        if(ticketInfo.getIdentity()>0) {
            mIDsList.clear();
            // An empty string skips the loops, so ID mode ends with an empty list and count mode
            // changes nothing.
            if(detailinfo.length()>0) {
                for (int i = 0; i < list.size(); i++) {
                    IDNoInfo noInfo = list.get(i);
                    mIDsList.add(noInfo);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        else
        {
            if(detailinfo.length()>0) {
                count.setText(String.valueOf(list.size()));
                for(int i=0;i<clist.size();i++)
                {
                    classify c= clist.get(i);
                    // Only the first entry is compared, because count-mode entries are built with
                    // one shared activity and session.
                    if(c.gettActivityid().equals(list.get(0).gettActivityid()))
                    {
                        ssguige.setCheckedbyId(0, c.gettActivityid());
                        for(int j = 0;j<c.getSlist().size();j++)
                        {
                            if(c.getSlist().get(j).getSessionid().equals(list.get(0).getSessionid()))
                            {
                                ssguige2.setCheckedbyId(0, c.getSlist().get(j).getSessionid());
                                // Returns at the first matching session, so later activities are
                                // not scanned.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void setlistener() {
        tvAdd.setOnClickListener(this);
        tvMinus.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btn_Return.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }



    /**
     * Any exception in a click is written to the log file and the click does nothing more.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
                case R.id.tvAdd:
                    // The counter is kept only as the displayed text. Plus adds 1 without an upper
                    // limit, and minus floors at 0, so 0 minus 1 shows 0.
                    int num = Integer.valueOf(count.getText().toString());
                    count.setText(String.valueOf(num + 1));
                    break;
                case R.id.tvMinus:
                    num = Integer.valueOf(count.getText().toString());
                    if (num - 1 < 0)
                        num = 0;
                    else
                        num = num - 1;
                    count.setText(String.valueOf(num));
                    break;
                case R.id.btnCancel:
                    finish();
                    break;
                // Checks run in order: an ID ticket needs at least one entry, a session is needed
                // when activities exist, and a count ticket needs a count other than "0". Failing
                // any check shows a toast and returns without a result.
                case R.id.btn_Return:
                    if (mIDsList != null&&ticketInfo.getIdentity()>0) {
                        if (mIDsList.size() == 0) {
                            showShortToast("请录入证件信息");
                            return;
                        }
                    }
                    if(clist!=null&& clist.size()>=1) {
                        if (selectastindex == -1) {
                            showShortToast("请选择时段场次信息");
                            return;
                        }
                    }

                    if(ticketInfo.getIdentity()==0) {
                        if (count.getText().toString().equals("0")) {
                            showShortToast("请录入数量");
                            return;
                        }
                    }

                    if(ticketInfo.getIdentity()>0) {
                        // In ID mode the ticket quantity is the number of entries. Example: 4
                        // entries give qty 4.
                        ticketInfo.setQty(mIDsList.size());
                        selectids = JSONArray.toJSONString(mIDsList);
                    }
                    else
                    {
                        // The quantity is parsed from the counter text. The entries below are
                        // appended to mIDsList, which count mode never fills elsewhere in this
                        // file.
                        int qty = Integer.valueOf( count.getText().toString());
                        ticketInfo.setQty(qty);

                        // Count mode appends qty blank entries of type "0", each carrying the
                        // selected activity and session, or none when the ticket has no
                        // activities. A count of 3 gives three identical entries.
                        for (int i = 0; i < qty; i++) {
                            IDNoInfo noInfo = new IDNoInfo();
                            noInfo.setIdname("");
                            noInfo.setIdno("");
                            noInfo.setIdtype("0");

                            if(selectastindex==-1) {
                                noInfo.settActivityid("");
                                noInfo.settActivityName("");
                                noInfo.setSessionid("");
                                noInfo.setSessionName("");
                                mIDsList.add(noInfo);
                                continue;
                            }
                            classify c = clist.get(selectclassifyindex);
                            ActivitySession session =c.getSlist().get(selectastindex);
                            noInfo.setActivitytype(c.getActivitytype());
                            noInfo.settActivityid(c.gettActivityid());
                            noInfo.settActivityName(c.gettActivityName());

                            noInfo.setSessionid(session.getSessionid());
                            noInfo.setSessionName(session.getSessionName());

                            mIDsList.add(noInfo);
                        }
                        selectids = JSONArray.toJSONString(mIDsList);
                    }
                    // The caller receives the JSON entries under "selectids" and the updated
                    // ticket under "ticketInfo", with RESULT_OK.
                    Intent reIntent = new Intent();
                    reIntent.putExtra("selectids",selectids);
                    reIntent.putExtra("ticketInfo", ticketInfo);
                    setResult(RESULT_OK, reIntent);
                    defaultFinish();
                    break;
                // Manual entry. Both the name and the number are required, the same session guard
                // applies, and the number is compared untrimmed with the existing entries.
                case R.id.btn_add:
                    String name= etRemark1.getText().toString();
                    String sfz= etRemark5.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(getActivity(), "游客姓名必须输入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(sfz)) {
                        Toast.makeText(getActivity(), "证件编号必须输入", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(clist!=null&& clist.size()>=1) {
                        if (selectastindex == -1) {
                            showShortToast("请选择时段场次信息");
                            return;
                        }
                    }
                    {
                        boolean has = false;
                        for (int i = 0; i < mIDsList.size(); i++) {
                            if(mIDsList.get(i).getIdno().equals(sfz))
                            {
                                has=true;
                                break;
                            }
                        }
                        if(has)
                        {
                            tv_tips.setText("该证件已经录入,请更换证件");
                            tv_tips.setVisibility(View.VISIBLE);
                        }
                        else {
                            IDNoInfo noInfo = new IDNoInfo();
                            noInfo.setIdname(name);
                            noInfo.setIdno(sfz);
                            noInfo.setIdtype("0");

                            // The inputs are cleared only when the entry is added. After a
                            // duplicate the typed text stays so it can be corrected.
                            etRemark1.setText("");
                            etRemark5.setText("");

                            if(selectastindex>=0)
                            {
                                classify c = clist.get(selectclassifyindex);
                                ActivitySession session =c.getSlist().get(selectastindex);
                                noInfo.setActivitytype(c.getActivitytype());
                                noInfo.settActivityid(c.gettActivityid());
                                noInfo.settActivityName(c.gettActivityName());

                                noInfo.setSessionid(session.getSessionid());
                                noInfo.setSessionName(session.getSessionName());
                            }
                            else
                            {
                                noInfo.setActivitytype(0);
                                noInfo.settActivityid("");
                                noInfo.settActivityName("");
                                noInfo.setSessionid("");
                                noInfo.setSessionName("");
                            }

                            mIDsList.add(noInfo);
                            mAdapter.notifyDataSetChanged();

                            etRemark5.requestFocus();
                            tv_tips.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int keycode = event.getKeyCode();

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the scanner when issacn is set. It also stops NFC foreground dispatch, so tags are
     * not routed here while the activity is not in front, and onResume turns it on again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(issacn) {
            SPConstants.PauseScan(getBaseContext(),this.mScanEvent,handler);
        }

        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(IDChangeActivity.this);
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        // On non-Sunmi devices with isrfid set, the RFID connection singleton reports to this
        // handler and its antenna is powered with '1'.
        if(isrfid&&!Constants.IS_SUNMi) {
            a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
            a8RFIDConnect.setHander(handler);
            A8RFIDConnect.WritePowerstate('1');//打开天线
        }
        String[][] strTech = null;
        // mNfcAdapter is set only by init, which runs only for ID tickets. Count tickets therefore
        // never turn on foreground dispatch. pIntent comes from init_NFC.
        if (mNfcAdapter != null) {
            IntentFilter[] filters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            };
            strTech = new String[][]{new String[]{
                    android.nfc.tech.Ndef.class.getName(),
                    android.nfc.tech.NfcA.class.getName(),
                    android.nfc.tech.NfcB.class.getName(),
                    android.nfc.tech.NfcF.class.getName(),
                    android.nfc.tech.NfcV.class.getName(),
                    android.nfc.tech.NdefFormatable.class.getName(),
                    android.nfc.tech.MifareClassic.class.getName(),
                    android.nfc.tech.MifareUltralight.class.getName(),
                    android.nfc.tech.NfcBarcode.class.getName()
            }};
            mNfcAdapter.enableForegroundDispatch(IDChangeActivity.this, pIntent, filters, strTech);
        }

        // Resumes the scanner after NFC setup when issacn is set.
        if(issacn) {
            SPConstants.resumeScan(getBaseContext(),this.mScanEvent,handler);
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        if(issacn) {
            // Ends the scanner session when the activity stops.
            SPConstants.endScan(getBaseContext(),this.mScanEvent,handler);
        }
    }

    /**
     * Teardown order: clear the DAO session, end the scanner, drop queued handler messages so no
     * UI work runs afterwards, stop the polling loop, interrupt its sleep, then close reader port
     * 0. Reader errors are printed and any other exception is logged.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            if (daoSession != null)
                daoSession.clear();

            if(issacn) {
                SPConstants.endScan(getBaseContext(),this.mScanEvent,handler);
            }

            handler.removeCallbacksAndMessages(null);
            RunningFlag = false;

            try {
                if(cardreaderthread!=null)
                    cardreaderthread.interrupt();
                if(BaseApplication.getInstance().reader!=null) {
                    BaseApplication.getInstance().reader.close(0);
                }
            } catch (IDCardReaderException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理扫描结果
         */
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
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
    }

    /**
     * Loop flag of SendOneCmdThread. It is cleared by a non-empty scan result, by an interrupted
     * sleep, or after ten commands.
     */
    private boolean readOneRfid = false;
    private A8RFIDConnect a8RFIDConnect;
    /**
     * Polls the shared ID reader about every 500 ms while RunningFlag is true. Each round with no
     * pending number runs find, select and read. A found card posts 0, and a failed select or read
     * posts 2. Read codes 1, 2 and 3 count as success and keep the ID number and name.
     */
    private class CardReaderThread extends Thread {
        public IDCardReader reader;
        @Override
        public void run() {
            super.run();

            String lastIdNo = "";
            String cardInfo_IDName= "";
            String cardInfo_IDNo = "";
            boolean bcarded = false;

            int idretcode = 0;
            while(RunningFlag) {
                try {
                    if (reader != null) {
                        bcarded = false;

                        // A new card search starts only when no number is waiting to be posted.
                        if(cardInfo_IDNo.length()==0) {
                            boolean bret = reader.findCard(0);
                            if(bret) {//找到卡片
                                bcarded = true;
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = null;
                                handler.sendMessage(msg);

                                if (reader.selectCard(0)) {//成功选中卡片
                                    idretcode = reader.readCardEx(0, 0);
                                    if (idretcode == 1 || idretcode == 2 || idretcode == 3) {
                                        IDCardInfo idCardInfo = reader.getLastIDCardInfo();
                                        cardInfo_IDNo = idCardInfo.getId();
                                        cardInfo_IDName = idCardInfo.getName();
                                    } else {
                                        Message failMsg = Message.obtain();
                                        cardInfo_IDNo = "";
                                        failMsg.what = 2;
                                        failMsg.obj = null;
                                        handler.sendMessage(failMsg);
                                    }
                                } else {
                                    cardInfo_IDNo = "";
                                    Message failMsg = Message.obtain();
                                    failMsg.what = 2;
                                    failMsg.obj = null;
                                    handler.sendMessage(failMsg);
                                }
                            }
                            else {
                                bcarded = false;
                                cardInfo_IDNo = "";
                            }
                            if (lastIdNo == cardInfo_IDNo)
                                cardInfo_IDNo = "";
                            else
                                lastIdNo = cardInfo_IDNo;

                        }
                        // Posts the number and name as message 1 and clears the number, so the
                        // next round searches again.
                        if (cardInfo_IDNo.length() > 0) {
                            IDNoInfo item = new IDNoInfo();
                            Message msg1 = Message.obtain();
                            item.setIdno(cardInfo_IDNo);
                            item.setIdname(cardInfo_IDName);
                            msg1.what = 1;
                            msg1.obj = item;
                            handler.sendMessageDelayed(msg1, 0);
                            cardInfo_IDNo = "";
                        }
                    }
                }
                catch (Exception e)
                {
                    cardInfo_IDNo = "";
                    if(bcarded) {
                        Message failMsg = Message.obtain();
                        failMsg.what = 2;
                        failMsg.obj = null;
                        handler.sendMessage(failMsg);
                    }
                }

                // An interrupt during this pause is printed and the loop keeps running until
                // RunningFlag becomes false.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends one command per loop while readOneRfid is true. It waits 500 ms after a send that
     * returns true and 200 ms after one that returns false. index starts at 1 and goes up after
     * each send, so the tenth send brings it to 11 and ends the loop. That gives at most 10 sends,
     * with 2 to 5 seconds of waiting in total.
     */
    private class SendOneCmdThread extends Thread {

        @Override
        public void run() {
            if (a8RFIDConnect == null) {
                return;
            }
            boolean flag;
            int index = 1;
            while (readOneRfid) {
                flag = a8RFIDConnect.SendCmd();
                try {
                    if (flag) {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    readOneRfid = false;
                }

                index++;
                if (index > 10) {
                    readOneRfid = false;
                }
            }

            super.run();
        }
    }
}
