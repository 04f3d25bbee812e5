/*
 * Holds one stream entry of a media item response. Gson fills each public field from the JSON key
 * named in its SerializedName annotation, and parses hlsInfo as a nested HlsInfo object.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor or methods are declared, so Gson builds instances with the default constructor.
 * Any key missing from the JSON leaves its field at null, 0 or false.
 */
public class Stream {

    @SerializedName("host")
    public String host;
    @SerializedName("cdn")
    public String cdn;
    @SerializedName("path")
    public String path;
    @SerializedName("height")
    public int height;
    @SerializedName("framerate")
    public int framerate;
    @SerializedName("is_primary")
    public boolean isPrimary;
    @SerializedName("avgbitrate")
    public int averageBitrate;
    @SerializedName("live")
    public boolean live;
    @SerializedName("channels")
    public int channels;

    @SerializedName("mime_type")
    public String mimeType;
    @SerializedName("duration")
    public int duration;
    @SerializedName("format")
    public String format;
    @SerializedName("hls_info")
    public HlsInfo hlsInfo;
    @SerializedName("drm_type")
    public String drmType;
    @SerializedName("aspect_ratio")
    public float aspectRatio;
    @SerializedName("width")
    public int width;
    @SerializedName("bitrate")
    public int bitrate;
    @SerializedName("default")
    public boolean isDefault;
    @SerializedName("rc_mode")
    public String rcmode;
}
