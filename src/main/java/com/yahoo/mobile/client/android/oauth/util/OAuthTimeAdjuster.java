package com.yahoo.mobile.client.android.oauth.util;

import net.oauth.OAuth;
import net.oauth.OAuthException;
import net.oauth.OAuthProblemException;

import java.util.List;
import java.util.Map;

/**
 * Keeps OAuth timestamps in line with the server clock. When the server refuses a timestamp it
 * names the range it accepts; the difference to the local clock is kept and added to every later
 * timestamp.
 */
public class OAuthTimeAdjuster {

    private long mOffsetSeconds;

    public static OAuthTimeAdjuster create() {
        return new OAuthTimeAdjuster();
    }

    private long nowSeconds() {
        return System.currentTimeMillis() / 1000L + mOffsetSeconds;
    }

    /**
     * Adds oauth_timestamp with the corrected time.
     */
    public void addTimestampToParams(List<Map.Entry<String, String>> params) {
        params.add(new OAuth.Parameter(OAuth.OAUTH_TIMESTAMP, String.valueOf(nowSeconds())));
    }

    /**
     * Learns the clock offset from a timestamp_refused problem whose
     * oauth_acceptable_timestamps is "min-max": the new time is the middle of that range. Other
     * problems leave the offset as it is.
     */
    public void adjustAccoridngToOAuthException(OAuthException e) {
        if (!(e instanceof OAuthProblemException)) {
            return;
        }
        Object range = ((OAuthProblemException) e).getParameters()
                .get(OAuth.Problems.OAUTH_ACCEPTABLE_TIMESTAMPS);
        if (range == null) {
            return;
        }
        String[] bounds = range.toString().split("-");
        if (bounds.length != 2) {
            return;
        }
        try {
            long min = Long.parseLong(bounds[0].trim());
            long max = Long.parseLong(bounds[1].trim());
            long serverNow = min + (max - min) / 2;
            mOffsetSeconds = serverNow - System.currentTimeMillis() / 1000L;
        } catch (NumberFormatException ignored) {
            // An unreadable range keeps the current offset.
        }
    }
}
