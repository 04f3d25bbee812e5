package com.yahoo.mobile.client.crashmanager.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the build id (the id of the ProGuard mapping of this build) from the app's manifest
 * meta-data; null when the app declares none.
 */
public final class BuildIdLoader {
    private static final String META_DATA_KEY = "com.yahoo.mobile.client.crashmanager.BUILD_ID";

    private BuildIdLoader() {
    }

    public static String getBuildId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(META_DATA_KEY);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.exception(e, "in BuildIdLoader.getBuildId");
            return null;
        }
    }
}
