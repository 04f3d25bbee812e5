package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * What the EYC urls tell the backend about the device: its screen, and the language and country
 * of the default locale.
 */
public class DeviceInfo {

    public final DisplayMetrics displayMetrics;

    public DeviceInfo(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
