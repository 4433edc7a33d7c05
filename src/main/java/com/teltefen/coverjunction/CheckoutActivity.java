/*
 * Lists the maker's apps in a grid and opens the store page of the tapped one.
 */
package com.teltefen.coverjunction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teltefen.coverjunction.adapters.GridViewAdapter;
import com.teltefen.coverjunction.objects.CheckoutObject;

/**
 * A grid of the maker's apps; tapping one opens its store page.
 */
public class CheckoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);

		// Grid positions index this array, so the adapter must show the apps in the same order
		// that getCheckoutObjects returns them.
		final CheckoutObject[] checkoutObjects = Constants.getCheckoutObjects(this);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new GridViewAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The market: scheme hands the package name to the store app, which opens that
				// app's page.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + checkoutObjects[position].packageName)));
			}
		});
	}

	@Override
	protected void onResume() {
		GAnalytics.trackAppView(this, "/checkout");
		super.onResume();
	}
}
