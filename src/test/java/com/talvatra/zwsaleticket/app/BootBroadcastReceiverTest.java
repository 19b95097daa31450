/*
 * Checks that a boot-completed broadcast starts SplashActivity only after the auto-start
 * preference has been saved as true.
 */
package com.talvatra.zwsaleticket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    @Test
    public void bootOpensTheSplashOnlyWithAutoStartSet() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, which Robolectric runs only when it is
        // idled, so it is idled before started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The preference is written through the same application's SpUtil, so the second broadcast
        // reads it.
        BaseApplication.getInstance().getSpUtil().addBoolean(Constants.spClass.SP_AUTO_START, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
