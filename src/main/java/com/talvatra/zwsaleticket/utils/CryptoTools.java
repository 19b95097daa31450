/*
 * Does DES in CBC mode with PKCS5 padding, using a key and IV held in static fields that every
 * instance shares. The constructor builds those fields, so an instance must be created before any
 * encode or decode call. encode turns GB2312 text into uppercase hex ciphertext. The decode
 * methods parse hex pairs back into bytes and decrypt them: decode returns its input unchanged on
 * any failure, and decode2 then returns the parsed but undecrypted bytes.
 */
package com.talvatra.zwsaleticket.utils;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des加解密工具类
 */
public class CryptoTools {
    /**
     * It is static and rebuilt by every constructor call, so all instances share the last value
     * set.
     */
    static AlgorithmParameterSpec iv = null;
    // 占位值，需替换为实际的密钥和向量
    private static final byte DESkey[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte DESIV[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private static Key key = null;

    /**
     * Any failure here, such as a key array shorter than eight bytes, propagates to the caller,
     * and key stays as it was.
     */
    public CryptoTools() throws Exception {
        DESKeySpec keySpec = new DESKeySpec(DESkey);
        iv = new IvParameterSpec(DESIV);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        key = keyFactory.generateSecret(keySpec);
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * Negative bytes are shifted into 0..255 before splitting into two digits. For example, -1
     * becomes 255, giving d1=15 and d2=15, which is "ff".
     */
    private static String byteToHexString(byte b) {
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * 加密方法
     */
    public String encode(String data) throws Exception {
        Cipher enCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");/*
		 * 创建一个密码器
		 */
        enCipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] bResult = enCipher.doFinal(data.getBytes("gb2312"));
        // The output is uppercase. The decoders lowercase each character before the lookup, so hex
        // in either case round-trips.
        return byteArrayToHexString(bResult).toUpperCase();

    }

    /**
     * des解密方法，解密失败返回源字符串
     */
    public String decode(String data) throws Exception {
        Cipher deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");/*
		 * 创建一个密码器
		 */
        deCipher.init(Cipher.DECRYPT_MODE, key, iv);
        try {
            // Integer division drops a trailing odd character. "A1F" yields one byte.
            byte[] value = new byte[data.length() / 2];
            int byteValue;
            String highChar;
            String lowChar;
            // Each pair is matched against hexDigits. "A1" gives high 10 and low 1, so 161, stored
            // as the signed byte -95.
            for (int i = 0; i < data.length() / 2; i++) {
                highChar = data.substring(i * 2, i * 2 + 1).toLowerCase();
                lowChar = data.substring(i * 2 + 1, i * 2 + 2).toLowerCase();
                int high = -1;
                int low = -1;
                for (int j = 0; j < hexDigits.length; j++) {
                    if (hexDigits[j].equals(highChar)) {
                        high = j;
                    }
                    if (hexDigits[j].equals(lowChar)) {
                        low = j;
                    }
                    // The scan stops as soon as both digits are found. The same digit twice, as in
                    // "aa", is matched in one pass.
                    if (high > -1 && low > -1) {
                        break;
                    }
                }
                byteValue = 16 * high + low;
                value[i] = (byte) byteValue;
            }
            // doFinal throws when the length is not a multiple of 8 or the padding is bad, and the
            // catch then returns the input string unchanged.
            byte[] bResult = deCipher.doFinal(value);
            return new String(bResult, "gb2312");
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * 解密成字节数组
     */
    public byte[] decode2(String data) throws Exception {
        Cipher deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");/*
		 * 创建一个密码器
		 */
        deCipher.init(Cipher.DECRYPT_MODE, key, iv);
        // The array is created outside the try, so when decryption fails the caller gets these
        // hex-parsed ciphertext bytes, not plaintext.
        byte[] value = new byte[data.length() / 2];
        int byteValue;
        try {

            for (int i = 0; i < data.length() / 2; i++) {
                String highChar = data.substring(i * 2, i * 2 + 1).toLowerCase();
                String lowChar = data.substring(i * 2 + 1, i * 2 + 2).toLowerCase();
                int high = -1;
                int low = -1;
                for (int j = 0; j < hexDigits.length; j++) {
                    if (hexDigits[j].equals(highChar)) {
                        high = j;
                    }
                    if (hexDigits[j].equals(lowChar)) {
                        low = j;
                    }
                    if (high > -1 && low > -1) {
                        break;
                    }
                }
                byteValue = 16 * high + low;
                value[i] = (byte) byteValue;
            }
            byte[] bResult = deCipher.doFinal(value);
            return bResult;
        } catch (Exception e) {
        }
        // This line is reached only through the catch, since a successful decrypt returns inside
        // the try.
        return value;

    }

    public String decodebakup(String data) throws Exception {
        Cipher deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");/*
		 * 创建一个密码器
		 */
        deCipher.init(Cipher.DECRYPT_MODE, key, iv);
        try {
            byte[] value = new byte[data.length() / 2];
            int byteValue;
            for (int i = 0; i < data.length() / 2; i++) {
                // Unlike decode, each digit is looked up separately and defaults to 0 when no
                // entry matches. "b3" gives 11*16 + 3 = 179.
                String hexPair = data.substring(i * 2, i * 2 + 2).toLowerCase();
                int high = 0;
                for (int j = 0; j < hexDigits.length; j++) {
                    if (hexDigits[j].equals(hexPair.substring(0, 1))) {
                        high = j;
                        break;
                    }
                }
                high = high * 16;
                int low = 0;
                for (int j = 0; j < hexDigits.length; j++) {
                    if (hexDigits[j].equals(hexPair.substring(1, 2))) {
                        low = j;
                        break;
                    }
                }
                byteValue = high + low;
                value[i] = (byte) byteValue;
            }
            byte[] bResult = deCipher.doFinal(value);
            return new String(bResult, "gb2312");
        } catch (Exception e) {
            return data;
        }
    }
}
