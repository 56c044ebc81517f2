/*
 * Reads this app's own version name and code from the PackageManager. If the package lookup fails,
 * each accessor falls back to a neutral value ("" or 0) instead of throwing.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * アプリのバージョンのユーティリティ
 */
public class VersionUtil {

    /**
     * @param context コンテキスト
     * @return バージョン名(versionName)。取得できなければ空文字
     */
    public static String getVersionString(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info != null && info.versionName != null) ? info.versionName : "";
    }

    /**
     * @param context コンテキスト
     * @return バージョンコード(versionCode)。取得できなければ0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is deprecated on newer API levels, which is why the warning is suppressed on
        // this method.
        return (info != null) ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo only. The lookup uses the app's own package
            // name, and NameNotFoundException is logged and turned into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
            return null;
        }
    }
}
