/*
 * Decodes a drawable resource into a Bitmap through the context's Resources. BitmapFactory returns
 * null when the resource cannot be decoded.
 */
package com.talvatra.zwsaleticket.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 从资源解码图片
     */
    public static Bitmap decodeBitmap(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
