/*
 * Sends GET requests to the API through one shared async client, joining the base address and a
 * path. The client gets its own thread pool, which holds each request strongly until its answer
 * has reached the main thread. Each request also runs in its own HTTP context.
 */
package com.teltefen.coverjunction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one client of the app's web API. Its address is the system property coverjunction.api, by
 * default the API on this machine.
 */
public class NetworkClient {

	/**
	 * Not final, so tests can point it at a local server. Paths are appended as they are, so the
	 * address must end with a slash.
	 */
	public static String baseUrl = System.getProperty("coverjunction.api", "http://localhost:8080/");
	/**
	 * Requests whose answers still wait for the main thread. android-async-http 1.4.4 holds a
	 * response handler only weakly there and drops the answer of a collected one.
	 */
	private static final Set<Runnable> pending = new HashSet<Runnable>();
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// 1.4.4 runs all requests in one HttpContext, where requests at the same time take each
		// other's connections: each gets its own.
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			// The new context takes the shared one as its parent, so lookups fall back to it while
			// attributes a request sets stay its own.
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	static {
		// No core threads and a hand-off queue: every request starts at once on an idle or new
		// thread, and idle threads end after 60 seconds.
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(final Runnable request) {
				// Added on the calling thread; removal happens on the main thread.
				pending.add(request);
				return super.submit(new Runnable() {
					@Override
					public void run() {
						request.run();
						// Queued behind the request's answer, so the handler lives until then.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								pending.remove(request);
							}
						});
					}
				});
			}
		});
	}

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		// params may be null, as every caller here passes it.
		client.get(baseUrl + path, params, handler);
	}
}
