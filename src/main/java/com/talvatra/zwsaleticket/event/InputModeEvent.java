package com.talvatra.zwsaleticket.event;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入法管理
 */
public class InputModeEvent {

    /**
     * Shows the keyboard 150 ms later on a Timer thread rather than at once. Each call starts a
     * new Timer, which ends once the keyboard is asked for.
     */
    public static void getMode(final EditText et) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
                timer.cancel();
            }
        }, 150);
    }
}
