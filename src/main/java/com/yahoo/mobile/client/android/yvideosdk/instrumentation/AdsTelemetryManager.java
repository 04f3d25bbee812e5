/*
 * Routes player telemetry events into ad tracking and beacon logging. Each event reaches onEvent,
 * which stamps session ids and playlist position onto a shared parameter builder, finds the media
 * item's ads delegate and the event's break item, then dispatches by event type to Skyhigh
 * delegate extensions or to the break item's ad event mediator. Ad break events are queued and
 * only sent when a later progress, volume, error, ad start or video completed/incomplete event
 * flushes the queue. Callers supply session ids, user-requested play, autoplay state and the play
 * time, which feed the ad start latencies. Exceptions raised while handling an event are caught
 * and logged as a warning with code 904.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.SapiBreakItemExtensionsKt;
import com.yahoo.mobile.client.android.SkyhighAdsDelegateExtensionsKt;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both listeners so that session ids announced through the id callbacks can replace the
 * ids carried by later telemetry events.
 */
public class AdsTelemetryManager implements TelemetryListener, VideoAndPlayerSessionIdListener {

    private static final String TAG = AdsTelemetryManager.class.getSimpleName();

    /**
     * Error code passed to logWarn whenever onEvent catches an exception.
     */
    public static final String ERR_CODE_EXCEPTION_TELEMETRY = "904";
    /**
     * Static, so every instance draws its RANDOM parameter from the same generator.
     */
    private static final SecureRandom M_RANDOM = new SecureRandom();
    private SnoopyManager snoopyManager;
    /**
     * Shared across events: onEvent overwrites the session and playlist position keys on every
     * call, and beacons are logged with getCopyOfCurrentParams rather than this builder itself.
     */
    private SnoopyManager.ParamBuilder commonParamBuilder;
    private final OathVideoAnalyticsConfig oathVideoAnalyticsConfig;
    private Boolean adPlaybackError = false;
    /**
     * Ad break events waiting to be flushed; adds and iteration also lock the list itself, since
     * iterating a synchronized list is not atomic on its own.
     */
    List<AdBreakEvent> telemetryEventList = Collections.synchronizedList(new ArrayList<AdBreakEvent>());
    /**
     * Set by onVideoSessionIdAvailable; applied to events only once the player session id is also
     * set.
     */
    private String newVideoSessionId;
    private String newPlayerSessionId;
    private boolean playWasUserRequested = false;
    /**
     * -1 is the unset marker checked by getPlayCalledTimeOrVideoRequestedTime.
     */
    private long timePlayCalledMs = -1L; // Time at which play() was called. Used to calculate ad start latency
    /**
     * When true and play was not user requested, wasUserClicked reports false without asking the
     * video session.
     */
    private boolean isAutoplayActive;

    /**
     * Needs YVideoSdk's background handler to build the SnoopyManager.
     */
    public AdsTelemetryManager(OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        this.snoopyManager = new SnoopyManager(oathVideoAnalyticsConfig, YVideoSdk.getInstance().getBackgroundHandler());
        this.oathVideoAnalyticsConfig = oathVideoAnalyticsConfig;
        // Must run after snoopyManager is assigned, because the builder reads its space id.
        createNewCommonBuilder();
    }

