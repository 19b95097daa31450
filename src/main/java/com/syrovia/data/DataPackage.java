/*
 * Frames printer packages and reads their payloads. The static start byte is shared across the
 * process: PackageBuffer writes it and SocketPackageReader matches it, so switching it changes
 * both directions at once. A received package keeps one read cursor, mPosition, which every pop
 * method moves forward.
 */
package com.syrovia.data;

import com.syrovia.common.DzString;

/**
 * 打印机数据包：起始符、命令、数据长度（1 字节）、数据、校验字节。校验字节是命令、长度和各数据字节之和取反的
 * 低 8 位。主机和打印机用同一个起始符；新式起始符为 0x1F，老式为 0x1B。
 * 收到的数据包从前往后用 pop* 读取数据，数据不够时返回给定的默认值。
 */
public class DataPackage {

	public static final byte NEW_PACKAGE_START = 0x1F;
	public static final byte OLD_PACKAGE_START = 0x1B;

	/** 当前的数据包起始符。 */
	public static volatile byte HOST_TO_DEVICE_DATA_START = NEW_PACKAGE_START;

	public static void setNewPackageStart() {
		HOST_TO_DEVICE_DATA_START = NEW_PACKAGE_START;
	}

	public static void setOldPackageStart() {
		HOST_TO_DEVICE_DATA_START = OLD_PACKAGE_START;
	}

	/** 命令、长度和数据的校验字节。 */
	public static byte checksum(byte cmd, byte[] data, int offset, int length) {
		// cmd and the data bytes are signed, but only the low 8 bits of the result count, so the
		// signs do not change it. Example: cmd 0x10 with data {0x01} sums to 0x12 and gives 0xED.
		int sum = cmd + length;
		for (int i = offset; i < offset + length; i++) {
			sum += data[i];
		}
		return (byte) ~sum;
	}

	/** 整数的 EBV 编码：每字节 7 位，高位在前，除最后一个字节外最高位为 1。 */
	public static byte[] toEBV(int value) {
		int count = 1;
		// Counts 7-bit groups with unsigned shifts, so 0 takes one byte and negative values take
		// five. Example: 300 gives 0x82 0x2C.
		while ((value >>> (7 * count)) != 0) {
			count++;
		}
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++) {
			bytes[i] = (byte) (((value >>> (7 * (count - 1 - i))) & 0x7F) | (i < count - 1 ? 0x80 : 0));
		}
		return bytes;
	}

	public final byte mCMD;
	public final byte[] mData;
	protected int mPosition;

	public DataPackage(byte cmd, byte[] data) {
		mCMD = cmd;
		mData = data;
	}

	public int getDataLen() {
		return mData.length;
	}

	public byte popByte() {
		return popByte((byte) 0);
	}

	public byte popByte(byte defaultValue) {
		return mPosition < mData.length ? mData[mPosition++] : defaultValue;
	}

	/** 两字节整数，低字节在前。 */
	public short popShort(short defaultValue) {
		// With fewer than two bytes left, the default is returned and the cursor does not move.
		if (mPosition + 2 > mData.length) return defaultValue;
		int value = (mData[mPosition] & 0xFF) | ((mData[mPosition + 1] & 0xFF) << 8);
		mPosition += 2;
		return (short) value;
	}

	public int popEBV() {
		return popEBV((short) 0);
	}

	public int popEBV(short defaultValue) {
		if (mPosition >= mData.length) return defaultValue;
		int value = 0;
		// Reads until a byte with the top bit clear or the end of the data, so 0x82 0x2C gives
		// 300. A cut-off value returns whatever was gathered.
		while (mPosition < mData.length) {
			byte b = mData[mPosition++];
			value = (value << 7) | (b & 0x7F);
			if ((b & 0x80) == 0) break;
		}
		return value;
	}

	/** 其余各字节，每个字节一个值。 */
	public int[] popIntArray() {
		int[] values = new int[mData.length - mPosition];
		for (int i = 0; i < values.length; i++) {
			// Each byte is read as unsigned 0-255, and the cursor ends at the end of the data.
			values[i] = mData[mPosition++] & 0xFF;
		}
		return values;
	}

	/** 其余字节的文本，到 0 字节为止。 */
	public String popString() {
		String text = DzString.createStringWithTailZero(mData, mPosition, mData.length - mPosition);
		// The whole remainder is consumed even when a zero byte ends the text early.
		mPosition = mData.length;
		return text;
	}
}
