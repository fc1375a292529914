/*
 * Keeps the shell's version in a public, mutable static string.
 */
package com.qy.sdk;

/**
 * The SDK shell's version, read by name (AppData.RDSDKPackage + ".RDSDK") by the core and the
 * self-run source; while it is set, ads are handed to the host through rdView.
 */
public class RDSDK {
    public static String sdkVersion = "5.6";
}
