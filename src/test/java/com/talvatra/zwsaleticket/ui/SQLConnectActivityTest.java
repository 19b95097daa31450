package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.TicketServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Needs the MariaDB back office of src/main/sql/backoffice.sql (README). */
@RunWith(RobolectricTestRunner.class)
public class SQLConnectActivityTest {
    private TicketServer server;
    private ActivityController<SQLConnectActivity> screen;

    @After
    public void stop() {
        screen.destroy();
        server.stop();
    }

    private SQLConnectActivity open(String password) throws Exception {
        // a failure is logged and uploaded to the ticket server
        server = TicketServer.start(0);
        BaseApplication.getInstance().getSpUtil().addString("SP_IP_ADDRESS", "127.0.0.1:" + server.getPort());
        Intent intent = new Intent().putExtra("forget", false);
        screen = Robolectric.buildActivity(SQLConnectActivity.class, intent).setup();
        SQLConnectActivity a = screen.get();
        a.findViewById(R.id.tv_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_name).getVisibility());
        type(a, R.id.et_ip, "127.0.0.1");
        type(a, R.id.et_port, "3306");
        type(a, R.id.et_user, "zwticket");
        type(a, R.id.et_password, password);
        type(a, R.id.et_name, "zwticket");
        a.findViewById(R.id.btn_connect).performClick();
        final TextView status = (TextView) a.findViewById(R.id.tv_connect);
        until(() -> status.getText().length() > 0);
        return a;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void type(SQLConnectActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void connectsWithMySqlListsTheDatabasesAndSavesTheChoice() throws Exception {
        SQLConnectActivity a = open("zwticket");
        assertEquals("连接成功", ((TextView) a.findViewById(R.id.tv_connect)).getText().toString());
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{"information_schema", "zwticket"}, picker.getItems());
        picker.clickOnItem(1);

        SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
        a.findViewById(R.id.btn_save).performClick();
        until(() -> !sp.get("SP_SQL_DBNAME").isEmpty());
        assertEquals("zwticket", sp.get("SP_SQL_DBNAME"));
        assertEquals("MySQL", sp.get("SP_SQL_TYPE"));
        assertEquals("127.0.0.1", sp.get("SP_SQL_IP"));
        assertEquals("3306", sp.get("SP_SQL_PORT"));
        assertEquals("zwticket", sp.get("SP_SQL_USER"));
    }

    @Test
    public void aWrongPasswordShowsTheFailure() throws Exception {
        SQLConnectActivity a = open("wrong");
        assertEquals("连接失败", ((TextView) a.findViewById(R.id.tv_connect)).getText().toString());
    }
}
