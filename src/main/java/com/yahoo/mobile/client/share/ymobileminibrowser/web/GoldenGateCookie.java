/*
 * Sets a fixed cookie value for the given URL through the WebView CookieManager, turning on cookie
 * acceptance first and syncing afterwards; any exception thrown along the way is swallowed.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class GoldenGateCookie {

    public static void setCookies(String s) {
        String cookieValue = "GG=eyJtYWlsLnwiOnsidCI6MjE0NzQ4MzY0Nn0sImciOnsidCI6MjE0NzQ4MzY0Nn0sIm8iOnsidCI6MjE0NzQ4MzY0Nn19;domain=.webportal.example;path=/;";
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(s, cookieValue);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {}
    }
}
