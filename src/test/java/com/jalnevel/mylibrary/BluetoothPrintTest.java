/*
 * Checks BluetoothPrint under Robolectric's Bluetooth shadows: after connect, sent text reaches
 * the RFCOMM socket as GBK bytes, and disconnect with no connection made does not throw.
 */
package com.jalnevel.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest {

    @Test
    public void sendsTextInGbk() throws Exception {
        String address = "00:11:22:33:44:66";
        BluetoothPrint print = new BluetoothPrint(RuntimeEnvironment.getApplication(), address);
        assertTrue(print.connect());
        print.send("门票 No.1\n");

        // This must be the socket BluetoothPrint wrote to, looked up by the same address and the
        // serial-port UUID.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Takes whatever the sink holds now, so send must have written everything before
        // returning.
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        assertArrayEquals("门票 No.1\n".getBytes("GBK"), sent);
    }

    @Test
    public void disconnectBeforeAnyConnectDoesNotThrow() {
        new BluetoothPrint(RuntimeEnvironment.getApplication(), "00:11:22:33:44:66").disconnect();
    }
}
