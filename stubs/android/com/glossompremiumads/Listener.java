/*
 * Stand-in for the listener types of the Glossom Premium Ads SDK (rewarded video ads), written from
 * this app's calls. See GlossomPremiumAds: no ad is ever ready here.
 */
package com.glossompremiumads;

import com.glossompremiumads.Model.Ad;
import com.glossompremiumads.Model.AdReward;

public class Listener {

    private Listener() {
    }

    /** Told about one attempt to show a video. */
    public interface AdListener {
        void onAdStarted(String zoneId);
        void onAttemptFinished(String zoneId, Ad ad);
    }

    /** Told when a watched video earns its reward. */
    public interface AdRewardListener {
        void onReward(AdReward reward);
    }

    /** Told when a zone's ad becomes available or unavailable. */
    public interface AdAvailableListener {
        void onAdAvailabilityChange(String zoneId, boolean isAdAvailable);
    }
}
