/*
 * Drives the ticket-count screen IDChangeActivity in two ways: through the whole app against a
 * TicketServer, and directly through Robolectric with a hand-built TicketInfo. The direct tests
 * share three helpers. open starts the screen with the ticket and the earlier entries as the
 * selectids extra. choose clicks a radio button inside a selector layout. returned presses
 * btn_Return and parses the result's selectids JSON back into IDNoInfo entries. In these tests
 * each tvAdd press adds one entry, so the entry counts match the number of presses.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.IDNoInfo;
import com.talvatra.zwsaleticket.bean.TicketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import printerservice.PrinterService;
import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class IDChangeActivityTest {

    /** Home → 售票 → the catalogue's ticket with activities and sessions, two for the second session, paid and printed. */
    @Test
    public void aTicketWithSessionsTakesACountForTheChosenSessionAndPrintsIt() throws Exception {
        // Port 0 lets the server take any free port, and the finally block stops it even when an
        // assertion fails.
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = PrintTicketActivityTest.logInWithBuiltInPrinter(server);
            app.click("btn_ticketop").settle(1500);
            // Clicking the second catalogue row's tv_name and then tv_input opens the count screen
            // for that ticket.
            app.click("tv_name", 1).click("tv_input").settle(500);
            assertEquals(IDChangeActivity.class, app.top().getClass());
            // Returning with a count but no session chosen is refused with a toast and the screen
            // stays open, which the view lookups below depend on.
            app.click("tvAdd").click("tvAdd").click("btn_Return");
            assertEquals("请选择时段场次信息", app.toast());

            ViewGroup sessions = app.view("ll_ss2");
            // Child 1 of the selector layout is its RadioGroup; its two buttons are the activity's
            // sessions, and index 1 picks the second.
            RadioGroup choices = (RadioGroup) sessions.getChildAt(1);
            assertEquals(2, choices.getChildCount());
            choices.getChildAt(1).performClick();
            app.click("btn_Return").settle(500);
            assertEquals(Ticket2Activity.class, app.top().getClass());
            assertEquals("2", app.<TextView>view("tvCount").getText().toString());

            // btn_done goes on to payment and btn_Return pays; the five-second settle gives the
            // print time to reach PrinterService before its text is read.
            app.click("btn_done").settle(1000).click("btn_Return").settle(5000);
            String text = PrinterService.text.toString();
            // (?s) lets .* run across the \r line ends, so the pattern checks that the ticket,
            // count, activity and session lines appear in this order.
            assertTrue(text, text.matches("(?s).*门票: +夜游票\r.*人数: +2\r.*活动: +灯会\r场次: +20:00-21:30\r.*"));
        } finally {
            server.stop();
        }
    }

    /**
     * The selectors leave out an activity without sessions and a sold-out session: a later choice still records that
     * activity and session, and reopening with the entries chooses them again.
     */
    @Test
    public void aChosenActivityAndSessionBehindHiddenOnesAreRecordedAndChosenAgain() {
        TicketInfo ticket = new TicketInfo();
        ticket.setIdentity(0);
        // A0 has no sessions and S21 has zero stock, so the selectors hide both. Shown index 1 in
        // ll_ss is therefore A2, not A1, and shown index 1 in ll_ss2 is S23, not S22: each is one
        // position past its place in the raw lists.
        ticket.setClist("[{tActivityid:'A0',tActivityName:'闭园',slist:[]},"
                + "{tActivityid:'A1',tActivityName:'灯会',slist:[{Sessionid:'S11',SessionName:'18:00',stock:9,TicketSaleEndTime:'2099-12-31 23:59:59'}]},"
                + "{tActivityid:'A2',tActivityName:'演出',slist:[{Sessionid:'S21',SessionName:'19:00',stock:0,TicketSaleEndTime:'2099-12-31 23:59:59'},"
                + "{Sessionid:'S22',SessionName:'20:00',stock:9,TicketSaleEndTime:'2099-12-31 23:59:59'},"
                + "{Sessionid:'S23',SessionName:'21:00',stock:9,TicketSaleEndTime:'2099-12-31 23:59:59'}]}]");
        // An empty selectids means the screen starts with no earlier entries.
        Activity screen = open(ticket, "");
        choose(screen, R.id.ll_ss, 1);
        choose(screen, R.id.ll_ss2, 1);
        screen.findViewById(R.id.tvAdd).performClick();
        screen.findViewById(R.id.tvAdd).performClick();
        List<IDNoInfo> entries = returned(screen);
        assertEquals(2, entries.size());
        // Each entry records the names of its activity and session as well as their ids.
        assertEquals("演出 21:00", entries.get(1).gettActivityName() + " " + entries.get(1).getSessionName());

        // Reopening with the returned JSON restores the count. Returning at once then yields the
        // ids A2 and S23, so the offset from the hidden items is undone when the entries are read
        // back in.
        screen = open(ticket, JSON.toJSONString(entries));
        assertEquals("2", ((TextView) screen.findViewById(R.id.count)).getText().toString());
        entries = returned(screen);
        assertEquals("A2 S23", entries.get(0).gettActivityid() + " " + entries.get(0).getSessionid());
    }

    /** A ticket sold by count without activities returns the count. */
    @Test
    public void aCountWithoutActivitiesIsReturned() {
        // Without a clist the ticket has no activities, so a count alone is enough to return.
        TicketInfo ticket = new TicketInfo();
        ticket.setIdentity(0);
        Activity screen = open(ticket, "");
        screen.findViewById(R.id.tvAdd).performClick();
        assertEquals(1, returned(screen).size());
    }

    /**
     * setup() runs create, start and resume, so the views exist before the test touches them.
     */
    private static Activity open(TicketInfo ticket, String selectids) {
        return Robolectric.buildActivity(IDChangeActivity.class,
                new Intent().putExtra("ticketInfo", ticket).putExtra("selectids", selectids)).setup().get();
    }

    /**
     * shown counts only the buttons the selector displays, not positions in the ticket's raw
     * lists.
     */
    private static void choose(Activity screen, int selector, int shown) {
        ((RadioGroup) ((ViewGroup) screen.findViewById(selector)).getChildAt(1)).getChildAt(shown).performClick();
    }

    /**
     * Fails unless the screen set RESULT_OK; the result's selectids extra carries the entries as a
     * JSON array.
     */
    private static List<IDNoInfo> returned(Activity screen) {
        screen.findViewById(R.id.btn_Return).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return JSON.parseArray(shadowOf(screen).getResultIntent().getStringExtra("selectids"), IDNoInfo.class);
    }
}
