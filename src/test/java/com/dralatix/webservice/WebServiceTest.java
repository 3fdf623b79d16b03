/*
 * Runs the app's web-service, update-check, download and message code against the local server
 * that startServer sets up. The download test places a database file in serverData for the server
 * to hand out. Results arrive asynchronously, so each test polls with waitFor until what it needs
 * has been recorded. Tests of failure stop the server themselves.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralatix.AppTestCase;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.database.DatabaseUpdateCheck;
import com.dralatix.quickstart.database.DatabaseUpdateService;
import com.dralatix.quickstart.model.AttendeeEventLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.BackgroundMessageUpdater;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;

public class WebServiceTest extends AppTestCase {

	/**
	 * Records what a JSON-RPC call reports. The fields are volatile because callbacks may come
	 * from a different thread from the one polling done(). status is written before list, so once
	 * done() sees the list, the status is visible too.
	 */
	static class Answer implements WebServiceCallback {
		volatile int status = -1;
		volatile ArrayList<?> list;
		volatile Exception failure;

		/**
		 * Calls that report a raw response are ignored; only a list result or a failure ends a
		 * wait.
		 */
		public void webServiceCallback(int status, String response, Object obj) {
		}

		public void webServiceCallback(int status, ArrayList<?> list) {
			this.status = status;
			this.list = list;
		}

		public void webServiceFail(Exception e, Object obj) {
			failure = e;
		}

		boolean done() {
			return list != null || failure != null;
		}
	}

	/**
	 * Runs one update check and returns the what of the message its handler receives. The
	 * one-element array lets the anonymous handler store the value. -1 means no message yet, so no
	 * outcome may use -1.
	 */
	private int checkOutcome(String... params) throws Exception {
		final int[] what = { -1 };
		new DatabaseUpdateCheck(Globals.context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}).execute(params);
		waitFor(() -> what[0] != -1);
		return what[0];
	}

	@Test
	public void conferenceListIsFilteredByCategory() throws Exception {
		startServer();
		Answer health = new Answer();
		// Both calls are sent before waiting, and the wait ends only when each has answered.
		new JSONRPCWebService(health, null).getDBList("health");
		Answer all = new Answer();
		new JSONRPCWebService(all, null).getDBList();
		waitFor(() -> health.done() && all.done());

		assertEquals(200, health.status);
		assertEquals(1, health.list.size());
		assertEquals("Medical Summit", ((DatabaseInfo) health.list.get(0)).getString(DatabaseInfo.FullName));
		assertEquals(3, all.list.size());
	}

	@Test
	public void scheduleLinksAreTheSignedInAttendees() throws Exception {
		startServer();
		// The attendee id stored in shared preferences decides whose links getMySchedule returns.
		Globals.SharePreferencesHelper.setStringSharedPreferences(Globals.context, User.ATTENDEE_ID, "A100");
		Answer answer = new Answer();
		new JSONRPCWebService(answer, null).getMySchedule();
		waitFor(answer::done);

		assertEquals(2, answer.list.size());
		assertEquals("E4", ((AttendeeEventLink) answer.list.get(1)).getString(AttendeeEventLink.EventId));
	}

	@Test
	public void aServerThatIsDownIsReportedAsAFailure() throws Exception {
		startServer();
		server.stop();
		server = null;
		Answer answer = new Answer();
		Object user = new Object();
		// With the server gone, the call ends in webServiceFail rather than in a list.
		new JSONRPCWebService(answer, user).getDBList("");
		waitFor(answer::done);
		assertNotNull(answer.failure);
	}

	@Test
	public void updateCheckSaysDownloadUpToDateOrFailed() throws Exception {
		startServer();
		assertEquals(DatabaseUpdateCheck.UPDATE_NEEDED, checkOutcome());
		// With this last update stored, the check finds nothing newer. The download test later
		// expects this same value to be stored.
		Database.setLastServerUpdate(1349100000L);
		assertEquals(DatabaseUpdateCheck.UP_TO_DATE, checkOutcome());
		// forceDownload asks for an update even when up to date, but the check still needs the
		// server: once the server is stopped, it fails.
		assertEquals(DatabaseUpdateCheck.UPDATE_NEEDED, checkOutcome("0", "dialogNone", "forceDownload"));
		server.stop();
		server = null;
		assertEquals(DatabaseUpdateCheck.CHECK_FAILED, checkOutcome("0", "dialogNone", "forceDownload"));
	}

	@Test
	public void theReminderOpensTheDownloadWhenTheServerHasANewerDatabase() throws Exception {
		startServer();
		new BackgroundDatabaseUpdateReminder().startOrResetDBUpdateReminder(BackgroundDatabaseUpdateReminder.INTERVAL_FREQUENT);
		// Advancing the main looper by one poll period fires the reminder. The check it starts
		// answers asynchronously, so the test waits for the started activity before consuming it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Globals.DB_POLL_TIME));
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedActivity() != null);
		assertEquals("DownloadDatabaseDetails", app.getNextStartedActivity().getStringExtra(QMBundleKeys.DETAIL_KEY));
	}

	@Test
	public void downloadSwapsInTheServersDatabase() throws Exception {
		startServer();
		new MySchedule().create(new Event("E1"), "").save();
		File served = new File(serverData, "Default.mp3");
		// The served database is the current one plus E9. E1 has a schedule entry, so the join can
		// be checked after the download.
		Files.copy(new File(Database.getDbPath(Database.CONFERENCE_DB_NAME)).toPath(), served.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(served.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO Events (eventId, eventDate, startTime, title, sortOrder) VALUES ('E9', '2012-10-01', 1349110000, 'Late Addition', 9)");
		db.close();

		final ArrayList<String> calls = new ArrayList<String>();
		DatabaseUpdateService.defaultService(Globals.context, new DatabaseUpdateService.DatabaseUpdateServiceCallback() {
			public void updateDidBegin() {
				calls.add("begin");
			}

			public void updateProgress(String text, int percentage) {
			}

			public void updateDidFail(String message) {
				calls.add("fail");
			}

			public void updateDidFinish() {
				calls.add("finish");
			}
		}, 0L).startAsynchronously(true);
		// Two calls mean begin, followed by either finish or fail.
		waitFor(() -> calls.size() == 2);

		assertEquals("finish", calls.get(1));
		ArrayList<Event> day = Event.getEvents(Event.getEventsByDate("2012-10-01", null));
		assertEquals("Late Addition", day.get(3).getString(Event.Title));
		assertNotEquals("", day.get(0).getString("myScheduleId"));
		// The last update stored after the download is the same value that made the check report
		// UP_TO_DATE in updateCheckSaysDownloadUpToDateOrFailed.
		assertEquals(1349100000L, Database.getLastServerUpdate(Globals.context));
	}

	@Test
	public void messageUpdaterStoresTheAttendeesMessages() throws Exception {
		startServer();
		Globals.SharePreferencesHelper.setStringSharedPreferences(Globals.context, User.ATTENDEE_ID, "A100");
		BackgroundMessageUpdater updater = new BackgroundMessageUpdater(Globals.context);
		updater.startMessageUpdate();
		// The updater stores its last update time once it has run, so a positive value means the
		// messages have been saved.
		waitFor(() -> Globals.SharePreferencesHelper.getLongSharedPreferences(Globals.context, Globals.SHARED_PREF_MESSAGE_LAST_UPDATE_TIME) > 0);
		updater.stopMessageUpdate();

		// Messages are read from the user database, ordered by messageId so that row 1 is the same
		// message on every run.
		Cursor messages = new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME).setFrom("Messages").setOrderBy("messageId").execute();
		assertEquals(2, messages.getCount());
		assertEquals("Room change", new ActiveRecord("Messages", messages, 1).getString("title"));
		messages.close();
	}
}
