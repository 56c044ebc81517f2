/*
 * Keeps analysis events in a local table until they are read back. addData inserts one or many
 * events in a single transaction, getAll returns them sorted by _id with each row id set, and
 * deleteUpTo removes rows up to a given id. A caller can pass the last row id from getAll to
 * deleteUpTo, so rows added in between have larger ids and are kept. Each method gets its database
 * from the shared SatelliteSQLiteOpenHelper instance and calls closeSQLiteDataBase in a finally
 * block, so no connection stays open between calls.
 */
package net.talveren.estante.android.satellite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.talveren.estante.android.satellite.api.analysis.AnalysisItemData;
import net.talveren.estante.android.satellite.util.LogUtil;

/**
 * 解析データテーブルを操作するクラス
 */
public class AnalysisTblOpenHelper {

    /** テーブル名 */
    public static final String TABLE_NAME = "analysis_tbl";

    /**
     * getAll reads columns by index, so this order must match the cursor indices there: 0 is _id
     * and 9 is exec_datetime.
     */
    private static final String[] COLUMNS = new String[]{
            "_id", "analysis_action_id", "banner_id", "content_id", "episode_id", "page",
            "long_tapped_page", "url_scheme", "screen_id", "exec_datetime"
    };

    protected Context mContext;

    /**
     * Keeping the application context, not the caller's, avoids holding an Activity alive through
     * this helper.
     */
    public AnalysisTblOpenHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 解析データを1件保存する
     *
     * @param data 解析データ
     * @return 保存できたらtrue
     */
    public boolean addData(AnalysisItemData data) {
        // A one-element list sends a single event through the same transactional path as a batch.
        return addData(Collections.singletonList(data));
    }

    /**
     * 解析データをまとめて保存する
     *
     * @param list 解析データのリスト
     * @return すべて保存できたらtrue
     */
    public boolean addData(List<AnalysisItemData> list) {
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        // All or nothing: if any insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back. With three events and the second failing, none are saved and
        // the method returns false. An empty list commits nothing and returns true.
        db.beginTransaction();
        try {
            for (AnalysisItemData data : list) {
                ContentValues values = new ContentValues();
                values.put("analysis_action_id", data.analysis_action_id);
                values.put("banner_id", data.banner_id);
                values.put("content_id", data.content_id);
                values.put("episode_id", data.episode_id);
                values.put("page", data.page);
                values.put("long_tapped_page", data.long_tapped_page);
                values.put("url_scheme", data.url_scheme);
                values.put("screen_id", data.screen_id);
                values.put("exec_datetime", data.exec_datetime);
                // insertOrThrow raises SQLException rather than returning -1, which is what routes
                // a failed row to the catch and the rollback.
                db.insertOrThrow(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            LogUtil.e(e);
            return false;
        } finally {
            // The transaction is committed or rolled back here, before the connection is released.
            db.endTransaction();
            helper.closeSQLiteDataBase();
        }
    }

    /**
     * 保存されている解析データを保存した順に取得する(rowIdも設定する)
     *
     * @return 解析データのリスト 無ければ空のリスト
     */
    public List<AnalysisItemData> getAll() {
        List<AnalysisItemData> list = new ArrayList<>();
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        Cursor cursor = null;
        try {
            // Rows come sorted by _id, matching the order in which they were saved.
            cursor = helper.getCursor(db, TABLE_NAME, COLUMNS, null, null, "_id");
            while (cursor.moveToNext()) {
                AnalysisItemData data = new AnalysisItemData();
                // The row id is kept so the caller can later pass the highest one to deleteUpTo.
                data.rowId = cursor.getLong(0);
                data.analysis_action_id = cursor.getInt(1);
                data.banner_id = cursor.getInt(2);
                data.content_id = cursor.getInt(3);
                data.episode_id = cursor.getInt(4);
                data.page = cursor.getInt(5);
                data.long_tapped_page = cursor.getString(6);
                data.url_scheme = cursor.getString(7);
                data.screen_id = cursor.getString(8);
                data.exec_datetime = cursor.getString(9);
                list.add(data);
            }
        } finally {
            // The cursor is still null if getCursor threw, so it is closed only when it was
            // obtained.
            if (cursor != null) {
                cursor.close();
            }
            helper.closeSQLiteDataBase();
        }
        return list;
    }

    /**
     * rowId が指定値以下の解析データを削除する
     *
     * @param lastRowId 削除する最後の行ID
     * @return 削除件数
     */
    public int deleteUpTo(long lastRowId) {
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        try {
            // Example: lastRowId 42 deletes every row with _id up to 42 and keeps 43 and above,
            // such as events saved after the last read; the id is bound as a string argument.
            return helper.delete(db, TABLE_NAME, "_id<=?", new String[]{Long.toString(lastRowId)});
        } finally {
            helper.closeSQLiteDataBase();
        }
    }
}
