/*
 * Stand-in for the activity helper of the Pushwoosh push notification SDK, written from this app's
 * calls. Push services are not rebuilt here: registration is never started and never completes,
 * so the activity's PushEventListener is never called.
 */
package com.pushwoosh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class PushFragment {

    private PushFragment() {
    }

    /**
     * Registers the activity (a PushEventListener) for pushes. Nothing registers here.
     */
    public static void init(FragmentActivity activity) {
    }

    /**
     * Hands a new intent to the SDK so that a tapped push is handled. No push arrives here.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
    }
}
