/*
 * Stand-in for the RFID reader library's command manager (vendor code that cannot be had here). It
 * asks the reader on the given port streams for its firmware, in the frames of the serial device
 * stand-in android_serialport_api.SerialPort: 13.56 MHz (00 00 FF ... 00) or 915 MHz (AA ... 8E).
 */
package com.jr.uhf.command;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class NewSendCommendManager {
    private final InputStream is;
    private final OutputStream os;

    public NewSendCommendManager(InputStream is, OutputStream os) {
        this.is = is;
        this.os = os;
    }

    /** IC, version, revision and support bytes of the 13.56 MHz reader, or null without an answer. */
    public byte[] getFirmware() {
        byte[] r = send(new byte[]{0x00, 0x00, (byte) 0xFF, 0x02, (byte) 0xFE, (byte) 0xD4, 0x02, 0x2A, 0x00});
        for (int i = 0; i + 6 <= r.length; i++) {
            if (r[i] == (byte) 0xD5 && r[i + 1] == 0x03) {
                return Arrays.copyOfRange(r, i + 2, i + 6);
            }
        }
        return null;
    }

    /** The module information of the 915 MHz reader, or null without an answer. */
    public byte[] getFirmware915M() {
        byte[] r = send(new byte[]{(byte) 0xAA, 0x00, 0x03, 0x00, 0x01, 0x00, 0x04, (byte) 0x8E});
        for (int i = 0; i + 5 <= r.length; i++) {
            int end = i + 5 + ((r[i + 3] & 0xff) << 8 | (r[i + 4] & 0xff));
            if (r[i] == (byte) 0xAA && r[i + 1] == 0x01 && r[i + 2] == 0x03 && end <= r.length) {
                return Arrays.copyOfRange(r, i + 5, end);
            }
        }
        return null;
    }

    /** Writes the command and collects the answer, waiting at most 500 ms for it to start. */
    private byte[] send(byte[] cmd) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try {
            os.write(cmd);
            byte[] buffer = new byte[256];
            for (int wait = 0; wait < 25; wait++) {
                int n = is.available() > 0 ? is.read(buffer) : 0;
                if (n > 0) {
                    reply.write(buffer, 0, n);
                } else if (reply.size() > 0) {
                    break;
                } else {
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            // no port or no reader: no answer
        }
        return reply.toByteArray();
    }
}
