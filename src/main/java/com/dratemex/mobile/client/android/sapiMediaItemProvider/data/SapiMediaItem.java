/*
 * Holds one API item as a mutable bean: callers create it with the no-argument constructor, fill
 * it through setters and read it back through getters. A few getters derive their result instead
 * of returning a field: isAudioOnly also checks the type, and getDebugInfo and the
 * instrumentation, analytics and segment-title getters read through the identifier, source and
 * metadata while tolerating their absence. writeToParcel and the Parcel constructor must handle
 * the fields in the same order with matching write and read calls. The two delegates are left out
 * of that list, so an item rebuilt from a parcel has both null until the setters are called again.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.ClosedCaption;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A video or audio item of the video API: what the API said about it (status, stream data, ad
 * configuration, metrics ids) and what the app asked for (experience, location, poster, headers).
 * It travels between components as a Parcelable; the ads delegate and the media item delegate
 * are not parceled.
 */
public class SapiMediaItem implements MediaItem<SapiBreak, SapiSource, SapiMediaItemIdentifier, MediaItemDelegate, SapiMetaData, AdsDelegate> {

    /**
     * Compared against type in isAudioOnly, so an item of this type counts as audio even when the
     * audioOnly flag is false.
     */
    public static final String TYPE_AUDIO = "audio";

    private String id;
    private String type;
    private SapiMediaItemIdentifier mediaItemIdentifier;
    private SapiSource source;
    private SapiMetaData metaData;
    /**
     * Final and created here, so getBreaks never returns null; the parcel constructor fills this
     * same list instead of replacing it.
     */
    private final List<SapiBreak> breaks = new ArrayList<>();
    private AdsDelegate adsDelegate;
    private MediaItemDelegate mediaItemDelegate;
    private Map<String, String> customInfo;
    private long sourceExpirationTime;
    private long eventStart;
    private long eventEnd;
    private boolean liveScrubbingAllowed;
    private boolean nielsenBeacons;
    private boolean audioOnly;
    private boolean drmProtected;
    private int containerWidth;
    private int containerHeight;
    private String statusCode;
    private String statusMessage;
    private List<MarkerMetadata> segments;
    private String cdn;
    private long midrollAdoptDur;
    private String lmsId;
    private String isrc;
    private String mmActivityId;
    private String spaceId;
    private boolean isCastable;
    private JsonObject playlistInstrumentation;
    private Map<String, Double> financeTickers;
    private List<String> tags;
    private int width;
    private int height;
    private JsonObject vrm;
    /**
     * Starts true, so isWifiAllowed returns true unless setWifiAllowed(false) is called or a
     * parcel carries 0 for it.
     */
    private boolean wifiAllowed = true;
    private String videoMetricClassificationComscore6;
    private ClosedCaption[] captions;
    private String liveState;
    private String rcMode;
    private String drmType;
    private float aspectRatio;
    private String experienceName;
    private String experienceType;
    private Location location;
    private boolean vertical;
    private String mimeType;
    private Map<String, String> customOptionsMap;
    private Map<String, String> networkHeaders;
    private String posterUrl;
    private String paId;
    private String requestId;
    /**
     * Starts as a new SyncConfig, so getSyncConfig is non-null unless setSyncConfig(null) is
     * called or a parcel carried a null one.
     */
    private SyncConfig syncConfig = new SyncConfig();
    private long uplynkTsMs;

    /**
     * Leaves every field at its default (null, zero, false, except wifiAllowed and syncConfig and
     * the empty breaks list); the setters fill the item afterwards.
     */
    public SapiMediaItem() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the type the API gave, e.g. "audio", or null
     */
    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public SapiMediaItemIdentifier getMediaItemIdentifier() {
        return mediaItemIdentifier;
    }

    @Override
    public void setMediaItemIdentifier(SapiMediaItemIdentifier mediaItemIdentifier) {
        this.mediaItemIdentifier = mediaItemIdentifier;
    }

    @Override
    public SapiSource getSource() {
        return source;
    }

    @Override
    public void setSource(SapiSource source) {
        this.source = source;
    }

    @Override
    public SapiMetaData getMetaData() {
        return metaData;
    }

