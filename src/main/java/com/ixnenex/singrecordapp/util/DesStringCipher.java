/*
 * Decrypts a Base64 string with Triple DES in CBC mode and returns it as UTF-8 text. The 24-byte
 * key is built from an MD5 digest of the three static strings joined in order.
 */
package com.ixnenex.singrecordapp.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesStringCipher {

    static String keyPart1 = "KEY_PART_1";
    static String keyPart2 = "KEY_PART_2";
    static String keyPart3 = "KEY_PART_3";

    public static String decrypt(String msg) {
        try {
            Base64Coder.Decoder decoder = new Base64Coder.Decoder();
            byte[] messageBytes = decoder.decode(msg);

            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] digestOfPassword = md.digest((keyPart1 + keyPart2 + keyPart3).getBytes("utf-8"));
            // MD5 gives 16 bytes, so copyOf pads to 24 with zeros and the loop then overwrites
            // bytes 16 to 23, giving the sub-key layout K1, K2, K1.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
            // 3DES key: the first 8 bytes are repeated as the last 8
            for (int j = 0, k = 16; j < 8;) {
                keyBytes[k++] = keyBytes[j++];
            }

            SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher decipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            decipher.init(Cipher.DECRYPT_MODE, key, iv);

            byte[] plainTextBytes = decipher.doFinal(messageBytes);

            return new String(plainTextBytes, "UTF-8");

        } catch (Exception ex) {
            // Any exception, such as a padding error from doFinal, falls through to return an
            // empty string, which callers cannot tell apart from an empty plaintext.
            ex.printStackTrace();
        }
        return "";
    }
}
