/*
 * Holds one ScanUtil, built at construction, and passes setScanMode and scan_stop straight through
 * to it.
 */
package com.jalnevel.mylibrary;

import android.content.Context;
import android.os.Handler;

import com.talvatra.zwsaleticket.utils.ScanUtil;

/**
 * Scan head of the handheld: powered on when created, driven through the scan head's broadcasts.
 * The head broadcasts what it reads as "com.rfid.SCAN", which the screens turn into a message for
 * their handler (SunmiScanReceiver), so the handler and message code given here are not kept.
 */
public class ScanEvent {
    private final ScanUtil scanUtil;

    public ScanEvent(Context context, Handler handler, int what) {
        // Using the application context keeps the ScanUtil from holding on to the caller's
        // Activity.
        this.scanUtil = new ScanUtil(context.getApplicationContext());
    }

    public void setHandler(Handler handler) {
    }

    public void setScanMode(int mode) {
        scanUtil.setScanMode(mode);
    }

    public void scan_stop() {
        scanUtil.stopScan();
    }
}
