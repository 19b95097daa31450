/*
 * Drives a UHF RFID reader on serial port /dev/ttyMT1 and turns the first valid tag reply into a
 * scan message. getInstance builds one shared object whose constructor lists serial devices,
 * powers the reader through a proc file and opens the port on a background thread, which fills the
 * is and os streams. SendCmd then starts a sender thread that keeps writing opencmd and a receiver
 * thread that assembles replies from is, and both loop on the shared isRuning flag. A reply whose
 * checksum matches has its EPC sent as hex to the handler from setHander with
 * Constants.SCAN_MSG_FLAG, and isRuning is then cleared so both threads end.
 */
package com.talvatra.zwsaleticket.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import com.jr.uhf.command.InventoryInfo;
import com.jr.uhf.command.NewSendCommendManager;
import com.jr.uhf.command.Tools;
import com.jr.uhf.entity.EPC;
import com.jalnevel.mylibrary.Open;
import com.talvatra.zwsaleticket.app.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class A8RFID915MConnect {

    private final String TAG = "A8RFID915MConnect";
    /**
     * Single shared instance, created on the first getInstance call and kept together with the
     * Context given to that call.
     */
    private static A8RFID915MConnect mInstance;
    /**
     * Static, so every instance shares one command manager; whichever of getFirmware915M and
     * testnew runs first builds it from the streams current at that moment.
     */
    public static NewSendCommendManager cmdManager;

    private SerialPort comSerialport;
    private SerialPortFinder mSerialportFinder;
    /**
     * Streams of the opened port; they stay null until the thread in testnew has opened
     * /dev/ttyMT1, and stay null for good if that open fails.
     */
    private InputStream is;
    private OutputStream os;

    private Handler mhandler;

    private boolean isStop = false;

    private String[] comDevices;
    private List<EPC> listEPC = new ArrayList<>();
    private Context context;

    private List<String> comPath = new ArrayList<>();

    private Open open;
    /**
     * Loop condition for both worker threads; volatile so a clear by the receiver, the sender or
     * the timer is seen by the other threads.
     */
    private volatile boolean isRuning = true;
    private boolean isSend = false;
    private final byte HEAD = (byte) 0xaa;
    private final byte END = (byte) 0x8e;
    final byte[] opencmd = new byte[]{HEAD,
            0x00,
            0x22,
            0x00,
            0x00,
            0x22,
            END
    };

    private final static String scanpower_filepath = "/proc/devicepower/rfidpower";

    boolean isRecv = false;

    private Timer timer;


    public static A8RFID915MConnect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new A8RFID915MConnect(context);
        }
        return mInstance;
    }

    /**
     * The device list is read first, then the reader is powered with '1', and only then is the
     * port opened on a separate thread, so the constructor returns before is and os are ready.
     */
    private A8RFID915MConnect(Context context) {
        this.context = context;
        this.mhandler = mhandler;
        getSerialportDervicePath();
        WritePowerstate('1');
        testnew();
    }


    public InputStream getis() {
        return is;
    }

    public OutputStream getos() {
        return os;
    }

    public byte[] getFirmware915M() {
        if (cmdManager == null) {
            cmdManager = new NewSendCommendManager(is, os);
        }
        return cmdManager.getFirmware915M();
    }

    /**
     * mhandler gets its value only here; the receive thread posts tag UIDs to it, so it must be
     * set before a tag is read.
     */
    public void setHander(Handler mhandler) {
        this.mhandler = mhandler;
    }

    private void testnew() {
        new Thread() {
            @Override
            public void run() {
                try {
                    comSerialport = new SerialPort(new File("/dev/ttyMT1"), 115200, 0);
                } catch (Exception e) {
                    // Toast needs a Looper thread, so the failure message is posted to the main
                    // looper; the early return leaves is and os null.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "串口打开失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                is = comSerialport.getInputStream();
                os = comSerialport.getOutputStream();
                if (cmdManager == null) {
                    cmdManager = new NewSendCommendManager(is, os);
                }
                cmdManager.getFirmware915M();
                isSend = true;
            }
        }.start();
    }

    public void getSerialportDervicePath() {
        mSerialportFinder = new SerialPortFinder();
        comDevices = mSerialportFinder.getAllDevices();
        if (comDevices != null && comDevices.length > 0) {
            for (int i = 0; i < comDevices.length; i++) {
                // Keeps the first space-separated word of each device entry, so an entry such as
                // "ttyS0 (serial)" becomes "/dev/ttyS0".
                comPath.add("/dev/" + comDevices[i].split(" ")[0]);
                Log.e("", comPath.get(i));
            }
        } else {
            Toast.makeText(context, "获取串口列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes one character to the reader's power file: the constructor writes '1' and stop writes
     * '2'. Returns -1 when the file is missing or the write fails, 0 otherwise.
     */
    public static int WritePowerstate(char mode) {
        File scanpowerfile = new File(scanpower_filepath);
        if (!scanpowerfile.exists()) {
            return -1;
        }
        try {
            FileWriter wp = new FileWriter(scanpowerfile);
            wp.write(mode);
            wp.close();
            return 0;
        } catch (IOException e) {
            Log.e("Serial", "error writing to WritePowerstate fs interface");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Only changes the power state; isRuning, the worker threads and the serial port are left as
     * they are.
     */
    public void stop() {
        WritePowerstate('2');
    }

    /**
     * Both threads share isRuning. A good read or an error clears it, and otherwise the timer
     * clears it after 45 s (1000 * 15 * 3 ms); a new call cancels the timer of the one before.
     * Returns true at once, before any tag is read.
     */
    public boolean SendCmd() {
        isRuning = true;
        new RecvThread().start();
        new SendCmdThread().start();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isRuning = false;
            }
        }, 1000 * 15 * 3);
        return true;
    }


    /**
     * Passes only when the test on bytes 9 and 10 gives zero and the bytes from index 11 up to,
     * but not including, the last byte add up to zero as a wrapping byte sum.
     */
    public boolean CheckFrame(byte[] frm) {
        int dataLen, i;
        byte checkSum = 0;
        dataLen = frm[9] & (frm[10] + 255) & 0xFF;
        if (dataLen != 0) {
            return false;
        }
        for (i = 11; i < (frm.length - 1); i++) {
            checkSum += frm[i];
        }
        if (checkSum != 0) {
            return false;
        }
        return true;
    }

    /**
     * Sums bytes from index 1 through length - 3, wrapping at 8 bits; for a 6-byte frame with
     * bytes 1 to 3 equal to 0x01, 0x02, 0x03 the result is 0x06.
     */
    public byte checkSum(byte[] data) {

        byte sum = 0;
        for (int i = 1; i < (data.length - 2); i++) {
            sum += data[i];

        }
        return sum;

    }

    /**
     * Writes opencmd every 60 ms while isRuning; a write error, or a port not open, stops sending
     * for good.
     */
    private class SendCmdThread extends Thread {
        @Override
        public void run() {
            isSend = true;
            while (isRuning) {
                if (isSend) {
                    try {
                        os.write(opencmd);
                    } catch (Exception e) {
                        isSend = false;
                        isRuning = false;
                        Log.e(TAG, "Socket 连接出错" + e.toString());
                    }
                    try {
                        // The 60 ms pause sets the rate at about 16 commands a second while no tag
                        // is read.
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.run();
        }
    }

    private class RecvThread extends Thread {
        @Override
        public void run() {
            isRecv = true;

            // Takes the stream current at start; if the port never opened this is null, and the
            // first read throws, which the catch turns into a stop of both threads.
            InputStream is = getis();
            int iLen = 0;
            int index = 0;
            int nIndex = 0;
            // tmp takes each raw read of up to 256 bytes and buffer collects them; index and
            // nIndex grow and reset together, so both hold the count of bytes buffered.
            byte[] tmp = new byte[256];
            byte[] buffer = new byte[512];
            while (isRuning) {
                if (isRecv) {
                    try {
                        if ((iLen = is.read(tmp)) > 0) {
                            index += iLen;
                            // More than 512 buffered bytes clears the buffer and leaves the loop,
                            // ending this thread while isRuning stays true, so the sender keeps
                            // writing until the timer fires.
                            if (index > 512) {
                                index = 0;
                                Arrays.fill(buffer, (byte) 0);
                                break;
                            }
                            System.arraycopy(tmp, 0, buffer, nIndex, iLen);
                            nIndex += iLen;
                            if (index > 7) {
                                if (buffer[0] == HEAD && buffer[1] == 0x02 && buffer[2] == 0x22 && buffer[3] == 0x00) {
                                    //此时是识别结果
                                    int pc_epc = (buffer[4] & 0xff);

                                    // 帧未收全，继续读取
                                    if (index < (pc_epc + 7) || buffer[pc_epc + 6] != END) {
                                        // An incomplete frame keeps the buffered bytes and skips
                                        // the 10 ms sleep, reading again at once.
                                        continue;
                                    }
                                    int real_len = pc_epc + 7;
                                    byte[] result = new byte[real_len];
                                    System.arraycopy(buffer, 0, result, 0, real_len);
                                    byte readSum = checkSum(result);
                                    InventoryInfo inventoryInfo = new InventoryInfo();
                                    // The checksum byte is the second-to-last; for a 24-byte
                                    // frame, bytes 1 to 21 are summed and compared with byte 22.
                                    if (readSum == result[real_len - 2]) {
                                        inventoryInfo.setRssi(buffer[5]);
                                        inventoryInfo.setPc(new byte[]{buffer[6], buffer[7]});
                                        // The EPC is pc_epc - 5 bytes from index 8, so pc_epc = 17
                                        // gives 12 bytes at indexes 8 to 19; a pc_epc below 5
                                        // gives a negative size, whose exception the catch turns
                                        // into a stop.
                                        byte[] epc = new byte[pc_epc - 5];
                                        System.arraycopy(result, 8, epc, 0, pc_epc - 5);
                                        inventoryInfo.setEpc(epc);

                                        String uid = Tools.Bytes2HexString(inventoryInfo.getEpc(), inventoryInfo.getEpc().length);
                                        Tools.Bytes2HexString(inventoryInfo.getPc(), inventoryInfo.getPc().length);

                                        Message msg = new Message();
                                        msg.obj = uid;
                                        msg.what = Constants.SCAN_MSG_FLAG;
                                        mhandler.sendMessage(msg);
                                        isRuning = false;
                                    }
                                }
                                // A header that does not match or a failed checksum discards
                                // everything buffered, including any bytes already received of a
                                // following frame.
                                Arrays.fill(buffer, (byte) 0);
                                index = 0;
                                nIndex = 0;
                            }
                        }
                        Thread.sleep(10);

                    } catch (Exception e) {
                        // Any read, parse or handler error stops both threads without a message to
                        // the handler.
                        isRuning = false;
                        Log.e(TAG, "连接出错" + e.toString());
                    }
                }

            }


            super.run();
        }
    }

}
