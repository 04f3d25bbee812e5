/*
 * Turns player telemetry events into analytics log calls on a SnoopyManager, and hands ad-related
 * events to an ads delegate through Kotlin extension helpers. Everything enters through onEvent.
 * It drops unknown types and notifies an optional listener. It then writes session, media and
 * experience fields into one long-lived parameter builder and dispatches on the event type. Each
 * log call gets a builder made from that shared one, so any field set by an earlier event is
 * reported until it is overwritten. Ad break events wait in a synchronized list until a later
 * progress, start, error, pause, volume or ad-start event flushes them. Any exception thrown while
 * handling an event is caught and reported as a warning.
 */
package com.yahoo.mobile.client.android;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.SegmentInfo;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ExtraCommonParamsEvent;
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager.ParamBuilder;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager.Params;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for telemetry events and keeps state across them: the shared parameter builder,
 * accumulated segment info, the window state and queued ad break beacons. Because that state lives
 * on the instance, one instance should see the events of a player in order so progress deltas and
 * once-per-session flags stay consistent.
 */
public class OathVideoAnalytics implements TelemetryListener {

    /**
     * Supplies the app name stamped on media-item events and used as the SITE parameter. It is
     * also passed to the SnoopyManager built by the constructors.
     */
    private final OathVideoAnalyticsConfig oathVideoAnalyticsConfig;

    private static final String TAG = "OathVideoAnalytics";

    /**
     * Optional observer that may be null. It is called for every event whose type resolves, before
     * any logging for that event.
     */
    private EventListener eventListener;

    /**
     * Receives every log call. The three-argument constructor replaces it after construction. The
     * SPACE_ID already placed in the common builder was read from the manager the two-argument
     * constructor created.
     */
    private SnoopyManager mSnoopyManager;

    /**
     * Watched-seconds mark of the first progress beacon; see getProgressIntervalByPlayer.
     */
    private static final int VIDEO_PROGRESS_FIRST_BEACON = 10;

    /**
     * Spacing in watched seconds between later progress beacons: 30, 60, 90 and so on.
     */
    private static final int VIDEO_PROGRESS_STANDARD_BEACON = 30;

    /**
     * One static generator shared by all instances. It is read once per builder to fill the RANDOM
     * parameter.
     */
    private static final SecureRandom M_RANDOM = new SecureRandom();

    /**
     * Accumulates parameters across events and is never rebuilt after construction in this class.
     * Values written for one event, such as player size, bitrates or REF_ID, stay in place for all
     * later log calls until overwritten.
     */
    private ParamBuilder commonParamBuilder;

    /**
     * Starts as WINDOWED. Only the DISPLAY_MODE_TOGGLE UI event changes it, and only to
     * FULLSCREEN. Its string form is sent with the video-start log.
     */
    private WindowState windowState = WindowState.WINDOWED;

    /**
     * Gathers segment info from progress events while the session is active. It is drained into
     * the next progress beacon by getAndResetSegmentInfos.
     */
    private List<SegmentInfo> segmentInfos = new ArrayList<>();

    private Boolean adPlaybackError = false;

    /**
     * Queue of ad break events waiting to be logged. Writers and the drain lock on the list
     * itself, because iterating a synchronizedList with remove needs its monitor held.
     */
    List<AdBreakEvent> telemetryEventList =
            Collections.synchronizedList(new ArrayList<AdBreakEvent>());

    /**
     * Error code sent with logWarn when handling an event throws.
     */
    public static final String ERR_CODE_EXCEPTION_TELEMETRY = "904";

    /**
     * Callback for code that wants to see each event along with its raw type string.
     */
    public interface EventListener {
        void onEvent(String eventName, final TelemetryEvent event);
    }

    /**
     * Builds an instance with no event listener.
     */
    public OathVideoAnalytics(OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        this(oathVideoAnalyticsConfig, null);
    }

    /**
     * Both the config and the manager must be assigned before createNewCommonBuilder runs, because
     * it reads the app name and the space id from them.
     */
    public OathVideoAnalytics(OathVideoAnalyticsConfig oathVideoAnalyticsConfig,
            EventListener eventListener) {
        this.eventListener = eventListener;
        this.mSnoopyManager = new SnoopyManager(oathVideoAnalyticsConfig);
        this.oathVideoAnalyticsConfig = oathVideoAnalyticsConfig;

        createNewCommonBuilder();
    }

    /**
     * Delegates first, so the common builder is filled from the internally created manager, and
     * only then swaps in the given manager for all later logging.
     */
    public OathVideoAnalytics(OathVideoAnalyticsConfig oathVideoAnalyticsConfig,
            EventListener eventListener, SnoopyManager snoopyManager) {
        this(oathVideoAnalyticsConfig, eventListener);
        this.mSnoopyManager = snoopyManager;
    }

