/*
 * Static keys for MD5 signing and AES encryption, kept as public mutable fields.
 */
package com.qy.sdk_rx.Datas;

public class KD {
    /**
     * MD5加密秘钥
     */
    public static String MD5Key = "YOUR_MD5_KEY";

    /**
     * AES加密秘钥
     */
    public static String AES_KEY = "AES_KEY_16_BYTES";
}
