/*
 * Stand-in for the Mintegral ad SDK's factory (com.mintegral.msdk.out.MIntegralSDKFactory): hands out the one
 * SDK object. Rule of the whole Mintegral stand-in: a unit id that is null or starts with "unknown" fails to
 * load (Placeholder.unknown).
 */
package com.mintegral.msdk.out;

public class MIntegralSDKFactory {
    private static final MIntegralSDK SDK = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
