/*
 * Stores notices in a SQLite table named notify by building SQL strings and running them through
 * execSql or rawQuery. getCreateTableSql supplies the schema, insertNotify writes one Notice, and
 * getNotify reads them back a page at a time, newest first. The remaining methods delete rows,
 * count unread ones or mark one read, and any text value passed in goes through quote before it is
 * joined into the SQL.
 */
package com.zalsavel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solmetia.app.DLog;
import com.zalsavel.bean.Notice;
import com.zalsavel.bean.Notify;

import java.util.ArrayList;
import java.util.List;

public class NotifyDBHelper extends DBHelper {

	private static NotifyDBHelper notifyDBHelper;

	private static String TABLE_NAME = "notify";

	/**
	 * Returns the cached helper; the Context from the first call is the one kept, and later
	 * Contexts are ignored.
	 */
	public static NotifyDBHelper getNotifyDBHelper(Context mContext) {
		if (notifyDBHelper == null) {
			notifyDBHelper = new NotifyDBHelper(mContext);
		}
		return notifyDBHelper;
	}

	public NotifyDBHelper(Context mContext) {
		super(mContext);
	}

	/**
	 * 将值转为带引号并已转义的SQL字符串字面量
	 */
	private static String quote(Object value) {
		// String.valueOf turns null into the text null, so a null getter value is stored as
		// 'null', not SQL NULL. sqlEscapeString wraps the text in single quotes and doubles any
		// quote inside it, so it's becomes 'it''s'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Every column but id is TEXT NOT NULL, so insertNotify must supply each one; IF NOT EXISTS
	 * makes repeat calls harmless.
	 */
	public static String getCreateTableSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS '").append(TABLE_NAME).append("' (  ")
				.append("'id'  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
				.append("'title'  TEXT NOT NULL, ").append("'houseId'  TEXT NOT NULL, ")
				.append("'detailUrl'  TEXT NOT NULL, ").append("'date' TEXT NOT NULL, ")
				.append("'buildId' TEXT NOT NULL, ").append("'content'  TEXT NOT NULL, ")
				.append("'type'  TEXT NOT NULL, ").append("'isReaded'  TEXT NOT NULL)");
		DLog.e(TAG, sql.toString());
		return sql.toString();
	}

	public boolean clearAllData() {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(TABLE_NAME);
		return execSql(sql.toString());
	}

	public boolean insertNotify(Notice notify) {
		StringBuffer sql = new StringBuffer();
		// The read flag is written as '1' or '0'; getNotify turns it back into a boolean by
		// comparing the stored text with "1".
		sql.append("INSERT INTO ").append(TABLE_NAME).append(" ")
				.append("(")
				.append("title,")
				.append("houseId,")
				.append("detailUrl,")
				.append("date,")
				.append("buildId,")
				.append("content,")
				.append("type,")
				.append("isReaded) ")
				.append("VALUES")
				.append("(")
				.append(quote(notify.getTitle())).append(",")
				.append(quote(notify.getHouseId())).append(",")
				.append(quote(notify.getDetailUrl())).append(",")
				.append(quote(notify.getDate())).append(",")
				.append(quote(notify.getBuildId())).append(",")
				.append(quote(notify.getContent())).append(",")
				.append(quote(notify.getType())).append(",")
				.append("'").append(notify.isReaded() ? 1 : 0).append("'")
				.append(")");
		boolean writeSuccess = execSql(sql.toString());
		Log.i("WRITE_DB", " ---------------------------------------------------------------- ");
		Log.i("WRITE_DB", String.valueOf(writeSuccess));
		Log.i("WRITE_DB", " ---------------------------------------------------------------- ");
		return writeSuccess;
	}

	public boolean delNotifyById(String id) {
		StringBuffer sql = new StringBuffer();
		// The id is quoted as text, but the id column is INTEGER PRIMARY KEY, so SQLite compares
		// numerically and '5' still matches row 5.
		sql.append("DELETE FROM ").append(TABLE_NAME).append(" WHERE id = ").append(quote(id));
		return execSql(sql.toString());
	}

	public boolean updateNotify(Notify notify) {
		return false;
	}

	public List<Notice> getNotify(int curPage, int fetchSize) {
		List<Notice> list = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		// Pages count from 0: curPage 2 with fetchSize 10 gives LIMIT 20,10, the 21st to 30th
		// newest rows.
		sql.append("SELECT * FROM ").append(TABLE_NAME).append(" ORDER BY id DESC").append(" LIMIT ").append(curPage * fetchSize).append(",").append(fetchSize);
		DLog.d(TAG, sql.toString());
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql.toString(), null);
		Log.i("Read cursor", "cursor is null : " + (cursor == null) + " ** " + cursor.getCount() + " ** " + cursor.moveToNext());
		// moveToFirst rewinds the cursor, so the moveToNext called in the log line above does not
		// skip the first row.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Notice notify = new Notice();
				notify.setId(cursor.getString(cursor.getColumnIndex("id")));
				notify.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				notify.setHouseId(cursor.getString(cursor.getColumnIndex("houseId")));
				notify.setDetailUrl(cursor.getString(cursor.getColumnIndex("detailUrl")));
				notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				notify.setBuildId(cursor.getString(cursor.getColumnIndex("buildId")));
				notify.setContent(cursor.getString(cursor.getColumnIndex("content")));
				notify.setType(cursor.getString(cursor.getColumnIndex("type")));
				notify.setReaded(cursor.getString(cursor.getColumnIndex("isReaded")).equals("1") ? true : false);
				Log.i("Read List Notify : ", String.valueOf(notify.toString()));
				list.add(notify);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.i("Read List", String.valueOf(list.size()));
		return list;
	}

	public int getNoReadNotifyCount() {
		StringBuffer sql = new StringBuffer();
		// isReaded has TEXT affinity, so SQLite compares the literal 0 as the text '0' written by
		// insertNotify.
		sql.append("SELECT count(*) FROM ").append(TABLE_NAME).append(" WHERE isReaded = 0");
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql.toString(), null);
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);// 取列值
		}
		cursor.close();
		return count;
	}

	public boolean setNotifyIsReaded(String id) {
		StringBuffer sql = new StringBuffer();
		// Writing 1 into the TEXT column stores '1', the same form getNotify and
		// getNoReadNotifyCount test for.
		sql.append("UPDATE ").append(TABLE_NAME).append(" SET isReaded = 1").append(" WHERE id = ").append(quote(id));
		return execSql(sql.toString());
	}
}
