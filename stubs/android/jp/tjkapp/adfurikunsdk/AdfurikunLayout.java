/*
 * Stand-in for the banner view of the Adfurikun ad SDK, written from this app's calls and layouts.
 * Ad services are not rebuilt here: it is an empty FrameLayout placeholder that never loads an ad.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdfurikunLayout extends FrameLayout {

    public AdfurikunLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the app key of the ad frame. */
    public void setAdfurikunAppKey(String appKey) {
    }

    /** Starts rotating ads. No ad is loaded here. */
    public void startRotateAd() {
    }

    /** Restarts rotating ads after stopRotateAd. */
    public void restartRotateAd() {
    }

    /** Stops rotating ads. */
    public void stopRotateAd() {
    }

    /** Tells the view that its screen came to the front. */
    public void onResume() {
    }

    /** Tells the view that its screen went to the back. */
    public void onPause() {
    }

    /** Releases the view's ad. */
    public void destroy() {
    }

    /** Releases the view's ad when its screen ends. */
    public void onDestroy() {
    }
}
