/*
 * Holds the application context rather than the caller's, such as an Activity, and drops it in
 * stop().
 */
package com.jalnevel.mylibrary;

import android.content.Context;

/**
 * Connection to the built-in printer of the 7S handheld: held from creation until stop().
 */
public class PrintConnect {
    private Context context;

    public PrintConnect(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lets go of the printer; the connection is not used again.
     */
    public void stop() {
        context = null;
    }
}
