/*
 * Document records looked up by documentId or by _id; the query runs at construction and its first
 * row is copied on first use.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Document extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

	public Document(String documentId) {
		super(TABLE_NAME);
		mCursor = new ActiveRecord.QueryBuilder().setFrom(TABLE_NAME).setWhereClause("documentId", documentId).execute();
	}

	public Document(long _id) {
		super(TABLE_NAME);
		mCursor = new ActiveRecord.QueryBuilder().setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}
}
