/*
 * Gson model of an asset's details that also builds thumbnail image URLs. The tallest thumbnail
 * variant is found once and cached. Each URL joins thumbPrefix, that variant's prefix, an 8-digit
 * hex slice index and .jpg. getThumbnailUrlTimeMap precomputes one such URL per slice.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AssetInfo {

    @SerializedName("asset")
    private String assetId;

    @SerializedName("default_poster_url")
    private String defaultPosterUrl;

    @SerializedName("desc")
    private String description;

    @SerializedName("duration")
    private double durationSeconds;

    @SerializedName("external_id")
    private String externalId;

    @SerializedName("metadata")
    private JsonObject metadata;

    @SerializedName("poster_url")
    private String posterUrl;

    @SerializedName("thumb_prefix")
    private String thumbPrefix;

    @SerializedName("thumbs")
    private List<Thumb> thumbs;

    @SerializedName("slice_dur")
    private double sliceDurationS;

    @SerializedName("max_slice")
    private int maxSlice;

    /**
     * Cache filled by findLargestThumbPrefix, so the width and height getters return 0 until a
     * thumb URL has been built.
     */
    private String largestThumbPrefix;
    private int largestThumbWidthPx;
    private int largestThumbHeightPx;

    private HashMap<Double, String> thumbnailUrlTimeMap;

    public static class Thumb {
        @SerializedName("prefix")
        String prefix;

        @SerializedName("width")
        int width;

        @SerializedName("height")
        int height;
    }

    private String findLargestThumbPrefix() {
        if (largestThumbPrefix == null) {
            Thumb largestThumb = null;
            for (Thumb thumb : getThumbs()) {
                // The strict comparison keeps the first of equally tall thumbs.
                if (largestThumb == null || thumb.height > largestThumb.height) {
                    largestThumb = thumb;
                }
            }

            // With no thumbs the cache stays null, so the search runs again on every call.
            if (largestThumb != null) {
                largestThumbPrefix = largestThumb.prefix;
                largestThumbWidthPx = largestThumb.width;
                largestThumbHeightPx = largestThumb.height;
            }
        }

        return largestThumbPrefix;
    }

    /**
     * The slice index is the time in seconds divided by the slice length, rounded up, as uppercase
     * hex left-padded to 8 digits: 12000 ms with 4 s slices gives 3, padded to 00000003.
     */
    private String toThumbIndexHex(double timeMs) {
        String hex = Integer.toHexString((int)Math.ceil(timeMs / 1000.0 / sliceDurationS)).replace("0x", "").toUpperCase();
        return "00000000".concat(hex).substring(hex.length());
    }

    public String getAssetId() {
        return assetId;
    }

    public String getDefaultPosterUrl() {
        return defaultPosterUrl;
    }

    public String getDescription() {
        return description;
    }

    public double getDurationSeconds() {
        return durationSeconds;
    }

    public String getExternalId() {
        return externalId;
    }

    public int getLargestThumbHeightPx() {
        return largestThumbHeightPx;
    }

    public int getLargestThumbWidthPx() {
        return largestThumbWidthPx;
    }

    public JsonObject getMetadata() {
        return metadata;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getThumbUrlForTime(double timeMs) {
        // A missing or empty thumbPrefix yields an empty string rather than a partial URL.
        if (TextUtils.isEmpty(thumbPrefix)) {
            return "";
        }

        return new StringBuilder(thumbPrefix)
                .append(findLargestThumbPrefix())
                .append(toThumbIndexHex(timeMs))
                .append(".jpg")
                .toString();
    }

    @NonNull
    public HashMap<Double, String> getThumbnailUrlTimeMap() {
        // Built once, on the first call. Keys are the start times in ms of slices 0 to maxSlice-1,
        // so 2 s slices with maxSlice 3 give 0, 2000 and 4000. maxSlice 0 leaves the map empty.
        if (thumbnailUrlTimeMap == null) {
            thumbnailUrlTimeMap = new HashMap<>(maxSlice);
            for (int i = 0; i < maxSlice; i++) {
                double timeMS = i * sliceDurationS * 1000;
                thumbnailUrlTimeMap.put(timeMS, getThumbUrlForTime(timeMS));
            }
        }

        return thumbnailUrlTimeMap;
    }

    @NonNull
    public List<Thumb> getThumbs() {
        // A null list from JSON becomes an empty immutable list.
        return thumbs == null ? Collections.<Thumb>emptyList() : thumbs;
    }
}
