/*
 * Builds a day of activity through the app and then checks the settlement screen and the handover
 * slip. The day is two one-ticket sales plus a refund of the first ticket number printed. The
 * checks cover the settlement screen's three tabs and the slip printed through PrinterService. The
 * first test also feeds printdata a JSON summary directly to check sums in cents. The second
 * checks that the screen rebuilds its pager when recreated. Both tests start their own
 * TicketServer and stop it in finally.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import printerservice.PrinterService;
import stubserver.TicketServer;

/** Daily settlement: the day's sales and refunds in three tabs, and the printed handover slip. */
@RunWith(RobolectricTestRunner.class)
public class TotalSaleActivityTest {

    @Test
    public void settlementShowsTheDaysSalesRefundsAndPayWaySumsAndPrintsTheSlip() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = PrintTicketActivityTest.logInWithBuiltInPrinter(server);
            app.click("btn_ticketop");
            for (int i = 0; i < 2; i++) {
                // One tvAdd per pass, so each sale is one ticket; the settle lets its print reach
                // PrinterService.text.
                app.click("tvAdd").click("btn_done").click("btn_Return").await(5000).settle(3000);
            }
            // The first ticket number printed is the one refunded below.
            Matcher card = Pattern.compile("票号: *(\\d+)").matcher(PrinterService.text);
            assertTrue(PrinterService.text.toString(), card.find());
            app.click("btn_back").click("btn_ticketreturn").type("etBarCode", card.group(1)).click("btn_query").await(5000);
            app.click("btn_Return").await(5000).settle(3000);
            app.click("btn_back").click("btn_tickettotal").await(5000);

            ViewPager pager = app.view("viewpager");
            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            String totals = ((TextView) pages.getItem(0).getView().findViewById(R.id.et_remark4)).getText().toString();
            // Two sales of 100 and one refund of 100 give 200.00 - 100.00 = 100.00.
            assertTrue(totals, totals.matches("总售票数量: +2\n总退票数量: +1\n总售票金额: +200.00\n总退票金额: +100.00\n合 计 金 额: +100.00\n"));
            ListView payWays = pages.getItem(2).getView().findViewById(R.id.lv_info);
            // Both sales were paid the same way, so the pay-way tab on page 2 has a single row.
            assertEquals(1, payWays.getCount());

            // Cleared so that the slip is the only text checked.
            PrinterService.text.setLength(0);
            app.click("btn_Return");
            String slip = PrinterService.text.toString();
            assertTrue(slip, slip.contains("青山景区") && slip.contains("前台收银员交班凭证"));
            // 100.0 followed by .* also accepts 100.00 in the total, and the adult-ticket line
            // shows 100.00.
            assertTrue(slip, slip.matches("(?s).*现金 +100.00.*合计： +100.0.*成人票 +100.00.*"));

            // pay ways with cents add up to the cent
            PrinterService.text.setLength(0);
            ((TotalSaleActivity) app.top()).printdata("{\"allsalenum\":\"2\",\"allbacknum\":\"0\",\"allsalemoney\":\"0.30\",\"allbackmoney\":\"0.00\","
                    + "\"allmoney\":\"0.30\",\"ticketsalecountLst\":[],\"payinfocountLst\":[{\"payname\":\"现金\",\"totalmoney\":\"0.10\"},"
                    + "{\"payname\":\"微信\",\"totalmoney\":\"0.20\"}]}");
            slip = PrinterService.text.toString();
            assertTrue(slip, slip.matches("(?s).*合计： +0\\.30\\s.*应交金额: *0\\.30\\s.*"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void settlementScreenComesBackWithItsTabsWhenTheSystemRecreatesIt() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            new AppDriver().launch().useServer(server.getPort()).logIn();
            ActivityController<TotalSaleActivity> screen = Robolectric.buildActivity(TotalSaleActivity.class).setup();
            // recreate destroys the activity and builds a new one from its saved state, as a
            // configuration change would; the new instance must still have three pages.
            screen.recreate();
            ViewPager pager = screen.get().findViewById(R.id.viewpager);
            assertEquals(3, pager.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }
}
