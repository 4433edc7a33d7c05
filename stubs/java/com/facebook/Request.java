/*
 * executeAsync returns nothing, where the SDK's returns a RequestAsyncTask, and this Response has
 * no graph object or error.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Stand-in for Facebook SDK 3's Request (a sign-in service that can't be reached here). A "me"
 * request answers on the main thread with the stand-in user while the session is open, else with
 * no user. The user's id and name are the system properties facebook.user.id and facebook.user.name.
 */
public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		final GraphUser user = !session.isOpened() ? null : new GraphUser() {
			@Override
			public String getId() {
				return System.getProperty("facebook.user.id", "100001");
			}

			@Override
			public String getName() {
				return System.getProperty("facebook.user.name", "Alex Sample");
			}
		};
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}
}
