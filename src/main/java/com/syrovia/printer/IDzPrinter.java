/*
 * Defines the client API for label printers: enums report connection state, progress and failure
 * reasons, and two parcelable value types carry a printer's address and its NFC-tag description.
 * PrinterAddress identifies a printer by transport type plus case-insensitive MAC, and PrinterInfo
 * is parsed from an NFC NDEF intent and can yield a PrinterAddress. Factory hands out the
 * DzPrinter instance and lists bonded Bluetooth printers as SPP addresses. Callers run init with a
 * callback before connect and print, and the callback receives state, progress, print-progress and
 * discovery events.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrovia.bluetooth.BluetoothUtils;
import com.syrovia.common.DzInteger;
import com.syrovia.common.DzString;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface IDzPrinter {

	/**
	 * Parcels store this by constant name, so renaming a constant makes AddressType.valueOf throw
	 * on parcels written under the old name.
	 */
	enum AddressType {
		SPP, BLE, WiFi
	}

	enum PrinterState {
		Connecting,
		Connected,
		Connected2,
		Printing,
		Disconnected
	}

	enum ProgressInfo {
		AdapterEnabling,
		AdapterEnabled,
		AdapterDisabled,

		DeviceBonding, DeviceBonded, DeviceUnbonded,
	}

	enum PrintProgress {
		Connected,
		StartCopy,
		Success,
		Failed
	}

	enum PrintFailReason {
		OK, IsPrinting, IsRotating, VolTooLow, VolTooHigh, TphNotFound, TphTooHot, TphOpened, CoverOpened, No_Paper, No_Ribbon, Unmatched_Ribbon, Cancelled, Timeout, Other
	}

	/**
	 * Equality uses the address type and the MAC compared ignoring case; shownName is never
	 * compared.
	 */
	class PrinterAddress implements Parcelable,Cloneable {
		final public String macAddress;
		final public AddressType addressType;
		final public String shownName;

		public PrinterAddress(String macAddress) {
			// Defaults to SPP with no shown name.
			this(macAddress, AddressType.SPP);
		}

		public PrinterAddress(String macAddress, AddressType addressType) {
			this(null, macAddress, addressType);
		}

		public PrinterAddress(String shownName, String macAddress,
				AddressType addressType) {
			this.macAddress = macAddress;
			this.addressType = addressType;
			this.shownName = shownName;
		}

		/**
		 * Checks only that a MAC is present, not that it is well formed.
		 */
		public boolean isValid() {
			return macAddress != null && !macAddress.isEmpty();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Field order here must match the reads in createFromParcel; addressType must be
			// non-null because name() is called on it.
			dest.writeString(macAddress);
			dest.writeString(addressType.name());
			dest.writeString(shownName);
		}

		public static final Creator<PrinterAddress> CREATOR = new Creator<PrinterAddress>() {
			@Override
			public PrinterAddress createFromParcel(Parcel source) {
				String macAddress = source.readString();
				// valueOf throws IllegalArgumentException for a name no constant has.
				AddressType addressType = AddressType.valueOf(source
						.readString());
				String shownName = source.readString();
				return new PrinterAddress(shownName, macAddress, addressType);
			}

			@Override
			public PrinterAddress[] newArray(int size) {
				return new PrinterAddress[size];
			}
		};

		@Override
		public PrinterAddress clone(){
			try {
				// Object.clone copies the field references, which is enough because every field is
				// a final String or enum; the class implements Cloneable, so the catch branch is
				// not reached.
				return (PrinterAddress)super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public String toString() {
			return "PrinterAddress [shownName=" + shownName + ", macAddress="
					+ macAddress + ", addressType=" + addressType + "]";
		}

		/**
		 * An overload, not an override of equals(Object): a null or empty argument gives false
		 * even when this MAC is null; e.g. "aa:bb:cc:dd:ee:ff" matches a stored
		 * "AA:BB:CC:DD:EE:FF".
		 */
		public boolean equals(String macAddress) {
			if (TextUtils.isEmpty(macAddress))
				return false;
			// 忽略大小写
			return macAddress.equalsIgnoreCase(this.macAddress);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;

			PrinterAddress that;
			String macAddress;
			try {
				if (o instanceof PrinterAddress) {
					that = (PrinterAddress) o;
					// Addresses of different transports never match, even with the same MAC.
					if (addressType != that.addressType)
						return false;
					macAddress = this.macAddress;
					if (macAddress == null) {
						if (that.macAddress != null)
							return false;
					} else if (!macAddress.equalsIgnoreCase(that.macAddress))
						return false;
				} else if (o instanceof String) {
					// A plain String is compared against the MAC ignoring case; o is already known
					// to be non-null here, so a null MAC never equals a String.
					macAddress = this.macAddress;
					if (macAddress == null) {
						if (o != null)
							return false;
					} else if (!macAddress.equalsIgnoreCase((String) o))
						return false;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	/**
	 * Describes a printer as read from an NFC tag; equality checks all six fields, with the name
	 * and address compared ignoring case.
	 */
	class PrinterInfo implements Parcelable,Cloneable {

		final public int deviceType; // 设备类型
		final public String deviceName;
		final public String deviceAddress; // 设备地址
		final public int deviceAddrType; // 设备地址类型
		final public int deviceDPI; // 设备DPI
		final public int deviceWidth; // 设备宽度

		protected PrinterInfo(int type, String name, String address,
				int address_type, int dpi, int width) {
			this.deviceType = type;
			this.deviceName = name;
			this.deviceAddress = address;
			this.deviceAddrType = address_type;
			this.deviceDPI = dpi;
			this.deviceWidth = width;
		}

		public AddressType getAddressType() {
			return IDzPrinter2.DeviceAddrTypeConverter.type(deviceAddrType);
		}

		public PrinterAddress getPrinterAddress() {
			// The NFC device name becomes the address's shown name.
			return new PrinterAddress(deviceName, deviceAddress,
					IDzPrinter2.DeviceAddrTypeConverter.type(deviceAddrType));
		}

		/**
		 * Returns null for a missing intent, no NDEF messages, a null first message, or a payload
		 * that fails the frame and length checks; only the first record of the first message is
		 * read.
		 */
		public static PrinterInfo valueOf(Intent data) {
			if (data == null)
				return null;

			Parcelable[] rawMessages = data
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMessages == null || rawMessages.length < 1)
				return null;
			NdefMessage ndefMessage = (NdefMessage) rawMessages[0];
			if (ndefMessage == null)
				return null;

			byte[] recordBytes = ndefMessage.getRecords()[0].getPayload();

			// Frame check: at least 9 bytes, 0xAA first, 0xBB last, and byte 1, read through
			// DzInteger.toInteger, equal to the length minus 3; e.g. a 49-byte payload needs byte
			// 1 to be 46.
			if (recordBytes == null || recordBytes.length < 9
					|| recordBytes[0] != (byte) 0xAA
					|| recordBytes[recordBytes.length - 1] != (byte) 0xBB
					|| DzInteger.toInteger(recordBytes[1]) != recordBytes.length - 3) {
				return null;
			}

			// The name field takes 24 bytes starting at offset 24 and so ends at offset 47, and
			// offset 48 holds the 0xBB trailer, so 49 bytes is the least that holds both.
			if (recordBytes.length < 49) {
				return null;
			}
			String deviceName = DzString.createStringWithTailZero(recordBytes,
					24, 24);
			// The six MAC bytes sit at offsets 2 to 7 and are printed in reverse order; e.g. bytes
			// 01 02 03 04 05 06 at offsets 2 to 7 give "06:05:04:03:02:01".
			String deviceAddress = String.format("%02X:%02X:%02X:%02X:%02X:%02X", DzInteger.toInteger(recordBytes[7]), DzInteger.toInteger(recordBytes[6]), DzInteger.toInteger(recordBytes[5]), DzInteger.toInteger(recordBytes[4]), DzInteger.toInteger(recordBytes[3]), DzInteger.toInteger(recordBytes[2])); // 设备地址
			int deviceType = DzInteger.toInteger(recordBytes[10]); // 设备类型
			// DPI and width each come from a pair of adjacent bytes (11 to 12 and 13 to 14);
			// offsets 8, 9 and 16 to 23 are not read.
			int deviceDPI = DzInteger.toInteger(recordBytes[11], recordBytes[12]); // 设备DPI
			int deviceWidth = DzInteger.toInteger(recordBytes[13], recordBytes[14]); // 设备宽度
			int deviceAddrType = DzInteger.toInteger(recordBytes[15]); // 设备地址类型

			return new PrinterInfo(deviceType, deviceName, deviceAddress,
					deviceAddrType, deviceDPI, deviceWidth);
		}

		@Override
		public String toString() {
			return "PrinterNfcInfo [deviceType=" + deviceType
					+ ", deviceName=" + deviceName + ", deviceAddress="
					+ deviceAddress + ", deviceAddrType=" + deviceAddrType
					+ ", deviceDPI=" + deviceDPI + ", deviceWidth="
					+ deviceWidth + "]";
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			try {
				// A non-PrinterInfo argument makes this cast throw ClassCastException, which the
				// catch turns into false.
				PrinterInfo that = (PrinterInfo) o;

				if (deviceAddrType != that.deviceAddrType) {
					return false;
				}

				if (deviceName == null) {
					if (that.deviceName != null)
						return false;
				} else if (!deviceName.equalsIgnoreCase(that.deviceName))
					return false;

				if (deviceAddress == null) {
					if (that.deviceAddress != null)
						return false;
				} else if (!deviceAddress.equalsIgnoreCase(that.deviceAddress))
					return false;
				if (deviceDPI != that.deviceDPI) {
					return false;
				}
				if (deviceType != that.deviceType) {
					return false;
				}
				if (deviceWidth != that.deviceWidth) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// The write order (type, name, address, address type, DPI, width) must match the
			// constructor argument order used in createFromParcel.
			parcel.writeInt(deviceType);
			parcel.writeString(deviceName);
			parcel.writeString(deviceAddress);
			parcel.writeInt(deviceAddrType);
			parcel.writeInt(deviceDPI);
			parcel.writeInt(deviceWidth);
		}

		public static final Creator<PrinterInfo> CREATOR = new Creator<PrinterInfo>() {
			@Override
			public PrinterInfo createFromParcel(Parcel parcel) {
				// Java evaluates arguments left to right, so the reads happen in the same order as
				// the writes.
				return new PrinterInfo(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
			}

			@Override
			public PrinterInfo[] newArray(int size) {
				return new PrinterInfo[size];
			}
		};

		@Override
		public PrinterInfo clone(){
			try {
				// A shallow copy is enough because every field is final and is a primitive or a
				// String.
				return (PrinterInfo)super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Bundle对象传递打印参数，参数名称如下
	 */
	interface PrintParamName {
		// 打印图片时的图片亮度阀值
		String IMAGE_THRESHOLD = "IMAGE_THRESHOLD";
		/**
		 * ESCPOSPackage reads these four keys and GAP_LENGTH with getInt, using a default of -1,
		 * and turns only values from 0 to 255 into commands.
		 */
		String PRINT_QUALITY = "PRINT_QUALITY";
		String PRINT_DENSITY = "PRINT_DENSITY";
		String PRINT_SPEED = "PRINT_SPEED";
		String GAP_TYPE = "GAP_TYPE";
		String GAP_LENGTH = "GAP_LENGTH";
		// 打印图像旋转
		String PRINT_DIRECTION = "PRINT_DIRECTION";
		// 打印份数
		String PRINT_COPIES = "PRINT_COPIES";
		// 距右、下标签边界的距离，单位为像素
		String RIGHT_MARGIN_PX = "RIGHT_MARGIN_PX";
		String BOTTOM_MARGIN_PX = "BOTTOM_MARGIN_PX";
		// 距右、下标签边界的距离，单位为0.1毫米
		String RIGHT_MARGIN_01MM = "RIGHT_MARGIN_01MM";
		String BOTTOM_MARGIN_01MM = "BOTTOM_MARGIN_01MM";
		// 距上标签边界的距离，单位为像素
		String TOP_MARGIN_PX = "TOP_MARGIN_PX";
		// 距上标签边界的距离，单位为0.1毫米
		String TOP_MARGIN_01MM = "TOP_MARGIN_01MM";
	}

	/**
	 * 打印机通信状态回调接口
	 *
	 */
	interface IDzPrinterCallback {

		/**
		 * @param device
		 * @param state
		 *            当前状态
		 * @see IDzPrinter.PrinterState
		 */
		public void onStateChange(PrinterAddress device, PrinterState state);

		/**
		 * @param info
		 *            当前进度消息
		 * @see IDzPrinter.ProgressInfo
		 */
		public void onProgressInfo(ProgressInfo info, Object data);

		/**
		 * @param address
		 *            打印机地址
		 * @param printData
		 *            打印数据
		 * @param state
		 *            打印进度
		 * @param progress
		 *            进度数据
		 */
		public void onPrintProgress(PrinterAddress address, Object printData, PrintProgress state, Object progress);

		/**
		 * 打印机发现回调接口。
		 * @param device
		 *            发现的打印机地址
		 * @param printerInfo
		 *            打印机信息
		 */
		public void onPrinterDiscovery(PrinterAddress device, PrinterInfo printerInfo);
	}

	/**
	 * 打印机打印工厂
	 */
	class Factory {

		/**
		 * 获取打印实例
		 * 
		 */
		public static IDzPrinter getInstance() {
			return DzPrinter.getInstance();
		}

		/**
		 * 获得第一台已配对打印机的信息
		 *
		 */
		public static PrinterAddress getFirstPrinter() {
			// Returns null rather than an empty result when nothing is bonded; the first entry
			// follows the iteration order of the Set that getAllPrinters walks.
			List<PrinterAddress> devices = getAllPrinters();
			if (devices != null && devices.size() > 0)
				return devices.get(0);
			return null;
		}

		/**
		 * 获得所有已配对打印机的信息
		 *
		 */
		public static List<PrinterAddress> getAllPrinters() {
			// Always returns a list, empty when BluetoothUtils yields null or no devices; every
			// entry is SPP and uses the Bluetooth device name as its shown name.
			List<PrinterAddress> ret = new ArrayList<PrinterAddress>();

			Set<BluetoothDevice> bondedDevices = BluetoothUtils
					.getBondedPrinters();
			if (bondedDevices != null && bondedDevices.size() > 0) {
				for (BluetoothDevice d : bondedDevices)
					ret.add(new PrinterAddress(d.getName(), d.getAddress(),
							AddressType.SPP));
			}

			return ret;
		}
	}

	/**
	 * 初始化打印机设置，接口在打印之前调用。
	 *
	 * @param context
	 *            环境上下文
	 * @param callback
	 *            初始化回调接口
	 * @return
	 */
	public boolean init(Context context, IDzPrinterCallback callback);

	/**
	 * 连接打印机
	 *
	 * @param address
	 * @return
	 */
	public boolean connect(PrinterAddress address);

	/**
	 * 重新连接上一个打印机
	 *
	 * @return
	 */
	public boolean reconnect();

	/**
	 * 关闭已有的连接
	 */
	public void disconnect();

	/**
	 * 释放打印机相关资源
	 */
	public void quit();

	/**
	 * 获取打印机当前信息
	 *
	 * @return
	 */
	public PrinterInfo getPrinterInfo();

	/**
	 * 获取打印机状态信息
	 *
	 * @return
	 */
	public PrinterState getPrinterState();

	/**
	 * 打印位图。
	 * @param data
	 *            打印数据
	 * @param parameter
	 *            打印参数
	 * @return 是否已经进入打印
	 */
	public boolean print(IAtBitmap data, Bundle parameter);

	/**
	 * 打印位图。
	 *
	 * @param data
	 *            打印数据
	 * @param parameter
	 *            打印参数
	 * @return 是否已经进入打印
	 */
	public boolean print(Bitmap data, Bundle parameter);

	/**
	 * 打印ESC/POS数据。
	 *
	 * @param data
	 *            打印数据
	 * @param parameter
	 *            打印参数
	 * @return 是否已经进入打印
	 */
	public boolean print(IAtESCPOS data, Bundle parameter);

	/**
	 * 取消打印。
	 */
	public void cancel();
}
