/*
 * Wraps a stream url as a media item whose delegate getters answer null and whose identifier is
 * built once from the source's streaming url. Breaks live in one list changed by addBreaks,
 * removeBreaks and callers holding the list from getBreaks. It is Parcelable: writeToParcel and
 * the Parcel constructor must keep one field order, and breaks and customInfo are not written, so
 * a copy made from a parcel starts with no breaks and null customInfo.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.DefaultMediaItemInstrumentation;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A media item played straight from its source: it has nothing to resolve (no media item
 * delegate) and no ads delegate. Its identifier is the streaming url.
 */
public class DefaultMediaItem implements MediaItem<Break, DefaultSource, DefaultMediaItemIdentifier,
        MediaItemDelegate, DefaultMetadata, AdsDelegate> {

    private String id;
    /**
     * Only the url constructor sets this; the other constructors leave it null.
     */
    @Nullable
    private String type;
    private DefaultSource source;
    private DefaultMediaItemIdentifier mediaItemIdentifier;
    /**
     * Starts as an empty DefaultMetadata, so getMetaData is non-null until setMetaData or a parcel
     * supplies null.
     */
    private DefaultMetadata metaData = new DefaultMetadata();
    /**
     * Final and created empty, so getBreaks never returns null; it hands out this live list, so
     * caller edits change the item.
     */
    private final List<Break> breaks = new ArrayList<>();
    /**
     * Null until setCustomInfo is called.
     */
    private Map<String, String> customInfo;
    private long sourceExpirationTime;

    /**
     * An item of the stream at the url, of the given type (e.g. "vod").
     */
    public DefaultMediaItem(String url, @Nullable String type) {
        // Delegates with no instrumentation, so the identifier is built from this url.
        this("", new DefaultSource(url, ""), null);
        // Assigned after delegating, since no delegated constructor takes a type.
        this.type = type;
    }

    public DefaultMediaItem(String id, DefaultSource source) {
        this(id, source, null);
    }

    public DefaultMediaItem(String id, DefaultSource source,
                            @Nullable DefaultMediaItemInstrumentation mediaItemInstrumentation) {
        this.id = id;
        this.source = source;
        // Built from the streaming url at construction only; a later setSource leaves the
        // identifier as it was.
        this.mediaItemIdentifier = new DefaultMediaItemIdentifier(source.getStreamingUrl(), null,
                mediaItemInstrumentation);
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one side alone misreads every
     * later field.
     */
    protected DefaultMediaItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        source = in.readParcelable(DefaultSource.class.getClassLoader());
        mediaItemIdentifier = in.readParcelable(DefaultMediaItemIdentifier.class.getClassLoader());
        metaData = in.readParcelable(DefaultMetadata.class.getClassLoader());
        sourceExpirationTime = in.readLong();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public DefaultMediaItemIdentifier getMediaItemIdentifier() {
        return mediaItemIdentifier;
    }

    @Override
    public void setMediaItemIdentifier(DefaultMediaItemIdentifier mediaItemIdentifier) {
        this.mediaItemIdentifier = mediaItemIdentifier;
    }

    @Override
    public DefaultSource getSource() {
        return source;
    }

    @Override
    public void setSource(DefaultSource source) {
        this.source = source;
    }

    @Override
    public DefaultMetadata getMetaData() {
        return metaData;
    }

    @Override
    public void setMetaData(DefaultMetadata metaData) {
        this.metaData = metaData;
    }

    @Override
    public List<Break> getBreaks() {
        return breaks;
    }

    @Override
    public void addBreaks(List<Break> breaks) {
        // Appends without checking for duplicates; a null list makes addAll throw
        // NullPointerException.
        this.breaks.addAll(breaks);
    }

    @Override
    public void removeBreaks(List<Break> breaks) {
        // A null list is ignored here.
        if (breaks != null) {
            // removeAll drops every element equal to any in the argument, duplicates included.
            this.breaks.removeAll(breaks);
        }
    }

    @Override
    public MediaItemDelegate getMediaItemDelegate() {
        return null;
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        return null;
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
        // LinkedHashMap keeps the order Id, Type, StreamingUrl; values may be null.
        Map<String, Object> debugInfo = new LinkedHashMap<>();
        debugInfo.put("Id", getId());
        debugInfo.put("Type", getType());
        // Guards a source cleared through setSource(null).
        debugInfo.put("StreamingUrl", source != null ? source.getStreamingUrl() : null);
        return debugInfo;
    }

    @Override
    public long getEventStart() {
        // Fixed at zero, as is getEventEnd; this class stores no event start or end.
        return 0;
    }

    @Override
    public long getEventEnd() {
        return 0;
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return false;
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
        return false;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, type, source, identifier, metadata, expiration time; the Parcel
        // constructor reads in the same order.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(mediaItemIdentifier, flags);
        dest.writeParcelable(metaData, flags);
        dest.writeLong(sourceExpirationTime);
    }

    /**
     * Android uses this creator to rebuild the item from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<DefaultMediaItem> CREATOR = new Parcelable.Creator<DefaultMediaItem>() {
        @Override
        public DefaultMediaItem createFromParcel(Parcel in) {
            return new DefaultMediaItem(in);
        }

        @Override
        public DefaultMediaItem[] newArray(int size) {
            return new DefaultMediaItem[size];
        }
    };
}
