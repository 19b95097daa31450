/*
 * Stand-in for the serial ID-card reader's SDK (a device that cannot be had here).
 */
package com.zkteco.android.biometric.core.device;

public enum TransportType {
    SERIALPORT
}
