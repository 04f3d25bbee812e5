package com.dratemex.mobile.client.android.videoconfig.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language and region the video requests are made for.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * @return the BCP 47 tag of the default locale, e.g. "en-US"
     */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * @return the upper-case country of the SIM, else of the network, else of the default locale
     */
    public static String getRegion(Context context) {
        String region = null;
        TelephonyManager telephonyManager = context != null
                ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        if (telephonyManager != null) {
            region = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                region = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region.toUpperCase(Locale.ROOT);
    }
}
