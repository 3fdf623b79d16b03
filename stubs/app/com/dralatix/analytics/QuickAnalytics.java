/*
 * STAND-IN for the analytics service, which is not part of this project: it only logs the
 * session start and each reported event.
 */
package com.dralatix.analytics;

import android.content.Context;
import android.util.Log;

public class QuickAnalytics {

	private static final String TAG = "QuickAnalytics";

	public static void startSession(Context context, String key) {
		Log.i(TAG, "session started " + key);
	}

	public static void reportEvent(String name, String detail) {
		Log.i(TAG, name + " " + detail);
	}
}
