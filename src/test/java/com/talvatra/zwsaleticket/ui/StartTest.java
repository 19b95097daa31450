/*
 * Covers how the app starts and how it handles back. The first test runs the real launch through
 * AppDriver, from splash to login to home. The second uses a nested BaseActivity subclass to show
 * that the back key reaches its back() method instead of finishing the screen. The third drives
 * SplashActivity's permission flow with the camera denied and later granted.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginWhoseOperatorReachesHomeAndBackTwiceExits() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch();
            assertEquals(Login2Activity.class, app.top().getClass());
            // The login screen already shows device 1000 before any server is set.
            assertEquals("当前设备：1000", ((TextView) app.view("deviceno")).getText().toString());

            // The server is wired in only after launch, so the splash and login screens come up
            // without it.
            app.useServer(server.getPort());
            app.click("ck_remember").logIn();
            // ck_remember is ticked, yet SP_USER_PWD is still empty after the login.
            assertEquals("", BaseApplication.getInstance().getSpUtil().get("SP_USER_PWD"));
            Activity home = app.top();
            assertEquals(MainActivity.class, home.getClass());

            // The first back leaves home open and only the second finishes it.
            app.back();
            assertFalse(home.isFinishing());
            app.back();
            assertTrue(home.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** A screen that asks before it closes. */
    public static class AskingActivity extends BaseActivity {
        /**
         * Set by back(); the test reads it to see that the key was routed there.
         */
        boolean asked;

        @Override
        public void back() {
            asked = true;
        }
    }

    @Test
    public void backOnAScreenThatAsksFirstLeavesItOpen() {
        AskingActivity asking = Robolectric.buildActivity(AskingActivity.class).setup().get();
        asking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        asking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(asking.asked);
        // The activity is not finishing, so the overridden back() took the place of the default
        // close.
        assertFalse(asking.isFinishing());
    }

    @Test
    public void aPermissionDeniedForGoodKeepsTheSplashOnItsDialogUntilGrantedInTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests and then denies only the camera, so the
        // request result differs in that one permission alone.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Calls the result handler directly with request code 11, as if the system dialog had
        // returned a denial.
        splash.get().onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // idleFor runs the main looper's queued and delayed work for three seconds of simulated
        // time, so any delayed step of the splash has run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(splash.get().isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The pause, stop, restart, start and resume sequence mirrors a return from the system
        // settings. With the camera now granted, the splash finishes and starts Login2Activity.
        splash.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.get().isFinishing());
        assertEquals(Login2Activity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
