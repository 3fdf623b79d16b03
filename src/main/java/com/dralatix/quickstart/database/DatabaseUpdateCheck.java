/*
 * Runs one comparison of the server and local database times. doInBackground fetches the server's
 * last update off the UI thread, and onPostExecute compares it with the stored time and sends a
 * single message to the handler. The handler is expected to switch on the three constants below.
 */
package com.dralatix.quickstart.database;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.webservice.JSONRPCWebService;

import java.util.Arrays;

/**
 * Asks the server when the current conference's database last changed and tells the handler, in
 * msg.what, whether to download it (msg.obj holds the server's time when it answered).
 * "forceDownload" among the parameters asks for a download whenever the server answers.
 */
public class DatabaseUpdateCheck extends AsyncTask<String, Void, Long> {

	public static final int UPDATE_NEEDED = 0;
	public static final int UP_TO_DATE = 1;
	public static final int CHECK_FAILED = 2;

	private final Context mContext;
	private final Handler mHandler;
	private boolean mForceDownload;

	public DatabaseUpdateCheck(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Long doInBackground(String... params) {
		// Set here and read in onPostExecute, which runs after doInBackground returns.
		mForceDownload = Arrays.asList(params).contains("forceDownload");
		if (!Globals.isOnline(mContext)) {
			return null;
		}
		try {
			return JSONRPCWebService.getLastUpdate(DatabaseInfo.getCurrentContextName("Default"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Long serverUpdate) {
		int what;
		if (serverUpdate == null) {
			what = CHECK_FAILED;
		} else if (mForceDownload || serverUpdate > Database.getLastServerUpdate(mContext)) {
			what = UPDATE_NEEDED;
		} else {
			what = UP_TO_DATE;
		}
		mHandler.sendMessage(mHandler.obtainMessage(what, serverUpdate));
	}
}
