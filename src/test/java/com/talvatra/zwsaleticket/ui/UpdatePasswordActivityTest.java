/*
 * Drives UpdatePasswordActivity in Robolectric for user 001. That user is stored through the DAO
 * and marked current in the preferences before the activity is built. A wrong old password is
 * refused and the right one succeeds. The stored value is then checked not to hold the plain new
 * password, and a second change that gives the new password as the old one must still succeed.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

    @Test
    public void changesTheLocalUsersPasswordOnlyWithTheRightOldOne() {
        BaseApplication app = BaseApplication.getInstance();
        UserDao users = app.getDaoSession().getUserDao();
        users.insert(new User(null, "001", "张收银", "111111"));
        // Written before the activity is built, so its setup can already read this user number.
        app.getSpUtil().addString("SP_USER_NO", "001");
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((View) screen.findViewById(R.id.iv_direction).getParent()).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_password).getVisibility());

        ((EditText) screen.findViewById(R.id.et_pwd_old)).setText("999999");
        ((EditText) screen.findViewById(R.id.et_pwd_new)).setText("222222");
        ((EditText) screen.findViewById(R.id.et_user_pwd)).setText("222222");
        // New and confirm values match here, so only the wrong old password can cause the refusal.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_pwd_old)).setText("111111");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Clears the session's cached entities so the query below reads the row back from the
        // database, not an object kept in memory.
        app.getDaoSession().clear();
        String stored = users.queryBuilder().unique().getUser_password();
        assertFalse(stored, stored.isEmpty() || stored.contains("222222"));

        ((EditText) screen.findViewById(R.id.et_pwd_old)).setText("222222");
        ((EditText) screen.findViewById(R.id.et_pwd_new)).setText("333333");
        ((EditText) screen.findViewById(R.id.et_user_pwd)).setText("333333");
        // Giving 222222 as the old password shows that the stored, non-plain value still matches
        // the plain password it was made from.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
