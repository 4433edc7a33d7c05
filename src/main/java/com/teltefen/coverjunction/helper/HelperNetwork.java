/*
 * Checks connectivity, keeps the Facebook user fields, and fetches the covers of a category.
 * RowsHandler appends each cover of a JSON answer to a list owned by the caller. getInitialRows
 * returns that list at once and leaves it to fill later, and the splash hands it on to
 * CategoryActivity.
 */
package com.teltefen.coverjunction.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.teltefen.coverjunction.CategoryActivity;
import com.teltefen.coverjunction.NetworkClient;
import com.teltefen.coverjunction.objects.ImageRow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network state, the Facebook user that uploads are sent for, and the covers of a category.
 */
public class HelperNetwork {

	public static String facebookUserId, accessToken, userName;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that is not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * Starts loading the covers of the default category and returns the list that they arrive in,
	 * so that the category screen can show them without asking again.
	 */
	public static ArrayList<ImageRow> getInitialRows() {
		// Returned empty. The handler fills it later on the main thread, and it stays empty if the
		// request fails, in which case CategoryActivity loads the covers itself.
		ArrayList<ImageRow> rows = new ArrayList<ImageRow>();
		// Uses the category current at the time of the call, which is "All" on a fresh start.
		NetworkClient.get(coversPath(CategoryActivity.category.urlName), null, new RowsHandler(rows));
		return rows;
	}

	public static String coversPath(String category) {
		return "covers/" + category;
	}

	/** Adds the covers of an API answer to a list. */
	public static class RowsHandler extends JsonHttpResponseHandler {
		/**
		 * Appended to and never cleared; the caller owns the list and reads it after onSuccess.
		 */
		final ArrayList<ImageRow> rows;

		public RowsHandler(ArrayList<ImageRow> rows) {
			this.rows = rows;
		}

		@Override
		public void onSuccess(JSONArray ans) {
			try {
				for (int i = 0; i < ans.length(); i++) {
					JSONObject coverObj = (JSONObject) ans.get(i);
					// Each entry needs Id, Title, MobileImageUrl, UserName and AddCount. The first
					// missing field throws and ends the loop, and the covers added before it are
					// kept.
					rows.add(new ImageRow(coverObj.getString("Id"), coverObj.getString("Title"),
							coverObj.getString("MobileImageUrl"), coverObj.getString("UserName"),
							coverObj.getInt("AddCount")));
				}
			} catch (JSONException e) {
				// The error is only printed, so a subclass's onSuccess still goes on with whatever
				// was added.
				e.printStackTrace();
			}
		}
	}
}
