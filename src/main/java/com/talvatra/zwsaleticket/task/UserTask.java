/*
 * Loads every user number and name from the user view off the main thread and posts the outcome
 * through EventCenter: the filled User list on success, or the error message string on failure.
 * doInBackground fills list, and onPostExecute reads it only after the background work ends.
 */
package com.talvatra.zwsaleticket.task;

import android.os.AsyncTask;

import com.talvatra.zwsaleticket.bean.Result;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.event.EventCenter;
import com.talvatra.zwsaleticket.utils.LogFileUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库中取用户数据
 */
public class UserTask extends AsyncTask<Void, Void, Boolean> {

    List<User> list = new ArrayList<>();
    private String error = "数据获取失败";
    private Connection conn;

    public UserTask(Connection con) {
        this.conn = con;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Statement stmt = null;
        try {
            // With no open connection a Result with the connection code is posted here, and
            // onPostExecute then also posts the default error text.
            if (this.conn == null || this.conn.isClosed()) {
                Result result = new Result();
                result.setCode(ConnectTask.SQL_SUCCESS);
                result.setSuccess(false);
                EventCenter.getInstance().post(result);
                return false;
            }

            String sql = "SELECT * FROM v_ZJJ_user";
            stmt = this.conn.createStatement();
            stmt.setFetchSize(200);
            ResultSet rs = stmt.executeQuery(sql);
            if (rs != null) {
                while (rs.next()) {
                    User user = new User();
                    user.setUser_no(rs.getString("user_no"));
                    user.setUser_name(rs.getString("user_name"));
                    list.add(user);
                }
                // The result set is closed only on this path; on an exception, closing the
                // statement in finally also closes its result set under JDBC.
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // error becomes the default text followed by a comma and the driver's message, e.g.
            // for a missing column, and that string is what onPostExecute posts.
            e.printStackTrace();
            error = "数据获取失败," + e.getMessage();
            LogFileUtils.writeLogFile(e);
            return false;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        if (success) {
            EventCenter.getInstance().post(list);
        } else {
            EventCenter.getInstance().post(error);
        }
    }
}
