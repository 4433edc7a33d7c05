/*
 * Shows the covers of one category as a list, with a drawer of categories and a search box in the
 * action bar. The static fields are state shared across screens. If the splash has already filled
 * rows, onCreate shows that list; otherwise getRows fetches it. A tapped cover copies the shown
 * list into rows and opens DetailedActivity at that index. When that screen closes, onResume
 * scrolls back to the cover last viewed, and onPause then clears the flag so later returns do not
 * scroll.
 */
package com.teltefen.coverjunction;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.teltefen.coverjunction.helper.HelperData;
import com.teltefen.coverjunction.helper.HelperNetwork;
import com.teltefen.coverjunction.objects.CategoryRow;
import com.teltefen.coverjunction.objects.ImageRow;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * The category screen: the covers of the current category, the drawer of categories and the
 * search in the action bar.
 */
public class CategoryActivity extends ActionBarActivity {

	/** The category shown; at first "All", which the API answers with every cover. */
	public static CategoryRow category = new CategoryRow("All", null, "All", 0, false);
	/** The covers shown here, and the list that DetailedActivity pages through. */
	public static ArrayList<ImageRow> rows = new ArrayList<ImageRow>();
	/** The last detail page shown. */
	public static int position = 0;
	/**
	 * Whether a Facebook login is open; tests reset it to false and expect the drawer's login
	 * button to turn it on and off.
	 */
	public static boolean fbLoggedIn = false;
	/** Set when DetailedActivity closes. */
	public static boolean finishedDetailed = false;
	/**
	 * Loaded from assets in every onCreate and public static, so other code can read them; they
	 * stay null until this screen has been created once.
	 */
	public static Typeface myriadTypeface, minionTypeface;

	Context context = this;
	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	ListView imagesListView;
	ImageView loadingImg;
	/** The list that the screen shows; rows may point at search results since. */
	ArrayList<ImageRow> shownRows;

	/**
	 * Forwards Facebook session changes to the drawer fragment, which updates its login header. It
	 * is added in onCreate and removed in onDestroy, so the session stops calling a destroyed
	 * screen.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			((AllCategoriesFragment) getSupportFragmentManager().findFragmentById(
					R.id.all_categories_fragment)).onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myriadTypeface = Typeface.createFromAsset(getAssets(), "fonts/myriad_web_pro.ttf");
		minionTypeface = Typeface.createFromAsset(getAssets(), "fonts/minion_pro_italic.ttf");
		setContentView(R.layout.activity_category);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.mDrawerLayout);
		imagesListView = (ListView) findViewById(R.id.imagesListView);
		loadingImg = (ImageView) findViewById(R.id.loadingImg);
		// The spinner rotates until showRows or a failed load hides it and clears the animation.
		loadingImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_rotate));

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open,
				R.string.drawer_close);
		// The toggle listens to the drawer, so the home icon follows its opening and closing. With
		// the home button enabled, onOptionsItemSelected lets the toggle open the drawer.
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(category.title);

		imagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the list the user actually sees, so DetailedActivity's pages match the
				// tapped index even if rows was replaced meanwhile. Tapping the third of nine
				// covers, for example, sends position 2 and count 9.
				rows = shownRows;
				Intent i = new Intent(context, DetailedActivity.class);
				i.putExtra("count", rows.size());
				i.putExtra("category", category.title);
				i.putExtra("position", position);
				startActivity(i);

				GAnalytics.trackEvent(context, "gui: Cover_Detail_Displayed", "detail_show: From_Category",
						"item_in: " + category.title, HelperData.appVersion(context));
			}
		});

		Session.getActiveSession().addCallback(callback);

		// Covers that the splash screen loaded ahead are shown as they are.
		if (rows.isEmpty()) {
			getRows(category.urlName);
		} else {
			showRows();
		}
	}

	/** Loads the covers of a category into rows and shows them. */
	void getRows(String category) {
		// Results go into a new list that replaces rows only on success, so the old covers stay in
		// rows while the request runs and after it fails.
		final ArrayList<ImageRow> newRows = new ArrayList<ImageRow>();
		// The parameter is the API's url name and shadows the static category field; "All", for
		// example, requests covers/All.
		NetworkClient.get(HelperNetwork.coversPath(category), null, new HelperNetwork.RowsHandler(newRows) {
			@Override
			public void onSuccess(JSONArray ans) {
				// The parent fills newRows from the answer before the swap.
				super.onSuccess(ans);
				rows = newRows;
				showRows();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				// Only the spinner is hidden; the list keeps its old state and rows is unchanged.
				loadingImg.setVisibility(View.INVISIBLE);
				loadingImg.setAnimation(null);
				Toast.makeText(context, "Loading of covers was unsuccessful.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	void showRows() {
		// Records which list the adapter holds, for the click handler.
		shownRows = rows;
		imagesListView.setAdapter(new ImagesListViewAdapter(context, rows));
		loadingImg.setVisibility(View.INVISIBLE);
		loadingImg.setAnimation(null);
		imagesListView.setVisibility(View.VISIBLE);
		// Refreshed because category may have changed since onCreate, as when the drawer picks
		// another one.
		getSupportActionBar().setTitle(category.title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search_item).getActionView();
		// Searches submitted here go to SearchableActivity.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(
				new ComponentName(context, SearchableActivity.class)));
		// The shared menu's dialog item has no use on this screen.
		menu.findItem(R.id.dialog_item).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home taps to open or close the drawer; other items get the default
		// handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the indicator with the drawer state, which is known only once creation and state
		// restore have run.
		mDrawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the detail pager, the viewed cover is second from the top, as in search.
		if (finishedDetailed) {
			// Position 5, for example, selects row 4, which puts the row before the viewed cover
			// at the top.
			imagesListView.setSelection(position - 1);
		}
		GAnalytics.trackAppView(context, "/category");
	}

	@Override
	protected void onPause() {
		// DetailedActivity sets the flag in its own onPause, which runs before this screen's
		// onResume; clearing it on every pause keeps other returns from scrolling.
		finishedDetailed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Session.getActiveSession().removeCallback(callback);
		super.onDestroy();
	}
}
