/*
 * Static helpers shared by the SDK, grouped in nested holder classes that cannot be instantiated:
 * version comparison, logging onto android.util.Log, device facts from Build and Settings,
 * manifest meta-data reads, build-type checks, class-presence probes and query-parameter building.
 * Apart from constants, nothing here keeps state. Each call reads the platform again, so the
 * meta-data helpers query the PackageManager every time.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helpers shared across the SDK: logging, device and application information.
 */
class GlobalUtils {

    /**
     * Private, so the holder is never instantiated and all members are static.
     */
    private GlobalUtils() {
    }

    /**
     * Compares dotted version strings ("8.11.0") part by part as numbers: negative when v1 is
     * older, 0 when equal, positive when newer. A missing part counts as 0.
     *
     * @throws NumberFormatException when a part is not a number
     */
    static int compareVersions(@NonNull String v1, @NonNull String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        // The loop runs over the longer part list, so missing trailing parts compare as 0 and
        // "1.0" against "1" gives 0. Parts compare as integers, so "8.11.0" against "8.9" is
        // positive at the second part (11 > 9), which a text comparison would get wrong.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int p1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int p2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            // The first differing part decides, and no later part is parsed, so "8.x" against
            // "9.x" returns negative without throwing.
            if (p1 != p2) {
                return Integer.compare(p1, p2);
            }
        }
        return 0;
    }

    /**
     * Thin wrappers over android.util.Log: log writes at debug level, and error and warn write at
     * the levels of the same name.
     */
    static class Log {
        private Log() {
        }

        static void log(String tag, String message) {
            android.util.Log.d(tag, message);
        }

        static void error(String tag, String message) {
            android.util.Log.e(tag, message);
        }

        static void warn(String tag, String message) {
            android.util.Log.w(tag, message);
        }

        /**
         * Same as error.
         */
        static void logError(String tag, String message) {
            error(tag, message);
        }

        static void errorWithException(String tag, String message, Throwable throwable) {
            android.util.Log.e(tag, message, throwable);
        }

        /**
         * Same as errorWithException, so the throwable's stack trace goes to the log.
         */
        static void logException(String tag, String message, Throwable throwable) {
            errorWithException(tag, message, throwable);
        }
    }

    static class DeviceInfoUtils {
        private DeviceInfoUtils() {
        }

        /**
         * Passes the application context, not the caller's, to DeviceIdGenerator.
         */
        static String getDeviceId(@NonNull Context context) {
            return new DeviceIdGenerator().generateDeviceId(context.getApplicationContext());
        }

        static String getDeviceType() {
            return "android";
        }

        /**
         * The name the user gave the device, or its model when none is set.
         */
        static String getDeviceName(@NonNull Context context) {
            // Settings.Global.DEVICE_NAME exists only from API 25 (N_MR1), so older devices skip
            // the lookup and use the model. A null or empty name falls back the same way.
            String name = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            }
            return TextUtils.isEmpty(name) ? Build.MODEL : name;
        }

        static String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        static String getDeviceBrand() {
            return Build.BRAND;
        }

        static String getDeviceManufacturer() {
            return Build.MANUFACTURER;
        }

        static String getDeviceModel() {
            return Build.MODEL;
        }
    }

    static class ApplicationInfoUtils {
        /** Used when the app declares no phoenix_oath_idp_top_level_domain meta-data. */
        static final String DEFAULT_TOP_LEVEL_DOMAIN = "example";

        private ApplicationInfoUtils() {
        }

        /**
         * The meta-data of the app's manifest entry, or null when it has none or cannot be read.
         */
        @Nullable
        static Bundle getMetaData(@NonNull Context context) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                Log.error("GlobalUtils", "getMetaData(): Package name not found");
                return null;
            }
        }

        /**
         * Each of these yields defaultValue: a missing meta-data bundle, a missing key, an empty
         * value, or a value stored under another type (Bundle.getString reads such a value as
         * null).
         */
        static String getMetaDataString(@NonNull Context context, String key, String defaultValue) {
            Bundle metaData = getMetaData(context);
            String value = metaData == null ? null : metaData.getString(key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        }

        /**
         * Same as getMetaDataString, so it reads manifest meta-data, not string resources.
         */
        static String getString(@NonNull Context context, String key, String defaultValue) {
            return getMetaDataString(context, key, defaultValue);
        }
    }

    static class BuildConfigWrapper {
        private BuildConfigWrapper() {
        }

        /**
         * Reads the debuggable flag from the ApplicationInfo of the app the context belongs to.
         */
        static boolean isDebugBuild(@NonNull Context context) {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        /**
         * Internal (dogfood) builds declare the boolean meta-data phoenix_internal_build.
         */
        static boolean isInternalBuild(@NonNull Context context) {
            // A missing bundle or a missing key reads as false.
            Bundle metaData = ApplicationInfoUtils.getMetaData(context);
            return metaData != null && metaData.getBoolean("phoenix_internal_build", false);
        }
    }

    static class DependencyUtils {
        private DependencyUtils() {
        }

        static boolean isClassPresent(@NonNull String className) {
            try {
                // Class.forName also initialises the class. A class that is found but fails to
                // link or initialise raises a LinkageError and is reported as absent too.
                Class.forName(className);
                return true;
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }

        /** The account key module is present when its resource class is packaged. */
        static boolean isAccountKeyAvailable() {
            return isClassPresent("com.quatador.mobile.platform.phoenix.accountkey.R");
        }
    }

    static class UriBuilderUtils {
        private UriBuilderUtils() {
        }

        /**
         * Uri is immutable, so the input stays unchanged and the result is a builder holding the
         * added, encoded pair. The caller must call build() to get a Uri.
         */
        static Uri.Builder appendQueryParameter(@NonNull Uri uri, String key, String value) {
            return uri.buildUpon().appendQueryParameter(key, value);
        }
    }
}
