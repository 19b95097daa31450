/*
 * Converts a bitmap into printer command buffers by rotating it if asked, feeding the top margin,
 * and turning it into thresholded row data. Runs of identical adjacent rows are merged, and the
 * data ends with print-and-feed to the next label. The AtESCPOS data is then wrapped by
 * ESCPOSPackage, and its buffer list is kept in mBuffer. print must run before getBufferList, and
 * each call replaces the previous buffer.
 */
package com.syrovia.printer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import com.syrovia.common.DzDrawable;
import com.syrovia.data.PackageBuffer;
import com.syrovia.lpapi.AtESCPOS;

import java.util.Arrays;
import java.util.List;

/**
 * 把位图转换成打印数据：参数命令（同 {@link ESCPOSPackage}），按 TOP_MARGIN 走纸，逐行的位图数据，最后打印并走纸到下一张标签。
 * 参数 IMAGE_THRESHOLD 为黑点的亮度阀值（默认 128），PRINT_DIRECTION 为图像顺时针旋转的角度（0、90、180、270）。
 */
public class BitmapPackage {

	protected final IDzPrinter2.PrinterParam mPrinterParam;
	protected PackageBuffer.PackageBufferList mBuffer;

	public BitmapPackage(IDzPrinter2.PrinterParam printerParam) {
		mPrinterParam = printerParam;
	}

	public void print(Bitmap bitmap, Bundle parameter) {
		Bundle param = parameter == null ? new Bundle() : parameter;
		int direction = param.getInt(IDzPrinter.PrintParamName.PRINT_DIRECTION, 0);
		// Taking the angle modulo 360 means 360 or -360 count as no rotation; the rotated copy is
		// created with filtering on.
		if (direction % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(direction);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		// 0.1 毫米换算成点：点数 = 值 × DPI / 254。
		int topMargin = param.getInt(IDzPrinter.PrintParamName.TOP_MARGIN_PX,
				param.getInt(IDzPrinter.PrintParamName.TOP_MARGIN_01MM, 0) * mPrinterParam.printerDPI / 254);

		// The top margin above uses TOP_MARGIN_PX when present; otherwise the 0.1 mm value is
		// converted with integer division, e.g. 50 at 203 DPI gives 50*203/254 = 39 dots.
		AtESCPOS data = new AtESCPOS(null);
		data.FeedDots(topMargin);
		List<byte[]> rows = DzDrawable.toListData(bitmap, param.getInt(IDzPrinter.PrintParamName.IMAGE_THRESHOLD, 128));
		for (int i = 0; i < rows.size(); ) {
			// 相同的相邻行合成一条命令。
			int count = 1;
			// Counts how many following rows equal row i, so rows A,A,A,B give
			// printBitmapRowData(A,3) and then (B,1); i then jumps by count, so each row is sent
			// exactly once.
			while (i + count < rows.size() && Arrays.equals(rows.get(i), rows.get(i + count))) {
				count++;
			}
			data.printBitmapRowData(rows.get(i), count);
			i += count;
		}
		data.PrintDataAndFeedToBlackLabel();
		// The original parameter, which may be null, is passed on rather than the non-null param
		// built above.
		mBuffer = new ESCPOSPackage(data, parameter).getBufferList();
	}

	/** 没有打印数据时返回 null。 */
	public PackageBuffer.PackageBufferList getBufferList() {
		return mBuffer;
	}
}
