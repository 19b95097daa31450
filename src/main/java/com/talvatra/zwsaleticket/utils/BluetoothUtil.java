/*
 * Keeps one Bluetooth serial connection in static fields that the whole app shares, and writes
 * text or bitmaps to it. init must run first, because failures and successes are reported through
 * its Handler as messages (what 90002 for errors, 90001 for a connection) whose text is read
 * through the stored Context. connect looks up the device by address, creates an RFCOMM socket
 * with the serial-port UUID and connects on a worker thread. tryConnect skips that work when the
 * socket is already connected. close releases the streams and socket and resets the flags.
 */
package com.talvatra.zwsaleticket.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnevel.mylibrary.PicFromPrintUtils;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙工具类
 */
public class BluetoothUtil {
    public static final int REQUEST_CONNECT_DEVICE = 1; // 请求连接

    public static OutputStream os;
    public static BluetoothDevice _device = null;
    public static BluetoothSocket _socket = null;
    public static BluetoothAdapter _bluetooth;
    public static InputStream is; //输入流，用来接收蓝牙数据
    public static boolean isopen = false; //标记蓝牙是否连接上
    public static final String MY_UUID = "00001101-0000-1000-8000-00805f9b34fb";//串口连接的标准UUID
    private static Context mContext;
    private static Handler handler;

    /**
     * Without this call, mContext and handler stay null and every error report below throws.
     */
    public static void init(Context context, Handler mhandler) {
        mContext = context;
        handler = mhandler;
    }

    /**
     * Each resource is closed in its own try, so a failure on one does not stop the rest. A
     * reference is nulled only when its close succeeded.
     */
    public static void close() {
        if (os != null) {
            try {
                os.close();
                os = null;
            } catch (IOException e) {
            }
        }
        if (is != null) {
            try {
                is.close();
                is = null;
            } catch (IOException e) {
            }
        }
        if (_device != null) {
            _device = null;
        }
        if (_socket != null) {
            try {
                _socket.close();
                _socket = null;
            } catch (IOException e) {
            }
        }
        isopen = false;
    }

    /**
     * The Intent argument is not read. Any exception from the socket counts as not connected.
     */
    public static boolean isconnect(Intent data) {
        try {
            return (_socket != null && _socket.isConnected());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The address is not used. The socket is closed but the field keeps the closed instance, and
     * only a failure to close is reported, as 90002.
     */
    public static void disconnect(final String bt_address) {
        try {
            if (_socket != null && _socket.isConnected()) {
                _socket.close();
            }
        } catch (Exception e) {
            Message message = new Message();
            message.what = 90002;
            message.obj = mContext.getResources().getString(
                    R.string.connecterror);
            handler.sendMessage(message);
        }
    }

    public static void connect(final String bt_address) {
        if (_bluetooth == null) {
            try {
                _bluetooth = BluetoothAdapter.getDefaultAdapter(); // 初始化本机蓝牙功能
            } catch (Exception e) {
                Message message = new Message();
                message.what = 90002;
                message.obj = mContext.getResources().getString(
                        R.string.connecterror);
                handler.sendMessage(message);
                return;
            }
        }
        if (_bluetooth == null) {
            Message message = new Message();
            message.what = 90002;
            message.obj = mContext.getResources().getString(R.string.opererror);
            handler.sendMessage(message);
            return;
        }
        // Everything below needs a device, so the failed-adapter cases above return early with a
        // 90002 message.
        _device = _bluetooth.getRemoteDevice(bt_address);//关键

        try {
            // A socket that is already connected is kept, so repeated calls reuse the live link
            // instead of opening a second one.
            if (_socket == null || !_socket.isConnected()) {
                _socket = _device.createRfcommSocketToServiceRecord(UUID
                        .fromString(MY_UUID));
            }
        } catch (Exception e) {
            Message message = new Message();
            message.what = 90002;
            message.obj = mContext.getResources().getString(
                    R.string.connecterror);
            handler.sendMessage(message);
            return;
        }

        try {
            // socket.connect blocks until it links or fails, so it runs on its own thread. The
            // caller learns the outcome only from the 90001 or 90002 message.
            new Thread() {
                @Override
                public void run() {
                    try {
                        _socket.connect();
                    } catch (IOException e) {
                        try {
                            _socket.close();
                        } catch (IOException eio) {
                        }
                        Message message = new Message();
                        message.what = 90002;
                        message.obj = mContext.getResources().getString(
                                R.string.connecterror);
                        handler.sendMessage(message);
                        return;
                    }
                    Message message = new Message();
                    message.what = 90001;
                    message.obj = mContext.getResources().getString(
                            R.string.connectok);
                    handler.sendMessage(message);
                }
            }.start();
        } catch (Exception e) {
            // This branch runs only if starting the thread throws. It then reports with toasts
            // instead of through the handler.
            try {
                Toast.makeText(mContext, R.string.connecterror,
                        Toast.LENGTH_SHORT).show();
                _socket.close();
                _socket = null;
            } catch (IOException eio) {
                Toast.makeText(mContext, eio.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            try {
                Toast.makeText(mContext, R.string.connecterror,
                        Toast.LENGTH_SHORT).show();
                _socket.close();
                _socket = null;
            } catch (IOException eio) {
                Toast.makeText(mContext, R.string.connecterror,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The Context here is used only for the "connected" text. When no connection exists, connect
     * runs with the address held in Constants.bt_address.
     */
    public static void tryConnect(Context context) {
        if (isconnect(null)) {
            Message message = new Message();
            message.what = 90001;
            message.obj = context.getString(R.string.connected);
            handler.sendMessage(message);
        } else {
            new Thread() {
                @Override
                public void run() {
                    connect(Constants.bt_address);
                }
            }.start();
        }
    }

    /**
     * The text is encoded as GBK bytes before writing. On a write failure the user is told to
     * reconnect, and the socket is closed but not nulled, so isconnect then reports false.
     */
    public static void senddata(Context context, OutputStream os, String sendData) {
        try {
            byte[] send = sendData.getBytes("gbk");
            os.write(send, 0, send.length);
            os.flush();
        } catch (IOException e) {

            Toast.makeText(context, "发送失败，请重新连接打印机！", Toast.LENGTH_SHORT).show();
            if (_socket != null) {
                try {
                    _socket.close();
                } catch (IOException e1) {
                }
            }
            if (_bluetooth != null) {

                try {
                    _bluetooth.cancelDiscovery();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Bitmap output is delegated to PicFromPrintUtils with the given speed. Exceptions are only
     * printed, so the caller cannot tell that the print failed.
     */
    public static void send(Context context, OutputStream os, Bitmap bit, int speed) {
        try {
            PicFromPrintUtils.writeBit(bit, os, speed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
