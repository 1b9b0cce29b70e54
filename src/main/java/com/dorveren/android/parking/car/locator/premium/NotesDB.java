package com.dorveren.android.parking.car.locator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Access to the notes table; open() must run before any other call.
 */
public class NotesDB {
	
	private Context mCtx;
	private DatabaseMain mDbHelper;
	private SQLiteDatabase mDb;
	final String tableName = "notes";
	final String idColumn = BaseColumns._ID;
	final String nameColumn = "note_name";
	final String bodyColumn = "note_body";
	final String dateColumn = "note_date";
	
	public NotesDB(Context cxt) {
		mCtx = cxt;
	}
	
	public NotesDB open() {
		mDbHelper = new DatabaseMain(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Inserts the placeholder row; the date column is left empty.
	 */
	public long addEmptyText(String name, String body) {

		long returnedId = -1;

		ContentValues cv = new ContentValues();
		cv.put(nameColumn, name);
		cv.put(bodyColumn, body);


		try {
			returnedId = mDb.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_ABORT);// - returns -1 if an error occured
		} catch (SQLException e) {
		}

		return returnedId;
	}
	
	public long addNote(String body, Date date) {

		long returnedId = -1;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.US);

		ContentValues cv = new ContentValues();
		cv.put(bodyColumn, body);
		cv.put(dateColumn, formatter.format(date));


		try {
			returnedId = mDb.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_ABORT);// - returns -1 if an error occured
		} catch (SQLException e) {
		}

		return returnedId;
	}
	
	/**
	 * Only the newest note (highest _id, the one fetchLastRow shows) gets this body and date; the
	 * result is the number of rows changed.
	 */
	public long updateNote(String body, Date date) {

		long changedRows = -1;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.US);

		ContentValues cv = new ContentValues();
		cv.put(bodyColumn, body);
		cv.put(dateColumn, formatter.format(date));


		try {
			changedRows = mDb.updateWithOnConflict(tableName, cv, idColumn + "=(SELECT MAX(" + idColumn + ") FROM " + tableName + ")", null, SQLiteDatabase.CONFLICT_ABORT);
		} catch (SQLException e) {
		}

		return changedRows;
	}

	/**
	 * The placeholder is recognised only by note_name equal to "emptyText"; notes saved through
	 * addNote leave note_name empty and are never matched.
	 */
	public boolean deleteEmptyText() {
		boolean deleted = false;

		Cursor cursor = mDb.query(tableName, new String[] { idColumn,
				bodyColumn, dateColumn}, 
				nameColumn + "='emptyText'", null, null, null, null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Returns true only when the placeholder existed and was removed.
				deleted = mDb.delete(tableName, nameColumn + "='emptyText'", null) > 0;
			}
			cursor.close();
		}
		return deleted;
	}

	public boolean deleteRow (long id) {
		return mDb.delete(tableName, idColumn + "=" + id, null) > 0;
	}

	public Cursor fetchAll() {

		return mDb.query(tableName, new String[] { idColumn, 
				nameColumn, bodyColumn, dateColumn}, 
				null, null, null, null, null);
	}

	// Keeps a placeholder row while the table is empty and removes it once notes exist
	public Cursor fetchAllKeepingPlaceholder() {

		// Only real notes count, so a placeholder already there stays until a note is added.
		if (DatabaseUtils.queryNumEntries(mDb, tableName, "ifnull(" + nameColumn + ", '') != 'emptyText'") > 0) {
			deleteEmptyText();
		}
		else if (DatabaseUtils.queryNumEntries(mDb, tableName) == 0) {
			addEmptyText("emptyText", "No Notes Yet");
		}

		// Queried after the insert or delete above, so the rows returned reflect it.
		return mDb.query(tableName, new String[] { idColumn, 
				nameColumn, bodyColumn, dateColumn}, 
				null, null, null, null, null);

	}
	
	/**
	 * Returns null on an empty table, otherwise a cursor already positioned on the row with the
	 * highest _id.
	 */
	public Cursor fetchLastRow() {

		Cursor lastRow = null;
		Cursor cursor = mDb.query(tableName, new String[] { idColumn, 
				nameColumn, bodyColumn, dateColumn}, 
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

	public Cursor fetchRow(long id) {

		Cursor cursor = mDb.query(tableName, new String[] { idColumn, 
				nameColumn, bodyColumn, dateColumn}, 
				idColumn + "=" + id, null, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}

	public void dropTable() {
		mDb.execSQL("DROP TABLE IF EXISTS " + tableName);
		// Recreated at once, so the notes table stays usable after a reset.
		mDb.execSQL("create table " + tableName + " (" + idColumn + " integer primary key autoincrement, " + nameColumn + " text, " + bodyColumn + " text, "+ dateColumn + " text);");
	}

}
