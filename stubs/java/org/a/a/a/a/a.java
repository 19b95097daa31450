/*
 * Stand-in for an obfuscated outside class that com.jalnevel.de_sql.StringCodec calls. The real class is
 * not available and is not rebuilt: this stand-in does not decode and hands the bytes back unchanged.
 */
package org.a.a.a.a;

public class a {

    public static byte[] a(byte[] bytes) {
        return bytes;
    }
}
