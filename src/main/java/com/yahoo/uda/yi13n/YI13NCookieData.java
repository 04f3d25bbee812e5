package com.yahoo.uda.yi13n;

import com.yahoo.data.bcookieprovider.CookieData;

import java.net.HttpCookie;

/**
 * The device cookies together with the WV cookie that links web views to the app's events.
 */
public class YI13NCookieData {
    public final CookieData cookieData;
    public final HttpCookie wvCookie;

    public YI13NCookieData(CookieData cookieData, HttpCookie wvCookie) {
        this.cookieData = cookieData;
        this.wvCookie = wvCookie;
    }
}
