/*
 * Lets the user set up, test and save a connection to the database server, choosing SQL Server,
 * Oracle or MySQL. Values are seeded from SharedPreferences, or from preset values when the
 * launching Intent's "forget" flag is set. Each button handler checks the inputs and starts a
 * ConnectTask in the background, tagged with its purpose. The result comes back as an EventBus
 * event on the main thread, where the handler updates the status views, shows the list of database
 * names, or writes the connection settings into preferences. The str* fields hold the shared
 * state: checkInput fills them from the views before each connect, and the save branch persists
 * them.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Result;
import com.talvatra.zwsaleticket.event.EventCenter;
import com.talvatra.zwsaleticket.event.SimpleEventHandler;
import com.talvatra.zwsaleticket.task.ConnectTask;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.widget.CustomAlertDialog;
import com.talvatra.zwsaleticket.widget.CustomSynDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SQLConnectActivity extends BaseActivity {
    private EditText et_ip, et_user, et_password, et_port, et_name;
    private TextView tv_connect, tv_dbName, tv_number, tv_type, tv_title_db_name;
    private Button btn_save;

    private SharedPreferencesUtil sp;

    /**
     * Set from the "forget" extra; when true the screen starts from preset values instead of saved
     * ones, and the back button is hidden.
     */
    private boolean isForget;
    private CustomSynDialog mSynDialog;

    /**
     * strPort starts at 1433, the usual SQL Server port, and is overwritten by initData and
     * checkInput.
     */
    private String strType, strIp, strPort = "1433", strUser, strPassword, strDBName, strStorage, strBranch_no, strBranch_name;
    /**
     * Index into the type list in onGetType (0 SQL Server, 1 Oracle, 2 MySQL), passed to every
     * ConnectTask.
     */
    private int type = 0;

    /**
     * Database names from the last successful "getdb" result; onGetDB reuses them without
     * reconnecting.
     */
    private List<String> mList = new ArrayList<>();

    private SimpleEventHandler mEventHandler = new SimpleEventHandler() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(Result result) {
            // Only results carrying this code are handled; any other Result is ignored and leaves
            // the loading dialog up.
            if ("SQL_SUCCESS".equals(result.getCode())) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    // A type-1 success that is not tagged "getdb" falls through to the "onsave"
                    // check below.
                    if (result.getType() == 1) {
                        tv_connect.setTextColor(ContextCompat.getColor(SQLConnectActivity.this, R.color.text_green));
                        tv_connect.setText("连接成功");
                        conn = result.getConn();
                        // A "getdb" result replaces mList and clears the previous choice, so
                        // strDBName changes only when the user picks an item.
                        if (result.getTag().equals("getdb")) {
                            mList = result.getDbName();
                            tv_dbName.setText("");
                            final String[] item = mList.toArray(new String[mList.size()]);
                            CustomAlertDialog.showListDialog(SQLConnectActivity.this, "选择数据库", item, new CustomAlertDialog.IAlertListDialogItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    tv_dbName.setText(item[position]);
                                    strDBName = item[position];
                                }
                            });
                            return;
                        }
                    }
                    if (result.getTag().equals("onsave")) {
                        // Saving a new connection clears the default pay, supply and member
                        // entries and the user name, then stores the chosen storage and every
                        // connection value.
                        sp.addString("SP_DEFAULT_PAY_NO", "");
                        sp.addString("SP_DEFAULT_PAY_NAME", "");
                        sp.addString("SP_DEFAULT_SUPPLY_NO", "");
                        sp.addString("SP_DEFAULT_SUPPLY_NAME", "");
                        sp.addString("SP_DEFAULT_MEMBER_NO", "");
                        sp.addString("SP_DEFAULT_MEMBER_NAME", "");
                        sp.addString("SP_USER_NAME", "");
                        sp.addString("SP_DEFAULT_STORAGE_NO", strBranch_no);
                        sp.addString("SP_DEFAULT_STORAGE_NAME", strBranch_name);
                        sp.addString("SP_SQL_TYPE", strType);
                        sp.addString("SP_SQL_IP", strIp);
                        sp.addString("SP_SQL_PORT", strPort);
                        sp.addString("SP_SQL_USER", strUser);
                        sp.addString("SP_SQL_PASSWORD", strPassword);
                        sp.addString("SP_SQL_DBNAME", strDBName);
                        sp.addString("SP_SQL_STORAGE", strStorage);
                    }
                } else {
                    if (result.getType() == 1) {
                        tv_connect.setTextColor(ContextCompat.getColor(SQLConnectActivity.this, R.color.red));
                        tv_connect.setText("连接失败");
                        tv_dbName.setText("");
                        tv_number.setText("");
                    } else {
                        showShortToast("数据库连接失败");
                    }
                }
            }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(String msg) {
            mSynDialog.dismiss();
            hideLoadingDialog();
            showShortToast(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sql);

        // The handler is bound before the views are looked up, so an event could arrive while they
        // are still null.
        EventCenter.bindContainerAndHandler(this, mEventHandler);

        et_ip = (EditText) findViewById(R.id.et_ip);
        et_user = (EditText) findViewById(R.id.et_user);
        et_password = (EditText) findViewById(R.id.et_password);
        et_port = (EditText) findViewById(R.id.et_port);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_connect = (TextView) findViewById(R.id.tv_connect);
        tv_dbName = (TextView) findViewById(R.id.tv_dbName);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_title_db_name = (TextView) findViewById(R.id.tv_title_db_name);
        btn_save = (Button) findViewById(R.id.btn_save);

        sp = BaseApplication.getInstance().getSpUtil();

        mSynDialog = new CustomSynDialog(this, R.style.CustomProgressDialog);
        initData();
    }

    private void initData() {
        // getExtras() returns null when the Intent has no extras, so callers must always put the
        // "forget" boolean.
        isForget = getIntent().getExtras().getBoolean("forget");

        strType = sp.get("SP_SQL_TYPE", "SQL Server");
        // When saved values are used, the user falls back to "sa" and the port to 1433 if nothing
        // is stored.
        if (!isForget) {
            strIp = sp.get("SP_SQL_IP");
            strPort = sp.get("SP_SQL_PORT", "1433");
            strDBName = sp.get("SP_SQL_DBNAME");
            strUser = sp.get("SP_SQL_USER", "sa");
            strPassword = sp.get("SP_SQL_PASSWORD");
            strStorage = sp.get("SP_SQL_STORAGE");
            strBranch_no = sp.get("SP_DEFAULT_STORAGE_NO");
            strBranch_name = sp.get("SP_DEFAULT_STORAGE_NAME");
        } else {
            // In "forget" mode only some fields are preset; strUser stays null, so the user box
            // shows "sa" below.
            hideBack();
            Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
            if (Constants.IS_Develop) {
                strIp = "192.168.1.69";
                strPort = "1433";
                strPassword = "YOUR_DEV_DB_PASSWORD";
                strDBName = "cspos_v6";
            } else {
                strIp = "203.0.113.10";
                strPassword = "YOUR_DB_PASSWORD";
                strDBName = "hbposV8";
                strBranch_no = "0001";
                strBranch_name = "总部仓库";
                strStorage = "总部仓库";
            }
        }
        // Oracle and MySQL take a typed database name (ll_name) instead of a picked one (ll_db);
        // any other type keeps type 0 and leaves both rows unchanged.
        if ("Oracle".equals(strType)) {
            findViewById(R.id.ll_db).setVisibility(View.GONE);
            findViewById(R.id.ll_name).setVisibility(View.VISIBLE);
            type = 1;
        } else if ("MySQL".equals(strType)) {
            findViewById(R.id.ll_db).setVisibility(View.GONE);
            findViewById(R.id.ll_name).setVisibility(View.VISIBLE);
            type = 2;
        }
        tv_type.setText(strType);
        et_ip.setText(strIp);
        et_port.setText(strPort);
        et_name.setText(strDBName);
        if (TextUtils.isEmpty(strUser)) {
            et_user.setText("sa");
        } else {
            et_user.setText(strUser);
        }
        et_password.setText(strPassword);
        tv_dbName.setText(strDBName);
        tv_number.setText(strStorage);
    }

    /**
     * Returns true only when the network is up, the inputs pass, and the task has started; the
     * outcome comes later through mEventHandler, matched by tag.
     */
    public boolean onConnect(View view, int connType, String tag) {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            // Passes false, so the database name and storage are required here only for Oracle and
            // MySQL.
            if (checkInput(false)) {
                showLoadingDialog(R.string.loading_connect);
                ConnectTask task = new ConnectTask(strIp, strPort, strUser, strPassword, strDBName, type, connType);
                task.setTag(tag);
                task.execute();
                return true;
            }
        } else {
            showShortToast("网络连接失败");
        }
        return false;
    }

    /**
     * Picks the database type; its position is the ConnectTask type (0 SQL Server, 1 Oracle, 2 MySQL).
     */
    public void onGetType(View view) {
        final String[] item = {"SQL Server", "Oracle", "MySQL"};
        CustomAlertDialog.showListDialog(SQLConnectActivity.this, "选择数据库类型", item, new CustomAlertDialog.IAlertListDialogItemClickListener() {
            @Override
            public void onItemClick(int position) {
                strType = item[position];
                type = position;
                tv_type.setText(strType);
                // Only SQL Server (position 0) shows the picker row; the other types show the
                // typed-name row.
                findViewById(R.id.ll_db).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.ll_name).setVisibility(type == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Uses connType 1 with tag "getdb", which leads the handler to show the returned database
     * list.
     */
    public void onGetDB2(View view) {
        tv_connect.setText("");
        onConnect(view, 1, "getdb");
    }

    /**
     * Builds the dialog from the cached mList, with no network check, input check or loading
     * dialog. A pick starts an untagged connType-2 task at once.
     */
    public void onGetDB(View view) {
        tv_connect.setText("");
        final String[] item = mList.toArray(new String[mList.size()]);
        CustomAlertDialog.showListDialog(SQLConnectActivity.this, "选择数据库", item, new CustomAlertDialog.IAlertListDialogItemClickListener() {
            @Override
            public void onItemClick(int position) {
                tv_dbName.setText(item[position]);
                strDBName = item[position];
                new ConnectTask(strIp, strPort, strUser, strPassword, strDBName, type, 2).execute();
            }
        });
    }

    /**
     * Its result carries the tag "getstorage", which the handler does not act on beyond clearing
     * the loading dialog.
     */
    public void onGetStorage(View view) {
        tv_connect.setText("");
        onConnect(view, 2, "getstorage");
    }

    /**
     * Requires a database already picked or loaded; on success the "onsave" branch in the handler
     * writes the settings.
     */
    public void onSave(View view) {
        tv_connect.setText("");
        if (TextUtils.isEmpty(tv_dbName.getText().toString())) {
            showShortToast("请选择数据库");
            return;
        }
        onConnect(view, 2, "onsave");
    }

    public void onCancel(View view) {
        defaultFinish();
    }

    // Reads the inputs into the fields; toasts the last empty required field, if any
    private boolean checkInput(boolean checkDbAndStorage) {
        strIp = et_ip.getText().toString().trim();
        strUser = et_user.getText().toString().trim();
        strPassword = et_password.getText().toString().trim();
        strPort = et_port.getText().toString().trim();
        // Which view supplies the database name depends on the type: the typed box for
        // Oracle/MySQL, the picked label otherwise.
        if ("Oracle".equals(strType) || "MySQL".equals(strType)) {
            strDBName = et_name.getText().toString().trim();
        } else {
            strDBName = tv_dbName.getText().toString().trim();
        }
        strStorage = tv_number.getText().toString().trim();
        boolean isCorrect = true;
        String ret = "";
        // Only callers passing true require the database name and storage for every database type.
        if (checkDbAndStorage) {
            if (TextUtils.isEmpty(strDBName)) {
                ret = "数据库名称";
                isCorrect = false;
            }
            if (TextUtils.isEmpty(strStorage)) {
                ret = "分店仓库号";
                isCorrect = false;
            }
        }
        if ("Oracle".equals(strType) || "MySQL".equals(strType)) {
            if (TextUtils.isEmpty(strDBName)) {
                ret = "数据库名称";
                isCorrect = false;
            }
        }
        if (TextUtils.isEmpty(strUser)) {
            ret = "数据库账号";
            isCorrect = false;
        }
        if (TextUtils.isEmpty(strPort)) {
            ret = "服务器端口";
            isCorrect = false;
        }
        if (TextUtils.isEmpty(strIp)) {
            ret = "服务器IP";
            isCorrect = false;
        }
        if (!isCorrect) {
            showShortToast(String.format("%s不能为空", ret));
        }
        return isCorrect;
    }

    public void onSetupSQLNET(View view) {
    }

    /**
     * Uses the same guard and connection path as onSave, but the tag "onSetupSQL" has no branch in
     * the handler.
     */
    public void onSetupSQL(View view) {
        if (TextUtils.isEmpty(tv_dbName.getText().toString())) {
            showShortToast("请选择数据库");
            return;
        }
        tv_connect.setText("");
        onConnect(view, 2, "onSetupSQL");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Only request 3001 shows a toast naming
        // Constants.APP_PATH.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3001) {
            showShortToast("下载相关文件到目录" + Constants.APP_PATH + "中，请查看");
        }
    }

}
