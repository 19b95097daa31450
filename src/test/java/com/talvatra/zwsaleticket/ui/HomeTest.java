/*
 * Covers operator login, the admin-protected settings and the home screen, against a stub ticket
 * server or a bare HTTP server. login and unlockSettings wrap AppDriver steps; unlocking types
 * into the et_password field and presses btn_log on the login screen that btn_setting opens.
 * Several tests start a second AppDriver to see which settings survive a restart. Servers are
 * stopped in finally blocks so that a failing assertion does not leave a port bound.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sun.net.httpserver.HttpServer;
import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static AppDriver login(AppDriver app) throws Exception {
        return app.logIn();
    }

    private static AppDriver unlockSettings(AppDriver app, String password) throws Exception {
        return app.type("et_password", password).click("btn_log");
    }

    @Test
    public void operatorLoginRefusesAWrongPasswordAndFillsInARememberedOperatorNextTime() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            // The server refuses operator 002 with the wrong password, and await gives the reply
            // time to come back.
            app.type("et_username", "002").type("et_password", "123456").click("btn_log").await(5000);
            assertEquals("登录失败：错误代码：用户名或密码错误", app.toast());
            app.<CheckBox>view("ck_remember").setChecked(true);
            app.type("et_password", "888888").click("btn_log").await(5000);
            assertEquals(MainActivity.class, app.top().getClass());
            // A successful login leaves a 32-character token in Constants.
            assertEquals(32, Constants.LOGIN_ACCONT_TOKEN.length());

            // A fresh launch without useServer fills in the remembered operator from what the
            // earlier login saved.
            AppDriver restarted = new AppDriver().launch();
            assertEquals("002", restarted.<EditText>view("et_username").getText().toString());
            assertEquals("888888", restarted.<EditText>view("et_password").getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void operatorLoginReportsAnAnswerThatIsNotJson() throws Exception {
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // This server answers 200 with no body, since a length of -1 sends none, so the login
        // reply cannot be parsed and the login screen stays on top.
        blank.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        blank.start();
        try {
            AppDriver app = new AppDriver().launch().useServer(blank.getAddress().getPort());
            app.type("et_username", "001").type("et_password", "123456").click("btn_log").await(5000);
            assertEquals("登录失败：错误代码：格式有误", app.toast());
            assertEquals(Login2Activity.class, app.top().getClass());
        } finally {
            blank.stop(0);
        }
    }

    @Test
    public void settingsBehindTheAdminPasswordSaveTheServerThatLoginThenUsesAndARestartKeeps() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch().click("btn_setting");
            unlockSettings(app, "321");
            assertEquals("密码不正确", app.toast());
            // A wrong admin password leaves LoginActivity on top.
            assertEquals(LoginActivity.class, app.top().getClass());

            unlockSettings(app, "123");
            assertEquals(SystemSettingActivity.class, app.top().getClass());
            // The address is typed with a full-width colon and is read back below with an ASCII
            // colon, and login works against it.
            app.type("et_IP", "127.0.0.1：" + server.getPort()).click("btn_submit");
            assertEquals("保存成功", app.toast());
            app.back();
            // Going back from the settings lands on the operator login screen.
            assertEquals(Login2Activity.class, app.top().getClass());
            assertEquals(MainActivity.class, login(app).top().getClass());

            AppDriver restarted = new AppDriver().launch().click("btn_setting");
            unlockSettings(restarted, "123");
            assertEquals("127.0.0.1:" + server.getPort(), ((EditText) restarted.view("et_IP")).getText().toString());
        } finally {
            server.stop();
        }
    }

    private static AppDriver changePassword(AppDriver app, String old, String pwd1, String pwd2) throws Exception {
        app.click("btn_modify_pwd");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_new_pwd)).setText(pwd1);
        ((EditText) dialog.findViewById(R.id.et_again_pwd)).setText(pwd2);
        // Pressing the dialog's positive button confirms the change; the driver is returned so the
        // caller can read the toast.
        return app.dialog(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void passwordChangeWantsTheOldPasswordAndTheSameNewOneTwice() throws Exception {
        AppDriver app = unlockSettings(new AppDriver().launch().click("btn_setting"), "123");
        // The old password stays 123 until the last call, so each earlier call hits one refusal:
        // mismatched new passwords, then a wrong old password, then an empty new password.
        assertEquals("两次密码输入不一致", changePassword(app, "123", "4567", "4568").toast());
        assertEquals("原密码错误", changePassword(app, "124", "4567", "4567").toast());
        assertEquals("密码不可为空", changePassword(app, "123", "", "").toast());
        assertEquals("修改成功", changePassword(app, "123", "4567", "4567").toast());

        app.back().click("btn_setting");
        // After the change the old admin password no longer unlocks the settings.
        assertEquals("密码不正确", unlockSettings(app, "123").toast());
        assertEquals(SystemSettingActivity.class, unlockSettings(app, "4567").top().getClass());
    }

    @Test
    public void homeShowsTheAllowedButtonsAndOneHiddenInTheMenuSettingsGoes() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            // These flags are set after launch but before login, and their only 0 is expected to
            // hide btn_carprint while btn_checkrecord stays visible.
            BaseApplication.getInstance().getSpUtil().addString("SP_SHOW_FUNCTION", "111111110");
            login(app);
            assertEquals(View.GONE, app.top().findViewById(R.id.btn_carprint).getVisibility());
            assertEquals(View.VISIBLE, app.top().findViewById(R.id.btn_checkrecord).getVisibility());

            unlockSettings(app.click("btn_syssetup"), "123").click("btn_setting2");
            // Turning off the check-record toggle in the second settings screen must hide that
            // button on the home screen after going back twice.
            app.<ToggleButton>view("tb_checkrecord").setChecked(false);
            app.click("btn_submit");
            assertEquals("保存成功", app.toast());
            app.back().back();
            assertEquals(MainActivity.class, app.top().getClass());
            assertEquals(View.GONE, app.top().findViewById(R.id.btn_checkrecord).getVisibility());
            assertEquals(View.VISIBLE, app.top().findViewById(R.id.btn_ticketcheckin).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void heartbeatReadsConnectedWhileTheServerAnswersAndFailedOnceItStops() throws Exception {
        TicketServer server = TicketServer.start(0);
        // The state is preset to a different value so the assertion below shows that the
        // post-login heartbeat set it.
        Constants.NET_STATE = "连接已断开";
        AppDriver app = new AppDriver().launch().useServer(server.getPort());
        MainActivity home = (MainActivity) login(app).settle(1000).top();
        assertEquals("连接成功", Constants.NET_STATE);

        server.stop();
        // With the server stopped, a heartbeat called directly must record the failure after
        // await.
        home.HeartBeat();
        app.await(5000);
        assertEquals("连接失败", Constants.NET_STATE);
    }

    @Test
    public void menuIconOpensTheDrawerWhoseFirstItemOpensTheSettings() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = login(new AppDriver().launch().useServer(server.getPort()));
            // settle gives the drawer time to start opening after the menu icon is tapped.
            DrawerLayout drawer = app.click("iv_menu").settle(500).top().findViewById(R.id.DrawerLayout1);
            drawer.computeScroll();   // as drawing the slide would
            assertTrue(drawer.isDrawerVisible(app.top().findViewById(R.id.rl_left_menu)));
            // The first drawer item opens SystemSettingActivity directly.
            app.item("lv_menu", 0);
            assertEquals(SystemSettingActivity.class, app.top().getClass());
        } finally {
            server.stop();
        }
    }
}
