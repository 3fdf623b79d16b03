/*
 * Keeps the user's saved events in the user database, each row tying an eventId to an attendee
 * with the event's date. A row is found by event and attendee, or filled in with create and then
 * saved. getMySchedules joins the conference Events table to sort by date and start time, and
 * getMySchedulesAndHeaders turns such a cursor into a list with header entries.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

/**
 * An event the user saved to My Schedule, kept in UserInfoDB.
 */
public class MySchedule extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedules.toString();

	public boolean isHeader = false;

	public MySchedule() {
		super(TABLE_NAME, Database.USER_DB_NAME);
	}

	public MySchedule(Cursor c, int pos) {
		super(TABLE_NAME, c, pos, Database.USER_DB_NAME);
	}

	/**
	 * The attendee's entry for the event; getString("eventId") is "" when there is none.
	 */
	public MySchedule(String eventId, String attendeeId) {
		// There is no qmActive filter here, so an entry is found whether or not it is active.
		this();
		mCursor = new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME).setFrom(TABLE_NAME)
				.setWhereClause(Event.EventId, eventId).setWhereClause("attendeeId", attendeeId).execute();
	}

	/**
	 * Fills the row from the event without saving it, and returns this so calls can be chained.
	 */
	public MySchedule create(Event event, String attendeeId) {
		setValue(Event.EventId, event.getString(Event.EventId));
		setValue("attendeeId", attendeeId);
		setValue("date", event.getString(Event.EventDate));
		return this;
	}

	/**
	 * The current attendee's entries by date and start time.
	 */
	public static Cursor getMySchedules() {
		// Called first so the conference database is attached under CONFERENCE_DB_ALIAS, which the
		// join below refers to.
		Database.getInstanceWithAttachedDB(Globals.context, Database.USER_DB_NAME);
		// Only the MySchedules columns are selected; the left outer join on eventId keeps entries
		// whose event is missing, and such entries have no start time to sort by.
		return new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME).setSelect(TABLE_NAME + ".*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Database.CONFERENCE_DB_ALIAS + "." + Event.TABLE_NAME, Event.EventId)
				.setWhereClause("attendeeId", User.getUserAttendeeId())
				.setOrderBy("date", Event.StartTime).execute();
	}

	public static ArrayList<MySchedule> getMySchedulesAndHeaders(Cursor c, String attColumnName,
			int numOfCharactersForHeader) throws NoSuchFieldException {
		return getRecordsAndHeaders(MySchedule.class, c, attColumnName, numOfCharactersForHeader);
	}
}
