/*
 * Implements the media item provider for UpLynk. getMediaItem resolves an item's pre-play URL into
 * play data, fills in the stream URL, ad breaks, session ID and prefix, and returns the item
 * through the listener on the UI thread. getPingInformation sends a ping for the item's session
 * and turns the ad data in the response into UplynkPingInfo on a background thread. Both rely on
 * buildBreaks to convert UpLynk ad data into UplynkBreak objects. Results arrive only through
 * listeners, because the request objects returned are null and recommendations are not supported.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider;

import androidx.annotation.VisibleForTesting;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;
import com.dratemex.mobile.client.android.uplynk.model.UpLynkPlay;
import com.dratemex.mobile.client.android.uplynk.networking.UpLynkApi;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreak;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreakEvent;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreakItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkMediaItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkRecommendationsConfig;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkSource;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.ping.UplynkPingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UplynkMediaItemDelegate implements MediaItemDelegate<UplynkMediaItem, UplynkRecommendationsConfig, UplynkMediaItemRequest> {

    private final static String TAG = UplynkMediaItemDelegate.class.getSimpleName();
    private final UpLynkApi upLynkApi;

    public UplynkMediaItemDelegate() {
        this.upLynkApi = new UpLynkApi();
    }

    @VisibleForTesting
    public UplynkMediaItemDelegate(UpLynkApi upLynkApi) {
        this.upLynkApi = upLynkApi;
    }

    /**
     * Maps each ad break and its ads one to one and marks every break active. A break with no ads
     * is left out entirely, and null or empty input yields an empty list, never null. Example:
     * three breaks where the second has an empty ad list give two UplynkBreaks.
     */
    List<UplynkBreak> buildBreaks(UpLynkPlay.Ads ads) {
        List<UplynkBreak> uplynkBreaks = new ArrayList<>();

        if (ads != null && ads.getBreaks() != null && !ads.getBreaks().isEmpty()) {
            for (UpLynkPlay.Ads.Break br : ads.getBreaks()) {
                UplynkBreak.Builder builder =  UplynkBreak.builder();
                builder.id(br.getBreakId());
                builder.startOffset(br.getTimeOffset());
                builder.type(br.getPosition());
                builder.width(br.getWidth());
                builder.height(br.getHeight());
                builder.breakType(br.getType());
                builder.active(true);
                List<UplynkBreakItem> items = new ArrayList<>();
                if (br.getAds() != null && !br.getAds().isEmpty()) {
                    for (UpLynkPlay.Ads.Break.Ad ad : br.getAds()) {
                        UplynkBreakItem.Builder uplynkBuilder = UplynkBreakItem.builder();
                        uplynkBuilder.mimeType(ad.getMimeType());
                        uplynkBuilder.apiFramework(ad.getApiFramework());
                        uplynkBuilder.creative(ad.getCreative());
                        uplynkBuilder.height(ad.getHeight());
                        uplynkBuilder.width(ad.getWidth());
                        uplynkBuilder.duration(ad.getDuration());
                        // An ad without events gets no break event rather than an empty one.
                        if (ad.getEvents() != null) {
                            uplynkBuilder.breakEvent(UplynkBreakEvent.builder()
                                    .firstQuartiles(ad.getEvents().getFirstQuartiles())
                                    .clickTrackings(ad.getEvents().getClickTrackings())
                                    .generic(ad.getEvents().getGeneric())
                                    .midPoints(ad.getEvents().getMidpoints())
                                    .thirdQuartiles(ad.getEvents().getThirdQuartiles())
                                    .impressions(ad.getEvents().getImpressions())
                                    .completes(ad.getEvents().getCompletes())
                                    .clickThroughs(ad.getEvents().getClickThroughs())
                                    .build());
                        }
                        items.add(uplynkBuilder.build());
                    }
                    builder.breakItems(items);
                    uplynkBreaks.add(builder.build());
                }
            }
        }
        return uplynkBreaks;
    }

    @VisibleForTesting
    List<UplynkBreak> buildBreaksFromPlay(UpLynkPlay upLynkPlay) {
        List<UplynkBreak> uplynkBreaks = new ArrayList<>();

        uplynkBreaks.addAll(buildBreaks(upLynkPlay.getAds()));

        return uplynkBreaks;
    }

    @Override
    public UplynkMediaItemRequest getMediaItem(VideoAPITelemetryListener videoAPITelemetryListener,
            UplynkMediaItem original,
            MediaItemResponseListener callback) {
        // When the item, its identifier or its pre-play URL is missing, nothing is requested and
        // the callback is never called.
        if (original != null && original.getMediaItemIdentifier() != null && original.getMediaItemIdentifier().getMediaPrePlayUrl() != null) {
            // The expiration time is read before the request, and this captured value is the one
            // the source receives later.
            Capture<Long> expirationTime = new Capture<>();
            expirationTime.set(original.getMediaItemIdentifierExpirationTime());
            upLynkApi
                    .getUpLynkPlay(original.getMediaItemIdentifier().getMediaPrePlayUrl())
                    .continueWith(
                            new Continuation<UpLynkPlay, Void>() {
                                @Override
                                public Void then(final Task<UpLynkPlay> task) throws Exception {
                                    final UpLynkPlay upLynkPlay = task.getResult();
                                    // On an error or an empty result the listener gets an empty
                                    // list instead of the item.
                                    if (!task.isFaulted() && upLynkPlay != null) {
                                        List<UplynkBreak> uplynkBreaks = buildBreaksFromPlay(upLynkPlay);
                                        UplynkSource source = UplynkSource.builder().streamingUrl(upLynkPlay.getPlayURL()).build();
                                        original.setSource(source);
                                        original.addBreaks(uplynkBreaks);
                                        original.setSessionId(upLynkPlay.getSid());
                                        original.setPrefix(upLynkPlay.getPrefix());
                                        // The condition reads the item's current value, while the
                                        // value set is the one captured before the request.
                                        if (original.getMediaItemIdentifierExpirationTime() > -1) {
                                            original.setSourceExpirationTime(expirationTime.get());
                                        }
                                        callback.onMediaItemsAvailable(Arrays.asList(original));
                                    } else {
                                        callback.onMediaItemsAvailable(Collections.<UplynkMediaItem>emptyList());
                                    }
                                    return null;
                                }
                            },
                            Task.UI_THREAD_EXECUTOR);
        }
        // Always returns null, because the result arrives only through the callback.
        return null;
    }

    @Override
    public boolean isRecommendationSupported() {
        return false;
    }

    @Override
    public UplynkMediaItemRequest getRecommendedMediaItems(
            VideoAPITelemetryListener videoAPITelemetryListener,
            UplynkMediaItem originalMediaItem,
            MediaItemResponseListener callback,
            UplynkRecommendationsConfig config) {
        return null;
    }

    @Override
    public void getPingInformation(long pingLocationMs,
                                   long secondsSinceLastSeek,
                                   UplynkMediaItem original,
                                   PingResponseListener pingResponseListener) {
        if (original != null && original.getMediaItemIdentifier() != null && original.getMediaItemIdentifier().getUsePing()) {
            // Both values are narrowed to int, so values outside the int range wrap. A positive
            // time since the last seek makes buildPingUrl report a seek event.
            AdPingData pingdata = new AdPingData(original.getPrefix(), original.getSessionId(), (int) pingLocationMs);
            pingdata.setTimeBeforeSeek((int) secondsSinceLastSeek);
            upLynkApi
                    .fetchPingAds(pingdata)
                .continueWith(new Continuation<AdPing, Void>() {
                    @Override
                    public Void then(Task<AdPing> task) throws Exception {
                        AdPing adPing = task.getResult();
                        // A failed or empty ping is reported as null info, the same as when
                        // pinging is disabled.
                        if (task.isFaulted() || adPing == null) {
                            pingResponseListener.onPing(null);
                            return null;
                        }

                        // buildBreaks always returns a list, so the choice rests on emptiness, and
                        // a ping without usable breaks passes null breaks rather than an empty
                        // list. Each call rebuilds the breaks from the same ads.
                        if (buildBreaks(adPing.getAds()) != null && !buildBreaks(adPing.getAds()).isEmpty()) {
                            UplynkPingInfo info = new UplynkPingInfo(adPing.getNextTime(), adPing.getCurrentBreakEnd(), buildBreaks(adPing.getAds()));
                            pingResponseListener.onPing(info);
                        } else {
                            pingResponseListener.onPing(new UplynkPingInfo(adPing.getNextTime(), adPing.getCurrentBreakEnd(), null));
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);
        } else {
            pingResponseListener.onPing(null);
        }
    }
}
