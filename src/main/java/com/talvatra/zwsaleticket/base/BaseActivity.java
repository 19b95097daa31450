/*
 * Base screen for the app's activities. onCreate installs a custom action bar, registers the
 * activity with AppManager, loads the user, DAO session and scan/RFID switches from
 * BaseApplication, and turns on a task-pinning mode when SP_LIMIT_APP is set. Each lifecycle
 * callback is forwarded to a LifeCycleComponentManager, so components added through addComponent
 * follow the activity's visibility. The title, submit and network-state setters write into the
 * custom bar, so they work only after onCreate has installed it. The back key, the back button and
 * the submit buttons all lead to the overridable back(), submit() and submit2(), and onDestroy
 * closes any database connection left in conn.
 */
package com.talvatra.zwsaleticket.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.AppConfig;
import com.talvatra.zwsaleticket.app.AppManager;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.lifecycle.IComponentContainer;
import com.talvatra.zwsaleticket.app.lifecycle.LifeCycleComponent;
import com.talvatra.zwsaleticket.app.lifecycle.LifeCycleComponentManager;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.task.ConnectTask;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.widget.CustomProgressDialog;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Subclasses inherit state that onCreate fills in (dialog, daoSession, mUser, the scan switches),
 * so they must call super.onCreate before touching it.
 */
