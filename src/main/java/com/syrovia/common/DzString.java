/*
 * Reads zero-terminated text out of a byte buffer, decoded with the platform default charset.
 */
package com.syrovia.common;

/**
 * 字符串工具。
 */
public class DzString {

	/** 取 data 中 offset 起 length 个字节的文本，遇到 0 字节即结束。 */
	public static String createStringWithTailZero(byte[] data, int offset, int length) {
		int end = Math.min(data.length, offset + length);
		int i = offset;
		// Example: "AB", a zero byte and "C", read from offset 0 with length 4, give "AB".
		while (i < end && data[i] != 0) {
			i++;
		}
		return new String(data, offset, i - offset);
	}
}
