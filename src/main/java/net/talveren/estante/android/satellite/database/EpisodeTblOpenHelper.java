/*
 * Reads and writes episode rows via the shared SatelliteSQLiteOpenHelper, converting them to and
 * from EpisodeData. Columns split into server-supplied ones, built by serverValues, and two local
 * flags, download and epub_update. The batch insertOrUpdateRow writes server columns on existing
 * rows and sets the flags only when it inserts a new row, while updateRow writes both. Reads go
 * through query, which maps cursor columns by position and closes the cursor and database in
 * finally.
 */
package net.talveren.estante.android.satellite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.api.content.EpisodeData;
import net.talveren.estante.android.satellite.util.LogUtil;

/**
 * エピソードテーブルを操作するクラス
 * <p>
 * Episodes of a content are always read in ascending id order; that order defines the previous
 * and the next episode.
 */
public class EpisodeTblOpenHelper {

    /** テーブル名 */
    public static final String TABLE_NAME = "episode_tbl";

    /**
     * This is the order query reads by index: id is 0, epub_update is 8.
     */
    private static final String[] COLUMNS = new String[]{
            "id", "content_id", "data_version", "title", "summary", "thumbnail_uri",
            "view_enabled", "download", "epub_update"
    };
    private static final String ORDER = "id";

    protected Context mContext;

    public EpisodeTblOpenHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * コンテンツ内のエピソードを取得する
     *
     * @param contentId コンテンツID
     * @return エピソードのリスト(id順) 無ければ空のリスト
     */
    public List<EpisodeData> getEpisodesInContent(int contentId) {
        // Rows come back ordered by id, as ORDER sets.
        return query("content_id=?", new String[]{Integer.toString(contentId)});
    }

    /**
     * エピソードを取得する
     *
     * @param episodeId エピソードID
     * @return エピソード 無ければnull
     */
    public EpisodeData getEpisode(int episodeId) {
        List<EpisodeData> list = query("id=?", new String[]{Integer.toString(episodeId)});
        // An id with no row gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * エピソードの全カラムを更新する
     *
     * @param data エピソード
     * @return 更新できたらtrue
     */
    public boolean updateRow(EpisodeData data) {
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        try {
            // Unlike the batch insert, this overwrites the local download and epub_update flags
            // with the values in data.
            ContentValues values = serverValues(data);
            values.put("download", data.download ? 1 : 0);
            values.put("epub_update", data.epubUpdate ? 1 : 0);
            // Returns false when no row has this id; nothing is inserted.
            return db.update(TABLE_NAME, values, "id=?", new String[]{Integer.toString(data.id)}) > 0;
        } catch (SQLException e) {
            LogUtil.e(e);
            return false;
        } finally {
            helper.closeSQLiteDataBase();
        }
    }

    /**
     * エピソードを登録する 既にあるエピソードはサーバーから来る項目だけを更新し、
     * ダウンロード済みフラグと更新フラグはそのまま残す
     *
     * @param list エピソードのリスト nullなら何もしない
     * @return すべて登録できたらtrue
     */
    public boolean insertOrUpdateRow(List<EpisodeData> list) {
        // A null list counts as success with no database access; an empty list runs an empty
        // transaction and also returns true.
        if (list == null) {
            return true;
        }
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        // One transaction covers the whole list: any failure skips setTransactionSuccessful, so
        // endTransaction rolls back every row written before it.
        db.beginTransaction();
        try {
            for (EpisodeData data : list) {
                ContentValues values = serverValues(data);
                // The update runs first so an existing row keeps its flags; only when no row
                // matched are id and the flags from data added and the row inserted. Example: an
                // episode already marked downloaded stays downloaded after a refresh, while a new
                // one takes data.download.
                if (db.update(TABLE_NAME, values, "id=?", new String[]{Integer.toString(data.id)}) == 0) {
                    values.put("id", data.id);
                    values.put("download", data.download ? 1 : 0);
                    values.put("epub_update", data.epubUpdate ? 1 : 0);
                    // insertOrThrow raises SQLException on failure, which lands in the catch below
                    // and makes the whole batch return false.
                    db.insertOrThrow(TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            LogUtil.e(e);
            return false;
        } finally {
            // endTransaction runs before the database is closed and commits only if
            // setTransactionSuccessful was reached.
            db.endTransaction();
            helper.closeSQLiteDataBase();
        }
    }

    /**
     * Builds only the columns the server provides; id and the local flags are left to the callers.
     */
    private static ContentValues serverValues(EpisodeData data) {
        ContentValues values = new ContentValues();
        values.put("content_id", data.contentId);
        values.put("data_version", data.data_version);
        values.put("title", data.title);
        values.put("summary", data.summary);
        values.put("thumbnail_uri", data.thumbnail_uri);
        values.put("view_enabled", data.view_enabled ? 1 : 0);
        return values;
    }

    /**
     * As in the content helper, a SQLException is not caught here and reaches the caller.
     */
    private List<EpisodeData> query(String selection, String[] args) {
        List<EpisodeData> list = new ArrayList<>();
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = helper.getCursor(db, TABLE_NAME, COLUMNS, selection, args, ORDER);
            while (cursor.moveToNext()) {
                EpisodeData data = new EpisodeData();
                data.id = cursor.getInt(0);
                data.contentId = cursor.getInt(1);
                data.data_version = cursor.getInt(2);
                data.title = cursor.getString(3);
                data.summary = cursor.getString(4);
                data.thumbnail_uri = cursor.getString(5);
                data.view_enabled = cursor.getInt(6) != 0;
                // Flags are stored as 0/1; any non-zero value reads as true.
                data.download = cursor.getInt(7) != 0;
                data.epubUpdate = cursor.getInt(8) != 0;
                list.add(data);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeSQLiteDataBase();
        }
        return list;
    }
}