    @Override
    public void setMetaData(SapiMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public List<SapiBreak> getBreaks() {
        // Returns the live list, not a copy, so a caller that changes it changes this item's
        // breaks.
        return breaks;
    }

    @Override
    public void addBreaks(List<SapiBreak> breaks) {
        // A null argument is ignored. Entries are appended with no check for duplicates, so adding
        // the same break twice keeps it twice.
        if (breaks != null) {
            this.breaks.addAll(breaks);
        }
    }

    @Override
    public void removeBreaks(List<SapiBreak> breaks) {
        if (breaks != null) {
            // List.remove takes out only the first equal entry per element. If breaks holds [A, A]
            // and the argument is [A], one A remains; breaks absent from the list are skipped
            // silently.
            for (SapiBreak sapiBreak : breaks) {
                this.breaks.remove(sapiBreak);
            }
        }
    }

    @Override
    public MediaItemDelegate getMediaItemDelegate() {
        return mediaItemDelegate;
    }

    public void setMediaItemDelegate(MediaItemDelegate mediaItemDelegate) {
        this.mediaItemDelegate = mediaItemDelegate;
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        return adsDelegate;
    }

    public void setAdsDelegate(AdsDelegate adsDelegate) {
        this.adsDelegate = adsDelegate;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // A new LinkedHashMap per call keeps the keys in this order for display. UUID and
        // StreamingUrl become null instead of throwing when the identifier or source is unset, and
        // the other values may be null too.
        Map<String, Object> debugInfo = new LinkedHashMap<>();
        debugInfo.put("UUID", mediaItemIdentifier != null ? mediaItemIdentifier.getId() : null);
        debugInfo.put("Title", getTitle());
        debugInfo.put("Type", type);
        debugInfo.put("Status", statusCode);
        debugInfo.put("StreamingUrl", source != null ? source.getStreamingUrl() : null);
        debugInfo.put("Cdn", cdn);
        return debugInfo;
    }

    @Override
    public long getEventStart() {
        return eventStart;
    }

    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    @Override
    public long getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return liveScrubbingAllowed;
    }

    public void setLiveScrubbingAllowed(boolean liveScrubbingAllowed) {
        this.liveScrubbingAllowed = liveScrubbingAllowed;
    }

    @Override
    public long getSourceExpirationTime() {
        return sourceExpirationTime;
    }

    @Override
    public void setSourceExpirationTime(long sourceExpirationTime) {
        this.sourceExpirationTime = sourceExpirationTime;
    }

    @Override
    public boolean getNielsenBeacons() {
        return nielsenBeacons;
    }

    public void setNielsenBeacons(boolean nielsenBeacons) {
        this.nielsenBeacons = nielsenBeacons;
    }

    /**
     * @return whether the API licensed the item's stream with DRM
     */
    @Override
    public boolean isDrmProtected() {
        return drmProtected;
    }

    /**
     * Despite its name this is the setter for the DRM flag; it differs from the getter only by its
     * boolean parameter.
     */
    public void isDrmProtected(boolean drmProtected) {
        this.drmProtected = drmProtected;
    }

    /**
     * True when the item was asked for as an audio stream, or the API gave it the audio type.
     */
    public boolean isAudioOnly() {
        // For example, with audioOnly false and type "audio" the result is true; with audioOnly
        // true it is true whatever the type.
        return audioOnly || TYPE_AUDIO.equals(type);
    }

    public boolean getAudioOnly() {
        // Delegates to isAudioOnly, so the type check applies under both names.
        return isAudioOnly();
    }

    public void setAudioOnly(boolean audioOnly) {
        // Sets only the flag. When type is "audio", isAudioOnly stays true even after
        // setAudioOnly(false).
        this.audioOnly = audioOnly;
    }

