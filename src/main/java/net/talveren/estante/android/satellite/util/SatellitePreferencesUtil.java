/*
 * Typed getters and setters over the private preferences file "satellite". Each key has a fixed
 * default that is returned when nothing was saved yet, so callers can tell an unsaved value apart:
 * 0 for the update time, -1 for the banner ID and version, and an empty string for the message.
 * Because deleteAppFiles clears every file in shared_prefs, after that call all getters return
 * these defaults again.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリ設定のユーティリティ
 */
public class SatellitePreferencesUtil {

    private static final String PREFS_NAME = "satellite";

    private static final String KEY_POINT_MESSAGE = "pointMessage";
    private static final String KEY_MAIN_SCREEN_UPDATE_DATETIME = "mainScreenUpdateDatetime";
    private static final String KEY_BANNER_ID = "bannerId";
    private static final String KEY_BANNER_VERSION = "bannerVersion";
    private static final String KEY_LAYOUT_PATTERN = "layoutPattern";

    private SharedPreferences mPreferences;

    public SatellitePreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return ポイント画面のメッセージ(HTML)。未保存なら空文字 */
    public String getPointMessage() {
        // The empty-string default lets callers render or compare the message without a null
        // check.
        return mPreferences.getString(KEY_POINT_MESSAGE, "");
    }

    /** ポイント画面のメッセージ(HTML)を保存します。 */
    public void setPointMessage(String pointMessage) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after this already sees the new value.
        mPreferences.edit().putString(KEY_POINT_MESSAGE, pointMessage).apply();
    }

    /** @return メイン画面の最終更新時刻(ms)。未保存なら0 */
    public long getMainScreenUpdateDateTime() {
        return mPreferences.getLong(KEY_MAIN_SCREEN_UPDATE_DATETIME, 0);
    }

    /** メイン画面の最終更新時刻(ms)を保存します。 */
    public void setMainScreenUpdateDatetime(long datetime) {
        mPreferences.edit().putLong(KEY_MAIN_SCREEN_UPDATE_DATETIME, datetime).apply();
    }

    /** @return 保存済みのバナー(お知らせ)ID。未保存なら-1 */
    public int getBannerId() {
        // -1 marks "no banner saved yet"; a real stored ID is compared against it to detect a new
        // banner.
        return mPreferences.getInt(KEY_BANNER_ID, -1);
    }

    /** バナー(お知らせ)IDを保存します。 */
    public void setBannerId(int bannerId) {
        mPreferences.edit().putInt(KEY_BANNER_ID, bannerId).apply();
    }

    /** @return 保存済みのバナーのバージョン。未保存なら-1 */
    public int getBannerVersion() {
        return mPreferences.getInt(KEY_BANNER_VERSION, -1);
    }

    /** バナーのバージョンを保存します。 */
    public void setBannerVersion(int bannerVersion) {
        mPreferences.edit().putInt(KEY_BANNER_VERSION, bannerVersion).apply();
    }

    /** @return レイアウトパターン(R.array.layout_tableの添字)。未保存なら0 */
    public int getLayoutPattern() {
        // With the default 0, a fresh install uses the first entry of the layout table.
        return mPreferences.getInt(KEY_LAYOUT_PATTERN, 0);
    }

    /** レイアウトパターンを保存します。 */
    public void setLayoutPattern(int layoutPattern) {
        mPreferences.edit().putInt(KEY_LAYOUT_PATTERN, layoutPattern).apply();
    }
}
