/*
 * Runs a cover search for the query carried by a search intent, either at creation or through
 * onNewIntent, and lists the results with ImagesListViewAdapter once a spinning loading image is
 * replaced. getSearchResults clears the rows list, schedules a 15-second check, and fetches
 * search/ plus the query, parsing each result into an ImageRow before swapping in a new adapter.
 * Tapping a result hands the rows list to CategoryActivity.rows and opens DetailedActivity at that
 * index. onResume reselects a list item from the index that the detail pages write back. From
 * Honeycomb on, search runs through a SearchView in the action bar; older devices get a menu item
 * that opens the search dialog.
 */
package com.teltefen.coverjunction;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.teltefen.coverjunction.helper.HelperData;
import com.teltefen.coverjunction.objects.ImageRow;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchableActivity extends ActionBarActivity {

	Context context = this;
	ImageView loadingImg;
	Animation animation;
	String query = null;
	ListView imagesListView;
	/**
	 * One list object is filled by each search, given to the adapter and handed to
	 * CategoryActivity.rows on a tap, so clearing it for a new search empties it in all those
	 * places.
	 */
	ArrayList<ImageRow> rows = new ArrayList<ImageRow>();
	MenuItem searchItem;
	SearchView searchView;
	MenuItem dialogItem;
	private final String	TAG = "SearchableActivity";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			break;
		case R.id.dialog_item:
			onSearchRequested();
			break;
		}
		// Every item, including the two handled above, is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.cj_image);
		searchItem = menu.findItem(R.id.search_item);
		dialogItem = menu.findItem(R.id.dialog_item);
		// Get the SearchView and set the searchable configuration
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().setTitle("");
			// Initialize variables
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(
					R.id.search_item).getActionView();

			// Assumes current activity is the searchable activity
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false); // Do not iconify the
			// widget; expand it by
			// default
			if (query != null) {
				searchView.setQuery(query, false);
			}
			dialogItem.setVisible(false);
		} else {
			if (query != null) {
				getSupportActionBar().setTitle(query);
			}
			searchItem.setVisible(false);
		}
		return true;
	}

	private void getSearchResults(final String query) {
		// Google Analytics track
		GAnalytics.trackEvent(context,"action: Search", "search_query: " + query,
				"", HelperData.appVersion(context));
		setTimeOut();
		// Cleared before the request so the timeout check and the new adapter see only this
		// query's results.
		rows.clear();
		// Set Title to the current query
		getSupportActionBar().setTitle(query);
		NetworkClient.get("search/" + query, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray ans) {
				try {
					// A missing or mistyped field throws JSONException and skips the list update
					// below, so the loading image stays up.
					for (int i = 0; i < ans.length(); i++) {
						JSONObject coverObj = (JSONObject) ans.get(i);
											
						String id = coverObj.getString("Id");
						String title = coverObj.getString("Title");
						String imageUrl = coverObj.getString("MobileImageUrl");
						String creatorName = coverObj.getString("UserName");
						int addCount = coverObj.getInt("AddCount");

						ImageRow row = new ImageRow(id, title, imageUrl,
								creatorName, addCount);
						// Add to list
						rows.add(row);
					}

					// Add to ListView
					ImagesListViewAdapter adapter = new ImagesListViewAdapter(
							context, rows);
					// hide loading indicator
					loadingImg.setVisibility(View.INVISIBLE);
					// Clearing the animation stops the spin that onCreate or onNewIntent started.
					loadingImg.setAnimation(null);
					imagesListView.setVisibility(View.VISIBLE);
					// Add to adapter
					imagesListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
					// A valid empty reply gets its own message, and the timeout check will also
					// fire for it 15 s after the search began.
					if(rows.size() == 0){
						Toast.makeText(context, "No search results were found for " + query, 
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// When response is not ok
					e.printStackTrace();
					Toast.makeText(context, "Search query was unsuccessful.", 
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(context, "Search query was unsuccessful.", 
						Toast.LENGTH_LONG).show();
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	//Show a message if no results have arrived after the timeout
	private void setTimeOut(){
		// The Handler binds to the calling thread's looper, the main thread here, so the check
		// runs on the UI thread.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run () {
				// Only the row count is checked, so the message shows for any search still without
				// rows after 15 s, whether it failed, is still running or finished empty. A later
				// search clears rows, so an earlier handler can fire during it.
				if(rows.size() == 0){
					Toast.makeText(context, "Search query was unsuccessful.", 
							Toast.LENGTH_SHORT).show();

				}
			}
		}, 15000L);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		//Defien loading indicator image view
		loadingImg = (ImageView) findViewById(R.id.loading_inicator);
		//Add loading animation
		animation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				R.anim.animation_rotate);
		loadingImg.startAnimation(animation);
		//Define list view of the images
		imagesListView = (ListView) findViewById(R.id.imagesListView);
		// Get the intent, verify the action and get the query
		Intent intent = getIntent();
		// Without a search action no request is made, and the loading image keeps spinning.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			getSearchResults(query);
		}
		
		//Load ads
		createAds();
		
		// ListView.setFriction exists only from API 11, hence the guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setFriction();
		}

		imagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// Passed by reference; the detail pages index into this list with the position
				// extra.
				CategoryActivity.rows = rows;

				// Start Detailed Activity
				Intent i = new Intent(context,
						DetailedActivity.class);
				// Pass data
				i.putExtra("count", rows.size());
				i.putExtra("category", query);
				i.putExtra("position", position);
				context.startActivity(i);

				// Google Analytics track
				GAnalytics.trackEvent(context,"gui: Cover_Detail_Displayed", "detail_show: From_Search_Results",
						"item_in: " + query, HelperData.appVersion(context));
			}
		});
	}

	private void createAds(){
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// The emulator and the device named by the device_id string resource are registered as
		// test devices for the ad request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice(getResources().getString(R.string.device_id))
		.build();
		
		adView.loadAd(adRequest);
		
		adView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GAnalytics.trackEvent(context, "action: Advertisment_Clicked",
						"ad_click: In_Search", "", HelperData.appVersion(context));

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			// Restores the loading state that the success path cleared, then runs the new search,
			// keeping the list hidden until results parse.
			getSupportActionBar().setTitle(query);
			loadingImg.setVisibility(View.VISIBLE);
			loadingImg.setAnimation(animation);
			imagesListView.setVisibility(View.INVISIBLE);
			getSearchResults(query);
		}
		super.onNewIntent(intent);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setFriction(){
		ViewConfiguration.get(context);
		// Three times the default scroll friction makes flings stop sooner.
		imagesListView.setFriction(ViewConfiguration.getScrollFriction() * 3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause(){
		// Resets a flag shared through CategoryActivity each time this screen pauses.
		CategoryActivity.finishedDetailed = false;
		super.onPause();
	}

	@Override
	protected void onResume(){
		// The visible detail page writes CategoryActivity.position, so returning from it selects
		// the item one before that index: a stored 5 selects row 4.
		imagesListView.setSelection(CategoryActivity.position -1);
		// getChildAt counts only the on-screen children from the first visible row, so the index
		// is shifted by getFirstVisiblePosition. An item off screen gives null and gets no focus.
		View v = imagesListView.getChildAt(CategoryActivity.position -1 - imagesListView.getFirstVisiblePosition());
		if(v != null) v.requestFocus();

		GAnalytics.trackAppView(context, "/search");
		super.onResume();
	}
}
