/*
 * Controls a scanner module by sending broadcast intents with fixed action strings through the
 * supplied Context; whatever handles them lies outside this class. Creating an instance sends the
 * init broadcast at once, so the constructor already powers the module on. Every method is
 * fire-and-forget: sendBroadcast returns nothing, so no call confirms that the module acted.
 */
package com.talvatra.zwsaleticket.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 扫描头操作工具类
 *
 */
public class ScanUtil {

    private Context context;

    // 广播动作定义。
    private final String ACTION_SCAN_INIT = "com.rfid.SCAN_INIT";
    private final String ACTION_SCAN = "com.rfid.SCAN_CMD";
    private final String ACTION_STOP_SCAN = "com.rfid.STOP_SCAN";
    private final String ACTION_CLOSE_SCAN = "com.rfid.CLOSE_SCAN";
    private final String ACTION_SET_SCAN_MODE = "com.rfid.SET_SCAN_MODE";
    private final String ACTION_SCAN_TIME = "com.rfid.SCAN_TIME";

    public ScanUtil(Context context) {
        this.context = context;
        open();
    }

    /**
     * 发动一次扫描
     */
    public void scan() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SCAN);
        context.sendBroadcast(intent);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        Intent intent = new Intent();
        intent.setAction(ACTION_STOP_SCAN);
        context.sendBroadcast(intent);
    }

    /**
     * 设置扫描模式。
     */
    public void setScanMode(int mode) {

        Intent intent = new Intent();
        intent.setAction(ACTION_SET_SCAN_MODE);
        // The mode travels as an int extra named "mode", and this class does not check its range.
        intent.putExtra("mode", mode);
        context.sendBroadcast(intent);
    }

    /**
     * 关闭扫描头模块电源。
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLOSE_SCAN);
        context.sendBroadcast(intent);
    }

    /**
     * 打开扫描头模块电源。
     */
    public void open() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SCAN_INIT);
        context.sendBroadcast(intent);

    }

    /**
     * 设置扫描超时时间。
     */
    public void setTimeout(String timeout) {
        Intent intent = new Intent();
        intent.setAction(
                ACTION_SCAN_TIME
        );
        // The timeout is sent unchecked as a String extra named "time", not as a number.
        intent.putExtra("time", timeout);
        context.sendBroadcast(intent);
    }
}
