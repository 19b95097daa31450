/*
 * Formats byte arrays as hex text.
 */
package com.talvatra.zwsaleticket.utils;

/**
 * Byte array helpers.
 */
public class BytesUtil {

    /**
     * Upper-case hex, two digits per byte and no separator: {0x04, (byte) 0xA1} gives "04A1".
     */
    public static String getHexStringFromBytes(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // The 0xff mask turns a negative byte such as (byte) 0xA1 into 161, so it prints "A1"
            // rather than a sign-extended value.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