    /**
     * Seeds the common builder with fixed player identity fields and a random value chosen once
     * per builder. The value comes from nextInt(Integer.MAX_VALUE), so it is in 0 to 2147483646.
     * It also sets the site and space id. Per-event fields are layered on top later by onEvent.
     */
    private void createNewCommonBuilder() {
        commonParamBuilder = ParamBuilder.newInstance();
        commonParamBuilder.withParam(Params.CLOSED_CAPTION_AVAILABLE, false);
        commonParamBuilder.withParam(Params.PLAYER_TYPE, "vsdk-android");
        commonParamBuilder.withParam(Params.EVENT_TAG_KEY, "V");
        commonParamBuilder.withParam(Params.PLAYER_VERSION, "8.10.7.0");
        commonParamBuilder.withParam(Params.PLAYER_RENDERER_TYPE,
                "exoplayer2");
        commonParamBuilder.withParam(Params.PLAYER_LOCATION, "app");
        commonParamBuilder.withParam(Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE));
        commonParamBuilder.withParam(Params.SITE, oathVideoAnalyticsConfig.appName());
        commonParamBuilder.withParam(Params.SPACE_ID, mSnoopyManager.getSpaceId());
    }

    /**
     * Exposes the live shared builder, not a copy made through newInstance, so tests can inspect
     * accumulated parameters.
     */
    @VisibleForTesting
    protected SnoopyManager.ParamBuilder getCommonParamBuilder() {
        return commonParamBuilder;
    }

    @VisibleForTesting
    protected SnoopyManager getSnoopyManager() {
        return mSnoopyManager;
    }

    /**
     * Latency from video request to ad start, reported only for autoplay sessions; otherwise -1.
     * For example, requested at 1000 and ad start at 1800 gives 800 when autoplay and -1 when not.
     * getAdUserPlayLatency mirrors it, so exactly one of the pair is -1.
     */
    private long getAdAutoPlayLatency(VideoSession videoSession, AdStartEvent event) {
        return videoSession.isAutoplay()
                ? event.getAdStartTimeMs() - videoSession.getTimeVideoRequested() :
                -1;
    }

    /**
     * Same difference as getAdAutoPlayLatency, but kept only when the session was not autoplay.
     */
    private long getAdUserPlayLatency(VideoSession videoSession, AdStartEvent event) {
        return !videoSession.isAutoplay()
                ? event.getAdStartTimeMs() - videoSession.getTimeVideoRequested() :
                -1;
    }

    /**
     * Builds the parameter set for one log call from the shared builder, so the call sees every
     * field accumulated so far.
     */
    private ParamBuilder getCopyOfCurrentParams() {
        return ParamBuilder.newInstance(commonParamBuilder);
    }

    /**
     * Serializes the given segment list into a JSON object under the key seg, holding one array
     * entry per SegmentInfo. Both callers pass the field itself, so replacing the field with a
     * fresh list after serializing means each segment is reported once. A null or empty list gives
     * an empty string and leaves the field unchanged.
     */
    private String getAndResetSegmentInfos(List<SegmentInfo> segmentInfos) {
        if (segmentInfos != null && !segmentInfos.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (SegmentInfo segmentInfo : segmentInfos) {
                jsonArray.put(segmentInfo.toJSON());
            }

            try {
                jsonObject.put("seg", jsonArray);
            } catch (JSONException e) {
                // On a JSON failure it returns null before the reset, so the gathered segments
                // stay queued for the next beacon.
                return null;
            }
            this.segmentInfos = new ArrayList<>();
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    /**
     * Single entry point for telemetry. Events whose type string does not map to a
     * TelemetryEventType are dropped before the listener sees them. Otherwise it attaches
     * media-item data, notifies the listener and refreshes the session fields in the shared
     * builder. It then runs the handler for the type. An exception anywhere, including the
     * IllegalStateException thrown for an unexpected ads delegate, is caught at the end and turned
     * into a warning log, so it never reaches the caller.
     */
    @Override
    public void onEvent(TelemetryEvent event) {
        try {
            boolean isPlayingAd = event.isPlayingAd();
            Object adsDelegate;
            PlayerSession playerSession = event.getPlayerSession();
            VideoSession videoSession = event.getVideoSession();
            SapiBreakItem sapiBreakItem = null;
            TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
            if (eventType == null) {
                return;
            }

            // Only events that carry a media item can supply an ads delegate and a break item. For
            // all others both stay null, so the ad branches below that test for null are skipped.
            // The media item is cast to SapiMediaItem without a check; any other item type throws
            // and ends in the warning path.
            if (event instanceof TelemetryEventWithMediaItem) {
                TelemetryEventWithMediaItem eventWithMediaItem =
                        (TelemetryEventWithMediaItem) event;
                eventWithMediaItem.oathVideoAnalyticsConfigAppName =
                        oathVideoAnalyticsConfig.appName();
                SapiMediaItem mediaItem = (SapiMediaItem) eventWithMediaItem.getMediaItem();
                // Custom analytics from the media item are merged into the shared builder as extra
                // params, so they remain on all later logs, even for other media items.
                if (!mediaItem.getCustomAnalytics().isEmpty()) {
                    Map<String, Object> extraParams = new HashMap<>();
                    extraParams.putAll(mediaItem.getCustomAnalytics());
                    commonParamBuilder.withExtraParams(extraParams);
                }
                // The break item is kept only when it is a SapiBreakItem; the ad handlers pass it
                // to the mediator helpers.
                if (eventWithMediaItem.getBreakItem() instanceof SapiBreakItem) {
                    sapiBreakItem = (SapiBreakItem) eventWithMediaItem.getBreakItem();
                }
                adsDelegate = mediaItem.getAdsDelegate();
            } else {
                adsDelegate = null;
                sapiBreakItem = null;
            }
            new StringBuilder().append("Event fired: ").append(event.type());
            if (eventListener != null) {
                eventListener.onEvent(event.type(), event);
            }

            // These session fields are refreshed on every event before dispatch, so each log in
            // the switch carries the current session and player ids, autoplay flag, mute level and
            // playlist position.
            commonParamBuilder.withParam(Params.VIDEO_SESSION, videoSession.getVideoSessionId());
            commonParamBuilder.withParam(Params.PLAYER_SESSION, playerSession.getPlayerSessionId());
            commonParamBuilder.withParam(Params.AUTOPLAY, videoSession.isAutoplay());

            commonParamBuilder.withParam(Params.SND, videoSession.getMuteLevel());
            commonParamBuilder.withParam(Params.CONTINUOUS_PLAY_COUNT,
                    videoSession.getCurrentPlaylistPosition());
            // Applies any experience name, type or mode the session holds before the handlers
            // build their logs.
            updateExperienceParameters(videoSession);
            switch (eventType) {
                case PLAYER_INITIALIZED:
                    // Player init latency is the player session's initialized time minus its
                    // requested time.
                    mSnoopyManager.logVideoPlayerInit(
                            getCopyOfCurrentParams(),
                            playerSession.getTimeInitialized() - playerSession.getTimeRequested()
                    );
                    break;
                case PLAYER_SIZE_AVAILABLE:
                    PlayerSizeAvailableEvent sizeAvailableEvent =
                             (PlayerSizeAvailableEvent) event;
                    // Stored as height x width, for example 720x1280. Nothing is logged here; the
                    // value rides along on later logs.
                    commonParamBuilder.withParam(Params.PSZ,
                            sizeAvailableEvent.getHeight() + "x" + sizeAvailableEvent.getWidth());
                    break;
                case VIDEO_API:
                    VideoApiEvent apiEvent =
                            (VideoApiEvent) event;
                    // These values are stored on the session before logging; VIDEO_STARTED later
                    // uses the API response time to compute request-to-response latency.
                    videoSession.setHasHlsPre(apiEvent.getHasHlsPre());
                    videoSession.setApiResponseAvailableTime(apiEvent.getApiResponseAvailableTime());
                    updateCurrentParams(event);
                    mSnoopyManager.logVideoApiRequest(
                            getCopyOfCurrentParams(),
                            apiEvent.getRequestUrl(), apiEvent.getNetworkLatency(),
                            apiEvent.getStatusCode(), apiEvent.getResponseLength(),
                            apiEvent.getRawString());
                    break;
                case EXTRA_COMMON_PARAMS:
                    ExtraCommonParamsEvent extraCommonParamsEvent =
                            (ExtraCommonParamsEvent) event;
                    // Only keys beginning with x_ are copied into the builder, and any other keys
                    // are ignored. The copied params persist for all later events.
                    if (extraCommonParamsEvent.getExtraCommonParams() != null
                            && !extraCommonParamsEvent.getExtraCommonParams().isEmpty()) {
                        for (Map.Entry<String, String> extraParam :
                                extraCommonParamsEvent.getExtraCommonParams().entrySet()) {
                            if (extraParam.getKey().startsWith("x_")) {
                                commonParamBuilder.withExtraParam(
                                        extraParam.getKey(), extraParam.getValue());
                            }
                        }
                    }
                    break;
                case NETWORK_REQUEST:
                    NetworkRequestEvent networkRequestEvent = (NetworkRequestEvent) event;
                    // Stored on the session only; it is reported later as the manifest latency
                    // argument of the video-start log.
                    videoSession.setManifestLatency(networkRequestEvent.getLatency());
                    break;

                case VIDEO_INCOMPLETE:
                    VideoIncompleteEvent videoIncompleteEvent =
                            (VideoIncompleteEvent) event;
                    // The last argument is seconds watched since the last tracked beacon; for
                    // example, 47 watched with the last beacon at 40 gives 7. The tracked mark is
                    // not moved here.
                    mSnoopyManager.logVideoIncomplete(
                            getCopyOfCurrentParams(),
                            (int) videoSession.getTotalLoadTimeMs(),
                            (int) videoSession.getTotalStallTimeMs(),
                            getWatchedPercentage(videoSession),
                            videoSession.getDurationWatchedSecs(),
                            videoSession.getDurationWatchedSecs()
                                    - videoSession.getLastTrackedVideoProgress()
                    );
                    break;
                case VIDEO_INCOMPLETE_WITH_BREAK_ITEM:
                    VideoIncompleteWithBreakItemEvent videoIncompleteWithBreakItemEvent =
                            (VideoIncompleteWithBreakItemEvent) event;
                    // With no ads delegate nothing happens. A Skyhigh delegate is processed only
                    // while an ad is playing. Any other delegate, or a Skyhigh delegate when no ad
                    // is playing, throws, which ends in a warning.
                    if (adsDelegate != null) {
                        if (adsDelegate instanceof SkyhighAdsDelegate && isPlayingAd) {
                            SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                    .processAdInCompleteEvent(videoIncompleteWithBreakItemEvent,
                                            (SkyhighAdsDelegate) adsDelegate);
                        } else {
                            throw new IllegalStateException(
                                    "Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    break;
                case VIDEO_COMPLETED:
                    // Logs the same load, stall, percentage and watched-time figures as
                    // VIDEO_INCOMPLETE, including the seconds since the last tracked beacon.
                    mSnoopyManager.logVideoCompleted(
                            getCopyOfCurrentParams(),
                            (int) videoSession.getTotalLoadTimeMs(),
                            (int) videoSession.getTotalStallTimeMs(),
                            getWatchedPercentage(videoSession),
                            videoSession.getDurationWatchedSecs(),
                            videoSession.getDurationWatchedSecs()
                                    - videoSession.getLastTrackedVideoProgress());
                    break;
                case VIDEO_PROGRESS:
                    VideoProgressEvent videoProgressEvent = (VideoProgressEvent) event;
                    // While an ad plays, the progress update goes to the Skyhigh delegate. It
                    // requires a SapiBreakItem on the event; otherwise it throws, and the content
                    // accounting below is skipped for this event.
                    if (adsDelegate != null && isPlayingAd) {
                        new StringBuilder().append("notifyAdPositionUpdate ")
                                .append(videoProgressEvent.getCurrentPositionMs());
                        if (adsDelegate instanceof SkyhighAdsDelegate
                                && videoProgressEvent.getBreakItem() instanceof SapiBreakItem) {
                            SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                    (SkyhighAdsDelegate) adsDelegate,
                                    videoProgressEvent);
                        } else {
                            throw new IllegalStateException(
                                    "Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    // Pending ad break beacons are flushed before content accounting, with the
                    // builder as it stands at this moment.
                    processPendingBeaconEvents();

                    // Content accounting runs only for an active session. Inactive sessions
                    // neither gather segments nor send progress or view beacons.
                    if (videoSession.isActive()) {
                        videoSession.setTotalDurationMs(videoProgressEvent.getDurationMs());
                        segmentInfos.addAll(videoProgressEvent.getSegmentInfos());

                        // Bitrates arrive in bits per second and are stored divided by 1000, so
                        // 2500000 becomes 2500. The values stay in the builder for later logs.
                        commonParamBuilder.withParam(
                                Params.INDICATED_BITRATE,
                                videoProgressEvent.getIndicatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(
                                Params.OBSERVED_BITRATE,
                                videoProgressEvent.getEstimatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(
                                Params.MAX_ALLOWED_BITRATE,
                                videoProgressEvent.getMaxAllowedBitrateBps() / 1000);

                        // A progress beacon fires when watched seconds exactly equal the interval
                        // for that count. For 10 the interval is 10, so it fires. For 30 it is 30,
                        // so it fires. For 45 it is 60, so it does not. Beacons therefore land at
                        // 10, 30, 60, 90 and onward, on each progress event that arrives while the
                        // count sits on such a value.
                        if (videoSession.getDurationWatchedSecs()
                                == getProgressIntervalByPlayer(videoSession)
                        ) {
                            new StringBuilder().append("Event fired: progress:: ")
                                    .append(event.type());
                            updateCurrentParams(event);
                            // The delta argument is seconds since the previous tracked beacon. The
                            // position is sent in whole seconds. Segment info is drained into this
                            // beacon.
                            mSnoopyManager.logVideoProgress(getCopyOfCurrentParams(),
                                    videoSession.getDurationWatchedSecs(),
                                    getAndResetSegmentInfos(segmentInfos),
                                    videoSession.getDurationWatchedSecs() -
                                            videoSession.getLastTrackedVideoProgress(),
                                    videoProgressEvent.getLightrayMetrics(),
                                    videoSession.getCurrentPositionMs() / 1000);

                            // Moving the tracked mark here makes the next delta start from this
                            // beacon.
                            videoSession.setLastTrackedVideoProgress(
                                    videoSession.getDurationWatchedSecs());
                        }

                        // if 3 sec watched
                        if (!videoSession.getStreamViewLogged()
                                && videoSession.getDurationWatchedSecs() >= 3 && !isPlayingAd) {
                            new StringBuilder().append("Event fired: strm_view:: ")
                                    .append(event.type());
                            updateCurrentParams(event);
                            videoSession.setStreamViewLogged(true);
                            mSnoopyManager.logVideoViewed(getCopyOfCurrentParams(),
                                    videoSession.getDurationWatchedSecs(),
                                    videoSession.getDurationWatchedSecs() -
                                            videoSession.getLastTrackedVideoProgress());

                            // The view beacon also moves the tracked mark, so the next progress
                            // delta counts from here.
                            videoSession.setLastTrackedVideoProgress(
                                    videoSession.getDurationWatchedSecs());
                        }
                    }

                    break;
                case VIDEO_BIT_RATE_CHANGED:
                    VideoBitrateChangedEvent videoBitrateChangedEvent =
                            (VideoBitrateChangedEvent) event;
                    // Reports the new and previous bitrates as given, in bits per second, unlike
                    // the kbps values kept in the builder.
                    mSnoopyManager.logBitRateChanged(
                            getCopyOfCurrentParams(),
                            videoBitrateChangedEvent.getCurrentBitrateBps(),
                            videoBitrateChangedEvent.getPreviousBitrateBps(),
                            videoSession.getCurrentPositionMs() / 1000,
                            videoSession.getDurationWatchedSecs());
                    break;
                case BUFFER_FINISH:
                    BufferFinishEvent bufferFinishEvent = (BufferFinishEvent) event;
                    // Only content stalls longer than 50 ms in an active session are logged. The
                    // position is converted from milliseconds to whole seconds by truncation, so
                    // 12900 ms becomes 12.
                    if (!bufferFinishEvent.isPlayingAd() && bufferFinishEvent.getVideoSession()
                                != null && bufferFinishEvent.getVideoSession().isActive()
                                && bufferFinishEvent.getVideoSession()
                                        .getSingleStallTimeMs() > 50) {
                        mSnoopyManager.logVideoStalled(getCopyOfCurrentParams(), TimeUnit
                                        .MILLISECONDS.toSeconds(bufferFinishEvent.getVideoSession()
                                        .getCurrentPositionMs()),
                                bufferFinishEvent.getVideoSession().getSingleStallTimeMs(),
                                bufferFinishEvent.getVideoSession().getDurationWatchedSecs());
                    }
                    break;
                case VIDEO_PREPARING:
                    // If this is the first time video has been requested
                    if (!videoSession.isVideoRequestLogged()) {
                        updateCurrentParams(event);
                        mSnoopyManager.logVideoRequested(
                                getCopyOfCurrentParams()
                        );
                        videoSession.setVideoRequestLogged(true);
                    }
                    break;
                case AD_START_EVENT:
                    AdStartEvent adStartEvent = (AdStartEvent) event;
                    // Both latencies are computed on every ad start. When a SapiBreakItem is
                    // present they are stored as strings in its custom info under the AD_APL and
                    // AD_UCL keys.
                    long aplMs = getAdAutoPlayLatency(videoSession, adStartEvent);
                    long uclMs = getAdUserPlayLatency(videoSession, adStartEvent);
                    if (sapiBreakItem != null) {
                        sapiBreakItem.getCustomInfo().put(Params.AD_APL.key,
                                String.valueOf(aplMs));
                        sapiBreakItem.getCustomInfo().put(Params.AD_UCL.key,
                                String.valueOf(uclMs));
                    }

                    // The mediator is driven only while the session is in the AD_START_SENDING
                    // state. A delegate other than SkyhighAdsDelegate throws and ends in the
                    // warning path.
                    if (adsDelegate != null && event.isPlayingAd() &&
                            (videoSession.getAdStartState() ==
                                    VideoSession.AdStartState.AD_START_SENDING)) {
                        if (adsDelegate instanceof SkyhighAdsDelegate && isPlayingAd) {
                            SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                    .processAdStartEvent(adStartEvent,
                                            (SkyhighAdsDelegate) adsDelegate);

                        } else {
                            throw new IllegalStateException(
                                    "Cannot process adsDelegate: " + adsDelegate);
                        }

                    }
                    // Queued ad break beacons go out after the ad start is handled, even when no
                    // delegate is present.
                    processPendingBeaconEvents();
                    break;
                case AD_MORE_INFO_TAP_EVENT:
                    AdMoreInfoButtonTapEvent adMoreInfoButtonTapEvent =
                            (AdMoreInfoButtonTapEvent) event;
                    // Handling this event needs a Skyhigh delegate and a SapiBreakItem. When
                    // either is missing it throws, including when there is no delegate at all.
                    if (adsDelegate instanceof SkyhighAdsDelegate &&
                        adMoreInfoButtonTapEvent.getBreakItem() instanceof SapiBreakItem) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                (SkyhighAdsDelegate) adsDelegate,
                                adMoreInfoButtonTapEvent);
                    } else {
                        throw new IllegalStateException(
                            "Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;

                case AD_RESOLUTION_EVENT:
                    AdResolutionTelemetryEvent adResolutionTelemetryEvent =
                            (AdResolutionTelemetryEvent) event;
                    // Same requirement as the more-info tap: a Skyhigh delegate and a
                    // SapiBreakItem, or it throws.
                    if (adsDelegate instanceof SkyhighAdsDelegate &&
                            adResolutionTelemetryEvent.getBreakItem() instanceof SapiBreakItem) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                (SkyhighAdsDelegate) adsDelegate,
                                adResolutionTelemetryEvent);
                    } else {
                        throw new IllegalStateException(
                                "Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;

                case AD_REQUEST_TIME_OUT_EVENT:
                    AdRequestTimeOutEvent adRequestTimeOutEvent = (AdRequestTimeOutEvent) event;
                    // Same delegate and break item requirement, or it throws.
                    if (adsDelegate instanceof SkyhighAdsDelegate &&
                            adRequestTimeOutEvent.getBreakItem() instanceof SapiBreakItem) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                (SkyhighAdsDelegate) adsDelegate,
                                adRequestTimeOutEvent);
                    } else {
                        throw new IllegalStateException(
                                "Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case NO_AD_FOUND_EVENT:
                    HadAdOpportunityYetNoAdFoundTelemetryEvent noAdFoundTelemetryEvent =
                            (HadAdOpportunityYetNoAdFoundTelemetryEvent) event;
                    // Only the delegate type is checked. The break item passed to the mediator
                    // helper may be null when the event did not carry a SapiBreakItem.
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processHadOpportunityNoAdResponseEvent(noAdFoundTelemetryEvent,
                                        (SkyhighAdsDelegate) adsDelegate);
                    } else {
                        throw new IllegalStateException(
                                "Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case AD_STAGE_REACHED_TB:
                    AdSourceSubmittedInfoTelemetryEvent adSourceSubmittedInfoTelemetryEvent =
                            (AdSourceSubmittedInfoTelemetryEvent) event;
                    // Unlike the other ad events, a missing Skyhigh delegate or break item is
                    // ignored here and nothing is thrown.
                    if (adsDelegate instanceof SkyhighAdsDelegate &&
                            adSourceSubmittedInfoTelemetryEvent.getBreakItem() instanceof
                                    SapiBreakItem) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                (SkyhighAdsDelegate) adsDelegate,
                                adSourceSubmittedInfoTelemetryEvent);
                    }
                    break;
                case AD_COMPLETE_EVENT:
                    AdCompleteTelemetryEvent adCompleteTelemetryEvent =
                            (AdCompleteTelemetryEvent) event;
                    // A non-Skyhigh or absent delegate throws; the break item is passed as
                    // resolved, possibly null.
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processAdCompleteEvent(adCompleteTelemetryEvent,
                                        (SkyhighAdsDelegate) adsDelegate);
                    } else {
                        throw new IllegalStateException(
                                "Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                case AD_BREAK_EVENT:
                    // Ad break events are not logged now. processPendingBeaconEvents sends them
                    // later with the builder contents at flush time, not at queue time.
                    synchronized (telemetryEventList) {
                        telemetryEventList.add((AdBreakEvent) event);
                    }
                    break;
                case VIDEO_ERROR:
                    VideoErrorEvent videoErrorEvent = (VideoErrorEvent) event;
                    // An error during an ad goes to the Skyhigh mediator; any other delegate type
                    // throws. An ad error sends no error or warning log of its own below.
                    if (adsDelegate != null && isPlayingAd) {
                        if (adsDelegate instanceof SkyhighAdsDelegate) {
                            SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                    .processVideoErrorEvent(videoErrorEvent,
                                            (SkyhighAdsDelegate) adsDelegate);
                        } else {
                            throw new IllegalStateException(
                                    "Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    // For content, the first error in a session is logged as an error. If the
                    // session already reports an error state, the event is logged as a warning
                    // instead.
                    if (!isPlayingAd) {
                        if (!videoSession.isError()) {
                            mSnoopyManager.logError(
                                    getCopyOfCurrentParams(),
                                    videoErrorEvent.getErrorCode(),
                                    videoErrorEvent.getErrorString(),
                                    videoSession.getDurationWatchedSecs(),
                                    videoSession.getCurrentPositionMs() / 1000,
                                    "exoplayer2"
                            );
                        } else {
                            mSnoopyManager.logWarn(
                                    getCopyOfCurrentParams(),
                                    videoErrorEvent.getErrorCode(),
                                    videoErrorEvent.getErrorString()
                            );
                        }
                    }
                    break;
                case VIDEO_STARTED:
                    VideoStartedEvent videoStartedEvent = (VideoStartedEvent) event;
                    // Queued ad break beacons are flushed before the start state is checked, so
                    // they go out even when no start log follows.
                    processPendingBeaconEvents();
                    // The start log fires only in the VIDEO_START_SENDING state. Bitrates are
                    // stored in kbps and REF_ID is added only for a Skyhigh delegate; all of these
                    // persist in the builder.
                    if (videoSession.getVideoStartState() ==
                            VideoSession.VideoStartState.VIDEO_START_SENDING) {
                        commonParamBuilder.withParam(Params.INDICATED_BITRATE,
                                videoStartedEvent.getIndicatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(Params.OBSERVED_BITRATE,
                                videoStartedEvent.getEstimatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(Params.MAX_ALLOWED_BITRATE,
                                videoStartedEvent.getMaxAllowedBitrateBps() / 1000);
                        if (adsDelegate != null && adsDelegate instanceof SkyhighAdsDelegate) {
                            commonParamBuilder.withParam(Params.REF_ID,
                                    ((SkyhighAdsDelegate) adsDelegate).getRefId());
                        }
                        updateCurrentParams(event);
                        // Reports player init latency, load time and API response latency. It also
                        // reports request-to-start latency twice: in the autoplay slot when
                        // autoplay and in the user slot otherwise, with -1 in the other. For
                        // example, requested at 2000 and started at 3500 gives 1500 and -1 for
                        // autoplay. It also sends the window state, a flag for starting at
                        // position 0 and hasHlsPre as 1 or 0.
                        mSnoopyManager.logVideoStarted(getCopyOfCurrentParams(),
                                playerSession.getTimeInitialized() -
                                        playerSession.getTimeRequested(),
                                playerSession.getTimeToLoad(),
                                videoSession.getApiResponseAvailableTime() -
                                        (videoSession.getTimeVideoRequested()),
                                videoSession.getTimeVideoStarted() -
                                        videoSession.getTimeVideoRequested(),
                                videoSession.isAutoplay() ?
                                        videoSession.getTimeVideoStarted()-
                                                videoSession.getTimeVideoRequested() : -1,
                                !videoSession.isAutoplay() ?
                                        videoSession.getTimeVideoStarted() -
                                                videoSession.getTimeVideoRequested() : -1,
                                windowState.toString(),
                                videoSession.getDurationWatchedSecs(),
                                videoSession.getCurrentPositionMs() == 0,
                                videoSession.hasHlsPre() ? 1 : 0,
                                videoStartedEvent.getLightrayMetrics(),
                                videoStartedEvent.getLightrayError(),
                                videoSession.getManifestLatency(),
                                videoSession.getVideoReqType(),
                                videoSession.getVideoReqAction(),
                                videoSession.wasAdDelivered()
                        );
                    }
                    break;
                case OTHERS:
                    // UI events share the OTHERS telemetry type and are resolved further by their
                    // own type string.
                    handleUIEvents(event);
                    break;
                case PAUSE_REQUESTED:
                    PauseRequestedEvent pauseRequestedEvent =
                            (PauseRequestedEvent) event;
                    // A pause always sends a progress beacon, whatever the watched count. It
                    // drains segment info and then moves the tracked mark, so the next delta
                    // starts at the pause.
                    processPendingBeaconEvents();
                    mSnoopyManager.logVideoProgress(getCopyOfCurrentParams(),
                            videoSession.getDurationWatchedSecs(),
                            getAndResetSegmentInfos(segmentInfos),
                            videoSession.getDurationWatchedSecs()
                                    - videoSession.getLastTrackedVideoProgress(),
                            pauseRequestedEvent.getLightrayMetrics(),
                            videoSession.getCurrentPositionMs() / 1000);
                    videoSession.setLastTrackedVideoProgress(
                            videoSession.getDurationWatchedSecs());
                    break;
                case VOLUME_CHANGE:
                    VolumeChangedEvent volumeChangedEvent =
                            (VolumeChangedEvent) event;
                    volumeChangedEvent.getVolumeEnd();
                    // While an ad plays, the volume change goes to the Skyhigh delegate; this
                    // needs a SapiBreakItem, or it throws and the content log below is skipped.
                    if (adsDelegate != null && isPlayingAd) {
                        if (adsDelegate instanceof SkyhighAdsDelegate
                                && volumeChangedEvent.getBreakItem() instanceof SapiBreakItem) {
                            SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                    (SkyhighAdsDelegate) adsDelegate,
                                    volumeChangedEvent);
                        } else {
                            throw new IllegalStateException(
                                    "Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    // Volumes are sent as the float's string form, for example 0.5, and the
                    // position in milliseconds.
                    mSnoopyManager.logVolumeChange(getCopyOfCurrentParams(),
                            Float.toString(volumeChangedEvent.getVolumeBegin()),
                            Float.toString(volumeChangedEvent.getVolumeEnd()),
                            volumeChangedEvent.getCurrentPositionMs());
                    break;
                case VIDEO_SYNC:
                    VideoSyncEvent videoSyncEvent = (VideoSyncEvent) event;
                    // A sync strategy of none is skipped. The comparison calls equals on the
                    // strategy, so a null strategy throws and ends in the warning path.
                    if (!videoSyncEvent.getSyncStrategy().equals("none")) {
                        mSnoopyManager.logVideoSync(getCopyOfCurrentParams(),
                                videoSyncEvent.getSyncMode(), videoSyncEvent.getSyncStrategy(),
                                videoSyncEvent.getDurationMs(), videoSyncEvent.getPlaybackRate(),
                                videoSyncEvent.getLiveLatencyMs(),
                                videoSyncEvent.getTargetLatencyMs(),
                                videoSyncEvent.getBuffLengthMs(), videoSyncEvent.getNtpTimeMs(),
                                videoSyncEvent.getSystemTimeMs());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            new StringBuilder().append("Exception in processing telemetry event: ")
                    .append(event.type()).append(" msg: ").append(e.getMessage());
            // Every failure above, including the deliberate IllegalStateExceptions, is reported
            // here. The builder is left with whatever fields were set before the failure.
            mSnoopyManager.logWarn(getCopyOfCurrentParams(), ERR_CODE_EXCEPTION_TELEMETRY,
                    e.getMessage());
        }

    }

    /**
     * Logs each queued ad break event in insertion order, each with a fresh builder made from the
     * current shared one. An event is removed only after its log call returns. If logging throws,
     * that event and the rest stay queued for the next flush.
     */
    private void processPendingBeaconEvents() {
        synchronized (telemetryEventList) {
            Iterator<AdBreakEvent> telemetryEventIterator = telemetryEventList.iterator();
            while (telemetryEventIterator.hasNext()) {
                AdBreakEvent telemetryEventItem = telemetryEventIterator.next();
                mSnoopyManager.logAdBreakBeaconEvent(telemetryEventItem,
                        getCopyOfCurrentParams(), false);
                telemetryEventIterator.remove();
            }
        }
    }

    /**
     * Only non-empty session values overwrite the builder. An empty or null value keeps whatever
     * experience field was set earlier.
     */
    private void updateExperienceParameters(VideoSession videoSession) {
        if (!TextUtils.isEmpty(videoSession.getExperienceName())) {
            commonParamBuilder.withParam(Params.EXPERIENCE_NAME, videoSession.getExperienceName());
        }
        if (!TextUtils.isEmpty(videoSession.getExperienceType())) {
            commonParamBuilder.withParam(Params.EXPERIENCE_TYPE, videoSession.getExperienceType());
        }
        if (!TextUtils.isEmpty(videoSession.getExperienceMode())) {
            commonParamBuilder.withParam(Params.EXPERIENCE_MODE, videoSession.getExperienceMode());
        }
    }

    /**
     * Writes media-item fields into the shared builder. It does nothing for a null event, a
     * missing session, an event without a media item, or a media item that is not a SapiMediaItem.
     * Only VIDEO_API, VIDEO_PREPARING, VIDEO_STARTED and the progress and view beacons call it.
     * Other logs reuse the last values written.
     */
    private void updateCurrentParams(TelemetryEvent baseTelemetryEvent) {
        if (baseTelemetryEvent == null || baseTelemetryEvent.getVideoSession() == null) {
            return;
        }
        if (baseTelemetryEvent instanceof TelemetryEventWithMediaItem) {
            TelemetryEventWithMediaItem telemetryEventWithMediaItemBase = (TelemetryEventWithMediaItem) baseTelemetryEvent;
            if (telemetryEventWithMediaItemBase.getMediaItem() != null) {
                MediaItem mediaItem = telemetryEventWithMediaItemBase.getMediaItem();
                if (mediaItem instanceof SapiMediaItem) {
                    // An identifier id makes the item report that id as VIDEO_ID with META_SRC
                    // carmot. Otherwise the streaming URL is reported with META_SRC rawurl.
                    boolean isCarmot = mediaItem != null && mediaItem.getMediaItemIdentifier()
                            != null && mediaItem.getMediaItemIdentifier().getId() != null;
                    // Room id, playlist id and playlist section come from the identifier's
                    // instrumentation when present; otherwise they are set to null.
                    boolean hasPlacements = mediaItem.getMediaItemIdentifier() != null
                        && ((SapiMediaItem) mediaItem).getMediaItemIdentifier()
                            .getMediaItemInstrumentation() != null;
                    // Experience name and type come from the media item and replace any session
                    // values written earlier by updateExperienceParameters. The mode is taken from
                    // the session.
                    commonParamBuilder.withParam(Params.VIDEO_ID,
                            isCarmot ? mediaItem.getMediaItemIdentifier().getId() :
                                        mediaItem.getSource().getStreamingUrl())
                            .withParam(Params.PROVIDER_ID,
                            mediaItem.getMetaData() != null ?
                                    ((SapiMediaItem) mediaItem).getMetaData()
                                    .getProviderId() : null)
                            .withParam(Params.VIDEO_TITLE,
                            mediaItem.getMetaData() != null ?
                                    ((SapiMediaItem) mediaItem).getMetaData()
                                    .getTitle() : null)
                            .withParam(Params.DRM,
                            ((SapiMediaItem) mediaItem).isDrmProtected() ? "1" : "0")
                            .withParam(Params.DRM_TYPE,
                            ((SapiMediaItem) mediaItem).getDrmType())
                            .withParam(Params.MM_ACTIVITY_ID,
                            ((SapiMediaItem) mediaItem).getMmActivityId())
                            .withParam(Params.META_SRC, isCarmot ? "carmot" : "rawurl")
                            .withParam(Params.LMS_ID, ((SapiMediaItem) mediaItem).getLmsId())
                            .withParam(Params.STREAM_TYPE,
                            ((SapiMediaItem) mediaItem).getMimeType())
                            .withParam(Params.VIDEO_TYPE,
                            mediaItem.getType())
                            .withParam(Params.CDN, ((SapiMediaItem) mediaItem).getCdn())
                            .withParam(Params.RC_MODE, ((SapiMediaItem) mediaItem).getRcMode())
                            .withParam(Params.LBL,
                            mediaItem.getMetaData() != null ?
                                    ((SapiMediaItem) mediaItem).getMetaData()
                                    .getLabelList() : null)
                            .withParam(Params.EXPERIENCE_NAME,
                            ((SapiMediaItem) mediaItem).getExperienceName())
                            .withParam(Params.EXPERIENCE_TYPE,
                            ((SapiMediaItem) mediaItem).getExperienceType())
                            .withParam(Params.EXPERIENCE_MODE,
                            baseTelemetryEvent.getVideoSession().getExperienceMode())
                            .withParam(Params.ROOM_ID, hasPlacements ?
                             ((SapiMediaItem) mediaItem).getMediaItemIdentifier()
                             .getMediaItemInstrumentation().getRoomId() : null)
                            .withParam(Params.PLAYLIST_ID, hasPlacements ?
                             ((SapiMediaItem) mediaItem).getMediaItemIdentifier()
                             .getMediaItemInstrumentation().getPlaylistUuid() : null)
                            .withParam(Params.PLAYLIST_SECTION, hasPlacements ?
                             ((SapiMediaItem) mediaItem).getMediaItemIdentifier()
                             .getMediaItemInstrumentation().getPlaylistSection() : null);
                }
            }
        }
    }

    /**
     * Resolves the UI event type from the same type string and logs it. UNDEFINED types are
     * ignored.
     */
    private void handleUIEvents(TelemetryEvent event) {
        UiEventType eventType = UiEventType.fromString(event.type());
        if (eventType == UiEventType.UNDEFINED) {
            return;
        }
        switch (eventType) {
            case PLAYBACK_SKIP:
                PlaybackSkipEvent playbackSkipEvent = (PlaybackSkipEvent) event;
                mSnoopyManager.logPlaybackSkip(getCopyOfCurrentParams(),
                        playbackSkipEvent.getSkipAmountUserRequestedMS());
                break;
            case PLAYBACK_SCRUB:
                PlaybackScrubEvent playbackScrubEvent = (PlaybackScrubEvent) event;
                // Scrub begin, end and watched times are passed in milliseconds, together with the
                // scrub and seek request types.
                mSnoopyManager.logPlaybackScrub(getCopyOfCurrentParams(), 0,
                        playbackScrubEvent.getScrubBeginMs(),
                        playbackScrubEvent.getScrubEndMs(),
                        playbackScrubEvent.getDurationWatchedMs(),
                        playbackScrubEvent.getScrubEventType(),
                        playbackScrubEvent.getSeekRequestType());
                break;
            case FULLSCREEN_TOGGLE:
                FullScreenToggleEvent fullScreenToggleEvent = (FullScreenToggleEvent) event;
                // The toggle action is sent as its lower-cased string form.
                mSnoopyManager.logDisplayModeToggle(getCopyOfCurrentParams(),
                        fullScreenToggleEvent.isFullScreen(),
                        fullScreenToggleEvent.getCurrentPositionSec(),
                        fullScreenToggleEvent.getFullScreenToggleAction().toString().toLowerCase());
                break;
            case CHROME_TOGGLE:
                ChromeToggleEvent chromeToggleEvent = (ChromeToggleEvent) event;
                mSnoopyManager.logChromeToggle(
                        getCopyOfCurrentParams(),
                        chromeToggleEvent.isChromeHidden(),
                        chromeToggleEvent.getCurrentPositionSecs()
                );
                break;
            case VIDEO_PLAY_PAUSE_TAP:
                PlayPauseTapEvent playPauseTapEvent = (PlayPauseTapEvent) event;
                // Position and total duration are read from the event's session, not from the
                // shared builder.
                mSnoopyManager.logPlayPauseTap(
                        getCopyOfCurrentParams(),
                        playPauseTapEvent.getAction(),
                        playPauseTapEvent.getVideoSession().getCurrentPositionMs(),
                        playPauseTapEvent.getVideoSession().getTotalDurationMs(),
                        playPauseTapEvent.getVideoSession().getVideoReqType(),
                        playPauseTapEvent.getVideoSession().getVideoReqAction()
                );
                break;
            case EXPERIENCE_UPDATE:
                ExperienceUpdateEvent experienceUpdateEvent = (ExperienceUpdateEvent) event;
                // These values are stored on the session only. The next call to onEvent copies
                // them into the builder through updateExperienceParameters, so this event's own
                // logs do not carry them.
                event.getVideoSession().setExperienceMode(experienceUpdateEvent.getExperienceMode());
                event.getVideoSession().setExperienceName(experienceUpdateEvent.getExperienceName());
                event.getVideoSession().setExperienceType(experienceUpdateEvent.getExperienceType());
                break;
            case CAPTIONS_TOGGLE:
                CaptionsToggleEvent captionsToggleEvent = (CaptionsToggleEvent) event;
                mSnoopyManager.logCaptionsToggle(getCopyOfCurrentParams(),
                        captionsToggleEvent.isToggleOff(),
                        captionsToggleEvent.getCurrentPositionSecs());
                break;
            case DISPLAY_MODE_TOGGLE:
                // Nothing is logged. The change shows up as full in the next video-start log.
                windowState = WindowState.FULLSCREEN;
                break;
        }
    }

    /**
     * Window state reported with the video-start log. toString returns the short value, window or
     * full, rather than the constant name.
     */
    public enum WindowState {
        WINDOWED("window"),
        FULLSCREEN("full");

        private final String value;

        WindowState(String val) {
            value = val;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Converts watched seconds to milliseconds and divides by the total duration, then rounds to a
     * whole percent. For example, 45 s of 120000 ms gives 37.5, which rounds to 38. A zero
     * duration returns 0 to avoid dividing by zero. Watching longer than the duration gives more
     * than 100.
     */
    private int getCurrentWatchedPercentage(long durationWatchedSecs, long totalDurationMs) {
        if (totalDurationMs == 0) {
            return 0;
        }

        return (int) Math.round((double) TimeUnit.SECONDS.toMillis(durationWatchedSecs)
                / ((double) totalDurationMs) * 100);
    }

    /**
     * Feeds the session's watched seconds and total duration into the percentage calculation; the
     * completion and incomplete logs use it.
     */
    private int getWatchedPercentage(VideoSession videoSession) {
        return getCurrentWatchedPercentage(videoSession.getDurationWatchedSecs(),
                videoSession.getTotalDurationMs());
    }

    /**
     * Gives the watched-seconds mark of the current progress beacon window. Up to 10 it returns
     * 10. Above 10 it rounds up to the next multiple of 30: 11 gives 30, 30 gives 30, 31 gives 60.
     * The progress handler fires only when watched seconds equal this value.
     */
    private long getProgressIntervalByPlayer(VideoSession videoSession) {
        if (videoSession.getDurationWatchedSecs() <= VIDEO_PROGRESS_FIRST_BEACON) {
            return  VIDEO_PROGRESS_FIRST_BEACON;
        } else {
            long multiple = videoSession.getDurationWatchedSecs() % VIDEO_PROGRESS_STANDARD_BEACON
                    == 0 ? videoSession.getDurationWatchedSecs() / VIDEO_PROGRESS_STANDARD_BEACON :
                    videoSession.getDurationWatchedSecs() / VIDEO_PROGRESS_STANDARD_BEACON + 1;
            return multiple * VIDEO_PROGRESS_STANDARD_BEACON;
        }
    }
}
