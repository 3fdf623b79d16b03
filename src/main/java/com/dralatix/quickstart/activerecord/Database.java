/*
 * Keeps a set of SQLite database files, one folder per context under Globals.DB_LOCATION, and
 * caches their open handles in static tables keyed by context name plus file name. getInstance
 * finds or opens a handle, copying the bundled asset into the current and Default folders when a
 * file is missing, and points the shared defaultDB's SQL_DB at it. The conference and user-info
 * files can be attached to each other so one query can span both; detachDatabases removes those
 * attachments before closeAllDB closes handles. Queries and writes run on SQL_DB or
 * defaultDB.SQL_DB, so they act on whichever handle the last getInstance call selected.
 * swapDatabase moves a downloaded conference file into place once it opens.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class Database extends SQLiteOpenHelper {

	/**
	 * Open handle this object works on. On the shared instance, getInstance and closeAllDB
	 * reassign it, so it follows the most recently selected file.
	 */
	private SQLiteDatabase SQL_DB;

	/**
	 * Single instance returned by getInstance. It is replaced only when a context/file key is not
	 * yet cached; otherwise only its SQL_DB is repointed.
	 */
	private static Database defaultDB; 

	private static final String TAG = Database.class.getSimpleName();

	/**
	 * Root of all database folders; getCurrentDbFolder and getDefaultDbFolder add a "/" when it
	 * lacks a trailing one.
	 */
	private static String DB_PATH = Globals.DB_LOCATION;

	public static final String CONFERENCE_DB_ALIAS = "ConferenceDB";
	/**
	 * The same name, "ConferenceDB.mp3", serves as the file name on disk and as the asset name
	 * that copyDataBase reads.
	 */
	public static final String CONFERENCE_DB_NAME = CONFERENCE_DB_ALIAS + ".mp3";

	public static final String SQL_DETACH_CONFERENCEDB = "detach database " + CONFERENCE_DB_ALIAS;
	/**
	 * Both attach statements are built when they are asked for, from the context that is current
	 * at that moment.
	 */
	public static String sqlAttachConferenceDB() {
		// With context "Expo" and root "dbs", this yields "attach database
		// 'dbs/Expo/ConferenceDB.mp3' as ConferenceDB;".
		return "attach database '" + Database.getDbPath(CONFERENCE_DB_NAME) + "' as " + CONFERENCE_DB_ALIAS + ";";
	}

	public static final String USER_DB_ALIAS = "UserInfoDB";
	public static final String USER_DB_NAME = USER_DB_ALIAS + ".mp3";

	public static final String SQL_DETACH_USERINFODB = "detach database " + USER_DB_ALIAS;
	public static String sqlAttachUserInfoDB() {
		return "attach database '" + Database.getDbPath(USER_DB_NAME) + "' as " + USER_DB_ALIAS + ";";
	}

	public interface TABLES_INFO{
		/**
		 * Maps each table to its object name. toString returns the table name, so a constant can
		 * be concatenated straight into SQL, e.g. Galleries gives "Gallerys".
		 */
		public enum TABLES{
			Ads("Ads", "Ad"),
			AdTypes("AdTypes", "AdType"),
			Article("Articles", "Article"),
			Attendees("Attendees", "Attendee"),
			AttendeeEventLinks("AttendeeEventLinks", "AttendeeEventLink"),
			BannerAds("BannerAds", "BannerAd"),
			BriefCases("BriefCases", "BriefCase"),
			DatabaseInfo("QMDatabases", "QMDatabase"),
			Documents("Documents", "Document"),
			Events("Events", "Event"),
			EventSpeakerLinks("EventSpeakerLinks", "EventSpeakerLink"),
			EventTrackLinks("EventTrackLinks", "EventTrackLink"),
			EventVenueLinks("EventVenueLinks", "EventVenueLink"),
			Exhibitors("Exhibitors", "Exhibitor"),
			Galleries("Gallerys", "Gallery"),
			InfoBooths("InfoBooths", "InfoBooth"),
			Landmarks("Landmarks", "Landmark"),
			Literals("Literals", "Literal"),
			Maps("Maps", "Map"),
			Messages("Messages", "Message"),
			MyNotes("MyNotes", "MyNote"),
			MySchedules("MySchedules", "MySchedule"),
			Photos("Photos", "Photo"),
			Sponsors("Sponsors", "Sponsor"),
			Speakers("Speakers", "Speaker"),
			SpeakerCategorys("SpeakerCategorys", "SpeakerCategory"),
			CompletedSurveys("CompletedSurveys", "CompletedSurvey"),
			CompletedPolls("CompletedPolls", "CompletedPoll"),
			SurveyAnswers("SurveyAnswers", "SurveyAnswer"),
			SurveyTemplates("SurveyTemplates", "SurveyTemplate"),
			SurveyTemplateEventLinks("SurveyTemplateEventLinks", "SurveyTemplateEventLink"),
			SurveyQuestions("SurveyQuestions", "SurveyQuestion"),
			Tracks("Tracks", "Track"),
			Venues("Venues", "Venue"),
			Videos("Videos", "Video");
			
			private final String table;
			private final String object;

			private TABLES(String table, String object){
				this.table = table;
				this.object = object;
			}

			@Override
			public String toString(){
				return this.table;
			}
			
			public String getObjectName(){
				return this.object;
			}
		}
	}
	/**
	 * Keys are context name + file name, e.g. "DefaultConferenceDB.mp3". closeAllDB closes handles
	 * but does not remove them, so an entry can hold a closed handle.
	 */
	private static Hashtable<String, SQLiteDatabase> DATABASES = new Hashtable<String, SQLiteDatabase>();
	/**
	 * Column name to upper-case type, per table name. The key has no file name, so same-named
	 * tables in different files share one entry.
	 */
	private static Hashtable<String, Hashtable<String, String>> TABLES = new Hashtable<String, Hashtable<String,String>>();
	/**
	 * Marks the DATABASES keys whose handle already has the other file attached; cleared on detach
	 * and on re-initialisation.
	 */
	private static Hashtable<String, Boolean> ATTACHED_DATABASES = new Hashtable<String, Boolean>();

	/**
	 * Open the database at param "dbName" at the Database path, used for sql statements.
	 * @param context
	 * @param dbName
	 * @return The Database object.
	 */
	public static Database getInstance(Context context, String dbName, String separationKey){
		// Cached path: reuse the handle and reopen it read-write if it was closed. If reopening
		// fails, the download screen is launched and the old handle is stored back.
		if (DATABASES.containsKey(separationKey + dbName)){
			defaultDB.SQL_DB = DATABASES.get(separationKey + dbName);
			if (!defaultDB.SQL_DB.isOpen()){
				try {
					defaultDB.SQL_DB = SQLiteDatabase.openDatabase(getDbPath(dbName), null, SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e) {
					reInitializeDatabase(context);
					e.printStackTrace();
				}
				DATABASES.put(separationKey + dbName, defaultDB.SQL_DB);
			}
		}else{
			// Uncached path: every cached handle is detached and closed first, then the file is
			// made available and opened by the constructor.
			closeAllDB();
			if(!new File(getDbPath(dbName)).exists()){
				// A missing file is copied from the bundled assets only for the "Default" context
				// or the user-info file. Any other context's file must come from the download
				// screen.
				if(separationKey.equals("Default") || dbName.equals(USER_DB_NAME)){
					try {
						copyDataBase(context, dbName,getCurrentDbFolder());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					reInitializeDatabase(context);
				}
			}
			// Ensures a Default-folder copy exists, since the constructor falls back to it when
			// the context file will not open.
			if(!new File(getDefaultDbFolder()+dbName).exists()){
				try {
					copyDataBase(context, dbName,getDefaultDbFolder());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			defaultDB = new Database(context, dbName);
		}
		return defaultDB;
	}

	public static Database getInstance(Context context, String dbName){
		return getInstance(context,dbName,DatabaseInfo.getCurrentContextName("Default"));
	}

	/**
	 * Detaching comes first so the attached aliases are released before their handles close.
	 * defaultDB.SQL_DB is left pointing at the last closed handle.
	 */
	public static void closeAllDB () {
		detachDatabases(Globals.context);
		Enumeration<String> enumeration = DATABASES.keys();
		while(enumeration.hasMoreElements()){
			String key = enumeration.nextElement();
			defaultDB.SQL_DB = DATABASES.get(key);
			defaultDB.SQL_DB.close();
		}
	}

	private Database(Context context, String dbName) {
		// The helper's create/upgrade machinery is not used here (both callbacks are empty); the
		// file is opened directly below.
		super(context, dbName, null, 1);
		try{
			// Without CREATE_IF_NECESSARY a missing file throws SQLiteException, and without
			// OPEN_READONLY the handle is read-write.
			SQL_DB = SQLiteDatabase.openDatabase(getDbPath(dbName), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			DATABASES.put(DatabaseInfo.getCurrentContextName("Default") + dbName, SQL_DB);
		}catch(SQLiteException e){
			// The fallback opens the Default folder's copy of dbName, and caches it under
			// "Default" + dbName.
			SQL_DB = SQLiteDatabase.openDatabase(getDefaultDbFolder() + dbName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			DATABASES.put("Default" + dbName, SQL_DB);
		}
	}

	private static void reInitializeDatabase(Context context){
		// The files are about to be replaced, so no recorded attachment still holds.
		ATTACHED_DATABASES.clear();
		// SINGLE_TOP keeps repeated calls from stacking several download screens.
		QMCommon.launchDetailsActivity(context, new Bundle(), "DownloadDatabaseDetails", Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	/**
	 * The conference file gets the user-info file attached, and any other file gets the conference
	 * file attached. The flag makes this run once per key, since SQLite rejects attaching an alias
	 * that is already in use.
	 */
	public static Database getInstanceWithAttachedDB(Context context, String dbName){
		Database db = getInstance(context,dbName);
		String currentDBname = DatabaseInfo.getCurrentContextName("Default");
		if(!ATTACHED_DATABASES.containsKey(currentDBname+dbName) || !ATTACHED_DATABASES.get(currentDBname+dbName)){
			if(dbName.equals(CONFERENCE_DB_NAME)){
				db.SQL_DB.execSQL(sqlAttachUserInfoDB());
			}else{
				db.SQL_DB.execSQL(sqlAttachConferenceDB());
			}
			// Re-caches under the current context key, which may differ from the "Default" key the
			// constructor's fallback used, so detachDatabases can find this handle.
			DATABASES.put(currentDBname+dbName,db.SQL_DB);
			ATTACHED_DATABASES.put(currentDBname+dbName, true);
		}
		return db;
	}

	/**
	 * Each flagged key is detached by the alias that getInstanceWithAttachedDB attached to it.
	 * Clearing the flags afterwards makes the next getInstanceWithAttachedDB call attach again.
	 */
	public static void detachDatabases(Context context) {
		Set<String> keys = ATTACHED_DATABASES.keySet();
		Iterator<String> iter = keys.iterator();
		while(iter.hasNext()){
			String dbName = iter.next();
			SQLiteDatabase sqlDB;
			if((sqlDB = DATABASES.get(dbName)) != null){
				if(dbName.contains(CONFERENCE_DB_NAME)){
					if(!sqlDB.isOpen()){
						SQLiteDatabase.openDatabase(getDbPath(CONFERENCE_DB_NAME), null, SQLiteDatabase.OPEN_READWRITE);
					}
					sqlDB.execSQL(SQL_DETACH_USERINFODB);
				}else if(dbName.contains(USER_DB_NAME)){
					if(!sqlDB.isOpen()){
						SQLiteDatabase.openDatabase(getDbPath(USER_DB_NAME), null, SQLiteDatabase.OPEN_READWRITE);
					}
					sqlDB.execSQL(SQL_DETACH_CONFERENCEDB);
				}
			}
		}
		ATTACHED_DATABASES.clear();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the whole definition cache with every table found through defaultDB's current
	 * handle.
	 */
	public void parseTables(){
		TABLES = DatabaseParser.parseTables(defaultDB.SQL_DB);
	}

	/**
	 * Parses a table on first request and serves the cached definition after that.
	 */
	public Hashtable<String, String> getTable(String tableName){
		Hashtable<String, String> tableDef;
		if(TABLES.containsKey(tableName)){
			tableDef = TABLES.get(tableName);
		}else{
			tableDef = DatabaseParser.parseTable(defaultDB.SQL_DB, tableName);
			TABLES.put(tableName, tableDef);
		}
		return tableDef;
	}

	public Cursor runQuery(String query) {
		return runQuery(query, null);
	}

	/**
	 * Moves to the first row only when rows exist, so an empty result stays before its first row.
	 * The caller must close the cursor.
	 */
	public Cursor runQuery(String query, String[] args) {
		Cursor c = defaultDB.SQL_DB.rawQuery(query, args);
		if (c.getCount() > 0)
			c.moveToFirst();
		return c;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure; here that is only logged and returned, unlike
	 * replace, which throws.
	 */
	public long insert(String table, Object object, ContentValues cv) throws Exception {
		long id = SQL_DB.insert(table, null, cv);
		if (id == -1) {
			Log.d(TAG, "Failed to insert " +table+" "+cv.toString());
		}
		return id;
	}

	public long replace(String table, Object object, ContentValues cv) throws Exception{
		long id = SQL_DB.replace(table, null, cv);
		if(id == -1){
			Log.w(TAG, "Failed to replace " +table+" "+cv.toString());
			throw new Exception("Error trying to insert/replace row into " + table);
		}
		return id;
	}

	/**
	 * The result is the number of rows changed: 0 means no row matched, and -1 means an
	 * SQLException was caught and logged.
	 */
	public long update(String table, ContentValues cv, String where, String[] object) throws Exception {
		long id = -1;
		try{
			id =  SQL_DB.update(table, cv, where, object);
			if (id < 1) {
				Log.d(TAG, "Failed to update " +table+" "+cv.toString());
			}
		}catch(SQLException e){
			Log.d(TAG, e.getMessage());
		}
		return id;
	}

	/**
	 * Delete the rows of a table whose key column holds the given key.
	 * @param keyColumnName (the name of the column holding the unique key)
	 * @param key (the value of the row in the Database that the user want's to delete)
	 */
	public void delete(String tableName, String keyColumnName, String key) throws Exception{
		try{
			// Only the key is bound as a parameter; the table and column names go into the SQL
			// text exactly as passed.
			String DELETE_ROW = "DELETE FROM " + tableName + " WHERE " + keyColumnName + "= ?";
			defaultDB.SQL_DB.execSQL(DELETE_ROW, new Object[]{key});
		}catch(SQLException e){
			Log.d(TAG, e.getMessage());
			throw e;
		}
	}

	/**
	 * Pair each begin with endTransaction; work is committed only if setTransactionSuccessful ran
	 * before the end.
	 */
	public void beginTransaction(){
		SQL_DB.beginTransaction();
	}

	public void setTransactionSuccessful(){
		SQL_DB.setTransactionSuccessful();
	}

	public void endTransaction(){
		SQL_DB.endTransaction();
	}

	/**
	 * newDBname is a full path. The replacement is checked before the current conference file and
	 * its cached handle are removed, then it is opened through the constructor, which caches it
	 * without changing defaultDB.
	 */
	public static void swapDatabase(String newDBname){
		File newDB = new File(newDBname);
		if(newDB.exists() && checkDatabase(newDBname)){
			deleteDatabase(CONFERENCE_DB_NAME);
			File f = new File(getDbPath(CONFERENCE_DB_NAME));
			newDB.renameTo(f);
			if(checkDatabase(getDbPath(CONFERENCE_DB_NAME))){
				new Database(Globals.context, CONFERENCE_DB_NAME);
			}
		}
	}

	/**
	 * True when the file opens read-only; an SQLiteException leaves checkDB null, which gives
	 * false.
	 */
	private static boolean checkDatabase(String name) {
		SQLiteDatabase checkDB = null;
		try{
			checkDB = SQLiteDatabase.openDatabase(name, null, SQLiteDatabase.OPEN_READONLY 
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			checkDB.close();
		}catch(SQLiteException e){
			e.printStackTrace();
		}
		return checkDB != null;
	}

	/**
	 * Closes and drops the handle cached under the current context key before deleting the file.
	 * Returns false only if something throws.
	 */
	private static boolean deleteDatabase(String file){
		SQLiteDatabase sqldb;
		boolean deleted = false;
		try{
			String key = DatabaseInfo.getCurrentContextName("Default") + file;
			if(DATABASES.containsKey(key)){
				sqldb = DATABASES.get(key);
				sqldb.close();
				DATABASES.remove(key);
			}
			String dbLoc = getDbPath(file);
			File f1 = new File(dbLoc);
			if(f1.exists()){
				f1.delete(); 
			}
			deleted = true;
		}catch(Exception e){
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Copies the asset named dbName to destDbPath + dbName, creating folders as needed. destDbPath
	 * must end with "/", which both folder getters guarantee.
	 */
	private static void copyDataBase(Context context, String dbName,String destDbPath) throws IOException{
		InputStream myInput;
		myInput = context.getAssets().open(dbName);

		String outFileName = destDbPath + dbName;
		File f = new File(destDbPath);
		if(!f.exists())
		{
			f.mkdirs();
		}
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams, also when the copy fails
			if (myOutput != null) {
				myOutput.close();
			}
			myInput.close();
		}
	}


	/**
	 * DATABASE is a cache key such as "DefaultUserInfoDB.mp3", not a path. Returns false when that
	 * key is not cached or the delete fails.
	 */
	public static boolean clearTable(String table,String DATABASE){
		SQLiteDatabase sqldb;
		String query;
		boolean success = false;
		if(DATABASES.containsKey(DATABASE)){
			sqldb = DATABASES.get(DATABASE);
			query = "DELETE FROM " + table;
			try{
				sqldb.execSQL(query);
				success = true;
			}catch(SQLException e){
				success = false;
			}
		}
		return success;
	}

	/**
	 * Saves the timestamp of the last server update.
	 * @param timestamp Server timestamp.
	 */
	public static long setLastServerUpdate(long timestamp){
		ContentValues cv = new ContentValues();
		// The int cast wraps values above 2147483647: 5000000000 is stored as 705032704.
		cv.put("LastServerUpdate", (int) timestamp);
		Database db = Database.getInstance(Globals.context, USER_DB_NAME);
		try {
			// A null where updates every row; if the table is empty nothing is stored, and only
			// the zero-row update is logged.
			db.update("LastServerUpdate", cv, null, null);
		} catch (Exception e) {
			Log.d(TAG,"Unable to update LastServerUpdate");
		}
		return timestamp;
	}

	public static long getLastServerUpdate(Context context){
		Database db = Database.getInstance(context, USER_DB_NAME);
		long timestamp = 0;
		String query = "SELECT max(LastServerUpdate) FROM LastServerUpdate ";
		// max() always returns one row. Any exception while reading it leaves the timestamp at 0.
		Cursor c = db.runQuery(query);
		try{
			c.moveToPosition(0);
			timestamp = c.getLong(0);
		}catch (Exception e){
		}
		c.close();
		return timestamp;
	}

	/**
	 * Returns the path of the database as String
	 * @param databaseName	-	file name of the database to get the path of 
	 * @return the database folder of the current context followed by the file name
	 */
	
	public static String getDbPath(String databaseName){
		String dbFolder = getCurrentDbFolder();
		String path = dbFolder + databaseName;
		return path;
	}
	
	public static String getCurrentDbFolder(){
		String currentDB = DatabaseInfo.getCurrentContextName("Default");
		// An empty context name falls back to the "Default" folder.
		if (TextUtils.isEmpty(currentDB)){
			//handle fall back to default
			currentDB = "Default";
		}
		String path;
		// Roots "dbs" and "dbs/" both give "dbs/Expo/" for context "Expo".
		if(DB_PATH.charAt(DB_PATH.length()-1) != '/'){
			path = DB_PATH + "/" + currentDB + "/";
		}else{
			path = DB_PATH + currentDB + "/";
		}
		return path;
	}
	
	/**
	 * Same layout as getCurrentDbFolder but fixed to the "Default" folder, which serves as the
	 * fallback copy location.
	 */
	private static String getDefaultDbFolder(){
		String currentDB = "Default";
		String path;
		if(DB_PATH.charAt(DB_PATH.length()-1) != '/'){
			path = DB_PATH + "/" + currentDB + "/";
		}else{
			path = DB_PATH + currentDB + "/";
		}
		return path;
	}

	/**
	 * Derives the singular object name from a table name ending in "s" or "ies".
	 * @param table
	 */
	public static String getObjectNameFrom(String table) {
		String objectName;
		int length = table.length();
		if(length==0){
			objectName = table;
		}else{
			// "Categories" gives "Category", "Events" gives "Event", "Data" and "" are returned
			// unchanged, and "Gallerys" gives "Gallery".
			if(table.endsWith("ies")){
				objectName = table.substring(0, length - 3);
				objectName += "y";
			}else if(table.charAt(length - 1) == 's'){
				objectName = table.substring(0, length - 1);
			}else{
				objectName = table;
			}
		}
		return objectName;
	}

}
