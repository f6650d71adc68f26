/*
 * Static device queries used by the rest of the app: the device id when READ_PHONE_STATE is
 * granted, build brand and model, screen density, a permission check, and two maker-specific notch
 * checks that give false wherever their query can't be answered.
 */
package com.ralvazo.lwsy.rel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class Utils {

	/** Switches the Toutiao (Tea) analytics calls on. */
	public static final boolean Tea_Enabled = true;

	private static final int VIVO_NOTCH = 0x00000020;

	/** The device id, or "" where it is not allowed. */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			// The permission is checked first, and a SecurityException thrown anyway still ends in
			// "" rather than reaching the caller.
			if (isGrantPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				return id == null ? "" : id;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static boolean isGrantPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** vivo's own query: android.util.FtFeature.isFeatureSupport(0x20); false elsewhere. */
	public static boolean hasNotchAtVivo(Context context) {
		try {
			// Looked up by name at run time; a missing class or method, a null result or any other
			// failure lands in the catch and gives false.
			Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
			return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, VIVO_NOTCH);
		} catch (Exception e) {
			return false;
		}
	}

	/** OPPO's own query: a system feature. */
	public static boolean hasNotchAtOPPO(Context context) {
		// A plain feature query, so it needs no reflection and is false wherever the feature isn't
		// declared.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
}
