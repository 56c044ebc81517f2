package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.content.Intent;

/**
 * Intentのユーティリティ
 */
public class IntentUtil {

    /** 画面タイトルのextraキー */
    public static final String KEY_TITLE = "title";

    /**
     * 画面タイトルを持つIntentを作成します。
     *
     * @param context コンテキスト
     * @param cls 起動するActivity
     * @param title 画面タイトル
     * @return Intent
     */
    public static Intent setIntent(Context context, Class<?> cls, String title) {
        Intent intent = new Intent(context, cls);
        // The started screen must read the title under this same key.
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }
}
