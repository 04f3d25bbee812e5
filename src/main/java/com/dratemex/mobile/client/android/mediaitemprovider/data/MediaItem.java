package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

import java.util.List;
import java.util.Map;

/**
 * A playable item: where it streams from, its breaks, its descriptive data and the delegates that
 * resolve it and its ads.
 */
public interface MediaItem<B extends Break, S extends Source, I extends MediaItemIdentifier,
        D extends MediaItemDelegate, M extends MetaData, A extends AdsDelegate> extends Parcelable {

    String getId();

    void setId(String id);

    String getType();

    I getMediaItemIdentifier();

    void setMediaItemIdentifier(I mediaItemIdentifier);

    S getSource();

    void setSource(S source);

    M getMetaData();

    void setMetaData(M metaData);

    List<B> getBreaks();

    void addBreaks(List<B> breaks);

    void removeBreaks(List<B> breaks);

    D getMediaItemDelegate();

    A getAdsDelegate();

    Map<String, String> getCustomInfo();

    void setCustomInfo(Map<String, String> customInfo);

    Map<String, Object> getDebugInfo();

    /**
     * @return epoch time at which a live event starts
     */
    long getEventStart();

    /**
     * @return epoch time at which a live event ends
     */
    long getEventEnd();

    boolean isLiveScrubbingAllowed();

    /**
     * @return epoch seconds after which the streaming url of the source is no longer valid
     */
    long getSourceExpirationTime();

    void setSourceExpirationTime(long sourceExpirationTime);

    /**
     * @return the title of the item's metadata, or null when it has none
     */
    default String getTitle() {
        M metaData = getMetaData();
        return metaData != null ? metaData.getTitle() : null;
    }

    /**
     * @return the poster image URL of the item's metadata, or null when it has none
     */
    default String getPosterUrl() {
        M metaData = getMetaData();
        return metaData != null ? metaData.getPosterUrl() : null;
    }

    boolean getNielsenBeacons();

    /**
     * Items are not DRM protected unless their provider says so.
     */
    default boolean isDrmProtected() {
        return false;
    }

    /**
     * Whether the item has any breaks.
     */
    default boolean hasBreaks() {
        List<B> breaks = getBreaks();
        return breaks != null && !breaks.isEmpty();
    }

    /**
     * Live-sync settings; items whose provider gives none have none (null).
     */
    default SyncConfig getSyncConfig() {
        return null;
    }

    /**
     * Whether the other item names the same video, by equal identifiers.
     */
    default boolean isSameAs(@Nullable MediaItem other) {
        I identifier = getMediaItemIdentifier();
        return other != null && identifier != null && identifier.equals(other.getMediaItemIdentifier());
    }
}
