/*
 * Formats numbers for display with fixed US separators and reads the app's version name for
 * analytics.
 */
package com.teltefen.coverjunction.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Formatting of numbers for display and analytics, and the app's version.
 */
public class HelperData {

	/** 1234 gives "1,234". */
	public static String putComma(int value) {
		// Locale.US makes the grouping sign a comma on every device; the detail page shows 1234 as
		// "Added 1,234 times".
		return String.format(Locale.US, "%,d", value);
	}

	/** Zero-padded to the given digits: 1 and 3 give "001". */
	public static String intToString(int value, int digits) {
		// The pattern is built from digits; 3, for example, makes %03d.
		return String.format(Locale.US, "%0" + digits + "d", value);
	}

	/** The manifest's versionName. */
	public static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives a blank version rather than an error.
			return "";
		}
	}
}
