package com.yahoo.onepush.notification.registration.credential;

import android.text.TextUtils;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.List;

/**
 * YAHOO_GUID user credential
 */
public class YahooGUIDCredential extends UserCredential {

    // This credential needs a YT cookie
    private String ytCookie = "";

    /**
     * Constructor taking an already concatenated cookie string
     *
     * @deprecated Construct YahooGUIDCredential with a list of HttpCookie instead of concatenated ytCookie string.
     * @param guid The user's GUID
     * @param ytCookie The cookie string
     */
    @Deprecated
    public YahooGUIDCredential(final String guid, final String ytCookie) {
        // Java requires super() first, so the UserId is built before the cookie is checked. A null
        // or empty ytCookie is rejected.
        super(new UserId(UserIdType.YAHOO_GUID, guid));

        if (TextUtils.isEmpty(ytCookie)) {
            throw new IllegalArgumentException("ytcookie is empty");
        }
        this.ytCookie = ytCookie;
    }

    /**
     * Constructor
     *
     * @param guid The user's GUID
     * @param cookies List of cookies, joined with ";"
     */
    public YahooGUIDCredential(final String guid, final List<HttpCookie> cookies) {
        // The list must be non-null; an empty list is rejected.
        super(new UserId(UserIdType.YAHOO_GUID, guid));

        if (cookies.isEmpty()) {
            throw new IllegalArgumentException("no cookie is provided");
        }

        // Each cookie's toString() is appended with a ';', so two cookies give
        // "<first>;<second>;", with a trailing ';'.
        Iterator<HttpCookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            this.ytCookie += iterator.next().toString() + ";";
        }
    }

    /**
     * @return the YT cookie string
     */
    public String getYTCookie() {
        return this.ytCookie;
    }
}
