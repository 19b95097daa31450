/*
 * Drives the car-slip screens under Robolectric. The tests cover registering a car with a plate
 * and a passenger count, printing the slip to a shadowed Bluetooth printer, reprinting it from the
 * day's list, the plate keyboard, the screen's clock thread and the car settings. setUp seeds a
 * scenic-area name, a device id and serial number 7 in shared preferences, and several tests read
 * the serial back to see whether a registration advanced it. Printed watches the static
 * BluetoothUtil._socket and copies what the app writes to it, so it must be created before the app
 * connects to the printer.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class CarPrintActivityTest {
    /**
     * This address is registered as the only bonded device, so the device list offers it at
     * position 0.
     */
    static final String PRINTER = "00:11:22:33:44:55";
    private SharedPreferencesUtil sp;

    /** What the Bluetooth printer is sent, read as the GBK text it is written in, from the socket the app opens next. */
    static class Printed extends Thread {
        /**
         * The reader thread writes here and text() reads from the test thread;
         * ByteArrayOutputStream's methods are synchronized.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Printed() {
            // The thread is a daemon so that a reader still blocked on the sink cannot keep the
            // JVM alive after the tests.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                // The thread polls until the app opens a socket, so it catches the bytes sent over
                // that next socket.
                while (BluetoothUtil._socket == null) {
                    Thread.sleep(5);
                }
                InputStream sink = shadowOf(BluetoothUtil._socket).getOutputStreamSink();
                byte[] buffer = new byte[4096];
                // The loop copies each chunk and stops once read returns -1 or 0.
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // the test is over
            }
        }

        String text() throws InterruptedException {
            int size;
            // text() returns only once the byte count stays the same across a 100 ms pause, for
            // example 40 and then 40 again. When nothing was printed it returns the empty string,
            // which the first check after connecting relies on.
            do {
                size = bytes.size();
                Thread.sleep(100);
            } while (size != bytes.size());
            return new String(bytes.toByteArray(), Charset.forName("GBK"));
        }
    }

    @Before
    public void setUp() {
        sp = BaseApplication.getInstance().getSpUtil();
        // The serial number 7 is the baseline that the refusal test expects to stay unchanged and
        // that the settings screen shows.
        sp.addString("SP_JINGQV", "湖光景区");
        sp.addString("SP_DEVICEID", "1000");
        sp.addInt("SP_NUMBER", 7);
    }

    @Test
    public void slipNeedsAPrinterThenPrintsUnitAndNumberAndTheDaysListReprintsIt() throws Exception {
        // Port 0 lets the stub server pick a free port, and useServer passes that port to the app.
        TicketServer server = TicketServer.start(0);
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(PRINTER)));
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            app.logIn();
            // With no printer address saved, this registration is expected to end with a toast and
            // leave SP_NUMBER reading 1.
            app.click("btn_carprint").type("vet", "京A12345").type("vecount", "3").click("btnCarIn");
            assertEquals("打印机未连接", app.toast());
            assertEquals(1, sp.getInt("SP_NUMBER"));

            Printed printed = new Printed();
            // Picking the bonded printer saves its address, and settle gives the Bluetooth
            // connection time; at that point nothing has been printed yet.
            app.click("btn_submit2").item("lv_devices", 0).settle(500);
            assertEquals(PRINTER, sp.get("sp_bt_address"));
            assertEquals("", printed.text());
            app.type("vet", "京B55555").type("vecount", "2").click("btnCarIn");
            String slip = printed.text();
            // The (?s) flag lets .* cross the carriage returns that separate slip lines. The slip
            // must show serial 1, the plate and the count 2. The area name expected here differs
            // from the SP_JINGQV value seeded in setUp.
            assertTrue(slip, slip.contains("示例景区") && slip.matches("(?s).*流水号: +1\r车牌号码: +京B55555\r人数: +2\r.*"));
            assertEquals(2, sp.getInt("SP_NUMBER"));
            assertEquals("", app.<EditText>view("vet").getText().toString());

            // The query by the first plate must still find the one registration whose print
            // failed.
            app.click("btn_submit").type("etcarno", "京A12345").click("btncarquery");
            assertEquals(1, app.<ListView>view("lv_info").getCount());
            app.click("btn_Return");
            // Reprinting with no row checked is refused with a toast.
            assertEquals("未选中打印内容", app.toast());
            app.<CheckBox>view("ck_print").setChecked(true);
            app.click("btn_Return");
            slip = printed.text();
            // text() returns every byte received so far, so the regex finds the reprint after the
            // earlier slip; the reprint shows serial 0 and the first plate.
            assertTrue(slip, slip.matches("(?s).*流水号: +0\r车牌号码: +京A12345\r人数: +3\r.*"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theFragmentHostRegistersACarToo() {
        // This builds the fragment-hosting activity without a login or a printer; registering
        // there moves SP_NUMBER from 7 to 8 and stores the plate in the first scan row.
        WithFragmentActivity screen = Robolectric.buildActivity(WithFragmentActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.vet)).setText("京C00001");
        ((EditText) screen.findViewById(R.id.vecount)).setText("4");
        screen.findViewById(R.id.btnCarIn).performClick();
        assertEquals(8, sp.getInt("SP_NUMBER"));
        assertEquals("京C00001", BaseApplication.getInstance().getDaoSession().getTicket_scaninfoDao().loadAll().get(0).getCardno());
    }

    @Test
    public void aMissingPlateOrNoPassengersIsRefused() {
        CarPrintActivity screen = Robolectric.buildActivity(CarPrintActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.vecount)).setText("3");
        // The plate is checked before the count, so with only a count entered the plate toast
        // comes first.
        screen.findViewById(R.id.btnCarIn).performClick();
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.vet)).setText("京A12345");
        ((EditText) screen.findViewById(R.id.vecount)).setText("0");
        screen.findViewById(R.id.btnCarIn).performClick();
        assertEquals("人数小于等于0", ShadowToast.getTextOfLatestToast());
        // Neither refusal advances the serial seeded in setUp.
        assertEquals(7, sp.getInt("SP_NUMBER"));
    }

    @Test
    public void closingTheScreenEndsItsClock() throws Exception {
        // The snapshot of live threads lets the clock started by setup() be told apart by its
        // class name.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<CarPrintActivity> screen = Robolectric.buildActivity(CarPrintActivity.class).setup();
        List<Thread> clocks = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().endsWith("AlwayOpenThread")) {
                clocks.add(thread);
            }
        }
        assertEquals(1, clocks.size());
        // Taking the screen through pause, stop and destroy must end its clock thread within the
        // 3-second join.
        screen.pause().stop().destroy();
        clocks.get(0).join(3000);
        assertFalse(clocks.get(0).isAlive());
    }

    @Test
    public void thePlateKeyboardOffersProvincesFirstThenLettersAndDigits() {
        CarPrintActivity screen = Robolectric.buildActivity(CarPrintActivity.class).setup().get();
        EditText plate = screen.findViewById(R.id.vet);
        plate.performClick();
        // The keyboard grid is the first child of the dialog's custom area.
        GridView keys = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("京", keys.getItemAtPosition(0));
        // After a province key the grid switches to letters and digits, starting with 1.
        shadowOf(keys).performItemClick(0);
        assertEquals("1", keys.getItemAtPosition(0));
        shadowOf(keys).performItemClick(10);
        // The taps at position 10, at the last key and at position 11 must leave just one letter
        // after the province.
        shadowOf(keys).performItemClick(keys.getCount() - 1);
        shadowOf(keys).performItemClick(11);
        assertEquals("京W", plate.getText().toString());
    }

    @Test
    public void carSettingsRefuseAnEmptyFieldAndSaveTheRest() {
        SystemSetting3Activity screen = Robolectric.buildActivity(SystemSetting3Activity.class).setup().get();
        // The settings screen opens showing the serial seeded in setUp.
        assertEquals("7", ((EditText) screen.findViewById(R.id.tb_liushui)).getText().toString());
        ((EditText) screen.findViewById(R.id.tb_device)).setText("");
        // An empty device id is refused, and the saved id stays at 1000.
        screen.onSubmit(null);
        assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", sp.get("SP_DEVICEID"));

        ((EditText) screen.findViewById(R.id.tb_device)).setText("2000");
        ((EditText) screen.findViewById(R.id.tb_liushui)).setText("100");
        screen.onSubmit(null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2000", sp.get("SP_DEVICEID"));
        assertEquals(100, sp.getInt("SP_NUMBER"));
        // Saving keeps the area name, which this screen did not change here.
        assertFalse(sp.get("SP_JINGQV").isEmpty());
    }
}
