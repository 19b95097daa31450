/*
 * Converts strings to and from Base64 over their UTF-8 bytes, and URL-encodes them. UTF-8 is
 * always supported, so the checked UnsupportedEncodingException cannot occur and is rethrown
 * unchecked.
 */
package com.talvatra.zwsaleticket.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base64（UTF-8，不换行）与 URL 编码
 */
public class Base64Util {

    public static String encodestr(String str) {
        try {
            // NO_WRAP keeps the output on one line with no trailing newline, so the text can go
            // straight into an XML element.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decode(String str) {
        // Android's decoder throws IllegalArgumentException on malformed input.
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String decodestr(String str) {
        try {
            return new String(decode(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getURLEncoderString(String str) {
        try {
            // Form encoding: a space becomes "+", and the "+" and "/" of Base64 text become "%2B"
            // and "%2F".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
