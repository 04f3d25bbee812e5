package com.yahoo.android.yconfig.internal.transport.cookie;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cookie jar of config requests, kept in its own shared preferences file.
 */
public class SharedPreferencesCookieJar {
    private static final String PREFS_NAME = "yconfig_cookie_jar";

    private final SharedPreferences prefs;

    public SharedPreferencesCookieJar(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
