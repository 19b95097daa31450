/*
 * Stores one tag and passes messages to android.util.Log. The v, d, i and e calls always log; the
 * enabled checks are there for callers who want to skip building a message.
 */
package com.syrovia.common;

import android.util.Log;

/**
 * 带固定标签的日志。各级别是否输出由 {@link Log#isLoggable(String, int)} 决定。
 */
public class DzLog {

	protected final String mTag;

	protected DzLog(String tag) {
		mTag = tag;
	}

	public static DzLog getLog(String tag) {
		return new DzLog(tag);
	}

	public boolean vEnabled() {
		return Log.isLoggable(mTag, Log.VERBOSE);
	}

	public boolean iEnabled() {
		return Log.isLoggable(mTag, Log.INFO);
	}

	public boolean eEnabled() {
		return Log.isLoggable(mTag, Log.ERROR);
	}

	public void v(String msg) {
		Log.v(mTag, msg);
	}

	/** 输出 prefix 加上按 format 格式化的 args。 */
	public void v(String prefix, String format, Object... args) {
		// The format is applied before Log.v, even when verbose output is filtered out.
		Log.v(mTag, prefix + String.format(format, args));
	}

	public void d(String msg) {
		Log.d(mTag, msg);
	}

	public void i(String prefix, String format, Object... args) {
		Log.i(mTag, prefix + String.format(format, args));
	}

	public void e(String msg) {
		Log.e(mTag, msg);
	}
}
