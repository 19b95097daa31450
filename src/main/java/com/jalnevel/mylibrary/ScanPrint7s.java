/*
 * Builds a throwaway ScanUtil from the application context and sets its scan mode to 0; the
 * instance is not kept.
 */
package com.jalnevel.mylibrary;

import android.content.Context;

import com.talvatra.zwsaleticket.utils.ScanUtil;

/**
 * Scan and print module of the A9 handheld.
 */
public class ScanPrint7s {

    /**
     * Powers on the A9's scan head in broadcast mode.
     */
    public static void initA9(Context context) {
        new ScanUtil(context.getApplicationContext()).setScanMode(0);
    }
}
