package com.qy.sdk_rx.Utils;

public enum ErrorCode {
    AD_GDT_APID_ERROR,
    AD_GDT_NOT_AUDIT,
    AD_GDT_WAIT
}
