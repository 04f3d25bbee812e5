/*
 * Collects static helpers that read device, locale and network facts from Build, Locale, TimeZone
 * and the Android system services. They also build the user agent, the HTTP cookies and the JSON
 * transfer parameters of a batch, and they check event parameter keys and values. The three
 * addToPageParams overloads copy snapshot fields, a JSON object or another PageParams into a
 * PageParams, and the first skips any snapshot that is null.
 */
package com.yahoo.uda.yi13n.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.uda.yi13n.PageParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Helpers of the analytics client: device and network facts, the common parameters of events,
 * and checks of parameter keys and values.
 */
public final class Utils {
    /** Keys are 1 to 64 letters, digits, '_', '-' or '.'. */
    private static final Pattern ULT_KEY = Pattern.compile("[A-Za-z0-9_.\\-]{1,64}");
    /** Values are at most this long. */
    private static final int MAX_ULT_VALUE_LENGTH = 1024;

    private Utils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * For example, "page.name-2" passes, while "" and a 65-character key fail, and so does a key
     * with a space or '/'.
     */
    public static boolean isValidULTKey(String key) {
        return key != null && ULT_KEY.matcher(key).matches();
    }

    /**
     * The check uses toString, so any object can be tested. Its length is counted in UTF-16 chars:
     * 1024 passes and 1025 fails.
     */
    public static boolean isValidULTValue(Object value) {
        return value != null && value.toString().length() <= MAX_ULT_VALUE_LENGTH;
    }

    public static String getPackageName(Context context) {
        // A null context gives an empty package name instead of an exception.
        return context == null ? "" : context.getPackageName();
    }

