/*
 * Decrypts hex text with DES in CBC mode with PKCS5 padding, using a key and IV built from fixed
 * byte arrays. The constructor builds the key and IV and stores them in static fields, so all
 * instances share them. decode needs at least one construction first, since the fields start as
 * null. decode parses each pair of hex characters into a byte, then decrypts all the bytes in one
 * doFinal.
 */
package com.jalnevel.de_sql;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HexDesDecoder {
    private static final byte[] KEY_BYTES = {0x00, 0x00, 0x00, 0x00, 0, 0, 0, 0};
    private static final byte[] IV_BYTES = {0x16, 0x02, 0x11, 0x13, 8, 0x15, 1, 0x10};
    private static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * Static and reassigned by every constructor call; decode reads this and secretKey.
     */
    static AlgorithmParameterSpec ivSpec = null;
    private static Key secretKey = null;

    public HexDesDecoder()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        DESKeySpec keyDesSpec = new DESKeySpec(KEY_BYTES);

        ivSpec = new IvParameterSpec(IV_BYTES);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        secretKey = keyFactory.generateSecret(keyDesSpec);
    }

    /**
     * Returns the decrypted bytes. If doFinal fails, for example because the byte count is not a
     * multiple of eight or the padding is invalid, it returns the hex-parsed bytes undecrypted.
     * Only cipher lookup and init errors reach the caller.
     */
    public byte[] decode(String strIn)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        // Two characters make one byte, and an odd trailing character is ignored. For example,
        // "abc" gives one byte.
        byte[] result = new byte[strIn.length() / 2];
        try {
            int i = 0;
            while (i < strIn.length() / 2) {
                int index = i * 2;
                String highChar = strIn.substring(index, index + 1);
                String lowChar = strIn.substring(index + 1, index + 2);

                // Lower-casing lets upper-case digits such as "A" match the table.
                highChar = highChar.toLowerCase();
                lowChar = lowChar.toLowerCase();

                int high = -1;
                int low = -1;
                int n = 0;
                // Linear search of the table for both characters, stopping once both are found. A
                // character not in the table leaves its value at -1.
                while (n < HEX_DIGITS.length) {
                    if (HEX_DIGITS[n].equals(highChar)) {
                        high = n;
                    }
                    if (HEX_DIGITS[n].equals(lowChar)) {
                        low = n;
                    }
                    if (high > -1 && low > -1) {
                        break;
                    }
                    n++;
                }
                // For example, "3f" gives high 3 and low 15, so 3*16+15 = 63. "ff" gives 255,
                // stored as byte -1.
                result[i] = (byte) (0xFF & ((high * 16) + low));
                i++;
            }
            return cipher.doFinal(result);
        } catch (Exception e) {
            return result;
        }
    }
}
