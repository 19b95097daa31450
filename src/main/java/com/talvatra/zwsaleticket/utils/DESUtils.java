/*
 * Encrypts and decrypts strings with DES, using a key read from the app's asset file key.txt.
 * endecCode encrypts the platform-default bytes of the message and maps each cipher byte to one
 * ISO-8859-1 character. decode reverses that mapping, decrypts, and then passes the plaintext
 * through Base64Util.decode. decode therefore expects ciphertext whose plaintext is in the form
 * Base64Util.decode accepts.
 */
package com.talvatra.zwsaleticket.utils;

import android.app.Activity;

import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtils {

    public static String decode(Activity activity, String message) throws Exception{
        SecureRandom sr = new SecureRandom();

        String keyPath = "key.txt";

        InputStream inputKey = activity.getAssets().open(keyPath);
        byte[] rawKeyData = new byte[inputKey.available()];
        inputKey.read(rawKeyData);
        inputKey.close();

        // DESKeySpec uses the first 8 bytes of the file and throws InvalidKeyException if fewer
        // are present.
        DESKeySpec dks = new DESKeySpec(rawKeyData);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        // 解密对象
        Cipher cipher = Cipher.getInstance("DES");
        // 把密钥给解密对象
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        // 执行解密的方法
        byte data[] = message.getBytes("ISO-8859-1");
        // With getInstance("DES"), the provider's default mode and padding apply. doFinal throws
        // BadPaddingException or IllegalBlockSizeException when the input is not whole-block
        // ciphertext made with the same key.
        byte result[] = cipher.doFinal(data);

        // 解密结果再做Base64解码
        String text = new String(result);
        byte decoded[] = Base64Util.decode(text);
        text = new String(decoded);

        return text;
    }

    public static void decode2(Activity activity) throws Exception {
    }


    /**
     * The key asset is re-read on every call. The returned string must be turned back into bytes
     * with ISO-8859-1, as decode does, because another charset could alter bytes above 0x7F.
     */
    public static String endecCode(Activity activity, String message) throws Exception {
        SecureRandom sr = new SecureRandom();

        String keyPath = "key.txt";

        InputStream inputKey = activity.getAssets().open(keyPath);
        byte[] rawKeyData = new byte[inputKey.available()];
        inputKey.read(rawKeyData);
        inputKey.close();

        DESKeySpec dks = new DESKeySpec(rawKeyData);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        // 加密对象
        Cipher cipher = Cipher.getInstance("DES");
        // 把密钥给加密对象
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        // 执行加密的方法
        byte data[] = message.getBytes();
        byte result[] = cipher.doFinal(data);

        // 密文每个字节对应一个字符，decode 可原样取回
        String text = new String(result, "ISO-8859-1");

        return text;
    }
}
