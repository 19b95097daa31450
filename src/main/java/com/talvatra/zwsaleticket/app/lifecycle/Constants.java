/*
 * Holds the names the app shares: database view and table names, stored procedure names,
 * SharedPreferences keys and the scan table's column names, plus paging and export sizes and two
 * storage paths. The nested classes only group these strings by purpose. The two paths are the
 * only values computed, built once from the external storage root when the class loads. OFFLINE is
 * the only mutable field, a process-wide static that any code can change at runtime.
 */
package com.talvatra.zwsaleticket.app.lifecycle;

import android.os.Environment;

public class Constants {
    public static final int PAGE_SIZE = 200;
    /**
     * Built once at class load from the external storage root and ends with a slash, so callers
     * append a file name directly; a later change of storage location is not picked up.
     */
    public static final String DATA_SCANINFO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * Unlike DATA_SCANINFO_PATH this has no trailing separator, so a caller must add one before
     * appending a file name.
     */
    public static final String IMPORT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/快扫/商品档案";

    public static final String FISRT_ENTER = "FISRT_ENTER";
    /**
     * Not final: a single static flag that starts false, and every reader in the process sees
     * whatever value was last set.
     */
    public static boolean OFFLINE = false;


    /**
     * Database object names kept as raw strings, so they must match the names on the server
     * exactly.
     */
    public static class table {
        public static final String TABLE_LATEST_PRICE = "v_ZJJ_latest_price";
        public static final String TABLE_USER = "v_ZJJ_user";
        public static final String TABLE_GOODS = "v_OBMJD_goods";
        public static final String TABLE_T_OBMJD_SCANINFO = "t_OBMJD_scaninfo";

    }

    /**
     * Keys for the stored connection settings; BaseActivity.setConnectTask reads the same keys as
     * string literals, so changing a value here alone would make the two disagree.
     */
    public static class SQL {
        public static final String SP_SQL_TYPE = "SP_SQL_TYPE";
        public static final String SP_SQL_IP = "SP_SQL_IP";
        public static final String SP_SQL_PORT = "SP_SQL_PORT";
        public static final String SP_SQL_DBNAME = "SP_SQL_DBNAME";
        public static final String SP_SQL_USER = "SP_SQL_USER";
        public static final String SP_SQL_PASSWORD = "SP_SQL_PASSWORD";

    }

    /**
     * Stored procedure names passed as plain strings; a rename on the database side must be
     * mirrored here.
     */
    public static class sqlMethod {
        public static final String MODIFY_GOODS = "pr_ZJJ_ResetPrices";
        public static final String INSERT_SCANINFO = "pr_ZJJ_ScanInfo";
        public static final String INSERT_T_OBMJD_SCANINFO = "pr_OBMJD_ScanInfo";
        public static final String INSERT_SCANINFO_END = "pr_ZJJ_ScanInfo_end";

    }

    public static final int SQL_EXEC_ERROR = 40;
    /**
     * Local database file name; code that opens the database by this name depends on it staying
     * the same.
     */
    public static final String DB = "ticket.db";

    public static final int EXPORT_LENGTH = 20;

