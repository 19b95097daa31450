/*
 * Stand-in for the serial ID-card reader's SDK (a device that cannot be had here).
 */
package com.zkteco.android.biometric.module.idcard.exception;

public class IDCardReaderException extends Exception {
    public IDCardReaderException(String message) {
        super(message);
    }
}
