/*
 * Schedules a one-shot check on the UI thread for a newer conference database on the server.
 * HANDLER and CHECK are static, so all instances share one pending reminder, and each start call
 * drops that reminder before posting a new one. The check does not post itself again, so another
 * start call is needed for the next check.
 */
package com.dralatix.utility;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.database.DatabaseUpdateCheck;

/**
 * One app-wide reminder: when it fires it checks the server and, if the conference database is
 * newer there, opens the download screen.
 */
public class BackgroundDatabaseUpdateReminder {

	public static final int INTERVAL_FREQUENT = 1;
	public static final int INTERVAL_INFREQUENT = 2;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private static final Runnable CHECK = new Runnable() {
		public void run() {
			// DatabaseUpdateCheck answers through this handler, so the screen is launched from the
			// UI thread.
			new DatabaseUpdateCheck(Globals.context, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == DatabaseUpdateCheck.UPDATE_NEEDED) {
						// SINGLE_TOP keeps a second copy of the download screen from stacking up
						// when it is already on top.
						QMCommon.launchDetailsActivity(Globals.context, new Bundle(), "DownloadDatabaseDetails", Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
				}
			}).execute();
		}
	};

	/**
	 * Replaces any pending reminder by one after Globals.DB_POLL_TIME seconds (INTERVAL_FREQUENT)
	 * or Globals.DB_POLL_TIME_INFREQUENT seconds.
	 */
	public void startOrResetDBUpdateReminder(int intervalType) {
		HANDLER.removeCallbacks(CHECK);
		long seconds = intervalType == INTERVAL_FREQUENT ? Globals.DB_POLL_TIME : Globals.DB_POLL_TIME_INFREQUENT;
		// The interval is in seconds, so a poll time of 30 gives a delay of 30000 ms.
		HANDLER.postDelayed(CHECK, seconds * 1000);
	}
}
