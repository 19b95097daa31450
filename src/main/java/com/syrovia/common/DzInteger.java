/*
 * Wraps an int to split it into bytes and offers static helpers that read bytes as unsigned values
 * and format them as hex.
 */
package com.syrovia.common;

/**
 * 整数与字节之间的转换。多字节的值低字节在前。
 */
public class DzInteger {

	protected final int mValue;

	public DzInteger(int value) {
		mValue = value;
	}

	public byte lowByte() {
		return (byte) mValue;
	}

	public byte highByte() {
		// Only bits 8-15 survive the cast, so 0x12345 gives a high byte of 0x23 and a low byte of
		// 0x45.
		return (byte) (mValue >> 8);
	}

	/** 无符号的字节值 0-255。 */
	public static int toInteger(byte value) {
		return value & 0xFF;
	}

	public static int toInteger(byte lowByte, byte highByte) {
		// Example: a low byte of 0x34 and a high byte of 0x12 give 0x1234.
		return toInteger(lowByte) | (toInteger(highByte) << 8);
	}

	/** 两位十六进制文本，如 "0A"。 */
	public static String toHexString(byte value, boolean upperCase) {
		String text = String.format("%02x", toInteger(value));
		return upperCase ? text.toUpperCase() : text;
	}

	public static String toHexString(int value, boolean upperCase, DzArrays.HexSeperator seperator) {
		String text = Integer.toHexString(value);
		// Odd-length text is padded to whole bytes, so 10 gives "0a". Negative values print as
		// eight two's-complement digits. The 0x prefix is added after upper-casing, so it stays
		// lower case.
		if (text.length() % 2 != 0) text = "0" + text;
		if (upperCase) text = text.toUpperCase();
		return seperator == DzArrays.HexSeperator.WithOx ? "0x" + text : text;
	}
}
