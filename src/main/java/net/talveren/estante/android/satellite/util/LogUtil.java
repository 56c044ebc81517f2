/*
 * Static wrappers over android.util.Log that write every message under one shared tag, so all of
 * the app's log output can be filtered together.
 */
package net.talveren.estante.android.satellite.util;

import android.util.Log;

/**
 * ログ出力ユーティリティ
 */
public class LogUtil {

    private static final String TAG = "Satellite";

    /** エラーログ */
    public static void e(Throwable t) {
        // getMessage may be null, and String.valueOf turns that into the text "null"; the
        // throwable is also passed so its stack trace is logged.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    /** 警告ログ */
    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    /** デバッグログ */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /** 詳細ログ */
    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