    public static String getOSVersionNum() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemName() {
        return "Android";
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getScreenResolution(Context context) {
        // The width and height follow the current orientation. A phone held upright might give
        // "1080x1920", and the same phone turned sideways "1920x1080".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getDeviceOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Every value other than landscape, including undefined, is reported as "portrait".
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * The offset of the local time zone from GMT now, in minutes.
     */
    public static String getTimezoneGMTOffset() {
        // The offset includes daylight saving at this moment, and integer division truncates
        // toward zero. An offset of 19800000 ms gives "330", and -12600000 ms gives "-210".
        return Integer.toString(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = telephony(context);
        // A missing telephony service yields "" rather than null, and the same holds in getMCCMNC.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getMCCMNC(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : tm.getNetworkOperator();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reading the active network needs the network state permission. Without it, the
        // SecurityException is swallowed, and every network helper below then reports no network.
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The type of the active network ("WIFI", "MOBILE", ...), or "" when there is none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    /**
     * The subtype of the active network (such as "LTE"), or the type when it has none.
     */
    public static String getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "";
        }
        // A mobile network with subtype "LTE" gives "LTE", and Wi-Fi, whose subtype is usually
        // empty, gives its type "WIFI".
        return isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
    }

    public static boolean isNetworkReachable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiReachable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // This is true only when the active network is connected and is Wi-Fi. A connected mobile
        // network makes isNetworkReachable true but this false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "YI13N/<app version> (Android <os version>; <model>)", with the app version taken from the
     * "appversion" property when set.
     */
    public static String getUserAgent(Properties properties, Context context) {
        // A missing or empty "appversion" property becomes "unknown". For example, version "2.3"
        // on Android 9 with model "X1" gives "YI13N/2.3 (Android 9; X1)".
        String appVersion = properties == null ? null : properties.getProperty("appversion");
        if (isEmpty(appVersion)) {
            appVersion = "unknown";
        }
        return "YI13N/" + appVersion + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * A cookie on the given domain and path "/", kept for maxAge seconds.
     */
    public static HttpCookie generateHTTPCookieObject(String name, String value, String domain, long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        // HttpCookie treats maxAge as seconds, so 86400 keeps the cookie for one day.
        cookie.setMaxAge(maxAge);
        return cookie;
    }

    /**
     * The device ids and cookies sent with each batch of events, with the batch number when it is
     * not negative.
     */
    public static JSONObject createTransferParams(CookieData cookieData, long batchNumber) {
        JSONObject params = new JSONObject();
        try {
            if (cookieData != null) {
                if (cookieData.bCookie != null) {
                    params.put("_bcookie", cookieData.bCookie.getValue());
                }
                if (cookieData.aoCookie != null) {
                    params.put("_ao", cookieData.aoCookie.getValue());
                }
                // In org.json, putting a null value removes the key, so a null device id, id
                // source or advertiser id leaves its key out instead of sending null.
                params.put("_di", cookieData.deviceId);
                params.put("_dis", cookieData.deviceIdSource);
                params.put("_adid", cookieData.advertiserId);
                if (cookieData.limitAdTracking != null) {
                    // The Boolean is sent as 1 or 0, and a null Boolean leaves _lat out.
                    params.put("_lat", cookieData.limitAdTracking ? 1 : 0);
                }
            }
            // A negative batch number such as -1 leaves _bn out, while 0 is sent.
            if (batchNumber >= 0) {
                params.put("_bn", batchNumber);
            }
        } catch (JSONException e) {
            // Only keys that are plain strings are put, so this does not happen.
        }
        return params;
    }

    /**
     * Adds the common parameters of an event: network, device, app and the session start.
     */
    public static void addToPageParams(PageParams params, ReachabilityData reachabilityData,
                                       DeviceData deviceData, AppData appData,
                                       Properties appProperties, long startTime) {
        // Each group is added only when its snapshot is given, so a null snapshot adds none of its
        // keys.
        if (reachabilityData != null) {
            params.addPairInternal("_carr", reachabilityData.mCarrier);
            params.addPairInternal("_mccmnc", reachabilityData.mMCCMNC);
            params.addPairInternal("_ntype", reachabilityData.mNetworkType);
            params.addPairInternal("_conn", reachabilityData.mConnectionType);
        }
        if (deviceData != null) {
            params.addPairInternal("_os", deviceData.mSystemName);
            params.addPairInternal("_osver", deviceData.mOSVersion);
            params.addPairInternal("_dmake", deviceData.mDeviceMake);
            params.addPairInternal("_dmodel", deviceData.mDeviceModel);
            params.addPairInternal("_res", deviceData.mScreenResolution);
            params.addPairInternal("_orient", deviceData.mOrientation);
            params.addPairInternal("_loc", deviceData.mLocale);
            params.addPairInternal("_tz", deviceData.mTimezoneOffset);
        }
        if (appData != null) {
            params.addPairInternal("_app", appData.mAppName);
            params.addPairInternal("_appver", appData.mAppVersion);
            params.addPairInternal("_appbuild", appData.mInternalAppVersion);
            params.addPairInternal("_apptype", appData.mAppType);
            params.addPairInternal("_pkg", appData.mPackageName);
        }
        if (appProperties != null) {
            // The "appspid" property is passed as read, so it may be null when the property is not
            // set.
            params.addPairInternal("_appspid", appProperties.getProperty("appspid"));
        }
        // A negative start time leaves _stime out.
        if (startTime >= 0) {
            params.addPairInternal("_stime", startTime);
        }
    }

    /**
     * Adds each member of the JSON object whose key is valid.
     */
    public static void addToPageParams(PageParams params, JSONObject extra) {
        if (extra == null) {
            return;
        }
        Iterator<String> keys = extra.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the raw member, which may be a number, a boolean or a nested JSON value,
            // and addPair receives it unchanged.
            params.addPair(key, extra.opt(key));
        }
    }

    /**
     * Adds the pairs of other to params.
     */
    public static void addToPageParams(PageParams params, PageParams other) {
        if (other == null) {
            return;
        }
        // Pairs are copied through addPairInternal in the iteration order of other's map.
        for (Map.Entry<String, String> pair : other.getMap().entrySet()) {
            params.addPairInternal(pair.getKey(), pair.getValue());
        }
    }
}
