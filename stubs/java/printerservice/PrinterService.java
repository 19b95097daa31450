/*
 * Stand-in for the built-in printer (a device: it cannot be had here). It prints nothing: it keeps
 * the text and the pictures it is given, in order, for whoever looks (a test, a person debugging).
 */
package printerservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class PrinterService extends Service {
    /**
     * Static, so what every bind and every service instance is given collects in one place and
     * stays until someone clears it.
     */
    public static final StringBuilder text = new StringBuilder();
    public static final List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new IPrinterService.Stub() {
            @Override
            public void printText(String t) {
                text.append(t);
            }

            @Override
            public void printBitmap(Bitmap bitmap) {
                bitmaps.add(bitmap);
            }
        };
    }
}
