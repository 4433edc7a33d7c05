package com.teltefen.coverjunction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.teltefen.coverjunction.helper.HelperNetwork;
import com.teltefen.coverjunction.objects.CategoryRow;
import com.teltefen.coverjunction.objects.ImageRow;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen: starts loading, fetches categories into a static list and hands off to
 * CategoryActivity exactly once.
 */
public class InitialActivity extends Activity {

	Context context;
	private String TAG = "InitialActivity";
	ArrayList<ImageRow> rows = new ArrayList<ImageRow>();

	static ArrayList<CategoryRow> categories = new ArrayList<CategoryRow>();
	public static boolean categoriesSuccess = false;
	/**
	 * Several paths call startCategoryActivity (offline, success, failure, already loaded). This
	 * flag lets only the first one through.
	 */
	boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		context = this;

		//Animate logo
		ImageView mImageView = (ImageView)findViewById(R.id.imageView1);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.animation_rotate);
		if (mImageView != null && animation != null) {
			mImageView.startAnimation(animation);
		}
		//Set fonts
		TextView mTextView1 = (TextView) findViewById(R.id.textView1);
		TextView mTextView2 = (TextView) findViewById(R.id.textView2);
		Typeface myriadTypeface = Typeface.createFromAsset(getAssets(), "fonts/myriad_web_pro.ttf");
		if (myriadTypeface != null) {
			mTextView1.setTypeface(myriadTypeface);
			mTextView2.setTypeface(myriadTypeface);
		}

		//Check network connection and fetch data
		if (!HelperNetwork.isNetworkAvailable(context)) {
			Toast.makeText(
					context,
					"Internet connection is necessary for this application.",
					Toast.LENGTH_LONG).show();
			//Open category activity
			startCategoryActivity();
		} else {
			//Initialize Helper Network
			rows = HelperNetwork.getInitialRows();
			getCategories();

		}

		//Google Analytics track
		GAnalytics.trackAppView(context, "/splashscreen");
	}

	void getCategories(){
		// categories is static, so two or more entries mean an earlier fetch in this process
		// already filled it and the request is skipped.
		if(categories.size() < 2){
			// The default category goes in first so it stays ahead of the server's categories. A
			// failed earlier fetch left it alone in the list.
			categories.clear();
			categories.add(CategoryActivity.category);
			NetworkClient.get("categories", null, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONArray ans) {
					try {
						for (int i = 0; i < ans.length(); i++) {
							JSONObject categoryObj = (JSONObject) ans.get(i);

							String title = categoryObj.getString("Title");
							String imageUrl = categoryObj.getString("ImageUrl");
							String urlName = categoryObj.getString("UrlName");
							int coverCount = categoryObj.getInt("CoverCount");
							boolean featured = categoryObj.getBoolean("Feature");

							CategoryRow category = new CategoryRow(title, imageUrl, urlName, coverCount, featured);
							//Add to list
							categories.add(category);
						}
						//Set success
						categoriesSuccess = true;
						startCategoryActivity();
					} catch (JSONException e) {
						//When response is not ok, only the default category stays, as on a failure
						categories.subList(1, categories.size()).clear();
						onFailure(0, null, (String) null, e);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					// A failure still proceeds. categoriesSuccess tells later screens whether the
					// list came from the server.
					categoriesSuccess = false;
					Toast.makeText(context, "Loading of categories was unsuccessful.", 
							Toast.LENGTH_SHORT).show();
					startCategoryActivity();
				}
			});		
		}else{
			startCategoryActivity();
		}
	}

	void startCategoryActivity(){
		if(!started){
			//Open Activity
			Intent i = new Intent(
					InitialActivity.this,
					CategoryActivity.class);
			startActivity(i);
			// startActivity returns before the new activity is created, so this assignment is in
			// place when CategoryActivity starts. rows is the list that HelperNetwork.getInitialRows
			// fills, empty when offline.
			CategoryActivity.rows = rows;
			//Mark as started
			started = true;
			// Finishing here keeps Back from returning to the splash screen.
			InitialActivity.this.finish();
		}
	}
}
