/*
 * Stand-in for the reward offerwall SDK (GreeAdsReward), written from this app's calls.
 * Ad services are not rebuilt here: there is no offerwall to show, so nothing opens and no point
 * is ever granted through it.
 */
package net.talveren.reward.sdk;

import android.app.Activity;

public class GreeAdsReward {

    private GreeAdsReward() {
    }

    /**
     * Shows the offerwall of the media for the user. Nothing is shown here.
     */
    public static void showOfferwallFully(Activity activity, int mediaId, String uuid) {
    }
}
