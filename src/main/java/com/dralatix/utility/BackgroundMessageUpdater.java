/*
 * Polls the server for the signed-in attendee's new messages. run builds the request on the UI
 * thread, JSONRPCWebService answers on its worker thread, and both callbacks post back to the UI
 * thread, where rows are saved and the next run is scheduled. Each poll therefore starts after the
 * previous one has been answered, and mRunning decides whether a next run is posted at all.
 */
package com.dralatix.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Fetches the attendee's new messages now and then every MESSAGE_POLL_TIME seconds, and stores
 * them in UserInfoDB. The time of the last fetch is kept per attendee in the preferences.
 */
public class BackgroundMessageUpdater implements Runnable, WebServiceCallback {

	/**
	 * Seconds from the end of one fetch to the start of the next.
	 */
	public static final long MESSAGE_POLL_TIME = 300;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning = false;
	/**
	 * Set by run and read by the callback, so the stored time and attendee belong to the request
	 * just answered.
	 */
	private long mRequestTime;
	private String mRequestAttendeeId;

	public BackgroundMessageUpdater(Context context) {
		mContext = context;
	}

	public void startMessageUpdate() {
		mRunning = true;
		// Removing any queued run first keeps a second call from queuing a second run.
		mHandler.removeCallbacks(this);
		mHandler.post(this);
	}

	public void stopMessageUpdate() {
		mRunning = false;
		// A request already sent still calls back, but scheduleNext then sees mRunning false and
		// posts nothing.
		mHandler.removeCallbacks(this);
	}

	public void run() {
		String attendeeId = User.getUserAttendeeId();
		long since = 0;
		// The stored time only counts for the attendee it was saved for; after a switch since
		// stays 0 and every message is fetched.
		if (attendeeId.equals(Globals.SharePreferencesHelper.getStringSharedPreferences(mContext, Globals.SHARED_PREF_MESSAGE_LAST_UPDATE_TIME_ATTENDEE_ID))) {
			// Math.max keeps a negative stored value from reaching the server.
			since = Math.max(0, Globals.SharePreferencesHelper.getLongSharedPreferences(mContext, Globals.SHARED_PREF_MESSAGE_LAST_UPDATE_TIME));
		}
		// Taken before the request is sent, so a message that arrives while the request is out
		// falls into the next fetch rather than being missed.
		mRequestTime = System.currentTimeMillis() / 1000;
		mRequestAttendeeId = attendeeId;
		new JSONRPCWebService(this, attendeeId).getMessages(attendeeId, since);
	}

	private void scheduleNext() {
		if (mRunning) {
			mHandler.postDelayed(this, MESSAGE_POLL_TIME * 1000);
		}
	}

	/**
	 * Arrives on the web service's thread; the messages are stored on the UI thread.
	 */
	public void webServiceCallback(final int status, final ArrayList<?> list) {
		mHandler.post(new Runnable() {
			public void run() {
				if (status == HttpURLConnection.HTTP_OK) {
					for (Object message : list) {
						try {
							((ActiveRecord) message).save();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Only a 200 answer moves the last-update time, so after an error the same
					// since is sent again.
					Globals.SharePreferencesHelper.setLongSharedPreferences(mContext, Globals.SHARED_PREF_MESSAGE_LAST_UPDATE_TIME, mRequestTime);
					Globals.SharePreferencesHelper.setStringSharedPreferences(mContext, Globals.SHARED_PREF_MESSAGE_LAST_UPDATE_TIME_ATTENDEE_ID, mRequestAttendeeId);
				}
				scheduleNext();
			}
		});
	}

	public void webServiceFail(Exception e, Object attendeeId) {
		mHandler.post(new Runnable() {
			public void run() {
				// A failure keeps the polling going.
				scheduleNext();
			}
		});
	}

	public void webServiceCallback(int status, String response, Object attendeeId) {
	}
}
