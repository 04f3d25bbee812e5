package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

/**
 * Checks shared by the cue implementations.
 */
public final class CueUtils {
    private CueUtils() {
    }

    /**
     * A cue carries valid raw data when it holds at least one byte.
     */
    public static boolean isRawDataValid(Cue cue) {
        byte[] rawData = cue.getRawData();
        return rawData != null && rawData.length > 0;
    }
}
