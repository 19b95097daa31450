package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.TicketServer;

/** Needs the MariaDB back office of src/main/sql/backoffice.sql (README). */
@RunWith(RobolectricTestRunner.class)
public class SQLConnectActivityTest {
    private TicketServer server;
    private AppDriver app;

    @Before
    public void openFromTheDrawer() throws Exception {
        server = TicketServer.start(0);
        app = new AppDriver().launch().useServer(server.getPort());
        app.logIn();
        // computeScroll steps the drawer's open animation so lv_menu can take the click that
        // follows.
        app.click("iv_menu").settle(500).top().<DrawerLayout>findViewById(R.id.DrawerLayout1).computeScroll();
        app.item("lv_menu", 2);
        assertEquals(SQLConnectActivity.class, app.top().getClass());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void connect(String password) throws Exception {
        app.click("tv_type");
        // Item 2 of the type dialog is the MySQL entry, as the saved SP_SQL_TYPE later confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        app.type("et_ip", "127.0.0.1").type("et_port", "3306").type("et_user", "zwticket")
                .type("et_password", password).type("et_name", "zwticket").click("btn_connect");
        // The result arrives asynchronously, so this polls up to 100 times at 100 ms, about ten
        // seconds; an empty tv_connect means the screen is still waiting.
        for (int i = 0; i < 100 && app.<TextView>view("tv_connect").length() == 0; i++) {
            app.settle(100);
        }
    }

    @Test
    public void connectsWithMySqlListsTheDatabasesAndSavesTheChoice() throws Exception {
        connect("zwticket");
        assertEquals("连接成功", app.<TextView>view("tv_connect").getText().toString());
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The picker lists exactly the databases this user sees, so item 1 selects zwticket.
        assertArrayEquals(new String[]{"information_schema", "zwticket"}, picker.getItems());
        picker.clickOnItem(1);

        SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
        app.click("btn_save");
        // Saving is asynchronous too; the same ten-second poll waits until the database name is
        // stored.
        for (int i = 0; i < 100 && sp.get("SP_SQL_DBNAME").isEmpty(); i++) {
            app.settle(100);
        }
        assertEquals("zwticket", sp.get("SP_SQL_DBNAME"));
        assertEquals("MySQL", sp.get("SP_SQL_TYPE"));
        assertEquals("127.0.0.1", sp.get("SP_SQL_IP"));
        assertEquals("3306", sp.get("SP_SQL_PORT"));
        assertEquals("zwticket", sp.get("SP_SQL_USER"));
    }

    @Test
    public void aWrongPasswordShowsTheFailure() throws Exception {
        connect("wrong");
        // The failure is read from the same status view, after the same wait.
        assertEquals("连接失败", app.<TextView>view("tv_connect").getText().toString());
    }
}
