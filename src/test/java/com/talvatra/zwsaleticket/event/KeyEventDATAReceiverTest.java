/*
 * Checks that the manifest routes com.rfid.SCAN_CMD to KeyEventDATAReceiver, and that the receiver
 * broadcasts FUNCTION_BUTTON_DOWN followed by FUNCTION_BUTTON_UP.
 */
package com.talvatra.zwsaleticket.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyEventDATAReceiverTest {

    @Test
    public void scanCommandPressesTheFunctionKeyDownThenUp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // queryBroadcastReceivers reads the manifest's intent filters, so this fails if the action
        // is not declared there.
        assertEquals(KeyEventDATAReceiver.class.getName(), app.getPackageManager()
                .queryBroadcastReceivers(new Intent("com.rfid.SCAN_CMD"), 0).get(0).activityInfo.name);
        // The receiver holds the key down for 500 ms of clock time, and the test's clock only moves
        // when it is moved: run the receiver beside it and move the clock on.
        Thread press = new Thread(() -> new KeyEventDATAReceiver().onReceive(app, new Intent("com.rfid.SCAN_CMD")));
        press.start();
        // Each round moves SystemClock on by 50 ms, so a 500 ms hold ends after about ten rounds.
        // Thread.sleep gives the press thread time to see the new clock.
        while (press.isAlive()) {
            SystemClock.sleep(50);
            Thread.sleep(5);
        }
        // Delivers the queued broadcasts before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        assertEquals("[android.intent.action.FUNCTION_BUTTON_DOWN, android.intent.action.FUNCTION_BUTTON_UP]",
                actions.subList(actions.indexOf("android.intent.action.FUNCTION_BUTTON_DOWN"), actions.size()).toString());
    }
}
