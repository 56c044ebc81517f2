/*
 * Stand-in for the push manager of the Pushwoosh push notification SDK, written from this app's
 * calls. Push services are not rebuilt here: the device never registers, so there is no push token
 * or device id and no push ever arrives.
 */
package com.pushwoosh;

import android.content.Context;

import com.pushwoosh.notification.AbsNotificationFactory;

public class PushManager {

    private static PushManager sInstance;

    private final Context mContext;
    private AbsNotificationFactory mNotificationFactory;

    private PushManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the one manager of the app.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    /**
     * Sets the factory that builds the notification of each push.
     */
    public void setNotificationFactory(AbsNotificationFactory factory) {
        if (factory != null) {
            factory.setContext(mContext);
        }
        mNotificationFactory = factory;
    }

    /**
     * Returns the factory set by setNotificationFactory, or null.
     */
    public AbsNotificationFactory getNotificationFactory() {
        return mNotificationFactory;
    }

    /**
     * Returns the push token of the registered device: null, as registration never completes here.
     */
    public static String getPushToken(Context context) {
        return null;
    }

    /**
     * Returns the device id given at registration: null, as registration never completes here.
     */
    public static String getPushwooshHWID(Context context) {
        return null;
    }
}
