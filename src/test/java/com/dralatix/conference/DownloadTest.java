/*
 * Checks the database download screen in two cases. With a server up, it shows a progress dialog,
 * replaces the local conference database with the served copy, hides the dialog and finishes. With
 * no network, it stays open, shows no dialog and schedules its next reminder on the slower
 * interval. The served file is a copy of the local database with one event title changed, so
 * reading that title back afterwards proves the swap took place.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.DownloadDatabaseActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class DownloadTest extends AppTestCase {

	/**
	 * DETAIL_KEY selects the DownloadDatabaseDetails configuration. No component index is passed
	 * to this screen.
	 */
	private DownloadDatabaseActivity openDownload() {
		return Robolectric.buildActivity(DownloadDatabaseActivity.class,
				new android.content.Intent().putExtra(QMBundleKeys.DETAIL_KEY, "DownloadDatabaseDetails")).setup().get();
	}

	@Test
	public void downloadShowsProgressSwapsInTheDatabaseAndCloses() throws Exception {
		startServer();
		// Opening the instance makes the local conference database exist on disk, so it can be
		// copied into the server's folder and edited there.
		Database.getInstance(Globals.context, Database.CONFERENCE_DB_NAME);
		File served = new File(serverData, "Default.mp3");
		Files.copy(new File(Database.getDbPath(Database.CONFERENCE_DB_NAME)).toPath(), served.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(served.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE Events SET title = 'Opening Keynote (moved)' WHERE eventId = 'E1'");
		db.close();

		final DownloadDatabaseActivity screen = openDownload();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(com.dralatix.quickstart.conference.u2u2012.R.id.dialogProgressBar) != null);
		// The test waits on isFinishing rather than on the dialog, so the asserts run only after
		// the download and the swap have both completed.
		waitFor(screen::isFinishing);

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Opening Keynote (moved)", new Event("E1").getString(Event.Title));
		assertEquals(1349100000L, Database.getLastServerUpdate(Globals.context));
	}

	@Test
	public void offlineTheScreenStaysAndTheReminderIsReset() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		DownloadDatabaseActivity screen = openDownload();
		// The short sleep lets the background connectivity check run before the main looper is
		// drained to deliver its outcome.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(screen.isFinishing());
		assertEquals(null, ShadowDialog.getLatestDialog());
		// the reminder waits DB_POLL_TIME_INFREQUENT seconds, not DB_POLL_TIME
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() > Globals.DB_POLL_TIME * 1000);
	}
}
