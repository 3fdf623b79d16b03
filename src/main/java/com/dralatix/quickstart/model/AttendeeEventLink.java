/*
 * Maps rows of the attendee–event link table, each pairing an attendee id with an event id, onto
 * ActiveRecord objects. An instance is built from a cursor row or a JSON node, or by running a
 * select by link id or by _id and keeping the resulting cursor in mCursor. The static getter
 * returns every link row in the conference database.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

public class AttendeeEventLink extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString();

	public static final String AttendeeEventLinkId = "attendeeEventLinkId";
	public static final String AttendeeId = "attendeeId";
	public static final String EventId = "eventId";

	public AttendeeEventLink(Cursor c) {
		super(TABLE_NAME, c);
	}

	public AttendeeEventLink(Cursor c, int pos) {
		super(TABLE_NAME, c, pos);
	}

	public AttendeeEventLink(String attendeeEventLinkId) {
		super(TABLE_NAME);

		// The id is embedded as a quoted SQL literal, so it goes through escapeLiteral first.
		mCursor = new ActiveRecord.QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(AttendeeEventLinkId + "='" + escapeLiteral(attendeeEventLinkId) + "'").execute();
	}

	/**
	 * Doubles each single quote, so it's becomes it''s and stays one literal. Null comes back as
	 * null, and string concatenation then writes the text null inside the quotes.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

    public AttendeeEventLink(long _id) {
        super(TABLE_NAME);

        // _id is a long, so it is appended unquoted and needs no escaping.
        mCursor = new ActiveRecord.QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
    }

	public AttendeeEventLink(JSONObject node, String qmKey) {
		super(node, TABLE_NAME);
	}

	public AttendeeEventLink() {
		super(TABLE_NAME);
	}

	public static Cursor getAttendeeEventLinks(){

        Database.getInstance(Globals.context, "ConferenceDB.mp3");

		Cursor c = new ActiveRecord.QueryBuilder(Globals.context, "ConferenceDB.mp3").setSelect("*")
												   .setFrom(TABLE_NAME).execute();

		return c;

	}


}
