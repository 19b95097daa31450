/*
 * Hosts SaleFragment2 on its own in a plain FragmentActivity after logging in against a
 * TicketServer. The tests check the grouped catalogue, the quantity buttons, results returned from
 * other screens and the keeping of an unfinished order. The catalogue is loaded after the fragment
 * is committed, hence the settle before its lists are read. The fragment hands the cart to
 * PayAmountActivity through the started intent's extras.
 */
package com.talvatra.zwsaleticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.PayAmountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
            // commitNow runs the fragment's lifecycle at once, so its views can be found on host
            // right away.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SaleFragment2()).commitNow();
            app.settle(1500);

            ListView groups = host.findViewById(R.id.left_listview);
            ListView tickets = host.findViewById(R.id.pinnedListView);
            // Two groups on the left and 8 rows in the pinned list, as the server's catalogue
            // gives them.
            assertEquals(2, groups.getAdapter().getCount());
            assertEquals(8, tickets.getAdapter().getCount());
            View adult = tickets.getAdapter().getView(1, null, tickets);
            assertEquals("成人票", ((TextView) adult.findViewById(R.id.textItem)).getText().toString());
            // Two clicks give the adult ticket a quantity of 2.
            adult.findViewById(R.id.iv_addqty).performClick();
            adult.findViewById(R.id.iv_addqty).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            host.findViewById(R.id.btn_done).performClick();
            // btn_done starts PayAmountActivity for a result, so the intent is taken from the
            // started-for-result record.
            Intent pay = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(PayAmountActivity.class.getName(), pay.getComponent().getClassName());
            ArrayList<TicketInfo> cart = pay.getParcelableArrayListExtra("mbilllist");
            // Two of the same ticket make one cart entry, not two.
            assertEquals(1, cart.size());
            // 200.0 for two adult tickets, so each costs 100.0.
            assertEquals(200.0, pay.getDoubleExtra("pay_amount", 0), 0.001);
            // Builds the payment screen from the same intent to check that it reads the cart: 2
            // tickets in total.
            PayAmountActivity payment = Robolectric.buildActivity(PayAmountActivity.class, pay).setup().get();
            app.settle(500);
            assertEquals("2", ((TextView) payment.findViewById(R.id.tv_ticketqty)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReusedRowCountsItsOwnItemAndAScanFillsTheSearchField() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            app.logIn();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SaleFragment2 sale = new SaleFragment2();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sale).commitNow();
            app.settle(1500);

            ListView tickets = host.findViewById(R.id.pinnedListView);
            // A null convertView makes getView inflate a new row.
            View row = tickets.getAdapter().getView(1, null, tickets);
            row.findViewById(R.id.iv_addqty).performClick();
            row.findViewById(R.id.iv_addqty).performClick();
            // Reuses the same row View for position 2, as a ListView does when it recycles rows.
            // The row now shows the child ticket, and its plus button must count the child, not
            // the adult it was bound to before.
            tickets.getAdapter().getView(2, row, tickets);
            assertEquals("儿童票", ((TextView) row.findViewById(R.id.textItem)).getText().toString());
            row.findViewById(R.id.iv_addqty).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // 1, not 3: the reused row counts from the child's own quantity.
            assertEquals("1", ((TextView) row.findViewById(R.id.et_qty)).getText().toString());

            TicketInfo adult = new TicketInfo();
            adult.setTicketno("T001");
            adult.setQty(5);
            adult.setInputremark("");
            // The result for request 7001 carries T001 with a quantity of 5.
            sale.onActivityResult(7001, Activity.RESULT_OK, new Intent().putExtra("ticketInfo", adult).putExtra("selectids", ""));
            shadowOf(Looper.getMainLooper()).idle();
            // The child's row is untouched by the adult's result.
            assertEquals("1", ((TextView) row.findViewById(R.id.et_qty)).getText().toString());
            View adultRow = tickets.getAdapter().getView(1, null, tickets);
            // 5, not 2 + 5: the returned quantity replaces the adult's count.
            assertEquals("5", ((TextView) adultRow.findViewById(R.id.et_qty)).getText().toString());

            // A result for request 1001 puts its "result" text into the search field et_text.
            sale.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("result", "6900002"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("6900002", ((TextView) host.findViewById(R.id.et_text)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnfinishedOrderPickedWhileItsQueryFailsIsKept() throws Exception {
        TicketServer server = TicketServer.start(0);
        try {
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            app.logIn();
            TicketSaleInfoDao records = BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao();
            // An unfinished sale (DataType 1, Opstatus 2, below 4) is stored before the fragment
            // opens, so the fragment offers it in a list dialog.
            TicketSaleInfo unfinished = new TicketSaleInfo();
            unfinished.setDataType(1);
            unfinished.setOpstatus(2);
            unfinished.setOperateid("OP1");
            unfinished.setRemark2("");
            records.insert(unfinished);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the query for the picked order fails.
            shadowOf(cm).setActiveNetworkInfo(null);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SaleFragment2()).commitNow();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            app.settle(500);
            // The record survives the failed query: the count stays at 1.
            assertEquals(1, records.count());
        } finally {
            server.stop();
        }
    }
}
