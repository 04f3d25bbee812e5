/*
 * Checks at startup whether the app came preinstalled by looking for marker files under
 * /system/etc/. getPreloadType goes through a map from preload type to marker file name and
 * returns the first type whose file exists. If none exists, it falls back to the "none" type.
 * initialize then either stores a preload referrer value and reports the install through
 * ApiClient, or hands an empty referrer to ECReferrerReceiver.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.receiver.ECReferrerReceiver;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class ReferrerUtils {
    private final static String TAG = ReferrerUtils.class.getSimpleName();
    private final static String PRELOAD_CHECK_DIRECTORY = "/system/etc/";

    private final static String ASUS_NONE_PRELOAD_FILE = "asus_preload_none";
    private final static String ASUS_NONE_PRELOAD_FILENAME = "";
    private final static String ASUS_PHONE_PRELOAD_FILE = "asus_preload_phone";
    private final static String ASUS_PHONE_PRELOAD_FILENAME = "yahoo_builtin.asus_phone";
    private final static String ASUS_PAD_PRELOAD_FILE = "asus_preload_pad";
    private final static String ASUS_PAD_PRELOAD_FILENAME = "yahoo_builtin.asus_tablet";

    /**
     * Keys are the preload types that getPreloadType can return, and values are the file names
     * looked up in PRELOAD_CHECK_DIRECTORY.
     */
    private final static Map<String,String> PRELOAD_FILE_IN_SYSTEM = new ArrayMap<>();

    // Register partner's preload checker here.
    static {
        PRELOAD_FILE_IN_SYSTEM.put(ASUS_PHONE_PRELOAD_FILE, ASUS_PHONE_PRELOAD_FILENAME);
        PRELOAD_FILE_IN_SYSTEM.put(ASUS_PAD_PRELOAD_FILE, ASUS_PAD_PRELOAD_FILENAME);
        PRELOAD_FILE_IN_SYSTEM.put(ASUS_NONE_PRELOAD_FILE, ASUS_NONE_PRELOAD_FILENAME);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Preload {}

    @Preload
    private static String getPreloadType() {
        // When more than one marker file exists, the key that comes first in the map's iteration
        // order is returned.
        for (final String apk : PRELOAD_FILE_IN_SYSTEM.keySet()) {
            // Entries with an empty file name are skipped, so the "none" entry is never matched by
            // a file and is returned only as the fallback.
            if (!TextUtils.isEmpty(PRELOAD_FILE_IN_SYSTEM.get(apk)) &&
                new File(PRELOAD_CHECK_DIRECTORY, PRELOAD_FILE_IN_SYSTEM.get(apk)).exists()) {
                return apk;
            }
        }
        return ASUS_NONE_PRELOAD_FILE;
    }

    public static void initialize() {

        // The switch on a String compares with equals, so each case matches the type constants
        // returned above.
        switch (getPreloadType()) {
            case ASUS_PHONE_PRELOAD_FILE:
            case ASUS_PAD_PRELOAD_FILE:
                // Stores the value 1 before making the tracking call for both the phone and the
                // tablet preload types.
                PreferenceUtils.setPreloadAppReferrer(1);
                // Tracking pre-load app install
                ApiClient.getInstance().trackPreloadReferrer();
                break;

            case ASUS_NONE_PRELOAD_FILE:
            default:
                // Installs that are not preloaded pass an empty referrer string.
                ECReferrerReceiver.handleReferrer("");
                break;
        }
    }
}
