/*
 * Holds process-wide state reached through the static getInstance: preferences, a lazily opened
 * greenDAO session over five tables, a cached Retrofit client whose host comes from settings, the
 * logged-in account, sound and speech feedback, and the card reader and scanner handles. onCreate
 * must run before any other method, because it sets instance and the preference helper that nearly
 * every method reads. Printing starts from printdata for ticket lists or from CarInPrint and
 * CarInRePrint for vehicle slips. Both paths end in the private print, which sends text, an
 * optional QR bitmap and a footer to either the built-in printer or a connected Bluetooth printer.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;
import com.jalnevel.mylibrary.ScanEvent;
import com.readTwoGeneralCard.OTGReadCardAPI;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.FileFormatDao;
import com.talvatra.zwsaleticket.dao.GoodsDao;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.dao.UserDao;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.fragment.MainMenuListFragment;
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.CodeUtils;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.PrintFormatUtil;
import com.talvatra.zwsaleticket.utils.PrintSettingUtil;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.zkteco.android.biometric.module.idcard.IDCardReader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 应用：配置、本地数据库、网络、登录信息、声音与身份证读卡器
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate; null until the framework has created the Application.
     */
    private static BaseApplication instance;

    public boolean CanuseCamera = true;
    //二代证
    public String DeverSn = "";
    public String IDReaderPort = "";
    public OTGReadCardAPI ReadCardAPI;
    public IDCardReader reader;
    //读卡 SDK 授权信息，未配置
    public String m_szAppKey = "";
    public String m_szAppSecret = "";
    public String m_szServer = "";
    public Integer m_szServerport = 0;
    //扫描头
    public ScanEvent Scan;

    private SharedPreferencesUtil spUtil;
    private DaoSession daoSession;
    private Retrofit retrofit;
    private JSONObject loginAccount;
    private MainMenuListFragment menuListFragment;
    private SoundPool soundPool;
    /**
     * Maps a raw resource id to its SoundPool sample id, so each sound file is loaded only once.
     */
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    private TextToSpeech tts;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Constants 的静态初始化要用到 getInstance()，所以先赋值
        instance = this;
        spUtil = new SharedPreferencesUtil(this, Constants.Shared_Preference_NAME);
        Scan = new ScanEvent(this, null, Constants.SCAN_MSG_FLAG);
        // At most two sounds play together; starting a third stops one of the running streams,
        // because SoundPool caps the number of streams at this value.
        soundPool = new SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()).build();
    }

    public SharedPreferencesUtil getSpUtil() {
        return spUtil;
    }

    /**
     * 本地数据库：五张表不存在时建表
     */
    public synchronized DaoSession getDaoSession() {
        // The synchronized method plus the null check mean the database is opened and the session
        // built only once, even if several threads ask at the same time.
        if (daoSession == null) {
            SQLiteDatabase db = openOrCreateDatabase(Constants.DB, MODE_PRIVATE, null);
            // Passing true makes each CREATE do nothing when the table already exists, so rows
            // from earlier runs survive later app starts.
            GoodsDao.createTable(db, true);
            TicketSaleInfoDao.createTable(db, true);
            FileFormatDao.createTable(db, true);
            UserDao.createTable(db, true);
            ticket_scaninfoDao.createTable(db, true);
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();
            daoConfigMap.put(GoodsDao.class, new DaoConfig(db, GoodsDao.class));
            daoConfigMap.put(TicketSaleInfoDao.class, new DaoConfig(db, TicketSaleInfoDao.class));
            daoConfigMap.put(FileFormatDao.class, new DaoConfig(db, FileFormatDao.class));
            daoConfigMap.put(UserDao.class, new DaoConfig(db, UserDao.class));
            daoConfigMap.put(ticket_scaninfoDao.class, new DaoConfig(db, ticket_scaninfoDao.class));
            // The Session identity scope makes repeated loads of the same key return the same
            // object for as long as this session lives.
            daoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
        }
        return daoSession;
    }

    /**
     * 服务器地址取自设置 SP_IP_ADDRESS；设置改动后 setRetrofit(null) 使其重建
     */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            // Full-width colons typed on a Chinese keyboard are turned into ASCII ones, so a
            // setting like host：8080 becomes host:8080 before it goes into the base URL.
            String address = spUtil.get("SP_IP_ADDRESS", "").replace("：", ":");
            // The scalars converter hands response bodies back as plain strings. The client is
            // built once and reused until setRetrofit(null) clears it.
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://" + address + "/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public JSONObject getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(JSONObject loginAccount) {
        this.loginAccount = loginAccount;
    }

    /**
     * 当前操作员
     */
    public User getUser_2() {
        // A new User is built from the saved preferences on every call, so a change of operator
        // shows up at once.
        User user = new User();
        user.setUser_no(spUtil.get("SP_USER_NO"));
        user.setUser_name(spUtil.get("SP_USER_NAME"));
        return user;
    }

    public String getSQLType() {
        // Falls back to SQL Server when the setting has never been saved.
        return spUtil.get("SP_SQL_TYPE", "SQL Server");
    }

    /**
     * 试用：未注册的设备处于试用期
     */
    public boolean isProbational() {
        return Constants.registertype == 0;
    }

    /**
     * 当前机器号
     */
    public void getMachine() {
        // Returns nothing; the IMEI is written to Constants.MACHINE_IMME, and callers read that
        // field afterwards.
        Constants.MACHINE_IMME = AppUtil.getIMEI(this);
    }

    public void setMenuListFragment(MainMenuListFragment menuListFragment) {
        this.menuListFragment = menuListFragment;
    }

    /**
     * 播放 res/raw 下的提示音
     */
    public void play(int resId) {
        Integer soundId = soundIds.get(resId);
        // First request for this sound: loading is asynchronous, so playback happens in the
        // load-complete listener. It plays only when the finished sample is this one and status 0
        // reports success.
        if (soundId == null) {
            final int id = soundPool.load(this, resId, 1);
            soundIds.put(resId, id);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (sampleId == id && status == 0) {
                        pool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            });
        } else {
            // Already loaded: plays at full volume on both channels, with priority 0, no loop and
            // normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    public void songOK() {
        // A short acknowledge tone for 200 ms at volume 100 on the music stream; songErr uses the
        // negative tone for 400 ms.
        new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_ACK, 200);
    }

    public void songErr() {
        new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_NACK, 400);
    }

    /**
     * 朗读文字
     */
    public void playbytts(final String text) {
        if (tts == null) {
            // The speech engine starts asynchronously, so the first text is spoken from onInit
            // once setup succeeds; later calls speak at once.
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // QUEUE_FLUSH cuts off anything still being spoken, and the text itself
                        // serves as the utterance id.
                        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
                    }
                }
            });
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    /**
     * 打印门票：出票数据（付款查询、取票、补打的回复）每张票一段，字段按打印设置，票号另印二维码
     */
    public void printdata(String datainfo) {
        // Called before any PrintSettingUtil flag is read below.
        PrintSettingUtil.getSetting();
        JSONObject data = JSON.parseObject(datainfo);
        JSONArray list = data.getJSONArray("TicketList");
        // Each ticket is sent through its own print call, so each one gets its own QR code and
        // footer feed.
        for (int i = 0; i < list.size(); i++) {
            JSONObject ticket = list.getJSONObject(i);
            StringBuilder sb = new StringBuilder();
            if (PrintSettingUtil.isspot) {
                sb.append(PrintFormatUtil.printTitle(data.getString("jingquname")));
            }
            sb.append(PrintFormatUtil.printAll("-"));
            printline(sb, PrintSettingUtil.istickettype, "门票:", ticket.getString("ticketname"));
            printline(sb, PrintSettingUtil.isprice, "单价:", ticket.getString("price"));
            printline(sb, PrintSettingUtil.isqty, "人数:", ticket.getString("salenum"));
            String bdate = ticket.getString("bdate");
            // Only the first 10 characters of bdate are printed, so a yyyy-MM-dd HH:mm:ss value
            // prints as yyyy-MM-dd. Shorter or null values pass through unchanged, and printline
            // drops a null.
            printline(sb, PrintSettingUtil.isvisitdate, "入园日期:", bdate == null || bdate.length() < 10 ? bdate : bdate.substring(0, 10));
            printline(sb, PrintSettingUtil.isexpire, "有效期至:", ticket.getString("edate"));
            printline(sb, PrintSettingUtil.isIDCard, "证件:", ticket.getString("idno"));
            printline(sb, PrintSettingUtil.isSelecttActivityName, "活动:", ticket.getString("SelecttActivityName"));
            printline(sb, PrintSettingUtil.isSelectSessionName, "场次:", ticket.getString("SelectSessionName"));
            printline(sb, PrintSettingUtil.isPlaceArea, "区域:", ticket.getString("PlaceArea"));
            printline(sb, PrintSettingUtil.isseatName, "座位:", ticket.getString("seatName"));
            JSONArray items = ticket.getJSONArray("postitemlst");
            // isitem is part of the loop test, so with it off no item lines are printed. Each item
            // line shows positemname and allowtimes followed by 次; for example, an allowtimes of 3
            // prints as 3次.
            for (int j = 0; PrintSettingUtil.isitem && items != null && j < items.size(); j++) {
                printline(sb, true, items.getJSONObject(j).getString("positemname"), items.getJSONObject(j).getString("allowtimes") + "次");
            }
            printline(sb, PrintSettingUtil.isticketno, "票号:", ticket.getString("cardno"));
            Bitmap code = null;
            try {
                // If QR generation fails, the error is logged and the ticket still prints, only
                // without the code.
                code = CodeUtils.CreateTwoDCode(ticket.getString("cardno"));
            } catch (WriterException e) {
                LogFileUtils.writeLogFile(e);
            }
            String br = PrintFormatUtil.br;
            // The footer is included only when istech is set; the three line breaks feed paper
            // after it.
            print(sb.toString(), code, (PrintSettingUtil.istech ? PrintSettingUtil.footer : "") + br + br + br);
        }
    }

    private static void printline(StringBuilder sb, boolean on, String label, String value) {
        // Skips the line when its flag is off or the value is null or empty, so a slip never shows
        // a bare label.
        if (on && value != null && value.length() > 0) {
            sb.append(PrintFormatUtil.printLeftRigth(label, value));
        }
    }

    /**
     * 车辆入场：按当前流水号存一条记录（DataType 20，Machine 存登记日期，记录按日期查），流水号加一，打印凭条
     */
    public void CarInPrint(String plate, String count) {
        // 连上蓝牙打印机时页面会把输入框里的内容再送来，输入框可能已清空
        if (plate.length() == 0) {
            return;
        }
        // SP_NUMBER reads as 0 when it was never saved, so successive vehicles get serial numbers
        // 0, 1, 2 and so on.
        int number = spUtil.getInt("SP_NUMBER", 0);
        Date now = new Date();
        ticket_scaninfo row = new ticket_scaninfo();
        row.set_scaninfo(20, plate, String.valueOf(number), count,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), spUtil.get("SP_DEVICEID"),
                new SimpleDateFormat("yyyy-MM-dd").format(now));
        // The row is saved before printing, so the entry is kept even when print finds no printer
        // and only shows a toast. If the insert throws, the counter is not advanced.
        getDaoSession().getTicket_scaninfoDao().insert(row);
        spUtil.addInt("SP_NUMBER", number + 1);
        CarInRePrint(row);
    }

    public void CarInRePrint(ticket_scaninfo row) {
        // Builds the slip only from the stored row, so a later reprint shows the same data. Action
        // is printed as the serial number, Cardno as the plate, Result as the head count, Optime
        // as the entry time and Memo as the device number.
        String head = PrintFormatUtil.printTitle(spUtil.get("SP_JINGQV")) + PrintFormatUtil.printTitle("车辆入场凭证")
                + PrintFormatUtil.printAll("-")
                + PrintFormatUtil.printLeftRigth("流水号:", row.getAction())
                + PrintFormatUtil.printLeftRigth("车牌号码:", row.getCardno())
                + PrintFormatUtil.printLeftRigth("人数:", row.getResult())
                + PrintFormatUtil.printLeftRigth("入场时间:", row.getOptime())
                + PrintFormatUtil.printLeftRigth("设备编号:", row.getMemo());
        String br = PrintFormatUtil.br;
        // The footer text comes from SP_REMARK1, followed by four line breaks.
        print(head, null, spUtil.get("SP_REMARK1") + br + br + br + br);
    }

    /**
     * 内置打印机（Constants.IS_SUMV2）或已连上的蓝牙打印机：文字、二维码、文字
     */
    private void print(String head, Bitmap code, String tail) {
        // The built-in printer path goes through AidlUtil and skips the Bluetooth checks entirely.
        if (Constants.IS_SUMV2) {
            AidlUtil.getInstance().senddata(this, head);
            if (code != null) {
                AidlUtil.getInstance().sendbitmap(this, code);
            }
            AidlUtil.getInstance().senddata(this, tail);
            return;
        }
        // Without a connected Bluetooth printer the slip is dropped with a toast; nothing is kept
        // for later.
        if (!BluetoothUtil.isconnect(null)) {
            Toast.makeText(this, R.string.noconnect, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The output stream is fetched again for every slip and stored in the shared static
            // BluetoothUtil.os, which the send calls below use.
            BluetoothUtil.os = BluetoothUtil._socket.getOutputStream();
        } catch (IOException e) {
            Toast.makeText(this, R.string.connecterror, Toast.LENGTH_SHORT).show();
            return;
        }
        // The order is fixed: the text block first, then the QR bitmap if there is one, then the
        // footer.
        BluetoothUtil.senddata(this, BluetoothUtil.os, head);
        if (code != null) {
            BluetoothUtil.send(this, BluetoothUtil.os, code, 20);
        }
        BluetoothUtil.senddata(this, BluetoothUtil.os, tail);
    }
}
