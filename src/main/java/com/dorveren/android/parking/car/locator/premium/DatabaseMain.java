/*
 * Opens the single SQLite file and creates four tables on first use: map markers, notes, the
 * parking spot and the settings. The other database classes work on these tables through this
 * helper.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database, with the tables that the *DB classes read and write.
 */
public class DatabaseMain extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "carlocator.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the file does not exist yet. Raising this number
	 * calls onUpgrade instead.
	 */
	static final int DATABASE_VERSION = 1;
	// Also run by MarkersDB.dropTable to recreate the table empty.
	static final String CREATE_MARKERS = "create table markers (_id integer primary key autoincrement, lat real, lng real, title text, snippet text, date text);";

	public DatabaseMain(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_MARKERS);
		db.execSQL("create table notes (_id integer primary key autoincrement, note_name text, note_body text, note_date text);");
		// This table has no autoincrement key. The tests read its last row, where "current" is 1
		// for a fix spot, 2 for a long-press spot and 0 after unparking.
		db.execSQL("create table parkingloc (_id integer, name text, lat real, lng real, provider text, accuracy integer, accuracy_feet integer, time text, current integer);");
		// The tests read map_mode 1 after satellite is turned on and units_mode 1 after feet is
		// chosen.
		db.execSQL("create table settings (_id int not null, map_mode int, units_mode int);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
