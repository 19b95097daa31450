/*
 * Holds app-wide constants and mutable process-wide settings: storage paths, SharedPreferences
 * keys, database setting keys, table and column names, and runtime session values. Several static
 * finals are computed when the class first loads, by asking BaseApplication's instance for the
 * application context, so the application instance must already exist before any code touches this
 * class. Paths are built in declaration order, each from ones above it, rooted at the external
 * storage directory plus an app folder name from Utils. The mutable public statics and the brand
 * and model pair are shared by all code in the process with no locking.
 */
package com.talvatra.zwsaleticket.app;

import android.os.Environment;

import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.Utils;

//常量
public class Constants {

    /**
     * Changing it changes how many rows each page load returns and so how many pages a list needs;
     * 450 rows take 3 pages at 200 per page.
     */
    public static final int PAGE_SIZE = 200;                //  分页每页数量（每一页200条数据）
    public static final int SQL_EXEC_ERROR = 40;              //  执行sql语句出错
    public static final int EXPORT_LENGTH = 20;                //  导出进度百分比除10
    public static final int CALENDAR_MONTH_OFF_SET = 0;       // 日历年份从今年开始算，正数表示以后，负数表示以前
    /**
     * Passed to every ScanEvent that SPConstants.resumeScan creates, so scan results reach the
     * handler tagged with this value.
     */
    public static final int SCAN_MSG_FLAG = 11;        //扫描信息的标识
    public final static String MD5Password = "123456";
    /**
     * Name of the SharedPreferences file; renaming it would leave settings saved under the old
     * name unread.
     */
    public static final String Shared_Preference_NAME = "ticket";                    //SharedPreferences名称
    public static final String FISRT_ENTER = "FISRT_ENTER";         //第一次进入
    public static final String PRINT_LANGUAGE = "PRINT_LANGUAGE";     //打印
    public static final String sp_print_setting = "sp_print_setting";     //打印设置
    public static final String sp_bt_address = "sp_bt_address";     //蓝牙地址
    public static final String FILENAME = "商品档案"; //文件命名
    /**
     * Computed at class load through BaseApplication.getInstance(), so the application instance
     * has to be available before this class is first used, or class initialization fails.
     */
    public static final String APP_DIR = Utils.getAppDirValue(BaseApplication.getInstance().getApplicationContext());  //所在文件夹
    /**
     * Root of the app's files: the external storage path, a slash, then APP_DIR, so a folder value
     * of abc gives <storage>/abc. The log, database, apk and data paths below are built from it
     * and must stay declared after it.
     */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_DIR;//存放目录
    /**
     * Does not depend on APP_DIR, so it keeps the same location whatever folder value Utils
     * returns.
     */
    public static final String KEY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ticket.ky"; //标记文件
    /**
     * File name of the local database, joined onto DATA_PATH to form DB_FILE_NAME.
     */
    public static final String DB = "zwticket2.db";
    public static final String brand_no_obm = "obm";
    public static final String brand_no_other = "other";
    /**
     * IS_NewVerion below calls equals on this value at class load, so a null flag here would make
     * class initialization fail.
     */
    public static final String APP_FLAG = Utils.getAppFlagValue(BaseApplication.getInstance().getApplicationContext());
    /**
     * Private, so they change only through the setters below; they are separate from the
     * same-named fields in SPConstants, so setting one class does not update the other.
     */
    private static String brand_no = brand_no_obm;
    private static String model_no = "A8";
    /**
     * These device switches start false and are public and mutable; nothing in this class sets
     * them, so their values come from whatever code writes them at runtime.
     */
    public static boolean IS_A9 = false;
    public static boolean IS_SUNMi = false;
    public static boolean IS_SUMV2 = false;
    public static boolean IS_SUML2S = false;
    public static boolean IS_PHONE = false;
    public static boolean IS_PRINT_RECEIVER = false;
    public static boolean IS_FZ = false;
    public static boolean IS_Develop = false;
    /**
     * True for any flag other than exactly "ticket"; the comparison is case-sensitive, so "Ticket"
     * also counts as new.
     */
    public static final boolean IS_NewVerion = !APP_FLAG.equals("ticket");                       // 新版本
    public static final String APP_LOG_PATH = APP_PATH + "/log";
    /**
     * Empty until set at runtime, unlike APP_LOG_PATH, which is fixed when the class loads.
     */
    public static String AppLogPath = "";
    public static final String SQL_PATH = APP_PATH + "/LYB.db";
    public static final String SQL_PATH_TWO = APP_PATH + "/LYB.db2";
    public static final String APK_PATH = APP_PATH + "/ticket.apk";
    public static final String DATA_PATH = APP_PATH + "/data";
    /**
     * Full database path APP_PATH + "/data/" + DB, so with APP_DIR abc it is
     * <storage>/abc/data/zwticket2.db; it relies on DATA_PATH having been initialized above.
     */
    public static final String DB_FILE_NAME = DATA_PATH + "/" + DB;  //当前数据库和空库名称
    /**
     * Ends in a slash, so callers can append a file name directly to get a file in the storage
     * root.
     */
    public static final String DATA_SCANINFO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";  //导出路径
    /**
     * Fixed folder in the storage root, independent of APP_DIR.
     */
    public static final String IMPORT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/商品档案";   //导入路径
    public static final String APP_SALE_FLAG = Utils.getAppSaleFlagValue(BaseApplication.getInstance().getApplicationContext());
    /**
     * True only when the sale flag equals exactly "Y"; "y" or "N" both give false, and a null flag
     * makes class initialization fail.
     */
    public final static boolean IS_HASSALE = APP_SALE_FLAG.equals("Y");  //是否有销售单
    /**
     * Public and non-final, so it can be replaced at runtime; the two relative paths below are
     * appended to it to form the full request address.
     */
    public static String BASE_URL = "http://203.0.113.10:9008/";    //正常
    public static String BASE_URL_POST = "api/Ticket/CardCheck";
    public static String BASE_URL_POST2 = "api/Ticket/POSAction";
    /**
     * Session values start empty and are filled in at runtime; as plain static fields they last
     * only as long as the process and are not saved.
     */
    public static String MACHINE_IMME = "";//当前机器号
    public static String LOGIN_ACCONT_TOKEN = "";//--token--
    public static String LOGIN_ACCONT_ID = "";//--账号--
    /**
     * Device and registration values with defaults; public and mutable, so the last writer wins
     * for every reader in the process.
     */
    public static String Deviceno = "1000";
    public static int scantype = 1;
    public static int softwaretype = 11;
    public static int registertype = 0;
    public static int registerdays = 0;
    /**
     * Starts as the disconnected text until code updates it.
     */
    public static String NET_STATE = "连接已断开";
    public static boolean OFFLINE = false;
    public static String inputpaymnetinfo = "";
    /**
     * Starts empty; this is an in-memory value, not the sp_bt_address preferences key above.
     */
    public static String bt_address = "";