public class BaseActivity extends AppCompatActivity implements IComponentContainer {
    // 自定义 Flag
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    /**
     * Created in onCreate; showLoadingDialog, hideLoadingDialog and onDestroy all dereference it,
     * so they depend on onCreate having run.
     */
    protected CustomProgressDialog dialog;
    protected DaoSession daoSession;
    protected User mUser;
    private LifeCycleComponentManager mComponentContainer = new LifeCycleComponentManager();
    protected boolean isLimitApp;
    /**
     * Never opened in this class; a subclass assigns it, and onDestroy closes it if it is still
     * open.
     */
    protected Connection conn = null;
    protected ScanEvent mScanEvent;
    protected boolean issacn = false;//是否广播输入
    protected boolean isrfid = false;
    protected boolean isrfidA = false;
    protected boolean isrfidB = false;
    /**
     * Built lazily by whichever getDialogNet overload runs first, and that first call fixes its
     * message.
     */
    protected AlertDialog dialogNet;
    protected Snackbar snackbar;//链接失败
    protected boolean isfreshshowdata =false;//显示数据



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a theme that supplies an action bar; without one, actionBar is null and the
        // next line throws.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.layout_top_bar);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Permits every operation on this thread, so blocking disk or network calls made on the UI
        // thread, such as a connection opened from here, are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog).setMessage("加载中...");
        // Registered here and removed through finishActivity in onDestroy; the two calls form a
        // pair.
        AppManager.getAppManager().addActivity(this);
        AppConfig.init(this);
        BaseApplication application = BaseApplication.getInstance();
        mUser = application.getUser_2();
        daoSession = application.getDaoSession();
        isLimitApp = application.getSpUtil().getBoolean("SP_LIMIT_APP", false);
        if (isLimitApp) {
            // Sets FLAG_HOMEKEY_DISPATCHED only when the limit preference is on; onPause checks
            // the same preference to bring the task back to the front.
            getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
        }
        // Uses the one-argument getBoolean, so the value for a missing key is whatever
        // SharedPreferencesUtil returns by default.
        issacn = BaseApplication.getInstance().getSpUtil().getBoolean("SP_SWITCH_SCAN");
        isrfid = BaseApplication.getInstance().getSpUtil().getBoolean("SP_SWITCH_RFID");
        isrfidA = BaseApplication.getInstance().getSpUtil().getBoolean("SP_SWITCH_RFID_A");
        isrfidB = BaseApplication.getInstance().getSpUtil().getBoolean("SP_SWITCH_RFID_B");

    }


    /**
     * Replaces the text set in onCreate; the new text stays on the dialog for any later show()
     * that does not set a message first.
     */
    protected void showLoadingDialog(int res_id) {
        dialog.setMessage(getString(res_id));
        dialog.show();
    }

    protected void hideLoadingDialog() {
        dialog.dismiss();
    }

    protected void hideTopBar() {
        getSupportActionBar().hide();
    }

    /**
     * Finds btn_back inside the custom bar view, so it works only after onCreate has installed
     * layout_top_bar.
     */
    protected void hideBack() {
        ActionBar actionBar = getSupportActionBar();
        View view = actionBar.getCustomView();
        Button btn = view.findViewById(R.id.btn_back);
        btn.setVisibility(View.GONE);
    }

    public void setTitleText(String text) {
        ActionBar actionBar = getSupportActionBar();
        View view = actionBar.getCustomView();
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(text);
    }

    /**
     * Null or empty text hides the button with INVISIBLE rather than GONE, so it keeps its space
     * in the bar: setSubmit("") hides it, setSubmit("OK") shows it labelled OK.
     */
    public void setSubmit(String text) {
        ActionBar actionBar = getSupportActionBar();
        View view = actionBar.getCustomView();
        Button btn = view.findViewById(R.id.btn_submit);
        if (TextUtils.isEmpty(text)) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
        }
    }
    /**
     * Same rule as setSubmit, applied to btn_submit2.
     */
    public void setSubmit2(String text) {
        ActionBar actionBar = getSupportActionBar();
        View view = actionBar.getCustomView();
        Button btn = view.findViewById(R.id.btn_submit2);
        if (TextUtils.isEmpty(text)) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
        }
    }
    /**
     * The colour depends on an exact string match: only "连接成功" turns the text green (0xff00ff00),
     * and any other non-empty text turns it red.
     */
    public void setNetsate(String text) {
        ActionBar actionBar = getSupportActionBar();
        View view = actionBar.getCustomView();
        Button btn = view.findViewById(R.id.tv_netstate);
        if (TextUtils.isEmpty(text)) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            if(text.equals("连接成功")){
                btn.setTextColor(0xff00ff00);
            }else{
                btn.setTextColor(0xffff0000);
            }
        }
    }

    /**
     * Creates one dialog that the user cannot cancel, and later calls return that same instance.
     */
    public  AlertDialog getDialogNet(){
        if(dialogNet==null){
            dialogNet=new AlertDialog.Builder(this)
                    .setMessage("请勿操作，正在访问云端...")
                    .setCancelable(false)
                    .create();
        }
        return dialogNet;
    }
    /**
     * showinfo is used only when no dialog exists yet; after either overload has built dialogNet,
     * getDialogNet("x") returns the existing dialog, still showing its first message.
     */
    public  AlertDialog getDialogNet(String showinfo){
        if(dialogNet==null){
            dialogNet=new AlertDialog.Builder(this)
                    .setMessage(showinfo)
                    .setCancelable(false)
                    .create();
        }
        return dialogNet;
    }
    /**
     * Only dismisses; the instance is kept, so later getDialogNet calls reuse it.
     */
    public  void HideDialogNet(){
        if(dialogNet!=null){
            dialogNet.dismiss();
        }
    }


    /**
     * Shows an indefinite snackbar whose Retry action calls setConnectTask and adds an inflated
     * row with a second button; tapping that button sets Constants.OFFLINE to true and dismisses
     * the snackbar.
     */
    public  void showSnackbar(View view){
        final  Snackbar snackbar =  Snackbar.make(view, "数据库连接失败", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbar.setAction("重试", new OnClickListener() {

            @Override
            public void onClick(View v) {
            setConnectTask();
            }
        });
        View TestLayout = LayoutInflater.from(snackbarLayout.getContext()).inflate(R.layout.test_linearlayout, null);
        TextView tv = TestLayout.findViewById(R.id.button);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.OFFLINE=true;//离线
                snackbar.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Inserted at child index 1, after the snackbar layout's first child.
        snackbarLayout.addView(TestLayout, 1, params);
        snackbar.show();
    }

    /**
     * Builds the same snackbar as showSnackbar, but the caller supplies the listener for the extra
     * button and gets the snackbar back; it is shown only while OFFLINE is false, so in offline
     * mode the caller receives it unshown.
     */
    public  Snackbar getSnackbar(View view, OnClickListener onoff){
        final  Snackbar snackbar =  Snackbar.make(view, "数据库连接失败", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbar.setAction("重试", new OnClickListener() {

            @Override
            public void onClick(View v) {
                setConnectTask();
            }
        });
        View TestLayout = LayoutInflater.from(snackbarLayout.getContext()).inflate(R.layout.test_linearlayout, null);
        TextView tv = TestLayout.findViewById(R.id.button);
        tv.setOnClickListener(onoff);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        snackbarLayout.addView(TestLayout, 1, params);
        if(!Constants.OFFLINE){
            snackbar.show();
        }
        return snackbar;
    }

    /**
     * Opens the back-office database saved by SQLConnectActivity (SP_SQL_*) through ConnectTask;
     * the Result is posted through EventCenter. The Retry action calls it again.
     */
    public void setConnectTask(){
        SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
        String sqlType = sp.get("SP_SQL_TYPE", "SQL Server");
        // "Oracle" maps to 1 and "MySQL" to 2; anything else, including the default "SQL Server",
        // maps to 0.
        int type = "Oracle".equals(sqlType) ? 1 : "MySQL".equals(sqlType) ? 2 : 0;
        // The port defaults to "1433" when none is saved, and every other setting is read without
        // a default.
        new ConnectTask(sp.get("SP_SQL_IP"), sp.get("SP_SQL_PORT", "1433"), sp.get("SP_SQL_USER"),
                sp.get("SP_SQL_PASSWORD"), sp.get("SP_SQL_DBNAME"), type, 2).execute();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart maps to becoming visible from totally invisible and onResume to becoming visible
        // from partially invisible; each call follows super, so the activity's own state is
        // updated first.
        this.mComponentContainer.onBecomesVisibleFromTotallyInvisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mComponentContainer.onBecomesPartiallyInvisible();
        // While the limit flag is on, every pause asks ActivityManager to move this task back to
        // the front.
        if (isLimitApp) {
            ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                    .moveTaskToFront(getTaskId(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mComponentContainer.onBecomesVisibleFromPartiallyInvisible();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mComponentContainer.onBecomesTotallyInvisible();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A SQLException from isClosed or close is printed, and the rest of onDestroy still
            // runs.
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Dismissing a showing dialog here stops it outliving the activity.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AppManager.getAppManager().finishActivity(this);
        // Components are told last, after the connection, the dialog and the AppManager entry have
        // been released.
        mComponentContainer.onDestroy();

    }

    /**
     * Both gotoActivity overloads slide in with the push_left pair; defaultFinish uses the
     * push_right pair for the reverse motion.
     */
    protected void gotoActivity(Class<? extends Activity> toClass, Bundle bundle) {
        Intent intent = new Intent(this, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void gotoActivity(Class<? extends Activity> toClass) {
        Intent intent = new Intent(this, toClass);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * A null bundle starts the activity with no extras; the result arrives in onActivityResult
     * with requestCode.
     */
    protected void gotoActivityForResult(Class<? extends Activity> toClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * overridePendingTransition is called right after finish() so that the right-slide animation
     * applies to this exit.
     */
    public void defaultFinish() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Takes the same path as the hardware back key, so overriding back() changes both.
     */
    public void goBack(View view) {
        back();
    }
    public void onnetcheck(View view) {
    }

    /**
     * submit() and submit2() are empty here, so these buttons have an effect only once a subclass
     * overrides the matching method.
     */
    public void onSubmit(View view) {
        submit();
    }
    public void onSubmit2(View view) {
        submit2();
    }

    protected void submit() {
    }
    protected void submit2() {
    }

    public void showShortToast(int msg_id) {
        Toast.makeText(this, getString(msg_id), Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Centres the toast on screen, unlike the other two overloads, which keep the default
     * position.
     */
    public void showShortToast(String msg,int i) {
        Toast toast=Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 计算listview高度,解决和scrollview嵌套时无法完全显示的问题。
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // Each row is built fresh with no convertView and measured with measure(0, 0), which
            // passes UNSPECIFIED specs, so each height reflects the row's content alone.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: 3 rows of 40px with 2px dividers give 120 +
        // 2*2 = 124; Math.max keeps an empty adapter at 0 rather than a negative divider total.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * By default closes with the right-slide animation; overriding it changes both the back key
     * and the bar's back button.
     */
    public void back() {
        defaultFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() runs on key down and takes the key, so only back() decides whether the screen
        // closes. Subclasses change behaviour by overriding back().
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands the component to the same manager that receives the lifecycle calls above.
     */
    @Override
    public void addComponent(LifeCycleComponent component) {
        mComponentContainer.addComponent(component);
    }

    protected Activity getActivity(){
        return this;
    }
}
