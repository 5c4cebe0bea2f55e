/*
 * Opens the app's SQLite database and hands schema creation and upgrades to an optional callback.
 * It then offers thin wrappers for insert, update, query and raw query, each getting the database
 * from SQLiteOpenHelper when called. Queries return the cursor to the caller, who reads and closes
 * it. Update and both queries catch any exception, print it and return -1 or null.
 */
package com.synelio.calus.customer.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "calus.db";

	SQLiteDatabase myDataBase = null;
	Cursor cursor = null;

	public interface DbHelperCallBack {
		public void onCreate(SQLiteDatabase db);

		public void onUpgrade(SQLiteDatabase db);
	}

	DbHelperCallBack callBack = null;

	/**
	 * Without a callback, onCreate and onUpgrade do nothing, so this helper creates no tables by
	 * itself.
	 */
	public DbHelper(Context context, int VERSION) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	public DbHelper(Context context, DbHelperCallBack callBack, int VERSION) {
		super(context, DATABASE_NAME, null, VERSION);
		this.callBack = callBack;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (callBack != null)
			callBack.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (callBack != null)
			callBack.onUpgrade(db);
	}

	/**
	 * Returns the new row ID, or -1 when SQLiteDatabase.insert fails; exceptions thrown here are
	 * not caught, unlike in the other wrappers.
	 */
	public long excuteInsert(String tableName, ContentValues contentValues) {

		myDataBase = this.getWritableDatabase();
		long id = myDataBase.insert(tableName, null, contentValues);
		return id;

	}

	public int executeUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			myDataBase = this.getWritableDatabase();
			return myDataBase.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the field is cleared; the database object stays open and cached inside
			// SQLiteOpenHelper.
			myDataBase = null;
		}
		// Reached only when update threw, since a real row count is never negative.
		return -1;
	}

	public Cursor executeQuery(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		cursor = null;
		try {
			myDataBase = this.getReadableDatabase();
			cursor = myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDataBase = null;
		}
		return null;

	}

	public Cursor executeRawQuery(String query, String[] selectionArgs) {
		cursor = null;
		try {
			myDataBase = this.getReadableDatabase();
			cursor = myDataBase.rawQuery(query, selectionArgs);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDataBase = null;
		}
		return null;
	}
}
