/*
 * Exercises the model and database layer directly against the test data. It covers configuration
 * loaded into Globals, event queries joined with the user's schedule, and DatabaseInfo rows. It
 * also covers swapping in a new conference database file and reading table schemas. Schedule
 * entries are kept apart from the conference database and joined into event queries as
 * myScheduleId, which several tests check after the conference file changes.
 */
package com.dralatix.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.AppTestCase;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;

public class DataLayerTest extends AppTestCase {

	@Test
	public void appXmlFillsSettingsComponentsAndDetails() {
		assertEquals("UTC", Globals.TIMEZONE);
		assertEquals("http://127.0.0.1:8642/rpc/u2u2012/1", Globals.getRpcUrl());
		QMComponent about = Globals.getComponentWithClass(QMWebActivity.class);
		assertEquals("About", about.title);
		assertEquals("AboutHtml", about.getArgument("SettingKey"));
		assertEquals("WebView", Globals.detailComponents.get("WebView").type);
		assertEquals("ConferencesView", Globals.analytics.get("Conferences"));
		for (int i = 0; i < Globals.components.size(); i++) {
			assertEquals(i, Globals.components.get(i).position);
		}
	}

	@Test
	public void eventsOfADayCarryTheUsersScheduleEntry() throws Exception {
		// A null second argument leaves the day unfiltered; "Data" below narrows the same day to
		// one event.
		Cursor day = Event.getEventsByDate("2012-10-01", null);
		assertEquals(3, day.getCount());
		assertEquals("Opening Keynote", new Event(day, 0).getString(Event.Title));
		// With no schedule entry, the joined myScheduleId reads as an empty string, not null.
		assertEquals("", new Event(day, 1).getString("myScheduleId"));
		day.close();

		// The second argument of create is the same value that MySchedule(eventId, ...) looks an
		// entry up by; here it is empty.
		new MySchedule().create(new Event("E2"), "").save();
		// A fresh query is needed to see the new entry. E2 at index 1 now has a myScheduleId,
		// while the event at index 0 still has none.
		ArrayList<Event> events = Event.getEvents(Event.getEventsByDate("2012-10-01", null));
		assertEquals("E2", events.get(1).getString(Event.EventId));
		assertNotEquals("", events.get(1).getString("myScheduleId"));
		assertEquals("", events.get(0).getString("myScheduleId"));

		assertEquals(1, Event.getEvents(Event.getEventsByDate("2012-10-01", "Data")).size());
		// E7 of that day is inactive
		assertEquals(1, Event.getEvents(Event.getEventsByDate("2012-10-03", null)).size());
	}

	@Test
	public void eventsAndHeadersStartEachDateWithAHeader() throws Exception {
		Cursor all = Event.getEventsList();
		// Six events over three dates give nine rows. Each header row carries the EventId of the
		// first event of its date. The first date's three events fill indices 1 to 3, so index 4
		// heads the second date.
		ArrayList<Event> list = Event.getEventsAndHeaders(all, Event.EventDate, -1);
		all.close();
		assertEquals(6 + 3, list.size());
		assertTrue(list.get(0).isHeader);
		assertFalse(list.get(1).isHeader);
		assertEquals(list.get(0).getString(Event.EventId), list.get(1).getString(Event.EventId));
		assertTrue(list.get(4).isHeader);
		assertEquals("2012-10-02", list.get(4).getString(Event.EventDate));
	}

	@Test
	public void myScheduleIsSavedFoundAndRemoved() throws Exception {
		new MySchedule().create(new Event("E4"), "A1").save();
		MySchedule found = new MySchedule("E4", "A1");
		assertEquals("2012-10-02", found.getString("date"));
		// A lookup that finds nothing reads its fields as empty strings.
		assertEquals("", new MySchedule("E4", "A2").getString("eventId"));

		found.inactivate();
		assertFalse(new MySchedule("E4", "A1").exists());
	}

