/*
 * Stand-in for the listener of the Unity Ads 1.x SDK (rewarded video ads), written from this app's
 * calls. See UnityAds: no ad is ever fetched or shown here, so nothing calls it.
 */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onShow();
    void onHide();
    void onVideoStarted();
    void onVideoCompleted(String itemKey, boolean skipped);
    void onFetchCompleted();
    void onFetchFailed();
}
