/*
 * Reads and writes rows of the content table through the shared SatelliteSQLiteOpenHelper
 * instance, converting between rows and ContentData. The three readers all go through query, which
 * maps cursor columns by position and can attach each content's episodes from
 * EpisodeTblOpenHelper, while the two writers share toValues. Each database access gets the
 * database from the helper and closes it again in a finally block, so no connection outlives a
 * call.
 */
package net.talveren.estante.android.satellite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.util.LogUtil;

/**
 * コンテンツテーブルを操作するクラス
 * <p>
 * Contents are always read in content_no order (then content_id); that order defines the
 * previous and the next content.
 */
public class ContentTblOpenHelper {

    /** テーブル名 */
    public static final String TABLE_NAME = "content_tbl";

    /**
     * Column order here is the index order query reads with getInt/getString; a column added or
     * moved must be changed in both places.
     */
    private static final String[] COLUMNS = new String[]{
            "content_id", "content_data_id", "data_version", "title", "summary", "thumbnail_uri",
            "purchased", "content_name", "content_no", "price", "main"
    };
    /**
     * content_id breaks ties between equal content_no values, so the order is the same on every
     * read.
     */
    private static final String ORDER = "content_no, content_id";

    protected Context mContext;

    public ContentTblOpenHelper(Context context) {
        // The application context is kept so the helper does not hold on to a short-lived
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * コンテンツを取得する
     *
     * @param contentId コンテンツID
     * @param withEpisodes trueならエピソードのリストも読む(無ければ空のリスト)
     * @return コンテンツ 無ければnull
     */
    public ContentData get(int contentId, boolean withEpisodes) {
        List<ContentData> list = query("content_id=?", new String[]{Integer.toString(contentId)},
                withEpisodes);
        // The first row in ORDER is returned; an id with no row gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * すべてのコンテンツを取得する
     *
     * @param withEpisodes trueならエピソードのリストも読む(無ければ空のリスト)
     * @return コンテンツのリスト 無ければ空のリスト
     */
    public List<ContentData> getAll(boolean withEpisodes) {
        // A null selection and null args read every row.
        return query(null, null, withEpisodes);
    }

    /**
     * 配信中(main が 1 または 2)のコンテンツを getAll と同じ順で取得する
     *
     * @param withEpisodes trueならエピソードのリストも読む(無ければ空のリスト)
     * @return コンテンツのリスト 無ければ空のリスト
     */
    public List<ContentData> getDeviveryContentList(boolean withEpisodes) {
        List<ContentData> list = new ArrayList<>();
        // Filtering is done in Java over getAll, so when episodes are asked for they are also
        // loaded for contents that are then dropped.
        for (ContentData data : getAll(withEpisodes)) {
            if (data.isDelivering()) {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * コンテンツを登録する 同じIDの行があれば置き換える
     *
     * @param data コンテンツ
     * @return 登録できたらtrue
     */
    public boolean insertOrUpdateRow(ContentData data) {
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        try {
            // content_id is added only here: toValues leaves it out because updateRow uses it in
            // the WHERE clause rather than in the SET list.
            ContentValues values = toValues(data);
            values.put("content_id", data.content_id);
            // With CONFLICT_REPLACE a row that clashes on a constraint, such as an existing
            // content_id, is deleted and the new one inserted; insertWithOnConflict returns -1 on
            // failure, which becomes false.
            return db.insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (SQLException e) {
            // Errors are logged and reported as false rather than thrown.
            LogUtil.e(e);
            return false;
        } finally {
            helper.closeSQLiteDataBase();
        }
    }

    /**
     * コンテンツの全カラムを更新する
     *
     * @param data コンテンツ
     * @return 更新できたらtrue
     */
    public boolean updateRow(ContentData data) {
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        try {
            // True only when a row with this content_id exists; a missing row updates nothing and
            // gives false, and it is not inserted.
            return db.update(TABLE_NAME, toValues(data), "content_id=?",
                    new String[]{Integer.toString(data.content_id)}) > 0;
        } catch (SQLException e) {
            LogUtil.e(e);
            return false;
        } finally {
            helper.closeSQLiteDataBase();
        }
    }

    /**
     * Builds the values for every column except content_id. purchased is stored as 1 or 0, the
     * form query turns back into a boolean with != 0.
     */
    private static ContentValues toValues(ContentData data) {
        ContentValues values = new ContentValues();
        values.put("content_data_id", data.content_data_id);
        values.put("data_version", data.data_version);
        values.put("title", data.title);
        values.put("summary", data.summary);
        values.put("thumbnail_uri", data.thumbnail_uri);
        values.put("purchased", data.purchased ? 1 : 0);
        values.put("content_name", data.content_name);
        values.put("content_no", data.content_no);
        values.put("price", data.price);
        values.put("main", data.main);
        return values;
    }

    /**
     * Unlike the write methods, this catches no SQLException, so a failed read reaches the caller
     * instead of returning an empty list.
     */
    private List<ContentData> query(String selection, String[] args, boolean withEpisodes) {
        List<ContentData> list = new ArrayList<>();
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = helper.getCursor(db, TABLE_NAME, COLUMNS, selection, args, ORDER);
            // Each index matches the position in COLUMNS, e.g. index 8 is content_no and index 10
            // is main.
            while (cursor.moveToNext()) {
                ContentData data = new ContentData();
                data.content_id = cursor.getInt(0);
                data.content_data_id = cursor.getString(1);
                data.data_version = cursor.getInt(2);
                data.title = cursor.getString(3);
                data.summary = cursor.getString(4);
                data.thumbnail_uri = cursor.getString(5);
                // Any non-zero value reads as purchased.
                data.purchased = cursor.getInt(6) != 0;
                data.content_name = cursor.getString(7);
                data.content_no = cursor.getInt(8);
                data.price = cursor.getInt(9);
                data.main = cursor.getInt(10);
                list.add(data);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeSQLiteDataBase();
        }
        // Episodes are read only after the cursor and database are closed above; each
        // getEpisodesInContent call opens and closes the database on its own, one query per
        // content.
        if (withEpisodes) {
            EpisodeTblOpenHelper episodeTblOpenHelper = new EpisodeTblOpenHelper(mContext);
            for (ContentData data : list) {
                data.episodes = episodeTblOpenHelper.getEpisodesInContent(data.content_id);
            }
        }
        return list;
    }
}
