package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Util class applied in phoenix sdk.
 */

class Utils {

    private Utils() {
    }

    /**
     * Read idp top level domain from application info if any.
     * @param context the application context.
     * @return true if the top level domain metadata set up.
     */
    static boolean hasIdpTopLevelDomain(Context context) {
        Bundle applicationInfo = GlobalUtils.ApplicationInfoUtils.getMetaData(context);
        return applicationInfo != null
                && !TextUtils.isEmpty(applicationInfo.getString("phoenix_oath_idp_top_level_domain"));
    }

    static class SharedPreferenceUtils {

        /**
         * Used when a migrated legacy interval equals the sentinel 200.
         */
        static final long defaultLockInterval = TimeoutIntervals.FIFTEEN_SECONDS.value();
        // Key names for preferences.
        static String accountLockKey, accountDeleteKey, appLockKey;

        private SharedPreferenceUtils() {}

        static void removeGlobalPref(Context context, String key) {
            getGlobalPrefs(context).edit().remove(key).apply();
        }

        static SharedPreferences getPackagePrefs(Context context) {
            // Package prefs are keyed by the app package; global prefs share the fixed name
            // "phoenix_preferences".
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        static boolean getPackageBoolean(Context context, String key, boolean defaultValue) {
            return getPackagePrefs(context).getBoolean(key, defaultValue);
        }

        static boolean getGlobalBoolean(Context context, String key, boolean defaultValue) {
            return getGlobalPrefs(context).getBoolean(key, defaultValue);
        }

        static long getPackageLong(Context context, String key, long defaultValue) {
            return getPackagePrefs(context).getLong(key, defaultValue);
        }

        static long getGlobalLong(Context context, String key, long defaultValue) {
            return getGlobalPrefs(context).getLong(key, defaultValue);
        }

        static SharedPreferences getGlobalPrefs(Context context) {
            return context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE);
        }

        static String getPackageString(Context context, String key) {
            // Missing keys read as the empty string, never null.
            return getPackagePrefs(context).getString(key, "");
        }

        static String getGlobalString(Context context, String key) {
            return getGlobalPrefs(context).getString(key, "");
        }

        static void initKeyNames(Context context) {
            String packageName = context.getPackageName();
            accountLockKey = "v2_" + packageName + "_acpr";
            accountDeleteKey = "v2_" + packageName + "_acde";
            appLockKey = "v2_" + packageName + "_appr";
        }

        // Convert the package preferences if any to global preferences.
        static void migrateLockSettings(Context context) {
            // On a secure device with no device credential available, locks are forced off and the
            // interval reset, skipping the legacy values entirely.
            if (SecurityManager.getInstance().isDeviceSecure(context) && !SecurityManager.getInstance()
                    .isDeviceCredentialAvailable(context)) {
                putGlobalBoolean(context, "account_lock", false);
                putGlobalBoolean(context, "app_lock", false);
                putGlobalLong(context, "app_lock_interval", TimeoutIntervals.ONE_MINUTE.value());
                return;
            }

            // Account lock stays on if either the legacy lock or delete flag was set; both default
            // to true when absent.
            if (getPackagePrefs(context).contains(accountLockKey)) {
                boolean accountLock = getPackageBoolean(context, accountLockKey,
                        true);
                boolean accountDelete = getPackageBoolean(context, accountDeleteKey,
                        true);
                // Convert
                putGlobalBoolean(context, "account_lock", accountLock || accountDelete);
            }

            if (getPackagePrefs(context).contains(appLockKey)) {
                boolean appLock = getPackageBoolean(context, appLockKey,
                        false /*default*/);
                putGlobalBoolean(context, "app_lock", appLock);
            }

            // The interval is always written, defaulting to one minute when no legacy value
            // exists.
            long lockTI = getPackageLong(context, "lt",
                    TimeoutIntervals.ONE_MINUTE.value());
            if (lockTI == 200L) {
                putGlobalLong(context, "app_lock_interval",
                        defaultLockInterval);
            } else {
                putGlobalLong(context, "app_lock_interval", lockTI);
            }

            if (getPackagePrefs(context).contains("allts")) {
                long backgroundTime = getPackageLong(context, "allts",
                        TimeoutIntervals.ONE_MINUTE.value());
                putGlobalLong(context, "app_background_time", backgroundTime);
            }
        }

        static void putPackageBoolean(Context context, String key, boolean value) {
            getPackagePrefs(context).edit().putBoolean(key, value).apply();
        }

        static void putGlobalBoolean(Context context, String key, boolean value) {
            getGlobalPrefs(context).edit().putBoolean(key, value).apply();
        }

