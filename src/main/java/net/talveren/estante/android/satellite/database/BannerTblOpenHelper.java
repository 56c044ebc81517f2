/*
 * Caches the banner list in a local table: insertAll writes banners in one transaction, getAll
 * reads them back sorted by _id, and deleteAll clears the table. insertAll only adds rows, so
 * replacing the stored banners takes deleteAll first. Every method gets its database from the
 * shared SatelliteSQLiteOpenHelper instance and releases it with closeSQLiteDataBase in a finally
 * block.
 */
package net.talveren.estante.android.satellite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.api.banner.BannerData;
import net.talveren.estante.android.satellite.util.LogUtil;

/**
 * バナーテーブルを操作するクラス バナーは登録した順に読む
 */
public class BannerTblOpenHelper {

    /** テーブル名 */
    public static final String TABLE_NAME = "banner_tbl";

    /**
     * getAll reads these by index, so 0 to 3 must stay in this order.
     */
    private static final String[] COLUMNS = new String[]{
            "banner_id", "image_url", "link_url", "use_external_browser"
    };

    protected Context mContext;

    public BannerTblOpenHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * すべてのバナーを取得する
     *
     * @return バナーのリスト 無ければ空のリスト
     */
    public List<BannerData> getAll() {
        List<BannerData> list = new ArrayList<>();
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = helper.getCursor(db, TABLE_NAME, COLUMNS, null, null, "_id");
            while (cursor.moveToNext()) {
                BannerData data = new BannerData();
                data.banner_id = cursor.getInt(0);
                data.image_url = cursor.getString(1);
                data.link_url = cursor.getString(2);
                // The flag is stored as an integer; any non-zero value reads as true.
                data.use_external_browser = cursor.getInt(3) != 0;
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

    /**
     * すべてのバナーを削除する
     *
     * @return 削除件数
     */
    public int deleteAll() {
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        try {
            // Removes every row in one call; the count it returns is 0 on an empty table.
            return helper.deleteAll(db, TABLE_NAME);
        } finally {
            helper.closeSQLiteDataBase();
        }
    }

    /**
     * バナーを登録する
     *
     * @param list バナーのリスト
     * @return すべて登録できたらtrue
     */
    public boolean insertAll(List<BannerData> list) {
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mContext);
        SQLiteDatabase db = helper.getSQLiteDatabase();
        // If any insert throws, no banner from this list is kept, because setTransactionSuccessful
        // is skipped and endTransaction rolls back; an empty list commits nothing and returns
        // true.
        db.beginTransaction();
        try {
            for (BannerData data : list) {
                ContentValues values = new ContentValues();
                values.put("banner_id", data.banner_id);
                values.put("image_url", data.image_url);
                values.put("link_url", data.link_url);
                // The boolean is written as 1 or 0, which getAll turns back into true or false.
                values.put("use_external_browser", data.use_external_browser ? 1 : 0);
                db.insertOrThrow(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            LogUtil.e(e);
            return false;
        } finally {
            db.endTransaction();
            helper.closeSQLiteDataBase();
        }
    }
}
