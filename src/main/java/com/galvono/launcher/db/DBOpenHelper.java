/*
 * Stores launcher data in a local SQLite database with two tables, one for apps and one for
 * messages, both created in onCreate. Each public data method opens the database through the
 * helper, runs one insert, update, delete or query, and closes it before returning; synchronized
 * keeps these methods from overlapping on one helper instance. Private transition methods map
 * AppInfo and MessageInfo objects to ContentValues for writes, and cursor rows back into objects
 * for reads. The column constants, the CREATE statements and these mappers must therefore stay in
 * step.
 */
package com.galvono.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.galvono.launcher.module.AppInfo;
import com.galvono.launcher.module.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBOpenHelper";

	private static final String DBNAME = "launcher.db";

	/**
	 * onUpgrade is empty, so raising this value runs no migration and existing tables keep their
	 * old schema.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public DBOpenHelper(Context context, String name, CursorFactory factory,
			int version) {
		// The name and version arguments are not used: the database is always launcher.db at
		// VERSION, and only factory is passed on.
		super(context, DBNAME, factory, VERSION);
	}

	/**
	 * An instance field built from the static column constants declared below. Those static finals
	 * are set before any instance exists, so their later position in the file does not matter. IF
	 * NOT EXISTS leaves an existing table untouched.
	 */
	public String CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_APPINFO_NAME + "("
			+ BaseColumns._ID + " integer primary key autoincrement,"
			+ APPINFO_FIELD_APPNAME + " TEXT," + APPINFO_FILED_PKGNAME
			+ " TEXT," + APPINFO_FILED_CLASSNAME + " TEXT," + APPINFO_FILED_POSITION + " TEXT," + APPINFO_FILED_ICONURL + " TEXT," + APPINFO_FILED_APKURL + " TEXT,"
			+ APPINFO_FILED_COUNT + " INTEGER," + APPINFO_FILED_VERSIONNAME + " TEXT," + APPINFO_FILED_VERSIONCODE + " TEXT" + ");";
	
	/**
	 * The message table reuses the packagename and classname column names of the app table. _id
	 * autoincrements and is the only column that transitionContentValues does not supply.
	 */
	public String CREATETABLE2 = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGEINFO_NAME + "("
			+ BaseColumns._ID + " integer primary key autoincrement,"
			+ MESSAGEINFO_FILED_TITLE + " TEXT," + MESSAGEINFO_FILED_TYPE
			+ " TEXT," + MESSAGEINFO_FILED_D_TIME + " TEXT," + MESSAGEINFO_FILED_P_TIME + " TEXT," + MESSAGEINFO_FILED_CONTENT + " TEXT," + MESSAGEINFO_FILED_SOURCE + " TEXT,"
			+ MESSAGEINFO_FILED_FILE_URL + " TEXT," + MESSAGEINFO_FILED_FILE_PATH + " TEXT," + MESSAGEINFO_FILED_PACKAGENAME + " TEXT," + MESSAGEINFO_FILED_CLASSNAME + " TEXT" + ");";


	/**
	 * 表名
	 */
	public static final String TABLE_APPINFO_NAME = "appinfo";

	/**
	 * app名称
	 */
	public static final String APPINFO_FIELD_APPNAME = "appname";

	/**
	 * String唯一标识
	 */
	public static final String APPINFO_FILED_PKGNAME = "packagename";

	/**
	 * String类名
	 */
	public static final String APPINFO_FILED_CLASSNAME = "classname";
	
	/**
	 * 位置
	 */
	public static final String APPINFO_FILED_POSITION = "position";

	/**
	 * 下载icon地址
	 */
	public static final String APPINFO_FILED_ICONURL = "iconurl";

	/**
	 * 下载apk地址
	 */
	public static final String APPINFO_FILED_APKURL = "apkurl";
	
	/**
	 * 次数
	 */
	public static final String APPINFO_FILED_COUNT = "count";
	
	/**
	 * app版本名称
	 */
	public static final String APPINFO_FILED_VERSIONNAME = "versionname";
	
	/**
	 * app版本号
	 */
	public static final String APPINFO_FILED_VERSIONCODE = "versioncode";

	/**
	 * 表名
	 */
	public static final String TABLE_MESSAGEINFO_NAME = "messageinfo";

	/**
	 * title
	 */
	public static final String MESSAGEINFO_FILED_TITLE = "title";

	/**
	 * type
	 */
	public static final String MESSAGEINFO_FILED_TYPE = "type";

	/**
	 * packagename
	 */
	public static final String MESSAGEINFO_FILED_PACKAGENAME = "packagename";

	/**
	 * classname
	 */
	public static final String MESSAGEINFO_FILED_CLASSNAME = "classname";
	
	/**
	 * d_time
	 */
	public static final String MESSAGEINFO_FILED_D_TIME = "d_time";
	
	/**
	 * p_time
	 */
	public static final String MESSAGEINFO_FILED_P_TIME = "p_time";

	/**
	 * content
	 */
	public static final String MESSAGEINFO_FILED_CONTENT = "content";
	
	/**
	 * source
	 */
	public static final String MESSAGEINFO_FILED_SOURCE = "source";
	
	/**
	 * file_url
	 */
	public static final String MESSAGEINFO_FILED_FILE_URL = "file_url";
	
	/**
	 * file_path
	 */
	public static final String MESSAGEINFO_FILED_FILE_PATH = "file_path";

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate()---->>创建数据库");
		// Both tables are created only when a new database file is first opened, since onCreate
		// runs only when the file does not yet exist.
		db.execSQL(CREATETABLE);
		db.execSQL(CREATETABLE2);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public synchronized long insertMessageInfo(MessageInfo m) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = transitionContentValues(m);
        // insert returns the new row id, or -1 if the row could not be inserted. _id is left out
        // of the values, so SQLite assigns it.
        long num = db.insert(TABLE_MESSAGEINFO_NAME, null, values);
        db.close();
        return num;
	}
	
	public synchronized long deleteMessageInfo(String[] id) {
		String whereClause = "";
		SQLiteDatabase db = getWritableDatabase();
		long num = 0;
		if (db != null) {
			// Builds one placeholder per id joined with or; for example, ids {"3","7"} give " _id
			// = ?  or  _id = ? ". The array itself is bound as the arguments, so the placeholder
			// and argument counts match, and the return value is the number of rows deleted.
			whereClause = " _id = ? ";
			for (int i = 1; i < id.length; i++) {
				whereClause += " or  _id = ? ";
			}
			Log.d(TAG, "whereClause:" + whereClause);
			String[] whereArgs = id;
			num = db.delete(TABLE_MESSAGEINFO_NAME, whereClause, whereArgs);
			db.close();
			return num;
		}
		return num;
	}

	public synchronized List<MessageInfo> queryMessageInfo(String table, String[] columns,
			String selection, String[] selectionArys, String groupBy,
			String having, String orderBy) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// The arguments go straight to SQLiteDatabase.query, where null columns means all columns.
		// Every column that transitionMessageInfo reads, including _id, must be selected, or
		// getColumnIndex yields -1 and the read fails.
		Cursor cursor = db.query(table, columns, selection, selectionArys,
				groupBy, having, orderBy);
		// moveToFirst returns false for an empty result, so no rows leaves the list empty;
		// otherwise the loop walks each row until isAfterLast.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			MessageInfo mInfo;
			while (!cursor.isAfterLast()) {
				mInfo = transitionMessageInfo(cursor);
				list.add(mInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	public synchronized long insertAppInfo(AppInfo appInfo) {
		SQLiteDatabase db = getWritableDatabase();
		// The insert runs inside a transaction. If an exception occurs, setTransactionSuccessful
		// is skipped, endTransaction in finally rolls back, the database is still closed, and 0 is
		// returned.
		db.beginTransaction();
		long num = 0;
		try {
			ContentValues values = transitionContentValues(appInfo);
			num = db.insert(TABLE_APPINFO_NAME, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return num;
		} finally {
			db.endTransaction();
			db.close();
		}
		return num;
	}
	
	public synchronized long update(AppInfo appInfo) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = transitionContentValues(appInfo);
		String[] args = { appInfo.getPackagename() };
		// Matches rows by package name and overwrites every mapped column, including the package
		// name itself. Returns the number of rows changed, which is 0 when no row has that
		// package.
		long num = db.update(TABLE_APPINFO_NAME, values, DBOpenHelper.APPINFO_FILED_PKGNAME + " = ?", args);
        db.close();
        return num;
	}

	public synchronized long deleteAppInfo(String packagename) {
		SQLiteDatabase db = getWritableDatabase();
		long num = 0;
		if (db != null) {
			String[] whereArgs = { packagename };
			// Deletes every app row with that package name and returns how many were removed.
			num = db.delete(TABLE_APPINFO_NAME, DBOpenHelper.APPINFO_FILED_PKGNAME + "=? ", whereArgs);
			db.close();
		}
		return num;
	}

	public synchronized List<AppInfo> queryAppInfo(String table, String[] columns, String selection, String[] selectionArys, String groupBy, String having, String orderBy) {
		List<AppInfo> list = new ArrayList<AppInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// Works like queryMessageInfo but maps rows through transitionAppInfo, which does not read
		// _id; the selected columns must include every app column it reads.
		Cursor cursor = db.query(table, columns, selection, selectionArys, groupBy, having, orderBy);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			AppInfo appInfo;
			while (!cursor.isAfterLast()) {
				appInfo = transitionAppInfo(cursor);
				list.add(appInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return list;
	}
	
	private ContentValues transitionContentValues(MessageInfo messageinfo) {
		ContentValues values = new ContentValues();
		// Every message column except _id is written; a null getter value stores SQL NULL.
		values.put(MESSAGEINFO_FILED_CLASSNAME, messageinfo.getClassname());
		values.put(MESSAGEINFO_FILED_CONTENT, messageinfo.getContent());
		values.put(MESSAGEINFO_FILED_D_TIME, messageinfo.getD_time());
		values.put(MESSAGEINFO_FILED_P_TIME, messageinfo.getP_time());
		values.put(MESSAGEINFO_FILED_PACKAGENAME, messageinfo.getPackagename());
		values.put(MESSAGEINFO_FILED_SOURCE, messageinfo.getSource());
		values.put(MESSAGEINFO_FILED_TITLE, messageinfo.getTitle());
		values.put(MESSAGEINFO_FILED_TYPE, messageinfo.getType());
		values.put(MESSAGEINFO_FILED_FILE_URL, messageinfo.getFile_url());
		values.put(MESSAGEINFO_FILED_FILE_PATH, messageinfo.getFile_path());
		return values;
	}
	
	private ContentValues transitionContentValues(AppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put(APPINFO_FIELD_APPNAME, appInfo.getAppname());
		values.put(APPINFO_FILED_PKGNAME, appInfo.getPackagename());
		values.put(APPINFO_FILED_CLASSNAME, appInfo.getClassname());
		values.put(APPINFO_FILED_POSITION, appInfo.getPosition());
		values.put(APPINFO_FILED_ICONURL, appInfo.getIconurl());
		values.put(APPINFO_FILED_APKURL, appInfo.getApkurl());
		// count fills the INTEGER column; the other app columns are TEXT in CREATETABLE.
		values.put(APPINFO_FILED_COUNT, appInfo.getCount());
		values.put(APPINFO_FILED_VERSIONNAME, appInfo.getVersionname());
		values.put(APPINFO_FILED_VERSIONCODE, appInfo.getVersioncode());
		return values;
	}
	
	private AppInfo transitionAppInfo(Cursor cursor) {
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppname(cursor.getString(cursor.getColumnIndex(APPINFO_FIELD_APPNAME)));
		mAppInfo.setPackagename(cursor.getString(cursor.getColumnIndex(APPINFO_FILED_PKGNAME)));
		mAppInfo.setClassname(cursor.getString(cursor.getColumnIndex(APPINFO_FILED_CLASSNAME)));
		mAppInfo.setPosition(cursor.getString(cursor.getColumnIndex(APPINFO_FILED_POSITION)));
		mAppInfo.setIconurl(cursor.getString(cursor.getColumnIndex(APPINFO_FILED_ICONURL)));
		mAppInfo.setApkurl(cursor.getString(cursor.getColumnIndex(APPINFO_FILED_APKURL)));
		// count is read with getInt to match its INTEGER column; all other fields come back as
		// strings.
		mAppInfo.setCount(cursor.getInt(cursor.getColumnIndex(APPINFO_FILED_COUNT)));
		mAppInfo.setVersionname(cursor.getString(cursor.getColumnIndex(APPINFO_FILED_VERSIONNAME)));
		mAppInfo.setVersioncode(cursor.getString(cursor.getColumnIndex(APPINFO_FILED_VERSIONCODE)));
		return mAppInfo;
	}
	
	private MessageInfo transitionMessageInfo(Cursor cursor) {
		MessageInfo m = new MessageInfo();
		m.setClassname(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_CLASSNAME)));
		m.setContent(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_CONTENT)));
		m.setD_time(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_D_TIME)));
		m.setP_time(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_P_TIME)));
		m.setPackagename(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_PACKAGENAME)));
		m.setSource(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_SOURCE)));
		m.setTitle(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_TITLE)));
		m.setType(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_TYPE)));
		m.setFile_url(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_FILE_URL)));
		m.setFile_path(cursor.getString(cursor.getColumnIndex(MESSAGEINFO_FILED_FILE_PATH)));
		// _id is read last and becomes the message id, which deleteMessageInfo takes back as a
		// string.
		m.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
		return m;
	}

}
