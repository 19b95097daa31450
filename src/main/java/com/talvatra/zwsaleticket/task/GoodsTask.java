/*
 * Runs one goods query on a JDBC connection off the main thread and reports the outcome through
 * EventCenter; the type passed to the constructor picks the query. doInBackground builds a SQL
 * string by concatenation, passing each caller value through getsqlString, runs it, and lets
 * DBUtils fill list and idList. onPostExecute then wraps those lists, the query code kept in
 * sqlCode and the caller's status into a Result. Most query types left-join goods to a per-branch
 * stock view so each row carries stock_qty.
 */
package com.talvatra.zwsaleticket.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.Result;
import com.talvatra.zwsaleticket.event.EventCenter;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.DBUtils;
import com.talvatra.zwsaleticket.utils.LogFileUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库中取商品数据
 */
public class GoodsTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Query selectors compared against type in doInBackground; a value outside 1 to 5 runs no
     * query, still returns true and posts an empty success result with a null code.
     */
    public static final int GOODS_BY_ID = 1;
    public static final int GOODS_BY_CODE = 2;
    public static final int GOODS_BY_CATEGORY = 3;
    public static final int GOODS_BY_ALL = 4;
    public static final int GOODS_BY_ADD_GOODS = 5;

    /**
     * Codes put on the posted Result so subscribers can tell which query type produced it; each
     * one belongs to one of the selectors above.
     */
    public static final String SQL_GOOD_ID = "SQL_GOODS_ID";
    public static final String SQL_GOOD_CODE = "SQL_GOODS_CODE";
    public static final String SQL_GOOD_CATEGORY = "SQL_GOODS_CATEGORY";
    public static final String SQL_GOOD = "SQL_GOODS";
    public static final String SQL_GOODS_ADD_GOODS = "SQL_GOODS_ADD_GOODS";

    /**
     * Filled by DBUtils during doInBackground and handed to the Result in onPostExecute, so it is
     * read only after the background work ends; idList is filled only by the queries that call
     * setGoodsList.
     */
    List<Goods> list = new ArrayList<>();
    private List<String> idList = new ArrayList<>();

    private String error = "数据获取失败";
    /**
     * Not used in any query; on success it is passed through unchanged as the Result type.
     */
    private int status;
    private Connection conn;
    /**
     * mKey is a unit for GOODS_BY_ID and a search term for GOODS_BY_ALL; mCode is a barcode or sub
     * id; mBranch_no picks the stock rows in every query except GOODS_BY_ADD_GOODS.
     */
    private String mKey;
    private String mCode;
    private String mId;
    private String mCategory;
    private String mBranch_no;
    private int type;
    private String sqlCode;

    /**
     * Only stores the arguments; each query type reads just some of them and ignores the rest.
     */
    public GoodsTask(Connection con, String key, String code, String id, String category, String branch_no, int type, int status) {
        this.conn = con;
        this.mKey = key;
        this.mCode = code;
        this.mId = id;
        this.mCategory = category;
        this.mBranch_no = branch_no;
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // With no open connection a Result carrying the connection code and success false is
            // posted here; returning false then makes onPostExecute post a second failed Result
            // whose code is still null, because sqlCode is not set yet.
            if (this.conn == null || this.conn.isClosed()) {
                Result result = new Result();
                result.setCode(ConnectTask.SQL_SUCCESS);
                result.setSuccess(false);
                EventCenter.getInstance().post(result);
                return false;
            }

            // The stock view is joined on item, color and size; when the stored setting says stock
            // rows carry a unit they must also match the goods unit, e.g. a stock row with unit
            // '*' joins goods rows of every unit.
            boolean stock_has_unit = BaseApplication.getInstance().getSpUtil().getBoolean("SP_STOCK_HAS_UNIT", false);
            String stock_join = " on a.item_id = b.item_id and a.color_no = b.color_no and a.size_no = b.size_no";
            if (stock_has_unit) {
                stock_join += " and (a.unit = b.unit or b.unit = '*')";
            }

            // Stays empty if type matches no branch; at most one of the following if blocks runs,
            // since each tests a different constant.
            String sql = "";
            if (type == GOODS_BY_ID) {
                sqlCode = SQL_GOOD_ID;
                // When goods rows are kept per branch, rows for this branch and rows marked '*'
                // are both accepted; otherwise no branch filter is added.
                boolean goods_has_branch = BaseApplication.getInstance().getSpUtil().getBoolean("SP_GOODS_HAS_BRANCH_NO", false);
                String branch_filter = goods_has_branch ? " and ( a.branch_no=" + getsqlString(mBranch_no) + " or a.branch_no='*')" : "";
                // The left join keeps goods that have no stock row for the branch and leaves
                // stock_qty null for them; type<10 is applied in every query here except
                // GOODS_BY_ADD_GOODS.
                sql = "select b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                        "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no) + ")b" + stock_join +
                        " where a.item_id=" + getsqlString(mId) + " and a.unit=" + getsqlString(mKey)
                        + branch_filter +  " and a.type<10" + " order by a.item_id";

                stmt = this.conn.createStatement();
                rs = stmt.executeQuery(sql);
                DBUtils.setGoodsList(rs, list, idList);
            }
            // The same code value is matched against both barcode and item_subid, so a scan finds
            // an item by either one.
            if (type == GOODS_BY_CODE) {
                sqlCode = SQL_GOOD_CODE;
                sql = "select b.stock_qty,a.* from v_OBMJD_goods a left JOIN (" +
                        "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no) + ")b" + stock_join +
                        " where (barcode=" + getsqlString(mCode) + " or item_subid=" + getsqlString(mCode) + ") and a.type<10 order by a.item_id";
                stmt = this.conn.createStatement();
                // Asks the driver to fetch up to 200 rows per round trip; it is only a hint and
                // does not limit the result.
                stmt.setFetchSize(200);
                rs = stmt.executeQuery(sql);
                DBUtils.setGoodsList(rs, list, idList);
            }
            if (type == GOODS_BY_CATEGORY) {
                sqlCode = SQL_GOOD_CATEGORY;
                // The 200-row cap is written per dialect named by getSQLType: ROWNUM for Oracle,
                // limit for MySQL and TOP for any other type. mCategory goes to LIKE as given, so
                // any wildcard must already be in it.
                if (BaseApplication.getInstance().getSQLType().equals("Oracle")) {
                    sql = "select  b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                            "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no)+ ")b" + stock_join +
                            "  WHERE ROWNUM<= 200 and item_clsno like " + getsqlString(mCategory) + " and a.type<10 order by a.item_id";
                } else if (BaseApplication.getInstance().getSQLType().equals("MySQL")) {
                    sql = "select  b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                            "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no)+ ")b" + stock_join +
                            " where item_clsno like " + getsqlString(mCategory) + " and a.type<10 order by a.item_id limit 0, 200";
                } else {
                    sql = "select top 200 b.stock_qty, a.* from v_OBMJD_goods a left JOIN ("+
                            "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no) + ")b" + stock_join +
                            " where item_clsno like " + getsqlString(mCategory) + " and a.type<10 order by a.item_id";
                }
                stmt = this.conn.createStatement();
                stmt.setFetchSize(200);
                rs = stmt.executeQuery(sql);
                DBUtils.setGoodsList(rs, list, idList);
            }
            if (type == GOODS_BY_ALL) {
                sqlCode = SQL_GOOD;
                if (BaseApplication.getInstance().getSQLType().equals("Oracle")) {
                    // An empty key lists the first 200 goods; otherwise the key is matched by LIKE
                    // against name, barcode, sub id and goodsPY, passed as given with no wildcards
                    // added.
                    if (TextUtils.isEmpty(mKey)) {
                        sql = "select  b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                                "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no) + ")b" + stock_join +
                                " WHERE ROWNUM<= 200 and a.type<10 order by a.item_id";
                    } else {
                        // mKey is overwritten with its quoted literal so it can be inserted four
                        // times; after this the field no longer holds the raw key.
                        mKey = getsqlString(mKey);
                        sql = "select  b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                                "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no)+ ")b" + stock_join +
                                " where (goodsname like " + mKey + " or barcode like " + mKey + " or item_subid like "+ mKey + " or goodsPY like " + mKey
                                + ") and ROWNUM<= 200 and a.type<10 order by a.item_id";
                    }
                } else if (BaseApplication.getInstance().getSQLType().equals("MySQL")) {
                    if (TextUtils.isEmpty(mKey)) {
                        sql = "select  b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                                "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no) + ")b" + stock_join +
                                " where a.type<10 order by a.item_id limit 0, 200";
                    } else {
                        mKey = getsqlString(mKey);
                        sql = "select  b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                                "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no)+ ")b" + stock_join +
                                " where (goodsname like " + mKey + " or barcode like " + mKey + " or item_subid like "+ mKey + " or goodsPY like " + mKey
                                + ") and a.type<10 order by a.item_id limit 0, 200";
                    }
                } else {
                    if (TextUtils.isEmpty(mKey)) {
                        sql = "select top 200 b.stock_qty, a.* from v_OBMJD_goods a left JOIN ("+
                                "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no) + ")b" + stock_join +
                                " where a.type<10 order by a.item_id";
                    } else {
                        mKey = getsqlString(mKey);
                        sql = "select top 200 b.stock_qty, a.* from v_OBMJD_goods a left JOIN (" +
                                "select * from v_ZJJ_goods_stock_qty where branch_no =" + getsqlString(mBranch_no)+ ")b" + stock_join +
                                " where (goodsname like " + mKey + " or barcode like " + mKey + " or item_subid like "+ mKey + " or goodsPY like " + mKey
                                + ") and a.type<10 order by a.item_id";
                    }
                }

                stmt = this.conn.createStatement();
                stmt.setFetchSize(200);
                rs = stmt.executeQuery(sql);
                DBUtils.setGoodsList(rs, list, idList);
            }

            // Looks up one barcode among rows with type 99, without the stock join, and fills only
            // list through setGoodsList2, so idList stays empty.
            if (type == GOODS_BY_ADD_GOODS) {
                sqlCode = SQL_GOODS_ADD_GOODS;
                sql = "select * from v_OBMJD_goods where Barcode = " + getsqlString(mCode) + " and type=99";
                stmt = this.conn.createStatement();
                rs = stmt.executeQuery(sql);
                DBUtils.setGoodsList2(rs, list);
            }
            // Logs the text of the query that ran, or an empty string when no branch matched.
            Log.e("SQL", sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            error = "数据获取失败," + e.getMessage();
            LogFileUtils.writeLogFile(e);
        } finally {
            // The finally block closes the last result set and statement even on failure; each
            // close error is only printed, so it cannot replace the return value.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // On success the Result carries both lists, the query code and status; on failure only the
        // code and the flag are sent, so subscribers get no goods.
        if (success) {
            Result result = new Result();
            result.setCode(sqlCode);
            result.setSuccess(success);
            result.setGoodses(list);
            result.setIdList(idList);
            result.setType(status);
            EventCenter.getInstance().post(result);
        } else {
            Result result = new Result();
            result.setCode(sqlCode);
            result.setSuccess(success);
            EventCenter.getInstance().post(result);
        }
    }

    /**
     * Turns a value into a quoted SQL literal; String.valueOf turns a null argument into the text
     * null. For example, it's becomes 'it''s', and on MySQL a\b becomes 'a\\b'.
     */
    private String getsqlString(String s) {
        // Escape quotes (and backslashes on MySQL) so the value cannot end the SQL literal
        String escaped = String.valueOf(s).replace("'", "''");
        if ("MySQL".equals(BaseApplication.getInstance().getSQLType())) {
            escaped = escaped.replace("\\", "\\\\");
        }
        return "'" + escaped + "'";
    }
}
