/*
 * Runs the app under Robolectric against a TicketServer and prints each screen, driven by a step
 * script read from the app.do system property. The server is started first, so its port is known
 * before AppDriver launches the app and useServer points the app at it. Each step is split into
 * words, sent to an AppDriver action and followed by a printout of the screen. The server is
 * stopped once all steps have run.
 */
package com.talvatra.zwsaleticket;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.TicketServer;

/**
 * Starts the stand-in ticket server, then the app as Android would (application, then the manifest's
 * launcher), points the app's server setting at the stand-in (as the settings screen saves it) and
 * prints what the screen shows. -Dapp.do="step; step; ..." acts as a person on the
 * screen on top, printing the screen after each step: type ID TEXT, click ID [N], item LIST_ID POSITION
 * (LIST_ID dialog: the list dialog on top), ok, cancel, back, wait MS. @server in a step stands for the
 * server's address. The screen is a handheld's (360 x 720 dp), where a list shows more than one row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TicketServer server = TicketServer.start(0);
        String address = "127.0.0.1:" + server.getPort();
        System.out.println("ticket server stand-in on " + address);
        AppDriver app = new AppDriver().launch().useServer(server.getPort());
        System.out.println(app.screen());
        // Without app.do the default empty string splits into one empty step, which the empty case
        // skips, so only the first screen is printed.
        for (String step : System.getProperty("app.do", "").split(";")) {
            String[] w = step.trim().replace("@server", address).split("\\s+", 3);
            switch (w[0]) {
                case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                // The optional N defaults to 0. A non-number there throws NumberFormatException
                // and ends the run.
                case "click": app.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0).await(5000); break;
                case "item": app.item(w[1], Integer.parseInt(w[2])).await(5000); break;
                case "ok": app.dialog(AlertDialog.BUTTON_POSITIVE).await(5000); break;
                case "cancel": app.dialog(AlertDialog.BUTTON_NEGATIVE).await(5000); break;
                case "back": app.back(); break;
                case "wait": app.settle(Long.parseLong(w[1])); break;
                // continue skips the printout, so blank steps, such as one after a trailing ';',
                // print nothing.
                case "": continue;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println("> " + step.trim() + "\n" + app.screen());
        }
        server.stop();
    }
}
