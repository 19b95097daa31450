package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SQLConnectActivityTest {

    @Test
    public void scratch() throws Exception {
        Intent intent = new Intent().putExtra("forget", false);
        intent.setClassName("com.talvatra.zwsaleticket", SQLConnectActivity.class.getName());
        SQLConnectActivity a = Robolectric.buildActivity(SQLConnectActivity.class, intent).setup().get();
        a.findViewById(R.id.tv_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((TextView) a.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((TextView) a.findViewById(R.id.et_port)).setText("3306");
        ((TextView) a.findViewById(R.id.et_user)).setText("zwticket");
        ((TextView) a.findViewById(R.id.et_password)).setText("zwticket");
        ((TextView) a.findViewById(R.id.et_name)).setText("zwticket");
        a.onGetDB2(null);
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() != 0 && !"连接成功".contentEquals(((TextView) a.findViewById(R.id.tv_connect)).getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("STATUS " + ((TextView) a.findViewById(R.id.tv_connect)).getText());
        System.out.println("ITEMS " + Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }
}
