/*
 * Base64-decodes a string by passing its UTF-8 bytes to Commons Codec, returning null only if
 * UTF-8 is unsupported.
 */
package com.jalnevel.de_sql;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;

public class StringCodec{
    public static byte[] toBytes(String str) {

        try {

            byte[] bytes = str.getBytes("UTF-8");

            return Base64.decodeBase64(bytes);

        } catch (UnsupportedEncodingException e) {

            return null;
        }
    }
}