        static void putPackageLong(Context context, String key, long value) {
            getPackagePrefs(context).edit().putLong(key, value).apply();
        }

        static void putGlobalLong(Context context, String key, long value) {
            getGlobalPrefs(context).edit().putLong(key, value).apply();
        }

        static void putPackageString(Context context, String key, String value) {
            SharedPreferences.Editor editor = getPackagePrefs(context).edit();
            editor.putString(key, value);
            editor.apply();
        }

        static void putGlobalString(Context context, String key, String value) {
            SharedPreferences.Editor editor = getGlobalPrefs(context).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    static class CookieUtils {
        private CookieUtils() {

        }

        /**
         * Find the name value pair of the cookie from a json by cookie name.
         * @param jsonCookies given json String.
         * @param cookieName the name of the cookie we are looking for.
         * @return the cookie as "name=value" (e.g name:A, value:B will return a string "A=B"),
         *         or an empty string if it is not found.
         */
        static String findCookieByName(String jsonCookies, String cookieName) {
            String name;
            String value;

            try {
                // Any parse error or missing field stops the scan and yields the empty string,
                // even if a later entry would match.
                JSONArray jsonArray = new JSONArray(jsonCookies);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    name = jsonObject.getString("name");
                    value = jsonObject.getString("value");
                    if (cookieName.equals(name)) {
                        return name + "=" + value;
                    }
                }
            } catch (Exception e) {
                GlobalUtils.Log.logError("Utils", "findCookieStringFromJsonByName: There is exception when parsing cookies");
            }

            return "";
        }

        /**
         * Serialize a list of cookies into a string.
         * @param cookies cookies to be serialized.
         * @return cookie string of the form "name=value;name=value;".
         */
        static String cookiesToString(List<HttpCookie> cookies) {
            // A null list serialises to the empty string; each pair ends with ";", including the
            // last.
            if (cookies == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (HttpCookie cookie: cookies) {
                sb.append(cookie.getName());
                sb.append("=");
                sb.append(cookie.getValue());
                sb.append(";");
            }
            return sb.toString();
        }

        /**
         * Check to see if a server cookie is valid for the configured base domain.
         * @param context the application context.
         * @return true if it is a valid cookie string for saving, otherwise it fails.
         */
        static boolean isValidCookie(Context context, String cookieName, String cookieString) {

            if (TextUtils.isEmpty(cookieName)) {
                // There must be a cookie name.
                return false;
            }

            // Make sure the cookie string is non-empty.
            if (TextUtils.isEmpty(cookieString)) {
                return false;
            }

            // Try to parse it
            List<HttpCookie> cookies;
            try {
                cookies = HttpCookie.parse(cookieString);
            } catch (Exception e) {
                GlobalUtils.Log.logException("Utils", "isValidCookie: cookie string is not parsable", e);
                return false;
            }

            // Exactly one cookie must parse; a header holding several is rejected.
            if (cookies == null || cookies.size() != 1) {
                return false;
            }

            HttpCookie cookie = cookies.get(0);

            // Make sure cookie name is the same as what we expected.
            if (!cookieName.equals(cookie.getName())) {
                return false;
            }

            String cookieDomain = cookie.getDomain();

            String baseDomain = GlobalUtils.ApplicationInfoUtils.getMetaDataString(context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.DEFAULT_TOP_LEVEL_DOMAIN);

            // No domain means host-only and is accepted; otherwise the base domain may end with
            // the cookie domain as a raw string suffix.
            if (TextUtils.isEmpty(cookieDomain) || baseDomain.endsWith(cookieDomain)) {
                return true;
            }

            // A leading dot is stripped so ".example.com" can still equal a base domain of
            // "example.com".
            if (cookieDomain.startsWith(".")) {
                cookieDomain = cookieDomain.substring(1);
            }

            // Otherwise the cookie should host on the same domain the server does.
            return baseDomain.equals(cookieDomain);
        }

        /**
         * Decode cookies from a json array of objects with "name" and "value" fields.
         * @param jsonCookies json cookies string.
         * @return a list of {@link HttpCookie}
         */
        static List<HttpCookie> parseCookiesFromJson(String jsonCookies) {
            String name;
            String value;
            List<HttpCookie> list = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(jsonCookies);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    name = jsonObject.getString("name");
                    value = jsonObject.getString("value");
                    HttpCookie cookie =  HttpCookie.parse(name + "=" + value).get(0);
                    list.add(cookie);
                }
            } catch (Exception e) {
                // Entries parsed before an error are kept; the rest are dropped.
                GlobalUtils.Log.logError("Utils", "parseJsonToCookieList: There is exception when parsing cookies");
            }
            return list;
        }
    }
}
