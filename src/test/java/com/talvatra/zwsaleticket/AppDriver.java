/*
 * Lets tests act on the app as a user would. Every started screen is pushed on stack with its
 * request code in requestCodes at the same index. settle repeatedly runs the main looper, then
 * follow starts screens the app asked for and pops finished ones, delivering their results, and
 * then scrolling views get a frame. The input methods find shown views under the top screen, act
 * on them and settle, so each call returns with the app caught up. The static started list lets a
 * later launch destroy an earlier run's screens.
 */
package com.talvatra.zwsaleticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatra.zwsaleticket.ui.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as Android would: the activities it starts are created on top of a
 * stack, finished ones are popped and their results handed back, and a person's input (typing,
 * clicks, list taps, dialog buttons, Back) reaches the screen on top.
 */
public class AppDriver {
    private final List<Activity> stack = new ArrayList<>();
    /**
     * Kept index for index with stack: the code each screen was started with, -1 when no result is
     * wanted.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Toast count at the last screen() call, so each toast is reported once.
     */
    private int toastsShown;
    /** Every screen any driver started, so that a new launch can end the previous run's threads. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the manifest's launcher activity afresh, with every permission the manifest asks for granted. */
    public AppDriver launch() throws Exception {
        // Screens already destroyed are skipped, and ones that fail to end are left as they are.
        for (ActivityController<? extends Activity> controller : started) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.destroy();
                }
            } catch (RuntimeException e) {
                // a screen of an earlier run that cannot be ended any more
            }
        }
        started.clear();
        // a new process: no Bluetooth printer connected and no built-in printer until a test binds one
        com.talvatra.zwsaleticket.utils.BluetoothUtil.close();
        com.talvatra.zwsaleticket.utils.BluetoothUtil._bluetooth = null;
        com.talvatra.zwsaleticket.app.Constants.IS_SUMV2 = false;
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -1: the launcher screen returns no result.
        start(intent, -1);
        // Three seconds let the first screen start up and any screen it opens be followed.
        return settle(3000);
    }

    /** Points the app at a server on this machine, as the settings screen saves it (SP_IP_ADDRESS). */
    public AppDriver useServer(int port) {
        BaseApplication.getInstance().getSpUtil().addString("SP_IP_ADDRESS", "127.0.0.1:" + port);
        BaseApplication.getInstance().setRetrofit(null);
        com.talvatra.zwsaleticket.app.Constants.BASE_URL = "http://127.0.0.1:" + port + "/";
        return this;
    }

    public Activity top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        // The class comes from the intent's explicit component; an intent without one fails here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and on to visible, as a real
        // launch does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        stack.add(controller.get());
        requestCodes.add(requestCode);
    }

    /** Moves the app's clock on by ms milliseconds, running the main looper, navigation and (meanwhile) other threads. */
    public AppDriver settle(long ms) throws Exception {
        // Wall time bounds the loop while each pass moves the app's clock 50 ms, so the app can
        // see far more time pass than ms; there is always at least one pass.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            if (!stack.isEmpty()) {
                // Only the top screen's views get a frame.
                frame(top().getWindow().getDecorView());
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Waits until a toast or another screen shows up, at most ms milliseconds. */
    public AppDriver await(long ms) throws Exception {
        // Needs a screen on the stack; the wait ends early when the app closes its last screen.
        Activity before = top();
        int toasts = ShadowToast.shownToastCount();
        // Replies come from other threads in real time, so this waits by the wall clock (the app's
        // clock only moves when settle moves it).
        long end = java.time.Clock.systemUTC().millis() + ms;
        while (java.time.Clock.systemUTC().millis() < end && !stack.isEmpty() && top() == before
                && ShadowToast.shownToastCount() == toasts) {
            settle(100);
        }
        // A further 200 ms lets the new screen, or whatever showed the toast, finish settling.
        return settle(200);
    }

    private void follow() throws Exception {
        // Starts at most one requested screen per call, so it is created and settled before the
        // next request is looked at; removals wait for the next pass.
        for (int i = 0; i < stack.size(); i++) {
            ShadowActivity.IntentForResult next = shadowOf(stack.get(i)).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode);
                return;
            }
        }
        // From the top down, so removing one keeps the indices below it valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                stack.remove(i);
                int requestCode = requestCodes.remove(i);
                // Only a screen started for a result hands one back, and to the screen just below
                // it.
                if (requestCode >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1)).callOnActivityResult(requestCode,
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                // Only when the top screen was removed does the new top regain window focus.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).onWindowFocusChanged(true);
                }
            }
        }
    }

    public <T extends View> T view(String idName) {
        return view(idName, 0);
    }

    /** The shown view with this id (a resource name, or the number of an id made at run time) in place nth, from 0. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName, int nth) {
        Activity a = top();
        // A digits-only name is taken as the id itself; anything else is looked up among the app's
        // id resources.
        int id = idName.matches("\\d+") ? Integer.parseInt(idName) : a.getResources().getIdentifier(idName, "id", a.getPackageName());
        List<View> found = new ArrayList<>();
        // Depth-first in layout order, so nth counts shown views with that id from the top of the
        // tree.
        find(a.getWindow().getDecorView(), id, found);
        if (found.size() <= nth) {
            throw new AssertionError("no view " + idName + " " + nth + " on " + a.getClass().getSimpleName());
        }
        return (T) found.get(nth);
    }

    /** What drawing a frame does for scrolling views (an opening drawer, a settling pager): nothing draws here. */
    private static void frame(View v) {
        // computeScroll brings running scroll animations to the current time, as drawing would.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                frame(g.getChildAt(i));
            }
        }
    }

    private static void find(View root, int id, List<View> found) {
        // isShown also needs every parent visible, so views inside hidden groups are never found.
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), id, found);
            }
        }
    }

    /** Logs the stand-in server's operator 001 in on the login screen and waits for the home screen. */
    public AppDriver logIn() throws Exception {
        return type("et_username", "001").type("et_password", "123456").click("btn_log").await(5000);
    }

    public AppDriver type(String idName, String text) throws Exception {
        EditText e = view(idName);
        // Focus first, so focus listeners and the field's focus state match real typing.
        e.requestFocus();
        e.setText(text);
        return settle(100);
    }

    public AppDriver click(String idName) throws Exception {
        return click(idName, 0);
    }

    /** Taps the view as a person does; a toggle, check box or switch flips even with no click listener. */
    public AppDriver click(String idName, int nth) throws Exception {
        View v = view(idName, nth);
        // performClick returns false when nothing listens; a CompoundButton has toggled by then
        // anyway, so it is allowed.
        if (!v.performClick() && !(v instanceof CompoundButton)) {
            throw new AssertionError(idName + " does nothing on click");
        }
        return settle(300);
    }

    public AppDriver item(String listIdName, int position) throws Exception {
        // The name dialog means the list of the latest AlertDialog.
        AdapterView<?> list = "dialog".equals(listIdName)
                ? ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() : view(listIdName);
        // Lays out the list's rows, which a list that nothing draws would not have.
        shadowOf(list).populateItems();
        // The row view handed to the click is a fresh one from the adapter, not the shown row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return settle(300);
    }

    /** Presses a button of the dialog on top: which is AlertDialog.BUTTON_POSITIVE, NEGATIVE or NEUTRAL. */
    public AppDriver dialog(int which) throws Exception {
        // getButton gives null for a button the dialog lacks, and then the click below throws.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        return settle(300);
    }

    /** Back as on a touch screen, where no focused view takes the key: the activity gets it. */
    public AppDriver back() throws Exception {
        Activity a = top();
        KeyEvent.DispatcherState state = a.getWindow().getDecorView().getKeyDispatcherState();
        // Down then up through the activity's dispatcher state, so the activity sees a whole
        // tracked press.
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(a, state, a);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(a, state, a);
        return settle(300);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What a person sees: the screen on top, its texts and fields, its dialog and a toast shown since the last look. */
    public String screen() {
        if (stack.isEmpty()) {
            return "== (no screen: the app has closed)\n";
        }
        StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        dump(top().getWindow().getDecorView(), sb);
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog, and only while it is still showing.
        if (d != null && d.isShowing()) {
            sb.append("-- dialog\n");
            dump(d.getWindow().getDecorView(), sb);
        }
        // A toast is listed once; later looks leave it out until another is shown.
        if (ShadowToast.shownToastCount() > toastsShown) {
            sb.append("-- toast: ").append(toast()).append('\n');
            toastsShown = ShadowToast.shownToastCount();
        }
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb) {
        // A hidden view hides its whole subtree, so nothing below it is listed.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // an id made at run time (below the resources' 0x01000000) has no name: its number stands
            String id = v.getId() > 0 && v.getId() < 0x01000000 ? String.valueOf(v.getId()) : "";
            try {
                // A lookup that fails leaves the name empty.
                id = v.getId() >= 0x01000000 ? v.getResources().getResourceEntryName(v.getId()) : id;
            } catch (RuntimeException e) {
                // an id that no resource names
            }
            // Checked in order: a field, then a check state, then button if clickable, else plain
            // text.
            String kind = v instanceof EditText ? "field" : v instanceof CompoundButton
                    ? (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") : v.isClickable() ? "button" : "text";
            // An empty view shows its hint in parentheses; one with neither text nor hint stays
            // empty.
            String text = t.getText().length() > 0 || t.getHint() == null ? t.getText().toString() : "(" + t.getHint() + ")";
            // Empty fields are still listed, so a test can see that the field exists.
            if (text.length() > 0 || v instanceof EditText) {
                sb.append(kind).append(' ').append(id).append(": ").append(text).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb);
            }
        }
    }
}
