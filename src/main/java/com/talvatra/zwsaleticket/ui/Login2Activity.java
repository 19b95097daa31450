/*
 * Shows the main login form and sends a signed login request to the server, turning the reply into
 * a stored session and a switch to MainActivity. onCreate reads preferences to prefill the form
 * and set global values in Constants. A tap on login runs checkInput and then applogin, which
 * builds the request and hands it to AccessNet together with mHandler. Replies arrive as messages
 * 9900, 9901 and 9902, which dismiss the progress dialog and either save the session or show the
 * error. A lock-mode preference keeps the user inside the app through onPause and onKeyDown.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.AppManager;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.dao.UserDao;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class Login2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Applied to the window in onCreate only when lock mode is on.
     */
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    private EditText et_username;
    private EditText et_password;
    /**
     * Filled from preferences in onCreate and overwritten with trimmed text by checkInput;
     * applogin reads the EditTexts directly, untrimmed, and not these fields.
     */
    private String username;
    private String password;
    private TextView deviceno;
    private SharedPreferencesUtil sp;
    private UserDao userDao;
    private CheckBox ck_remember;
    private boolean isLimitApp;//锁定模式下不能按home及back退出
    private long lastTime = 0;

    private BaseApplication mBaseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Read before setContentView so the window flag is set before the layout is attached;
            // onPause and onKeyDown read the same flag.
            isLimitApp = BaseApplication.getInstance().getSpUtil().getBoolean("SP_LIMIT_APP", false);

            if (isLimitApp) {
                getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
            }
            setContentView(R.layout.activity_login2);
            deviceno = (TextView) findViewById(R.id.deviceno);
            et_username = (EditText) findViewById(R.id.et_username);
            et_password = (EditText) findViewById(R.id.et_password);
            ck_remember = findViewById(R.id.ck_remember);
            // Asks for a numeric keyboard for the password.
            et_password.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            TextView tvName = (TextView) findViewById(R.id.tv_name);
            Button btn_log = findViewById(R.id.btn_log);
            btn_log.setOnClickListener(this);
            Button btn_setting = findViewById(R.id.btn_setting);
            btn_setting.setOnClickListener(this);
            mBaseApplication = BaseApplication.getInstance();
            sp = mBaseApplication.getSpUtil();
            String userNo = sp.get("SP_USER_NO");
            String shopName = sp.get("shopName");
            username = sp.get("SP_USER_NAME");
            password = sp.get("SP_USER_PWD");
            // Publishes the device id through the shared Constants field; applogin reads
            // SP_DEVICEID from preferences again for the request head.
            Constants.Deviceno = sp.get("SP_DEVICEID");
            deviceno.setText("当前设备：" + Constants.Deviceno);// 设备号
            boolean isCheck = sp.getBoolean("SP_remember");
            // Only ever moves IS_SUMV2 from false to true; once it is true, the preference is not
            // read again.
            if(!Constants.IS_SUMV2){
                Constants.IS_SUMV2 = sp.getBoolean("SP_SWITCH_PRINT");
            }
            if (!TextUtils.isEmpty(shopName)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(shopName);
            }
            AppManager.getAppManager().addActivity(this);
            // Credentials are prefilled only if the last successful login had the remember box
            // ticked.
            if (isCheck) {
                et_username.setText(username);
                et_password.setText(password);
                ck_remember.setChecked(true);
            }
            userDao = mBaseApplication.getDaoSession().getUserDao();
            // A saved user number means the account is already known, so the cursor starts in the
            // password field.
            if (!TextUtils.isEmpty(userNo)) {
                et_password.requestFocus();
            }
            setTitleText("登录");
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    /**
     * Handles login replies on the main thread; every case dismisses dialogNet from BaseActivity
     * and calls toString on msg.obj, so obj must be non-null.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String info;
            switch (msg.what) {
                // msg.obj must be JSON holding token and all five can* integers; a missing flag
                // unboxes null and throws here, and nothing catches it.
                case 9900://登录成功
                    dialogNet.dismiss();
                    info = msg.obj.toString();
                    //登录成功后保存数据，跳转到主页面
                    JSONObject account = JSONObject.parseObject(info);
                    String mToken = account.getString("token");
                    int cancheck = account.getInteger("cancheck");//可以核销
                    int canrefound = account.getInteger("canrefound");//可以退款
                    int cansale = account.getInteger("cansale");//可以售票
                    int canquery = account.getInteger("canquery");//可以查询
                    int canreprint = account.getInteger("canreprint");//可以重新打印
                    if (!Constants.IS_HASSALE) {//只能验证
                        cancheck = 1;
                    }
                    String s = "";
                    s += String.valueOf(cancheck);
                    s += "1";
                    if (cancheck == 1) {
                        s += "11";
                    } else {
                        s += "00";
                    }

                    s += String.valueOf(cansale);
                    s += String.valueOf(canrefound);
                    s += String.valueOf(canquery);
                    s += String.valueOf(canreprint);
                    // 把登录信息参数保存
                    showShortToast("登录成功");
                    // The full account object goes to the application and the token to Constants
                    // for later calls; the user id is read again from the field, which still holds
                    // the submitted text.
                    BaseApplication.getInstance().setLoginAccount(account);
                    Constants.LOGIN_ACCONT_TOKEN = mToken;// 保存Token, 以后使用
                    Constants.LOGIN_ACCONT_ID = et_username.getText().toString();
                    sp.addString("SP_USER_NAME", et_username.getText().toString());
                    // The password is kept only when remember is ticked and is otherwise blanked,
                    // so the next onCreate has nothing to prefill.
                    sp.addString("SP_USER_PWD", ck_remember.isChecked() ? et_password.getText().toString() : "");
                    sp.addBoolean("SP_remember", ck_remember.isChecked());
                    // Clears queued messages before finish so no late reply is handled by this
                    // closing screen.
                    mHandler.removeCallbacksAndMessages(null);
                    LogFileUtils.writeLogFile("登录成功");
                    startActivity(new Intent(Login2Activity.this, MainActivity.class));
                    finish();
                    break;
                case 9901://失败
                    dialogNet.dismiss();
                    info = msg.obj.toString();
                    Toast.makeText(Login2Activity.this, "登录失败：" + info, Toast.LENGTH_LONG).show();
                    break;
                case 9902://错误
                    dialogNet.dismiss();
                    info = msg.obj.toString();
                    Toast.makeText(Login2Activity.this, "操作出错：" + info, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Builds the signed request and posts it; it returns false on every path, and the real outcome
     * arrives later through mHandler.
     */
    private boolean applogin() {
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getApplicationContext(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }
        String usercode = et_username.getText().toString();
        String mPassword = et_password.getText().toString();
        // Set before the request is sent, so it already holds the typed id even if the login then
        // fails.
        Constants.LOGIN_ACCONT_ID = usercode;

        RequestHead requestHead = new RequestHead();
        requestHead.setPartnerId("-1");
        requestHead.setKey("YOUR_PARTNER_KEY");
        requestHead.setSign("");
        requestHead.setDeviceno(sp.get("SP_DEVICEID", ""));
        requestHead.setTargetname("doLogin");
        //随机数
        String randStr = Integer.toString((int) (Math.random() * 900 + 100));
        // The nonce is DateUtil's long date string followed by those three digits.
        String nonceStr = DateUtil.getLongDate() + randStr;
        requestHead.setNoncestr(nonceStr);

        //生成签名
        String signs = "";
        //partnerId+密钥+"#"+请求的随机数+"#"
        signs = requestHead.getPartnerId() + "YOUR_PARTNER_KEY" + "#" + nonceStr + "#";

        signs = MD5Util.getMD5Str(signs);
        // Replaces the blank sign set above, and this must happen before the head is serialized on
        // the next line.
        requestHead.setSign(signs);

        String head = JSON.toJSONString(requestHead).replace("\\", "");
        Map<String, String> datas = new HashMap<>();
        datas.put("usercode", usercode);
        datas.put("pwd", mPassword);
        String jsonObj = JSON.toJSONString(datas);
        // The credentials travel as a Base64 string of the JSON {usercode, pwd}, not as plain
        // fields.
        String data = Base64Util.encodestr(jsonObj);

        Map<String, String> body = new HashMap<>();
        body.put("head", head);
        body.put("data", data);

        // Serializing the map quotes head as an escaped string, for example
        // {"data":"eyJ..","head":"{\"key\":..}"}; dropping the backslashes and the quotes around
        // the braces gives {"data":"eyJ..","head":{"key":..}}. Backslashes inside any value are
        // removed as well.
        String postv = JSON.toJSONString(body).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
        if (postv.length() == 0) {
            return false;
        }
        //访问网络 获取数据
        AccessNet.postdatatonet(this, mHandler, getDialogNet("请勿操作，正在登录..."), Constants.BASE_URL_POST2, 1, postv);
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exceptions thrown while the request is built are only logged, so a failed tap shows
            // nothing beyond applogin's own toast.
            case R.id.btn_log://登录
                try {
                    if (!checkInput()) {
                        return;
                    } else {
                        applogin();
                    }
                } catch (Exception e) {
                    LogFileUtils.writeLogFile(e);
                }
                break;
            case R.id.btn_setting://设置


                // Opens the password-protected settings entry with a plain startActivity, passing
                // no request code.
                Intent intent = new Intent(Login2Activity.this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Stores the trimmed field text and returns true unconditionally, so onClick always goes on to
     * applogin.
     */
    private boolean checkInput() {
        // 校验账号密码
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString().trim();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In lock mode, any pause brings this task straight back to the front.
        if (isLimitApp) {// 将APP拉取至前台
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), 0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && isLimitApp) {
            return true;
        }
        // 屏蔽Home键
        else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreating runs onCreate again, so the device id, shop name and remembered credentials
        // are read from preferences afresh.
        if (requestCode == 100) {
            recreate();
        }
    }
}