    /**
     * @return the width of the view the item plays in, in pixels; 0 until the player sets it
     */
    public int getContainerWidth() {
        return containerWidth;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    /**
     * @return the height of the view the item plays in, in pixels; 0 until the player sets it
     */
    public int getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    @Nullable
    public SapiMediaItemInstrumentation getMediaItemInstrumentation() {
        // Null when no identifier is set; otherwise returns whatever the identifier holds, which
        // may itself be null.
        return mediaItemIdentifier != null ? mediaItemIdentifier.getMediaItemInstrumentation() : null;
    }

    /**
     * @return the custom analytics of the item's instrumentation, empty when it has none
     */
    @NonNull
    public Map<String, String> getCustomAnalytics() {
        SapiMediaItemInstrumentation instrumentation = getMediaItemInstrumentation();
        // Collections.emptyMap is immutable, so callers that get the empty case cannot add entries
        // to it.
        return instrumentation != null ? instrumentation.getCustomAnalytics() : Collections.emptyMap();
    }

    @Nullable
    public Map<String, String> getVideoSegmentTitlesMap() {
        // Null when no metadata is set, so callers must check before reading titles.
        return metaData != null ? metaData.getVideoSegmentTitlesMap() : null;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public List<MarkerMetadata> getSegments() {
        return segments;
    }

    public void setSegments(List<MarkerMetadata> segments) {
        this.segments = segments;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public long getMidrollAdoptDur() {
        return midrollAdoptDur;
    }

    public void setMidrollAdoptDur(long midrollAdoptDur) {
        this.midrollAdoptDur = midrollAdoptDur;
    }

    public String getLmsId() {
        return lmsId;
    }

    public void setLmsId(String lmsId) {
        this.lmsId = lmsId;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public String getMmActivityId() {
        return mmActivityId;
    }

    public void setMmActivityId(String mmActivityId) {
        this.mmActivityId = mmActivityId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public boolean getIsCastable() {
        return isCastable;
    }

    public void setIsCastable(boolean isCastable) {
        this.isCastable = isCastable;
    }

    public JsonObject getPlaylistInstrumentation() {
        return playlistInstrumentation;
    }

    public void setPlaylistInstrumentation(JsonObject playlistInstrumentation) {
        this.playlistInstrumentation = playlistInstrumentation;
    }

    public Map<String, Double> getFinanceTickers() {
        return financeTickers;
    }

    public void setFinanceTickers(Map<String, Double> financeTickers) {
        this.financeTickers = financeTickers;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JsonObject getVrm() {
        return vrm;
    }

    public void setVrm(JsonObject vrm) {
        this.vrm = vrm;
    }

    public boolean isWifiAllowed() {
        return wifiAllowed;
    }

    public void setWifiAllowed(boolean wifiAllowed) {
        this.wifiAllowed = wifiAllowed;
    }

    public String getVideoMetricClassificationComscore6() {
        return videoMetricClassificationComscore6;
    }

    public void setVideoMetricClassificationComscore6(String videoMetricClassificationComscore6) {
        this.videoMetricClassificationComscore6 = videoMetricClassificationComscore6;
    }

    public ClosedCaption[] getCaptions() {
        return captions;
    }

    public void setCaptions(ClosedCaption[] captions) {
        this.captions = captions;
    }

    public String getLiveState() {
        return liveState;
    }

    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    public String getRcMode() {
        return rcMode;
    }

    public void setRcMode(String rcMode) {
        this.rcMode = rcMode;
    }

    public String getDrmType() {
        return drmType;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Map<String, String> getCustomOptionsMap() {
        return customOptionsMap;
    }

    public void setCustomOptionsMap(Map<String, String> customOptionsMap) {
        this.customOptionsMap = customOptionsMap;
    }

    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    public void setNetworkHeaders(Map<String, String> networkHeaders) {
        this.networkHeaders = networkHeaders;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPaId() {
        return paId;
    }

    public void setPaId(String paId) {
        this.paId = paId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public SyncConfig getSyncConfig() {
        return syncConfig;
    }

    public void setSyncConfig(SyncConfig syncConfig) {
        this.syncConfig = syncConfig;
    }

    public long getUplynkTsMs() {
        return uplynkTsMs;
    }

    public void setUplynkTsMs(long uplynkTsMs) {
        this.uplynkTsMs = uplynkTsMs;
    }

    @Nullable
    private static JsonObject readJsonObject(Parcel in) {
        // Reads one string written by writeToParcel. A null string, written for a null field,
        // gives null; text such as {"k":1} is parsed back into an object, and text that is not a
        // JSON object makes getAsJsonObject throw.
        String json = in.readString();
        return json != null ? JsonParser.parseString(json).getAsJsonObject() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each line here has a matching read at the same position in the Parcel constructor.
        // Adding, removing or reordering a field on only one side shifts every later read onto the
        // wrong bytes.
        dest.writeString(id);
        dest.writeString(type);
        // writeParcelable also writes the class name, so a null value reads back as null.
        dest.writeParcelable(mediaItemIdentifier, flags);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(metaData, flags);
        dest.writeList(breaks);
        dest.writeMap(customInfo);
        dest.writeLong(sourceExpirationTime);
        dest.writeLong(eventStart);
        dest.writeLong(eventEnd);
        // Booleans travel as one byte, 1 or 0, and are read back as "not 0".
        dest.writeByte((byte) (liveScrubbingAllowed ? 1 : 0));
        dest.writeByte((byte) (nielsenBeacons ? 1 : 0));
        // Writes the raw flag, not isAudioOnly; the type written earlier restores the
        // audio-by-type case on the other side.
        dest.writeByte((byte) (audioOnly ? 1 : 0));
        dest.writeByte((byte) (drmProtected ? 1 : 0));
        dest.writeInt(containerWidth);
        dest.writeInt(containerHeight);
        dest.writeString(statusCode);
        dest.writeString(statusMessage);
        // A null list is written as a marker that createTypedArrayList turns back into null, not
        // into an empty list.
        dest.writeTypedList(segments);
        dest.writeString(cdn);
        dest.writeLong(midrollAdoptDur);
        dest.writeString(lmsId);
        dest.writeString(isrc);
        dest.writeString(mmActivityId);
        dest.writeString(spaceId);
        dest.writeByte((byte) (isCastable ? 1 : 0));
        // JsonObject is not Parcelable, so it travels as its JSON text, for example {"k":1}, and
        // readJsonObject parses it back; a null object is written as a null string.
        dest.writeString(playlistInstrumentation != null ? playlistInstrumentation.toString() : null);
        dest.writeMap(financeTickers);
        dest.writeStringList(tags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(vrm != null ? vrm.toString() : null);
        dest.writeByte((byte) (wifiAllowed ? 1 : 0));
        dest.writeString(videoMetricClassificationComscore6);
        // Like the typed list above, a null array round-trips as null.
        dest.writeTypedArray(captions, flags);
        dest.writeString(liveState);
        dest.writeString(rcMode);
        dest.writeString(drmType);
        dest.writeFloat(aspectRatio);
        dest.writeString(experienceName);
        dest.writeString(experienceType);
        dest.writeParcelable(location, flags);
        dest.writeByte((byte) (vertical ? 1 : 0));
        dest.writeString(mimeType);
        dest.writeMap(customOptionsMap);
        dest.writeMap(networkHeaders);
        dest.writeString(posterUrl);
        dest.writeString(paId);
        dest.writeString(requestId);
        // May write null if setSyncConfig(null) was called, in which case the reader gets null
        // instead of the default instance.
        dest.writeParcelable(syncConfig, flags);
        dest.writeLong(uplynkTsMs);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SapiMediaItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        mediaItemIdentifier = in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader());
        source = in.readParcelable(SapiSource.class.getClassLoader());
        metaData = in.readParcelable(SapiMetaData.class.getClassLoader());
        // readList appends into the final list created by the field initializer, which runs before
        // this body, so the list starts empty here.
        in.readList(breaks, SapiBreak.class.getClassLoader());
        // readHashMap always returns a HashMap, whatever map type was written, so insertion order
        // of the map is not kept across a parcel.
        customInfo = in.readHashMap(getClass().getClassLoader());
        sourceExpirationTime = in.readLong();
        eventStart = in.readLong();
        eventEnd = in.readLong();
        liveScrubbingAllowed = in.readByte() != 0;
        nielsenBeacons = in.readByte() != 0;
        audioOnly = in.readByte() != 0;
        drmProtected = in.readByte() != 0;
        containerWidth = in.readInt();
        containerHeight = in.readInt();
        statusCode = in.readString();
        statusMessage = in.readString();
        segments = in.createTypedArrayList(MarkerMetadata.CREATOR);
        cdn = in.readString();
        midrollAdoptDur = in.readLong();
        lmsId = in.readString();
        isrc = in.readString();
        mmActivityId = in.readString();
        spaceId = in.readString();
        isCastable = in.readByte() != 0;
        // Uses the same null-aware parse as vrm below; both must stay in the positions where
        // writeToParcel wrote their strings.
        playlistInstrumentation = readJsonObject(in);
        financeTickers = in.readHashMap(getClass().getClassLoader());
        tags = in.createStringArrayList();
        width = in.readInt();
        height = in.readInt();
        vrm = readJsonObject(in);
        wifiAllowed = in.readByte() != 0;
        videoMetricClassificationComscore6 = in.readString();
        captions = in.createTypedArray(ClosedCaption.CREATOR);
        liveState = in.readString();
        rcMode = in.readString();
        drmType = in.readString();
        aspectRatio = in.readFloat();
        experienceName = in.readString();
        experienceType = in.readString();
        // The class loader is needed because Location was written with writeParcelable, which
        // stores the class name.
        location = in.readParcelable(Location.class.getClassLoader());
        vertical = in.readByte() != 0;
        mimeType = in.readString();
        customOptionsMap = in.readHashMap(getClass().getClassLoader());
        networkHeaders = in.readHashMap(getClass().getClassLoader());
        posterUrl = in.readString();
        paId = in.readString();
        requestId = in.readString();
        // Read last but one and last, after requestId, matching the final two writes.
        syncConfig = in.readParcelable(SyncConfig.class.getClassLoader());
        uplynkTsMs = in.readLong();
    }

    public static final Creator<SapiMediaItem> CREATOR = new Creator<SapiMediaItem>() {
        @Override
        public SapiMediaItem createFromParcel(Parcel in) {
            // All restoring happens in the protected constructor; both delegates remain null here.
            return new SapiMediaItem(in);
        }

        @Override
        public SapiMediaItem[] newArray(int size) {
            // Allocates an array of the given size whose slots are all null.
            return new SapiMediaItem[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // Includes only id, identifier, type, status code and experience name; the other fields
        // never appear in the text.
        return "SapiMediaItem{" +
                "id='" + id + '\'' +
                ", mediaItemIdentifier=" + mediaItemIdentifier +
                ", type='" + type + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", experienceName='" + experienceName + '\'' +
                '}';
    }
}
