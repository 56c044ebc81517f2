/*
 * Stand-in for the notification factory base of the Pushwoosh push notification SDK, written from
 * this app's calls. No push arrives here (see PushManager), so the factory is set but never used.
 */
package com.pushwoosh.notification;

import android.app.Notification;
import android.content.Context;

public abstract class AbsNotificationFactory {

    private Context mContext;

    /**
     * Builds the notification shown for a push.
     */
    public abstract Notification onGenerateNotification(PushData data);

    /**
     * Returns the application context, given by PushManager.setNotificationFactory.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Sets the context; PushManager calls it when the factory is set.
     */
    public void setContext(Context context) {
        mContext = context;
    }
}
