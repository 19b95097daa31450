/*
 * Opens CrashLogActivity with a throwable in the "e" extra and checks what it shows and saves. The
 * text view must hold the device model, the Android release and the full cause chain with its
 * stack frames. The same text must also be written to the day's log file under
 * Constants.AppLogPath.
 */
package com.talvatra.zwsaleticket.crashhandler;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CrashLogActivityTest {

    @Test
    public void showsTheDeviceAndTheTraceItWasGivenAndSavesThem() throws Exception {
        new AppDriver().launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashLogActivity.class)
                .putExtra("e", new IllegalStateException("打印机缺纸", new RuntimeException("串口断开")));
        CrashLogActivity crash = Robolectric.buildActivity(CrashLogActivity.class, intent).setup().get();

        String shown = ((TextView) crash.findViewById(R.id.crash_log_tv_info)).getText().toString();
        assertTrue(shown.contains(Build.MODEL) && shown.contains(Build.VERSION.RELEASE));
        assertTrue(shown.contains("IllegalStateException: 打印机缺纸") && shown.contains("串口断开"));
        // The throwable is created in this test, so its trace has a frame naming this class; this
        // proves that frames are printed, not only messages.
        assertTrue(shown.contains("at " + CrashLogActivityTest.class.getName()));
        // The file name comes from DateUtil.getShortDate, so this reads the log of the day the
        // test runs. equals rather than contains means the file holds exactly the shown text.
        String saved = new String(Files.readAllBytes(Paths.get(Constants.AppLogPath + "/zwticket/log/log"
                + DateUtil.getShortDate() + ".log")), StandardCharsets.UTF_8);
        assertTrue(saved.equals(shown));
    }
}
