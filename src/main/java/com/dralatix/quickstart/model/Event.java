/*
 * Maps rows of the events table onto ActiveRecord objects and supplies the cursor queries behind
 * event lists: by date, track, attendee, speaker, title or description text, and what is on now.
 * Queries that select myScheduleId left-join the schedule table in the UserInfoDB database, so
 * they first obtain the conference database instance with that database attached; events with no
 * schedule entry get a null myScheduleId. Most queries keep only rows with qmActive = 1 and order
 * them by sortOrder, then by times and lower-cased title. getEventsAndHeaders turns a cursor into
 * a list with group header entries interleaved, using a prefix length held in static state.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

public class Event extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();

	public static final String EventId = "eventId";
	public static final String EventDate = "eventDate";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";
	public static final String Title = "title";
	public static final String Description = "description";
	public static final String Length = "length";
	public static final String Location = "location";
	public static final String SortOrder = "sortOrder";
	public static final String Additional1 = "additional1";

	/**
	 * Prefix length used to group values into headers. The value -1 means unset, and
	 * setNumberOfCharactersForHeader fills it only once while the class stays loaded.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

	public Event(String eventId) {
		super(TABLE_NAME);

		// The eventId is quoted as a literal, so it is escaped first; the resulting cursor becomes
		// this record's mCursor.
		mCursor = new ActiveRecord.QueryBuilder().setSelect("*")
										   .setFrom(TABLE_NAME)
										   .setWhere(EventId + "='" + escapeLiteral(eventId) + "'")
										   .execute();
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

    public Event(long _id) {
        super(TABLE_NAME);

        mCursor = new ActiveRecord.QueryBuilder().setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + _id)
                .execute();
    }

	public Event(Cursor c) {
		super(TABLE_NAME, c);
	}

	public Event(Cursor c, int pos) {
		super(TABLE_NAME, c, pos);
	}

	public Event() {
		super(TABLE_NAME);
	}

	/**
	 * Returns one row per distinct non-empty track name in additional1, because empty and null
	 * values are removed before grouping. Rows are ordered by sortOrder.
	 */
	public static Cursor getEventTracks(){
		String where = "qmActive = 1 AND "+TABLE_NAME+"."+Additional1+" <> '' AND "+TABLE_NAME+"."+Additional1+" is not null";
		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere(where).setOrderBy(SortOrder).setGroupBy(Additional1).execute();

		return c;
	}

	/**
	 * Returns active events whose additional1 equals the track name, which is escaped so quotes in
	 * the name survive.
	 */
	public static Cursor getEventTrackEvents(String nameTrack){
		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*")
												   .setFrom(TABLE_NAME)
												   .setWhere(String.format("qmActive = 1 and "+Additional1+" = '%s'", escapeLiteral(nameTrack)))
												   .setOrderBy(SortOrder)
												   .execute();

		return c;
	}

	public static Cursor getEventsByDate(String date, String trackId) {

        // Called before the query because the join names the schedule table through the UserInfoDB
        // prefix.
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.mp3");

		QueryBuilder qb =  new ActiveRecord.QueryBuilder().setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME).setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB."+MySchedule.TABLE_NAME, EventId)
											   .setWhere(String.format("eventDate = '%s'", escapeLiteral(date)), "qmActive=1")
											   .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title));
		// An empty or null trackId means no track filter, so every active event on that date is
		// returned.
		if(!TextUtils.isEmpty(trackId)){
			qb.setWhereClause(Additional1, trackId);
		}

		Cursor c = qb.execute();
		return c;
	}

	public static Cursor getEventsList(){
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.mp3");
		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*, myScheduleId")
												   .setFrom(TABLE_NAME)
                                                   .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB."+MySchedule.TABLE_NAME, EventId)
                                                   .setWhereClause("qmActive", "1")
                                                   .setOrderBy(SortOrder+", "+StartTime)
												   .execute();

		return c;


	}
	
	/**
	 * The inner join with the link table keeps only events linked to the attendee, and both the
	 * event and the link must be active. This query neither selects myScheduleId nor attaches
	 * UserInfoDB.
	 */
	public static Cursor getEventsByAttendeeId(String AttendeeId){

		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*")
												   .setFrom(TABLE_NAME)
												   .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeEventLink.TABLE_NAME, AttendeeEventLink.EventId)
												   .setWhereClause(AttendeeEventLink.AttendeeId,AttendeeId)
												   .setWhereClause(TABLE_NAME+".qmActive", "1")
												   .setWhereClause(AttendeeEventLink.TABLE_NAME+".qmActive", "1")
												   .setOrderBy(SortOrder)
												   .execute();

		return c;


	}

	public static Cursor getEventsListFilterByTitle(String constraint) {

        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.mp3");
		// The %% pairs survive String.format as literal % wildcards, so a constraint of key
		// matches any title containing key, such as Keynote.
		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*, myScheduleId")
												   .setFrom(TABLE_NAME)
                                                   .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB."+MySchedule.TABLE_NAME, EventId)
												   .setWhereClause("qmActive", "1")
												   .setWhere(String.format(TABLE_NAME+"."+Title+" like '%%%s%%' ", escapeLiteral(constraint)))
												   .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
												   .execute();

		return c;

	}

	public static Cursor getEventsListFilterByDescription(String constraint) {

        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.mp3");
		// Uses the same substring match as the title filter, but on the description column.
		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*, myScheduleId")
												   .setFrom(TABLE_NAME)
                                                   .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB."+MySchedule.TABLE_NAME, EventId)
												   .setWhereClause("qmActive", "1")
												   .setWhere(String.format(TABLE_NAME+"."+Description+" like '%%%s%%' ", escapeLiteral(constraint)))
												   .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
												   .execute();

		return c;

	}
	
	public static Cursor getEventsWhatsOnNow(int plusNextMins) {

		// Current time in Unix seconds; the window end adds plusNextMins minutes converted to
		// seconds.
		long timestamp =  System.currentTimeMillis() / 1000;
		long timestampPlus = timestamp +  plusNextMins * 60;
		// Only events whose eventDate equals today's date in this format are considered.
		String scheduleDate = DateTimeExtensions.formatTime(timestamp, "yyyy-MM-dd");
		
		final String startTimeColumn = Event.TABLE_NAME + "." + Event.StartTime;
		final String endTimeColumn = Event.TABLE_NAME + "." + Event.EndTime;
		
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.mp3");
		// Start and end columns are read as Unix seconds. With a non-negative window, the two OR
		// tests reduce to start <= now + window and end >= now, so events overlapping the window
		// are kept. For example, now = 1000 and plusNextMins = 10 give 1600, so an event from 1300
		// to 2000 matches.
		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*, myScheduleId")
												   .setFrom(TABLE_NAME)
                                                   .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB."+MySchedule.TABLE_NAME, EventId)
												   .setWhereClause("qmActive", "1")
												   .setWhereClause(Event.EventDate, scheduleDate)
												   .setWhere(String.format("(datetime('%d', 'unixepoch') >= datetime("+startTimeColumn+", 'unixepoch') "
												  		+ "or datetime('%d', 'unixepoch') >= datetime("+startTimeColumn+", 'unixepoch')) "
												  		+ "and (datetime('%d', 'unixepoch') <= datetime("+endTimeColumn+", 'unixepoch') "
												  		+ "or datetime('%d', 'unixepoch') <= datetime("+endTimeColumn+", 'unixepoch'))", 
											  			timestamp, timestampPlus, timestamp, timestampPlus
												   ))
												   .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
												   .execute();

		return c;

	}

    /**
     * Starts from the event–speaker link table, joins events and speakers, and filters on the
     * speaker id. The select returns only event columns plus myScheduleId, not link or speaker
     * columns.
     */
    public static Cursor getEventsListBySpeakerId(String SpeakerId){

        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.mp3");
        Cursor c = new ActiveRecord.QueryBuilder().setSelect("events.*, myScheduleId")
                .setFrom(Database.TABLES_INFO.TABLES.EventSpeakerLinks.toString())
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, Event.EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Speakers.toString(), "speakerId")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, EventId)
                .setWhere(String.format("speakers.speakerId='%s' and events.qmActive='1'", escapeLiteral(SpeakerId)))
				.setOrderByWithOverride(Event.SortOrder, Event.TABLE_NAME)
				.setOrderByWithOverride(StartTime, Event.TABLE_NAME)
				.setOrderByWithOverride(EndTime, Event.TABLE_NAME)
				.setOrderByWithOverride(lowerFunction(Title), Event.TABLE_NAME)
                .execute();
        return c;
    }
	
	/**
	 * Builds one Event per row in cursor order, then closes the cursor, so the caller must not
	 * reuse it. An empty cursor gives an empty list and is still closed.
	 */
	public static ArrayList<Event> getEvents(Cursor cursor){
		
		ArrayList<Event> sessionsArray = new ArrayList<Event>();
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int j = 0; j < cursor.getCount(); j++) {

				Event eve = new Event(cursor, j);

				sessionsArray.add(eve);
				cursor.moveToNext();

			}

		}

		cursor.close();
		
		return sessionsArray;
	}
	
	/**
	 * Each row's attColumnName value is cut to the header length when that length is positive,
	 * then compared with the previous row's key. A changed or empty key adds the row twice, first
	 * as a header and then as an ordinary entry; a repeated key adds it once. With length 1 and
	 * titles Alpha, Apple, Beta, the list is header Alpha, Alpha, Apple, header Beta, Beta: five
	 * entries. Unlike getEvents, this leaves the cursor open.
	 */
	public static ArrayList<Event> getEventsAndHeaders(Cursor cursor, String attColumnName, int numOfCharactersForHeader) throws NoSuchFieldException{
	
		ArrayList<Event> sessionsArray = new ArrayList<Event>();
		// Only the first positive length ever passed takes effect; later calls with a different
		// value keep the earlier one.
		setNumberOfCharactersForHeader(numOfCharactersForHeader); 
		
		if (cursor.getCount() > 0) {
	
			String beforeTitle = ""; 
			
			cursor.moveToFirst();
			
			for (int j = 0; j < cursor.getCount(); j++) {
				
				Event object = new Event(cursor, j);
				
				try {
					String currentTitle = object.getString(attColumnName);
					
					// Values shorter than the limit are used whole as the key.
					if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && currentTitle.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
						currentTitle = currentTitle.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					
					// The length check makes every empty key start a new header, even though
					// beforeTitle begins as "".
					if(currentTitle.equals(beforeTitle) && currentTitle.length() > 0){
					
						object.isHeader = false;
						sessionsArray.add(object);
						
					}else{
						
						beforeTitle = currentTitle;
						object.isHeader = true;
						sessionsArray.add(object);
						
						
						// A second Event on the same row, so the header and the list entry are
						// separate objects with their own isHeader flags.
						Event next = new Event(cursor, j);
						next.isHeader = false;
						sessionsArray.add(next);
					}
			
				
					cursor.moveToNext();
					
					
				} catch (IllegalArgumentException e) {
					
					e.printStackTrace();
				}
		
			}
	
		}
		
		
		return sessionsArray;
		
	}
	
	/**
	 * Returns one row per distinct eventDate among active events; an empty trackName means all
	 * tracks, otherwise only that track.
	 */
	public static Cursor getAllDates(String trackName) {
		QueryBuilder qb = new ActiveRecord.QueryBuilder()
											   .setSelect("*")
											   .setFrom(TABLE_NAME)
											   .setWhereClause("qmActive", "1")
											   .setOrderBy(EventDate)
											   .setGroupBy(EventDate);
		
		if(!TextUtils.isEmpty(trackName)){
			qb.setWhereClause(Additional1, trackName);
		}
		
		Cursor c = qb.execute();	
		return c;
	}
	
	/**
	 * Returns the location followed by " - " and the venue name when both are non-empty; Room 4
	 * and Main Hall give "Room 4 - Main Hall". Any failure in the venue lookup leaves the venue
	 * name empty, so only the location is returned.
	 */
	public static final String getEventLocationWithVenue(Event object){
		String venueName = "";
		try{
			Cursor venue = Venue.getVenueByEventId(object.getString(Event.EventId));
			if(venue.moveToFirst()){
				venueName = venue.getString(venue.getColumnIndex("name"));
			}
			venue.close();
		} catch(Exception e){}
		String locName = object.getString(Location);
		if(!TextUtils.isEmpty(locName) && !TextUtils.isEmpty(venueName)){
			locName += " - "+venueName;
		}
		return locName;
	}
	
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}

	private static void setNumberOfCharactersForHeader(int numberOfCharactersForHeader) {
		if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForHeader > 0){
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForHeader;
		}
	}

	/**
	 * Set by getEventsAndHeaders to mark entries that stand for a group heading; false otherwise.
	 */
	public boolean isHeader = false;

	/**
	 * Returns the active event whose eventId equals rowId, with rowId escaped as a quoted literal.
	 */
	@Override
	public Cursor getFragmentContent(String rowId) {
		Cursor c = new ActiveRecord.QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("qmActive = 1" +
						" AND " +
						Event.EventId+"='"+escapeLiteral(rowId)+"'")
				.execute();
		return c;
	}

	/**
	 * The name shown for an event is its title column.
	 */
	@Override
	public String getDisplayName() {
		return getString(Title);
	}

}
