/*
 * Checks the event detail screens against the seeded conference database. The plain detail screen
 * shows an event's fields and adds or removes it from My Schedule only after a confirm dialog. The
 * tabbed screen shows a header and hides its first tab when the event is inactive. My Schedule
 * lists saved events under date headers and removes one on a long press. Events are named by
 * eventId strings and turned into row ids through Event, and the tabbed test runs with the shadows
 * listed in RealTabShadows.
 */
package com.dralatix.conference.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.details.EventDetailsActivity;
import com.dralatix.conference.event.details.EventTabDetailsActivity;
import com.dralatix.conference.event.myschedule.MyScheduleActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.conference.u2u2012.RealTabShadows;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventDetailsTest extends AppTestCase {

	/**
	 * The screens expect the numeric row id under RECORD_ID, not the eventId string, so the string
	 * is resolved through Event first.
	 */
	private static Intent details(String eventId) {
		return new Intent().putExtra(QMBundleKeys.DETAIL_KEY, "EventDetails").putExtra(QMBundleKeys.RECORD_ID, new Event(eventId).getId());
	}

	/**
	 * Returns the drawable resource the button's bitmap background was created from, so the add or
	 * remove state can be compared by resource id.
	 */
	private static int backgroundOf(View button) {
		return shadowOf(((BitmapDrawable) button.getBackground()).getBitmap()).getCreatedFromResId();
	}

	/**
	 * Confirms the latest alert dialog and then drains the main looper. This lets the save or
	 * delete and the button update finish before the caller asserts.
	 */
	private static void answerYes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailsShowTheEventAndAddAndRemoveItAfterAsking() {
		EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class, details("E1")).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals("Opening Keynote", text(root, R.id.eventDetailsTitle));
		assertEquals("Monday, October 1 2012", text(root, R.id.eventDetailsDate));
		assertEquals("9:00 AM - 10:00 AM", text(root, R.id.eventDetailsTime));
		assertEquals("Main Hall", text(root, R.id.eventDetailsLocation));
		assertEquals("Welcome and the year ahead.", text(root, R.id.eventDetailsDescription));

		View schedule = screen.findViewById(R.id.rightBarButton);
		assertEquals(R.drawable.button_add, backgroundOf(schedule));
		schedule.performClick();
		// The schedule row is written only after the dialog is confirmed. It is then found by
		// eventId with an empty second argument, the same way it was created.
		answerYes();
		assertTrue(new MySchedule("E1", "").exists());
		assertEquals(R.drawable.button_remove, backgroundOf(schedule));

		schedule.performClick();
		answerYes();
		assertFalse(new MySchedule("E1", "").exists());
		assertEquals(R.drawable.button_add, backgroundOf(schedule));
	}

	@Test
	@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealActivityGroup.class,
			RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandboxActivities.class })
	public void tabbedDetailsShowTheHeaderAndHideEmptyTabs() {
		EventTabDetailsActivity screen = Robolectric.buildActivity(EventTabDetailsActivity.class, details("E1")).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals("Main Hall - Convention Centre", text(root, R.id.eventDetailsLocation));
		assertEquals("General", text(root, R.id.eventDetailsTrack));
		assertEquals(View.VISIBLE, screen.getTabWidget().getChildTabViewAt(0).getVisibility());
		assertEquals("Welcome and the year ahead.",
				text(screen.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), R.id.eventDetailsDescription));

		// The event is marked inactive directly in the database file. A newly built screen reading
		// that row then hides its first tab.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Database.getDbPath(Database.CONFERENCE_DB_NAME), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE Events SET qmActive = 0 WHERE eventId = 'E1'");
		db.close();
		EventTabDetailsActivity inactive = Robolectric.buildActivity(EventTabDetailsActivity.class, details("E1")).setup().get();
		assertEquals(View.GONE, inactive.getTabWidget().getChildTabViewAt(0).getVisibility());
	}

	@Test
	public void myScheduleListsSavedEventsUnderDatesAndALongPressRemovesOne() throws Exception {
		// as the home screen does, the conference database is opened first
		Database.getInstance(Globals.context, Database.CONFERENCE_DB_NAME);
		// Nothing is scheduled yet, so the list starts hidden.
		MyScheduleActivity screen = open(MyScheduleActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
		// Events are saved out of date order (E4, E1, E2) so the listing shows that it groups and
		// orders them by itself.
		for (String eventId : new String[] { "E4", "E1", "E2" }) {
			new MySchedule().create(new Event(eventId), "").save();
		}
		// back on the screen, the list rebinds and shows again
		screen.refresh();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The five rows are two date headers and three events: header, E1, E2, header, E4. Header
		// rows are not enabled, so they cannot be tapped.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Opening Keynote", rowText(list, 1, R.id.eventRowTitle));
		assertEquals("Building Offline Apps", rowText(list, 2, R.id.eventRowTitle));
		assertEquals("Designing for Tablets", rowText(list, 4, R.id.eventRowTitle));
		assertFalse(list.getAdapter().isEnabled(0));

		// Position 2 holds E2, so removing it leaves four rows (header, E1, header, E4) and
		// deletes E2's schedule entry.
		final AdapterView.AdapterContextMenuInfo longPressed = new AdapterView.AdapterContextMenuInfo(null, 2, list.getAdapter().getItemId(2));
		RoboMenuItem remove = new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return longPressed;
			}
		};
		screen.onContextItemSelected(remove);
		list = (ListView) screen.findViewById(R.id.listView);
		assertEquals(4, list.getAdapter().getCount());
		assertFalse(new MySchedule("E2", "").exists());
	}
}
