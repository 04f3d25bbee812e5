package com.yahoo.onepush.notification.registration.credential;

/**
 * Asks the app for fresh cookies of a user; the app answers through the refresh listener.
 */
public interface ICookiesExpired {
    void onCookieExpired(String userId, ICookiesRefresh cookiesRefresh);
}
