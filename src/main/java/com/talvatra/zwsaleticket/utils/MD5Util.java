/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lower-case hex characters. Any failure
 * surfaces as IllegalStateException.
 */
package com.talvatra.zwsaleticket.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5Util {

    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two digits, masked so that negative bytes
                // print as 80 to ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives exactly the same result as getMD5Str.
     */
    public static String getStringMD5(String str) {
        return getMD5Str(str);
    }
}
