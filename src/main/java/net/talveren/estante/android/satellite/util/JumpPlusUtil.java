/*
 * Opens the Jump+ app by URL scheme from an activity and records each successful launch as
 * analysis data through the application. When no app handles the scheme, the store page for the
 * app's package opens instead and nothing is recorded.
 */
package net.talveren.estante.android.satellite.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.talveren.estante.android.satellite.SatelliteInterface;

/**
 * Jump+アプリ呼び出しのユーティリティ
 */
public class JumpPlusUtil {

    /** Jump+アプリのパッケージ名 (placeholder for this build) */
    private static final String PACKAGE_NAME = "jp.example.jumpplus";

    /** Jump+アプリを開くURLスキーム */
    private static final String URL_SCHEME_TOP = "jumpplus://top";
    /** データIDの作品を開くURLスキーム (末尾にデータID) */
    private static final String URL_SCHEME_DATA = "jumpplus://data/";

    /** 解析データのアクションID: URLスキームで他アプリを起動 */
    private static final int ANALYSIS_ACTION_URL_SCHEME = 8;

    protected SatelliteInterface mSatelliteInterface;

    public JumpPlusUtil(Activity activity) {
        // The application object must implement SatelliteInterface, or this cast throws
        // ClassCastException.
        mSatelliteInterface = (SatelliteInterface) activity.getApplication();
    }

    /**
     * Jump+アプリを起動します。アプリがなければストアのページを表示します。
     * A launch is stored as analysis data (action 8) with the screen id.
     *
     * @param activity 呼び出し元Activity
     * @param screenId 呼び出し元画面ID
     * @param dataId 開く作品のデータID(null可: アプリのトップを開く)
     */
    public void callJumpPlus(Activity activity, String screenId, String dataId) {
        String url = TextUtils.isEmpty(dataId) ? URL_SCHEME_TOP : URL_SCHEME_DATA + Uri.encode(dataId);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e);
            MarketUtil.showAppDetailOnMarket(activity, PACKAGE_NAME);
            return;
        }

        // Only reached after startActivity succeeded. The bundle records the URL that was actually
        // opened and the calling screen.
        Bundle data = new Bundle();
        data.putString("urlScheme", url);
        data.putString("screenId", screenId);
        mSatelliteInterface.saveAnalysisData(ANALYSIS_ACTION_URL_SCHEME, data);
    }
}
