package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
