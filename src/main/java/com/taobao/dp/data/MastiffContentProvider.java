/*
 * Serves content provider reads and writes against a SQLite database whose name, version, tables
 * and columns come from DbConfig. A nested SQLiteOpenHelper creates every configured table with
 * all columns typed text. onCreate builds the helper, and each data method opens a database from
 * it and works only on the first configured table, whatever the Uri. Insert empties that table
 * before adding the new row and notifies observers of the row's Uri; query registers the caller's
 * Uri for change notifications.
 */
package com.taobao.dp.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public abstract class MastiffContentProvider extends ContentProvider {
	private DbHelper dbHelper;
	private SQLiteDatabase sqlDB;

	private static final class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DbConfig.databaseName(), null,
					DbConfig.databaseVersion());
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			// With no table names configured, no tables are made; columns()[i] must line up with
			// tableNames()[i].
			if (DbConfig.tableNames() != null) {
				for (int i = 0; i < DbConfig.tableNames().length; i++) {
					String init = "Create TABLE if not exists "
							+ DbConfig.tableNames()[i] + "(";
					for (int j = 0; j < DbConfig.columns()[i].length; j++) {
						init = init + DbConfig.columns()[i][j] + " text,";
					}
					// Cuts the trailing comma: "Create TABLE if not exists t(a text,b text,"
					// becomes "...t(a text,b text" before ");" closes it.
					init = init.substring(0, init.length() - 1);
					init += ");";
					db.execSQL(init);
				}
			}
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DbConfig.databaseName());
			onCreate(db);
		}
	}

	@Override
	public int delete(Uri uri, String s, String[] as) {
		sqlDB = dbHelper.getWritableDatabase();
		int count = sqlDB.delete(DbConfig.tableNames()[0], s, as);

		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri _uri = null;
		sqlDB = dbHelper.getWritableDatabase();
		// Clearing the table first leaves it holding a single row after a successful insert.
		int cou = sqlDB.delete(DbConfig.tableNames()[0], null, null);
		System.out.println(cou+"  "+"delete");
		long rowID = sqlDB.insert(DbConfig.tableNames()[0], null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes an SQLException here; on
		// success the row id is appended to the Uri.
		if (rowID > 0) {
			_uri = ContentUris.appendId(uri.buildUpon(), rowID).build();
			getContext().getContentResolver().notifyChange(_uri, null);
		} else
			throw new SQLException("Failed to insert row into " + uri);

		return _uri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		qb.setTables(DbConfig.tableNames()[0]);
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);
		// Lets the notifyChange call in insert alert observers of this cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		System.out.println("reading" + uri.getHost() + c.getCount());
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		sqlDB = dbHelper.getWritableDatabase();
		int rowsUpdated = sqlDB.update(DbConfig.tableNames()[0], values,
				selection, selectionArgs);
		return rowsUpdated;
	}
}
