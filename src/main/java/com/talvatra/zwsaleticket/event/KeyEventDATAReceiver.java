/*
 * Turns each broadcast this receiver gets into a function-button press: it broadcasts
 * FUNCTION_BUTTON_DOWN, holds for 500 ms, then sends FUNCTION_BUTTON_UP as an ordered broadcast.
 */
package com.talvatra.zwsaleticket.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeyEventDATAReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Intent func_down = new Intent("android.intent.action.FUNCTION_BUTTON_DOWN", null);
            context.sendBroadcast(func_down, null);
            // Busy-waits on the receiver's thread; the int casts cut the clock to 32 bits, but the
            // wrapping difference still counts up from 0 to 500.
            int startTime = (int) System.currentTimeMillis();
            int sdelay = 0;// 从0s开始延时，到500ms结束。
            while (sdelay < 500) {
                sdelay = (int) System.currentTimeMillis() - startTime;
            }
            Intent func_up = new Intent("android.intent.action.FUNCTION_BUTTON_UP", null);
            context.sendOrderedBroadcast(func_up, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
