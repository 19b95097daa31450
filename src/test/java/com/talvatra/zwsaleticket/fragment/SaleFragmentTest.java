package com.talvatra.zwsaleticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.IDChangeActivity;
import com.talvatra.zwsaleticket.ui.PayAmountActivity;
import com.talvatra.zwsaleticket.ui.Ticket2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import printerservice.IPrinterService;
import printerservice.PrinterService;
import stubserver.TicketServer;

/** Selling from the sale tab of 售取票, from the app's start, against the stand-in ticket server. */
@RunWith(RobolectricTestRunner.class)
public class SaleFragmentTest {
    private TicketServer server;
    private AppDriver app;

    @Before
    public void openSaleScreen() throws Exception {
        server = TicketServer.start(0);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(IPrinterService.PACKAGE, PrinterService.class.getName()), new PrinterService().onBind(null));
        PrinterService.text.setLength(0);
        app = new AppDriver().launch().useServer(server.getPort());
        app.logIn();
        Constants.IS_SUMV2 = true;
        app.click("btn_ticketop").settle(1500);
        assertEquals(Ticket2Activity.class, app.top().getClass());
    }

    @After
    public void stopServer() {
        Constants.IS_SUMV2 = false;
        server.stop();
    }

    /** The row of the catalogue that shows the ticket named name. */
    private View row(String name) {
        View label = find(app.top().getWindow().getDecorView(), name);
        return (View) label.getParent().getParent();
    }

    private static View find(View v, String text) {
        if (v.getId() == R.id.tvName && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void add(String name) throws Exception {
        row(name).findViewById(R.id.tvAdd).performClick();
        app.settle(300);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private void payCash() throws Exception {
        app.click("btn_done").settle(1000);
        assertEquals(PayAmountActivity.class, app.top().getClass());
    }

    @Test
    public void twoTicketTypesInTheCartGiveTheCountAndTotal() throws Exception {
        add("成人票");
        add("儿童票");
        add("成人票");
        assertEquals("3", text("tvCount"));
        assertTrue(text("tvCost"), text("tvCost").contains("250.00"));
        app.click("imgCart");
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) app.view("selectRecyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void aRealNameTicketTakesOneIdPerVisitorAndRefusesARepeatedId() throws Exception {
        row("实名年卡").findViewById(R.id.tv_input).performClick();
        app.settle(1000);
        assertEquals(IDChangeActivity.class, app.top().getClass());
        app.type("et_remark1", "张三").type("et_remark5", "110101199001011234").click("btn_add");
        app.type("et_remark1", "李四").type("et_remark5", "110101199001011234").click("btn_add");
        assertEquals("该证件已经录入,请更换证件", text("tv_tips"));
        app.type("et_remark5", "110101199202022345").click("btn_add");
        app.click("btn_Return").settle(500);
        assertEquals(Ticket2Activity.class, app.top().getClass());
        assertEquals("2", text("tvCount"));
        assertTrue(text("tvCost").contains("400.00"));
    }

    @Test
    public void payingCashPaysTheOrderOnTheServerAndPrintsItsTickets() throws Exception {
        add("成人票");
        add("儿童票");
        payCash();
        app.click("btn_Return").settle(5000);
        assertEquals(Ticket2Activity.class, app.top().getClass());
        assertTrue(ShadowToast.showedToast("打印完成"));
        assertTrue(PrinterService.text.toString(), PrinterService.text.toString().contains("成人票"));
        assertTrue(PrinterService.text.toString().contains("儿童票"));
        assertTrue(PrinterService.text.toString().contains("票号:"));
        assertEquals(0, BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao().count());
    }

    @Test
    public void payingWithAnEmptyCartIsRefused() throws Exception {
        app.click("btn_done");
        assertTrue(ShadowToast.showedToast("没有选择门票不能付款！"));
        assertEquals(Ticket2Activity.class, app.top().getClass());
    }

    @Test
    public void anOrderLeftUnpaidIsOfferedOnTheNextOpenAndCompletes() throws Exception {
        add("成人票");
        payCash();
        ConnectivityManager cm = (ConnectivityManager) app.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        app.view("btn_Return").performClick();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.settle(4000);
        assertTrue(ShadowToast.showedToast("网络不通，无法访问云服务器！3"));
        shadowOf(cm).setActiveNetworkInfo(network);
        app.click("btn_back").click("btn_back");
        assertEquals(1, BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao().count());

        app.click("btn_ticketop").settle(1500);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, offer.getListView().getCount());
        offer.getListView().performItemClick(null, 0, 0);
        app.settle(3000);
        assertTrue(ShadowToast.showedToast("打印完成"));
        assertTrue(PrinterService.text.toString().contains("成人票"));
        assertEquals(0, BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao().count());
    }

    @Test
    public void aPaidOrderLeftUnprintedIsKeptAlsoWhenItsResumedQueryFails() throws Exception {
        Constants.IS_SUMV2 = false;
        add("成人票");
        payCash();
        app.click("btn_Return").settle(3000);
        assertTrue(ShadowToast.showedToast("打印机未连接"));
        assertEquals(1, BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao().count());

        app.click("btn_back");
        server.stop();
        app.click("btn_ticketop").settle(1500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        app.settle(3000);
        assertEquals(1, BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao().count());
    }
}
