/*
 * Stand-in for the GDT ad SDK's error object handed to onNoAD / onError (com.qq.e): a code and a
 * message, read by GDTApi through getErrorCode() and getErrorMsg().
 */
package com.qq.e.ads;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
