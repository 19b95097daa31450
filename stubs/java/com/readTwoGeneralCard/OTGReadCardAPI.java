/*
 * Stand-in for the ID-card reading SDK (outside vendor code that cannot be had here). The real SDK
 * authorises itself against the vendor's licence server in initReadCard; that server cannot be had, so
 * this stand-in always refuses: GetAppKeyUseNum() is null and no card is ever read.
 */
package com.readTwoGeneralCard;

import android.content.Context;
import android.content.Intent;

public class OTGReadCardAPI {
    /** Returned by NfcReadCard when the SDK is not authorised. */
    public static final int NOT_AUTHORISED = -1;

    private final ActiveCallBack callBack;

    public OTGReadCardAPI(Context context, ActiveCallBack callBack) {
        this.callBack = callBack;
    }

    public void initReadCard(String server, Integer port, String appKey, String appSecret, String deviceSn) {
        callBack.readProgress(0, "licence server unavailable");
    }

    /** Use count granted by the licence server: never granted here. */
    public Integer GetAppKeyUseNum() {
        return null;
    }

    public int NfcReadCard(Intent intent) {
        return NOT_AUTHORISED;
    }

    public TwoCardInfo GetTwoCardInfo() {
        return new TwoCardInfo();
    }

    public void uninitReadCard() {
    }
}
