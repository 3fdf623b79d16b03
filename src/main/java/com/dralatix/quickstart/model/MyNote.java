/*
 * Stores and reads the attendee's notes in the user database and turns them into an e-mail body. A
 * note keeps the FROM_TYPE name as objectType and a time in Unix seconds. getMyNotes selects the
 * signed-in attendee's active notes, getRecord turns objectType back into a record class by
 * reflection, and prepareNotes walks that cursor, labels each note with its record's display name
 * and closes the cursor at the end.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * The attendee's note, general or on a record (objectType, objectId), kept in UserInfoDB.
 */
public class MyNote extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyNotes.toString();

	/**
	 * toString() is the class name of the record the note is on; "" for a general note.
	 */
	public enum FROM_TYPE {
		/**
		 * Event and Exhibitor notes name their model classes in full; the general type has no
		 * class name, so getRecord finds no class for it.
		 */
		EVENT_TYPE(Event.class.getName(), "Event"), EXHIBITOR_TYPE(Exhibitor.class.getName(), "Exhibitor"), GENERAL_TYPE("", "Note");

		private final String className;
		private final String objectType;

		private FROM_TYPE(String className, String objectType) {
			this.className = className;
			this.objectType = objectType;
		}

		@Override
		public String toString() {
			return className;
		}

		public String getObjectType() {
			return objectType;
		}
	}

	public MyNote() {
		super(TABLE_NAME, Database.USER_DB_NAME);
	}

	public MyNote(Cursor c) {
		super(TABLE_NAME, c, Database.USER_DB_NAME);
	}

	public MyNote(long _id) {
		this();
		mCursor = new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME).setFrom(TABLE_NAME)
				.setWhere("_id=" + _id).execute();
	}

	public MyNote(String attendeeId, String objectId, FROM_TYPE type, String note) {
		this();
		setValue("attendeeId", attendeeId);
		setValue("objectId", objectId);
		// The enum name, such as EVENT_TYPE, is stored rather than the class name, so
		// FROM_TYPE.valueOf can read it back in getRecord.
		setValue("objectType", type.name());
		setValue("note", note);
		// Seconds, not milliseconds: 1,500,000 ms is stored as 1500.
		setValue("time", System.currentTimeMillis() / 1000);
	}

	/**
	 * The attendee's active notes, newest first; all of them when type is null, else those on the
	 * record objectId of that type.
	 */
	public static Cursor getMyNotes(FROM_TYPE type, String objectId) {
		ActiveRecord.QueryBuilder query = new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME)
				.setFrom(TABLE_NAME).setWhereClause("attendeeId", User.getUserAttendeeId())
				.setWhereClause("qmActive", "1").setOrderBy("time DESC");
		// Without a type, notes of every kind, general ones included, are returned.
		if (type != null) {
			query.setWhereClause("objectType", type.name()).setWhereClause("objectId", objectId);
		}
		return query.execute();
	}

	/**
	 * The record the note is on, or an empty record for a general note.
	 */
	public ActiveRecord getRecord() {
		try {
			// objectType EVENT_TYPE gives Event's class name, and its String constructor is called
			// with objectId, so each record class named here needs such a constructor.
			return (ActiveRecord) Class.forName(FROM_TYPE.valueOf(getString("objectType")).toString())
					.getConstructor(String.class).newInstance(getString("objectId"));
		} catch (Exception e) {
			// A general note lands here because its class name is empty, as does an unknown
			// objectType or a constructor that throws; the empty record stands for no record.
			return new ActiveRecord();
		}
	}

	/**
	 * An e-mail body with each note under the name of its record and its time.
	 */
	public static String prepareNotes(Context context, FROM_TYPE type, String objectId) {
		StringBuilder body = new StringBuilder();
		Cursor c = getMyNotes(type, objectId);
		for (int i = 0; i < c.getCount(); i++) {
			MyNote note = new MyNote(c);
			ActiveRecord record = note.getRecord();
			// Records that do not exist, such as the empty one for a general note, are labelled
			// General Note, and the time is formatted as month, day, hour and minute.
			body.append(record.exists() ? record.getDisplayName() : "General Note").append(" (")
					.append(DateTimeExtensions.formatTime(note.getLong("time"), "MMM d, h:mm a")).append(")\n")
					.append(note.getString("note")).append("\n\n");
			// Releases the looked-up record before the next note is read.
			record.invalidate();
			c.moveToNext();
		}
		c.close();
		return body.toString();
	}
}
