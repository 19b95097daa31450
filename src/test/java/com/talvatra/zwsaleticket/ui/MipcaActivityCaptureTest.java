/*
 * Checks that the scan screen decodes a QR code from one camera preview frame and then finishes
 * with the code's text as its result. The test reads the private camera field by reflection and
 * paints a ZXing-encoded QR code into a synthetic NV21 frame. It then hands the frame to
 * Robolectric's camera shadow, which calls the preview callback the activity registered.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Test
    public void returnsTheTextOfAQrCodeInAPreviewFrame() throws Exception {
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Field field = MipcaActivityCapture.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);

        // 640x480 NV21 frame (the camera's preview size): the QR code in the luminance plane, grey chroma
        BitMatrix qr = new QRCodeWriter().encode("T2024050100017", BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane:
        // 640*480 + 640*480/2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma; the loop below overwrites only the luminance bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 300x300 code is centred: (640-300)/2 = 170 and (480-300)/2 = 90, so frame
                // pixel (170,90) maps to matrix cell (0,0).
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("T2024050100017", shadowOf(activity).getResultIntent().getExtras().getString("result"));
    }
}
