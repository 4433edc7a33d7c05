/*
 * Drives SearchableActivity through Robolectric with search intents and checks the list it fills,
 * the toast it shows and the detail screen a tap starts. Each test waits for the list to turn
 * visible, which marks a finished search, before it reads counts or toasts. The start, waitFor,
 * controllers and brokenRequests members are inherited, not declared here.
 */
package com.teltefen.coverjunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchableActivityTest extends AppTest {

	/**
	 * Builds the intent that a search widget delivers: ACTION_SEARCH with the typed text under
	 * SearchManager.QUERY.
	 */
	static Intent search(String query) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	/**
	 * Counting rows before the list turns visible could read a list that is not filled yet.
	 */
	static void waitForResults(SearchableActivity activity) {
		waitFor(() -> activity.imagesListView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void listsTheCoversOfATwoWordQueryAndOpensATappedOne() {
		SearchableActivity activity = start(SearchableActivity.class, search("red sports"));
		waitForResults(activity);
		assertEquals(2, activity.imagesListView.getCount());

		// The detail intent carries only a position, so the last check expects the search to have
		// filled the static CategoryActivity.rows that the position points into.
		activity.imagesListView.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", -1));
		assertEquals("Red Sports Coupe", CategoryActivity.rows.get(1).title);
	}

	@Test
	public void saysWhenNoCoverMatches() {
		SearchableActivity activity = start(SearchableActivity.class, search("zebra"));
		waitForResults(activity);
		assertEquals(0, activity.imagesListView.getCount());
		assertEquals("No search results were found for zebra", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAnswerWithMissingFieldsFailsWithoutAskingAgain() {
		// Appending broken/ sends this test's requests to other paths on the same host, which the
		// inherited brokenRequests counts.
		NetworkClient.baseUrl += "broken/";
		start(SearchableActivity.class, search("red"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// After the first toast, a further second of waiting gives a repeated request time to be
		// counted, so the count of 1 shows that the failure was not retried.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("Search query was unsuccessful.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, brokenRequests.get());
	}

	@Test
	public void aNewSearchRunsInPlace() {
		ActivityController<SearchableActivity> controller =
				Robolectric.buildActivity(SearchableActivity.class, search("red sports")).setup();
		controllers.add(controller);
		SearchableActivity activity = controller.get();
		waitForResults(activity);
		// newIntent delivers the second search to the same activity, so the same list must go from
		// two rows to one and the action bar title must follow the new query.
		controller.newIntent(search("piano"));
		waitForResults(activity);
		assertEquals(1, activity.imagesListView.getCount());
		assertEquals("piano", activity.getSupportActionBar().getTitle());
	}
}
