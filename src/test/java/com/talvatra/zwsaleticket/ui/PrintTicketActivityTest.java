/*
 * Runs reprinting end to end. The test logs in with the built-in printer, creates an order through
 * the barcode query, opens the reprint screen and lists that order, then prints only a ticked
 * ticket. logInWithBuiltInPrinter is shared with other test classes in this package. It binds a
 * PrinterService for the printerservice component and clears PrinterService.text, the static
 * buffer the tests read printed text from.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printerservice.PrinterService;
import stubserver.TicketServer;

/** Reprint: today's orders of this device, one order's tickets with checkboxes, and only the ticked ones printed. */
@RunWith(RobolectricTestRunner.class)
public class PrintTicketActivityTest {

    @Test
    public void todaysOrderListsItsTicketsAndOnlyTheTickedOnesPrint() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = logInWithBuiltInPrinter(server);
            // Querying code 886622 and returning from the sale screen creates the order that the
            // reprint list later shows under that code; each await waits for a server round trip.
            app.click("btn_ticketop").type("etBarCode", "886622").click("btn_query").await(5000).click("btn_Return").await(5000);
            app.click("btn_back").click("btn_ticketprint");
            assertEquals(PrintTicketActivity.class, app.top().getClass());

            app.click("btn_query").await(5000);
            assertEquals("查询成功:1", text(app, R.id.et_remark1));
            app.item("lv_info", 0).await(5000);
            assertEquals(PrintTicketCardnoActivity.class, app.top().getClass());
            assertEquals("886622", text(app, R.id.tv_remark));
            ListView tickets = app.view("lv_info");
            assertEquals(2, tickets.getCount());

            // Clearing the buffer drops whatever was printed before, so only the reprint is
            // checked.
            PrinterService.text.setLength(0);
            app.click("btn_clearall").click("btn_Return");
            assertEquals("未选中打印内容", app.toast());
            ((CheckBox) tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.ck_print)).setChecked(true);
            app.click("btn_Return");
            String printed = PrinterService.text.toString();
            assertTrue(printed, printed.contains("儿童票"));
            assertFalse(printed, printed.contains("成人票"));
        } finally {
            server.stop();
        }
    }

    /** Logs operator 001 in against the server, with the built-in printer on and its stand-in service bound. */
    public static AppDriver logInWithBuiltInPrinter(TicketServer server) throws Exception {
        // Robolectric hands this binder to any bindService call for that component, so the app's
        // printer connection reaches the in-process PrinterService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("printerservice", "printerservice.PrinterService"), new PrinterService().onBind(null));
        // The buffer is static and would otherwise still hold text from earlier runs in the same
        // process.
        PrinterService.text.setLength(0);
        AppDriver app = new AppDriver().launch().useServer(server.getPort());
        Constants.IS_SUMV2 = true;
        app.logIn();
        assertEquals(MainActivity.class, app.top().getClass());
        return app;
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }
}
