package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import printerservice.PrinterService;
import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class IDChangeActivityTest {

    /** Home → 售票 → the catalogue's ticket with activities and sessions, two for the second session, paid and printed. */
    @Test
    public void aTicketWithSessionsTakesACountForTheChosenSessionAndPrintsIt() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = PrintTicketActivityTest.logInWithBuiltInPrinter(server);
            app.click("btn_ticketop").settle(1500);
            app.click("tv_name", 1).click("tv_input").settle(500);
            assertEquals(IDChangeActivity.class, app.top().getClass());
            app.click("tvAdd").click("tvAdd").click("btn_Return");
            assertEquals("请选择时段场次信息", app.toast());

            ViewGroup sessions = app.view("ll_ss2");
            RadioGroup choices = (RadioGroup) sessions.getChildAt(1);
            assertEquals(2, choices.getChildCount());
            choices.getChildAt(1).performClick();
            app.click("btn_Return").settle(500);
            assertEquals(Ticket2Activity.class, app.top().getClass());
            assertEquals("2", app.<TextView>view("tvCount").getText().toString());

            app.click("btn_done").settle(1000).click("btn_Return").settle(5000);
            String text = PrinterService.text.toString();
            assertTrue(text, text.matches("(?s).*门票: +夜游票\r.*人数: +2\r.*活动: +灯会\r场次: +20:00-21:30\r.*"));
        } finally {
            server.stop();
        }
    }
}
