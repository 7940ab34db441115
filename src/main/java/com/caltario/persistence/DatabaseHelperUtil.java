/*
 * Opens caltario.db at the given version with no schema of its own, since onCreate and onUpgrade
 * do nothing. Tables exist only after createTable runs the caller's SQL. The other methods take
 * any table by name: query returns rows as String arrays in column order, and modify and del match
 * one column against an int id.
 */
package com.caltario.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite helper of the library's demo page: rows of a table as String arrays.
 */
public class DatabaseHelperUtil extends SQLiteOpenHelper {

	public DatabaseHelperUtil(Context context, int version) {
		super(context, "caltario.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean createTable(String[] sqls) {
		SQLiteDatabase db = getWritableDatabase();
		for (String sql : sqls) {
			db.execSQL(sql);
		}
		return true;
	}

	public long insert(String table, ContentValues values) throws Exception {
		long r = getWritableDatabase().insert(table, null, values);
		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
		// failure is raised here; otherwise the new row id is returned.
		if (r == -1) {
			throw new Exception("insert into " + table + " failed");
		}
		return r;
	}

	public ArrayList<String[]> query(String table) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		Cursor c = getReadableDatabase().query(table, null, null, null, null, null, null);
		while (c.moveToNext()) {
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		return rows;
	}

	public int modify(String table, String key, int id, ContentValues values) {
		// Returns the number of rows changed, which is 0 when no row has that id.
		return getWritableDatabase().update(table, values, key + "=?", new String[] { String.valueOf(id) });
	}

	public int del(String table, String key, int id) {
		return getWritableDatabase().delete(table, key + "=?", new String[] { String.valueOf(id) });
	}
}
