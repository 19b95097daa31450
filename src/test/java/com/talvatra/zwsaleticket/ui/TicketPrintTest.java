/*
 * Sells two adult tickets and checks where and what they print: first on a paired Bluetooth
 * printer, then through the built-in printer service. setUp starts a TicketServer and logs in
 * before each test, and tearDown stops it. sell works on the sale screen and returns the last
 * toast; settings enters the password-protected settings from home. The Bluetooth test reuses
 * CarPrintActivityTest's PRINTER address and its Printed capture. Between its two sales it changes
 * one setting, to show that the settings decide which lines are printed.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.talvatra.zwsaleticket.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import printerservice.PrinterService;
import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class TicketPrintTest {
    private TicketServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = TicketServer.start(0);
        app = new AppDriver().launch().useServer(server.getPort());
        app.logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** On the sale screen: two adult tickets, one per person, paid in cash; the sale screen then prints them. */
    private String sell() throws Exception {
        // The first settle gives the sale screen time to load; two tvAdd presses make a count of
        // two.
        app.settle(1000).click("tvAdd").click("tvAdd").click("btn_done");
        app.<CheckBox>view("tv_printtype").setChecked(true);
        // await covers the payment request and settle the printing after it, so the returned toast
        // reports how the print went.
        return app.click("btn_Return").await(5000).settle(1000).toast();
    }

    /** From the home screen to the settings behind the admin password. */
    private AppDriver settings() throws Exception {
        return app.click("btn_syssetup").type("et_password", "123").click("btn_log");
    }

    @Test
    public void aPairedPrinterIsRememberedAndGetsEachSoldTicketWithTheFieldsTheSettingsKeep() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Only a bonded device exists and no printer address has been saved yet, so the first sale
        // reports that the printer is not connected and prints nothing.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(CarPrintActivityTest.PRINTER)));
        app.click("btn_ticketop");
        sell();
        assertTrue(ShadowToast.showedToast("打印机未连接"));
        assertFalse(ShadowToast.showedToast("打印完成"));

        CarPrintActivityTest.Printed printed = new CarPrintActivityTest.Printed();
        // Choosing the bonded device from lv_devices saves its address and prints the pending
        // tickets, as the next two checks show.
        app.click("btn_submit2").item("lv_devices", 0).settle(1000);
        assertEquals(CarPrintActivityTest.PRINTER, BaseApplication.getInstance().getSpUtil().get("sp_bt_address"));
        assertEquals("打印完成", app.toast());
        String text = printed.text();
        // Two find() calls require at least two ticket numbers in the output.
        Matcher cardno = Pattern.compile("票号: +(\\d+)\r").matcher(text);
        assertTrue(text, cardno.find() && cardno.find());
        // With limit -1, split keeps trailing empty strings, so parts minus one counts every
        // match, including one at the very end: two matches give three parts.
        assertEquals(2, text.split("门票: +成人票\r单价: +100.00\r", -1).length - 1);
        assertTrue(text.contains("\u001Dv0"));

        app.click("btn_back");
        settings().click("btn_setting3");
        // With tb_price off, the second sale still prints the ticket name but no unit-price line.
        app.<ToggleButton>view("tb_price").setChecked(false);
        app.click("btn_submit").back().back().click("btn_ticketop");
        // Clearing the captured bytes leaves only the second sale's output.
        printed.bytes.reset();
        sell();
        text = printed.text();
        assertTrue(text, text.contains("成人票") && !text.contains("单价"));
    }

    @Test
    public void withTheBuiltInPrinterSwitchedOnTheTicketsGoToThePrinterService() throws Exception {
        // Any bindService call for this component now gets the binder of a PrinterService that
        // Robolectric has set up.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("printerservice", PrinterService.class.getName()),
                Robolectric.setupService(PrinterService.class).onBind(null));
        // Both buffers are static, so they are cleared to hold only this sale.
        PrinterService.text.setLength(0);
        PrinterService.bitmaps.clear();
        settings().<ToggleButton>view("tb_print").setChecked(true);
        app.click("btn_submit").back().click("btn_ticketop");

        assertEquals("打印完成", sell());
        String text = PrinterService.text.toString();
        assertEquals(2, text.split("门票: +成人票\r单价: +100.00\r", -1).length - 1);
        // One bitmap per ticket is printed alongside the text.
        assertEquals(2, PrinterService.bitmaps.size());
        assertTrue(text.contains("票号:"));
    }
}
