/*
 * Builds document numbers as a fixed letter prefix followed by TimeEvent.getDate(), one method per
 * document type; two numbers of the same type differ only when getDate's result has changed
 * between calls.
 */
package com.talvatra.zwsaleticket.event;

/**
 * 获取单据编号
 */
public class NoEvent {

    /**
     * The transaction status goes between prefix and date, so status 2 gives "XSD2" followed by
     * the date.
     */
    public static String getRevenueNo(int transstatus) {
        return "XSD" + transstatus + TimeEvent.getDate();
    }

    public static String getAllotNo() {
        return "DBD" + TimeEvent.getDate();
    }

    public static String getPriceNo() {
        return "TJD" + TimeEvent.getDate();
    }

    public static String getCheckNo() {
        return "PDD" + TimeEvent.getDate();
    }

    public static String getReplenishNo() {
        return "BHD" + TimeEvent.getDate();
    }

    public static String getWholeSaleNo() {
        return "PFD" + TimeEvent.getDate();
    }

    public static String getPurchaseNo() {
        return "CGD" + TimeEvent.getDate();
    }

    public static String getPurchaseRecNo() {
        return "CGSHD" + TimeEvent.getDate();
    }

    public static String getWholeSaleRecNo() {
        return "PFSHD" + TimeEvent.getDate();
    }

    public static String getPurchaseBackNo() {
        return "CGTHD" + TimeEvent.getDate();
    }

    public static String getWholeSaleBackNo() {
        return "PFTHD" + TimeEvent.getDate();
    }
}
