/*
 * Drives the conference picker screens under Robolectric against the server started through the
 * shared base case. It covers the list for one category, the fallback to stored rows once the
 * server is gone, the sign-in step before a conference opens, and the nested directory. Each test
 * builds a screen from an intent that carries the component's position in Globals.components. It
 * then waits for the list adapter to appear, because rows arrive after setup returns, and clicks
 * rows to check which activity starts next. Globals outlives a test, so a flag changed here is put
 * back in a finally block.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.DatabaseInfoActivity;
import com.dralatix.conference.databaseInfo.DownloadDatabaseActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.start.NestedActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.stubs.StandInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConferencesTest extends AppTestCase {

	/**
	 * The screen finds its configuration by the index of the component registered for
	 * DatabaseInfoActivity, so that index goes in the intent beside the category. The method
	 * returns only once the list has an adapter, so callers can read counts and rows straight
	 * away.
	 */
	private DatabaseInfoActivity openConferences(String category) throws Exception {
		Intent intent = new Intent(Globals.context, DatabaseInfoActivity.class)
				.putExtra(QMComponent.COMPONENT_INDEX, Globals.components.indexOf(Globals.getComponentWithClass(DatabaseInfoActivity.class)))
				.putExtra("category", category);
		final DatabaseInfoActivity screen = Robolectric.buildActivity(DatabaseInfoActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	/**
	 * Asks the adapter for a new row view, passing no recycled view, so the title can be read
	 * whether or not the list has laid out any children.
	 */
	private static String rowTitle(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.listSubtitleRowTitle)).getText().toString();
	}

	@Test
	public void conferencesOfACategoryAreListedAndATapOpensTheChosenOne() throws Exception {
		startServer();
		DatabaseInfoActivity screen = openConferences("tech");
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("DevCon 2012", rowTitle(list, 0));

		// One click must do two things: record the chosen conference as the current context and
		// start ApplicationStart.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals("DEVCON2012", DatabaseInfo.getCurrentContextName("Default"));
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(ApplicationStart.class.getName(), home.getComponent().getClassName());

		// the chosen conference has no database file yet, so its home brings up the download
		ApplicationStart start = Robolectric.buildActivity(ApplicationStart.class, home).setup().get();
		assertEquals(DownloadDatabaseActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedConferencesAreListedWhenTheServerIsDown() throws Exception {
		startServer();
		openConferences("health");
		// The first load is made while the server is up. The server is then stopped and cleared,
		// so the single row on the second screen can only come from what that first load stored.
		server.stop();
		server = null;
		ListView list = (ListView) openConferences("health").findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Medical Summit", rowTitle(list, 0));
	}

	@Test
	public void withSignInConfiguredTheSignedInConferenceOpens() throws Exception {
		startServer();
		// With this flag off, picking a conference first starts a LoginDetails screen for a result
		// instead of going straight to the home screen. The finally block restores the flag for
		// later tests.
		Globals.NESTED_SHOW_EVENT_DETAILS = false;
		try {
			DatabaseInfoActivity screen = openConferences("");
			ListView list = (ListView) screen.findViewById(R.id.listView);
			list.performItemClick(null, 2, list.getAdapter().getItemId(2));
			Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
			assertEquals("LoginDetails", login.getStringExtra(QMBundleKeys.DETAIL_KEY));

			// StandInActivity plays the sign-in screen and ends with RESULT_OK. That result is
			// then handed to the list screen by hand with receiveResult, which is what makes it go
			// on to ApplicationStart.
			Activity signIn = Robolectric.buildActivity(StandInActivity.class, login).setup().get();
			assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
			shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
			assertEquals(ApplicationStart.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		} finally {
			Globals.NESTED_SHOW_EVENT_DETAILS = true;
		}
	}

	@Test
	public void directoryListsTheServersConferencesAndOpensTheHome() throws Exception {
		startServer();
		// The directory screen is located the same way as the category screen, by its component's
		// index. Its three rows come from the server, so the test waits for the adapter here as
		// well.
		NestedActivity directory = Robolectric.buildActivity(NestedActivity.class,
				new Intent().putExtra(QMComponent.COMPONENT_INDEX, Globals.components.indexOf(Globals.getComponentWithClass(NestedActivity.class)))).setup().get();
		final ListView list = (ListView) directory.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Conference 2012", rowTitle(list, 0));

		list.performItemClick(null, 0, 0);
		Intent home = shadowOf(directory).getNextStartedActivity();
		assertEquals(ApplicationStart.class.getName(), home.getComponent().getClassName());
		assertEquals("ApplicationStart", home.getStringExtra(QMBundleKeys.DETAIL_KEY));
	}
}
