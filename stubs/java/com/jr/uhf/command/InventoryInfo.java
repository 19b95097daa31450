/*
 * Stand-in for the RFID reader library's inventory result (vendor code that cannot be had here; the
 * reader itself is the serial device stand-in android_serialport_api.SerialPort): one tag as read.
 */
package com.jr.uhf.command;

public class InventoryInfo {
    private byte rssi;
    private byte[] pc;
    private byte[] epc;

    public void setRssi(byte rssi) {
        this.rssi = rssi;
    }

    public byte[] getPc() {
        return pc;
    }

    public void setPc(byte[] pc) {
        this.pc = pc;
    }

    public byte[] getEpc() {
        return epc;
    }

    public void setEpc(byte[] epc) {
        this.epc = epc;
    }
}
