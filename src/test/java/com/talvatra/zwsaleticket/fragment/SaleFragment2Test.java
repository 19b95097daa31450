package com.talvatra.zwsaleticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.ui.PayAmountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class SaleFragment2Test {

    @Test
    public void theGroupedCatalogueFillsTheCartThatGoesToPayment() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            app.logIn();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SaleFragment2()).commitNow();
            app.settle(1500);

            ListView groups = host.findViewById(R.id.left_listview);
            ListView tickets = host.findViewById(R.id.pinnedListView);
            assertEquals(2, groups.getAdapter().getCount());
            assertEquals(8, tickets.getAdapter().getCount());
            View adult = tickets.getAdapter().getView(1, null, tickets);
            assertEquals("成人票", ((TextView) adult.findViewById(R.id.textItem)).getText().toString());
            adult.findViewById(R.id.iv_addqty).performClick();
            adult.findViewById(R.id.iv_addqty).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            host.findViewById(R.id.btn_done).performClick();
            Intent pay = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(PayAmountActivity.class.getName(), pay.getComponent().getClassName());
            ArrayList<TicketInfo> cart = pay.getParcelableArrayListExtra("mbilllist");
            assertEquals(1, cart.size());
            assertEquals(200.0, pay.getDoubleExtra("pay_amount", 0), 0.001);
            PayAmountActivity payment = Robolectric.buildActivity(PayAmountActivity.class, pay).setup().get();
            app.settle(500);
            assertEquals("2", ((TextView) payment.findViewById(R.id.tv_ticketqty)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
