/*
 * Drives an RFID reader on serial port /dev/ttyMT1 with a request-and-poll cycle on the caller's
 * thread and sends the tag UID it reads to a handler. Construction follows the same path as the
 * other reader class: list serial devices, power the reader through a proc file, then open the
 * port and query firmware on a background thread that fills is and os. SendCmd runs up to three
 * rounds, each writing StopAck, then opencmd, then polling the input in GetUIDBuffer. A frame that
 * passes CheckFrame yields a 4-byte UID, sent as hex with Constants.SCAN_MSG_FLAG to the handler
 * from setHander, and clears isRuning so SendCmd returns.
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
import java.util.List;

public class A8RFIDConnect {

    private final String TAG = "A8RFIDConnect";
    private static A8RFIDConnect mInstance;
    /**
     * Static and shared by every instance; built by getFirmware or testnew, whichever runs first.
     */
    public static NewSendCommendManager cmdManager;

    private SerialPort comSerialport;
    private SerialPortFinder mSerialportFinder;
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
     * Starts true, so the first SendCmd always takes the 200 ms wait at its start.
     */
    private volatile boolean isRuning = true;
    private boolean isSend = false;
    byte[] StopAck = new byte[]{
            0x00,
            0x00,
            (byte) 0xFF,
            0x00,
            (byte) 0xFF,
            0x00};
    byte[] opencmd = new byte[]{
            0x00,
            0x00,
            (byte) 0xFF,
            0x04,
            (byte) 0xFC,
            (byte) 0xD4,
            0x4A,
            0x01,
            0x00,
            (byte) 0xE1,
            0x00
    };
    private final static String scanpower_filepath = "/proc/devicepower/rfidpower";


    public static A8RFIDConnect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new A8RFIDConnect(context);
        }
        return mInstance;
    }

    private A8RFIDConnect(Context context) {
        this.context = context;
        this.mhandler = mhandler;
        getSerialportDervicePath();
        WritePowerstate('1');
        testnew();
    }


    /**
     * SendCmd sets isSend back to true when it starts, so clearing it here only affects a SendCmd
     * already running on another thread, whose remaining rounds then skip sending so that it
     * returns false.
     */
    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    public InputStream getis() {
        return is;
    }

    public OutputStream getos() {
        return os;
    }

    public byte[] getFirmware() {
        if (cmdManager == null) {
            cmdManager = new NewSendCommendManager(is, os);
        }
        return cmdManager.getFirmware();
    }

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
                    // Toast needs a Looper thread, so the message is posted to the main looper;
                    // after the return is and os remain null.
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
                cmdManager.getFirmware();
                isSend = true;
            }
        }.start();
    }

    public void getSerialportDervicePath() {
        mSerialportFinder = new SerialPortFinder();
        comDevices = mSerialportFinder.getAllDevices();
        if (comDevices != null && comDevices.length > 0) {
            for (int i = 0; i < comDevices.length; i++) {
                comPath.add("/dev/" + comDevices[i].split(" ")[0]);
                Log.e("", comPath.get(i));
            }
        } else {
            Toast.makeText(context, "获取串口列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns -1 if the power file is missing or the write fails, 0 otherwise; '1' is written on
     * construction and '2' by stop.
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

    public void stop() {
        WritePowerstate('2');
    }


    /**
     * Sends StopAck, then waits 200 ms. A write error, or a port not open, clears isSend and
     * isRuning, which ends the SendCmd loop.
     */
    private void PutAckCmd() {
        try {
            os.write(StopAck);
        } catch (Exception e) {
            isSend = false;
            isRuning = false;
            Log.e(TAG, "Socket 连接出错" + e.toString());
        }

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    public boolean SendCmd() {
        // A SendCmd still looping on another thread sees the cleared flags and leaves its loop;
        // the 200 ms sleep gives it time before the flags are set again.
        if (isRuning || isSend) {
            isSend = false;
            isRuning = false;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        isSend = true;
        isRuning = true;

        int index = 0;
        // Each round takes 200 ms in PutAckCmd, 200 ms after opencmd and up to 500 ms in
        // GetUIDBuffer, so three rounds with no tag last about 2.7 s.
        while (isRuning) {
            index++;
            if (index > 3) {
                break;
            }
            if (isSend) {
                PutAckCmd();
                try {
                    os.write(opencmd);
                } catch (Exception e) {
                    isSend = false;
                    isRuning = false;
                    Log.e(TAG, "Socket 连接出错" + e.toString());
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                GetUIDBuffer();
            }
        }

        // True when the loop ended through isRuning, which a tag read and a write error both
        // clear; false after three rounds without either.
        if (index <= 3) {
            return true;

        }
        return false;
    }

    /**
     * Polls available() every 50 ms, at most 10 times (500 ms), until more than 9 bytes wait. It
     * then reads once, if any bytes wait, into a buffer 20 bytes larger than that count.
     */
    private void GetUIDBuffer() {
        final InputStream is = getis();

        int size = 0;
        try {


            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                size = is.available();
                if (size > 9) break;
            }

            // Sized 20 bytes beyond the count available, so reads past size find zeros instead of
            // the array end; a frame reaching past that still throws, and the catch only prints
            // it.
            byte[] buffer = new byte[size + 20];

            if (size > 0) {
                is.read(buffer);
            }

            if (size > 9) {

                int index = 0;
                // Looks for the 9-byte marker, whose first six bytes equal StopAck, in the first
                // size - 9 positions; if none matches, index stays 0 and the frame is taken from
                // the start of the buffer.
                for (int i = 0; i < (size - 9); i++) {
                    if (buffer[i] == 0x00 &&
                            buffer[i + 1] == 0x00 &&
                            buffer[i + 2] == (byte) 0xFF &&
                            buffer[i + 3] == 0x00 &&
                            buffer[i + 4] == (byte) 0xFF &&
                            buffer[i + 5] == 0x00 &&
                            buffer[i + 6] == 0x00 &&
                            buffer[i + 7] == 0x00 &&
                            buffer[i + 8] == (byte) 0xFF) {
                        index = i;
                        break;
                    }
                }

                // Frame size is the byte at marker offset 9 plus 13, so a value of 12 there gives
                // a 25-byte frame.
                int frameLength = (buffer[index + 9] & 0xff) + 13;

                byte[] frame = new byte[frameLength];
                System.arraycopy(buffer, index, frame, 0, frameLength);

                InventoryInfo inventoryInfo = new InventoryInfo();
                if (CheckFrame(frame)) {
                    inventoryInfo.setRssi(buffer[5]);
                    inventoryInfo.setPc(new byte[]{buffer[6], buffer[7]});
                    byte[] epc = new byte[4];
                    // The UID is the four bytes at offset 19 of the frame.
                    System.arraycopy(frame, 19, epc, 0, 4);
                    inventoryInfo.setEpc(epc);

                    isRuning = false;
                    String uid = Tools.Bytes2HexString(inventoryInfo.getEpc(), inventoryInfo.getEpc().length);
                    Tools.Bytes2HexString(inventoryInfo.getPc(), inventoryInfo.getPc().length);

                    Message msg = new Message();
                    msg.obj = uid;
                    msg.what = Constants.SCAN_MSG_FLAG;
                    mhandler.sendMessage(msg);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Passes only when the test on bytes 9 and 10 gives zero and bytes 11 through the
     * second-to-last add up to zero as a wrapping byte; for a 25-byte frame that is bytes 11 to
     * 23.
     */
    public boolean CheckFrame(byte[] frm) {
        int dataLen, i;
        byte checkSum = 0;
        dataLen = frm[9] & (frm[10] + 255) & 0xFF;
        if (dataLen != 0)
            return false;
        for (i = 11; i < (frm.length - 1); i++) {
            checkSum += frm[i];
        }
        if (checkSum != 0) {
            return false;
        }
        return true;
    }

    /**
     * Sums bytes 1 through length - 3 with 8-bit wrap, leaving out the first byte and the last
     * two.
     */
    public byte checkSum(byte[] data) {

        byte sum = 0;
        for (int i = 1; i < (data.length - 2); i++) {
            sum += data[i];

        }
        return sum;

    }

}
