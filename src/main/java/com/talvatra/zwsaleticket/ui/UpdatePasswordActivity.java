/*
 * Lets the current operator change the password stored in the local user table. initData reloads
 * mUser from the DAO by user number. onModifyPsw toggles the password panel and the save button.
 * onSubmit calls checkInput, which checks the old password against the stored value and confirms
 * the two new entries match, then saves a PBKDF2 "salt:digest" value and updates the row. A stored
 * value may be plain text or already hashed, and the old password is checked accordingly.
 */
package com.talvatra.zwsaleticket.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.dao.UserDao;
import com.talvatra.zwsaleticket.utils.BitmapUtil;

import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UpdatePasswordActivity extends BaseActivity {

    private LinearLayout ll_password;
    private EditText et_user_pwd;
    private EditText et_pwd_old;
    private EditText et_pwd_new;

    private ImageView iv_direction;

    private String name; // 用户名
    private String pwd_new;

    /**
     * Mirrors whether ll_password is shown and the save button is offered.
     */
    private boolean isModify = false; // 是否修改密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);
        setTitleText(getString(R.string.update_password));
        initView();
        initData();
    }

    private void initView() {
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
        et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
        et_pwd_old = (EditText) findViewById(R.id.et_pwd_old);
        iv_direction = (ImageView) findViewById(R.id.iv_direction);

        BaseApplication.getInstance().getSpUtil();
    }

    public void onModifyPsw(View view) {
        if (isModify) {
            isModify = false;
            ll_password.setVisibility(View.GONE);
            iv_direction.setImageBitmap(BitmapUtil.decodeBitmap(R.mipmap.green_right_tw, this));
            setSubmit("");
        } else {
            isModify = true;
            ll_password.setVisibility(View.VISIBLE);
            iv_direction.setImageBitmap(BitmapUtil.decodeBitmap(R.mipmap.green_bottom_tw, this));
            setSubmit(getString(R.string.app_button_save));
        }
    }

    @Override
    public void onSubmit(View v) {
        if (checkInput()) {
            // With no stored value passed, hash creates a fresh UUID salt, so each change gets a
            // new salt.
            mUser.setUser_password(hash(pwd_new, null));
            daoSession.getUserDao().update(mUser);
            showShortToast(R.string.toast_modify_success);
            isModify = false;
            ll_password.setVisibility(View.GONE);
            iv_direction.setImageBitmap(BitmapUtil.decodeBitmap(R.mipmap.green_right_tw, this));
            setSubmit("");
        }
    }

    private boolean checkInput() {
        String user_pwd = et_user_pwd.getText().toString();
        pwd_new = et_pwd_new.getText().toString();
        String pwd_old = et_pwd_old.getText().toString();

        String stored = mUser.getUser_password();
        // The pattern matches hash's output: a 36-character UUID salt, a colon, then 28 Base64
        // characters. A 160-bit key is 20 bytes, which encodes to 27 characters plus one '='.
        boolean hashed = stored != null && stored.matches("[0-9a-f-]{36}:[A-Za-z0-9+/]{27}=");
        // An empty stored password skips the old-password check. A hashed value is compared by
        // re-hashing the old entry with the stored salt, and a plain value is compared as is.
        if (TextUtils.isEmpty(stored) || stored.equals(hashed ? hash(pwd_old, stored) : pwd_old)) {
            // Both new entries must be non-empty and equal before the change is accepted.
            if (user_pwd.length() < 1 || pwd_new.length() < 1) {
                showShortToast(getString(R.string.toast_reg_psw_less));
                return false;
            } else if (!user_pwd.equals(pwd_new)) {
                showShortToast(getString(R.string.toast_reg_psw_same));
                return false;
            } else {
                return true;
            }
        } else {
            showShortToast(getString(R.string.toast_psw_error));
            return false;
        }

    }

    /**
     * 密码的加盐摘要（PBKDF2），新密码存为"盐:摘要"，不存明文；盐取自已存的值，没有则新生成。
     * 已存的值不是这种形式（别处写入的明文）时，旧密码按原样比较
     */
    private static String hash(String pwd, String stored) {
        // The salt is the text before the first ':' of the stored value, otherwise a random UUID.
        // Reusing it makes hash(old, stored) reproduce stored exactly when the password matches.
        // It uses 10000 iterations and a 160-bit key.
        String salt = stored != null && stored.contains(":") ? stored.substring(0, stored.indexOf(':')) : UUID.randomUUID().toString();
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt.getBytes(), 10000, 160)).getEncoded();
            return salt + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 当前操作员在本地用户表中的记录
     */
    private void initData() {
        // unique() expects at most one row per user number; if none is found, mUser is kept as it
        // was.
        User user = daoSession.getUserDao().queryBuilder()
                .where(UserDao.Properties.User_no.eq(mUser.getUser_no())).unique();
        if (user != null) {
            mUser = user;
        }
    }
}
