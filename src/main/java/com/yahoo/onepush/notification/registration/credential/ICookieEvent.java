package com.yahoo.onepush.notification.registration.credential;

/**
 * Told when the server no longer accepts the user's cookie.
 */
public interface ICookieEvent {
    void onCookieInvalid();
}
