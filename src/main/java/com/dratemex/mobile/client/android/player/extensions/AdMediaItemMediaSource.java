/*
 * Lazily builds playback for one media item, first asking the item's ads delegate for an ad break.
 * Once that step ends, it creates the content MediaItemMediaSource and a MediaItemAdManager
 * registered as a player listener. prepareSource starts this. With a delegate and no existing
 * breaks, the sources are built from whichever delegate callback arrives. Otherwise they are built
 * at once. releaseSource cancels the delegate, passes any playback error to the ad manager,
 * detaches it and clears exoPlayer, so later addAdBreak calls do nothing. Offset and HLS queries
 * return 0 or false until the content source exists.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VideoAdsTelemetry;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Collections;

/**
 * A decorator media source extension supporting ads delivered as a media item
 */
public class AdMediaItemMediaSource extends LazyMediaSource {
    private final MediaItem mediaItem;
    private final MediaSourceProvider mediaSourceProvider;
    @Nullable
    private final AdsDelegate adsDelegate;
    private MediaItemMediaSource mediaItemSource;
    private MediaSourceCaller sourceInfoRefreshListener;
    private MediaItemAdManager adManager;
    private final VideoAdsTelemetry telemetry;
    /**
     * Makes initializeSources run its body at most once, even when several delegate callbacks
     * arrive, such as a resolution followed by an available break.
     */
    private boolean sourcesInitialized;

    public AdMediaItemMediaSource(final MediaSourceProvider mediaSourceProvider,
                           final MediaItem mediaItem,
                           final MediaSourceCaller sourceInfoRefreshListener,
                           final ExoPlayer player,
                           final VideoAdsTelemetry videoAdsTelemetry) {
        super(player, false);
        this.mediaItem = mediaItem;
        this.adsDelegate = mediaItem.getAdsDelegate();
        this.mediaSourceProvider = mediaSourceProvider;
        this.sourceInfoRefreshListener = sourceInfoRefreshListener;
        this.telemetry = videoAdsTelemetry;
    }

    // Creates the content source and ad manager.
    private void initializeSources() {
        if (!sourcesInitialized) {
            sourcesInitialized = true;
            // Runs only while holding this object's lock, because both callers, addAdBreak and
            // prepareSource, are synchronized.
            mediaItemSource = new MediaItemMediaSource(mediaSourceProvider, mediaItem,
                    sourceInfoRefreshListener, telemetry);
            addMediaSource(mediaItemSource);
            removeAdManagerListener();
            // The ad manager needs both the content source and the player, and is registered as a
            // player listener so it receives playback events.
            adManager = new MediaItemAdManager(mediaItem, mediaItemSource, exoPlayer);
            exoPlayer.addListener(adManager);
        }
    }

    // Adds the ad break into the media item before initializing any source
    // to ensure the timeline has the ad break present
    private synchronized void addAdBreak(final Break results) {
        // After releaseSource has cleared exoPlayer, a late callback returns here without touching
        // the item or building sources.
        if (exoPlayer == null) {
            return;
        }

        // A null break, sent on resolution failure or timeout, still builds the sources, just
        // without an ad break.
        if (results != null) {
            mediaItem.addBreaks(Collections.singletonList(results));
        }

        initializeSources();
    }

    private void removeAdManagerListener() {
        if (adManager != null) {
            exoPlayer.removeListener(adManager);
        }
    }

