/*
 * Runs the DzPrinter driver against Robolectric's Bluetooth shadows, with the test answering on
 * the socket as the printer. Setup bonds one imaging-class device and keeps its RFCOMM socket;
 * each test then calls init with the recording callback, connect, and a print or send, in that
 * order. servePrinter reads what the driver writes, answers each buffer query, and returns once
 * the callback records an end state. The assertions therefore see both the bytes sent and the
 * outcome.
 */
package com.syrovia.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.os.Parcelable;

import com.syrovia.bluetooth.BluetoothUtils;
import com.syrovia.data.PackageBuffer;
import com.syrovia.lpapi.IAtESCPOS;
import com.talvatra.zwsaleticket.utils.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DzPrinterTest {

    /**
     * Written from the driver's threads; servePrinter stops as soon as it holds anything, so it
     * gets one end state and its detail.
     */
    private final List<Object> progress = new CopyOnWriteArrayList<Object>();
    private BluetoothSocket socket;
    private IDzPrinter printer;

    /**
     * Records only end states: print Success or Failed with its info, send progress other than
     * Start with its list, and adapter-disabled with the calling thread's name.
     */
    private final IDzPrinter2.IDzPrinterCallback2 callback = new IDzPrinter2.IDzPrinterCallback2() {
        public void onStateChange(IDzPrinter.PrinterAddress device, IDzPrinter.PrinterState state) {
        }

        public void onProgressInfo(IDzPrinter.ProgressInfo info, Object data) {
            if (info == IDzPrinter.ProgressInfo.AdapterDisabled) {
                progress.add(info);
                progress.add(Thread.currentThread().getName());
            }
        }

        public void onSendDataProgress(PackageBuffer.PackageBufferList data, IDzPrinter2.GeneralProgress state) {
            if (state != IDzPrinter2.GeneralProgress.Start) {
                progress.add(state);
                progress.add(data);
            }
        }

        public void onPrinterParamChanged(IDzPrinter.PrinterAddress address, IDzPrinter2.PrinterParam oldParam, IDzPrinter2.PrinterParam newParam) {
        }

        public void onSetParamProgress(IDzPrinter.PrinterAddress address, IDzPrinter2.GeneralProgress state) {
        }

        public void onBondProgress(IDzPrinter.PrinterAddress address, IDzPrinter2.GeneralProgress state) {
        }

        public void onDeviceDiscovery(IDzPrinter2.GeneralProgress state, Object arg) {
        }

        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object printData, IDzPrinter.PrintProgress state, Object info) {
            if (state == IDzPrinter.PrintProgress.Success || state == IDzPrinter.PrintProgress.Failed) {
                progress.add(state);
                progress.add(info);
            }
        }

        public void onPrinterDiscovery(IDzPrinter.PrinterAddress device, IDzPrinter.PrinterInfo printerInfo) {
        }
    };

    @Before
    public void pairPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Class and bond state are set so that the driver's printer lookup finds this device among
        // the bonded ones.
        shadowOf(device).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.IMAGING | 0x80));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setEnabled(true);
        // Kept to read what the driver writes and feed it replies; the driver must get this same
        // shadow socket for the device and UUID.
        socket = device.createRfcommSocketToServiceRecord(BluetoothUtils.BLUETOOTH_SERIAL_UUID);
        // Robolectric's socket has no remote device, which DzPrinter reads when it closes the link.
        ReflectionHelpers.setField(socket, "mDevice", device);
        printer = IDzPrinter.Factory.getInstance();
    }

    @After
    public void quit() throws Exception {
        printer.quit();
        // Closing the feeder ends the input stream the driver reads from.
        shadowOf(socket).getInputStreamFeeder().close();
    }

    @Test
    public void printsTextAndQrCodeAsEscPos() throws Exception {
        printer.init(RuntimeEnvironment.getApplication(), callback);
        printer.connect(IDzPrinter.Factory.getFirstPrinter());
        IAtESCPOS pos = IAtESCPOS.Factory.createInstance();
        pos.init();
        pos.printText("票号 T0001\n");
        Bitmap qr = CodeUtils.CreateTwoDCode("T0001");
        pos.printBitmap(qr);
        pos.FeedLines(3);
        // print only starts the job; its bytes go out while servePrinter answers the driver.
        assertTrue(printer.print(pos, null));

        byte[] written = servePrinter((byte) 0);
        assertEquals(Arrays.asList(IDzPrinter.PrintProgress.Success, 1), progress);

        // ESC @ from pos.init, then the text in GBK.
        byte[] text = "\u001b@票号 T0001\n".getBytes("GBK");
        int i = indexOf(written, text, 0) + text.length;
        // indexOf gives -1 when the text is missing, which leaves i below text.length.
        assertTrue(i >= text.length);
        // Rows come as 1F 2A count widthL widthH data, blank rows as ESC J count; ESC d 3 ends the job.
        List<byte[]> rows = new ArrayList<byte[]>();
        while (written[i] != 27 || written[i + 1] != 'd') {
            // Both forms keep a repeat count in their third byte; a 1F 2A row stands for count
            // identical rows.
            int count = written[i + 2] & 0xFF;
            byte[] row = new byte[0];
            if (written[i] == 27 && written[i + 1] == 'J') {
                i += 3;
            } else {
                // The shift sign-extends, so this equals 0x1F2A only when both bytes really are
                // 0x1F and 0x2A.
                assertEquals(0x1F2A, (written[i] << 8) | written[i + 1]);
                int width = (written[i + 3] & 0xFF) | ((written[i + 4] & 0xFF) << 8);
                // One bit per dot, rounded up to whole bytes: a 290-dot row takes (290 + 7) / 8 =
                // 37 bytes.
                row = Arrays.copyOfRange(written, i + 5, i + 5 + (width + 7) / 8);
                i += 5 + row.length;
            }
            rows.addAll(Collections.nCopies(count, row));
        }
        // The count of ESC d, from FeedLines(3).
        assertEquals(3, written[i + 2]);
        assertEquals(qr.getHeight(), rows.size());
        for (int y = 0; y < qr.getHeight(); y++) {
            byte[] row = rows.get(y);
            for (int x = 0; x < qr.getWidth(); x++) {
                // Bits run from the high bit down; dots past a row's stored bytes, as in an ESC J
                // row, count as white.
                boolean dot = x / 8 < row.length && (row[x / 8] & (0x80 >> (x % 8))) != 0;
                assertEquals("dot " + x + "," + y, qr.getPixel(x, y) == Color.BLACK, dot);
            }
        }
    }

    @Test
    public void printerWithoutPaperFailsTheJobBeforeAnyData() throws Exception {
        printer.init(RuntimeEnvironment.getApplication(), callback);
        printer.connect(IDzPrinter.Factory.getFirstPrinter());
        IAtESCPOS pos = IAtESCPOS.Factory.createInstance();
        pos.printText("T0001");
        printer.print(pos, null);

        // Status 35 in the reply to each query makes the driver report No_Paper.
        byte[] written = servePrinter((byte) 35);
        assertEquals(Arrays.asList(IDzPrinter.PrintProgress.Failed, IDzPrinter.PrintFailReason.No_Paper), progress);
        // The job ends before its text is written.
        assertEquals(-1, indexOf(written, "T0001".getBytes("GBK"), 0));
    }

    @Test
    public void rawDataWaitsForBufferSpaceAndIsSentInFull() throws Exception {
        printer.init(RuntimeEnvironment.getApplication(), callback);
        printer.connect(IDzPrinter.Factory.getFirstPrinter());
        byte[] data = new byte[1200];
        Arrays.fill(data, (byte) 'x');
        PackageBuffer.PackageBufferList list = new PackageBuffer.PackageBufferList();
        list.push(data, data.length);
        // sendDataPackage belongs to IDzPrinter2, which this printer also implements.
        assertTrue(((IDzPrinter2) printer).sendDataPackage(list));

        // The connect's query, then the job's: no room at first, then 500 bytes at each query.
        byte[] written = servePrinter((byte) 0, 100, 0, 1, 1, 1);
        assertEquals(Arrays.asList(IDzPrinter2.GeneralProgress.Success, list), progress);
        // Splitting on the query bytes gives what went out after each query; parts[0], written
        // before the first, is skipped.
        String[] parts = new String(written, "ISO-8859-1").split(Pattern.quote(new String(queryBytes(), "ISO-8859-1")));
        List<Integer> sent = new ArrayList<Integer>();
        for (int i = 1; i < parts.length; i++) {
            sent.add(parts[i].length());
        }
        // Nothing goes out while the printer has no room, then 500 bytes after each query.
        assertEquals(Arrays.asList(0, 0, 500, 500, 200), sent);
    }

    @Test
    public void adapterBroadcastsAreHandledOnThePrinterThread() throws Exception {
        printer.init(RuntimeEnvironment.getApplication(), callback);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        // Robolectric delivers the broadcast when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The driver reports from its own thread, so this polls the wall clock for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; progress.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        // The thread name shows the callback ran on the driver's thread, not the main one.
        assertEquals(Arrays.asList(IDzPrinter.ProgressInfo.AdapterDisabled, "DzPrinter"), progress);
    }

    @Test
    public void nfcRecordWithEmptyPayloadGivesNoPrinter() {
        Intent nfc = new Intent().putExtra("android.nfc.extra.NDEF_MESSAGES",
                new Parcelable[]{new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null))});
        // A record with no payload gives null rather than an exception.
        assertNull(IDzPrinter.PrinterInfo.valueOf(nfc));
    }

    /**
     * The exact bytes of a 119 package with no data, which is how the driver's buffer queries are
     * spotted.
     */
    private static byte[] queryBytes() {
        PackageBuffer query = new PackageBuffer();
        query.push((byte) 119);
        return Arrays.copyOf(query.mBuffer, query.length());
    }

    /**
     * Plays the printer until the job ends: answers every buffer-size query (119) with the given
     * printable status (112) and the free buffer given for that query in 500-byte units (50000
     * bytes past the given ones), while moving Robolectric's clock on. Returns all bytes the
     * driver wrote.
     */
    private byte[] servePrinter(byte status, int... freeUnits) throws Exception {
        byte[] queryBytes = queryBytes();
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        int answered = 0;
        long end = System.currentTimeMillis() + 20000;
        while (progress.isEmpty() && System.currentTimeMillis() < end) {
            // Moving the app's clock lets the driver's timed waits expire; the sleep gives its
            // threads real time to run.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(5);
            byte[] chunk = new byte[sink.available()];
            // With nothing available the chunk is empty and the read returns 0.
            written.write(chunk, 0, sink.read(chunk, 0, chunk.length));
            // Rescans all bytes written so far; n counts queries found and only those past
            // answered get a reply, so each is answered once.
            for (int at = indexOf(written.toByteArray(), queryBytes, 0), n = 0; at >= 0; at = indexOf(written.toByteArray(), queryBytes, at + 1)) {
                if (++n > answered) {
                    PackageBuffer reply = new PackageBuffer();
                    // Each reply carries the status first and then the free-buffer value for this
                    // query.
                    reply.push((byte) 112, status);
                    reply.push((byte) 119, (byte) (answered < freeUnits.length ? freeUnits[answered] : 100));
                    feeder.write(reply.mBuffer, 0, reply.length());
                    feeder.flush();
                    answered++;
                }
            }
        }
        // The last bytes may have come just before the job ended.
        byte[] rest = new byte[sink.available()];
        written.write(rest, 0, sink.read(rest, 0, rest.length));
        return written.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        // Naive scan copying each window; gives the first start at or after from, or -1, also when
        // part is longer than what remains.
        for (int i = from; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) return i;
        }
        return -1;
    }
}
