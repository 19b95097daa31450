/*
 * Opens a JDBC connection on a background thread and publishes the outcome through EventCenter.
 * The URL is chosen from mSqlType and mType. When mType is 1, the SQL Server URL omits the
 * database name, and after connecting the task collects catalog names, skipping a fixed set of
 * system and sample databases. onPostExecute posts a Result with the connection, type, names,
 * success flag and tag. Receivers must test the success flag, because code and msg are the same
 * whether or not the connection succeeded. setTag must be called before execute for the tag to
 * reach the Result.
 */
package com.talvatra.zwsaleticket.task;

import android.os.AsyncTask;
import android.util.Log;

import com.talvatra.zwsaleticket.bean.Result;
import com.talvatra.zwsaleticket.event.EventCenter;
import com.talvatra.zwsaleticket.utils.LogFileUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConnectTask extends AsyncTask<Void, Void, Boolean> {
    public final static String SQL_SUCCESS = "SQL_SUCCESS";

    private final String mIp;
    private final String mPort;
    private final String mUser;
    private final String mPassword;
    private final String mDBname;
    /**
     * Any value other than 0 or 1 takes the MySQL branch.
     */
    private int mSqlType = 0; //0:SQL Server 1:Oracle 2:MySQL
    private int mType = 2;    //1:连接查询数据库 其他:连接工作数据库
    private String tag = "";

    /**
     * Passed out in the Result and not closed by this task, so the receiver owns it; it stays null
     * when connecting fails.
     */
    private Connection conn;
    private List<String> list = new ArrayList<>();

    public ConnectTask(String ip, String port, String user, String password,
                       String Dbname, int sqltype, int type) {
        this.mIp = ip;
        this.mPort = port;
        this.mUser = user;
        this.mPassword = password;
        this.mDBname = Dbname;
        this.mSqlType = sqltype;
        this.mType = type;
        this.tag = "";
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String connectionUrl;

        if (mType == 1) {
            if (mSqlType == 0) {
                connectionUrl = "jdbc:jtds:sqlserver://" + mIp + ":" + mPort;
            } else if (mSqlType == 1) {
                connectionUrl = "jdbc:oracle:thin:@" + mIp + ":" + mPort + ":" + mDBname;
            } else {
                connectionUrl = "jdbc:mysql://" + mIp + ":" + mPort + "/" + mDBname + "?useUnicode=yes&characterEncoding=UTF8";
            }
        } else {
            if (mSqlType == 0) {
                connectionUrl = "jdbc:jtds:sqlserver://" + mIp + ":" + mPort + "/" + mDBname;
            } else if (mSqlType == 1) {
                connectionUrl = "jdbc:oracle:thin:@" + mIp + ":" + mPort + ":" + mDBname;
            } else {
                connectionUrl = "jdbc:mysql://" + mIp + ":" + mPort + "/" + mDBname + "?useUnicode=yes&characterEncoding=UTF8";
            }
        }
        Log.e("ConnectTask", connectionUrl);

        try {
            if (mSqlType == 2) {
                // Only the MySQL driver is loaded by class name here.
                Class.forName("com.mysql.jdbc.Driver");
            }

            // DriverManager's login timeout is static, so this 60-second value applies to every
            // later connection attempt in the process.
            DriverManager.setLoginTimeout(60);
            conn = DriverManager.getConnection(connectionUrl, mUser, mPassword);

            // 查找数据库名
            if (mType == 1) {
                List<String> sysList = new ArrayList<>();
                sysList.add("master");
                sysList.add("model");
                sysList.add("msdb");
                sysList.add("tempdb");
                sysList.add("Northwind");
                sysList.add("pubs");

                try {
                    DatabaseMetaData metaData = conn.getMetaData();
                    ResultSet catalogs = metaData.getCatalogs();
                    while (catalogs.next()) {
                        // List.contains compares case-sensitively, so "Master" would not be
                        // skipped.
                        if (sysList.contains(catalogs.getString("TABLE_CAT"))) continue;
                        list.add(catalogs.getString("TABLE_CAT"));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();

                    LogFileUtils.writeLogFile(e);

                    // Names already added stay in list and are still posted, alongside success
                    // false.
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Covers driver loading, bad URLs and unreachable servers; the task then reports false
            // with conn possibly null.
            LogFileUtils.writeLogFile(e);

            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        Result result = new Result();
        result.setCode(SQL_SUCCESS);
        result.setConn(conn);
        result.setType(mType);
        result.setDbName(list);
        result.setSuccess(success);
        result.setTag(tag);
        // This text is set even when success is false.
        result.setMsg("数据库连接成功");

        EventCenter.getInstance().post(result);
    }

    /**
     * The tag is read in onPostExecute, so it only takes effect if set before the task finishes.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
