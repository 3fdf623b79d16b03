/*
 * Loads one active text from the Literals table by its key; the private constructor runs the
 * query, and the factory hands the literal out only when a row came back.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A configurable text, such as the HTML of a web page component.
 */
public class Literal extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

	private Literal(String key) {
		super(TABLE_NAME);
		mCursor = new ActiveRecord.QueryBuilder().setFrom(TABLE_NAME).setWhereClause("literalKey", key)
				.setWhereClause("qmActive", "1").execute();
	}

	/**
	 * null when no active literal has the key.
	 */
	public static Literal getLiteralByKey(String key) {
		Literal literal = new Literal(key);
		if (literal.exists()) {
			return literal;
		}
		// Releases the unused query before giving null.
		literal.invalidate();
		return null;
	}
}
