package com.jalnevel.mylibrary;

import android.content.Context;
import android.os.Handler;

import com.talvatra.zwsaleticket.utils.ScanUtil;

/**
 * Scan head of the handheld: powered on when created, driven through the scan head's broadcasts.
 * The head broadcasts what it reads as "com.rfid.SCAN"; the screens turn that into a message with
 * the what given here (SunmiScanReceiver).
 */
public class ScanEvent {
    private final ScanUtil scanUtil;
    private Handler handler;
    private final int what;

    public ScanEvent(Context context, Handler handler, int what) {
        this.scanUtil = new ScanUtil(context.getApplicationContext());
        this.handler = handler;
        this.what = what;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setScanMode(int mode) {
        scanUtil.setScanMode(mode);
    }

    public void scan_stop() {
        scanUtil.stopScan();
    }
}
