/*
 * Provides single-item and recommended-item fetches for SapiMediaItem. Each fetch wraps the
 * caller's listener, builds a requester through SapiMediaItemRequestBuilder, starts the resulting
 * request if there is one, and returns it. The wrapper copies presentation fields from the
 * requested item onto every SapiMediaItem in the response before forwarding the same list. Ping
 * requests are answered at once with null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import java.util.List;

public class SapiMediaItemDelegate implements MediaItemDelegate<SapiMediaItem, SapiRecommendationsConfig, SapiMediaItemRequest> {

    @Override
    public SapiMediaItemRequest getMediaItem(VideoAPITelemetryListener telemetryListener,
                                             SapiMediaItem mediaItem,
                                             MediaItemResponseListener mediaItemResponseListener) {

        // Wrapping makes the returned items inherit location, experience and display fields from
        // the item that was asked for.
        MediaItemResponseListener mediaItemResponseListenerWrap = wrapListener(mediaItem, mediaItemResponseListener);

        SapiMediaItemRequest request = SapiMediaItemRequestBuilder
                .createMediaItemRequester(
                        mediaItem,
                        telemetryListener,
                        mediaItemResponseListenerWrap).getMediaItemFetchRequest();

        // A null request is returned to the caller as-is and nothing is started.
        if (request != null) {
            request.start();
        }

        return request;
    }

    @Override
    public SapiMediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener,
                                                         SapiMediaItem mediaItem,
                                                         MediaItemResponseListener mediaItemResponseListener,
                                                         SapiRecommendationsConfig recommendationsConfig) {

        MediaItemResponseListener mediaItemResponseListenerWrap = wrapListener(mediaItem, mediaItemResponseListener);

        // recommendationsConfig is dereferenced here, so it must be non-null; its start and count
        // become the recommendation paging window.
        SapiMediaItemRequest request = SapiMediaItemRequestBuilder
                .createRecommendedMediaItemsRequester(
                        mediaItem,
                        telemetryListener,
                        mediaItemResponseListenerWrap,
                        recommendationsConfig.getStart(),
                        recommendationsConfig.getCount()
                ).getMediaItemFetchRequest();

        if (request != null) {
            request.start();
        }

        return request;
    }

    @Override
    public void getPingInformation(long timeBehindLive
            , long wallClockSinceLastPing
            , SapiMediaItem mediaItem
            , PingResponseListener pingResponseListener) {
        // Answers synchronously with a null result; timeBehindLive, wallClockSinceLastPing and
        // mediaItem are not used.
        if (pingResponseListener != null) {
            pingResponseListener.onPing(null);
        }
    }

    /**
     * Sapi client supports Recommended Media Items Request
     *
     * @return true - supported
     */
    @Override
    public boolean isRecommendationSupported() {
        return true;
    }

    @NonNull
    private MediaItemResponseListener wrapListener(SapiMediaItem mediaItem, MediaItemResponseListener mediaItemResponseListener) {
        // Uses the raw listener type, so entries that are not SapiMediaItem pass through
        // untouched. The list forwarded is the same list object, after its items have been
        // updated.
        return new MediaItemResponseListener() {
            @Override
            public void onMediaItemsAvailable(@NonNull List items) {
                for (Object item : items) {
                    if (item instanceof SapiMediaItem) {
                        copyFields(mediaItem, (SapiMediaItem) item);
                    }
                }
                mediaItemResponseListener.onMediaItemsAvailable(items);
            }
        };
    }

    private void copyFields(SapiMediaItem orig, SapiMediaItem dest) {
        // Items equal to the original are skipped, which also avoids copying the original onto
        // itself.
        if (orig == null || dest == null || orig.equals(dest)) {
            return;
        }

        // Each of the seven properties is overwritten with whatever the original's getter returns,
        // even when that value is null.
        dest.setLocation(orig.getLocation());
        dest.setExperienceName(orig.getExperienceName());
        dest.setExperienceType(orig.getExperienceType());
        dest.setVertical(orig.isVertical());
        dest.setMimeType(orig.getMimeType());
        dest.setAspectRatio(orig.getAspectRatio());
        dest.setCustomInfo(orig.getCustomInfo());
    }
}
