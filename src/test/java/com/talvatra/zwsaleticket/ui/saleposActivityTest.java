/*
 * Exercises saleposActivity against a TicketServer started for each test, after AppDriver has
 * launched the app, pointed it at that server and logged in. Barcode scans are fed back as camera
 * results through scanned. pay carries a cart through PayAmountActivity and hands its result back
 * to the sale screen. The last two tests use it to check printing and the keeping of unprinted
 * orders.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class saleposActivityTest {
    private TicketServer server;
    private saleposActivity screen;
    private AppDriver app;

    @Before
    public void openAfterLogin() throws Exception {
        // Started with 0 and then asked for its port, so the app is pointed at whatever port the
        // server reports.
        server = TicketServer.start(0);
        app = new AppDriver().launch().useServer(server.getPort());
        app.logIn();
        screen = Robolectric.buildActivity(saleposActivity.class).setup().get();
        // The list test reads row 2 at once, so the screen's startup loading must be done within
        // this wait.
        app.settle(1500);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void scanned(String code) throws Exception {
        // Robolectric queues started activities without running them; this takes the scanner that
        // the last onSubmit started, so each scan needs its own onSubmit.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), camera.getComponent().getClassName());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // Runs the work the result posted to the main thread, so the cart views are current before
        // any assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedBarcodeAddsItsTicketToTheCart() throws Exception {
        screen.onSubmit(null);
        scanned("6900002");
        screen.onSubmit(null);
        scanned("6900002");
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvposCount)).getText().toString());
        assertEquals(true, ((TextView) screen.findViewById(R.id.tvposCost)).getText().toString().contains("100.00"));

        screen.onSubmit(null);
        scanned("0000000");
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvposCount)).getText().toString());
    }

    @Test
    public void aRealNameTicketOpensTheIdScreen() {
        StickyListHeadersListView list = screen.findViewById(R.id.pinnedListView);
        // Builds row 2 straight from the adapter, with the wrapped list as parent and no
        // scrolling; its name must be 实名年卡.
        View row = list.getAdapter().getView(2, null, list.getWrappedList());
        assertEquals("实名年卡", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.tv_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(IDChangeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Sells the scanned tickets, paid in cash on the pay screen, and hands the payment back. */
    private void pay(String... codes) throws Exception {
        for (String code : codes) {
            screen.onSubmit(null);
            scanned(code);
        }
        screen.findViewById(R.id.btn_posdone).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Robolectric does not open the started screen, so the pay screen is built by hand from
        // the same intent.
        PayAmountActivity payment = Robolectric.buildActivity(PayAmountActivity.class, pay).setup().get();
        app.settle(1000);
        payment.findViewById(R.id.btn_Return).performClick();
        // Polls up to 50 times, 100 ms each, until the pay screen finishes.
        for (int i = 0; i < 50 && !payment.isFinishing(); i++) {
            app.settle(100);
        }
        // Delivers the pay screen's result as if the system had returned it, which starts the sale
        // screen's handling of the payment.
        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
    }

    @Test
    public void aPairedBluetoothPrinterPrintsTheSoldTicketsOnceConnected() throws Exception {
        BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", CarPrintActivityTest.PRINTER);
        CarPrintActivityTest.Printed printed = new CarPrintActivityTest.Printed();
        pay("6900002", "6900002", "6900101");
        // No print-done toast yet when pay returns; it must appear only after the further wait.
        assertFalse(ShadowToast.showedToast("打印完成"));
        app.settle(1000);
        String text = printed.text();
        assertTrue(text, text.contains("儿童票") && text.contains("门票+索道") && text.contains("票号:"));
        assertEquals("打印完成", ShadowToast.getTextOfLatestToast());
        // A printed sale leaves no stored sale record.
        assertEquals(0, BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao().count());
    }

    @Test
    public void aPaidOrderLeftUnprintedIsKeptAndOfferedAgainEvenWhenItsQueryFails() throws Exception {
        // This test writes no sp_bt_address, so the paid order stays unprinted and its record must
        // be kept.
        pay("6900002");
        app.settle(500);
        TicketSaleInfoDao records = BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao();
        assertEquals(1, records.count());

        // With the server down, a fresh sale screen must still offer the kept order in a dialog,
        // and choosing its first item must leave the record in place.
        server.stop();
        Robolectric.buildActivity(saleposActivity.class).setup();
        app.settle(500);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        app.settle(1000);
        assertEquals(1, records.count());
    }
}
