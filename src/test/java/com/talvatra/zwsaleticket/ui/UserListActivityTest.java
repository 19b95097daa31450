/*
 * Stores two users through the DAO and opens UserListActivity. It checks that both are listed and
 * that clicking a row finishes with RESULT_OK and that user under the "user" extra.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    @Test
    public void aTrialDeviceListsTheLocalUsersAndReturnsTheChosenOne() {
        BaseApplication app = BaseApplication.getInstance();
        app.getDaoSession().getUserDao().insert(new User(null, "001", "张收银", "111111"));
        app.getDaoSession().getUserDao().insert(new User(null, "002", "李检票", ""));
        ActivityController<UserListActivity> screen = Robolectric.buildActivity(UserListActivity.class).setup();
        UserListActivity activity = screen.get();

        ListView list = (ListView) activity.findViewById(R.id.lv_data);
        assertEquals(2, list.getCount());
        // Position 1 is the second user inserted, so the name check below also fixes the row
        // order.
        shadowOf(list).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User chosen = shadowOf(activity).getResultIntent().getParcelableExtra("user");
        assertEquals("李检票", chosen.getUser_name());
        // Keeping the controller, not only the activity, is what lets the test destroy the screen
        // at the end.
        screen.destroy();
    }
}
