/*
 * Static helpers around the default Bluetooth adapter: they find bonded printers by device class,
 * resolve a device from an address, bond, set a PIN and close sockets. Each helper that needs the
 * adapter checks it for null, so on a device without Bluetooth it returns an empty set or null, or
 * does nothing, instead of throwing.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 经典蓝牙（SPP）工具，使用系统默认的蓝牙适配器。
 */
public class BluetoothUtils {

	/** SPP 串口服务的 UUID。 */
	public static final UUID BLUETOOTH_SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static void cancelDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
	}

	public static void closeSocket(BluetoothSocket socket) {
		// A null socket is ignored and a failure on close is only printed, so this can sit on any
		// cleanup path.
		if (socket == null) return;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean createBond(BluetoothDevice device) {
		return device.createBond();
	}

	public static void setPin(BluetoothDevice device, String pin) {
		// The PIN text is turned into bytes with the platform default charset.
		device.setPin(pin.getBytes());
	}

	/** 打印机是主设备类为成像设备（IMAGING）的蓝牙设备。 */
	public static boolean isPrinterDevice(BluetoothDevice device) {
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		return bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING;
	}

	/** 已配对的打印机；没有蓝牙适配器时返回空集合。 */
	public static Set<BluetoothDevice> getBondedPrinters() {
		Set<BluetoothDevice> printers = new HashSet<BluetoothDevice>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Devices that report no class fail isPrinterDevice, so they never appear in the result.
		if (adapter != null && adapter.getBondedDevices() != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				if (isPrinterDevice(device)) {
					printers.add(device);
				}
			}
		}
		return printers;
	}

	/** 地址无效或没有蓝牙适配器时返回 null。 */
	public static BluetoothDevice getRemoteDevice(BluetoothAdapter adapter, String address) {
		// checkBluetoothAddress accepts only the XX:XX:XX:XX:XX:XX form with upper-case hex, so a
		// lower-case address gives null here instead of an exception from getRemoteDevice.
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
		return adapter.getRemoteDevice(address);
	}

	public static BluetoothDevice getRemoteDevice(String address) {
		return getRemoteDevice(BluetoothAdapter.getDefaultAdapter(), address);
	}

	public static String getDeviceName(String address) {
		BluetoothDevice device = getRemoteDevice(address);
		return device == null ? null : device.getName();
	}
}
