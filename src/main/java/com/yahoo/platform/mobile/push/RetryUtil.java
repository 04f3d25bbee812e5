/*
 * Stores the current registration retry count per package in shared preferences and turns a count
 * into an exponential backoff interval, capped at thirty minutes.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;

import java.math.BigInteger;

public class RetryUtil {
    private static final long RETRY_REGISTER_MAX_INTERVAL = 1000 * 60 * 30;
    private static final int RETRY_REGISTER_FACTOR = 2;
    private static final String RETRY_COUNT_KEY_PREFIX = "key_push_agent_current_retry_count_";
    private static final String PREF_NAME_PREFIX = "pref_push_agent_app_";

    public static int getCurrentRetryCount(Context context) {
        String kPreferenceName1 = PREF_NAME_PREFIX + context.getPackageName();
        String kRetryRegisterKey = RETRY_COUNT_KEY_PREFIX + context.getPackageName();

        return context.getSharedPreferences(kPreferenceName1, 0).getInt(kRetryRegisterKey, 0);
    }

    public static void setCurrentRetryCount(Context context, int count) {
        String kPreferenceName1 = PREF_NAME_PREFIX + context.getPackageName();
        String kRetryRegisterKey = RETRY_COUNT_KEY_PREFIX + context.getPackageName();

        context.getSharedPreferences(kPreferenceName1, 0).edit().putInt(kRetryRegisterKey, count)
                .commit();
    }

    /**
     * Computes initial times 2 to the power retryCount in BigInteger so large counts cannot
     * overflow; 60000 ms with count 3 gives 480000, while any result above 1800000 is capped
     * there.
     */
    public static long calculateRetryInterval(int retryCount, long initialRetryInterval) {
        BigInteger decayRatio = BigInteger.valueOf(RETRY_REGISTER_FACTOR).pow(retryCount);
        BigInteger timeRetry = BigInteger.valueOf(initialRetryInterval).multiply(decayRatio);
        timeRetry = timeRetry.min(BigInteger.valueOf(RETRY_REGISTER_MAX_INTERVAL));
        return timeRetry.longValue();
    }
}
