/*
 * Comet service that authenticates with a cookie. The server flag picks one of two comet hosts,
 * the cookie is passed to the client, an Origin header matching that host is set, and an
 * authentication level is recorded, defaulting to subscribe-only.
 */
package com.yahoo.onepush.notification.comet;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.onepush.notification.comet.client.Client;
import com.yahoo.onepush.notification.registration.credential.ICookieEvent;

public class PrivateCometService extends CometService {

    public enum AuthenticationLevel {
        SUBSCRIBE_ONLY,

        ALL
    }

    private final AuthenticationLevel authenticationLevel;

    public PrivateCometService(String ytCookie, AuthenticationLevel aAuthenticationLevel,
                               Client.ClientIdStorage idStorage, Context aContext, ICookieEvent cookieExpiredEvent, boolean isServer) {
        // The host is chosen inside the super call because it must run first, so the base client
        // already exists when the checks below throw.
        super(isServer ? "https://server.comet.example/cometd" : "https://pr.comet.example/comet", aContext, idStorage, cookieExpiredEvent);

        if (TextUtils.isEmpty(ytCookie)) {
            throw new IllegalArgumentException("YTCookie is null or empty");
        }

        if (aAuthenticationLevel == null) {
            throw new IllegalArgumentException("authenticationLevel is null");
        }

        // Repeats the empty check and hands the cookie to the client before the Origin header is
        // set.
        updateYTCookie(ytCookie);

        // The "Origin" header matches the selected comet host
        mClient.setCustomHeader("Origin", isServer ? "https://server.comet.example" : "https://pr.comet.example");

        authenticationLevel = aAuthenticationLevel;
    }

    /**
     * Can be called later to replace the cookie on the same client; null or empty input throws
     * before the client is touched.
     */
    public void updateYTCookie(String ytCookie) {
        if (TextUtils.isEmpty(ytCookie)) {
            throw new IllegalArgumentException("YTCookie is null or empty");
        }

        mClient.updateYTCookie(ytCookie);
    }

    public PrivateCometService(String ytCookie, Client.ClientIdStorage idStorage, Context aContext, ICookieEvent cookieExpiredEvent, boolean isServer) {
        // Same as the full constructor with SUBSCRIBE_ONLY as the level.
        this(ytCookie, AuthenticationLevel.SUBSCRIBE_ONLY, idStorage, aContext, cookieExpiredEvent, isServer);
    }
}
