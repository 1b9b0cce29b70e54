/*
 * Wraps the markers table of the shared DatabaseMain database; open() must run before any other
 * call because it sets mDb, and close() releases the helper. Markers are inserted with a
 * timestamp, removed by _id and read back as cursors over id, position, title and snippet. The
 * date column is written but not selected by any query here.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MarkersDB {
	
	private Context mCtx;
	private DatabaseMain mDbHelper;
	private SQLiteDatabase mDb;
	final String tableName = "markers";
	final String idColumn = BaseColumns._ID;
	final String latColumn = "lat";
	final String lngColumn = "lng";
	final String titleColumn = "title";
	final String snippetColumn = "snippet";
	final String dateColumn = "date";
	
	public MarkersDB(Context cxt) {
		mCtx = cxt;
	}
	
	public MarkersDB open() {
		mDbHelper = new DatabaseMain(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	public long addMarker (double lat, double lng, String title, String snippet) {
		
		long returnedId = -1;
		
		// The pattern gives year-month-day, the short weekday name and 24-hour time. Locale.US
		// keeps the weekday name in English whatever the device language.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.US);
		Date date = new Date();
		
		ContentValues cv = new ContentValues();
		cv.put(latColumn, lat);
		cv.put(lngColumn, lng);
		cv.put(titleColumn, title);
		cv.put(snippetColumn, snippet);
		cv.put(dateColumn, formatter.format(date));
		
		try {
			// A failed insert surfaces either as the -1 return or as a caught SQLException, so
			// callers see -1 in both cases.
			returnedId = mDb.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_ABORT);// - returns -1 if an error occured
		} catch (SQLException e) {
		}
		
		return returnedId;
	}
	
	public boolean deleteRow (long id) {
		return mDb.delete(tableName, idColumn + "=" + id, null) > 0;
	}

	public Cursor fetchAll() {

		return mDb.query(tableName, new String[] { idColumn,
				latColumn, lngColumn, titleColumn, snippetColumn},
				null, null, null, null, null);
	}
	
	/**
	 * Returns the row with the highest _id, already moved to its first row, or null when the table
	 * is empty. The caller owns the cursor and must close it.
	 */
	public Cursor fetchLastRow() {

		Cursor lastRow = null;
		Cursor cursor = mDb.query(tableName, new String[] { idColumn,
				latColumn, lngColumn, titleColumn, snippetColumn}, 
				null, null, null, null, 
				idColumn + " DESC", "1");
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastRow = cursor;
			}
			else cursor.close();
		}

		return lastRow;
	}

	/**
	 * Unlike fetchLastRow, a missing id still yields a cursor with count 0, so callers must check
	 * it before reading.
	 */
	public Cursor fetchRow(long id) {

		Cursor cursor = mDb.query(tableName, new String[] { idColumn,
				latColumn, lngColumn, titleColumn, snippetColumn}, 
				idColumn + "=" + id, null, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}
	
	public void dropTable() {
		// Recreated at once, empty, with DatabaseMain's own statement, so the markers table stays
		// usable.
		mDb.execSQL("DROP TABLE IF EXISTS " + tableName);
		mDb.execSQL(DatabaseMain.CREATE_MARKERS);
	}

}
