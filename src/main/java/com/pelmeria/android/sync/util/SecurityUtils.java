/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using the given bytes
 * directly as the key. Key length must suit AES. Every failure surfaces as a thrown Exception.
 */
package com.pelmeria.android.sync.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
    public static byte[] encryptBytes(byte[] encryptbytes, byte[] keyBytes) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(encryptbytes);
    }

    public static byte[] decryptBytes(byte[] decryptBytes, byte[] keyBytes) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(decryptBytes);
    }
}
