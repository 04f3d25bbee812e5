package com.yahoo.mobile.client.share.accountmanager;

import android.net.Uri;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Checks urls before the account SDK sends a request to them or keeps them from a server answer.
 */
public final class URLValidator {

    private URLValidator() {
    }

    /**
     * A url is valid when it is an absolute http or https url with a host.
     */
    public static boolean isValid(String url) {
        if (Util.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && !Util.isEmpty(uri.getHost());
    }
}
