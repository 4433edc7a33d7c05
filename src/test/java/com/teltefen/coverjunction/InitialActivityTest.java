/*
 * Checks that the splash loads the categories, records a screen view, and opens the category
 * screen in every case. When offline, or when the categories fail to load, it shows a toast.
 */
package com.teltefen.coverjunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class InitialActivityTest extends AppTest {

	/**
	 * A null toast means none was shown.
	 */
	void assertOpensTheCategoryScreen(String toast) {
		InitialActivity splash = start(InitialActivity.class, new Intent());
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadsTheCategoriesAndOpensTheCategoryScreen() {
		assertOpensTheCategoryScreen(null);
		// The server's three categories follow the built-in All.
		assertEquals("[All, Nature, Cars, Music]", titles());
		assertTrue(InitialActivity.categoriesSuccess);
		// The first analytics log line carries the splash screen's name as its cd parameter.
		assertTrue(ShadowLog.getLogsForTag("GAv3").get(0).msg.contains("&cd=/splashscreen"));
	}

	@Test
	public void offlineSaysSoAndGoesOn() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the connectivity check fail.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertOpensTheCategoryScreen("Internet connection is necessary for this application.");
	}

	@Test
	public void aFailedRequestSaysSoAndGoesOn() {
		NetworkClient.baseUrl = "http://localhost:1/";
		assertOpensTheCategoryScreen("Loading of categories was unsuccessful.");
		// After a failed load, only the built-in All remains.
		assertEquals("[All]", titles());
	}

	@Test
	public void anAnswerWithMissingFieldsCountsAsFailed() {
		// Every request now goes below /broken/, whose entries have only a title.
		NetworkClient.baseUrl += "broken/";
		assertOpensTheCategoryScreen("Loading of categories was unsuccessful.");
		assertEquals("[All]", titles());
	}

	/**
	 * Formats the titles like a list's toString, for example [All, Nature].
	 */
	static String titles() {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < InitialActivity.categories.size(); i++) {
			titles.append(i == 0 ? "" : ", ").append(InitialActivity.categories.get(i).title);
		}
		return "[" + titles + "]";
	}
}