    //设置设备品牌
    public static void setBrand_no(String brand) {
        brand_no = brand;
    }

    //获取设备品牌
    public static String getBrand_no() {
        return brand_no;
    }

    //设置设备型号
    public static void setModel_no(String model) {
        // Stored as given without any check; getModel_no returns it unchanged.
        model_no = model;
    }

    //获取设备型号
    public static String getModel_no() {
        return model_no;
    }

    //SharedPreferences 键
    public static class spClass {
        public final static String SP_IP_ADDRESS = "SP_IP_ADDRESS";               //IP地址
        public final static String SP_USER_NO = "SP_USER_NO";                    //用户no
        public final static String SP_USER_NAME = "SP_USER_NAME";                  //用户名称
        public final static String SP_PASSWORD = "SP_PASSWORD";                  //密码
        public final static String SP_USER_PWD = "SP_USER_PWD";                  //用户密码
        public final static String SP_USER_RIGHT = "SP_USER_RIGHT";                 //权限
        /**
         * The saved key is "shopName", not the field name, so data already stored lives under that
         * string.
         */
        public final static String SP_SHOP_NAME = "shopName";                      //店铺名称
        public final static String SP_IS_FRESH = "SP_IS_FRESH";                   //是否刷新
        public final static String SP_DEVICEID = "SP_DEVICEID";               //设备id
        public final static String SP_RIGHT_CHECKOUT = "SP_RIGHT_CHECKOUT";          //结账权限
        public final static String SP_PRINT_CODE = "SP_PRINT_CODE";                  //是否打印小票号 -1表示不打印
        public final static String SP_PRECISION_MONEY = "SP_PRECISION_MONEY";           //金额精度
        public final static String SP_DEFAULT_MEMBER_NAME = "SP_DEFAULT_MEMBER_NAME";      //默认会员名称
        public final static String SP_DEFAULT_MEMBER_NO = "SP_DEFAULT_MEMBER_NO";         //默认会员id
        public final static String SP_SUPPLIER_SELECT = "SP_SUPPLIER_SELECT";           //是否选择供应商
        public final static String SP_STOCK_HAS_UNIT = "SP_STOCK_HAS_UNIT";            //库存是否有单位
        public final static String SP_DEFAULT_PAY_NAME = "SP_DEFAULT_PAY_NAME";          //默认支付名称
        public final static String SP_DEFAULT_PAY_NO = "SP_DEFAULT_PAY_NO";             //默认支付id
        public final static String SP_DEFAULT_STORAGE_NAME = "SP_DEFAULT_STORAGE_NAME";     //默认仓库名称
        public final static String SP_DEFAULT_STORAGE_NO = "SP_DEFAULT_STORAGE_NO";        //默认仓库id
        public final static String SP_DEFAULT_SUPPLY_NO = "SP_DEFAULT_SUPPLY_NO";             //默认供应商
        public final static String SP_DEFAULT_SUPPLY_NAME = "SP_DEFAULT_SUPPLY_NAME";           //默认供应商名
        public final static String SP_REGIST_TIME = "SP_REGIST_TIME";                  //注册剩余天数
        public final static String SP_PROBATIONAL = "SP_PROBATIONAL";                  //试用期剩余
        public final static String SP_SWITCH_RFID = "SP_SWITCH_RFID";                  //RFID
        public final static String SP_SWITCH_RFID_A = "SP_SWITCH_RFID_A";              //RFID读卡器
        public final static String SP_SWITCH_RFID_B = "SP_SWITCH_RFID_B";              //RFID电子锁
        public final static String SP_SWITCH_SCAN = "SP_SWITCH_SCAN";                  //扫描
        public final static String SP_SWITCH_PRINT = "SP_SWITCH_PRINT";                //打印
        public final static String SP_SWITCH_TTS = "SP_SWITCH_TTS";                //语音
        public final static String SP_PORT = "SP_PORT";                //打印
        public final static String SP_PORT2 = "SP_PORT2";                //打印
        public final static String SP_SFZ_PORT = "SP_SFZ_PORT";                     // 身份证串口
        public final static String SP_SFZ_REG = "SP_SFZ_REG";                       // 身份证识别
        public final static String SP_IS_WRITE_DB = "SP_IS_WRITE_DB";                  //是否上传数据
        public final static String SP_IS_READ_DB = "SP_IS_READ_DB";              //是否下载数据
        public final static String SP_IS_First = "SP_IS_First";              //是否第一次启动（修改了数据库，要标记一下）
        public final static String SP_BILL_COUNT = "SP_BILL_COUNT";                //上传票据数量（每天）
        public final static String SP_DELETE_BILLS = "SP_DELETE_BILLS";               //上次删除过期票据时间
        public final static String SP_WHOLESALE_PRICE = "SP_WHOLESALE_PRICE";           //批发价使用规则
        public final static String SP_JINGQV = "SP_JINGQV";                     //库存盘点精度
        public final static String SP_GROUP = "SP_GROUP";                     //是否有分类
        /**
         * Read by BootBroadcastReceiver with a default of false, so the app starts at boot only
         * after this is saved as true.
         */
        public final static String SP_AUTO_START = "SP_AUTO_START";                //开机自启
        public final static String SP_CODE_TYPE = "SP_CODE_TYPE";                    //流水号类型
        public final static String SP_CODE_NUMBER = "SP_CODE_NUMBER";                //流水号位数
        public final static String SP_NUMBER = "SP_NUMBER";                          //流水号数
        public final static String SP_PRECISION_WEIGHT = "SP_PRECISION_WEIGHT";      //计重精度
        public final static String SP_TYPE = "SP_TYPE";                    //模式
        public final static String SP_FIRST_START = "SP_FIRST_START";                 //安装第一次启动 1表示第一次启动
        public final static String SP_FIRST_LOGIN = "SP_FIRST_LOGIN";                 //是否第一次登录
        public final static String SP_SHOW_FUNCTION = "SP_SHOW_FUNCTION";                     //显示功能列表
        /**
         * The saved key is "SP_PSHOW_INPRICE", which differs from the field name; data already
         * stored lives under that exact string.
         */
        public final static String SP_SHOW_INPRICE = "SP_PSHOW_INPRICE";                     //是否显示进价
        public final static String SP_SHOW_PURCHASE_INPRICE = "SP_SHOW_PURCHASE_INPRICE";                     //进货单显示进价
        public final static String SP_SHOW_PURCHASE_OUTPRICE = "SP_SHOW_PURCHASE_OUTPRICE";                     //进货单显示零售价
        public final static String SP_SHOW_RECEIVER_BACK_INPRICE = "SP_SHOW_RECEIVER_BACK_INPRICE";                     //退货单显示进价
        public final static String SP_SHOW_RECEIVER_BACK_OUTPRICE = "SP_SHOW_RECEIVER_BACK_OUTPRICE";                     //退货单显示零售价
        public final static String SP_SEE_QUANTITY = "SP_SEE_QUANTITY";                  //是否显示总数量和总金额
        public final static String SP_PRINT_HEADER = "SP_PRINT_HEADER";                 //打印头
        public final static String SP_PRINT_FOOTER = "SP_PRINT_FOOTER";                //打印尾
        public final static String SP_REMARK1 = "SP_REMARK1";                          //盘点备注1
        public final static String SP_remember = "SP_remember";                          //记住密码
        public final static String SP_LIMIT_APP= "SP_LIMIT_APP";                          //限制使用
        public final static String SP_RIGHT_QUERY = "SP_RIGHT_QUERY";                          //查询权限
        public final static String SP_RIGHT_CHECKIN = "SP_RIGHT_CHECKIN";                  //进货权限
        public final static String SP_ADD_COVER = "SP_ADD_COVER";                  //新增是否覆盖原记录
        public final static String SP_GOODS_HAS_BRANCH_NO = "SP_GOODS_HAS_BRANCH_NO";      //商品档案是否需要条形码规则
    }

