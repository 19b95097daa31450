/*
 * Builds one print packet: optional printer-setting commands taken from a Bundle, followed by the
 * caller's ESC/POS buffers. Each setting becomes a two-byte command, an opcode letter followed by
 * the value.
 */
package com.syrovia.printer;

import android.os.Bundle;

import com.syrovia.data.PackageBuffer;

public class ESCPOSPackage {

	protected final PackageBuffer.PackageBufferList mBuffer = new PackageBuffer.PackageBufferList();

	public ESCPOSPackage(IAtESCPOS data) {
		this(data, null);
	}

	/**
	 * 创建打印数据包。
	 * 
	 * @param data
	 * @param parameter
	 */
	public ESCPOSPackage(IAtESCPOS data, Bundle parameter) {
		if (parameter != null) {
			int value;

			// A missing key reads as -1, which the range check rejects, so only keys present with
			// values 0 to 255 emit a command; e.g. PRINT_DENSITY 3 pushes 0x43, 0x03.
			value = parameter.getInt(IDzPrinter.PrintParamName.PRINT_QUALITY, -1);
			// 'F' bx 设置标签打印的品质，[bx] 范围 0-255
			if (value >= 0 && value <= 0xFF) {
				mBuffer.push((byte) 0x46, (byte) value);
			}
			// 'C' bx 设置标签打印的浓度
			value = parameter.getInt(IDzPrinter.PrintParamName.PRINT_DENSITY, -1);
			if (value >= 0 && value <= 0xFF) {
				mBuffer.push((byte) 0x43, (byte) value);
			}
			// 'D' bx 设置标签打印的速度
			value = parameter.getInt(IDzPrinter.PrintParamName.PRINT_SPEED, -1);
			if (value >= 0 && value <= 0xFF) {
				mBuffer.push((byte) 0x44, (byte) value);
			}
			// 'B' bx 设置标签的间隙类型
			value = parameter.getInt(IDzPrinter.PrintParamName.GAP_TYPE, -1);
			if (value >= 0 && value <= 0xFF) {
				mBuffer.push((byte) 0x42, (byte) value);
			}
			// 'E' bx 设置标签间隙长度
			value = parameter.getInt(IDzPrinter.PrintParamName.GAP_LENGTH, -1);
			if (value >= 0 && value <= 0xFF) {
				mBuffer.push((byte) 0x45, (byte) value);
			}
			// 'G' bx 设置电机运动模式
			value = parameter.getInt(IDzPrinter2.PrinterParamName.MOTOR_MODE, -1);
			if (value >= 0 && value <= 0xFF) {
				mBuffer.push((byte) 0x47, (byte) value);
			}
		}

		// The caller's data is pushed after every setting command, so the printer gets the
		// settings first.
		mBuffer.push(data.getBufferList());
	}

	public PackageBuffer.PackageBufferList getBufferList() {
		// Callers get null, not an empty list, when no settings were given and the data added
		// nothing.
		return mBuffer.isEmpty() ? null : mBuffer;
	}
}
