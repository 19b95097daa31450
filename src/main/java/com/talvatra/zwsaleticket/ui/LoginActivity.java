/*
 * Guards the settings screens behind a local password. onCreate builds the form and applies the
 * same lock mode as the main login screen. A tap compares the MD5 of the trimmed password with the
 * stored SP_PASSWORD. On a match, APP_SALE_FLAG chooses which settings activity opens, using
 * request code 3001. When that activity returns, this screen reports RESULT_OK and closes.
 * fileCopy is a standalone channel-based copy helper.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.AppManager;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.dao.UserDao;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 登录界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    private EditText et_username;
    private EditText et_password;
    private String username;
    private String password;
    private SharedPreferencesUtil sp;
    private UserDao userDao;
    private boolean isLimitApp;//锁定模式下不能按home及back退出
    private long lastTime = 0;

    private BaseApplication mBaseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Read before the layout is set so the window flag is in place early; onPause and
            // onKeyDown use it too.
            isLimitApp = BaseApplication.getInstance().getSpUtil().getBoolean("SP_LIMIT_APP", false);

            if (isLimitApp) {
                getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
            }
            setContentView(R.layout.activity_login);
            Button btn_log = findViewById(R.id.btn_log);
            et_username = (EditText) findViewById(R.id.et_username);
            et_password = (EditText) findViewById(R.id.et_password);
            // Asks for a numeric keyboard, matching the main login form.
            et_password.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            TextView tvName = (TextView) findViewById(R.id.tv_name);
            btn_log.setOnClickListener(this);
            mBaseApplication = BaseApplication.getInstance();
            sp = mBaseApplication.getSpUtil();
            String userNo = sp.get("SP_USER_NO");//工号
            String shopName = sp.get("shopName");//售票点
            if (!TextUtils.isEmpty(shopName)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(shopName);
            }
            AppManager.getAppManager().addActivity(this);
            et_username.setText(userNo);
            userDao = mBaseApplication.getDaoSession().getUserDao();
            if (!TextUtils.isEmpty(userNo)) {
                et_password.requestFocus();
            }
            // The account field always ends up showing 000000 after onCreate.
            et_username.setText("000000");
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    /**
     * Copies the whole file by moving bytes from position 0 for the source's size straight into
     * the destination channel.
     */
    public void fileCopy(File from, File to) throws IOException {
        FileChannel fromChannel = new FileInputStream(from).getChannel();
        FileChannel toChannel = new FileOutputStream(to).getChannel();
        try {
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fromChannel != null) {
                fromChannel.close();
            }
            if (toChannel != null) {
                toChannel.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_log://登录
                if (!checkInput()) {
                    return;
                }
                // Compares the MD5 of the trimmed password against the stored hash; the account
                // field plays no part in this check.
                if (sp.get("SP_PASSWORD", "").equals(MD5Util.getStringMD5(password))) {
                    // APP_SALE_FLAG must be non-null; "C" selects SystemSetting3Activity, and any
                    // other value selects SystemSettingActivity.
                    if (Constants.APP_SALE_FLAG.equals("C")) {
                        Intent intent = new Intent(LoginActivity.this, SystemSetting3Activity.class);
                        // 3001 links this launch to onActivityResult, which closes this screen
                        // after settings return.
                        startActivityForResult(intent, 3001);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, SystemSettingActivity.class);
                        startActivityForResult(intent, 3001);
                    }

                } else {
                    Toast.makeText(LoginActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Trimming means leading and trailing spaces in the password are ignored before hashing.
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
        // In lock mode, any pause pulls this task back to the front.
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
        if (requestCode == 100) {
            recreate();
        }

        // Whatever result the settings screen gives, this screen sends RESULT_OK with an empty
        // Intent and finishes.
        if (requestCode == 3001) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
