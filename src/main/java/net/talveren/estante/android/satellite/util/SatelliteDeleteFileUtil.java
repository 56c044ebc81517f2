/*
 * Empties the app's private storage. It deletes everything inside the files and cache directories
 * but keeps those two directories, deletes the database named by a string resource, and clears
 * every preferences file found under the data directory's shared_prefs folder. Failed deletions
 * are logged and do not stop the rest.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;

import java.io.File;

import net.talveren.estante.android.satellite.R;

/**
 * アプリデータ削除のユーティリティ
 */
public class SatelliteDeleteFileUtil {

    private static final String DIR_SHARED_PREFS = "shared_prefs";
    private static final String EXT_XML = ".xml";

    private Context mContext;

    public SatelliteDeleteFileUtil(Context context) {
        // Keeps the application context, so holding this object never keeps an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * アプリのファイル(filesとcacheの中身、データベース、設定)をすべて削除します。
     */
    public void deleteAppFiles() {
        deleteChildren(mContext.getFilesDir());
        deleteChildren(mContext.getCacheDir());

        mContext.deleteDatabase(mContext.getString(R.string.file_database));

        // Preferences are cleared through their editors, so the copies held in memory are emptied
        // as well as the files.
        File[] prefsFiles = new File(mContext.getApplicationInfo().dataDir, DIR_SHARED_PREFS).listFiles();
        if (prefsFiles != null) {
            for (File file : prefsFiles) {
                String name = file.getName();
                if (name.endsWith(EXT_XML)) {
                    // A file named "satellite.xml" gives the preferences name "satellite". That
                    // name is what getSharedPreferences expects; files without the .xml ending are
                    // skipped.
                    name = name.substring(0, name.length() - EXT_XML.length());
                    mContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
    }

    /**
     * Depth-first: a directory's children are removed before the directory itself, since
     * File.delete fails on a non-empty directory. listFiles returns null for a non-directory or on
     * an I/O error, and that ends the branch.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            if (!file.delete()) {
                LogUtil.w("not deleted: " + file.getAbsolutePath());
            }
        }
    }
}
