/*
 * Stand-in for the interstitial ads of the Adfurikun ad SDK, written from this app's calls.
 * Ad services are not rebuilt here: no interstitial is ever loaded, so none is shown.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;

public class AdfurikunIntersAd {

    private AdfurikunIntersAd() {
    }

    /**
     * Registers an interstitial app id for the activity. Nothing is loaded here.
     */
    public static void addIntersAdSetting(Activity activity, String appId) {
    }

    /**
     * Shows the index-th registered interstitial. None is loaded here, so nothing is shown.
     */
    public static void showIntersAd(Activity activity, int index) {
    }

    /**
     * Releases every interstitial.
     */
    public static void adfurikunIntersAdFinalizeAll() {
    }
}
