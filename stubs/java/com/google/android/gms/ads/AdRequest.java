/*
 * addTestDevice keeps nothing, unlike the SDK's builder.
 */
package com.google.android.gms.ads;

/** Stand-in for Play services' AdRequest (an ad service that can't be reached here): asks for nothing. */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
