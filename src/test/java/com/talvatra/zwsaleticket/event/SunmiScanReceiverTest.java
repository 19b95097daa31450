/*
 * Sends scanner broadcasts while CheckActivity is on top and checks that each code lands in
 * etBarCode and is checked against the TicketServer as if it had been typed. For NC0002 the
 * server's message must appear in tv_info and in a saved ticket_scaninfo row. The com.rfid.SCAN
 * form of the broadcast carries its code as bytes.
 */
package com.talvatra.zwsaleticket.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.CheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class SunmiScanReceiverTest {

    @Test
    public void aScannerBroadcastReachesTheGateCheckAsIfTyped() throws Exception {
        TicketServer server = TicketServer.start(0);
        // The finally block stops the server even when an assertion fails.
        try {
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            app.logIn();
            app.click("btn_ticketcheckin");
            assertEquals(CheckActivity.class, app.top().getClass());

            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "NC0002"));
            // Gives the check request time to finish before its result is read.
            app.settle(2000);
            assertEquals("NC0002", app.<TextView>view("etBarCode").getText().toString());
            assertEquals("没有该票信息", app.<TextView>view("tv_info").getText().toString());
            // unique() throws if more than one row has this card number, so a single broadcast
            // must save exactly one row.
            ticket_scaninfo row = BaseApplication.getInstance().getDaoSession().getTicket_scaninfoDao().queryBuilder()
                    .where(ticket_scaninfoDao.Properties.Cardno.eq("NC0002")).unique();
            assertEquals("没有该票信息", row.getResult());

            // the scan head's own broadcast carries the code as bytes
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.rfid.SCAN").putExtra("data", "NC0003".getBytes()));
            app.settle(2000);
            // The bytes of "NC0003" must be shown as the same text.
            assertEquals("NC0003", app.<TextView>view("etBarCode").getText().toString());
        } finally {
            server.stop();
        }
    }
}
