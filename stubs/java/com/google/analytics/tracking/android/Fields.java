/*
 * Holds only two of the SDK's field keys.
 */
package com.google.analytics.tracking.android;

/** Stand-in for the Google Analytics client's Fields: the keys that the app sets. */
public class Fields {
	public static final String SCREEN_NAME = "&cd";
	public static final String APP_VERSION = "&av";
}
