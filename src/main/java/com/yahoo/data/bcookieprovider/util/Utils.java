package com.yahoo.data.bcookieprovider.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.data.bcookieprovider.internal.Constants;

import java.net.HttpCookie;
import java.security.MessageDigest;

/**
 * Utility class for supporting cookie operations
 *
 */
public class Utils {
    /**
     * Get share preferences.
     *
     * @param context context
     */
    private static SharedPreferences getDisableBCookiePreferences(Context context) {
        // All disable-BCookie settings share one private preferences file. It is opened through
        // the application context, so every Activity or Service context reaches the same file.
        return context.getApplicationContext().getSharedPreferences("disableBcookiePreference", Context.MODE_PRIVATE);
    }

    /**
     * Save the information to disable BCookie
     *
     * @param context context
     * @param enable  if disBCooke is enabled
     */
    public static void cacheDisableBCookieConfig(Context context, boolean enable) {
        getDisableBCookiePreferences(context).edit().putBoolean("disableBCookie", enable).apply();
    }

    /**
     * Check if the cookie has an valid domain and has not expired.
     *
     * @param cookie cookie
     * @return true if valid
     */
    public static boolean checkCookieDomainAndExpiry(HttpCookie cookie) {
        if (cookie == null) {
            return false;
        }
        // The domain must match exactly. A cookie without the leading dot, or set for a subdomain,
        // counts as invalid, and so does an expired one.
        return ".portal.example".equals(cookie.getDomain()) && !cookie.hasExpired();
    }

    /**
     * Generate http cookie object.
     *
     * @param name   cookie name
     * @param value  cookie value
     * @param maxAge max age
     * @return cookie object.
     */
    public static HttpCookie generateHTTPCookieObject(String name, String value, long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        // The domain, the "/" path and the secure flag are fixed so the cookie passes
        // checkCookieDomainAndExpiry. With HttpCookie, a maxAge of 0 makes hasExpired true at
        // once, and a maxAge of -1 means it never expires.
        cookie.setDomain(".portal.example");
        cookie.setPath("/");
        cookie.setSecure(true);
        cookie.setMaxAge(maxAge);

        return cookie;
    }

    /**
     * Get if bcookie is disabled for current DAU client
     *
     * @param context         context
     * @param currentDAUIdSHA current DAU client
     * @return current client setting
     */
    public static boolean getDisableBCookieConfig(Context context, String currentDAUIdSHA) {
        // A client with no stored entry reads as false, which leaves BCookie enabled for it.
        return getDisableBCookiePreferences(context).getBoolean(currentDAUIdSHA, false);
    }

    /**
     * Compare cookies and return true if there is no change
     *
     * @param c1 cookie
     * @param c2 cookie
     * @return true if the cookies are the same
     */
    public static boolean isCookieSame(HttpCookie c1, HttpCookie c2) {
        // Two nulls count as no change. A null on one side only counts as a change.
        if (c1 == null && c2 == null) {
            return true;
        } else if (c1 == null || c2 == null) {
            return false;
        } else {
            // Domain, path, secure flag and max age are not compared. Only the name, the value and
            // the expired state must agree.
            return c1.getName().equals(c2.getName()) &&
                    c1.getValue().equals(c2.getValue()) &&
                    Boolean.compare(c1.hasExpired(), c2.hasExpired()) == 0;
        }
    }

    /**
     * Zero is the only value treated as empty.
     */
    public static boolean isEmpty(int id) {
        return id == 0;
    }

    /**
     * Checks if a string is empty ("") or consists only of zeros and non-alphanumeric characters,
     * e.g. "0", "00", "000", etc.
     *
     * @param str the string to be examined
     * @return true if str is not null and has nothing left after removing zeros and non-alphanumeric characters
     */
    public static boolean isStringOfZeros(String str) {
        if (str == null) {
            return false;
        }
        // Examples: "0-0 0" leaves "" and gives true, "" gives true, and "0a0" leaves "a" and
        // gives false. Non-ASCII letters count as non-alphanumeric, so "00é" also gives true.
        return str.replaceAll("0|[^a-zA-Z0-9]", "").length() == 0;
    }

    /**
     * Remove disable BCookie config of the current client
     *
     * @param context         context
     * @param currentDAUIdSHA current client
     */
    public static void removeDisableBCookieConfig(Context context, String currentDAUIdSHA) {
        SharedPreferences preferences = getDisableBCookiePreferences(context);
        // The preferences are edited only when the key exists. Removing an absent client writes
        // nothing.
        if (preferences.contains(currentDAUIdSHA)) {
            preferences.edit().remove(currentDAUIdSHA).apply();
        }
    }

    /**
     * Get a SHA1 value of the input string to protect data
     *
     * @param text data
     * @return hashed data
     */
    public static String toSHA1(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();

            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex characters, high nibble first. The 0x0F mask stops a
                // negative byte from producing a negative index. For example, byte 0xAF (-81)
                // gives indexes 10 and 15. A 20-byte SHA-1 digest yields 40 characters.
                builder.append(Constants.HEX_CHARS[(b >> 4) & 0x0F]);
                builder.append(Constants.HEX_CHARS[b & 0x0F]);
            }
            return builder.toString();
        } catch (Exception e) {
            // Any exception here, including one from a null text, comes back as an empty string
            // instead of being thrown.
            return "";
        }
    }

    /**
     * Return true if the string is an empty string or null.
     *
     * @param str string.
     * @return is empty
     */
    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as not empty.
        return (str == null || str.equals(""));
    }

    /**
     * Generate http cookie object.
     *
     * @param name   cookie name
     * @param value  cookie value
     * @param domain cookie domain
     * @param maxAge max age
     * @return cookie object.
     */
    public static HttpCookie generateHTTPCookieObject(String name, String value, String domain, long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        // The domain is used as given. If it differs from ".portal.example",
        // checkCookieDomainAndExpiry rejects the cookie.
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setSecure(true);
        cookie.setMaxAge(maxAge);

        return cookie;
    }
}