    /**
     * Fills the fixed parameters sent with every beacon; RANDOM is drawn once here, in the range 0
     * to Integer.MAX_VALUE - 1, so it stays the same for all events of this instance.
     */
    private void createNewCommonBuilder() {
        commonParamBuilder = SnoopyManager.ParamBuilder.newInstance();
        commonParamBuilder.withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, Boolean.FALSE);
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_TYPE, "vsdk-android");
        commonParamBuilder.withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_VERSION, "8.10.7.0");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, "exoplayer2");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_LOCATION, "app");
        commonParamBuilder.withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE));
        commonParamBuilder.withParam(SnoopyManager.Params.SPACE_ID, snoopyManager.getSpaceId());
    }

    /**
     * Prefers the recorded play time, e.g. timePlayCalledMs 5000 returns 5000; while it is still
     * -1 the session's video request time is used instead.
     */
    private long getPlayCalledTimeOrVideoRequestedTime(VideoSession videoSession) {
        return timePlayCalledMs != -1 ?
                timePlayCalledMs
                : videoSession.getTimeVideoRequested();
    }

    /**
     * Flush all the previous 'pending' adbreak beacons to be sent.
     */
    private void processPendingBeaconEvents() {
        // The lock keeps other threads from adding events while the iterator walks and empties the
        // list.
        synchronized (telemetryEventList) {
            Iterator<AdBreakEvent> iterator = telemetryEventList.iterator();
            while (iterator.hasNext()) {
                AdBreakEvent event = iterator.next();
                // Params are taken at flush time, so a queued break event goes out with the
                // session ids of the event that triggered the flush, not the one it arrived with.
                snoopyManager.logAdBreakBeaconEvent(event, getCopyOfCurrentParams(), false);
                // Removing through the iterator avoids a ConcurrentModificationException and
                // leaves the queue empty once the loop ends.
                iterator.remove();
            }
        }
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        try {
            TelemetryEventType eventType = null;
            PlayerSession playerSession = event.getPlayerSession();
            VideoSession videoSession = event.getVideoSession();

            // The override needs both ids; with only one known, the event keeps its own session
            // ids.
            if (newVideoSessionId != null && newPlayerSessionId != null) {
                videoSession.setVideoSessionId(newVideoSessionId);
                playerSession.setPlayerSessionId(newPlayerSessionId);
            }

            // These params are written before the type and delegate checks, so even events that
            // are then ignored update the shared builder.
            commonParamBuilder.withParam(SnoopyManager.Params.VIDEO_SESSION, videoSession.getVideoSessionId());
            commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_SESSION, playerSession.getPlayerSessionId());
            commonParamBuilder.withParam(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, videoSession.getCurrentPlaylistPosition());

            // A null type ends handling at the check below.
            eventType = TelemetryEventType.fromString(event.type());

            boolean isAdPlaying = event.isPlayingAd();

            SapiBreakItem sapiBreakItem = null;
            Object adsDelegate = null;

            // Only events that carry a media item can yield an ads delegate; all others stop at
            // the check below. A media item that is not a SapiMediaItem fails the cast and ends up
            // in the catch block.
            if (event instanceof TelemetryEventWithMediaItem) {
                ((TelemetryEventWithMediaItem) event).oathVideoAnalyticsConfigAppName = oathVideoAnalyticsConfig.appName();
                SapiMediaItem mediaItem = (SapiMediaItem) ((TelemetryEventWithMediaItem) event).getMediaItem();
                // A break item of another type, or none, leaves sapiBreakItem null.
                if (((TelemetryEventWithMediaItem) event).getBreakItem() instanceof SapiBreakItem) {
                    sapiBreakItem = (SapiBreakItem) ((TelemetryEventWithMediaItem) event).getBreakItem();
                }
                // The ads delegate always comes from the media item
                adsDelegate = mediaItem.getAdsDelegate();
            }

            // Returning here also skips the flush of pending ad break events.
            if (eventType == null || adsDelegate == null) {
                return;
            }

            switch (eventType) {
                case VIDEO_PROGRESS:
                    VideoProgressEvent videoProgressEvent = (VideoProgressEvent) event;
                    if (isAdPlaying) {
                        if (adsDelegate instanceof SkyhighAdsDelegate) {
                            SkyhighAdsDelegateExtensionsKt.processTelemetryEvent((SkyhighAdsDelegate) adsDelegate, videoProgressEvent);
                        } else {
                            // This and the other IllegalStateExceptions below are caught at the
                            // end of onEvent and logged as warning 904 instead of reaching the
                            // caller.
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    // Flushes whether or not an ad is playing.
                    processPendingBeaconEvents();
                    break;
                case VOLUME_CHANGE:
                    VolumeChangedEvent volumeChangedEvent = (VolumeChangedEvent) event;
                    volumeChangedEvent.getVolumeEnd();
                    if (isAdPlaying) {
                        if (adsDelegate instanceof SkyhighAdsDelegate) {
                            SkyhighAdsDelegateExtensionsKt.processTelemetryEvent((SkyhighAdsDelegate) adsDelegate, volumeChangedEvent);
                        } else {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    break;
                case AD_REQUEST_TIME_OUT_EVENT:
                    AdRequestTimeOutEvent adRequestTimeOutEvent = (AdRequestTimeOutEvent) event;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent((SkyhighAdsDelegate) adsDelegate, adRequestTimeOutEvent);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case VIDEO_ERROR:
                    VideoErrorEvent videoErrorEvent = (VideoErrorEvent) event;
                    adPlaybackError = false;
                    if (isAdPlaying) {
                        if (adsDelegate instanceof SkyhighAdsDelegate) {
                            SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                    .processVideoErrorEvent(videoErrorEvent, (SkyhighAdsDelegate) adsDelegate);
                        } else {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    break;
                // Latencies are written into the break item even when the ad start itself is not
                // forwarded below.
                case AD_START_EVENT:
                    AdStartEvent adStartEvent = (AdStartEvent) event;
                    // wasUserClicked picks which latency is measured; the other is -1. For
                    // example, an autoplayed ad starting at 5300 ms with play called at 5000 ms
                    // gives autoplay latency 300 and user click latency -1.
                    final Long adAutoPlayLatency = getAdAutoPlayLatency(videoSession, adStartEvent);
                    final Long adUserClickLatency = getAdUserClickLatency(videoSession, adStartEvent);
                    if ( sapiBreakItem != null ) {
                        // Stored as strings under the AD_APL and AD_UCL parameter keys.
                        sapiBreakItem.getCustomInfo().put(SnoopyManager.Params.AD_APL.key, adAutoPlayLatency.toString());
                        sapiBreakItem.getCustomInfo().put(SnoopyManager.Params.AD_UCL.key, adUserClickLatency.toString());
                    }
                    // The ad start is forwarded only while the session is in the AD_START_SENDING
                    // state; in any other state only the latencies and the flush happen.
                    if (event.isPlayingAd() && videoSession.getAdStartState() == VideoSession.AdStartState.AD_START_SENDING) {
                        if (adsDelegate instanceof SkyhighAdsDelegate && isAdPlaying) {
                            SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                    .processAdStartEvent(adStartEvent, (SkyhighAdsDelegate) adsDelegate);
                        } else {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    break;
                // Queued only; the beacon goes out on the next event that calls
                // processPendingBeaconEvents.
                case AD_BREAK_EVENT:
                    synchronized (telemetryEventList) {
                        telemetryEventList.add((AdBreakEvent) event);
                    }
                    break;
                case VIDEO_INCOMPLETE_WITH_BREAK_ITEM:
                    VideoIncompleteWithBreakItemEvent videoIncompleteWithBreakItemEvent = (VideoIncompleteWithBreakItemEvent) event;
                    // Also throws when no ad is playing, so an incomplete event outside an ad is
                    // logged as a warning.
                    if (adsDelegate instanceof SkyhighAdsDelegate && isAdPlaying) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processAdInCompleteEvent(videoIncompleteWithBreakItemEvent, (SkyhighAdsDelegate) adsDelegate);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                // Both only flush the queued ad break beacons.
                case VIDEO_COMPLETED:
                case VIDEO_INCOMPLETE:
                    processPendingBeaconEvents();
                    break;
                case AD_COMPLETE_EVENT:
                    AdCompleteTelemetryEvent adCompleteTelemetryEvent = (AdCompleteTelemetryEvent) event;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processAdCompleteEvent(adCompleteTelemetryEvent, (SkyhighAdsDelegate) adsDelegate);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case AD_RESOLUTION_EVENT:
                    AdResolutionTelemetryEvent adResolutionTelemetryEvent = (AdResolutionTelemetryEvent) event;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent((SkyhighAdsDelegate) adsDelegate, adResolutionTelemetryEvent);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case AD_MORE_INFO_TAP_EVENT:
                    AdMoreInfoButtonTapEvent adMoreInfoButtonTapEvent = (AdMoreInfoButtonTapEvent) event;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent((SkyhighAdsDelegate) adsDelegate, adMoreInfoButtonTapEvent);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case NO_AD_FOUND_EVENT:
                    HadAdOpportunityYetNoAdFoundTelemetryEvent hadAdOpportunityYetNoAdFoundTelemetryEvent =
                            (HadAdOpportunityYetNoAdFoundTelemetryEvent) event;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent, (SkyhighAdsDelegate) adsDelegate);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case AD_STAGE_REACHED_TB:
                    AdSourceSubmittedInfoTelemetryEvent adSourceSubmittedInfoTelemetryEvent =
                            (AdSourceSubmittedInfoTelemetryEvent) event;
                    // Unlike the other cases, a non-Skyhigh delegate is skipped here without an
                    // exception.
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent((SkyhighAdsDelegate) adsDelegate, adSourceSubmittedInfoTelemetryEvent);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            // The warning carries the current params and the exception message, which may be null.
            snoopyManager.logWarn(getCopyOfCurrentParams(), ERR_CODE_EXCEPTION_TELEMETRY, e.getMessage());
        }
    }

    /**
     * Checks in priority order: a user-requested play returns true, else active autoplay returns
     * false, else the session's own autoplay flag is inverted. For example, autoplay active with
     * no user request gives false.
     */
    boolean wasUserClicked(final  VideoSession videoSession) {
        if (playWasUserRequested) {
            return playWasUserRequested;
        }

        if (isAutoplayActive) {
            return !isAutoplayActive;
        }
        return !videoSession.isAutoplay();
    }


    /**
     * Measured only for plays that were not user clicked; start time minus play or request time,
     * otherwise -1.
     */
    private Long getAdAutoPlayLatency(final VideoSession videoSession, final AdStartEvent event) {
        return (!wasUserClicked(videoSession) ?
                event.getAdStartTimeMs() - getPlayCalledTimeOrVideoRequestedTime(videoSession) :
                -1L);
    }

    /**
     * Mirror of getAdAutoPlayLatency: measured only for user-clicked plays, otherwise -1.
     */
    private Long getAdUserClickLatency(final VideoSession videoSession, final AdStartEvent event) {
        return (wasUserClicked(videoSession) ?
                event.getAdStartTimeMs() - getPlayCalledTimeOrVideoRequestedTime(videoSession) :
                -1L);
    }

    /**
     * Builds a new builder from the current common params for each beacon or warning.
     */
    private SnoopyManager.ParamBuilder getCopyOfCurrentParams() {
        return SnoopyManager.ParamBuilder.newInstance(commonParamBuilder);
    }

    @Override
    public void onPlayerSessionIdAvailable(String playerSessionId) {
        this.newPlayerSessionId = playerSessionId;
    }

    /**
     * Setting true makes wasUserClicked return true regardless of autoplay state.
     */
    public void onUserRequestedPlay(boolean isUserRequested) {
        this.playWasUserRequested = isUserRequested;
    }

    @Override
    public void onVideoSessionIdAvailable(String videoSessionId) {
        this.newVideoSessionId = videoSessionId;
    }

    public void setIsAutoPlayActive(boolean isAutoPlayActive) {
        isAutoplayActive = isAutoPlayActive;
    }

    /**
     * Expects milliseconds on the same clock as the ad start time; passing -1 restores the
     * fallback to the video request time.
     */
    public void timePlayCalledMs(long mTimePlayCalledMs) {
        timePlayCalledMs = mTimePlayCalledMs;
    }
}
