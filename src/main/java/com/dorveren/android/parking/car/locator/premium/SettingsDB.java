/*
 * Keeps the map mode and units mode in the settings table and exposes open, query and update calls
 * for them. open must run first, because it creates the DatabaseMain helper and stores its
 * writable database in mDb, which every other method uses. close then releases the helper. Both
 * fetch methods return a cursor already on its first row, or null when nothing matches. Inserts
 * and updates turn an SQLException into -1.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SettingsDB {
	final String idColumn = "_id";
	final String tableName = "settings";
	final String settingIdColumn = "setting_id";
	final String settingValueColumn = "setting_value";
	final String mapModeColumn = "map_mode";
	final String unitsModeColumn = "units_mode";
	private SQLiteDatabase mDb;
	private DatabaseMain mDbHelper;
	private Context mCtx;
	
	public SettingsDB(Context ctx) {
        this.mCtx = ctx;		
	}
	
	// Called when adding a new row to the database
	public long addSettings(int id, int mapMode, int unitsMode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(idColumn, id);
		initialValues.put(mapModeColumn, mapMode);
		initialValues.put(unitsModeColumn, unitsMode);
		try {
			// Returns the new row's id, or -1 if the insert fails.
			return mDb.insertWithOnConflict(tableName, null, initialValues,
					SQLiteDatabase.CONFLICT_ABORT);
		} catch (SQLException e) {
			// the exception is ignored and -1 is returned
			return -1;
		}
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	public void dropTable() {
		// Drops the table and recreates it empty with only the _id, map_mode and units_mode
		// columns, so all stored settings are lost.
		mDb.execSQL("DROP TABLE IF EXISTS settings");
		mDb.execSQL("create table settings (_id int not null, map_mode int, units_mode int);");
	}	
	
	public Cursor fetchAll() {
		Cursor result = mDb.query(tableName, 
				new String[] { mapModeColumn,
				 			   unitsModeColumn}, 
				null, null, null, null, null);
		if (result != null) {
			// An empty result is closed here and returned as null, so callers must check for null
			// before reading.
			if (!result.moveToFirst()) {
				result.close();
				result = null;
			}
		}
		return result;
	}	

	public Cursor fetchLastRow() {
		String limitOne = "1";
		// Ordering by _id descending with a limit of one picks the row with the highest _id; for
		// example, ids 1, 2 and 5 give row 5.
		Cursor result = mDb.query(tableName, 
				new String[] { mapModeColumn,
				 			   unitsModeColumn}, 
				null, null,
				null, null, idColumn + " DESC",
				limitOne);
		if ((result != null) && (result.getCount() > 0)) {
			result.moveToFirst();
		} else if (result != null) {
			result.close();
			result = null;
		}
		return result;
	}

	public SettingsDB open() {
		mDbHelper = new DatabaseMain(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public int updateMapMode (int mapMode) {
		ContentValues args = new ContentValues();
		args.put(mapModeColumn, mapMode);
		try {
			// The null where clause updates every row in the table, so the result is the number of
			// rows changed, for example 1 when a single settings row exists.
			return mDb.updateWithOnConflict(tableName, args, null, null,
					SQLiteDatabase.CONFLICT_ABORT);
		} catch (SQLException e) {
			// the exception is ignored and -1 is returned
			return -1;
		}
	}	

	public int updateUnitsMode (int units) {
		ContentValues args = new ContentValues();
		args.put(unitsModeColumn, units);
		try {
			return mDb.updateWithOnConflict(tableName, args, null, null,
					SQLiteDatabase.CONFLICT_ABORT);
		} catch (SQLException e) {
			// the exception is ignored and -1 is returned
			return -1;
		}
	}
	
}
