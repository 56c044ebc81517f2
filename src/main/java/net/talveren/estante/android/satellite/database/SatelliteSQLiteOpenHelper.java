/*
 * Keeps one process-wide SQLite helper whose database file name comes from a string resource and
 * whose schema is built from SQL text files in the app's assets. A new database runs every create
 * script in name order and then the insert statements from a string array resource, all in one
 * transaction. A database at version 1 is upgraded by the scripts in the 002 folder. Callers get
 * the shared writable database through getSQLiteDatabase and must pair each call with
 * closeSQLiteDataBase. The query and delete helpers take the database as an argument and leave
 * opening and closing to the caller.
 */
package net.talveren.estante.android.satellite.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Arrays;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.AssetUtil;
import net.talveren.estante.android.satellite.util.LogUtil;

public class SatelliteSQLiteOpenHelper extends SQLiteOpenHelper {

	// データベースバージョン
	protected static final int DB_VERSION = 2;

	// アセットフォルダ名
	private static final String SQL_DIR_CREATE = "sql/create";
	private static final String SQL_DIR_VUP = "sql/vup";
	private static final String SQL_DIR_VUP_002 = SQL_DIR_VUP + "/002";

	private static SatelliteSQLiteOpenHelper sInstance = null;
	private SQLiteDatabase mSQLiteDatabase;
	// SQLiteDatabaseの参照回数
	private int mReferCount;

	protected Context mContext = null;

