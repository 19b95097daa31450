/*
 * Copying and trimming helpers for byte arrays; null input gives null.
 */
package com.syrovia.common;

import java.util.Arrays;

/**
 * 字节数组工具。
 */
public class DzArrays {

	/** 十六进制文本的写法。 */
	public enum HexSeperator {
		/** 前缀 0x。 */
		WithOx
	}

	/** 从 start 起最多 length 个字节的副本；越界部分不取。 */
	public static byte[] subArray(byte[] data, int start, int length) {
		if (data == null) return null;
		// Example: an array of 5 bytes with start 3 and length 10 gives an end of 5 and two bytes.
		// A negative length gives an empty copy through Math.max.
		int end = Math.min(data.length, start + length);
		return Arrays.copyOfRange(data, start, Math.max(start, end));
	}

	/** 去掉末尾的 0 字节；全为 0 时返回空数组。 */
	public static byte[] trimEnd(byte[] data) {
		if (data == null) return null;
		int length = data.length;
		while (length > 0 && data[length - 1] == 0) {
			length--;
		}
		// When there is nothing to trim, the same array comes back, not a copy.
		return length == data.length ? data : Arrays.copyOf(data, length);
	}
}
