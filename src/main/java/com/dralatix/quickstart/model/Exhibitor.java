/*
 * Exhibitor records read from a cursor row or looked up by _id or exhibitorId, plus searches over
 * active rows and an A-Z list with letter headers.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Exhibitor extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

	/**
	 * Found by name through reflection in getRecordsAndHeaders, so it must stay public; true marks
	 * a header entry.
	 */
	public boolean isHeader = false;

	public Exhibitor(Cursor c) {
		super(TABLE_NAME, c);
	}

	/**
	 * getRecordsAndHeaders calls this (Cursor, int) constructor reflectively, so its signature
	 * must stay.
	 */
	public Exhibitor(Cursor c, int pos) {
		super(TABLE_NAME, c, pos);
	}

	public Exhibitor(long _id) {
		super(TABLE_NAME);
		// The id is a long placed into the SQL text, while exhibitorId below is bound as a
		// parameter.
		mCursor = new ActiveRecord.QueryBuilder().setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public Exhibitor(String exhibitorId) {
		super(TABLE_NAME);
		mCursor = new ActiveRecord.QueryBuilder().setFrom(TABLE_NAME).setWhereClause("exhibitorId", exhibitorId).execute();
	}

	/**
	 * Active exhibitors whose column contains the text, by company name.
	 */
	private static Cursor getExhibitorsFilterBy(String column, String text) {
		// Example: getExhibitorsFilterByLocation with ber matches active rows whose city contains
		// ber, sorted by lowercased company.
		return new ActiveRecord.QueryBuilder().setFrom(TABLE_NAME).setWhere("qmActive = 1")
				.setWhereLike(column, text).setOrderBy(lowerFunction("company")).execute();
	}

	public static Cursor getExhibitorsFilterByName(String text) {
		return getExhibitorsFilterBy("company", text);
	}

	public static Cursor getExhibitorsFilterByCountry(String text) {
		return getExhibitorsFilterBy("country", text);
	}

	public static Cursor getExhibitorsFilterByLocation(String text) {
		return getExhibitorsFilterBy("city", text);
	}

	public static Cursor getExhibitorsFilterByNumberBooth(String text) {
		return getExhibitorsFilterBy("boothNumber", text);
	}

	/**
	 * A-Z list: each first letter of the company name gets a header entry.
	 */
	public static ArrayList<Exhibitor> getExhibitorsAndHeaders(Cursor c) throws NoSuchFieldException {
		return getRecordsAndHeaders(Exhibitor.class, c, "company", 1);
	}
}