	private SatelliteSQLiteOpenHelper(Context context) {
		super(context, getDatabaseName(context), null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Synchronized, so two threads calling this at the same time for the first time share one
	 * helper.
	 */
	public static synchronized SatelliteSQLiteOpenHelper getsInstance(Context context) {
		// Only the context of the first call is kept; later calls return the same helper whatever
		// context they pass.
		if (sInstance == null) {
			sInstance = new SatelliteSQLiteOpenHelper(context);
		}
		return sInstance;
	}

	/**
	 * SQL操作用のデータベースを取得する のシンタックスシュガー
	 *
	 * @return SQL操作用のデータベース
	 */
	public synchronized SQLiteDatabase getSQLiteDatabase() {
		if (mSQLiteDatabase == null) {
			mSQLiteDatabase = super.getWritableDatabase();
		}
		// Each call adds one reference even when the database is already open, so every get must
		// be matched by one closeSQLiteDataBase.
		mReferCount++;
		return mSQLiteDatabase;
	}

	/**
	 * SQLiteDatabaseをcloseする のシンタックスシュガー
	 */
	public synchronized void closeSQLiteDataBase() {
		mReferCount--;
		// Only the release that brings the count to exactly zero closes the database; two gets
		// followed by one close leave it open.
		if (mReferCount == 0) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
	}

	/**
	 * データベースファイル名を取得する
	 * 
	 * @return データベースファイル名
	 */
	protected static String getDatabaseName(Context context) {
		return context.getString(R.string.file_database);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		// The create scripts and the seed inserts share this transaction. A SQLiteException in any
		// of them skips setTransactionSuccessful, so endTransaction rolls them all back, and the
		// exception is only logged.
		sqLiteDatabase.beginTransaction();

		try {
			// CHECKSTYLE:OFF
			execAllSql(mContext, sqLiteDatabase, SQL_DIR_CREATE);

			Resources res = mContext.getResources();

			// コンテンツデータの初期値を追加する
			String[] aryInsertData = res.getStringArray(R.array.insert_content_query);

			for (String sql : aryInsertData) {
				sqLiteDatabase.execSQL(sql);
			}

			sqLiteDatabase.setTransactionSuccessful();

		} catch (SQLiteException e) {
			LogUtil.e(e);
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
	        int oldVer, int newVer) {
		// With DB_VERSION at 2, only a database stored at version 1 gets the 002 scripts; any
		// other old version falls to default and is left unchanged.
		switch (oldVer) {
		case 1:
			execAllSql(mContext, sqLiteDatabase, SQL_DIR_VUP_002);
			break;
		default:
			break;
		}
	}

	/**
	 * テーブルを削除する
	 *
	 * @param tableName
	 *            テーブル名
	 * @return 削除結果
	 */
	public boolean dropTable(String tableName) {

		boolean bRet = true;
		// The database is borrowed through the reference count and released in finally, so the
		// count stays balanced whether the drop succeeds or throws.
		SQLiteDatabase database = getSQLiteDatabase();
		try {
			database.execSQL(String.format("drop table %s;", tableName));
		} catch (SQLException e) {
			// CHECKSTYLE:OFF
			LogUtil.e(e);
			bRet = false;
		} finally {
			closeSQLiteDataBase();
		}
		return bRet;
	}

	/**
	 * テーブルが存在するか判定する
	 *
	 * @param tableName
	 *            テーブル名
	 * @return 取得結果
	 */
	protected boolean isTableExists(SQLiteDatabase database, String tableName) {

		String[] columns = new String[]{
				"name"
		};

		Cursor cursor = null;
		boolean bRet = false;
		try {
			// tableName is passed as a bound argument and matched against sqlite_master rows of
			// type table. Any matching row means the table exists; any exception yields false.
			cursor = database.query("sqlite_master", columns,
					"type='table' and name=?",
					new String[]{tableName},
					null,
					null,
					null);
			if (cursor.getCount() > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			// Cursorが異常の時は失敗したことにする
			LogUtil.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bRet;
	}

	/**
	 * カーソルを取得する
	 *
	 * @param tableName
	 *            テーブル名
	 * @param queryRows
	 *            取得カラム名の配列
	 * @param selection
	 *            クエリ条件WHEREに指定するクエリ文字列
	 * @param selectionArgs
	 *            クエリ条件に設定する文字列をString配列にしたもの
	 * @return 取得したカーソル
	 */
	public Cursor getCursor(SQLiteDatabase database, String tableName, String[] queryRows, String selection, String[] selectionArgs, String order) {
		// The cursor comes back open; the caller closes it and must keep the database open while
		// reading it.
		return database.query(tableName, queryRows, selection, selectionArgs, null, null, order);
	}

	/**
	 * テーブルを全消しする
	 *
	 * @param tableName
	 *            テーブル名
	 * @return 削除件数
	 */
	public int deleteAll(SQLiteDatabase database, String tableName) {
		return delete(database, tableName, null, null);
	}

	/**
	 * テーブル内のデータを削除する
	 *
	 * @param database
	 *            SQLiteDatabaseのインスタンス
	 * @param tableName
	 *            テーブル名
	 * @param strWhere
	 *            SQLクエリ条件（where句）
	 * @param selectionArgs
	 *            クエリ条件に設定する文字列をString配列にしたもの
	 *
	 * @return 削除件数
	 */
	public int delete(SQLiteDatabase database, String tableName,
			String strWhere, String[] selectionArgs) {

		int delete = 0;
		try {
			// A SQLiteException is logged and 0 returned, the same value as a delete that matched
			// no rows.
			delete = database.delete(tableName, strWhere, selectionArgs);
		} catch (SQLiteException e) {
			LogUtil.e(e);
		}
		return delete;
	}

	/**
	 * アセットフォルダ内のSQL文をすべて実行する
	 *
	 * @param sqLiteDatabase
	 *            データベース
	 */
	private static void execAllSql(Context context, SQLiteDatabase sqLiteDatabase, String dir) {
		try {
			// File names are sorted so scripts run in name order, 001 before 002. Each file's
			// whole text goes to execSQL as one statement. An IOException stops the loop and is
			// only logged, so later scripts do not run.
			String[] strFileName = context.getResources().getAssets().list(dir);

			// ファイル名順にソート
			Arrays.sort(strFileName);

			for (String path : strFileName) {
				// SQL文を取得する
				String sql = AssetUtil.getStringFromAsset(context, dir + "/" + path);
				// SQL文を実行する
				sqLiteDatabase.execSQL(sql);
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
	}
}
