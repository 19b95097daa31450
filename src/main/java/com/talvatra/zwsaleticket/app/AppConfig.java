/*
 * Keeps the application context from the first init call; later calls change nothing.
 */
package com.talvatra.zwsaleticket.app;

import android.content.Context;

/**
 * 应用配置：保存应用级 Context
 */
public class AppConfig {
    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
