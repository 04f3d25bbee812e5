/*
 * Static helpers for the account library: they look up this app's accounts in the platform
 * AccountManager by their "yid" and "username" user data, report network, airplane-mode and thread
 * state, reshape bitmaps for avatars, build display names and locale tags, parse and check
 * cookies, hash a device identifier and send analytics events. findAccount and findAccountByIds
 * both read accounts through getAccounts2, which takes the account type from
 * Constants.getAccountType and turns a RuntimeException from the account service into null. The
 * class keeps no mutable state, and IntlLang's lookup tables are filled once in its static
 * initializer and only read afterwards.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.exception.AuthenticatorSecurityException;
import com.yahoo.mobile.client.share.util.Util;

import java.net.HttpCookie;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {

    /**
     * Returns null instead of throwing when the account service fails, so both lookups handle a
     * failed read the same way as an empty list, through their Util.isEmptyArray check.
     */
    private static Account[] getAccounts2(AccountManager acctMgr, Context context) {
        Account[] accountList = null;
        try {
            accountList = acctMgr.getAccountsByType(Constants.getAccountType(context));
        } catch (RuntimeException e) {
            // ignored, null is returned
        }
        return accountList;
    }

    /**
     * Finds the account whose YID, username or account name matches the given string.
     *
     * @param yidOrUsernameOrAccountName value to look for
     * @return the matching account, or null
     */
    public static Account findAccount(Context context, String yidOrUsernameOrAccountName) {
        AccountManager accMgr = AccountManager.get(context);
        Account[] accounts = getAccounts2(accMgr, context);
        // No accounts or an empty query returns null before any user data is read.
        if (Util.isEmptyArray(accounts) || Util.isEmpty(yidOrUsernameOrAccountName)) {
            return null;
        }
        for (Account account : accounts) {
            try {
                String yid = accMgr.getUserData(account, "yid");
                String username = accMgr.getUserData(account, "username");

                // The first account in array order that matches any of the three values wins; e.g.
                // if account A has yid "x1" and a later account B has username "x1", searching
                // "x1" returns A.
                if (yidOrUsernameOrAccountName.equals(yid)
                    || yidOrUsernameOrAccountName.equals(username)
                    || yidOrUsernameOrAccountName.equals(account.name)) {

                    return account;
                }
            } catch (SecurityException e) {
                // A SecurityException from reading user data is rethrown wrapped in
                // AuthenticatorSecurityException with the context, the same as in
                // findAccountByIds.
                throw new AuthenticatorSecurityException(e, context);
            }
        }
        return null;
    }

    /**
     * Returns the first account whose name or "username" user data equals username, or whose name
     * or "yid" user data equals yid. An empty identifier is skipped, so one of the two is enough,
     * and when both are empty nothing matches and null is returned after the scan.
     */
    public static Account findAccountByIds(Context context, String yid, String username) {
        AccountManager acctMgr = AccountManager.get(context);
        Account[] accountList = getAccounts2(acctMgr, context);
        if(Util.isEmptyArray(accountList)) return null;

        for (Account account : accountList) {
            String accountYid;
            String accountUsername;
            try {
                accountYid = acctMgr.getUserData(account, "yid");
                accountUsername = acctMgr.getUserData(account, "username");
            } catch (SecurityException e) {
                throw new AuthenticatorSecurityException(e, context);
            }

            // e.g. with yid empty and username "bob", the yid half is false, so an account matches
            // only if its name or its "username" data is "bob". Both halves are tested on each
            // account before moving on, so array order decides which of two matching accounts is
            // returned.
            if ((!Util.isEmpty(username) && (username.equals(account.name) || username.equals(accountUsername)))
                    ||
                    (!Util.isEmpty(yid) && (yid.equals(account.name) || yid.equals(accountYid)))) {
                return account;
            }
        }
        return null;
    }

    public static String getPreferencesName() {
        return "asdk_shared_preferences";
    }

    /**
     * A network that is still connecting counts as connected; no ConnectivityManager or no active
     * network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo currentNetworkInfo = connMgr.getActiveNetworkInfo();
            if (currentNetworkInfo != null
                    && (currentNetworkInfo.isConnectedOrConnecting())) {
                isConnected = true;
            }
        }

        return isConnected;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Reads the setting with a default of 0, so only a stored 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Copies the bitmap with its corners rounded by cornerRadius pixels.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, float cornerRadius) {
        // The result is a new ARGB_8888 bitmap of the same size, so the cut corners can be
        // transparent whatever the source's config; the source bitmap is only read.
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so only the mask drawn next has any alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // SRC_IN keeps the source's colour only where the destination already has alpha, so the
        // white rounded rectangle acts as a mask and its white never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundedBitmap;
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // Same mask-then-SRC_IN steps as getRoundedBitmap, with a circle as the mask.
        Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        // Centre and radius use integer division and the radius comes from the width; e.g. a 101
        // by 80 bitmap gets centre (50, 40) and radius 50, so for a wider-than-tall source the
        // circle runs past the top and bottom and is cut by the bitmap edges.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return circleBitmap;
    }

    public static Bitmap drawableToBitmap(Drawable dr) {
        Bitmap bmp = null;
        // A BitmapDrawable hands back its own bitmap instance, so the caller shares it rather than
        // getting a copy.
        if (dr instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) dr).getBitmap();
        } else {
            // Any other drawable is rendered at its intrinsic size into a new ARGB_8888 bitmap.
            bmp = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bmp);
            // Bounds are set before draw because a drawable paints only inside its bounds.
            dr.setBounds(0, 0, canvas1.getWidth(), canvas1.getHeight());
            dr.draw(canvas1);
        }

        return bmp;
    }

    /**
     * Builds a display name from first and last names: when both are set and both start with a CJK
     * character the result is the last name then the first with no space, otherwise first, a space
     * and last (e.g. "Ann Lee"). With no last name the first name is returned, or the YID when the
     * first name is empty too; with only a last name, that is returned.
     */
    public static String getDisplayName(IAccount ia) {
        String name = null;
        String first = ia.getFirstName();
        String last = ia.getLastName();
        if (!Util.isEmpty(first) && !Util.isEmpty(last)) {
            // If both first and last name are available.
            char f = first.charAt(0);
            char l = last.charAt(0);
            // Both initials must be CJK; a mixed pair such as first "Ann" with a CJK last name
            // uses the spaced first-last form.
            if (isCjkChar(f) && isCjkChar(l)) {
                name = String.format("%s%s", last, first);
            } else {
                name = String.format("%s %s", first, last);
            }
        } else if (Util.isEmpty(last)) {
            // no last name: show the first name as it is, else the YID
            name = Util.isEmpty(first) ? ia.getYid() : first;
        } else {
            name = last;
        }
        return name;
    }

    /**
     * True when the single char lies in U+4E00–U+9FFF, U+3040–U+30FF or U+AC00–U+D7A3; a surrogate
     * half is in none of these ranges, so characters beyond the Basic Multilingual Plane count as
     * non-CJK.
     */
    private static boolean isCjkChar(char c) {
        if ((c >= 0x4E00) && (c <= 0x9FFF) ||
                (c >= 0x3040) && (c <= 0x30FF) ||
                (c >= 0xAC00) && (c <= 0xD7A3)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get application label
     *
     * @param context
     * @return label
     */
    public static CharSequence getAppLabel(Context context) {
        // A set label resource wins; if that resource can't be found the result stays "" with no
        // fall-back to the package manager. Only when labelRes is 0, meaning the label is a
        // literal string, is PackageManager.getApplicationLabel used, with null turned into "".
        ApplicationInfo ai = context.getApplicationInfo();
        int labelRes = ai.labelRes;
        CharSequence appLabel = "";
        if (labelRes != 0x0) { 
            try {
                appLabel = context.getString(labelRes);
            } catch (Resources.NotFoundException e) {
                // do nothing.
            }
        } else if (context.getPackageManager() != null) {
            appLabel = context.getPackageManager().getApplicationLabel(ai);
            appLabel = appLabel == null ? "" : appLabel;
        }

        return appLabel;
    }

    public static void trackEvent(final String eventName, final boolean trackSession, final EventParams eventParams) {
        trackEventWithCode(eventName, trackSession, eventParams, 0);
    }

    /**
     * Adds the SDK name and version to the params, creating an empty EventParams when none is
     * given, then logs a standard event with noSample passed on to the logger (trackEvent passes
     * 0). A caller's EventParams is changed in place, and any exception from the logger is
     * swallowed, so it does not reach the caller.
     */
    public static void trackEventWithCode(final String eventName, final boolean trackSession, final EventParams eventParams, final int noSample) {
        try {
            EventParams params = eventParams == null ? new EventParams() : eventParams;
            params.put("sdk_name", "asdk_android");
            params.put("sdk_ver", "8.3.0");
            YSNSnoopy.getInstance().logEvent(eventName, 0L, YSNSnoopy.YSNEventType.STANDARD, trackSession, params, null, noSample, null);
        } catch (Exception e) {
            //Ignore any snoopy errors
        }
    }

    /**
     * Logs a screen view whose params hold only the SDK fields.
     */
    public static void trackEventName(final String eventName) {
        trackEventWithParams(eventName, new EventParams());
    }

    /**
     * Logs a screen view, not an event, under the given name, with the SDK fields written into the
     * caller's eventParams; failures are swallowed as in trackEventWithCode.
     */
    public static void trackEventWithParams(final String eventNamePrefix, final EventParams eventParams) {
        try {
            eventParams.put("sdk_name", "asdk_android");
            eventParams.put("sdk_ver", "8.3.0");
            YSNSnoopy.getInstance().logScreenView(eventNamePrefix, 0L, false, eventParams, null, 3, null);
        } catch (Exception e) {
            //Ignore any snoopy errors
        }
    }

    /**
     * Whether the single account on the device may be signed in silently (zero tap); set by the
     * ENABLE_ZERO_TAP resource.
     */
    public static boolean isZeroTapEnabled(Context context) {
        return context.getResources().getBoolean(com.yahoo.mobile.client.android.libs.account.R.bool.ENABLE_ZERO_TAP);
    }

    /**
     * Parses a Set-Cookie style string ("B=value; expires=...; path=...; domain=...") into a cookie
     * with the given name. Its value is the first segment as given, name included (for example
     * "B=abc&b=3"); expires, path and domain are read from the attributes.
     */
    public static Cookie parseCookie(String name, String cookieString) {
        // Splits on Constants.SEPARATOR and uses the first segment, trimmed, as the value.
        // Attributes without "=" such as "secure" are skipped, and keys other than domain, path
        // and expires are ignored; e.g. "B=abc; Path=/; secure" gives value "B=abc" and path "/".
        String[] parts = cookieString.split(String.valueOf(Constants.SEPARATOR));
        BasicClientCookie cookie = new BasicClientCookie(name, parts[0].trim());
        for (int i = 1; i < parts.length; i++) {
            // Limit 2 keeps any further "=" in the value, so "path=/a=b" sets path "/a=b".
            String[] attribute = parts[i].trim().split("=", 2);
            if (attribute.length != 2) {
                continue;
            }
            // Lower-casing with Locale.US makes "Domain" and "DOMAIN" match whatever the device
            // locale.
            String key = attribute[0].trim().toLowerCase(Locale.US);
            String value = attribute[1].trim();
            if ("domain".equals(key)) {
                cookie.setDomain(value);
            } else if ("path".equals(key)) {
                cookie.setPath(value);
            } else if ("expires".equals(key)) {
                try {
                    // Locale.US lets English day and month names parse on any device; a formatter
                    // is made per attribute, so no SimpleDateFormat instance is shared between
                    // threads.
                    cookie.setExpiryDate(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(value));
                } catch (ParseException e) {
                    // an unreadable date leaves the cookie without expiry
                }
            }
        }
        return cookie;
    }

    /**
     * True only when the string is non-empty, HttpCookie.parse accepts it, and every parsed cookie
     * either has no domain or has one of the accepted domains; a parse failure returns false. An
     * input holding several cookies fails if any one of them has another domain.
     */
    public static boolean isYahooDomainCookie(String cookie) {
        if (!Util.isEmpty(cookie)) {
            List<HttpCookie> cookies = null;

            try {
                cookies = HttpCookie.parse(cookie);
            } catch (IllegalArgumentException e) {
                return false;
            }

            for (HttpCookie c : cookies) {
                // "yahoo.com" and "login.yahoo.com", each with or without a leading dot, are
                // accepted. Only those domains skip the exact-match check below.
                if (c.getDomain() != null && !c.getDomain().matches("\\.?(login\\.)?yahoo\\.com")) {
                    // only check domain for now
                    String domain = c.getDomain();
                    if (domain.startsWith(".")) {
                        domain = domain.substring(1, domain.length());
                    }

                    if (!"login.yahoo.com".equals(domain))
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * From Honeycomb on, plain execute() runs tasks one at a time, so THREAD_POOL_EXECUTOR is
     * named to let tasks run in parallel; older versions have only execute().
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeTask(AsyncTask<T, ?, ?> task, @SuppressWarnings("unchecked") T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any failure, not only a missing package, gives ""; a package without a versionName
            // returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
            // ignored, empty name is returned
        } catch (Exception ignore) {
            // ignored, empty name is returned
        }
        return "";
    }

    public static long millisToSeconds(long millis) {
        // Integer division truncates toward zero, e.g. 1999 gives 1 and -1500 gives -1.
        return (long) (millis / 1000);
    }

    /**
     * Joins the hardware serial, when reported and not "unknown", with ANDROID_ID and returns the
     * SHA-1 hex of that string; e.g. with no usable serial only ANDROID_ID is hashed. The result
     * stays the same across calls as long as both inputs do.
     */
    public static String getDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();

        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
                !TextUtils.isEmpty(Build.SERIAL) &&
                !Build.SERIAL.equals("unknown")) {
            // use the hardware serial number when the device reports one
            serial = Build.SERIAL;
        }

        if (serial != null) {
            sb.append(serial);
        }
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        sb.append(androidId);

        return sha1Hex(sb.toString());
    }

    /**
     * Hashes the UTF-8 bytes of the message with SHA-1 and returns 40 lowercase hex characters.
     */
    private static String sha1Hex(String message) {
        MessageDigest md;
        byte[] digest;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(message.getBytes("UTF-8")); // Change this to "UTF-16" if needed
        } catch (Exception e) {
            return message;
        }
        digest = md.digest();

        Formatter formatter = new Formatter();
        for (byte b : digest) {
            // Formatter prints a negative byte as its unsigned value under %x, e.g. (byte) -1
            // becomes "ff", and the 02 width pads small values, so 10 becomes "0a".
            formatter.format("%02x", b);
        }
        String res = formatter.toString();
        formatter.close();

        return res;
    }

    /**
     * Get readable device model name.
     * @return
     */
    public static String getDeviceModelName() {
        // If the model already begins with the manufacturer it is used alone, e.g. manufacturer
        // "acme" and model "acme X1" give "Acme X1"; otherwise both are joined, so "acme" and "X1"
        // also give "Acme X1". The prefix test is case-sensitive, so model "ACME X1" gives "Acme
        // ACME X1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String str) {
        // Null or empty gives ""; only the first char is upper-cased and the rest is kept.
        if (str == null || str.length() == 0) {
            return "";
        } else {
            char first = str.charAt(0);
            if (Character.isUpperCase(first)) {
                return str;
            } else {
                return Character.toUpperCase(first) + str.substring(1);
            }
        }
    }

    public static Map<String, String> parseQueryParameters(Uri uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        // getQueryParameter returns the first decoded value, so a repeated key such as a=1&a=2
        // maps to "1".
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    public static boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        Thread mainThead = Looper.getMainLooper().getThread();
        // Compares by identity with the main looper's thread.
        return (mainThead == currentThread);
    }

    /**
     * Pairs a region code with a locale tag; the constructor is private, so forLocale is the way
     * to get one.
     */
    public static class IntlLang {
        public String countryCode;
        public String localeTag;

        /**
         * Chinese language-country keys whose locale tag gains a script subtag.
         */
        private static Map<String, String> chineseLocaleMap = new HashMap<String, String>();
        /**
         * Language-country keys whose region code replaces the locale's country.
         */
        private static Map<String, String> regionOverrideMap = new HashMap<String, String>();
        static {
            chineseLocaleMap.put("zh-CN", "zh-Hans-CN");
            chineseLocaleMap.put("zh-TW", "zh-Hant-TW");
            chineseLocaleMap.put("zh-HK", "zh-Hant-HK");

            regionOverrideMap.put("ar-JO", "xa"); // Jordan: Arabic
            regionOverrideMap.put("en-GB", "uk"); // British: United Kingdom
            regionOverrideMap.put("en-JO", "xe"); // Jordan: English
            regionOverrideMap.put("es-US", "e1"); // US: Spanish
            regionOverrideMap.put("fr-CA", "cf"); // Canadian: French
            regionOverrideMap.put("ko-KR", "us"); // Korea
            regionOverrideMap.put("pt-PT", "xp"); // Portugal
            regionOverrideMap.put("zh-CN", "us"); // China
        }

        /**
         * Convert JAVA Locale to Yahoo proprietary region (Different from ISO
         * standard on some countries) and locale.
         *
         * @param locale Java locale
         * @return        Yahoo proprietary region
         */
        public static IntlLang forLocale(Locale locale) {
            // Builds the tag as lower-case language, "-", upper-case country, swapped for the
            // scripted form from chineseLocaleMap, and takes the region from the country unless
            // regionOverrideMap or the Arabic rule replaces it. e.g. en_GB gives "en-GB" and
            // region "uk", zh_TW gives "zh-Hant-TW" and "TW", and a null locale gives "en-US" and
            // "us".
            final String DEFAULT_REGION = "us";
            final String DEFAULT_LOCALE = "en-US";

            String region = DEFAULT_REGION;
            String lang = DEFAULT_LOCALE;

            // Check support language and region combination.
            if (locale != null) {
                String country = locale.getCountry();
                region = country == null ? DEFAULT_REGION : country;

                String language = locale.getLanguage();
                if (language != null) {
                    // Locale.getLanguage can report the old codes iw, ji and in, so they are
                    // turned into the current codes before the key is built; e.g. iw_IL gives
                    // "he-IL".
                    if (language.equals("iw")) {
                        language = "he"; // Legacy hebrew.
                    } else if (language.equals("ji")) {
                        language = "yi"; // Legacy yiddish.
                    } else if (language.equals("in")) {
                        language = "id"; // Legacy indonesian.
                    }
                }

                if (language != null && country != null) {
                    String langkey = (language.toLowerCase() + "-" + country.toUpperCase());

                    if (chineseLocaleMap.containsKey(langkey)) {
                        lang = chineseLocaleMap.get(langkey);
                    } else {
                        lang = langkey;
                    }

                    if (regionOverrideMap.containsKey(langkey)) {
                        region = regionOverrideMap.get(langkey);
                    }
                } else {
                    // Default
                    lang = DEFAULT_LOCALE;
                }

                // Override for arabic language.
                if ("ar".equalsIgnoreCase(language)) region = "xa";
            }

            return new IntlLang(region, lang);
        }

        private IntlLang(String region, String lang) {
            this.countryCode = region;
            this.localeTag = lang;
        }
    }

    /**
     * Gets the device's accounts as a JSON object, grouped by account type.
     *
     * @param context Required for getAccounts of AccountManager
     * @param sdkInt Result of the accounts permission check
     * @param isCallback Whether the permission is still being requested
     * @return A JSONObject representing the device's accounts
     */
    public static JSONObject getAccountsJson(Context context, int sdkInt, boolean isCallback) {
        JSONObject accounts = new JSONObject();

        try {
            // Accounts are read only when sdkInt equals PERMISSION_GRANTED; otherwise the object
            // holds a single "error" entry.
            if (sdkInt == PackageManager.PERMISSION_GRANTED) {
                Account[] allAccounts = ((AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE)).getAccounts();

                if (allAccounts.length == 0) {
                    accounts = accounts.put("error", "No accounts");
                } else {
                    // Groups account names by type, e.g. {"com.a":[{"id":"x"},{"id":"y"}]}; within
                    // a type, entries keep the order AccountManager returned them in.
                    for (Account account : allAccounts) {
                        JSONObject idInObject = new JSONObject();
                        idInObject.put("id", account.name);

                        // The array for a type is created the first time that type appears, and
                        // each account then appends to it.
                        if (!accounts.has(account.type)) {
                            JSONArray valuesInList = new JSONArray();
                            accounts.put(account.type, valuesInList);
                        }

                        ((JSONArray) accounts.get(account.type)).put(idInObject);
                    }
                }
            } else {
                if (isCallback) {
                    accounts.put("error", "Requesting permission");
                } else {
                    accounts.put("error", "Permission denied");
                }
            }
        } catch (JSONException e) {
            StringBuilder exception = new StringBuilder("JsonException: ").append(e.toString());
        }

        // Also returned after a JSONException, holding whatever was added before it.
        return accounts;
    }
}
