package com.yahoo.onepush.notification.registration.credential;

/**
 * Takes the refreshed credential of a user, or the reason it could not be refreshed.
 */
public interface ICookiesRefresh {
    void onCookieUpdate(YahooGUIDCredential credential, Throwable exception);
}
