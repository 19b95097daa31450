/*
 * Decrypts and encrypts data with single DES, using a key read from the app asset key.txt on every
 * call. Each method stands alone and shares no state. It reads the key asset, builds a SecretKey
 * through SecretKeyFactory, initialises a Cipher and runs one doFinal. decode(String) returns
 * decrypted text after a Base64 step through StringCodec, and the three-argument decode decrypts
 * one file into another. decode2 hands file decryption to HexDesDecoder, and endecCode encrypts a
 * string.
 */
package com.jalnevel.de_sql;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtils {


    /**
     * Decrypts the default-charset bytes of source, reads the plaintext as a string,
     * Base64-decodes that and returns it as a string. Any JCE failure reaches the caller, for
     * example a key shorter than eight bytes or a wrong input length.
     */
    public static String decode(Activity activity, String source) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();


        InputStream stream = activity.getAssets().open("key.txt");
        // available() sizes the buffer and one read fills it. DESKeySpec uses only the first eight
        // bytes and throws InvalidKeyException if fewer were read.
        byte[] buff = new byte[stream.available()];
        stream.read(buff);
        stream.close();


        DESKeySpec dks = new DESKeySpec(buff);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyfactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        byte[] result = cipher.doFinal(source.getBytes());
        // The decrypted text is treated as Base64. For example, decrypted text "aGk=" becomes the
        // bytes of "hi".
        buff = StringCodec.toBytes(new String(result));
        return new String(buff);
    }

    /**
     * Decrypts the whole file at the path fileResName and writes the plaintext to outFilePath,
     * replacing any existing file there. fileResName is an ordinary file path opened with
     * FileInputStream, not an asset name.
     */
    public static void decode(Activity activity, String fileResName, String outFilePath) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();

        InputStream stream = activity.getAssets().open("key.txt");
        byte[] buff = new byte[stream.available()];
        stream.read(buff);
        stream.close();


        DESKeySpec dks = new DESKeySpec(buff);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyfactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key, sr);


        FileInputStream is = new FileInputStream(new File(fileResName));
        byte[] bytes = new byte[is.available()];
        is.read(bytes);
        is.close();

        // The whole file goes through a single doFinal, so all of it is held in memory at once.
        byte[] result = cipher.doFinal(bytes);

        FileOutputStream fos = new FileOutputStream(new File(outFilePath));
        fos.write(result);
        fos.close();

    }

    /**
     * Reads fileResName as GB2312 text of hex digits and lets HexDesDecoder parse and decrypt it
     * with its own key and IV. Writes the resulting bytes to outFilePath. If decryption inside
     * HexDesDecoder fails, the file receives the hex-parsed bytes unchanged.
     */
    public static void decode2(Activity activity, String fileResName, String outFilePath) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        HexDesDecoder hexDesDecoder = new HexDesDecoder();

        FileInputStream is = new FileInputStream(new File(fileResName));
        byte[] bytes = new byte[is.available()];
        is.read(bytes);
        is.close();
        // The charset only turns the file bytes into a string for hex parsing. ASCII hex digits
        // such as "0a1f" come through unchanged.
        bytes = hexDesDecoder.decode(new String(bytes, "gb2312"));

        FileOutputStream fos = new FileOutputStream(new File(outFilePath));
        fos.write(bytes);
        fos.close();

    }

    /**
     * Encrypts the default-charset bytes of source with the key from key.txt and returns the
     * cipher output turned into a String with the default charset. Unlike decode(String), no
     * Base64 step is applied.
     */
    public static String endecCode(Activity activity, String source) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();


        InputStream stream = activity.getAssets().open("key.txt");
        byte[] buff = new byte[stream.available()];
        stream.read(buff);
        stream.close();


        DESKeySpec dks = new DESKeySpec(buff);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyfactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        byte[] result = cipher.doFinal(source.getBytes());

        return new String(result);
    }

}
