/*
 * Stand-in for the Glossom Premium Ads SDK (rewarded video ads), written from this app's calls.
 * Ad services are not rebuilt here: no zone ever has an ad ready, so no video is ever shown and no
 * reward is ever given.
 */
package com.glossompremiumads;

import android.app.Activity;

import com.glossompremiumads.Listener.AdAvailableListener;
import com.glossompremiumads.Listener.AdListener;
import com.glossompremiumads.Listener.AdRewardListener;
import com.glossompremiumads.Model.Ad;
import com.glossompremiumads.Model.ClientOptions;

import java.util.List;

public class GlossomPremiumAds {

    private GlossomPremiumAds() {
    }

    /**
     * Returns the options for {@link #configure}.
     */
    public static ClientOptions getClientOptions(String userId, String customData) {
        return new ClientOptions();
    }

    /**
     * Sets the app up for the given zones. Nothing is fetched here.
     */
    public static void configure(Activity activity, ClientOptions options, String appId, List<String> zoneIds) {
    }

    /**
     * Sets the listener for rewards. No reward is given here, so it is never called.
     */
    public static void setRewardListener(AdRewardListener listener) {
    }

    /**
     * Adds an availability listener. Availability never changes here, so it is never called.
     */
    public static void addAdAvailabilityListener(AdAvailableListener listener) {
    }

    /**
     * Removes an availability listener.
     */
    public static void removeAdAvailabilityListener(AdAvailableListener listener) {
    }

    /**
     * Tells the SDK that the activity came to the front.
     */
    public static void onResume(Activity activity) {
    }

    /**
     * Tells the SDK that the activity went to the back.
     */
    public static void onPause() {
    }

    /**
     * Whether the zone has an ad ready: never here.
     */
    public static boolean isReady(String zoneId) {
        return false;
    }

    /**
     * Tries to show the zone's video. With no ad ready, the attempt ends at once without an ad
     * shown, and false is returned.
     */
    public static boolean showRewardVideo(String zoneId, AdListener listener) {
        if (listener != null) {
            listener.onAttemptFinished(zoneId, new Ad(false));
        }
        return false;
    }
}
