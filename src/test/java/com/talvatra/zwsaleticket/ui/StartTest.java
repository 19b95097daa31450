package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginWhoseOperatorReachesHomeAndBackTwiceExits() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch();
            assertEquals(Login2Activity.class, app.top().getClass());
            assertEquals("当前设备：1000", ((TextView) app.view("deviceno")).getText().toString());

            app.useServer(server.getPort());
            app.logIn();
            Activity home = app.top();
            assertEquals(MainActivity.class, home.getClass());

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
        assertFalse(asking.isFinishing());
    }
}
