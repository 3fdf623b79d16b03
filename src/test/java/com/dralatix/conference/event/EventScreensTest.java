/*
 * Walks through the event browsing screens over the seeded conference data. It covers the day list
 * with previous and next buttons, day tabs with a notes email, a date pager, what's on now,
 * tracks, search, and an agenda fetched from the server. Most screens are opened through the base
 * case's open helper and checked by building row views from their adapters. The dates a screen
 * covers come from the tabs of its registered component, and the tests edit those in place to
 * reach the empty cases. Tests also write straight into the conference database file and the user
 * tables.
 */
package com.dralatix.conference.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dralatix.AppTestCase;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.myschedule.MyScheduleViaWebserviceActivity;
import com.dralatix.conference.event.tracks.TrackEventsListActivity;
import com.dralatix.conference.event.tracks.TracksActivity;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.conference.u2u2012.RealTabShadows;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

public class EventScreensTest extends AppTestCase {

	@Test
	public void eventsByDayStepWithPreviousAndNext() throws Exception {
		// Scheduling E2 before the screen opens lets the test check that its row is drawn with a
		// different background from an unscheduled row.
		new MySchedule().create(new Event("E2"), "").save();
		EventsActivity screen = open(EventsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals("2012-10-01", text(screen.getWindow().getDecorView(), R.id.eventsTitlebar));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("9:00 AM - 10:00 AM", rowText(list, 0, R.id.eventRowScheduledTime));
		// the scheduled event's row is told apart
		assertNotEquals(list.getAdapter().getView(0, null, list).getBackground(), list.getAdapter().getView(1, null, list).getBackground());
		// The first date has nothing before it, so the previous button is invisible but still
		// keeps its place in the layout.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.eventsPrevButton).getVisibility());

		// Next moves to the second date and reloads the same list view, which is why the list is
		// not looked up again.
		screen.findViewById(R.id.eventsNextButton).performClick();
		assertEquals("2012-10-02", text(screen.getWindow().getDecorView(), R.id.eventsTitlebar));
		assertEquals("Designing for Tablets", rowText(list, 0, R.id.eventRowTitle));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eventsPrevButton).getVisibility());

		// The first row on the second day is E4, so the detail intent must carry E4's row id.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals("EventDetails", details.getStringExtra(QMBundleKeys.DETAIL_KEY));
		assertEquals(new Event("E4").getId(), details.getLongExtra(QMBundleKeys.RECORD_ID, -1));

