package com.talvatra.zwsaleticket.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talvatra.zwsaleticket.app.Constants;

/**
 * Receives scanner broadcasts and passes the scanned text to a handler as a
 * Constants.SCAN_MSG_FLAG message, the same message kind the RFID reader classes send.
 */
public class SunmiScanReceiver extends BroadcastReceiver {
    public static final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    public static final String ACTION_DATA_CODE_RECEIVED2 = "com.rfid.SCAN";
    private static final String DATA = "data";
    private static final String SOURCE = "source_byte";

    private Handler handler;

    public SunmiScanReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String str = null;
        // The first action carries the code as a string extra, while com.rfid.SCAN carries bytes,
        // decoded with the platform default charset. Other actions leave str null, and a null or
        // empty result sends nothing.
        if (intent.getAction().equals(ACTION_DATA_CODE_RECEIVED)) {
            str = intent.getStringExtra(DATA);
        } else if (intent.getAction().equals(ACTION_DATA_CODE_RECEIVED2)) {

            byte[] scan_data = intent.getByteArrayExtra(DATA);
            str = new String(scan_data);

        }
        if (str != null && !str.isEmpty()) {
            Message message = new Message();
            message.what = Constants.SCAN_MSG_FLAG;
            message.obj = str;
            handler.sendMessage(message);
        }
    }
}
