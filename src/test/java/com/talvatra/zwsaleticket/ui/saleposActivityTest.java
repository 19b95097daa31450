package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class saleposActivityTest {
    private TicketServer server;
    private saleposActivity screen;

    @Before
    public void openAfterLogin() throws Exception {
        server = TicketServer.start(0);
        AppDriver app = new AppDriver().launch().useServer(server.getPort());
        app.logIn();
        screen = Robolectric.buildActivity(saleposActivity.class).setup().get();
        app.settle(1500);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void scanned(String code) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), camera.getComponent().getClassName());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", code));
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
        View row = list.getAdapter().getView(2, null, list.getWrappedList());
        assertEquals("实名年卡", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.tv_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(IDChangeActivity.class.getName(), next.getComponent().getClassName());
    }
}
