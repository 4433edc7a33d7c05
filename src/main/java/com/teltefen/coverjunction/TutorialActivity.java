/*
 * Runs a cover upload as soon as the screen opens, then offers a jump to the user's Facebook
 * profile. onCreate reads the cover id and the wall-post flag from the launching Intent. postCover
 * sends them, with the stored Facebook user id and access token, to the addCover endpoint and
 * greys out the button while it waits. A success answer, or the request-limit message, re-enables
 * the button; any other answer or a network failure shows a toast and closes the activity. A click
 * opens the Facebook app or loads the profile into DetailedActivity's shared web view, then closes
 * this screen.
 */
package com.teltefen.coverjunction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teltefen.coverjunction.helper.HelperData;
import com.teltefen.coverjunction.helper.HelperNetwork;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialActivity extends Activity {

	private String TAG = "TutorialActivity";

	Button uploadBtn;
	Context context;
	/**
	 * Cover id from the Intent extra "id"; it is sent as coverid and attached to every analytics
	 * event as "cover_id: <id>".
	 */
	String id;
	boolean permissionsGranted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_tutorial_nofb);

		Intent i = getIntent();
		id = i.getStringExtra("id");
		// A missing extra defaults to false, which is sent as postToWall "false".
		permissionsGranted = i.getBooleanExtra("checkBoxPermissions", false);

		uploadBtn = (Button) findViewById(R.id.button1);
		uploadBtn.setTypeface(CategoryActivity.myriadTypeface);

		// The request starts on every call to onCreate, before the click listener exists.
		postCover(id, permissionsGranted);

		uploadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GAnalytics.trackEvent(context, "upload: Facebook_Upload_Stages",
						"upload: clicktrough_to_facebook",
						"cover_id: " + id, HelperData.appVersion(context));
				String inputText = "http://facebook.com/"
						+ HelperNetwork.facebookUserId;
				startFacebook(inputText);
				Toast.makeText(
						TutorialActivity.this,
						"Openening the Facebook app.\nThis may take a few seconds.",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// If the Facebook app is installed, open a profile of the user
	protected void startFacebook(String url) {

		if (isFacebookAppInstalled()) {
			String uri = "fb://profile";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
		// If the Facebook app is not installed, open the Facebook profile in a
		// webview
		else {
			// Writes to a static web view held by DetailedActivity, so that field must already be
			// set when this branch runs.
			DetailedActivity.mWebView.setVisibility(View.VISIBLE);
			DetailedActivity.mWebView.loadUrl(url);
		}

		// Both branches close this screen after starting the profile view.
		finish();

	}

	// Check, if the Facebook app is installed. Will return true or false.
	private boolean isFacebookAppInstalled() {
		// Returns true only if both the application-info lookup and the package-info lookup find
		// com.facebook.katana; either NameNotFoundException gives false.
		try {
			getPackageManager().getApplicationInfo(
					"com.facebook.katana", 0);
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}

		try {
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	void postCover(final String id, final boolean permissionsGranted) {
		GAnalytics.trackEvent(context, "upload: Facebook_Upload_Stages",
				"upload: started", "cover_id: " + id,
				HelperData.appVersion(context));
		// The button stays disabled and grey until a success answer re-enables it; a JSON parse
		// error leaves it disabled.
		uploadBtn.setEnabled(false);
		uploadBtn.setBackgroundColor(getResources()
				.getColor(R.color.loading_btn));
		uploadBtn.setTextColor(getResources().getColor(R.color.white));

		RequestParams rp = new RequestParams();
		rp.add("facebookuserid", HelperNetwork.facebookUserId);
		rp.add("accessToken", HelperNetwork.accessToken);
		rp.add("coverid", id);
		// Sent as the string "true" or "false".
		rp.add("postToWall", String.valueOf(permissionsGranted));

		NetworkClient.get("addCover", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject ans) {
						try {
							// getBoolean and getString throw JSONException when a key is missing,
							// which skips both branches below.
							boolean success = ans.getBoolean("Success");
							String message = ans.getString("Message");

							// A reached Facebook request limit is treated like a successful upload
							if (success || message.contains("FacebookApiException Application request limit reached.")) {
								uploadBtn.setEnabled(true);
								uploadBtn.setText("Go to your Facebook Profile");
								uploadBtn.setBackgroundColor(getResources()
										.getColor(R.color.cj_green));
								uploadBtn.setTextColor(getResources().getColor(
										R.color.black));
								GAnalytics.trackEvent(context,
										"upload: Facebook_Upload_Stages",
										"upload: finished", "cover_id: " + id,
										HelperData.appVersion(context));
							} else {
								Toast.makeText(TutorialActivity.this,
										"New photo was not uploaded.",
										Toast.LENGTH_SHORT).show();
								GAnalytics.trackEvent(context,
										"upload: Facebook_Upload_Stages",
										"upload: failed", "cover_id: " + id,
										HelperData.appVersion(context));
								// A rejected upload closes the screen, so the profile button is
								// never offered.
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(TutorialActivity.this,
								"New photo was not uploaded.",
								Toast.LENGTH_SHORT).show();
						// Network or HTTP errors get the same toast and close, but no "upload:
						// failed" analytics event.
						finish();
					}

				});
	}

	@Override
	protected void onResume() {
		// Counts a "/tutorial" screen view on every resume, including the first one after
		// onCreate.
		GAnalytics.trackAppView(context, "/tutorial");
		super.onResume();

	}

}
