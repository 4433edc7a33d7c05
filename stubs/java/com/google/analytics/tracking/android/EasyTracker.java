/*
 * Hits only reach the log, under tag GAv3.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the Google Analytics client (its service can't be reached here): logs each hit that it gets. */
public class EasyTracker {

	private static final EasyTracker tracker = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return tracker;
	}

	public void send(Map<String, String> hit) {
		Log.i("GAv3", "Hit: " + hit);
	}
}
