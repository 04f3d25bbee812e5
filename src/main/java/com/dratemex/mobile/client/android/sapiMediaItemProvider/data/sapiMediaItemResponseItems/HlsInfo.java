package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the segment layout of a stream, from which an HLS playlist is made.
 */
public class HlsInfo {
    @SerializedName("start_index")
    public int startIndex;
    @SerializedName("segments_count")
    public int segmentsCount;
    @SerializedName("segment_duration")
    public double segmentDuration;
    @SerializedName("last_segment_duration")
    public double lastSegmentDuration;
    @SerializedName("ts_url")
    public String tsUrl;
    @SerializedName("mp4_url")
    public String mp4Url;
}
