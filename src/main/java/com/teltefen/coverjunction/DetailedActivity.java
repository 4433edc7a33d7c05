/*
 * Opens a swipeable pager of cover detail pages, taking the count and start position from the
 * intent that CategoryActivity sends. Each page is a fragment that receives only its index and the
 * count. Facebook session changes go to every detail page the fragment manager currently holds.
 * Finishing this screen sets the flag that CategoryActivity reads to scroll back.
 */
package com.teltefen.coverjunction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Pages through CategoryActivity.rows with DetailedImageFragment, from the intent's position. The
 * web view shows the Facebook profile once TutorialActivity has uploaded a cover.
 */
public class DetailedActivity extends ActionBarActivity {

	ViewPager mViewPager;
	/**
	 * Static so that code outside this activity can show a profile in it; it holds the view of the
	 * most recently created instance.
	 */
	static WebView mWebView;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only fragments the manager still holds get the change.
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof DetailedImageFragment) {
					((DetailedImageFragment) fragment).onSessionStateChange(session, state, exception);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed);
		getSupportActionBar().setTitle(getIntent().getStringExtra("category"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mWebView = (WebView) findViewById(R.id.webView);
		// The default applies only when the intent lacks count; CategoryActivity always sends it.
		final int count = getIntent().getIntExtra("count", CategoryActivity.rows.size());
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// The state adapter keeps only nearby pages alive and saves the rest, so each page must
		// rebuild itself from its arguments.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putInt("position", position);
				args.putInt("count", count);
				DetailedImageFragment fragment = new DetailedImageFragment();
				fragment.setArguments(args);
				return fragment;
			}
		});
		// Start page from the tapped index; 2, for example, opens the third cover.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

		Session.getActiveSession().addCallback(callback);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes this screen and returns to the category screen below it.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		GAnalytics.trackAppView(this, "/detail");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only a real close sets the flag; a pause for another screen does not.
		if (isFinishing()) {
			CategoryActivity.finishedDetailed = true;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Session.getActiveSession().removeCallback(callback);
		super.onDestroy();
	}
}
