/*
 * Stand-in for the push event listener of the Pushwoosh push notification SDK, written from this
 * app's calls. See PushFragment: nothing calls it here.
 */
package com.pushwoosh.fragment;

public interface PushEventListener {
    void doOnUnregistered(String message);
    void doOnUnregisteredError(String errorMessage);
    void doOnMessageReceive(String message);
    void doOnRegistered(String registrationId);
    void doOnRegisteredError(String errorMessage);
}
