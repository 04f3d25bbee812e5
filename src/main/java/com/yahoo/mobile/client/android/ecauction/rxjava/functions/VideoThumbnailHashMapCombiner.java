/*
 * Combines a video path, duration and cover index into a new map under the keys the later cover
 * steps read, so the three values travel together through the stream.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions;

import rx.functions.Func3;

import java.util.HashMap;

public class VideoThumbnailHashMapCombiner implements Func3 {
    @Override
    public final Object call(Object videoPath, Object videoDuration, Object coverIndex) {
        String theVideoPath = (String) videoPath;
        // The duration must arrive as a Long and the index as an Integer, or these casts throw
        // ClassCastException.
        Long theVideoDuration = (Long) videoDuration;
        Integer theCoverIndex = (Integer) coverIndex;

        HashMap<String, Object> map = new HashMap<>();

        map.put("OB_COVER_INDEX_KEY", theCoverIndex);
        map.put("OB_COVER_VIDEO_DURATION_KEY", theVideoDuration);
        map.put("OB_COVER_VIDEO_PATH_KEY", theVideoPath);

        return map;
    }
}
