/*
 * Stand-in for the native ads of the Adfurikun ad SDK, written from this app's calls.
 * Ad services are not rebuilt here: no native ad is ever loaded, so the listener is never told of
 * one.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;

public class AdfurikunNativeAd {

    /**
     * @param activity the activity that shows the ad
     * @param appId    the ad frame's app id
     * @param listener told when an ad is loaded or fails to load
     */
    public AdfurikunNativeAd(Activity activity, String appId, OnAdfurikunNativeAdListener listener) {
    }

    /**
     * Asks for one native ad. None is loaded here.
     */
    public void getNativeAd() {
    }

    /**
     * Records a click on the shown ad.
     */
    public void recClick() {
    }

    /** One loaded native ad. */
    public static class AdfurikunNativeAdInfo {
        public String title;
        public String text;
        public String link_url;
        public String img_url;
    }

    /** Told when a native ad is loaded or fails to load. */
    public interface OnAdfurikunNativeAdListener {
        void onNativeAdLoadFinish(AdfurikunNativeAdInfo nativeAdInfo, String adnetworkKey);
        void onNativeAdLoadError(int err, String adnetworkKey);
    }
}
