/*
 * Starts the splash screen at boot only if the saved auto-start setting is true; a missing value
 * counts as false.
 */
package com.talvatra.zwsaleticket.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.SplashActivity;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNeedStart = BaseApplication.getInstance().getSpUtil().getBoolean(Constants.spClass.SP_AUTO_START, false);
        if (isNeedStart) {
            Intent launchIntent = new Intent(context, SplashActivity.class);
            // A receiver context has no activity task, so the new-task flag is needed to start an
            // activity from here.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
