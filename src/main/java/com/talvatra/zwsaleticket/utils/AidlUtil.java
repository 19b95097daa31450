/*
 * Holds one process-wide link to the printer AIDL service and passes text or bitmaps to it.
 * connectPrinterService starts the bind, and the ServiceConnection callback later fills
 * printerService. senddata and sendbitmap check that field before every call, so a print sent
 * before the bind finishes is dropped. Disconnecting unbinds and clears the same field.
 */
package com.talvatra.zwsaleticket.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.talvatra.zwsaleticket.R;

import printerservice.IPrinterService;

/**
 * 内置打印机：绑定打印服务，发送文字和图片
 */
public class AidlUtil {
    /**
     * Created eagerly, so every caller shares the one printerService field.
     */
    private static final AidlUtil instance = new AidlUtil();
    private IPrinterService printerService;

    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set on the main thread some time after bindService returns, so the field is null
            // until then.
            printerService = IPrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the remote process goes away, so later prints take the not-connected
            // path.
            printerService = null;
        }
    };

    public static AidlUtil getInstance() {
        return instance;
    }

    /**
     * 绑定在应用上，页面关闭后连接仍在
     */
    public void connectPrinterService(Context context) {
        Intent intent = new Intent(IPrinterService.ACTION);
        intent.setPackage(IPrinterService.PACKAGE);
        // Binding through the application context lets the connection outlive the calling
        // Activity. unbindService must use that same context, and disconnectPrinterService does.
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    public void disconnectPrinterService(Context context) {
        // Unbinds only while a service object is held; once onServiceDisconnected has cleared the
        // field, this call does nothing.
        if (printerService != null) {
            context.getApplicationContext().unbindService(connService);
            printerService = null;
        }
    }

    public void senddata(Context context, String text) {
        if (printerService == null) {
            Toast.makeText(context, R.string.noconnect, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            printerService.printText(text);
        } catch (RemoteException e) {
            Toast.makeText(context, R.string.connecterror, Toast.LENGTH_SHORT).show();
        }
    }

    public void sendbitmap(Context context, Bitmap bitmap) {
        // Unlike senddata, a missing connection returns silently with no toast.
        if (printerService == null) {
            return;
        }
        try {
            printerService.printBitmap(bitmap);
        } catch (RemoteException e) {
            Toast.makeText(context, R.string.connecterror, Toast.LENGTH_SHORT).show();
        }
    }
}
