/*
 * Turns a bitmap into rows of packed 1-bit dots, one row per pixel line, by testing each pixel
 * against a brightness threshold.
 */
package com.syrovia.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 位图转换成打印机的点阵数据。
 */
public class DzDrawable {

	/** 亮度低于 threshold 的不透明像素为黑点。亮度按 (R×299 + G×587 + B×114) / 1000 计算。 */
	public static boolean isBlack(int color, int threshold) {
		// The weights sum to 1000, so luminance stays within 0-255. Pure red (255, 0, 0) gives 76
		// and counts as black at the default threshold of 128.
		int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		return Color.alpha(color) >= 128 && luminance < threshold;
	}

	public static List<byte[]> toListData(Bitmap bitmap) {
		return toListData(bitmap, 128);
	}

	/** 每行一个字节数组，每字节 8 个点，高位在前，黑点为 1。bitmap 为 null 时返回 null。 */
	public static List<byte[]> toListData(Bitmap bitmap, int threshold) {
		if (bitmap == null) return null;
		int width = bitmap.getWidth();
		int[] pixels = new int[width];
		List<byte[]> rows = new ArrayList<byte[]>();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			// Width rounds up to whole bytes: 10 pixels take 2 bytes, and pixel 9 sets bit 0x40 of
			// the second byte.
			byte[] row = new byte[(width + 7) / 8];
			for (int x = 0; x < width; x++) {
				if (isBlack(pixels[x], threshold)) {
					row[x / 8] |= 0x80 >> (x % 8);
				}
			}
			rows.add(row);
		}
		return rows;
	}
}
