/*
 * Stand-in for the serial ID-card reader's SDK (a device that cannot be had here): a card's data.
 */
package com.zkteco.android.biometric.module.idcard.meta;

public class IDCardInfo {
    private final String name;
    private final String id;

    public IDCardInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
