package com.syrovia.data;

import com.syrovia.printer.IDzPrinter2;

/**
 * 打印机命令的共用数据。
 */
public class Command {

	/** 连接到打印机、读到它的参数之前所用的参数：203 DPI，其余为 0 或空。 */
	public static final IDzPrinter2.PrinterParam Default_PrinterParam = new IDzPrinter2.PrinterParam(0, null, null, null, null, 0, 203, 0,
			0, 0, 0, 0, 0, 0, 0, 0, null, null, null);
}
