/*
 * Before each test a TicketServer is started, the app is logged in through
 * PrintTicketActivityTest.logInWithBuiltInPrinter and btn_ticketop opens the sale screen. The
 * tests then find an order by its code, by an ID number, by a code posted to the tab's handler, or
 * by a card from the ID reader. They check the remark fields, PrinterService.text and the
 * repeat-redemption dialog.
 */
package com.talvatra.zwsaleticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.PrintTicketActivityTest;
import com.zkteco.android.biometric.core.device.TransportType;
import com.zkteco.android.biometric.module.idcard.IDCardReader;
import com.zkteco.android.biometric.module.idcard.IDCardReaderFactory;
import com.zkteco.android.biometric.module.idcard.meta.IDCardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import printerservice.PrinterService;
import stubserver.TicketServer;

/** Pickup of the seeded pre-booked order on the second tab of the sale screen, printed on the built-in printer. */
@RunWith(RobolectricTestRunner.class)
public class PickupFragmentTest {
    private TicketServer server;
    private AppDriver app;

    @Before
    public void openPickup() throws Exception {
        server = TicketServer.start(0);
        app = PrintTicketActivityTest.logInWithBuiltInPrinter(server);
        app.click("btn_ticketop");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void codeFindsRedeemsAndPrintsTheOrderAndTheIdNumberRedeemsItAgainOnlyAfterAsking() throws Exception {
        // Looks the order up by its code; et_remark4 then shows the order number.
        app.type("etBarCode", "886622").click("btn_query").await(5000);
        assertTrue(text(R.id.et_remark4).contains("订单号:W0001"));
        // btn_Return redeems the order and prints it; the print goes into the static
        // PrinterService.text buffer.
        app.click("btn_Return").await(5000);
        String printed = PrinterService.text.toString();
        assertTrue(printed, printed.contains("成人票") && printed.contains("儿童票"));
        assertEquals("打印完成", app.toast());

        // The ID number finds the same order; the contact line in et_remark4 shows this.
        app.type("etBarCode", "110101199001011234").click("btn_query").await(5000);
        assertTrue(text(R.id.et_remark4).contains("联 系 人:王五"));
        app.click("btn_Return").await(5000);
        // A second redemption asks first whether to print again.
        assertEquals("此次核销是重复核销，请问需要打印吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Nothing is printed while the dialog is open.
        assertEquals(printed, PrinterService.text.toString());
        app.dialog(AlertDialog.BUTTON_POSITIVE);
        // printed + printed holds only if the buffer was empty before the first print and the
        // reprint matches it exactly.
        assertEquals(printed + printed, PrinterService.text.toString());
    }

    @Test
    public void aScannedUnknownCodeShowsTheServersReason() throws Exception {
        // the scan head and RFID post what=11 to the tab's commHandler
        ViewPager pager = app.top().findViewById(R.id.viewpager);
        PickupFragment pickup = (PickupFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // The trailing CR LF is stripped, so the field shows "999".
        pickup.getCommHandler().obtainMessage(11, "999\r\n").sendToTarget();
        app.await(5000);
        assertEquals("999", text(R.id.etBarCode));
        // The order is not found, so et_remark1 shows the server's error text.
        assertEquals("操作失败错误代码：没有找到预订单", text(R.id.et_remark1));
    }

    @Test
    public void theIdReaderReadsOnThePickupTabAfterTheSaleTabWasShown() throws Exception {
        Map<String, Object> port = new HashMap<>();
        port.put("param.key.serialname", "/dev/ttyS1");
        // Installs a serial-port ID reader on the application before the tabs are switched.
        BaseApplication.getInstance().reader = IDCardReaderFactory.createIDCardReader(app.top(), TransportType.SERIALPORT, port);
        ViewPager pager = app.top().findViewById(R.id.viewpager);
        try {
            // Pickup, then sale, then pickup again: the reader must still read on the pickup tab
            // after the sale tab has been shown in between.
            pager.setCurrentItem(1);
            app.settle(300);
            pager.setCurrentItem(0);
            app.settle(300);
            pager.setCurrentItem(1);
            IDCardReader.placeCard(new IDCardInfo("王五", "110101199001011234"));
            app.await(5000);
            assertTrue(text(R.id.et_remark4), text(R.id.et_remark4).contains("联 系 人:王五"));
        } finally {
            // Removes the card and returns to the sale tab, so no later read sees it.
            IDCardReader.placeCard(null);
            pager.setCurrentItem(0);
        }
    }

    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }
}
