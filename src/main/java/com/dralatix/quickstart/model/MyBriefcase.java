/*
 * Reads briefcase documents from the user database rather than the conference one: a single
 * document by its row id, or a cursor over all of one attendee's documents by ascending _id.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A document the attendee keeps in the briefcase, kept in UserInfoDB.
 */
public class MyBriefcase extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.BriefCases.toString();

	public MyBriefcase(Cursor c) {
		super(TABLE_NAME, c, Database.USER_DB_NAME);
	}

	public MyBriefcase(long _id) {
		super(TABLE_NAME, Database.USER_DB_NAME);
		// The numeric id goes straight into the where text, so _id 7 becomes _id=7.
		mCursor = new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME).setFrom(TABLE_NAME)
				.setWhere("_id=" + _id).execute();
	}

	public static Cursor getBriefcaseForAttendee(String attendeeId) {
		// The caller owns and closes the returned cursor.
		return new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME).setFrom(TABLE_NAME)
				.setWhereClause("attendeeId", attendeeId).setOrderBy("_id").execute();
	}
}
