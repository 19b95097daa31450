/*
 * Stand-in for the serial port and the RFID reader wired to it (a device that cannot be had here).
 * The reader sits on /dev/ttyMT1 and answers two kinds of frames written to the port:
 * - 13.56 MHz frames 00 00 FF LEN LCS D4 CMD ... DCS 00: GetFirmwareVersion (02) and InListPassiveTarget (4A);
 * - 915 MHz frames AA 00 CMD PL(2) ... SUM 8E: module info (03) and single inventory (22).
 * A test holds a card or tag to the reader with placeTag (as a person would); it is read until taken away.
 * Reads wait at most 100 ms for the reader's answer and then return 0, as a port with a read timeout does.
 */
package android_serialport_api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SerialPort {
    /** The one port that has the reader on it. */
    static final String READER_PORT = "ttyMT1";

    private static byte[] tagOnReader;

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final ByteArrayOutputStream answers = new ByteArrayOutputStream();

    /**
     * baudrate and flags are ignored and no device is opened here, unlike the library's
     * SerialPort, which opens the device file through its native open with that rate and those
     * flags.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.getPath().equals("/dev/" + READER_PORT)) {
            throw new IOException("no device on " + device);
        }
    }

    /** Holds a card (its UID) or a tag (its EPC) to the reader; null takes it away. */
    public static synchronized void placeTag(byte[] id) {
        tagOnReader = id;
    }

    private static synchronized byte[] tag() {
        return tagOnReader;
    }

    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int available() {
                synchronized (answers) {
                    return answers.size();
                }
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (answers) {
                    if (answers.size() == 0) {
                        try {
                            answers.wait(100);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                    byte[] all = answers.toByteArray();
                    int n = Math.min(len, all.length);
                    System.arraycopy(all, 0, b, off, n);
                    answers.reset();
                    answers.write(all, n, all.length - n);
                    return n;
                }
            }

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                byte[] frame;
                synchronized (written) {
                    written.write(b);
                    frame = written.toByteArray();
                    int length = frameLength(frame);
                    if (length < 0 || length == frame.length) {
                        written.reset();
                    }
                    if (length != frame.length) {
                        return;
                    }
                }
                answer(frame);
            }
        };
    }

    /** Length of the frame that starts the bytes, 0 while that is not yet known, -1 for no frame start. */
    private static int frameLength(byte[] f) {
        if (f[0] == (byte) 0xAA) {
            return f.length < 5 ? 0 : ((f[3] & 0xff) << 8 | (f[4] & 0xff)) + 7;
        }
        if (f[0] != 0 || f.length > 1 && f[1] != 0 || f.length > 2 && f[2] != (byte) 0xFF) {
            return -1;
        }
        return f.length < 4 ? 0 : f[3] == 0 ? 6 : (f[3] & 0xff) + 7;
    }

    private void answer(byte[] f) {
        byte[] reply = null;
        if (f[0] == (byte) 0xAA) {
            if (f[2] == 0x03) {
                reply = uhfFrame(0x01, 0x03, "UHF 915MHz".getBytes());
            } else if (f[2] == 0x22) {
                byte[] epc = tag();
                if (epc != null) {
                    int pc = (epc.length / 2) << 11;
                    byte[] pcEpc = new byte[epc.length + 2];
                    pcEpc[0] = (byte) (pc >> 8);
                    System.arraycopy(epc, 0, pcEpc, 2, epc.length);
                    int crc = crc16(pcEpc);
                    byte[] payload = new byte[pcEpc.length + 3];
                    payload[0] = (byte) 0xC8;
                    System.arraycopy(pcEpc, 0, payload, 1, pcEpc.length);
                    payload[payload.length - 2] = (byte) (crc >> 8);
                    payload[payload.length - 1] = (byte) crc;
                    reply = uhfFrame(0x02, 0x22, payload);
                }
            }
        } else if (f[3] != 0 && f[5] == (byte) 0xD4) {
            byte[] ack = {0x00, 0x00, (byte) 0xFF, 0x00, (byte) 0xFF, 0x00};
            if (f[6] == 0x02) {
                reply = concat(ack, nfcFrame(0x03, 0x32, 0x01, 0x06, 0x07));
            } else if (f[6] == 0x4A) {
                byte[] uid = tag();
                reply = ack;
                if (uid != null) {
                    // one target: Tg 1, SENS_RES 00 04, SEL_RES 08, then the UID with its length
                    byte[] target = concat(new byte[]{0x4B, 0x01, 0x01, 0x00, 0x04, 0x08, (byte) uid.length}, uid);
                    reply = concat(ack, nfcFrame(target));
                }
            }
        }
        if (reply != null) {
            synchronized (answers) {
                answers.write(reply, 0, reply.length);
                answers.notifyAll();
            }
        }
    }

    private static byte[] nfcFrame(int... data) {
        byte[] b = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            b[i] = (byte) data[i];
        }
        return nfcFrame(b);
    }

    /** 00 00 FF LEN LCS D5 data DCS 00, with LEN + LCS and D5 + data + DCS both 0 modulo 256. */
    private static byte[] nfcFrame(byte[] data) {
        byte[] f = new byte[data.length + 8];
        f[2] = (byte) 0xFF;
        f[3] = (byte) (data.length + 1);
        f[4] = (byte) -f[3];
        f[5] = (byte) 0xD5;
        System.arraycopy(data, 0, f, 6, data.length);
        byte sum = 0;
        for (int i = 5; i < f.length - 2; i++) {
            sum += f[i];
        }
        f[f.length - 2] = (byte) -sum;
        return f;
    }

    /** AA type cmd PL(2) payload SUM 8E, SUM being the low byte of type to the payload's end. */
    private static byte[] uhfFrame(int type, int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = (byte) 0xAA;
        f[1] = (byte) type;
        f[2] = (byte) cmd;
        f[3] = (byte) (payload.length >> 8);
        f[4] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 5, payload.length);
        byte sum = 0;
        for (int i = 1; i < f.length - 2; i++) {
            sum += f[i];
        }
        f[f.length - 2] = sum;
        f[f.length - 1] = (byte) 0x8E;
        return f;
    }

    /** CRC-16 of a tag's PC and EPC, as the tag itself stores it (CCITT, preset FFFF, inverted). */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return ~crc & 0xFFFF;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
