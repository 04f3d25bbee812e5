/*
 * Forwards each static call unchanged to the matching YIDCookie method, so the account package
 * reads, sets and saves the B cookie through a single class.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.android.snoopy.YIDCookie;

import java.net.HttpCookie;

class YidCookieProxy {
    public static void setBcookieField(String key, String value) {
        YIDCookie.setBcookieField(key, value);
    }

    public static void saveBcookie(String bcookie) {
        YIDCookie.saveBcookie(bcookie);
    }

    public static String getBcookie() {
        return YIDCookie.getBcookie();
    }

    public static HttpCookie getBcookieCookie() {
        return YIDCookie.getBcookieCookie();
    }

    public static void setBcookie(String bCookie, YIDCookie.SnoopySetBcookieCallback callback) {
        YIDCookie.setBcookie(bCookie, callback);
    }
}
