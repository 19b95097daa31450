/*
 * Keeps device-dependent state shared across the app: brand and model identifiers, a cached
 * Bluetooth adapter, a print connection for the 7S model, and one shared ScanEvent scanner. The
 * scan methods work on the static scanEvent field: resumeScan creates it after a short delay,
 * while endScan and PauseScan stop it and set it back to null so the next resume can build a fresh
 * one. Brand decides which scan branch runs, and model decides whether a print connection exists
 * at all.
 */
package com.talvatra.zwsaleticket.app;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.jalnevel.mylibrary.PrintConnect;
import com.jalnevel.mylibrary.ScanEvent;

//常量
public class SPConstants {

    public final static String model_no_obm = "obm";
    public final static String model_no_qs = "qs";
    public final static String model_no_rsk = "rsk";
    public static final String model_no_PHONE = "PHONE";
    /**
     * Read and written through getNew7s and setNew7s; MECHINE_7S below is a separate public flag
     * and is not kept in step with it.
     */
    private static Boolean isNew7s = false;
    public static boolean MECHINE_7S = false;
    /**
     * Separate from the brand and model in Constants; the scan and print methods below branch on
     * these copies.
     */
    private static String brand_no = model_no_obm;
    private static String model_no = "A8";
    public static boolean IS_PHONE = false;
    public static boolean IS_PRINT_RECEIVER = false;
    public static boolean RING = true;

    //设置设备品牌
    public static void setBrand_no(String brand) {
        brand_no = brand;
    }

    //获取设备品牌
    public static String getBrand_no() {
        return brand_no;
    }

    //设置设备型号
    public static void setModel_no(String model) {
        model_no = model;
    }

    //获取设备型号
    public static String getModel_no() {
        return model_no;
    }

    //设置是否新7S
    public static void setNew7s(boolean isnew) {
        isNew7s = isnew;
    }

    //获取是否新7S
    public static boolean getNew7s() {
        return isNew7s;
    }

    private static BluetoothAdapter bluetoothAdapter;

    /**
     * Caches the default adapter on first call and, whenever it is found off, asks it to turn on
     * before returning; turning on does not finish at once, so the returned adapter may still
     * report disabled for a moment.
     */
    public static BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        return bluetoothAdapter;
    }

    protected static ScanEvent scanEvent;
    private static PrintConnect mPrintConnect = null;

    /**
     * Each call on a "7S" model stops the PrintConnect it built before and builds a new one. Every
     * other model always gets null, so callers must handle a null result.
     */
    public static PrintConnect getPrintConnect(Context context) {
        if ("7S".equals(getModel_no())) {
            if (mPrintConnect != null) {
                mPrintConnect.stop();
            }
            mPrintConnect = new PrintConnect(context);
        } else {
            mPrintConnect = null;
        }
        return mPrintConnect;
    }

    /**
     * Only the 7S model holds a connection, so for other models this does nothing.
     */
    public static void closePrintConnect(Context context) {
        if ("7S".equals(getModel_no())) {
            if (mPrintConnect != null) {
                mPrintConnect.stop();
            }
            mPrintConnect = null;
        }
    }

    /**
     * Returns the shared scanner, or null before resumeScan has created one or after it has been
     * stopped.
     */
    public static ScanEvent getScanEvent() {
        return scanEvent;
    }

    public static void beginScan(Context thisContext, final ScanEvent mScanEvent, final Handler thisHandler) {
        if (getBrand_no().equals(SPConstants.model_no_qs)) {
        } else if (getBrand_no().equals(SPConstants.model_no_rsk)) {

        } else {

        }
    }

    /**
     * The rsk brand does nothing here. For every other brand the shared scanner is stopped and
     * cleared whatever the model, and for models other than A9 the handler's pending callbacks and
     * messages are also removed, so queued scan results are dropped.
     */
    public static void endScan(final Context thisContext, final ScanEvent mScanEvent, final Handler thisHandler) {
        if (getBrand_no().equals(SPConstants.model_no_rsk)) {
        } else {
            if ("A9".equals(model_no)) {
                if (scanEvent != null) {
                    scanEvent.scan_stop();
                    scanEvent = null;
                }
            } else {
                if (scanEvent != null) {
                    scanEvent.scan_stop();
                    scanEvent = null;
                }
                if (thisHandler != null)
                    thisHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public static void resumeScan(final Context thisContext, final ScanEvent mScanEvent, Handler thisHandler) {
        if (getBrand_no().equals(SPConstants.model_no_qs) || getBrand_no().equals(SPConstants.model_no_rsk)) {

        } else {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread; the creation then runs 300 ms later on
            // that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Creates a scanner only if none exists and this class's IS_PHONE flag is off,
                    // so repeated resumes keep a single scanner.
                    if (scanEvent == null && !IS_PHONE) {
                        scanEvent = new ScanEvent(thisContext, thisHandler, Constants.SCAN_MSG_FLAG);
                    }
                }
            }, 300);
        }
    }

    /**
     * Stops and clears the shared scanner in both branches, but unlike endScan it leaves messages
     * already queued on the handler.
     */
    public static void PauseScan(final Context thisContext, final ScanEvent mScanEvent, final Handler thisHandler) {
        if (model_no == "A9") {
            if (scanEvent != null) {
                scanEvent.scan_stop();
                scanEvent = null;
            }
        } else {
            if (scanEvent != null) {
                scanEvent.scan_stop();
                scanEvent = null;
            }
        }
    }

}
