/*
 * Finds the names of the active venues linked to an event through the EventVenueLinks table.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Venue extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Venues.toString();
	private static final String LINKS = Database.TABLES_INFO.TABLES.EventVenueLinks.toString();

	/**
	 * The venues linked to the event, with their name column; the caller closes the cursor.
	 */
	public static Cursor getVenueByEventId(String eventId) {
		// The inner join on venueId drops venues with no link row, an event linked to two venues
		// yields two rows, and only the name column is selected.
		return new ActiveRecord.QueryBuilder().setSelect(TABLE_NAME + ".name").setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LINKS, "venueId")
				.setWhereClause(LINKS + ".eventId", eventId).setWhereClause(TABLE_NAME + ".qmActive", "1").execute();
	}
}
