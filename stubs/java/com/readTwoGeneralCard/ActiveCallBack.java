/*
 * Stand-in for the ID-card reading SDK (outside vendor code that cannot be had here): the callback its
 * reader object reports to.
 */
package com.readTwoGeneralCard;

public interface ActiveCallBack {
    void setUserInfo(String msg);

    void readProgress(int index, String message);

    void DeviceOpenFailed(boolean canUseThisCamera, boolean isLegacyMachine);
}
