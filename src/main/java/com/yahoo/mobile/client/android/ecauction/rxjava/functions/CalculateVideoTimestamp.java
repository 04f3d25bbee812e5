/*
 * Reads a video duration and cover index from the shared map, stores that index's fifth of the
 * duration as the cover time point, and returns the same map.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions;

import rx.functions.Func1;

import java.util.HashMap;

public class CalculateVideoTimestamp implements Func1 {
    @SuppressWarnings("unchecked")
    @Override
    public Object call(Object o) {
        HashMap<String, Object> inputHashMap = (HashMap<String, Object>) o;

        long duration = (long) inputHashMap.get("OB_COVER_VIDEO_DURATION_KEY");
        int index = (int) inputHashMap.get("OB_COVER_INDEX_KEY");

        // Duration 12 with index 3 gives 12 / 5 * 3 = 7.2, truncated to 7; dividing in double
        // keeps the fraction until the final cast.
        long timestamp = (long) ((double) duration / 5.0 * (double) index);

        inputHashMap.put("OB_COVER_VIDEO_TIME_POINT_KEY", timestamp);

        return inputHashMap;
    }
}
