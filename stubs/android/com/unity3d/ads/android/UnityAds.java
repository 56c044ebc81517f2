/*
 * Stand-in for the static API of the Unity Ads 1.x SDK (rewarded video ads), written from this
 * app's calls. Ad services are not rebuilt here: no ad is ever available, so nothing is shown.
 */
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

    private UnityAds() {
    }

    /**
     * Starts the SDK for the game. Nothing is fetched here.
     */
    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    /**
     * Sets the listener for ad events. No ad event happens here.
     */
    public static void setListener(IUnityAdsListener listener) {
    }

    /**
     * Tells the SDK which activity is in front.
     */
    public static void changeActivity(Activity activity) {
    }

    /**
     * Chooses the zone (placement) for the next show. Returns true when set.
     */
    public static boolean setZone(String zoneId) {
        return true;
    }

    /**
     * Whether an ad can be shown now: never here.
     */
    public static boolean canShow() {
        return false;
    }

    /**
     * Shows an ad. With none available, nothing is shown and false is returned.
     */
    public static boolean show() {
        return false;
    }
}
