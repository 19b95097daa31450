package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class CarPrintActivityTest {
    static final String PRINTER = "00:11:22:33:44:55";
    private SharedPreferencesUtil sp;

    /** What the Bluetooth printer is sent, read as the GBK text it is written in, from the socket the app opens next. */
    static class Printed extends Thread {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Printed() {
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                while (BluetoothUtil._socket == null) {
                    Thread.sleep(5);
                }
                InputStream sink = shadowOf(BluetoothUtil._socket).getOutputStreamSink();
                byte[] buffer = new byte[4096];
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // the test is over
            }
        }

        String text() throws InterruptedException {
            int size;
            do {
                size = bytes.size();
                Thread.sleep(100);
            } while (size != bytes.size());
            return new String(bytes.toByteArray(), Charset.forName("GBK"));
        }
    }

    /** Hands the screen the printer picked in the device list and lets it connect. */
    static void pair(Activity screen) throws Exception {
        Intent picked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), picked.getComponent().getClassName());
        shadowOf(screen).receiveResult(picked, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DEVICE_ADDRESS", PRINTER));
        settle();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        BluetoothUtil.close();
        BluetoothUtil._bluetooth = null;
        Constants.IS_SUMV2 = false;
        sp = BaseApplication.getInstance().getSpUtil();
        sp.addString("SP_JINGQV", "湖光景区");
        sp.addString("SP_DEVICEID", "1000");
        sp.addInt("SP_NUMBER", 7);
    }

    @Test
    public void slipNeedsAPrinterThenPrintsUnitAndNumberAndTheDaysListReprintsIt() throws Exception {
        CarPrintActivity screen = Robolectric.buildActivity(CarPrintActivity.class).setup().get();
        EditText plate = screen.findViewById(R.id.vet);
        EditText count = screen.findViewById(R.id.vecount);
        plate.setText("京A12345");
        count.setText("3");
        screen.findViewById(R.id.btnCarIn).performClick();
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(8, sp.getInt("SP_NUMBER"));

        Printed printed = new Printed();
        screen.onSubmit2(null);
        pair(screen);
        assertEquals(PRINTER, sp.get("sp_bt_address"));
        assertEquals("", printed.text());
        plate.setText("京B55555");
        count.setText("2");
        screen.findViewById(R.id.btnCarIn).performClick();
        String slip = printed.text();
        assertTrue(slip, slip.contains("湖光景区") && slip.contains("京B55555") && slip.matches("(?s).*流水号: +8\r.*"));
        assertEquals(9, sp.getInt("SP_NUMBER"));
        assertEquals("", plate.getText().toString());

        CarPrintListActivity list = Robolectric.buildActivity(CarPrintListActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.etcarno)).setText("京A12345");
        list.findViewById(R.id.btncarquery).performClick();
        ListView rows = list.findViewById(R.id.lv_info);
        assertEquals(1, rows.getCount());
        list.findViewById(R.id.btn_Return).performClick();
        assertEquals("未选中打印内容", ShadowToast.getTextOfLatestToast());
        ((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ck_print)).setChecked(true);
        list.findViewById(R.id.btn_Return).performClick();
        slip = printed.text();
        assertTrue(slip, slip.matches("(?s).*流水号: +7\r车牌号码: +京A12345\r.*"));
    }

    @Test
    public void aMissingPlateOrNoPassengersIsRefused() {
        CarPrintActivity screen = Robolectric.buildActivity(CarPrintActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.vecount)).setText("3");
        screen.findViewById(R.id.btnCarIn).performClick();
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.vet)).setText("京A12345");
        ((EditText) screen.findViewById(R.id.vecount)).setText("0");
        screen.findViewById(R.id.btnCarIn).performClick();
        assertEquals("人数小于等于0", ShadowToast.getTextOfLatestToast());
        assertEquals(7, sp.getInt("SP_NUMBER"));
    }

    @Test
    public void carSettingsRefuseAnEmptyFieldAndSaveTheRest() {
        SystemSetting3Activity screen = Robolectric.buildActivity(SystemSetting3Activity.class).setup().get();
        assertEquals("7", ((EditText) screen.findViewById(R.id.tb_liushui)).getText().toString());
        ((EditText) screen.findViewById(R.id.tb_device)).setText("");
        screen.onSubmit(null);
        assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", sp.get("SP_DEVICEID"));

        ((EditText) screen.findViewById(R.id.tb_device)).setText("2000");
        ((EditText) screen.findViewById(R.id.tb_liushui)).setText("100");
        screen.onSubmit(null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2000", sp.get("SP_DEVICEID"));
        assertEquals(100, sp.getInt("SP_NUMBER"));
        assertFalse(sp.get("SP_JINGQV").isEmpty());
    }
}
