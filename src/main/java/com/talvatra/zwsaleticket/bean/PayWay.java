/*
 * Carries one payment method offered by the server; fastjson fills it through the public setters,
 * so renaming a setter or field can stop the matching JSON value from being read.
 */
package com.talvatra.zwsaleticket.bean;

/**
 * One item of the server's PayWayList, parsed by fastjson: ID, name and scancode ("1" when the
 * customer's pay code must be scanned first).
 */
public class PayWay {

    private String ID;

    private String name;

    private String scancode;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScancode() {
        return scancode;
    }

    public void setScancode(String scancode) {
        this.scancode = scancode;
    }
}
