/*
 * Every lookup returns false, whatever resource ID is passed.
 */
package com.syrovia.common;

/**
 * 打印库的配置项，以库的 R.string 资源 ID 命名。本库没有自带的资源值，所以每一项都取默认值：关闭。
 */
public class DzConfig {

	public static boolean getBool(int resId) {
		return false;
	}
}
