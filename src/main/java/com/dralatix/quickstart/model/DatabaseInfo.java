/*
 * Reads and writes rows describing each available conference database, with its category, time
 * zone, colours and names. All of these rows are held in the separate UserInfoDB.mp3 database, not
 * the conference one. Constructors load one row by qmDatabaseId or _id, or wrap a cursor row or a
 * JSON node, and the static queries list all rows or one category sorted by short name. The name
 * of the context in use is kept in shared preferences under nameDatabase, read with a caller-given
 * fallback and tested for the default marker. DropTable empties the table.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordException;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.ActivityUtility;

import org.json.JSONObject;

public class DatabaseInfo extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.DatabaseInfo.toString();

	/**
	 * Java names differ from the stored column names: DatabaseId is qmDatabaseId, and the colour
	 * columns use the Colour spelling.
	 */
	public static final String DatabaseId = "qmDatabaseId";
	public static final String TimeZone = "timeZone";
	public static final String Category = "category";
	public static final String BackgroundColor = "backgroundColour";
	public static final String Foreground1Color = "foreground1Colour";
	public static final String Foreground2Color = "foreground2Colour";
	public static final String Header1Color = "header1Colour";
	public static final String Header2Color = "header2Colour";
	public static final String Description = "description";
	public static final String FullName = "fullName";
	public static final String ShortName = "shortName";
	/**
	 * Marker text that isCurrentContextDefault searches for inside the stored context name.
	 */
	public static final String DATABASEINFO_DEFAULT_CONTEXT_NAME ="Default";

	public DatabaseInfo(Cursor c) {
		super(TABLE_NAME, c, "UserInfoDB.mp3");
	}

	public DatabaseInfo(Cursor c, int pos) {
		super(TABLE_NAME, c, pos, "UserInfoDB.mp3");
	}

	public DatabaseInfo(String qmDatabaseId) {
		super(TABLE_NAME, "UserInfoDB.mp3");

		// The id is quoted as a SQL literal, so its single quotes are doubled first.
		mCursor = new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.mp3").setSelect("*")
										   .setFrom(TABLE_NAME)
										   .setWhere(DatabaseId + "='" + escapeLiteral(qmDatabaseId) + "'")
										   .execute();
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

    public DatabaseInfo(long _id) {
        super(TABLE_NAME, "UserInfoDB.mp3");

        mCursor = new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.mp3").setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + _id)
                .execute();
    }


	public DatabaseInfo(JSONObject node) {
		super(node, TABLE_NAME, "UserInfoDB.mp3");
	}

	public DatabaseInfo() {
		super(TABLE_NAME, "UserInfoDB.mp3");
	}

	/**
	 * Returns every row ordered by shortName; the caller receives the open cursor and must close
	 * it.
	 */
	public static Cursor getDatabaseInfoGetAllDatabase(){

		Cursor c = new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.mp3").setSelect("*")
										   				.setFrom(TABLE_NAME)
										   				.setOrderBy(DatabaseInfo.ShortName)
										   				.execute();


		return c;

	}

	public static Cursor getDatabaseInfoGetDatabaseByCategory(String category){
		// The category is escaped, so a value containing an apostrophe still parses as one
		// literal.
		Cursor c = new ActiveRecord.QueryBuilder(Globals.context, "UserInfoDB.mp3").setSelect("*")
				.setFrom(TABLE_NAME)
				.setOrderBy(DatabaseInfo.ShortName)
				.setWhere(DatabaseInfo.Category+" = '"+escapeLiteral(category)+"'")
				.execute();

		return c;
	}

	/**
	 * An unset or empty preference falls back to defaultName; with nothing stored,
	 * getCurrentContextName("Main") returns Main.
	 */
	public static String getCurrentContextName(String defaultName){
		String name = ActivityUtility.getStringSharedPreferences(Globals.context, "nameDatabase");
		if(TextUtils.isEmpty(name)){
			name = defaultName;
		}
		return name;
	}

	public static void setCurrentContextName(String name){
		ActivityUtility.putStringSharedPreferences(Globals.context, "nameDatabase", name);
	}

	public static boolean isCurrentContextDefault(){
		// The empty fallback means an unset preference yields "", which does not contain Default,
		// so the result is false.
		String currentContext = getCurrentContextName("");
		// This is a substring test, so any stored name that contains Default counts as the default
		// context, not only the exact word.
		return currentContext.contains(DATABASEINFO_DEFAULT_CONTEXT_NAME);
	}

	public String getIntendedDatabasePath(){
		return "";
	}

	/**
	 * Deletes every row but keeps the table itself. Any failure, including one while opening the
	 * database, is rethrown as ActiveRecordException carrying the original message.
	 */
	public static void DropTable(Context context) throws ActiveRecordException{
		String stmt = "DELETE FROM " + TABLE_NAME;
		try {
			Database db = Database.getInstance(context, "UserInfoDB.mp3");
			Cursor c = db.runQuery(stmt);
			// Nothing reads the cursor that runQuery returns, so it is closed at once.
			c.close();

		} catch (Exception e) {

			throw new ActiveRecordException("Failed to delete: " + e.getMessage());

		}

	}

}
