/*
 * Maps rows of the event–track link table, each pairing an event id with a track id, onto
 * ActiveRecord objects. An instance is built from a cursor row, from a JSON node, or from a select
 * by link id whose cursor is kept in mCursor.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class EventTrackLink extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.EventTrackLinks.toString();

	public static final String EventTrackLinkId = "eventTrackLinkId";
	public static final String EventId = "eventId";
	public static final String TrackId = "trackId";

	public EventTrackLink(String eventTrackLinkId) {
		super(TABLE_NAME);

		// The link id goes into a quoted literal, so escapeLiteral doubles its single quotes
		// first.
		mCursor = new ActiveRecord.QueryBuilder().setSelect("*")
										   .setFrom(TABLE_NAME)
										   .setWhere(EventTrackLinkId + "='" + escapeLiteral(eventTrackLinkId) + "'")
										   .execute();
	}

	/**
	 * Turns it's into it''s; a null input returns null, which concatenation then writes as the
	 * text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public EventTrackLink(Cursor c) {
		super(TABLE_NAME, c);
	}

	public EventTrackLink(Cursor c, int pos) {
		super(TABLE_NAME, c, pos);
	}
	
	public EventTrackLink(JSONObject node) {
		super(node, TABLE_NAME);
	}
	
}