    /**
     * SharedPreferences keys; BaseActivity reads "SP_LIMIT_APP" as a literal, which is the same
     * string as SP_LIMIT_APP here.
     */
    public static class spClass {
        public static final String SP_USER_NO = "SP_USER_NO";
        public static final String SP_USER_NAME = "SP_USER_NAME";
        public static final String SP_FIRST_LOGIN = "SP_FIRST_LOGIN";
        /**
         * Holds the same key string as SP_CODE_NUMBER, so both constants read and write one stored
         * entry.
         */
        public static final String SP_DELETE_PASSWORD = "SP_CODE_NUMBER";
        public static final String SP_IS_WRITE_DB = "SP_IS_WRITE_DB";
        public static final String SP_IS_READ_DB = "SP_IS_READ_DB";
        public static final String SP_TYPE = "SP_TYPE";
        public static final String SP_AUTO_START = "SP_AUTO_START";
        public static final String SP_REGIST_TIME = "SP_REGIST_TIME";
        public static final String SP_LIMIT_APP = "SP_LIMIT_APP";
        /**
         * The stored key is "SP_PSHOW_INPRICE", not the field's name, so code must use this
         * constant rather than spelling the key out from the field name.
         */
        public static final String SP_SHOW_INPRICE = "SP_PSHOW_INPRICE";
        public static final String SP_PROBATIONAL = "SP_PROBATIONAL";
        public static final String SP_SHOW_PURCHASE_INPRICE = "SP_SHOW_PURCHASE_INPRICE";
        public static final String SP_SHOW_PURCHASE_OUTPRICE = "SP_SHOW_PURCHASE_OUTPRICE";
        public static final String SP_SHOW_RECEIVER_BACK_INPRICE = "SP_SHOW_RECEIVER_BACK_INPRICE";
        public static final String SP_SHOW_RECEIVER_BACK_OUTPRICE = "SP_SHOW_RECEIVER_BACK_OUTPRICE";
        public static final String SP_IS_FRESH = "SP_IS_FRESH";
        public static final String SP_CODE_NUMBER = "SP_CODE_NUMBER";
        public static final String SP_DEFAULT_STORAGE_NAME = "SP_DEFAULT_STORAGE_NAME";
        public static final String SP_SELECT_BARCODE = "SP_SELECT_BARCODE";
        public static final String SP_SELECT_QTY = "SP_SELECT_QTY";
        public static final String SP_SELECT_PRICE = "SP_SELECT_PRICE";
        public static final String SP_SELECT_OPTIME = "SP_SELECT_OPTIME";
        public static final String SP_SELECT_BILL_NOTE = "SP_SELECT_BILL_NOTE";
        public static final String SP_SELECT_REMARK1 = "SP_SELECT_REMARK1";
        public static final String SP_SELECT_REMARK2 = "SP_SELECT_REMARK2";
        public static final String SP_SELECT_REMARK3 = "SP_SELECT_REMARK3";
        public static final String SP_SELECT_REMARK4 = "SP_SELECT_REMARK4";
        public static final String SP_SELECT_REMARK5 = "SP_SELECT_REMARK5";
        public static final String SP_IS_First = "SP_IS_First";
        public static final String SP_GOODS_HAS_BRANCH_NO = "SP_GOODS_HAS_BRANCH_NO";
        public static final String SP_SUPPLIER_SELECT = "SP_SUPPLIER_SELECT";
        public static final String SP_ADD_COVER = "SP_ADD_COVER";
        public static final String SP_FIRST_START = "SP_FIRST_START";
        public static final String SP_PRECISION_MONEY = "SP_PRECISION_MONEY";
        public static final String SP_PRECISION_WEIGHT = "SP_PRECISION_WEIGHT";
        public static final String SP_SEE_QUANTITY = "SP_SEE_QUANTITY";
        public static final String SP_STOCK_HAS_UNIT = "SP_STOCK_HAS_UNIT";
        public static final String SP_REMARK1 = "SP_REMARK1";
        public static final String SP_REMARK2 = "SP_REMARK2";
        public static final String SP_REMARK3 = "SP_REMARK3";
        public static final String SP_REMARK4 = "SP_REMARK4";
        public static final String SP_REMARK5 = "SP_REMARK5";
    }

    /**
     * Column names for the table named by table.TABLE_T_OBMJD_SCANINFO; each field is its column
     * name in upper case.
     */
    public static class t_OBMJD_scaninfo {
        public static final String BILL_NO = "bill_no";
        public static final String BARCODE = "barcode";
        public static final String QTY = "qty";
        public static final String PRICE = "price";
        public static final String OPTIME = "optime";
        public static final String REMARK1 = "remark1";
        public static final String REMARK2 = "remark2";
        public static final String REMARK3 = "remark3";
        public static final String REMARK4 = "remark4";
        public static final String REMARK5 = "remark5";
        public static final String TYPE = "type";
    }

}
