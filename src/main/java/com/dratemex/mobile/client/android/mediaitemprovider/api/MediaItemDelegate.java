/*
 * Contract a provider implements to resolve media items: fetching an item or its recommendations
 * returns a request of type R that can be cancelled and reports through a callback, while live
 * pings report through a PingResponseListener.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/**
 * Resolves media items of one provider: the item itself, its recommendations and live pings.
 */
public interface MediaItemDelegate<M extends MediaItem, C extends RecommendationsConfig, R extends MediaItemRequest> {
    R getMediaItem(VideoAPITelemetryListener telemetryListener, M original, MediaItemResponseListener callback);

    R getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener, M original,
                               MediaItemResponseListener callback, C config);

    void getPingInformation(long pingLocation, long secondsSinceLastSeek, M original,
                            PingResponseListener pingResponseListener);

    /**
     * Tells whether this provider supports getRecommendedMediaItems.
     */
    boolean isRecommendationSupported();
}
