/*
 * Builds a two-stage fetch: the first request asks for items recommended for a given media item,
 * and its results feed a second request that loads those items in full. getMediaItemFetchRequest
 * returns the first request without starting it, and installs a fresh
 * RecommendedMediaItemsListener as its callback. When recommendations arrive, that listener
 * filters them and starts the second request itself. Only the second request reports to the
 * MediaItemResponseListener given at construction.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.List;

class RecommendedMediaItemsRequester extends MediaItemRequester {

    /**
     * Defaults used by the three-argument constructor, so a plain request asks for items starting
     * at 0, with a count of 20.
     */
    private static int defaultStart = 0;
    private static int defaultCount = 20;
    /**
     * Replaced on every getMediaItemFetchRequest call, so each first-stage request gets its own
     * callback.
     */
    private RecommendedMediaItemsListener listener;

    /**
     * Passed unchanged into the first-stage request as the paging window.
     */
    private int start;
    private int count;


    public RecommendedMediaItemsRequester(SapiMediaItem mediaItem, final VideoAPITelemetryListener telemetryListener, final MediaItemResponseListener mediaItemResponseListener) {
        this(mediaItem, telemetryListener, mediaItemResponseListener, defaultStart, defaultCount);
    }

    public RecommendedMediaItemsRequester(SapiMediaItem mediaItem, final VideoAPITelemetryListener telemetryListener, final MediaItemResponseListener mediaItemResponseListener, int start, int count) {
        super(mediaItem, telemetryListener, mediaItemResponseListener);
        this.start = start;
        this.count = count;
    }

    /**
     * The listener must be created before the request is built, because the request is given the
     * listener field's current value.
     */
    @Override
    public SapiMediaItemRequest getMediaItemFetchRequest() {
        new StringBuilder().append("getMediaItemFetchRequest ").append(this);
        initListener();
        return createRecommendedRequest();
    }


    private SapiMediaItemRequest createRecommendedRequest() {
        return  UiModelChangePayloads.createRecommendedItemsRequest(
                getMediaItem(),
                ScreenDimensionUtils.getMaxScreenWidth(),
                getTelemetryListener(),
                listener,
                start,
                count);
    }

    private void initListener() {
        listener = new RecommendedMediaItemsListener();
    }

    /**
     * An empty list ends the chain: no second request is built and the outer response listener is
     * never called.
     */
    private void requestRecommendedItems(@NonNull final List<SapiMediaItem> mediaItems) {
        if (!mediaItems.isEmpty()) {
            new StringBuilder().append("getSapiMediaItemFetchRequestWithRecommendedMediaItems ").append(this);
            SapiMediaItemRequest mediaItemRequest = getSapiMediaItemFetchRequestWithRecommendedMediaItems(mediaItems);
            // A null request is skipped, which again leaves the outer listener without a callback.
            if (mediaItemRequest != null) {
                mediaItemRequest.start();
            }
        }
    }

    /**
     * Results of this second stage go to the response listener held by the base class, not to
     * RecommendedMediaItemsListener.
     */
    private SapiMediaItemRequest getSapiMediaItemFetchRequestWithRecommendedMediaItems(List<SapiMediaItem> mediaItems) {
        return UiModelChangePayloads.createMediaItemsRequest(
            getMediaItem(),
            mediaItems,
            ScreenDimensionUtils.getMaxScreenWidth(),
            getTelemetryListener(),
            getMediaItemResponseListener());

    }

    /**
     * Non-static, so each instance calls requestRecommendedItems on the requester that created it.
     */
    public class RecommendedMediaItemsListener implements MediaItemResponseListener<SapiMediaItem> {
        @Override
        public void onMediaItemsAvailable(List<SapiMediaItem> mediaItems) {
            // The list is filtered in place before being handed on, so the emptiness check
            // downstream sees only what remains after filtering.
            SapiMediaItemsListUtil.removeInvalidSapiMediaItemsFromList(mediaItems);
            requestRecommendedItems(mediaItems);
        }
    }
}
