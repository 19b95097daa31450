/*
 * Lets the user pick a Bluetooth device. onCreate fills the list with paired devices, registers a
 * receiver for ACTION_FOUND and starts discovery, and each device found is appended. mAddresses
 * runs parallel to the adapter's display strings, so a clicked position indexes both lists.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙打印机：列出已配对设备，搜索到的设备追加在后；点击一项以RESULT_OK返回，地址放在"EXTRA_DEVICE_ADDRESS"中
 */
public class DeviceListActivity extends Activity {
    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mDevicesAdapter;
    /**
     * Same order and length as the adapter entries. Because an address is never added twice, a
     * paired device that discovery also reports appears only once.
     */
    private final List<String> mAddresses = new ArrayList<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for each discovery result; duplicates are filtered in
            // addDevice.
            addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setTitle(R.string.select_device);
        mDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvDevices = (ListView) findViewById(R.id.lv_devices);
        lvDevices.setAdapter(mDevicesAdapter);
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Discovery is stopped before the activity returns, so the adapter is not still
                // scanning once an address has been chosen.
                mBtAdapter.cancelDiscovery();
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DEVICE_ADDRESS", mAddresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            addDevice(device);
        }
        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        mBtAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        if (!mAddresses.contains(device.getAddress())) {
            mAddresses.add(device.getAddress());
            // Shown as name and address on two lines, while only the address is kept for the
            // result.
            mDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan and removes the receiver registered in onCreate; that registration must
        // be undone before the activity goes away.
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }
}
