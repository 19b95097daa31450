/*
 * Supplies ready ESC/POS byte buffers; ESCPOSPackage appends them after its setting commands.
 */
package com.syrovia.printer;

import com.syrovia.data.PackageBuffer;

/**
 * ESC/POS打印数据接口
 */
public interface IAtESCPOS {

	PackageBuffer.PackageBufferList getBufferList();
}
