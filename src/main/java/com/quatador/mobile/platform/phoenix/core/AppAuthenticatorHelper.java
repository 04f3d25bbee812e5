package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings shared by the SDK's sign-in, lock and app-authenticator flows.
 */
class AppAuthenticatorHelper {

    private AppAuthenticatorHelper() {
    }

    /**
     * True while a sign-in request that came from the app authenticator's deep link is pending,
     * so the flow reports that it used the app link.
     */
    static boolean shouldUseAppLink(Context context) {
        return PreferenceStore.getPreferences(context).contains("app_authenticator_deeplink");
    }

    /**
     * The SDK's global preferences ("phoenix_preferences"), the same file as
     * {@link Utils.SharedPreferenceUtils#getGlobalPrefs(Context)}.
     */
    static class PreferenceStore {

        private PreferenceStore() {
        }

        /**
         * Names the package keys and moves lock settings kept in package preferences by older
         * versions into the global preferences.
         */
        static void init(Context context) {
            Utils.SharedPreferenceUtils.initKeyNames(context);
            Utils.SharedPreferenceUtils.migrateLockSettings(context);
        }

        /**
         * Loads the preferences file from disk, so later reads on the main thread do not wait.
         */
        static void preload(Context context) {
            getPreferences(context).getAll();
        }

        static SharedPreferences getPreferences(Context context) {
            return Utils.SharedPreferenceUtils.getGlobalPrefs(context);
        }

        static SharedPreferences getPrefs(Context context) {
            return getPreferences(context);
        }

        static SharedPreferences getSharedPreferences(Context context) {
            return getPreferences(context);
        }

        @Nullable
        static String getString(Context context, String key) {
            return getPreferences(context).getString(key, null);
        }

        @Nullable
        static String readString(Context context, String key) {
            return getString(context, key);
        }

        @Nullable
        static String getPreference(Context context, String key) {
            return getString(context, key);
        }

        static long getLong(Context context, String key, long defaultValue) {
            return getPreferences(context).getLong(key, defaultValue);
        }

        static boolean getBoolean(Context context, String key, boolean defaultValue) {
            return getPreferences(context).getBoolean(key, defaultValue);
        }

        static void putString(Context context, String key, @Nullable String value) {
            getPreferences(context).edit().putString(key, value).apply();
        }

        static void writeString(Context context, String key, @Nullable String value) {
            putString(context, key, value);
        }

        static void putLong(Context context, String key, long value) {
            getPreferences(context).edit().putLong(key, value).apply();
        }

        static void putBoolean(Context context, String key, boolean value) {
            getPreferences(context).edit().putBoolean(key, value).apply();
        }

        static void saveBoolean(Context context, String key, boolean value) {
            putBoolean(context, key, value);
        }

        static void remove(Context context, String key) {
            getPreferences(context).edit().remove(key).apply();
        }
    }
}
