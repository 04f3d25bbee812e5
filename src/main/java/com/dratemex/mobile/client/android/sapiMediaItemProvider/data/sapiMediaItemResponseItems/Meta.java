/*
 * Holds the descriptive metadata of a media object as Gson parses it from JSON, mixing plain
 * strings with nested Provider, Credits, VideoMarkers and ThumbnailDimensions blocks. Numeric and
 * boolean fields are primitives, so a missing key cannot be told apart from 0 or false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;

import java.util.List;
import java.util.Map;

public class Meta {
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("url")
    String url;
    /**
     * Declared int, unlike the long timing fields, so a duration above the int range fails to
     * parse.
     */
    @SerializedName("duration")
    int duration;
    @SerializedName("thumbnail")
    String thumbnail;
    @SerializedName("provider")
    Provider provider;
    @SerializedName("view_count")
    long viewCount;
    @SerializedName("publish_time")
    String publishTime;
    @SerializedName("credits")
    Credits credits;
    /**
     * castable, embed_rights and nielsen_beacons all read as false when absent.
     */
    @SerializedName("embed_rights")
    boolean embedRights;
    @SerializedName("video_markers")
    VideoMarkers videoMarkers;
    @SerializedName("syncpoint")
    long syncPointSec;
    @SerializedName("allowed_connection_types")
    List<String> allowedConnectionTypes;
    @SerializedName("midroll_adpod_dur")
    long midrollAdpodDur;
    /**
     * Reuses the thumbnail type from the parent data package, the same one that
     * VideoDetailsResponse uses for its thumbnails.
     */
    @SerializedName("resized_thumbnails")
    ThumbnailDetailsResponse[] resizedThumbnails;

    @SerializedName("castable")
    boolean castable;

    @SerializedName("show_name")
    String showName;
    @SerializedName("genre")
    String genre;
    @SerializedName("age_gate")
    String ageGate;
    @SerializedName("attribution")
    String attribution;
    @SerializedName("live_state")
    String liveState;
    @SerializedName("live_label")
    String liveLabel;
    /**
     * Both event_start and event_stop become 0 when missing, so a 0 here may mean no event times
     * were sent.
     */
    @SerializedName("event_stop")
    long eventStop;
    @SerializedName("video_types")
    List<String> videoTypes;
    @SerializedName("provisioning_source")
    String provisioningSource;
    @SerializedName("nielsen_beacons")
    boolean nielsenBeacons;
    @SerializedName("event_start")
    long eventStart;
    @SerializedName("thumbnail_dimensions")
    ThumbnailDimensions thumbnailDimensions;

    @SerializedName("create_date")
    String createDate;
    @SerializedName("finance_ticker")
    Map<String, Double> financeTicker;
}
