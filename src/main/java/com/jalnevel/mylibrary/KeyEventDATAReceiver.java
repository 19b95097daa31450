/*
 * For any broadcast it receives, sends a FUNCTION_BUTTON_DOWN broadcast, spins about half a second
 * on the receiving thread, then sends FUNCTION_BUTTON_UP as an ordered broadcast. Together these
 * act as a press and release.
 */
package com.jalnevel.mylibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeyEventDATAReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            context.sendBroadcast(new Intent("android.intent.action.FUNCTION_BUTTON_DOWN", null), null);
            int start = (int) System.currentTimeMillis();
            // busy-wait about 500 ms between the down and up broadcasts
            while (((int) System.currentTimeMillis() - start) < 500) {

            }
            context.sendOrderedBroadcast(new Intent("android.intent.action.FUNCTION_BUTTON_UP", null), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
