/*
 * Holds the seven credential values of the app instance account in memory, loaded once from a
 * private preferences file when the store is constructed. Callers change values with the setters,
 * then call save() to write all of them together. clear() wipes both the file and the fields. Each
 * instance keeps its own copy of the values, so one instance does not see another's unsaved
 * changes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * Credentials of the app instance account (an account of the app itself, not of a user), kept in
 * private preferences. Setters change the values in memory; save() writes them.
 */
public class GuidStore {
    /**
     * Name of the preferences file. clear() empties this whole file, so every key in it goes, not
     * just the ones listed here.
     */
    static final String PREFS_NAME = "phnx_app_instance_account";
    static final String KEY_GUID = "guid";
    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_REFRESH_TOKEN = "refresh_token";
    static final String KEY_ID_TOKEN = "id_token";
    static final String KEY_ACCESS_TOKEN_EXPIRATION = "access_token_expiration";
    static final String KEY_COOKIES = "cookies";
    static final String KEY_DEVICE_SECRET = "device_secret";

    private final SharedPreferences preferences;
    private String guid;
    private String accessToken;
    private String refreshToken;
    private String idToken;
    private String accessTokenExpiration;
    private String cookies;
    private String deviceSecret;

    public GuidStore(Context context) {
        preferences = getPreferences(context);
        // A key absent from the file loads as null.
        guid = preferences.getString(KEY_GUID, null);
        accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);
        refreshToken = preferences.getString(KEY_REFRESH_TOKEN, null);
        idToken = preferences.getString(KEY_ID_TOKEN, null);
        accessTokenExpiration = preferences.getString(KEY_ACCESS_TOKEN_EXPIRATION, null);
        cookies = preferences.getString(KEY_COOKIES, null);
        deviceSecret = preferences.getString(KEY_DEVICE_SECRET, null);
    }

    private static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so the caller's own context is not used to open the file.
        // MODE_PRIVATE limits the file to this app.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public String getGUID() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setAccessTokenExpiration(String accessTokenExpiration) {
        this.accessTokenExpiration = accessTokenExpiration;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public void save() {
        // Writes all seven values in one edit, so a single save never leaves a mix of old and new
        // values. apply() updates the in-memory preferences at once and writes to disk in the
        // background. A null value removes its key from the file.
        preferences.edit()
                .putString(KEY_GUID, guid)
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .putString(KEY_ID_TOKEN, idToken)
                .putString(KEY_ACCESS_TOKEN_EXPIRATION, accessTokenExpiration)
                .putString(KEY_COOKIES, cookies)
                .putString(KEY_DEVICE_SECRET, deviceSecret)
                .apply();
    }

    /**
     * Forgets the stored account, in memory and on disk.
     */
    public void clear(Context context) {
        // Opens the same file by name through the given context, rather than through the stored
        // preferences object.
        getPreferences(context).edit().clear().apply();
        // The fields must be nulled as well, or a later save() would write the old account back to
        // disk.
        guid = null;
        accessToken = null;
        refreshToken = null;
        idToken = null;
        accessTokenExpiration = null;
        cookies = null;
        deviceSecret = null;
    }

    /**
     * Same as clear.
     */
    public void reset(Context context) {
        clear(context);
    }
}