		// a component without dates opens on an empty title
		Globals.getComponentWithClass(EventsActivity.class).tabs.clear();
		// With an empty tab list, and then with no list at all, the screen still opens and shows a
		// blank title.
		assertEquals("", text(open(EventsActivity.class).getWindow().getDecorView(), R.id.eventsTitlebar));
		Globals.getComponentWithClass(EventsActivity.class).tabs = null;
		assertEquals("", text(open(EventsActivity.class).getWindow().getDecorView(), R.id.eventsTitlebar));
	}

	@Test
	@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealActivityGroup.class,
			RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandboxActivities.class })
	public void dayTabsShowEachDatesEventsAndEmailTheNotes() throws Exception {
		// A note on E6 is saved first so the email built from the third day's events includes its
		// text.
		new MyNote("", "E6", MyNote.FROM_TYPE.EVENT_TYPE, "Bring questions").save();
		EventsTabActivity screen = open(EventsTabActivity.class);
		TabHost tabs = screen.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		// Each tab hosts its own activity. After switching, the current activity in the local
		// activity manager is the third day's list.
		tabs.setCurrentTab(2);
		EventTabFragment day = (EventTabFragment) screen.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) day.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Closing Panel", rowText(list, 0, R.id.eventRowTitle));

		// The centre bar button starts an ACTION_SEND intent. Its text begins with the current
		// day's event title and includes that event's notes.
		screen.findViewById(R.id.centerBarButton).performClick();
		Intent mail = ((ShadowActivity) Shadow.extract(screen)).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Event notes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Closing Panel ("));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Bring questions"));
	}

	@Test
	public void pagerPagesThroughTheDatesAndItsSearchButtonOpensSearch() {
		EventsPagerActivity screen = open(EventsPagerActivity.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Each page has its own title, next button and list. Its title uses a short day form
		// rather than the plain date shown by the day list.
		assertEquals("Mon Oct 1", text(pager.getChildAt(0), R.id.eventsTitlebar));
		assertEquals(3, ((ListView) pager.getChildAt(0).findViewById(R.id.listView)).getAdapter().getCount());

		// The page's own next button moves the pager on by one page.
		pager.getChildAt(0).findViewById(R.id.eventsNextButton).performClick();
		assertEquals(1, pager.getCurrentItem());

		// a second pager with fewer dates leaves this one's page count alone
		QMComponent twoDays = new QMComponent();
		// The first two tabs are copied into a new list, so the extra component does not share the
		// original's tab list.
		twoDays.tabs = new ArrayList<QMTab>(Globals.getComponentWithClass(EventsPagerActivity.class).tabs.subList(0, 2));
		Globals.components.add(twoDays);
		Robolectric.buildActivity(EventsPagerActivity.class, new Intent().putExtra(QMComponent.COMPONENT_INDEX, Globals.components.size() - 1)).setup();
		assertEquals(3, pager.getAdapter().getCount());

		// On the pager screen, the right bar button opens event search.
		screen.findViewById(R.id.rightBarButton).performClick();
		assertEquals(EventSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whatsOnNowListsOnlyRunningEvents() {
		// None of the seeded events is running now, so the list starts hidden.
		WhatsOnNowActivity later = open(WhatsOnNowActivity.class);
		assertEquals(View.GONE, later.findViewById(R.id.listView).getVisibility());

		// Now is taken in seconds. N1 runs from ten minutes ago to ten minutes ahead, N2 starts in
		// twenty minutes, and N3 starts in two hours.
		long now = System.currentTimeMillis() / 1000;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Database.getDbPath(Database.CONFERENCE_DB_NAME), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO Events (eventId, eventDate, startTime, endTime, title) VALUES (?, ?, ?, ?, ?)",
				new Object[] { "N1", DateTimeExtensions.getCurrentDateString(), now - 600, now + 600, "Running Now" });
		db.execSQL("INSERT INTO Events (eventId, eventDate, startTime, endTime, title) VALUES (?, ?, ?, ?, ?)",
				new Object[] { "N2", DateTimeExtensions.getCurrentDateString(), now + 1200, now + 3600, "In Twenty Minutes" });
		db.execSQL("INSERT INTO Events (eventId, eventDate, startTime, endTime, title) VALUES (?, ?, ?, ?, ?)",
				new Object[] { "N3", DateTimeExtensions.getCurrentDateString(), now + 7200, now + 9000, "Later Today" });
		db.close();
		// back on the first screen, the list rebinds and shows again
		later.refresh();
		assertEquals(View.VISIBLE, later.findViewById(R.id.listView).getVisibility());

		ListView list = (ListView) open(WhatsOnNowActivity.class).findViewById(R.id.listView);
		// N1 and N2 are listed but N3 is not. The cut-off therefore lies between twenty minutes
		// and two hours ahead, and an event already running counts.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Running Now", rowText(list, 0, R.id.eventRowTitle));
		assertEquals("In Twenty Minutes", rowText(list, 1, R.id.eventRowTitle));
	}

	@Test
	public void tracksOpenTheirEventsUnderDateHeaders() {
		TracksActivity tracks = open(TracksActivity.class);
		ListView list = (ListView) tracks.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		// The track order is not assumed, so the Data row is found by scanning the titles.
		int data = 0;
		while (!rowText(list, data, R.id.listSubtitleRowTitle).equals("Data")) {
			data++;
		}
		list.performItemClick(null, data, list.getAdapter().getItemId(data));
		Intent opened = shadowOf(tracks).getNextStartedActivity();
		assertEquals(TrackEventsListActivity.class.getName(), opened.getComponent().getClassName());

		TrackEventsListActivity track = Robolectric.buildActivity(TrackEventsListActivity.class, opened).setup().get();
		assertEquals("Data", track.getTitle().toString());
		ListView events = (ListView) track.findViewById(R.id.listView);
		// E3 on Oct 1 and E5 on Oct 2, each under its date (E7 is inactive)
		assertEquals(4, events.getAdapter().getCount());
		// Rows alternate between a date header and its event. Rows 0 and 2 are headers, row 1 is
		// E3 and row 3 is E5.
		assertEquals("Monday, October 1", rowText(events, 0, R.id.headerTextView));
		assertEquals("SQLite in Depth", rowText(events, 1, R.id.eventRowTitle));
		assertEquals("Tuesday, October 2", rowText(events, 2, R.id.headerTextView));

		// Tapping position 3 must open E5, the only event under the second header.
		events.performItemClick(null, 3, events.getAdapter().getItemId(3));
		assertEquals(new Event("E5").getId(), shadowOf(track).getNextStartedActivity().getLongExtra(QMBundleKeys.RECORD_ID, -1));
	}

	@Test
	public void searchFindsEventsByTitleOrDescription() {
		// Built with no intent. With the search text empty, the list holds six events.
		EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listView);
		assertEquals(6, list.getAdapter().getCount());

		((TextView) search.findViewById(R.id.eventSearchText)).setText("keynote");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Opening Keynote", rowText(list, 0, R.id.eventRowTitle));

		((TextView) search.findViewById(R.id.eventSearchText)).setText("joins");
		assertEquals(0, list.getAdapter().getCount());
		// Switching to description search makes the same text match SQLite in Depth through its
		// description.
		search.findViewById(R.id.eventSearchByDescription).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("SQLite in Depth", rowText(list, 0, R.id.eventRowTitle));

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals(new Event("E3").getId(), shadowOf(search).getNextStartedActivity().getLongExtra(QMBundleKeys.RECORD_ID, -1));
	}

	@Test
	public void myAgendaFetchesTheAttendeesLinksAndListsTheirEvents() throws Exception {
		startServer();
		Globals.SharePreferencesHelper.setStringSharedPreferences(Globals.context, User.ATTENDEE_ID, "A100");
		// as the home screen does: the screen's answer writes from the web service's thread, which
		// must not be the first to open the conference database while the screen reads it
		Database.getInstance(Globals.context, Database.CONFERENCE_DB_NAME);
		// The screen asks the server for A100's event links, stores them and then lists the
		// events. The test therefore waits until four rows exist, with the events at positions 1
		// and 3.
		MyScheduleViaWebserviceActivity agenda = open(MyScheduleViaWebserviceActivity.class);
		final ListView list = (ListView) agenda.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("Opening Keynote", rowText(list, 1, R.id.eventRowTitle));
		assertEquals("Designing for Tablets", rowText(list, 3, R.id.eventRowTitle));
		// The fetched link AL2 now exists locally, so the answer was stored as well as shown.
		assertTrue(new com.dralatix.quickstart.model.AttendeeEventLink("AL2").exists());
	}
}
