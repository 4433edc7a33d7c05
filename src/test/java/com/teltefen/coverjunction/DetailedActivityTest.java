/*
 * Checks the detail pager opened from a tapped cover: the page texts, paging with the arrows, the
 * Facebook login needed to use a cover, and the upload screen with its success, refusal and
 * failure. openAt reaches the pager the way a user does, and page finds the view of the current
 * page's fragment.
 */
package com.teltefen.coverjunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailedActivityTest extends AppTest {

	/** The detail pager as a tap on the category screen opens it. */
	DetailedActivity openAt(int position) {
		CategoryActivity screen = openCategoryScreen();
		screen.imagesListView.performItemClick(null, position, position);
		return start(DetailedActivity.class, shadowOf(screen).getNextStartedActivity());
	}

	static View page(DetailedActivity detail) {
		// instantiateItem returns the fragment the adapter already holds for that index, so this
		// reads the page being shown.
		return ((Fragment) detail.mViewPager.getAdapter().instantiateItem(detail.mViewPager,
				detail.mViewPager.getCurrentItem())).getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void aPageShowsItsCoverAndTheArrowsTurnIt() {
		DetailedActivity detail = openAt(0);
		View page = page(detail);
		assertEquals("Green Forest", text(page, R.id.cover_title_txt));
		assertEquals("by Anna Berg", text(page, R.id.author_txt));
		// 1234 adds goes through putComma, and index 0 shows as 1 of the count of nine.
		assertEquals("Added 1,234 times", text(page, R.id.added_txt));
		assertEquals("1 of 9", text(page, R.id.position_txt));

		// The right arrow moves the pager one page; the page view is fetched again because it
		// changed.
		page.findViewById(R.id.image_right).performClick();
		assertEquals(1, detail.mViewPager.getCurrentItem());
		assertEquals("2 of 9", text(page(detail), R.id.position_txt));
		page(detail).findViewById(R.id.image_left).performClick();
		assertEquals(0, detail.mViewPager.getCurrentItem());
	}

	@Test
	public void makingACoverYoursNeedsAFacebookLogin() {
		// Without a login, the add button only shows a toast.
		page(openAt(0)).findViewById(R.id.add_facebook_btn).performClick();
		assertEquals("You are not logged to Facebook.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadsTheCoverAndShowsTheProfile() {
		// Index 8, the last of nine, is the cover with id 109.
		DetailedActivity detail = openAt(8);
		View page = page(detail);
		// Counted first, to check that the upload adds exactly one.
		int added = server.addCount("109");
		page.findViewById(R.id.authButton).performClick();
		// The permission box is shown only after login.
		waitFor(() -> ((CheckBox) page.findViewById(R.id.permissions_check_box)).isShown());
		((CheckBox) page.findViewById(R.id.permissions_check_box)).setChecked(true);
		page.findViewById(R.id.add_facebook_btn).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent tutorial = shadowOf(detail).getNextStartedActivity();
		assertEquals("109", tutorial.getStringExtra("id"));
		assertTrue(tutorial.getBooleanExtra("checkBoxPermissions", false));

		TutorialActivity upload = start(TutorialActivity.class, tutorial);
		Button button = (Button) upload.findViewById(R.id.button1);
		// The button is enabled once the upload has answered.
		waitFor(button::isEnabled);
		assertEquals("Go to your Facebook Profile", button.getText().toString());
		assertEquals(added + 1, server.addCount("109"));

		button.performClick();
		// The button shows the profile in the detail screen's web view and closes the upload
		// screen.
		assertEquals(View.VISIBLE, DetailedActivity.mWebView.getVisibility());
		assertEquals("http://facebook.com/100001", shadowOf(DetailedActivity.mWebView).getLastLoadedUrl());
		assertTrue(upload.isFinishing());
	}

	@Test
	public void aRefusedUploadSaysSoAndCloses() {
		// Started directly; the server refuses id 999.
		TutorialActivity upload = start(TutorialActivity.class, new Intent().putExtra("id", "999"));
		waitFor(upload::isFinishing);
		assertEquals("New photo was not uploaded.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUploadThatFailsSaysSoAndCloses() {
		// The request itself fails here, yet the toast is the same as for a refusal.
		NetworkClient.baseUrl = "http://localhost:1/";
		TutorialActivity upload = start(TutorialActivity.class, new Intent().putExtra("id", "101"));
		waitFor(upload::isFinishing);
		assertEquals("New photo was not uploaded.", ShadowToast.getTextOfLatestToast());
	}
}
