package com.teltefen.coverjunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class InitialActivityTest extends AppTest {

	@Test
	public void loadsCategoriesAndOpensTheCategoryScreen() {
		InitialActivity splash = start(InitialActivity.class, new Intent());
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, InitialActivity.categories.size());
		waitFor(() -> CategoryActivity.rows.size() == 9);

		CategoryActivity screen = start(CategoryActivity.class, next);
		ListView list = (ListView) screen.findViewById(R.id.imagesListView);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(9, list.getAdapter().getCount());
		assertTrue(ShadowLog.getLogsForTag("GAv3").toString().contains("/splashscreen"));
	}
}
