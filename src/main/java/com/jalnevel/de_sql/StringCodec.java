package com.jalnevel.de_sql;

import java.io.UnsupportedEncodingException;

public class StringCodec{
    public static byte[] toBytes(String str) {

        try {

            byte[] bytes = str.getBytes("UTF-8");

            byte[] b8 = org.a.a.a.a.a.a(bytes);
            return b8;

        } catch (UnsupportedEncodingException e) {

            return null;
        }
    }
}
