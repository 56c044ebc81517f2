/*
 * Opens an app's store details page. It first tries the market: scheme, which only a store app
 * handles, and if nothing can handle that it falls back to the web details URL, which a browser
 * can open.
 */
package net.talveren.estante.android.satellite.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * ストアのユーティリティ
 */
public class MarketUtil {

    private static final String URL_MARKET = "market://details?id=";
    private static final String URL_STORE_WEB = "https://play.google.com/store/apps/details?id=";

    /**
     * ストアのアプリ詳細ページを表示します。ストアアプリがなければブラウザで表示します。
     *
     * @param activity 呼び出し元Activity
     * @param packageName アプリのパッケージ名
     */
    public static void showAppDetailOnMarket(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_MARKET + packageName)));
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_STORE_WEB + packageName)));
        }
    }
}
