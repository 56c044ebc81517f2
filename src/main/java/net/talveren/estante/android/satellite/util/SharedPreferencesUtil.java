/*
 * Stores boolean flags under caller-chosen keys in a separate preferences file named "cache". Like
 * every preferences file, it is emptied by SatelliteDeleteFileUtil.deleteAppFiles.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 汎用のフラグ保存ユーティリティ
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "cache";

    private SharedPreferences mPreferences;

    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param key キー
     * @param defValue 未保存のときの値
     * @return 保存された値
     */
    public boolean getBoolean(String key, boolean defValue) {
        // A key that was never set, or was cleared, returns the caller's defValue.
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * @param key キー
     * @param value 保存する値
     */
    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
