package com.yahoo.mobile.client.share.account.model;

/**
 * The body of a sign-out request: whether to force it, whether to sign out from this app only,
 * and the device it comes from.
 */
public class LogoutPostBody {

    public final boolean force;
    public final boolean signOutFromApp;
    public final String deviceId;

    public LogoutPostBody(boolean force, boolean signOutFromApp, String deviceId) {
        this.force = force;
        this.signOutFromApp = signOutFromApp;
        this.deviceId = deviceId;
    }
}
