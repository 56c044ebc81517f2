package net.talveren.estante.android.satellite.util;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

/**
 * Unity Ads(動画広告)のラッパー
 */
public class UnityAdsWrapper {

    private static UnityAdsWrapper sInstance;

    private UnityAdsWrapper() {
    }

    /**
     * @return 唯一のインスタンス
     */
    public static synchronized UnityAdsWrapper getInstance() {
        // Created lazily under the class lock. It holds no state; every call goes to the static
        // UnityAds API.
        if (sInstance == null) {
            sInstance = new UnityAdsWrapper();
        }
        return sInstance;
    }

    /**
     * 初期化します。
     *
     * @param activity 表示するActivity
     * @param gameId ゲームID
     * @param listener リスナー(nullも可)
     */
    public void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.init(activity, gameId, listener);
    }

    /**
     * リスナーを設定します。
     *
     * @param listener リスナー
     */
    public void setListener(IUnityAdsListener listener) {
        UnityAds.setListener(listener);
    }

    /**
     * 広告を表示するActivityを切り替えます。
     *
     * @param activity Activity
     */
    public void changeActivity(Activity activity) {
        // Ads are shown over the Activity last given here or to init.
        UnityAds.changeActivity(activity);
    }

    /**
     * ゾーンの広告を表示できるか判定します。表示するゾーンにもなります。
     *
     * @param zoneId ゾーンID
     * @return 表示できればtrue
     */
    public boolean canShow(String zoneId) {
        // setZone changes the SDK's current zone, which show() then uses, so call canShow right
        // before show.
        UnityAds.setZone(zoneId);
        return UnityAds.canShow();
    }

    /**
     * canShowで選んだゾーンの広告を表示します。
     *
     * @return 表示を開始したらtrue
     */
    public boolean show() {
        return UnityAds.show();
    }
}
