/*
 * Finds the lowest set bit by testing bits 0 to 7 in turn; for example, 0x0C gives 2.
 */
package com.syrovia.common;

/**
 * 字节位运算工具。
 */
public class DzByte {

	/** 最低的为 1 的位（0 为最低位）；没有为 1 的位时返回 -1。 */
	public static int getLowest1Position(byte value) {
		for (int i = 0; i < 8; i++) {
			if ((value & (1 << i)) != 0) {
				return i;
			}
		}
		return -1;
	}
}