    private void updateAdBreak(final Break adBreak) {
        // An update that arrives before the content source exists is dropped, and an
        // IllegalArgumentException from the update is swallowed.
        try {
            if (mediaItemSource != null) {
                mediaItemSource.updateAdBreak(adBreak);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            // ignored
        }
    }

    public synchronized void maybeNotifyTimeline() {
        if (mediaItemSource != null) {
            mediaItemSource.maybeNotifyTimeline();
        }
    }

    @Override
    public synchronized void prepareSource(final MediaSourceCaller listener,
                                           @Nullable TransferListener mediaTransferListener) {
        super.prepareSource(listener, mediaTransferListener);

        // We request ad breaks if an AdsDelegate is set and there are no
        // breaks set for this media item
        if (adsDelegate != null && mediaItem.getBreaks().isEmpty()) {
            try {
                // Telemetry is registered as the break event listener before the request is made,
                // so it can receive the request's events.
                adsDelegate.setAdBreakEventListener(telemetry);
                adsDelegate.getAdBreak(mediaItem, new AdBreakResponseListener() {
                    @Override
                    public void onAdBreakAvailable(@Nullable final Break adBreak) {
                        // addAdBreak is synchronized, so a callback arriving on another thread
                        // waits until prepareSource has released the lock.
                        addAdBreak(adBreak);
                        // The submitted-info event is logged with the break's first item.
                        if (adBreak != null && hasTelemetryPlayer()) {
                            telemetry.getVdmsPlayer().logEvent(
                                    new AdSourceSubmittedInfoTelemetryEvent(mediaItem,
                                            (BreakItem) adBreak.getBreakItems().get(0),
                                            "receivedAdBreakFromThunderball"));
                        }
                    }

                    @Override
                    public void onAdResolution(@NonNull final BreakItem adBreakItem,
                                               final int statusCode,
                                               @Nullable final String message) {
                        if (hasTelemetryPlayer()) {
                            telemetry.getVdmsPlayer().logEvent(
                                    new AdResolutionTelemetryEvent(
                                            mediaItem,
                                            adBreakItem,
                                            statusCode,
                                            message));
                        }
                        // Sources are set up without an ad break whether or not telemetry is
                        // present.
                        addAdBreak(null); // prepare the basic stuff in case this fails
                    }

                    @Override
                    public void onTimeOut(@NonNull final BreakItem adBreakItem) {
                        if (hasTelemetryPlayer()) {
                            telemetry.getVdmsPlayer().logEvent(
                                    new AdRequestTimeOutEvent(
                                            mediaItem,
                                            adBreakItem));
                            telemetry.getVdmsPlayer().logEvent(
                                    new AdSourceSubmittedInfoTelemetryEvent(mediaItem,
                                            adBreakItem, "adBreakReceivedFromThunderballTimeout")
                            );
                        }
                        addAdBreak(null); // prepare the basic stuff in case this fails
                    }

                    @Override
                    public void onAdBreakUpdate(final @Nullable Break adBreak) {
                        updateAdBreak(adBreak);
                    }
                });
            } catch (Exception e) {
                // if this fails use the basic stuff
                initializeSources();
            }
        } else {
            // if no AdsDelegate is set or breaks are already present, don't request ads
            initializeSources();
        }
    }

    @Override
    public synchronized void releaseSource(final MediaSourceCaller listener) {
        if (adsDelegate != null) {
            // The outstanding ad request is cancelled before the player is detached.
            adsDelegate.cancel();
        }
        if (exoPlayer != null) {
            // The current playback error is passed to the ad manager before its listener is
            // removed, so it still sees the failure.
            if (exoPlayer.getPlaybackError() != null && adManager != null) {
                adManager.onPlayerError(exoPlayer.getPlaybackError());
            }
            exoPlayer.removeListener(adManager);
            exoPlayer = null;
        }
        super.releaseSource(listener);
    }

    private boolean hasTelemetryPlayer() {
        return telemetry != null && telemetry.getVdmsPlayer() != null;
    }

    /**
     * Returns 0 until the content source has been built.
     */
    public long getAdPeriodOffsetUs(final int periodIndex, final int adGroupIndex,
                                    final int adIndexInAdGroup) {
        if (mediaItemSource == null) {
            return 0;
        }
        return mediaItemSource.getPeriodAdStartOffsetUs(periodIndex, adGroupIndex,
                adIndexInAdGroup);
    }

    public MediaItemMediaSource getMediaItemSource() {
        return mediaItemSource;
    }

    /**
     * Returns 0 until the content source has been built, and otherwise asks the content source.
     */
    public long getPeriodStartOffsetUs(final int period) {
        if (mediaItemSource == null) {
            return 0;
        }
        return mediaItemSource.getPeriodStartOffsetUs(period);
    }

    /**
     * Reports false until the content source has been built, and otherwise asks the content
     * source.
     */
    public boolean isCurrentSourceHls() {
        if (mediaItemSource == null) {
            return false;
        }
        return mediaItemSource.isCurrentSourceHls();
    }
}
