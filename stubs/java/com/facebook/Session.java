/*
 * openActiveSession ignores all its arguments, so its callback never hears of the opening, while
 * the SDK adds that callback to the session; NewPermissionsRequest also keeps nothing it is given.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook SDK 3's Session (a sign-in service that can't be reached here): one active
 * session, closed at first, that opens with a stand-in access token. Each change of state reaches
 * the status callbacks on the main thread.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}
	}

	private static final Session active = new Session();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return active;
	}

	/** Opens the active session: the stand-in signs in with no login screen. */
	public static Session openActiveSession(Context context, boolean allowLoginUI, StatusCallback callback) {
		active.setState(SessionState.OPENED);
		return active;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return isOpened() ? "stand-in-access-token" : null;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** Granted at once while open, as the real flow ends. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (isOpened()) setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
