/*
 * createEvent drops its value, which the SDK's MapBuilder sets as the &ev field.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Google Analytics client's MapBuilder: the fields of one hit. */
public class MapBuilder {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label);
	}

	public MapBuilder set(String field, String value) {
		fields.put(field, value);
		return this;
	}

	public Map<String, String> build() {
		return fields;
	}
}
