/*
 * Turns a deserialized media-service response into a list of SapiMediaItem objects for either
 * video or audio playback. The Gson-filled query and audio fields hold all input, and
 * getMediaItemList picks one of them by the audio flag, checks that it has results, then walks
 * each result. For each result it reuses the caller's item when the ids match or makes a new one,
 * then fills in status, metadata, sync settings, the playback source and ad data. Helper methods
 * build HLS master and per-variant playlists from stream fields, turn raw marker JSON into
 * segments and cues, and choose a thumbnail for the screen width.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.BucketResolver;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.MarkerMetadata;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiAudioStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiCue;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSourceItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiStream;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiVideoStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SapiMediaItemResponse {
    /**
     * Filled by Gson from the "query" key and read only on the video path; isValidVideoResponse
     * must pass before its results are walked.
     */
    @SerializedName("query") Query query;
    /**
     * Filled by Gson from the "audio" key and read only on the audio path, guarded by
     * isValidAudioResponse.
     */
    @SerializedName("audio") Audio audio;

    private static final String TAG = "SapiMediaItemResponse";
    private static final RandomGenerator RANDOM_GENERATOR = new RandomGenerator();
    /**
     * Format strings compared against Stream.format; both select HLS handling in getMimeType and
     * shouldCreateHlsPrePlaylist.
     */
    private static final String M3U8_PLAYLIST = "m3u8_playlist";
    private static final String M3U8_FMP4 = "m3u8:fmp4";

    /**
     * Single-method callback; the AnyThread annotation tells implementers it may be invoked from
     * any thread.
     */
    public interface SkyhighAdsDelegateResolverListener {
        @AnyThread
        void onSkyhighAdsDelegateResolved();
    }



    /**
     * Derives the audio flag from the passed item, so a null item always takes the video path.
     */
    public List<SapiMediaItem> getMediaItemList(SapiMediaItem sapiMediaItem, @NonNull SapiMediaItemProviderConfig config) {
        boolean isAudioStream = sapiMediaItem != null && sapiMediaItem.isAudioOnly();

        return getMediaItemList(sapiMediaItem, config, isAudioStream);
    }

    /**
     * Returns a new list that is empty when the chosen section of the response has no results; the
     * audio flag decides which section is read, and the other is ignored.
     */
    public List<SapiMediaItem> getMediaItemList(SapiMediaItem sapiMediaItem, @NonNull SapiMediaItemProviderConfig config, boolean isAudioStream) {
        final List<SapiMediaItem> sapiMediaItemList = new ArrayList<>();

        if(isAudioStream) {
            if (!isValidAudioResponse())
                return sapiMediaItemList;

            return getAudioMediaItemList(sapiMediaItemList, sapiMediaItem, config);
        }

        if (!isValidVideoResponse()) {
            return sapiMediaItemList;
        }

        // One output item per result at most: null entries are skipped, and a result is added only
        // if it has a non-success status or has meta.
        for (MediaObj mediaObj : query.results.mediaObj) {
            if (mediaObj == null) {
                continue;
            }

            SapiMediaItem mediaItem;
            // When the caller's item has the same id as this result it is filled in place, so the
            // caller sees the changes; any other result gets a fresh item carrying only the
            // result's id.
            if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null && sapiMediaItem.getMediaItemIdentifier().getId() != null && sapiMediaItem.getMediaItemIdentifier().getId().equals(mediaObj.id)) {
                mediaItem = sapiMediaItem;
            } else {
                mediaItem = new SapiMediaItem();
                mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(mediaObj.id).build());
            }

            // A missing status counts as success; any code other than "100" adds the item with
            // just its id and status and skips all metadata and source setup.
            if (mediaObj.status != null) {
                mediaItem.setStatusCode(mediaObj.status.code);
                mediaItem.setStatusMessage(mediaObj.status.msg);
                if (!"100".equals(mediaObj.status.code)) {
                    sapiMediaItemList.add(mediaItem);
                    continue;
                }
            }

            // Everything below, including the final add, sits inside this check, so a successful
            // result without meta is left out of the returned list.
            if (mediaObj.meta != null) {
                if (mediaObj.meta.financeTicker != null) {
                    mediaItem.setFinanceTickers(mediaObj.meta.financeTicker);
                }

                List<String> allowedConnectionTypes = mediaObj.meta.allowedConnectionTypes;

                // Defaults to true when the list is null or empty; a single "mobile wireless"
                // entry anywhere in the list sets it to false and ends the scan.
                boolean isWifiAllowed = true;

                if (allowedConnectionTypes != null) {
                    for (String connectionType : allowedConnectionTypes) {
                        if ("mobile wireless".equals(connectionType)) {
                            isWifiAllowed = false;
                            break;
                        }
                    }
                }

                mediaItem.setWifiAllowed(isWifiAllowed);

                SapiMetaData.Builder metaDataBuilder = SapiMetaData.builder();

                // Html.fromHtml receives the raw title and description only when they are
                // present; a null field is passed through as null.
                metaDataBuilder.title(mediaObj.meta.title != null ? Html.fromHtml(mediaObj.meta.title).toString() : null);
                metaDataBuilder.articleUrl(mediaObj.meta.url);
                // Thumbnail and poster get the same URL, chosen by getThumbnailUrl from the
                // resized thumbnails or the plain thumbnail field.
                metaDataBuilder.thumbnailUrl(getThumbnailUrl(mediaObj.meta));
                metaDataBuilder.posterUrl(getThumbnailUrl(mediaObj.meta));
                metaDataBuilder.duration(mediaObj.meta.duration);

                metaDataBuilder.showName(mediaObj.meta.showName);
                metaDataBuilder.genre(mediaObj.meta.genre);

                // Html.fromHtml strips markup and decodes entities, so "Tom &amp; Jerry" becomes
                // "Tom & Jerry"; the audio path and getTitle/getDescription return the raw text
                // instead.
                metaDataBuilder.description(mediaObj.meta.description != null ? Html.fromHtml(mediaObj.meta.description).toString() : null);
                metaDataBuilder.publishTime(mediaObj.meta.publishTime);
                metaDataBuilder.viewCount(mediaObj.meta.viewCount);
                metaDataBuilder.liveLabel(mediaObj.meta.liveLabel);
                metaDataBuilder.syncPointSec(mediaObj.meta.syncPointSec);

                if (mediaObj.meta.provider != null) {
                    metaDataBuilder.providerName(mediaObj.meta.provider.name);
                    metaDataBuilder.providerId(mediaObj.meta.provider.providerId);
                }

                if (mediaObj.meta.credits != null) {
                    // Each credit string is split on commas by optStringList; a null credit field
                    // becomes a null list.
                    metaDataBuilder.featuredArtistList(optStringList(mediaObj.meta.credits.featuredArtists));
                    metaDataBuilder.directorList(optStringList(mediaObj.meta.credits.director));
                    metaDataBuilder.mainArtistList(optStringList(mediaObj.meta.credits.mainArtists));
                    metaDataBuilder.labelList(optStringList(mediaObj.meta.credits.label));
                }

                if (mediaObj.meta.videoTypes != null) {
                    metaDataBuilder.videoTypes(mediaObj.meta.videoTypes);
                }

                // Segment titles are copied from the caller's item whenever one is passed, even
                // when its id does not match this result.
                if (sapiMediaItem != null) {
                    metaDataBuilder.videoSegmentTitlesMap(sapiMediaItem.getVideoSegmentTitlesMap());
                }

                // Starts from the item's current sync config, or a new one, so fields other than
                // the sync point are kept; see getUpdatedSyncConfig.
                mediaItem.setSyncConfig(getUpdatedSyncConfig(mediaItem.getSyncConfig(), mediaObj.meta.syncPointSec));

                mediaItem.setLiveState(mediaObj.meta.liveState);
                mediaItem.setEventStart(mediaObj.meta.eventStart);
                mediaItem.setEventEnd(mediaObj.meta.eventStop);
                mediaItem.setIsCastable(mediaObj.meta.castable);

                mediaItem.setNielsenBeacons(mediaObj.meta.nielsenBeacons);

                // metrics is read here only when present, so a result with meta but no metrics
                // leaves the classification unset.
                if (mediaObj.metrics != null) {
                    mediaItem.setVideoMetricClassificationComscore6(mediaObj.metrics.comscore6);
                }

                // Markers are parsed once and the same array feeds both the segment list and the
                // cue list, which index it in parallel with the raw JSON.
                if (mediaObj.meta.videoMarkers != null) {
                    JsonObject[] rawMarkers = mediaObj.meta.videoMarkers.markers;
                    Marker[] markers = getMarkers(rawMarkers);

                    mediaItem.setSegments(parseMarkerMetadata(markers));
                    metaDataBuilder.cues(parseMarkerMetadataAsCues(markers, rawMarkers));
                }

                mediaItem.setMetaData(metaDataBuilder.build());

                if (mediaObj.metrics != null) {
                    mediaItem.setIsrc(mediaObj.metrics.isrc);
                    mediaItem.setMmActivityId(mediaObj.metrics.mmActivityId);
                    mediaItem.setSpaceId(mediaObj.metrics.pspid);
                }

                if (mediaObj.license != null) {
                    mediaItem.setLmsId(mediaObj.license.salesforceId);
                    mediaItem.isDrmProtected(mediaObj.license.isDrm);
                    // A config force flag turns scrubbing on by itself; otherwise both the config
                    // flag and the license flag must be true. A null config gives false, and with
                    // no license block this value is never set here.
                    boolean isliveScrublingAllowed = (config != null && (config.forceIsLiveScrubbingAllowed() ||
                            (config.isLiveScrubbingAllowed() && mediaObj.license.liveScrubbingAllowed)));
                    mediaItem.setLiveScrubbingAllowed(isliveScrublingAllowed);
                }
                mediaItem.setMidrollAdoptDur(mediaObj.meta.midrollAdpodDur);

                // Only streams[0] is checked for null. An empty streams array is skipped.
                if (mediaObj.streams != null && mediaObj.streams.length > 0 && mediaObj.streams[0] != null) {
                    SapiSource.Builder builder = SapiSource.builder();
                    // A non-zero start timestamp on the caller's item appends the elapsed seconds
                    // as a ts parameter, for example a timestamp set 10 500 ms ago gives "&ts=10".
                    // Scrubbing is then forced off, overriding the license-based value set above,
                    // so this block must stay after it.
                    if (sapiMediaItem != null && sapiMediaItem.getUplynkTsMs() != 0) {
                        long uplinkStartTimeSec = (System.currentTimeMillis() - sapiMediaItem.getUplynkTsMs()) / 1000;
                        builder.streamingUrl(SapiSource.getValidStreamingUrl(mediaObj.streams[0].host + mediaObj.streams[0].path + "&ts=" + uplinkStartTimeSec));
                        mediaItem.setLiveScrubbingAllowed(false);
                    } else {
                        builder.streamingUrl(SapiSource.getValidStreamingUrl(mediaObj.streams[0].host + mediaObj.streams[0].path));
                    }

                    // Builds playlists locally only when the config enables it and the first
                    // stream's format is one of the two HLS formats, compared without regard to
                    // case.
                    if (config != null && config.isHlsPreEnabled() && shouldCreateHlsPrePlaylist(mediaObj.streams[0])) {
                        builder.manifest(createHlsMasterPlaylist(mediaObj.streams, mediaObj.closedCaptions));

                        // The fmp4 format gets only the master playlist; every other accepted
                        // format also gets per-variant media playlists. This comparison is
                        // case-sensitive.
                        if (!mediaObj.streams[0].format.equals(M3U8_FMP4)) {
                            builder.sourceItemList(createHlsMediaPlaylistCache(mediaObj.streams));
                        }
                    }

                    builder.contentType(getMimeType(mediaObj.streams[0]));
                    StreamAlternativeProtocols streamAlternativeProtocols = mediaObj.streamAlternativeProtocols;
                    if (streamAlternativeProtocols != null) {
                        builder.lightrayData(parseAlternativeProtocols(streamAlternativeProtocols));
                    }
                    mediaItem.setSource(builder.build());
                    mediaItem.setWidth(mediaObj.streams[0].width);
                    mediaItem.setHeight(mediaObj.streams[0].height);
                    mediaItem.setCdn(mediaObj.streams[0].cdn);
                    // A stream marked live sets type "live", anything else "vod"; a null rcmode is
                    // stored as "none".
                    mediaItem.setType(mediaObj.streams[0].live ? "live" : "vod");
                    mediaItem.setRcMode(mediaObj.streams[0].rcmode == null ? "none" : mediaObj.streams[0].rcmode);
                    mediaItem.setDrmType(mediaObj.streams[0].drmType);
                    mediaItem.setAspectRatio(mediaObj.streams[0].aspectRatio);
                    mediaItem.setCaptions(mediaObj.closedCaptions);
                }

                JsonObject vrm = mediaObj.vrm;
                if (vrm != null) {
                    try {
                        mediaItem.setVrm(vrm);

                        // the ads delegate is only resolved once the VRM has been applied
                        try {
                            // The ads delegate is resolved from the config's bucket group only
                            // after the VRM object has been stored on the item.
                            mediaItem.setAdsDelegate(BucketResolver.provideAdsDelegate(config.getBucketGroup(), config));
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                }

                if (mediaItem.isDrmProtected() && mediaItem.getDrmType() != null) {
                    mediaItem.getDrmType().equals("fairplay");
                }

                mediaItem.getSource();

                sapiMediaItemList.add(mediaItem);
            }
        }

        return sapiMediaItemList;
    }

    private List<SapiMediaItem> getAudioMediaItemList(List<SapiMediaItem> sapiMediaItemList, SapiMediaItem sapiMediaItem, @NonNull SapiMediaItemProviderConfig config) {
        // Mirrors the video loop in simpler form: only id, status, title, description, provider
        // name, first-stream URL and duration are copied, with no HTML decoding.
        for (Result result : audio.getResult()) {
            if (result == null)
                continue;

            SapiMediaItem mediaItem;
            if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null && sapiMediaItem.getMediaItemIdentifier().getId() != null && sapiMediaItem.getMediaItemIdentifier().getId().equals(result.getId())) {
                mediaItem = sapiMediaItem;
            } else {
                mediaItem = new SapiMediaItem();
                mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(result.getId()).build());
            }

            if (result.getStatus() != null) {
                mediaItem.setStatusCode(result.getStatus().code);
                mediaItem.setStatusMessage(result.getStatus().msg);

                // A result with a status code other than "100" is added and the list returned at
                // once, so results after it are not read.
                if (!"100".equals(result.getStatus().code)) {
                    sapiMediaItemList.add(mediaItem);
                    return sapiMediaItemList;
                }
            }

            // As on the video path, a successful result without meta is not added to the list.
            if (result.getMeta() != null) {
                SapiMetaData.Builder metaDataBuilder = SapiMetaData.builder();
                metaDataBuilder.description(result.getMeta().description);
                metaDataBuilder.title(result.getMeta().title);

                if (result.getMeta().provider != null) {
                    metaDataBuilder.providerName(result.getMeta().provider.name);
                }

                // The type is set to "audio" only when there is at least one stream; without
                // streams the item has metadata but no source.
                if (result.getStreams() != null && result.getStreams().length != 0) {
                    SapiSource.Builder sourceBuilder = SapiSource.builder();
                    sourceBuilder.streamingUrl(SapiSource.getValidStreamingUrl(result.getStreams()[0].host + result.getStreams()[0].path));
                    mediaItem.setSource(sourceBuilder.build());
                    mediaItem.setType("audio");

                    metaDataBuilder.duration(result.getStreams()[0].duration);
                }

                mediaItem.setMetaData(metaDataBuilder.build());

                mediaItem.getSource();

                sapiMediaItemList.add(mediaItem);
            }
        }

        return sapiMediaItemList;
    }


    /**
     * Maps a format to the content-type label used by the source. Matching is exact and
     * case-sensitive, and any other format gives null.
     */
    private String getMimeType(Stream stream) {
        switch (stream.format) {
            case "mp4":
                return "mp4";
            case "mpd":
                return "mpd";
            case M3U8_PLAYLIST:
            case "m3u8":
                return "hls";
            case M3U8_FMP4:
                return "hls-fmp4";
            default:
                return null;
        }
    }

    private boolean shouldCreateHlsPrePlaylist(Stream stream) {
        return stream != null && (M3U8_PLAYLIST.equalsIgnoreCase(stream.format) || M3U8_FMP4.equalsIgnoreCase(stream.format));
    }

    /**
     * Writes an HLS master playlist: a header, one subtitle rendition per qualifying caption, then
     * a STREAM-INF entry per stream in array order, with host plus path as its URI.
     */
    public String createHlsMasterPlaylist(Stream[] streams, ClosedCaption[] closedCaptions) {
        StringBuilder sb = new StringBuilder(4096);
        sb.append("#EXTM3U\n");
        sb.append("#EXT-X-VERSION:3\n");

        if (closedCaptions != null && closedCaptions.length > 0) {
            for (ClosedCaption closedCaption : closedCaptions) {
                // Only captions whose content type is the HLS playlist MIME type become subtitle
                // renditions; each is labelled English and default, with its own language code and
                // URL.
                if (!TextUtils.isEmpty(closedCaption.contentType) && closedCaption.contentType.equals("application/vnd.apple.mpegurl")) {
                    sb.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",DEFAULT=YES,FORCED=NO,LANGUAGE=\"");
                    sb.append(closedCaption.lang);
                    sb.append("\",URI=\"");
                    sb.append(closedCaption.url);
                    sb.append("\"\n");
                }
            }
        }

        if (streams != null && streams.length > 0) {
            for (Stream stream : streams) {
                // Every variant refers to the subtitle group "subs" even when no caption line was
                // written. Bitrates are multiplied by 1000, so a bitrate of 800 is written as
                // BANDWIDTH=800000.
                String streamNotFromSapi = "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=";
                sb.append(streamNotFromSapi);
                sb.append(stream.bitrate * 1000);
                sb.append(",AVERAGE-BANDWIDTH=");
                sb.append(stream.averageBitrate * 1000);
                sb.append(",SUBTITLES=\"subs\",RESOLUTION=");
                sb.append(stream.width);
                sb.append("x");
                sb.append(stream.height);
                sb.append("\n");
                sb.append(stream.host);
                sb.append(stream.path);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Always returns a list holding exactly one source item; its stream list is filled only when
     * the first stream has HLS info, and every stream must then have it, because each one's
     * hlsInfo is read.
     */
    public List<SapiSourceItem> createHlsMediaPlaylistCache(Stream[] streams) {
        final List<SapiSourceItem> sapiSourceItems = new ArrayList<>();
        SapiSourceItem.Builder sapiSourceItemBuilder = SapiSourceItem.builder();

        if (streams != null && streams.length > 0) {
            if (streams[0].hlsInfo != null) {
                List<SapiStream> sapiStreamList = new ArrayList<>();

                for (Stream stream : streams) {
                    SapiStream.Builder sapiStreamBuilder = SapiStream.builder();

                    StringBuilder sb = new StringBuilder(4096);
                    sb.append("#EXTM3U\n");
                    sb.append("#EXT-X-VERSION:3\n");
                    sb.append("#EXT-X-MEDIA-SEQUENCE:");
                    sb.append(stream.hlsInfo.startIndex);
                    sb.append("\n");
                    sb.append("#EXT-X-PLAYLIST-TYPE:VOD");
                    sb.append("\n");
                    sb.append("#EXT-X-ALLOW-CACHE:YES");
                    sb.append("\n");
                    sb.append("#EXT-X-TARGETDURATION:");
                    // The target duration is one more than the regular segment duration, so a
                    // segment duration of 6 is written as 7.
                    sb.append(stream.hlsInfo.segmentDuration + 1);
                    sb.append("\n");

                    // Writes one entry per segment from startIndex up to segmentsCount-1. For
                    // example, startIndex 2, segmentsCount 5, segmentDuration 6 and
                    // lastSegmentDuration 3.5 give segments 2, 3 and 4 with durations 6, 6 and
                    // 3.5.
                    for (int i = 0; i < stream.hlsInfo.segmentsCount - stream.hlsInfo.startIndex; i++) {
                        double segmentDuration = stream.hlsInfo.startIndex + i < stream.hlsInfo.segmentsCount - 1 ? stream.hlsInfo.segmentDuration : stream.hlsInfo.lastSegmentDuration;
                        sb.append("#EXTINF:");
                        sb.append(segmentDuration);
                        sb.append(",\n");
                        // With a TS URL the first "_xx.ts" is replaced by the segment index, so
                        // segment 3 uses "_3.ts"; otherwise the same MP4 URL is used for every
                        // segment, told apart only by the num parameter.
                        sb.append(stream.hlsInfo.tsUrl != null ? stream.hlsInfo.tsUrl.replaceFirst("_xx.ts", "_" + (stream.hlsInfo.startIndex + i) +
                                ".ts") : stream.hlsInfo.mp4Url);
                        sb.append("&num=");
                        sb.append(stream.hlsInfo.startIndex + i);
                        sb.append("&yh=1");
                        sb.append("\n");
                    }

                    sb.append("#EXT-X-ENDLIST");
                    // Each variant keeps its own URL, the generated playlist, its MIME type and
                    // its width, height and bitrate; the audio metadata is an empty builder.
                    sapiStreamBuilder.streamUrl(stream.host + stream.path);
                    sapiStreamBuilder.manifest(sb.toString());
                    sapiStreamBuilder.mimeType(getMimeType(stream));
                    sapiStreamBuilder.videoStreamMetaData(SapiVideoStreamMetaData.builder()
                            .width(stream.width).height(stream.height).bitrate(stream.bitrate).build());
                    sapiStreamBuilder.audioStreamMetaData(SapiAudioStreamMetaData.builder().build());
                    sapiStreamList.add(sapiStreamBuilder.build());
                }

                sapiSourceItemBuilder.streams(sapiStreamList);
            }
        }

        sapiSourceItems.add(sapiSourceItemBuilder.build());
        return sapiSourceItems;
    }

    /**
     * A null audio section, null result array or zero-length array all count as invalid, and
     * getMediaItemList then returns an empty list.
     */
    boolean isValidAudioResponse() {
        return audio != null && audio.getResult() != null && audio.getResult().length != 0;
    }

    /**
     * Each link from query to the result array must be non-null and the array non-empty for the
     * video path to run.
     */
    boolean isValidVideoResponse() {
        return query != null && query.results != null && query.results.mediaObj != null && query.results.mediaObj.length != 0;
    }

    /**
     * Returns an array the same length as the input, element for element, which
     * parseMarkerMetadataAsCues relies on when indexing both; a null input gives an empty array.
     */
    private Marker[] getMarkers(JsonObject[] rawMarkers) {
        if (rawMarkers == null) {
            return new Marker[0];
        }

        Marker[] markers = new Marker[rawMarkers.length];
        for (int idx = 0; idx < rawMarkers.length; idx++) {
            JsonObject rawMarker = rawMarkers[idx];
            Marker marker = new Gson().fromJson(rawMarker, Marker.class);
            markers[idx] = marker;
        }
        return markers;
    }

    private List<MarkerMetadata> parseMarkerMetadata(@NonNull Marker[] markers) {
        List<MarkerMetadata> segments = new ArrayList<>();
        for (Marker marker : markers) {
            // Integer.MIN_VALUE stands for no color and is kept when the string is empty or
            // Color.parseColor rejects it; "#FF0000", for instance, parses to opaque red.
            int color = Integer.MIN_VALUE; 

            String colorString = marker.color;
            if (!TextUtils.isEmpty(colorString)) {
                try {
                    color = Color.parseColor(colorString);
                } catch (IllegalArgumentException e) {
                    // unparseable color keeps the default value
                }
            }

            MarkerMetadata meta = new MarkerMetadata(marker.startTime, color, marker.expandActionLabel);
            segments.add(meta);
        }
        return segments;
    }

    private List<Cue> parseMarkerMetadataAsCues(Marker[] markers, JsonObject[] rawMarkers) {
        // An empty marker array, including one made from a null raw array, returns before
        // rawMarkers is indexed.
        if (markers.length == 0) {
            return Collections.emptyList();
        }

        List<Cue> cues = new ArrayList<>();
        for (int idx = 0; idx < markers.length; idx++) {
            Marker marker = markers[idx];
            JsonObject parsedContent = rawMarkers[idx];

            // Markers without a type are skipped, so there can be fewer cues than markers.
            if (TextUtils.isEmpty(marker.type)) {
                continue;
            }

            long durationMs = marker.duration;
            // The raw JSON is checked because Gson leaves a missing duration at the field default;
            // a marker with no duration key gets -1, while an explicit duration is kept.
            JsonElement durationElem = parsedContent.get("duration");

            if (durationElem == null) {
                durationMs = -1;
            }
            Cue cue = SapiCue.builder()
                    .type(marker.type)
                    .underlyingType("sapi")
                    .startTimeMS(marker.startTime)
                    .rawStartTimeMS(marker.startTime)
                    .durationMS(durationMs)
                    .parsedContent(parsedContent)
                    .build();
            cues.add(cue);
        }

        // When every marker was skipped, an immutable empty list is returned in place of the empty
        // working list.
        if (cues.isEmpty()) {
            return Collections.emptyList();
        }

        return cues;
    }

    private SyncConfig getUpdatedSyncConfig(SyncConfig baseSyncConfig, long syncPointSec) {
        if (baseSyncConfig == null) {
            baseSyncConfig = new SyncConfig();
        }

        // Copies the base config with only the sync point fields changed: the first argument is
        // true only when syncPointSec is non-zero, and the point is converted to milliseconds, so
        // 30 seconds becomes 30000.
        return baseSyncConfig.copy(
                syncPointSec != 0,
                baseSyncConfig.getSyncSessionId(),
                syncPointSec * 1000,
                baseSyncConfig.getSyncAccuracyMs(),
                baseSyncConfig.getStreamRefreshThresholdMs(),
                baseSyncConfig.getPauseOnAhead(),
                baseSyncConfig.getPauseToPullbackThresholdMs(),
                baseSyncConfig.getSeekToCatchUp(),
                baseSyncConfig.getSeekThresholdMs(),
                baseSyncConfig.getFastForwardRate(),
                baseSyncConfig.getSlowDownRate()
        );
    }

    @VisibleForTesting
    static List<String> optStringList(String str) {
        // Splits on commas without trimming, so "a, b" gives "a" and " b"; Arrays.asList returns a
        // fixed-size list.
        return str != null ? Arrays.asList(str.split(",")) : null;
    }

    @VisibleForTesting
    String getThumbnailUrl(Meta meta) {
        // With two or more resized thumbnails and a URL on the first, the entry whose tag equals
        // the maximum screen width as text (for example "1080") wins. With no match, or a single
        // entry, the first entry's URL is used; with none, the plain thumbnail field is used.
        if (meta.resizedThumbnails != null && meta.resizedThumbnails.length > 0) {
            if (meta.resizedThumbnails[0].mUrl != null && meta.resizedThumbnails.length > 1) {
                String deviceWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());
                for (ThumbnailDetailsResponse thumbnailDetailsResponse : meta.resizedThumbnails) {
                    if (deviceWidth.equalsIgnoreCase(thumbnailDetailsResponse.mTag)) {
                        return thumbnailDetailsResponse.mUrl;
                    }
                }
            }

            return meta.resizedThumbnails[0].mUrl;
        }
        return meta.thumbnail;
    }

    /**
     * Gathers the parameter list into a map; a repeated key keeps the value that comes last. A
     * null list gives an empty map with the server unchanged.
     */
    private LightrayData parseAlternativeProtocols(StreamAlternativeProtocols streamAlternativeProtocols) {
        String server = streamAlternativeProtocols.server;
        Map<String, String> params = new HashMap<>();
        List<AlternativeProtocolsParameter> altParams = streamAlternativeProtocols.parameters;
        if (altParams != null) {
            for (AlternativeProtocolsParameter altParam : altParams) {
                String key = altParam.key;
                String value = altParam.value;
                params.put(key, value);
            }
        }
        return new LightrayData(server, params);
    }

    /**
     * Returns the title as received, without the HTML decoding applied when building metadata.
     */
    public String getTitle(int position) {
        if (query != null && query.results != null && query.results.mediaObj[position] != null && query.results.mediaObj[position].meta != null) {
            return query.results.mediaObj[position].meta.title;
        } else {
            return null;
        }
    }

    public String getDescription(int position) {
        if (query != null && query.results != null && query.results.mediaObj[position] != null && query.results.mediaObj[position].meta != null) {
            return query.results.mediaObj[position].meta.description;
        } else {
            return null;
        }
    }

    /**
     * Gives the string form of the results' instrument object, or null when any link to it is
     * missing.
     */
    public String getInstrumentString() {
        if (query != null && query.results != null && query.results.instrument != null) {
            return query.results.instrument.toString();
        } else {
            return null;
        }
    }

    @VisibleForTesting
    JSONObject getJSONResultFromJsonResult(JsonObject vrmResult) {
        JSONObject returnValue = null;
        try {
            returnValue = new JSONObject((vrmResult).toString());
        } catch (JSONException | NullPointerException e) {
        }
        return returnValue;
    }


}
