/*
 * A click listener that finishes the SplashActivity it was given and then dismisses the dialog it
 * was given, both passed in through the constructor.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.Dialog;
import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
    final Dialog dialog;
    final SplashActivity activity;

    DismissAndFinishListener(final SplashActivity activity,final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        //结束Activity
        activity.finish();
        dialog.dismiss();
    }
}