    //数据库连接配置键
    public static class SQL {
        /**
         * Keys for the remote database connection settings; as with spClass, the string values are
         * the identifiers and must stay unique and unchanged.
         */
        public final static String SP_SQL_IP = "SP_SQL_IP";
        public final static String SP_SQL_PORT = "SP_SQL_PORT";
        public final static String SP_SQL_DBNAME = "SP_SQL_DBNAME";
        public final static String SP_SQL_STORAGE = "SP_SQL_STORAGE";
        public final static String SP_SQL_USER = "SP_SQL_USER";
        public final static String SP_SQL_PASSWORD = "SP_SQL_PASSWORD";
        public final static String SP_SQL_TYPE = "SP_SQL_TYPE";
    }

    /**
     * 数据库表名常量
     */
    public static class table {
        /**
         * Used as they stand in SQL text, so each must match the database object name exactly.
         */
        public final static String TABLE_GOODS = "v_OBMJD_goods";
        public final static String TABLE_USER = "v_ZJJ_user";
        public final static String TABLE_LATEST_PRICE = "v_ZJJ_latest_price";
    }

    /**
     * 盘点后生成 更改扫描信息的常量
     */
    public static class t_OBMJD_scaninfo {
        /**
         * Column names used when writing scan rows after a count; each value must match its column
         * exactly, and REMARK1 to REMARK4 carry the meanings in their notes rather than free text.
         */
        public final static String BILL_NO = "bill_no";
        public final static String TYPE = "type";                // 0：未盘点 1： 已盘点
        public final static String BARCODE = "barcode";
        public final static String PRICE = "price";
        public final static String QTY = "qty";
        public final static String REMARK1 = "remark1";         //商品名称
        public final static String REMARK2 = "remark2";         //商品规格
        public final static String REMARK3 = "remark3";         //机器序号
        public final static String REMARK4 = "remark4";         //盘点精度
        public final static String REMARK5 = "remark5";
        public final static String OPTIME = "optime";
    }

}
