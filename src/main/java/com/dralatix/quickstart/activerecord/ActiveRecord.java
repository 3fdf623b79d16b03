/*
 * Maps table rows to records. A record gets its values from a cursor row, a JSON object or a lazy
 * lookup cursor, reads them as text through getString, and writes merged pending changes with
 * save, delete or inactivate. Writes go through the Database instance for the record's file,
 * looked up on each call. QueryBuilder assembles parameterized SELECT statements whose cursors the
 * model subclasses keep in mCursor. getRecordsAndHeaders turns a sorted cursor into a list with
 * group header entries.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a table. A row built from a cursor position or from JSON copies its values at once;
 * a lookup constructor leaves its query in mCursor, whose first row is copied on first use.
 * setValue keeps pending values until save().
 */
public class ActiveRecord {

	/**
	 * Set by subclass lookup constructors; read once by load and closed by invalidate.
	 */
	protected Cursor mCursor;

	private String mTable;
	private String mDbFile = Database.CONFERENCE_DB_NAME;
	/**
	 * Null until a row is copied; null means the record has no row, so exists is false and
	 * getString returns empty text.
	 */
	private HashMap<String, String> mValues;
	/**
	 * Unsaved values from setValue; getString returns them before stored values, and save clears
	 * them only after the replace succeeds.
	 */
	private final LinkedHashMap<String, Object> mPending = new LinkedHashMap<String, Object>();

	public ActiveRecord() {
	}

	public ActiveRecord(String table) {
		mTable = table;
	}

	public ActiveRecord(String table, String dbFile) {
		mTable = table;
		mDbFile = dbFile;
	}

