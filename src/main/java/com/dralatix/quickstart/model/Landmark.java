/*
 * Maps rows of the Landmarks table to records; the static lookup finds the active landmarks tied
 * to one record of another table, given that table's name and the record's id.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A place on the interactive map that belongs to a record of another table.
 */
public class Landmark extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();

	public Landmark(Cursor c) {
		super(TABLE_NAME, c);
	}

	/**
	 * Returns a cursor the caller owns; rows whose qmActive is not 1 are left out, and one record
	 * may have several landmarks.
	 */
	public static Cursor getLandmarkByTableAndId(String objectName, String objectId) {
		return new ActiveRecord.QueryBuilder().setFrom(TABLE_NAME).setWhereClause("objectName", objectName)
				.setWhereClause("objectId", objectId).setWhereClause("qmActive", "1").execute();
	}
}
