/*
 * Copies a Message into a pooled one through Message.obtain; null input gives null.
 */
package com.syrovia.common;

import android.os.Message;

/**
 * 消息工具。
 */
public class DzMessage {

	/** 复制一条消息；消息为 null 时返回 null。 */
	public static Message obtain(Message msg) {
		return msg == null ? null : Message.obtain(msg);
	}
}