	@Test
	public void databaseInfoIsStoredAndReadByCategory() throws Exception {
		// The unknown "ignored" key is accepted. The category is set on the record after
		// construction.
		DatabaseInfo info = new DatabaseInfo(new JSONObject("{\"qmDatabaseId\":\"7\",\"shortName\":\"Conf2012\",\"fullName\":\"Conference 2012\",\"ignored\":1}"));
		info.setValue(DatabaseInfo.Category, "tech");
		info.save();
		new DatabaseInfo(new JSONObject("{\"qmDatabaseId\":\"8\",\"shortName\":\"Other\"}")).save();

		Cursor tech = DatabaseInfo.getDatabaseInfoGetDatabaseByCategory("tech");
		assertEquals(1, tech.getCount());
		assertEquals("Conference 2012", new DatabaseInfo(tech).getString(DatabaseInfo.FullName));
		assertEquals(2, DatabaseInfo.getDatabaseInfoGetAllDatabase().getCount());

		// saving the same qmDatabaseId again replaces the row
		info.setValue(DatabaseInfo.FullName, "Conference Twenty Twelve");
		// qmDatabaseId is the key, so a new DatabaseInfo("7") reads the replaced name back and the
		// row count stays at 2.
		info.save();
		assertEquals("Conference Twenty Twelve", new DatabaseInfo("7").getString(DatabaseInfo.FullName));
		assertEquals(2, DatabaseInfo.getDatabaseInfoGetAllDatabase().getCount());
	}

	@Test
	public void swapDatabaseBringsInTheNewFileWithScheduleStillJoined() throws Exception {
		new MySchedule().create(new Event("E1"), "").save();
		Event.getEventsByDate("2012-10-01", null).close();
		File copy = new File(Globals.DB_LOCATION, "new.mp3");
		Files.copy(new File(Database.getDbPath(Database.CONFERENCE_DB_NAME)).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// E9 is written to the copy through a connection of its own. That connection is closed
		// before the swap, so the file is complete.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO Events (eventId, eventDate, startTime, title, sortOrder) VALUES ('E9', '2012-10-01', 1349110000, 'Late Addition', 9)");
		db.close();

		// All handles are closed first. The swap then moves the copy in, so the copy no longer
		// exists afterwards.
		Database.closeAllDB();
		Database.swapDatabase(copy.getPath());

		ArrayList<Event> day = Event.getEvents(Event.getEventsByDate("2012-10-01", null));
		// E9 sorts last of the four, and E1 keeps the schedule entry saved before the swap.
		assertEquals(4, day.size());
		assertEquals("Late Addition", day.get(3).getString(Event.Title));
		assertNotEquals("", day.get(0).getString("myScheduleId"));
		assertFalse(copy.exists());
	}

	@Test
	public void aSecondConferenceJoinsItsOwnSchedule() throws Exception {
		Event.getEventsByDate("2012-10-01", null).close();
		File folder = new File(Globals.DB_LOCATION, "Second");
		folder.mkdirs();
		Files.copy(new File(Database.getDbPath(Database.CONFERENCE_DB_NAME)).toPath(), new File(folder, Database.CONFERENCE_DB_NAME).toPath());
		// The copy in the Second folder becomes the current conference, and an entry saved after
		// the switch is joined to its events.
		DatabaseInfo.setCurrentContextName("Second");

		new MySchedule().create(new Event("E2"), "").save();
		ArrayList<Event> events = Event.getEvents(Event.getEventsByDate("2012-10-01", null));
		assertNotEquals("", events.get(1).getString("myScheduleId"));
	}

	@Test
	public void lastServerUpdateIsKept() {
		assertEquals(0, Database.getLastServerUpdate(Globals.context));
		Database.setLastServerUpdate(1349000000L);
		assertEquals(1349000000L, Database.getLastServerUpdate(Globals.context));
	}

	@Test
	public void parserReadsEveryColumnOfTheSchema() {
		Hashtable<String, String> exhibitors = Database.getInstance(Globals.context, Database.CONFERENCE_DB_NAME).getTable("Exhibitors");
		// getTable maps each column name to its declared type; Exhibitors has eighteen columns.
		assertEquals(18, exhibitors.size());
		assertEquals("INTEGER", exhibitors.get("qmActive"));
		assertEquals("TEXT", exhibitors.get("company"));
		Hashtable<String, String> lastUpdate = Database.getInstance(Globals.context, Database.USER_DB_NAME).getTable("LastServerUpdate");
		assertEquals("INTEGER", lastUpdate.get("LastServerUpdate"));

		// the usual one-line layout, with bare types and no constraint on the last column
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Database.getDbPath(Database.USER_DB_NAME), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("CREATE TABLE Plain (name TEXT, size INTEGER DEFAULT 0, ratio REAL)");
		db.close();
		// The table was created through a separate connection after this instance was first used,
		// and getTable still finds it.
		Hashtable<String, String> plain = Database.getInstance(Globals.context, Database.USER_DB_NAME).getTable("Plain");
		assertEquals(3, plain.size());
		assertEquals("TEXT", plain.get("name"));
		// The DEFAULT clause after INTEGER is dropped. The last column, which has no clause, still
		// reads as REAL.
		assertEquals("INTEGER", plain.get("size"));
		assertEquals("REAL", plain.get("ratio"));
	}
}
