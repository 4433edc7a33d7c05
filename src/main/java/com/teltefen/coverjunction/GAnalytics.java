/*
 * Wraps EasyTracker so screens can send a screen view by name and events that carry the app
 * version.
 */
package com.teltefen.coverjunction;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Sends the app's screen views and events to Google Analytics.
 */
public class GAnalytics {

	public static void trackAppView(Context context, String screen) {
		EasyTracker.getInstance(context).send(MapBuilder.createAppView()
				.set(Fields.SCREEN_NAME, screen).build());
	}

	public static void trackEvent(Context context, String category, String action, String label,
			String appVersion) {
		// The event value is left null, and the version goes in its own field;
		// HelperData.appVersion may make it empty.
		EasyTracker.getInstance(context).send(MapBuilder.createEvent(category, action, label, null)
				.set(Fields.APP_VERSION, appVersion).build());
	}
}
