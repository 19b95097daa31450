/*
 * Stand-in for the serial ID-card reader's SDK (a device that cannot be had here).
 */
package com.zkteco.android.biometric.module.idcard;

import android.content.Context;

import com.zkteco.android.biometric.core.device.TransportType;

import java.util.Map;

public class IDCardReaderFactory {
    public static IDCardReader createIDCardReader(Context context, TransportType type, Map params) {
        return new IDCardReader(String.valueOf(params.get("param.key.serialname")));
    }
}