	public ActiveRecord(String table, Cursor c) {
		this(table, c, c.getPosition(), Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(String table, Cursor c, int pos) {
		this(table, c, pos, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(String table, Cursor c, String dbFile) {
		this(table, c, c.getPosition(), dbFile);
	}

	public ActiveRecord(String table, Cursor c, int pos, String dbFile) {
		this(table, dbFile);
		// A position outside the cursor leaves mValues null, so the record reads as missing rather
		// than failing.
		if (c.moveToPosition(pos)) {
			mValues = copyRow(c);
		}
	}

	public ActiveRecord(JSONObject node, String table) {
		this(node, table, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(JSONObject node, String table, String dbFile) {
		this(table, dbFile);
		mValues = new HashMap<String, String>();
		Iterator<?> keys = node.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// A JSON null is kept as null and reads back as empty text; every key is kept, and
			// save later drops those that are not table columns.
			mValues.put(key, node.isNull(key) ? null : node.optString(key));
		}
	}

	/**
	 * The first column of a name wins, so in a join the row keeps the columns of its own table.
	 */
	private static HashMap<String, String> copyRow(Cursor c) {
		HashMap<String, String> row = new HashMap<String, String>();
		for (int i = 0; i < c.getColumnCount(); i++) {
			if (!row.containsKey(c.getColumnName(i))) {
				row.put(c.getColumnName(i), c.getString(i));
			}
		}
		return row;
	}

	private boolean load() {
		// The copy happens at most once; later reads use mValues even after the cursor is closed.
		if (mValues == null && mCursor != null && !mCursor.isClosed() && mCursor.getCount() > 0) {
			mValues = copyRow(mCursor);
		}
		return mValues != null;
	}

	/**
	 * Returns "" when there is no row or the value is null; an unknown column throws
	 * IllegalArgumentException.
	 */
	public String getString(String col) {
		if (mPending.containsKey(col)) {
			return String.valueOf(mPending.get(col));
		}
		if (!load()) {
			return "";
		}
		if (!mValues.containsKey(col)) {
			throw new IllegalArgumentException("column '" + col + "' does not exist");
		}
		String value = mValues.get(col);
		return value == null ? "" : value;
	}

	public long getLong(String col) {
		try {
			// Missing rows, null values and non-numeric text all give 0, since getString returns
			// empty text for the first two and parseLong rejects it.
			return Long.parseLong(getString(col));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public long getId() {
		return getLong("_id");
	}

	/**
	 * The business key, held in the column named after the table's object, e.g. Events: eventId.
	 */
	public String getObjectId() {
		String column = getObjectIdColumn();
		return column == null ? "" : getString(column);
	}

	private String getObjectIdColumn() {
		if (mTable == null) {
			return null;
		}
		String object = Database.getObjectNameFrom(mTable);
		// Lowercases only the first character and appends Id: an object name Exhibitor gives
		// exhibitorId.
		return object.substring(0, 1).toLowerCase() + object.substring(1) + "Id";
	}

	public String getDisplayName() {
		return "";
	}

	public boolean exists() {
		return load();
	}

	public void invalidate() {
		// Copies the first row before the cursor closes, so the values stay readable afterwards.
		load();
		if (mCursor != null) {
			mCursor.close();
		}
	}

	public void setValue(String col, Object value) {
		mPending.put(col, value);
	}

	private Database getDatabase() {
		return Database.getInstance(Globals.context, mDbFile);
	}

	/**
	 * Inserts or replaces the row with the values of the table's known columns.
	 */
	public void save() throws Exception {
		load();
		Database db = getDatabase();
		Hashtable<String, String> columns = db.getTable(mTable);
		// Pending values overwrite stored ones in a copy, so a failed replace leaves both the
		// record and its pending values as they were.
		HashMap<String, String> row = mValues == null ? new HashMap<String, String>() : new HashMap<String, String>(mValues);
		for (Map.Entry<String, Object> pending : mPending.entrySet()) {
			row.put(pending.getKey(), pending.getValue() == null ? null : pending.getValue().toString());
		}
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, String> value : row.entrySet()) {
			// Only keys that are columns of the table are written, so extra JSON keys or joined
			// columns are dropped; a pending value 5 is written as the text 5.
			if (columns.containsKey(value.getKey())) {
				cv.put(value.getKey(), value.getValue());
			}
		}
		long rowId = db.replace(mTable, this, cv);
		// A new row without _id takes the id returned by replace, so a later delete by _id finds
		// it; replace returning 42 stores 42.
		if (columns.containsKey("_id") && row.get("_id") == null) {
			row.put("_id", String.valueOf(rowId));
		}
		mValues = row;
		mPending.clear();
	}

	private String getKeyColumn() {
		return getDatabase().getTable(mTable).containsKey("_id") ? "_id" : getObjectIdColumn();
	}

	public void delete() throws Exception {
		String keyColumn = getKeyColumn();
		getDatabase().delete(mTable, keyColumn, getString(keyColumn));
	}

	/**
	 * Sets qmActive to 0 where the table has it; otherwise the row is deleted.
	 */
	public void inactivate() throws Exception {
		if (getDatabase().getTable(mTable).containsKey("qmActive")) {
			setValue("qmActive", 0);
			save();
		} else {
			delete();
		}
	}

	/**
	 * The rows that make a details tab worth showing; none by default.
	 */
	public Cursor getFragmentContent(String rowId) {
		return null;
	}

	protected static String lowerFunction(String col) {
		return "lower(" + col + ")";
	}

	/**
	 * Reads every row of the cursor as a record of the given class; a row whose column value (cut
	 * to numOfCharactersForHeader when positive) starts a new group is preceded by a copy flagged
	 * as its header, as Event.getEventsAndHeaders does.
	 */
	protected static <T extends ActiveRecord> ArrayList<T> getRecordsAndHeaders(Class<T> type, Cursor c,
			String attColumnName, int numOfCharactersForHeader) throws NoSuchFieldException {
		// Fails with NoSuchFieldException before any row is read when the class lacks a public
		// isHeader field.
		Field isHeader = type.getField("isHeader");
		ArrayList<T> records = new ArrayList<T>();
		String group = "";
		try {
			// The class needs a public (Cursor, int) constructor; its absence and other reflection
			// failures are rethrown as IllegalStateException.
			Constructor<T> constructor = type.getConstructor(Cursor.class, int.class);
			for (int i = 0; i < c.getCount(); i++) {
				T record = constructor.newInstance(c, i);
				String value = record.getString(attColumnName);
				if (numOfCharactersForHeader > 0 && value.length() >= numOfCharactersForHeader) {
					value = value.substring(0, numOfCharactersForHeader);
				}
				// Example with one character: companies Acme, Apex, Beta give header A, Acme,
				// Apex, header B, Beta; an empty value always gets its own header.
				if (value.length() == 0 || !value.equals(group)) {
					group = value;
					T header = constructor.newInstance(c, i);
					isHeader.setBoolean(header, true);
					records.add(header);
				}
				records.add(record);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return records;
	}

	/**
	 * Builds a SELECT over the default conference database, or the given file. Values given to
	 * setWhereClause are bound as parameters.
	 */
	public static class QueryBuilder {

		public enum JOIN_TYPE {
			INNER_JOIN("INNER JOIN"), LEFT_OUTER_JOIN("LEFT OUTER JOIN");

			private final String sql;

			private JOIN_TYPE(String sql) {
				this.sql = sql;
			}
		}

		private final Context mContext;
		private final String mDbFile;
		private String mSelect = "*";
		private String mFrom;
		private String mGroupBy;
		private final StringBuilder mJoins = new StringBuilder();
		private final ArrayList<String> mWhere = new ArrayList<String>();
		private final ArrayList<String> mArgs = new ArrayList<String>();
		private final ArrayList<String> mOrderBy = new ArrayList<String>();

		public QueryBuilder() {
			this(Globals.context, Database.CONFERENCE_DB_NAME);
		}

		public QueryBuilder(Context context, String dbFile) {
			mContext = context;
			mDbFile = dbFile;
		}

		public QueryBuilder setSelect(String select) {
			mSelect = select;
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			return this;
		}

		public QueryBuilder setWhere(String... conditions) {
			for (String condition : conditions) {
				// Each condition is parenthesized, so an OR inside it cannot bind across the AND
				// that joins the conditions.
				mWhere.add("(" + condition + ")");
			}
			return this;
		}

		public QueryBuilder setWhereClause(String col, String value) {
			// Placeholders are added in call order and mArgs keeps the same order, which is the
			// order execute binds them in.
			mWhere.add(col + " = ?");
			mArgs.add(value);
			return this;
		}

		public QueryBuilder setWhereLike(String col, String text) {
			mWhere.add(col + " LIKE ?");
			// The text is matched anywhere in the column: ber becomes %ber%.
			mArgs.add("%" + text + "%");
			return this;
		}

		public QueryBuilder setOrderBy(String... cols) {
			for (String col : cols) {
				mOrderBy.add(col);
			}
			return this;
		}

		/**
		 * Orders by the column of the given table; a function such as lower(title) gets the table
		 * inside its parentheses.
		 */
		public QueryBuilder setOrderByWithOverride(String col, String table) {
			int open = col.indexOf('(');
			// Without a parenthesis open is -1, so the table is simply prefixed: lower(title) with
			// Events gives lower(Events.title), and title gives Events.title.
			mOrderBy.add(col.substring(0, open + 1) + table + "." + col.substring(open + 1));
			return this;
		}

		public QueryBuilder setGroupBy(String col) {
			mGroupBy = col;
			return this;
		}

		/**
		 * Joins the table on the column of the same name in the FROM table.
		 */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
			// mFrom is read now, so setFrom must be called before any join.
			mJoins.append(' ').append(type.sql).append(' ').append(table).append(" ON ").append(mFrom).append('.')
					.append(column).append(" = ").append(table).append('.').append(column);
			return this;
		}

		private String toSql() {
			// Example: from Exhibitors, setWhere qmActive = 1 and setWhereLike on city give SELECT
			// * FROM Exhibitors WHERE (qmActive = 1) AND city LIKE ? with one argument.
			StringBuilder sql = new StringBuilder("SELECT ").append(mSelect).append(" FROM ").append(mFrom).append(mJoins);
			if (!mWhere.isEmpty()) {
				sql.append(" WHERE ").append(TextUtils.join(" AND ", mWhere));
			}
			if (mGroupBy != null) {
				sql.append(" GROUP BY ").append(mGroupBy);
			}
			if (!mOrderBy.isEmpty()) {
				sql.append(" ORDER BY ").append(TextUtils.join(", ", mOrderBy));
			}
			return sql.toString();
		}

		public Cursor execute() {
			return Database.getInstance(mContext, mDbFile).runQuery(toSql(), mArgs.toArray(new String[mArgs.size()]));
		}
	}
}
