/*
 * Builds a newline-separated list of the device's system features by name, as reported by the
 * package manager.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.pm.FeatureInfo;

/**
 * Lists the device's system features, one per line; OpenGL ES shows as "glEsVersion = x.y".
 */
public final class DeviceFeaturesCollector {
    private DeviceFeaturesCollector() {
    }

    public static String getFeatures(Context context) {
        StringBuilder out = new StringBuilder();
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        // When the package manager returns no array, the result is an empty string.
        if (features != null) {
            for (FeatureInfo feature : features) {
                // The entry with no name is the OpenGL ES one, so its version is written instead.
                if (feature.name != null) {
                    out.append(feature.name);
                } else {
                    out.append("glEsVersion = ").append(feature.getGlEsVersion());
                }
                out.append('\n');
            }
        }
        return out.toString();
    }
}
