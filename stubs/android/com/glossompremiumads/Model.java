/*
 * Stand-in for the model types of the Glossom Premium Ads SDK (rewarded video ads), written from
 * this app's calls. See GlossomPremiumAds: no ad is ever ready here.
 */
package com.glossompremiumads;

public class Model {

    private Model() {
    }

    /** The result of one attempt to show a video. */
    public static class Ad {
        private final boolean mShown;

        Ad(boolean shown) {
            mShown = shown;
        }

        /** Whether the video was shown. */
        public boolean shown() {
            return mShown;
        }
    }

    /** The reward of a watched video. */
    public static class AdReward {
    }

    /** Options passed to GlossomPremiumAds.configure. */
    public static class ClientOptions {
    }
}
