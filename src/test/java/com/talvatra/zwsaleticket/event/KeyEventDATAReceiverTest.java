package com.talvatra.zwsaleticket.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyEventDATAReceiverTest {

    @Test
    public void scanCommandPressesTheFunctionKeyDownThenUp() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.rfid.SCAN_CMD"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        assertEquals("[com.rfid.SCAN_CMD, android.intent.action.FUNCTION_BUTTON_DOWN, android.intent.action.FUNCTION_BUTTON_UP]",
                actions.subList(actions.indexOf("com.rfid.SCAN_CMD"), actions.size()).toString());
    }
}
