package com.syvatix.sdk.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvatix.sdk.LTSDK;

/**
 * Settings of the SDK: the log tag of the HTTP clients, the clock offset to the server and the
 * SDK version that last ran on this device (kept in preferences).
 */
public class LTSetting {

    public static final String Log_TAG_HTTP_CLIENT = "LTHttpClient";

    /**
     * When true, the file client resolves the Google API hosts to IPv4 addresses only.
     */
    public static boolean OPEN_GOOGLEAPI_ONLY_IPV4 = false;

    private static final String PREFERENCES_NAME = "lt_setting";
    private static final String KEY_VERSION = "version";

    private static final LTSetting instance = new LTSetting();

    /**
     * Server time minus device time, in seconds.
     */
    private volatile long diffTime = 0;

    private LTSetting() {
    }

    public static LTSetting getInstance() {
        return instance;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    /**
     * The stored version; "0" when none is stored yet.
     */
    public String getVersion() {
        return getPreferences().getString(KEY_VERSION, "0");
    }

    public void setVersion(String version) {
        getPreferences().edit().putString(KEY_VERSION, version).apply();
    }

    private SharedPreferences getPreferences() {
        return LTSDK.INSTANCE.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
