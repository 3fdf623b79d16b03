/*
 * Small Android helpers for starting screens, reading preferences and showing toasts. Every screen
 * start goes through startActivity, which accepts any kind of context, and the preference helpers
 * pass straight through to Globals.SharePreferencesHelper.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dralatix.quickstart.configuration.Globals;

public class ActivityUtility {

	/**
	 * Preference key that marks the first launch as done.
	 */
	private static final String FIRST_LAUNCH_DONE = "firstLaunchDone";

	/**
	 * Tolerates a null context: with no preferences to read it returns "".
	 */
	public static String getStringSharedPreferences(Context context, String key) {
		return Globals.SharePreferencesHelper.getStringSharedPreferences(context, key);
	}

	public static void putStringSharedPreferences(Context context, String key, String value) {
		Globals.SharePreferencesHelper.setStringSharedPreferences(context, key, value);
	}

	/**
	 * True only on the first call ever; the launch is recorded at once.
	 */
	public static boolean isFirstTimeLaunch(Context context) {
		// The flag is read before it is written, so the first call sees no flag and returns true,
		// and every later call returns false.
		boolean first = !Globals.SharePreferencesHelper.getBooleanSharedPreferences(context, FIRST_LAUNCH_DONE);
		Globals.SharePreferencesHelper.setBooleanSharedPreferences(context, FIRST_LAUNCH_DONE, true);
		return first;
	}

	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Android refuses to start an activity from a non-activity context, such as the
			// application, unless the intent asks for a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openInDeviceBrowser(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void showEmailComposer(Context context, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With this type the chooser offers e-mail apps for the message.
		intent.setType("message/rfc822");
		// EXTRA_EMAIL takes an array of addresses, here holding just the one.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(context, intent);
	}

	/**
	 * May be called from any thread; the toast is shown on the UI thread.
	 */
	public static void showShortToastMessage(final Context context, final String message) {
		// Posting through a handler on the main looper moves the toast to the UI thread even when
		// the caller is a worker thread, such as a web service callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
