package com.teltefen.coverjunction;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one client of the app's web API. Its address is the system property coverjunction.api, by
 * default the API on this machine.
 */
public class NetworkClient {

	public static String baseUrl = System.getProperty("coverjunction.api", "http://localhost:8080/");
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(baseUrl + path, params, handler);
	}
}
