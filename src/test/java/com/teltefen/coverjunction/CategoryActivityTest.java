/*
 * Checks the category screen end to end: the covers the splash loaded, opening a cover, choosing a
 * category in the drawer, and the drawer list read back without a network. It also covers the
 * Facebook login header, the rate and apps buttons, and saving an image to private storage. Each
 * test begins with openCategoryScreen and reads the screen's package-private views.
 */
package com.teltefen.coverjunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltefen.coverjunction.helper.InternalStorage;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CategoryActivityTest extends AppTest {

	/**
	 * This app's store page; both the rate button and the one app in the grid lead to it.
	 */
	static final String STORE_PAGE = "market://details?id=com.teltefen.coverjunction";

	/**
	 * The drawer fragment sits in the layout under all_categories_fragment.
	 */
	static AllCategoriesFragment drawer(CategoryActivity screen) {
		return (AllCategoriesFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.all_categories_fragment);
	}

	@Test
	public void showsTheCoversOfAllAndOpensATappedOne() {
		CategoryActivity screen = openCategoryScreen();
		// Same instance: the list the splash loaded is shown, not fetched again.
		assertSame(loadedAhead, CategoryActivity.rows);
		assertEquals(9, screen.imagesListView.getCount());
		assertEquals(View.INVISIBLE, screen.loadingImg.getVisibility());
		View cover = screen.imagesListView.getChildAt(0).findViewById(R.id.imageView);
		// The cover height keeps a ratio of 315 to 850 of the list width; a width of 850, for
		// example, gives 315.
		assertEquals(315 * screen.imagesListView.getWidth() / 850, cover.getLayoutParams().height);

		// Tapping index 2 must send that index and the full count of nine.
		screen.imagesListView.performItemClick(null, 2, 2);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("position", -1));
		assertEquals(9, detail.getIntExtra("count", -1));
	}

	@Test
	public void aCategoryTappedInTheDrawerClosesItAndShowsItsCovers() {
		CategoryActivity screen = openCategoryScreen();
		screen.mDrawerLayout.openDrawer(Gravity.LEFT);
		ListView categories = (ListView) drawer(screen).view.findViewById(R.id.categories_images_listview);
		// Position 0 is the header, so 3 is the third category, Cars, after All and Nature.
		categories.performItemClick(null, 3, 3);
		// Cars has three covers, and the drawer must also close.
		waitFor(() -> CategoryActivity.rows.size() == 3 && !screen.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
		assertEquals("Cars", CategoryActivity.category.title);
		assertEquals("Cars", screen.getSupportActionBar().getTitle());
		assertEquals("Red Sports Car", CategoryActivity.rows.get(0).title);
		assertEquals(3, screen.imagesListView.getCount());
	}

	@Test
	public void theDrawerReadsTheCategoriesBackFromItsFile() {
		openCategoryScreen();
		// With the categories cleared and a port where requests fail, only the categories saved
		// during the first run can fill the drawer.
		InitialActivity.categories.clear();
		NetworkClient.baseUrl = "http://localhost:1/";
		CategoryActivity screen = start(CategoryActivity.class, new Intent());
		ListView categories = (ListView) drawer(screen).view.findViewById(R.id.categories_images_listview);
		// The header and the four categories, with no request.
		assertEquals(5, categories.getCount());
		// Index 4 is the last of the four categories after the header.
		assertEquals("Music", ((com.teltefen.coverjunction.objects.CategoryRow) categories.getItemAtPosition(4)).title);
	}

	@Test
	public void logsInAndOutInTheDrawerHeader() {
		AllCategoriesFragment drawer = drawer(openCategoryScreen());
		View authButton = drawer.fbView.findViewById(R.id.authButton);
		// The first click logs in and the header shows the user; the second click logs out and
		// hides both texts.
		authButton.performClick();
		waitFor(() -> drawer.loginTxt.getVisibility() == View.VISIBLE);
		assertEquals("logged in as", drawer.loginTxt.getText().toString());
		assertEquals("Alex Sample", drawer.userTxt.getText().toString());
		assertTrue(CategoryActivity.fbLoggedIn);

		authButton.performClick();
		waitFor(() -> drawer.loginTxt.getVisibility() == View.GONE);
		assertEquals(View.GONE, drawer.userTxt.getVisibility());
		assertFalse(CategoryActivity.fbLoggedIn);
	}

	@Test
	public void theRateButtonAsksAndOpensTheStorePage() {
		CategoryActivity screen = openCategoryScreen();
		drawer(screen).fbView.findViewById(R.id.rate_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The store page opens after the dialog's positive button is clicked.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(STORE_PAGE, shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void theAppsButtonListsTheMakersAppsAndOpensTheirStorePage() {
		CategoryActivity screen = openCategoryScreen();
		drawer(screen).fbView.findViewById(R.id.our_apps_btn).performClick();
		// The apps button's intent is started as a real screen.
		CheckoutActivity apps = start(CheckoutActivity.class, shadowOf(screen).getNextStartedActivity());
		GridView grid = (GridView) apps.findViewById(R.id.gridView);
		// The arrays hold one app, titled Covers.
		waitFor(() -> grid.getChildCount() == 1);
		assertEquals("Covers", ((TextView) grid.getChildAt(0).findViewById(R.id.textView)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(STORE_PAGE, shadowOf(apps).getNextStartedActivity().getDataString());
	}

	@Test
	public void savesAnImageIntoThePrivateImageDir() {
		Context context = RuntimeEnvironment.getApplication();
		String dir = InternalStorage.saveToInternalStorage(
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), context);
		// The save returns the directory, not the file; the image is written into it as
		// profile.jpg.
		assertEquals(context.getDir("imageDir", Context.MODE_PRIVATE).getAbsolutePath(), dir);
		assertTrue(new File(dir, "profile.jpg").length() > 0);
	}
}
