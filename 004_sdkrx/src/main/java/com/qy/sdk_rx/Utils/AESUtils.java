/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding. The key comes from the
 * UTF-8 bytes of the given string, and the ciphertext travels as Base64. Every failure is thrown
 * to the caller.
 */
package com.qy.sdk_rx.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP bodies: AES/ECB/PKCS5Padding with the key's UTF-8 bytes, Base64 without line breaks.
 */
public class AESUtils {
    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes must be 16, 24 or 32 long, or init throws
        // InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String aesDecrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Base64.DEFAULT also reads input that has line breaks. A wrong key or damaged text makes
        // doFinal throw, for example with BadPaddingException.
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
