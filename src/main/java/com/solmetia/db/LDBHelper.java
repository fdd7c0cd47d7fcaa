/*
 * Opens the app's SQLite database with the name and version from AppConfig. It runs raw SQL either
 * one statement at a time or as a list inside a single transaction.
 */
package com.solmetia.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmetia.app.AppConfig;
import com.solmetia.app.DLog;

import java.util.List;

@SuppressLint("NewApi")
public class LDBHelper extends SQLiteOpenHelper {
	protected Context mContext;
	public static String TAG = "";

	public LDBHelper(Context context) {
		// AppConfig.DBNAME and DBVERSION must be set before this constructor runs.
		super(context, AppConfig.DBNAME, null, AppConfig.DBVERSION);
		mContext = context;
		TAG = getClass().getSimpleName();
	}

	public LDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// This constructor leaves mContext null and TAG unchanged.
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean execSql(String sql) {
		// The statement is logged at error level, which DLog prints only in debug mode. Failures
		// return false instead of throwing.
		DLog.e(TAG, sql);
		boolean is = true;
		try {
			getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			is = false;
			e.printStackTrace();
		}
		return is;
	}

	/***
	 * 执行事务
	 * 
	 * @param sql
	 * @return 事务是否执行成功
	 */
	public boolean TranExecSQL(List<String> sql) {
		// The statements commit together. The first failure stops the loop,
		// setTransactionSuccessful is skipped, and endTransaction then rolls back the earlier
		// statements.
		getWritableDatabase().beginTransaction();
		boolean is = true;
		try {
			for (int i = 0; i < sql.size(); i++) {
				getWritableDatabase().execSQL(sql.get(i));
			}
			getWritableDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			is = false;
			e.printStackTrace();
		} finally {
			getWritableDatabase().endTransaction();
		}
		return is;
	}
}
