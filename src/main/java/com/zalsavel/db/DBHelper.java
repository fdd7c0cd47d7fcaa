package com.zalsavel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solmetia.db.LDBHelper;

/**
 * The app's database (AppConfig.DBNAME, DBVERSION) with its notify table.
 */
public class DBHelper extends LDBHelper {

	public DBHelper(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(NotifyDBHelper.getCreateTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The create statement uses IF NOT EXISTS, so existing rows stay.
		onCreate(db);
	}
}
