package com.dralatix.quickstart.activerecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

/**
 * Builds a map of column name to upper-cased type for each table by reading its CREATE TABLE text
 * from sqlite_master.
 */
public class DatabaseParser {

    static final Hashtable<String, Hashtable<String, String>> parseTables(
            SQLiteDatabase db) {
        Hashtable<String, Hashtable<String, String>> tables = new Hashtable<String, Hashtable<String, String>>();

        Cursor cursor = null;
        try {
            Hashtable<String, String> _table;
            String query = "SELECT name FROM sqlite_master WHERE type='table'";

            cursor = db.rawQuery(query, null);

            // Any exception is printed, and the tables parsed so far are returned.
            if (cursor.getCount() == 0) {
                throw new ActiveRecordException("No tables found in database");
            }

            cursor.moveToFirst();
            int size = cursor.getCount();
            for (int i = 0; i < size; i++) {
                String tableName = cursor.getString(0);
                _table = parseTable(db, tableName);
                tables.put(tableName, _table);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tables;
    }

    static final Hashtable<String, String> parseTable(SQLiteDatabase db,
            String tableName) {
        Hashtable<String, String> cols = new Hashtable<String, String>();

        String coltype;
        String columnName;
        String stmt = null;

        String query = "SELECT sql FROM sqlite_master WHERE tbl_name=? AND type='table'";
        Cursor cursor;
        try {
            cursor = db.rawQuery(query, new String[] { tableName });
            if (cursor.getCount() == 0) {
                throw new ActiveRecordException("Unknown Object:'" + tableName
                        + "'");
            }

            cursor.moveToFirst();
            stmt = cursor.getString(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup failed, stmt is still null here and substring throws NullPointerException
        // to the caller.
        stmt = stmt.substring(stmt.indexOf("(") + 1); // remove everything before ( and it
                                                      // ends with )
        stmt = stmt.substring(0, stmt.length() - 1); // assuming the ) was the last character. safe to just remove the last characters.
        try {
            while (true) {
                // Walks the definition one column at a time: the leading white space is dropped,
                // the name runs to the first space, the type to the next white space or comma,
                // then the text skips past the next comma. A segment with no space throws
                // IndexOutOfBoundsException, which ends the loop with the columns read so far.
                stmt = stmt.trim();
                columnName = stmt.substring(0, stmt.indexOf(" "));
                stmt = stmt.substring(stmt.indexOf(" ") + 1);

                coltype = stmt.split("[\\s,]", 2)[0];
                cols.put(columnName.trim(), coltype.toUpperCase());
                if (stmt.indexOf(",") < 0) {
                    break;
                }
                stmt = stmt.substring(stmt.indexOf(",") + 1);
            }
        } catch (IndexOutOfBoundsException e1) {

        }
        return cols;
    }
}
