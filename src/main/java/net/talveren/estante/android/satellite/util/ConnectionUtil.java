/*
 * Reports whether the device has an active network that is actually connected, using
 * ConnectivityManager.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク接続のユーティリティ
 */
public class ConnectionUtil {

    /**
     * ネットワークに接続しているか判定します。
     *
     * @param context コンテキスト
     * @return 接続していればtrue
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected. A network that is still connecting also gives false.
        return info != null && info.isConnected();
    }
}
