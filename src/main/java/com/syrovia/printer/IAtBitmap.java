package com.syrovia.printer;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 位图打印数据接口
 */
public interface IAtBitmap {

	/**
	 * 获取打印页图像列表。
	 * 
	 * @return
	 */
	List<Bitmap> getJobPages();
}
