/*
 * Decides whether the device is whitelisted, either through a marker file on external storage or
 * by matching its telephony device ID against the shared, mutable whiteList. A match is cached in
 * a static flag, so later calls return true without querying telephony again. Entries must be
 * added to whiteList before isWhite runs, or no ID can match.
 */
package com.qy.sdk_rx.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Whitelist {
	private static int init = -1;
	/**
	 * Once set true it is never reset, so the device stays whitelisted for the process lifetime.
	 */
	static boolean isWhitePhone;
	public static List<String> whiteList = new ArrayList<>();

	public static boolean isWhite(Context context) {
		if (!isLocalModel() && !isWhitePhone) {
			if (context == null) {
				return false;
			} else {
				// This fallback is kept when READ_PHONE_STATE is denied on API 23 and later, and
				// it matches only if whiteList holds it.
				String phoneId = "999";

				try {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int readPhoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
						if (readPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
							phoneId = telephonyManager.getDeviceId();
						}
					} else {
						phoneId = telephonyManager.getDeviceId();
					}
				} catch (Throwable e) {
					e.printStackTrace();
					// Any failure, such as a SecurityException or a null manager, yields false and
					// leaves the cached flag unchanged.
					return false;
				}

				// A false result is stored too, but only true skips the lookup, so a device that
				// doesn't match is checked again on every call.
				isWhitePhone = whiteList.contains(phoneId);
				return isWhitePhone;
			}
		} else {
			return true;
		}
	}

	// A marker file named "33" on external storage marks the device as whitelisted.
	static boolean isLocalModel() {
		try {
			return (new File(Environment.getExternalStorageDirectory(), "33")).exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Builds the same path that isLocalModel tests for the marker file.
	 */
	static String getLocalModel() {
		return Environment.getExternalStorageDirectory() + File.separator + "33";
	}
}
