/*
 * Drives A8RFID915MConnect through SerialPort. The test waits for the reader's input stream,
 * places a tag's bytes on the port, sends the read command and checks that the handler gets
 * message 11 with the tag as hex text.
 */
package com.talvatra.zwsaleticket.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import android_serialport_api.SerialPort;

@RunWith(RobolectricTestRunner.class)
public class A8RFID915MConnectTest {

    @Test
    public void readsTheTagOnTheReaderAsHexEpc() throws Exception {
        final Message[] read = new Message[1];
        A8RFID915MConnect reader = A8RFID915MConnect.getInstance(RuntimeEnvironment.getApplication());
        reader.setHander(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain takes a copy, because the looper recycles the original once
                // handleMessage returns.
                read[0] = Message.obtain(msg);
            }
        });
        // Waits up to 100 × 20 ms = 2 s for getis to return a stream before placing the tag.
        for (int i = 0; i < 100 && reader.getis() == null; i++) {
            Thread.sleep(20);
        }
        SerialPort.placeTag(new byte[]{(byte) 0xE2, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xAA});
        reader.SendCmd();
        // Up to 40 rounds of 50 ms. Each round advances the main looper so a posted reply is
        // handled, then gives other threads time to run.
        for (int i = 0; i < 40 && read[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Removes the tag so later reads find none.
        SerialPort.placeTag(null);
        assertEquals(11, read[0].what);
        // The 12 placed bytes must come back as 24 upper-case hex digits with no separators.
        assertEquals("E200112233445566778899AA", read[0].obj);
    }
}
