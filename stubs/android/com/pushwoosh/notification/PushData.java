/*
 * Stand-in for the push payload of the Pushwoosh push notification SDK, written from this app's
 * calls. No push arrives here (see PushManager).
 */
package com.pushwoosh.notification;

public class PushData {

    private final String mHeader;
    private final String mMessage;

    PushData(String header, String message) {
        mHeader = header;
        mMessage = message;
    }

    /** Returns the push's title. */
    public String getHeader() {
        return mHeader;
    }

    /** Returns the push's text. */
    public String getMessage() {
        return mMessage;
    }
}
