/*
 * Contract for delivering a printer result string and reading one back.
 */
package com.talvatra.zwsaleticket.utils;

public interface PrinterCallback {
     void onReturnString(String result);
     String getResult();
}
