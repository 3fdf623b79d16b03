/*
 * Gives the signed-in attendee's id, read from the preferences under the key attendeeId on every
 * call, so a change made by sign-in shows at once.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The signed-in attendee, whose id sign-in stores in the preferences.
 */
public class User {

	public static final String ATTENDEE_ID = "attendeeId";

	/**
	 * "" when nobody is signed in.
	 */
	public static String getUserAttendeeId() {
		return Globals.SharePreferencesHelper.getStringSharedPreferences(Globals.context, ATTENDEE_ID);
	}
}
