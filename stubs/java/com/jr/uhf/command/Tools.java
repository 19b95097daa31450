/*
 * Stand-in for the RFID reader library's helpers (vendor code that cannot be had here).
 */
package com.jr.uhf.command;

public class Tools {
    /** The first len bytes as upper-case hex, two digits a byte. */
    public static String Bytes2HexString(byte[] b, int len) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < len; i++) {
            hex.append(String.format("%02X", b[i] & 0xff));
        }
        return hex.toString();
    }
}
