/*
 * Wraps the parkingloc table of the shared DatabaseMain database, which holds parking records with
 * a name, position, provider, accuracy in two units, a time string and an integer current flag.
 * open() must run first since it sets mDb. Writes either insert a row or overwrite columns on
 * every row. Reads return cursors, with fetchLastRow and fetchParkingCondition picking the row
 * with the highest _id; callers own each returned cursor and must close it.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ParkingLocationsDB {
	
	private Context mCtx;
	private DatabaseMain mDbHelper;
	private SQLiteDatabase mDb;
	final String tableName = "parkingloc";
	final String idColumn = BaseColumns._ID;
	final String nameColumn = "name";
	final String latColumn = "lat";
	final String lngColumn = "lng";
	final String providerColumn = "provider";
	final String accuracyColumn = "accuracy";
	final String accuracyFeetColumn = "accuracy_feet";
	final String timeColumn = "time";
	final String currentColumn = "current";
	
	public ParkingLocationsDB(Context cxt) {
		mCtx = cxt;
	}
	
	public ParkingLocationsDB open() {
		mDbHelper = new DatabaseMain(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * The _id column is not set here, so its value comes from the table definition. An insert
	 * failure returns -1, whether SQLite reports it as -1 or it is thrown and caught.
	 */
	public long addLocation (String name, double lat, double lng, String provider, int accuracy, int accuracy_feet, String time, int current) {
		
		long returnedId = -1;
		
		ContentValues cv = new ContentValues();
		cv.put(nameColumn, name);
		cv.put(latColumn, lat);
		cv.put(lngColumn, lng);
		cv.put(providerColumn, provider);
		cv.put(accuracyColumn, accuracy);
		cv.put(accuracyFeetColumn, accuracy_feet);
		cv.put(timeColumn, time);
		cv.put(currentColumn, current);
		
		try {
			returnedId = mDb.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_ABORT);// - returns -1 if an error occured
		} catch (SQLException e) {
		}
		
		return returnedId;
	}
	
	public long updateLocation (String name, double lat, double lng, String provider, int accuracy,  int accuracy_feet, String time, int current) {
		
		long changedRows = -1;
		
		ContentValues cv = new ContentValues();
		cv.put(nameColumn, name);
		cv.put(latColumn, lat);
		cv.put(lngColumn, lng);
		cv.put(providerColumn, provider);
		cv.put(accuracyColumn, accuracy);
		cv.put(accuracyFeetColumn, accuracy_feet);
		cv.put(timeColumn, time);
		cv.put(currentColumn, current);
		
		try {
			// The where clause is null, so every row in the table gets these values. The result is
			// the number of rows changed, or -1 on failure.
			changedRows = mDb.updateWithOnConflict(tableName, cv, null, null, SQLiteDatabase.CONFLICT_ABORT);// - returns -1 if an error occured
		} catch (SQLException e) {
		}
		
		return changedRows;
	}
	
	
	
	/**
	 * Sets current to 0 on every row; with three rows the result is 3, and with an empty table it
	 * is 0.
	 */
	public int updateParkingCondition () {
		
		int changedRows = -1;
		
		ContentValues cv = new ContentValues();
		cv.put(currentColumn, 0);
		
		
		try {
			changedRows = mDb.updateWithOnConflict(tableName, cv, null, null, SQLiteDatabase.CONFLICT_ABORT);// - returns -1 if an error occured
		} catch (SQLException e) {
		}
		
		return changedRows;
	}
	
	/**
	 * Like updateParkingCondition, sets current to 0 on all rows, not just the newest one.
	 */
	public int updateLastRow () {
		
		int changedRows = -1;
		
		ContentValues cv = new ContentValues();
		cv.put(currentColumn, 0);
		
		
		try {
			changedRows = mDb.updateWithOnConflict(tableName, cv, null, null, SQLiteDatabase.CONFLICT_ABORT);// - returns -1 if an error occured
		} catch (SQLException e) {
		}
		
		return changedRows;
	}
	
	public boolean deleteRow (long id) {
		return mDb.delete(tableName, idColumn + "=" + id, null) > 0;
	}

	public Cursor fetchAll() {

		return mDb.query(tableName, new String[] { idColumn,
				nameColumn, latColumn, lngColumn, providerColumn, accuracyColumn, accuracyFeetColumn, timeColumn, currentColumn}, 
				null, null, null, null, null);
	}
	
	public Cursor fetchLastRow() {

		Cursor lastRow = null;
		Cursor cursor = mDb.query(tableName, new String[] { idColumn,
				nameColumn, latColumn, lngColumn, providerColumn, accuracyColumn, accuracyFeetColumn, timeColumn, currentColumn}, 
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
	 * A missing id still returns a cursor, with a count of 0, so check getCount before reading.
	 */
	public Cursor fetchRow(long id) {

		Cursor cursor = mDb.query(tableName, new String[] { idColumn,
				nameColumn, latColumn, lngColumn, providerColumn, accuracyColumn, accuracyFeetColumn, timeColumn, currentColumn}, 
				idColumn + "=" + id, null, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}
	
	/**
	 * Runs the same query as fetchRow, but leaves the cursor before its first row, so the caller
	 * must move it before reading.
	 */
	public Cursor fetchRows(long id) {

		Cursor cursor = mDb.query(tableName, new String[] { idColumn,
				nameColumn, latColumn, lngColumn, providerColumn, accuracyColumn, accuracyFeetColumn, timeColumn, currentColumn}, 
				idColumn + "=" + id, null, null, null, null);
		
		
		return cursor;
	}
	
	/**
	 * Reads only the current column of the highest-_id row. Returns null when the table is empty,
	 * otherwise a cursor already on that row.
	 */
	public Cursor fetchParkingCondition() {

		Cursor condition = null;
		Cursor cursor = mDb.query(tableName, new String[] { currentColumn}, 
				null, null, null, null, 
				idColumn + " DESC", "1");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				condition = cursor;
			}
			else cursor.close();
		}
		
		return condition;
	}
	
	/**
	 * Selects the same columns as fetchAll, with no filter or order, and returns every row.
	 */
	public Cursor fetchParkingRecord() {

		Cursor cursor = mDb.query(tableName, new String[] { idColumn,
				nameColumn, latColumn, lngColumn, providerColumn, accuracyColumn, accuracyFeetColumn, timeColumn, currentColumn}, 
				null, null, null, null, null);
		
		return cursor;
	}
	
	public void dropTable() {
		mDb.execSQL("DROP TABLE IF EXISTS " + tableName);
		// Rebuilt at once so later queries find the table. Here _id is a plain integer, not a
		// primary key, so inserts that omit it do not get a value filled in.
		mDb.execSQL("create table " + tableName + " (" + idColumn + " integer, " + nameColumn + " text, " + latColumn + " real, " + lngColumn + " real, " + providerColumn + " text, " + accuracyColumn + " integer, " + accuracyFeetColumn + " integer, " + timeColumn + " text, " + currentColumn + " integer);");
	}

}
