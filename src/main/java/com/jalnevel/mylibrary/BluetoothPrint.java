/*
 * Sends GBK-encoded text to one remote Bluetooth device over an RFCOMM serial-port socket. The
 * constructor resolves the device from its address. connect opens the socket once and keeps its
 * output stream, and send writes only while the flag says connected. disconnect closes both and
 * clears the flag, so connect can open a fresh socket. send reports failures with a Toast, while
 * connect returns false.
 */
package com.jalnevel.mylibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothPrint {


    private static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //SerialPortServiceClass_UUID  基于SPP协议的串口通讯协议的UUID
    private String deviceAddress = null;
    private boolean isConnection = false;
    private BluetoothSocket bluetoothSocket = null;
    private BluetoothDevice device = null;
    private OutputStream outputStream = null;
    /**
     * Null on hardware without Bluetooth, in which case the constructor throws
     * NullPointerException.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private Context context;

    /**
     * @param context      上下文对象
     * @param deviceAddres 蓝牙设备地址
     */
    public BluetoothPrint(Context context, String deviceAddres) {

        this.context = context;
        this.deviceAddress = deviceAddres;
        // A malformed address makes getRemoteDevice throw IllegalArgumentException.
        device = bluetoothAdapter.getRemoteDevice(deviceAddress);
    }

    /**
     * 与远程蓝牙设备建立连接
     */
    public boolean connect() {

        // A repeat call while connected returns true without touching the socket. After a failure
        // the flag stays false, so a later call retries.
        if (!isConnection) {
            try {

                bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                bluetoothSocket.connect();
                outputStream = bluetoothSocket.getOutputStream();
                isConnection = true;
                return true;

            } catch (Exception e) {


                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * 断开连接
     */
    public void disconnect() {
        try {
            if (bluetoothSocket != null) bluetoothSocket.close();
            if (outputStream != null) outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even if closing throws, so send refuses until connect succeeds again.
        isConnection = false;
    }

    /**
     * 发送一个字符串给远程设备
     *
     * @param str 要发送的字符串
     */
    public void send(String str) {

        if (isConnection) {


            try {
                // The string is encoded as GBK, then written whole and flushed.
                byte[] bytes = str.getBytes("gbk");

                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();

            } catch (IOException e) {
                Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
        }
    }
}
