/*
 * Holds everything known about one playable item (identifier, stream source, metadata, ad breaks,
 * session details, event window and two expiry times) and carries it across Android component
 * boundaries as a Parcelable. Setters fill it in piece by piece, and setting the identifier also
 * derives that identifier's expiry from its preplay URL. hasValidPrefetchedData checks the
 * source's expiry against the clock. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.UplynkMediaItemDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UplynkMediaItem implements MediaItem<UplynkBreak, UplynkSource, UplynkMediaItemIdentifier, UplynkMediaItemDelegate, UplynkMetaData, AdsDelegate> {
    /**
     * Rebuilds items through the package-private Parcel constructor; newArray gives a null-filled
     * array of the requested size.
     */
    public static final Parcelable.Creator<UplynkMediaItem> CREATOR = new Parcelable.Creator<UplynkMediaItem>() {
        @Override
        public UplynkMediaItem createFromParcel(Parcel parcel) {
            return new UplynkMediaItem(parcel);
        }

        @Override
        public UplynkMediaItem[] newArray(int i) {
            return new UplynkMediaItem[i];
        }
    };


    /**
     * Sentinel that computeExpirationTime returns when no expiry can be read, so callers can tell
     * an unknown expiry from a real epoch time.
     */
    public static final int DEFAULT_MEDIA_ITEM_IDENTIFIER_EXPIRATION = -1;

    private UplynkMediaItemIdentifier mediaItemIdentifier;
    /**
     * Starts empty and is never replaced, so addBreaks, removeBreaks and parcel reading all work
     * on this one list.
     */
    private List<UplynkBreak> breaks = new ArrayList<>();
    private UplynkSource source;
    /**
     * Each instance creates its own delegate here; it is not written to the parcel, so a rebuilt
     * item gets a fresh one.
     */
    private UplynkMediaItemDelegate mediaItemDelegate = new UplynkMediaItemDelegate();
    private UplynkMetaData metaData;
    private long mediaItemIdentifierExpirationTime; // epoch milliseconds, represents the time the UplynkMediaItemIdentifier will stop being valid.
    private long sourceExpirationTime; // epoch seconds, represents the time the streamingUrl will stop being valid.
    private Map<String, String> customInfo;
    private String sessionId;
    private String id;
    private String prefix;
    private boolean liveScrubbingAllowed;
    private long eventStart;
    private long eventEnd;

    public UplynkMediaItem(){}

    @Override
    public void addBreaks(List<UplynkBreak> breaks) {
        // Appends in the given order and keeps duplicates; the argument must not be null, since
        // ArrayList.addAll dereferences it.
        this.breaks.addAll(breaks);
    }

    @Override
    public List<UplynkBreak> getBreaks() {
        // Returns the live list, so changes made by the caller show up in this item.
        return breaks;
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        return null;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return this.customInfo;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // LinkedHashMap keeps the keys in insertion order; the identifier and source must both be
        // set, because their getters are called on them directly.
        Map<String, Object> debugInfo = new LinkedHashMap<>();
        debugInfo.put("UUID", getMediaItemIdentifier().getId());
        debugInfo.put("Title", getTitle());
        debugInfo.put("Tpye", getType());
        debugInfo.put("SourceExpirationTime", getSourceExpirationTime());
        debugInfo.put("StreamingUrl", getSource().getStreamingUrl());
        debugInfo.put("BaseUrl", getMediaItemIdentifier().getBaseUrl());
        return debugInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getEventEnd() {
        return eventEnd;
    }

    @Override
    public long getEventStart() {
        return eventStart;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public UplynkMediaItemDelegate getMediaItemDelegate() {
        return mediaItemDelegate;
    }

    @Override
    public UplynkMediaItemIdentifier getMediaItemIdentifier() {
        return mediaItemIdentifier;
    }

    public long getMediaItemIdentifierExpirationTime(){
        return mediaItemIdentifierExpirationTime;
    }

    @Override
    public boolean getNielsenBeacons() {
        return false;
    }

    @Override
    public UplynkMetaData getMetaData() {
        return this.metaData;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public UplynkSource getSource() {
        return this.source;
    }

    @Override
    public long getSourceExpirationTime(){
        return sourceExpirationTime;
    }

    @Override
    public String getType() {
        if(mediaItemIdentifier != null) return mediaItemIdentifier.getSourceType();
        return null;
    }

    public boolean hasValidPrefetchedData() {
        // Source expiry is stored in epoch seconds and converted here, so 1,700,000,000 s becomes
        // 1,700,000,000,000 ms and stays valid only while that exceeds now; an unset expiry of 0
        // always reads as expired.
        long now = System.currentTimeMillis();
        return getSource() != null && TimeUnit.SECONDS.toMillis(getSourceExpirationTime()) > now;
    }

    @Override
    public boolean isDrmProtected() {
        return MediaItem.super.isDrmProtected();
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return liveScrubbingAllowed;
    }

    @Override
    public void removeBreaks(List<UplynkBreak> breaks) {
        // A null or empty argument does nothing; List.remove drops only the first equal element,
        // so a break added twice must be removed twice.
        if (breaks != null && !breaks.isEmpty()) {
            for (UplynkBreak b : breaks) {
                this.breaks.remove(b);
            }
        }
    }

    @Override
    @Deprecated
    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }


    public void setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
    }

    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    @Override
    @Deprecated
    public void setId(String id) {
        this.id = id;
    }

    public void setLiveScrubbingAllowed(boolean liveScrubbingAllowed) {
        this.liveScrubbingAllowed = liveScrubbingAllowed;
    }

    @Override
    @Deprecated
    public void setMediaItemIdentifier(UplynkMediaItemIdentifier mediaItemIdentifier) {
        this.mediaItemIdentifier = mediaItemIdentifier;
        // The identifier must be non-null, because its expiry is derived at once; that expiry is
        // measured from when this setter runs.
        this.mediaItemIdentifierExpirationTime = mediaItemIdentifier.computeExpirationTime();
    }

    @Override
    @Deprecated
    public void setMetaData(UplynkMetaData metaData) {
        this.metaData = metaData;
    }

    @Deprecated
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Deprecated
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    @Deprecated
    public void setSource(UplynkSource source) {
        this.source = source;
    }

    @Override
    @Deprecated
    public void setSourceExpirationTime(long sourceExpirationTime){
        this.sourceExpirationTime = sourceExpirationTime;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is a contract with the Parcel constructor below: adding or moving a
        // field means changing both in step, or each later value is read into the wrong field.
        parcel.writeMap(customInfo);
        parcel.writeList(breaks);
        parcel.writeParcelable(metaData, i);
        parcel.writeParcelable(source, i);
        parcel.writeParcelable(mediaItemIdentifier, i);
        parcel.writeLong(mediaItemIdentifierExpirationTime);
        parcel.writeLong(sourceExpirationTime);
        parcel.writeString(sessionId);
        parcel.writeString(id);
        parcel.writeString(prefix);
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        parcel.writeByte((byte) (liveScrubbingAllowed ? 1 : 0));
        parcel.writeLong(eventStart);
        parcel.writeLong(eventEnd);
    }

    UplynkMediaItem(Parcel parcel) {
        customInfo = parcel.readHashMap(Map.class.getClassLoader());
        // readList appends into the breaks list that the field initializer has already created
        // before this constructor body runs.
        parcel.readList(breaks, UplynkBreak.class.getClassLoader());
        metaData = parcel.readParcelable(UplynkMetaData.class.getClassLoader());
        source = parcel.readParcelable(UplynkSource.class.getClassLoader());
        mediaItemIdentifier = parcel.readParcelable(UplynkMediaItemIdentifier.class.getClassLoader());
        mediaItemIdentifierExpirationTime = parcel.readLong();
        sourceExpirationTime = parcel.readLong();
        sessionId = parcel.readString();
        id = parcel.readString();
        prefix = parcel.readString();
        liveScrubbingAllowed = parcel.readByte() != 0;
        eventStart = parcel.readLong();
        eventEnd = parcel.readLong();
    }
}
