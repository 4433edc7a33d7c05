/*
 * Base of the UI tests, which run the real screens in Robolectric against a local CoverServer. The
 * app keeps its state in static fields, so startFresh resets them before every test and
 * closeActivities tears down every screen opened through start. waitFor drives the main looper and
 * real time together, so network answers and posted work arrive. openCategoryScreen walks from the
 * splash to the category screen.
 */
package com.teltefen.coverjunction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.teltefen.coverjunction.objects.CategoryRow;
import com.teltefen.coverjunction.objects.ImageRow;

import coverapi.CoverServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app against the web API replacement, with the app's shared state as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Captured when the class loads, before any test replaces the category, so startFresh can
	 * restore the original.
	 */
	static final CategoryRow ALL = CategoryActivity.category;
	/**
	 * Shared by every test in the JVM; port 0 lets the system pick a free port.
	 */
	static CoverServer server;
	/** Requests for broken/..., where each answer's entries lack all fields but the title. */
	static final AtomicInteger brokenRequests = new AtomicInteger();
	ArrayList<ImageRow> loadedAhead;
	final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startFresh() throws IOException {
		if (server == null) {
			server = new CoverServer(0);
			// Added once, together with the server. Every path below /broken/ answers with this
			// one entry and counts the call.
			server.http.createContext("/broken/", ex -> {
				brokenRequests.incrementAndGet();
				byte[] body = "[{\"Title\":\"Broken\"}]".getBytes();
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
		}
		brokenRequests.set(0);
		// Each test starts pointed at the server; tests that need failures change it afterward.
		NetworkClient.baseUrl = "http://localhost:" + server.http.getAddress().getPort() + "/";
		InitialActivity.categories.clear();
		CategoryActivity.category = ALL;
		CategoryActivity.rows = new ArrayList<ImageRow>();
		CategoryActivity.fbLoggedIn = false;
		// A session left open by a login test is closed, so the drawer starts logged out.
		if (Session.getActiveSession().isOpened()) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		// One round lets the main thread run what the reset posted.
		waitFor(() -> true);
	}

	@After
	public void closeActivities() {
		// Full teardown, so each onDestroy removes its session callback.
		for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
	}

	/** The category screen as the splash opens it, once its covers show. */
	CategoryActivity openCategoryScreen() {
		InitialActivity splash = start(InitialActivity.class, new Intent());
		// The splash finishes, and its early load fills rows with the nine covers of All.
		waitFor(() -> splash.isFinishing() && CategoryActivity.rows.size() == 9);
		// Kept to prove that CategoryActivity shows this same list without asking again.
		loadedAhead = CategoryActivity.rows;
		// Starts the screen from the intent the splash sent.
		CategoryActivity screen = start(CategoryActivity.class, shadowOf(splash).getNextStartedActivity());
		waitFor(() -> screen.imagesListView.getChildCount() > 0);
		return screen;
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, post-create and resume, and makes the screen visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Lets the main looper, the network and Picasso run until done holds, 30 s at most. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		do {
			// Simulated time moves 10 ms, so posted and delayed main-thread work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				// The real sleep gives the network threads time to answer.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Checked before done, so a condition met after 30 s still fails; at least one round
			// always runs.
			assertTrue("timed out", System.currentTimeMillis() < end);
		} while (!done.getAsBoolean());
	}
}
