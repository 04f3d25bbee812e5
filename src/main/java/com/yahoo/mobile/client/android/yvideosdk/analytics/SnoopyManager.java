/*
 * Turns the player's beacon calls into analytics events. Most log methods add their own values to
 * the caller's ParamBuilder under short keys and hand it to log. log freezes it into a map without
 * null values and sends it under the event name with the fixed SDK name, on the background
 * handler's thread when one is set. The caller's builder is changed in place, so a builder reused
 * for several beacons still carries the keys of earlier ones unless it was copied with
 * newInstance(builder) first. Beacons from UI actions pass true as userInteraction, which log
 * sends as a tap.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdEvent;
import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs the video player's beacons (player init, start, progress, errors, ad breaks, UI actions)
 * as direct analytics events to the host of the analytics config. Each log call takes the beacon's
 * parameters as a ParamBuilder; the event-specific values are added to it here.
 */
public class SnoopyManager {

    /**
     * Sent as the SDK name with every event in log.
     */
    static final String SDK_NAME = "vsdk-android";

    /**
     * Event names sent as they are; ad-break beacons use the names their event objects give
     * instead.
     */
    static final String EVENT_PLAYER_INIT = "vplayer_init";
    static final String EVENT_API_REQUEST = "vapi_req";
    static final String EVENT_REQUESTED = "vreq";
    static final String EVENT_STARTED = "vstart";
    static final String EVENT_VIEWED = "vview";
    static final String EVENT_PROGRESS = "vprogress";
    static final String EVENT_COMPLETED = "vcomplete";
    static final String EVENT_INCOMPLETE = "vincomplete";
    static final String EVENT_BITRATE_CHANGED = "vbitrate_chg";
    static final String EVENT_STALLED = "vstall";
    static final String EVENT_ERROR = "verror";
    static final String EVENT_WARN = "vwarn";
    static final String EVENT_VOLUME = "vvolume";
    static final String EVENT_SYNC = "vsync";
    static final String EVENT_SKIP = "vskip";
    static final String EVENT_SCRUB = "vscrub";
    static final String EVENT_DISPLAY_MODE_TOGGLE = "vdisplay_toggle";
    static final String EVENT_CHROME_TOGGLE = "vchrome_toggle";
    static final String EVENT_PLAY_PAUSE_TAP = "vplaypause_tap";
    static final String EVENT_CAPTIONS_TOGGLE = "vcaptions_toggle";

    /**
     * Names of the beacon parameters; key is the name sent.
     */
    public enum Params {
        /**
         * AD_APL and AD_UCL share the keys apl and ucl with logVideoStarted's extra values, so
         * setting both writes one entry and the later value wins.
         */
        AD_APL("apl"),
        AD_UCL("ucl"),
        AUTOPLAY("auto"),
        CDN("cdn"),
        CLOSED_CAPTION_AVAILABLE("cc"),
        CONTINUOUS_PLAY_COUNT("cpc"),
        DRM("drm"),
        DRM_TYPE("drmtype"),
        EVENT_TAG_KEY("etag"),
        EXPERIENCE_MODE("expm"),
        EXPERIENCE_NAME("expn"),
        EXPERIENCE_TYPE("expt"),
        INDICATED_BITRATE("ibr"),
        LBL("lbl"),
        LMS_ID("lmsid"),
        MAX_ALLOWED_BITRATE("mbr"),
        META_SRC("metasrc"),
        MM_ACTIVITY_ID("mmactid"),
        OBSERVED_BITRATE("obr"),
        PLAYER_LOCATION("ploc"),
        PLAYER_RENDERER_TYPE("prt"),
        PLAYER_SESSION("psession"),
        PLAYER_TYPE("pt"),
        PLAYER_VERSION("pv"),
        PLAYLIST_ID("plid"),
        PLAYLIST_SECTION("plsec"),
        PROVIDER_ID("prid"),
        PSZ("psz"),
        RANDOM("r"),
        RC_MODE("rcmode"),
        REF_ID("refid"),
        ROOM_ID("roomid"),
        SITE("site"),
        SND("snd"),
        SPACE_ID("spaceid"),
        STREAM_TYPE("strt"),
        VIDEO_ID("vid"),
        VIDEO_SESSION("vsession"),
        VIDEO_TITLE("vtitle"),
        VIDEO_TYPE("vtype");

        /**
         * The name under which withParam stores the value in the beacon map.
         */
        public final String key;

        Params(String key) {
            this.key = key;
        }
    }

    /**
     * Supplies the parameters a beacon starts with when no player parameters are at hand.
     */
    public interface DefaultVideoParamProvider {
        /**
         * Callers add values to the returned builder, so when it must stay as it is, copy it with
         * ParamBuilder.newInstance(builder) first.
         */
        ParamBuilder getDefaultParams();
    }

    /**
     * The parameters of one beacon, in the order they were set. Setting a name again replaces
     * its value.
     */
    public static final class ParamBuilder {
        /**
         * Keys in the order first set; a null value is kept here and dropped only by build.
         */
        private final Map<String, Object> params;

        /**
         * Private, so each builder is made by a newInstance method with its own map.
         */
        private ParamBuilder(Map<String, Object> params) {
            this.params = params;
        }

        public static ParamBuilder newInstance() {
            return new ParamBuilder(new LinkedHashMap<String, Object>());
        }

        /**
         * A copy of the given builder; later changes to either do not reach the other.
         */
        public static ParamBuilder newInstance(@Nullable ParamBuilder paramBuilder) {
            ParamBuilder copy = newInstance();
            // A null builder gives an empty copy.
            if (paramBuilder != null) {
                // Entries are copied, not the values themselves, so a mutable value object is
                // shared by both builders.
                copy.params.putAll(paramBuilder.params);
            }
            return copy;
        }

        public ParamBuilder withParam(Params param, Object value) {
            // Setting a key already present replaces its value but keeps its first position in the
            // order.
            params.put(param.key, value);
            return this;
        }

        /**
         * Any key is taken, so this can overwrite a Params key with the same name, such as "apl".
         */
        public ParamBuilder withExtraParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * A null map is ignored; otherwise its entries override keys already set.
         */
        public ParamBuilder withExtraParams(@Nullable Map<String, Object> extraParams) {
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            return this;
        }

        /**
         * The parameters to send: those without a value are left out.
         */
        public Map<String, Object> build() {
            // A new HashMap on each call, so the result does not keep the builder's order and
            // later builder changes do not reach it.
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Example: {vid=abc, seg=null} builds to {vid=abc}, which is how a null optional
                // value such as lightrayError ends up with no key at all.
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
            return result;
        }
    }

    /**
     * Read at send time in log for the host name.
     */
    private final OathVideoAnalyticsConfig config;
    /**
     * When set, log posts each beacon to it, and the handler runs the posts in the order they were
     * made.
     */
    @Nullable
    private final Handler backgroundHandler;

    public SnoopyManager(OathVideoAnalyticsConfig config) {
        // Without a handler every beacon is sent inside the log call itself.
        this(config, null);
    }

    /**
     * With a handler, beacons are logged on its thread; without one, on the caller's.
     */
    public SnoopyManager(OathVideoAnalyticsConfig config, @Nullable Handler backgroundHandler) {
        this.config = config;
        this.backgroundHandler = backgroundHandler;
    }

    /**
     * The space id of the app, as the analytics SDK knows it ("" before it is set up).
     */
    public static String getSpaceIdStatic() {
        // Starts null so that a thrown exception and a null id both end as "".
        String spaceId = null;
        try {
            spaceId = OathAnalytics.applicationSpaceId();
        } catch (RuntimeException e) {
            // analytics not started yet
        }
        return spaceId == null ? "" : spaceId;
    }

    /**
     * Asks the analytics SDK again on each call.
     */
    public String getSpaceId() {
        return getSpaceIdStatic();
    }

    public void logVideoPlayerInit(ParamBuilder params, long playerInitLatencyMs) {
        // pinitl is the same key logVideoStarted uses for the init latency.
        log(EVENT_PLAYER_INIT, params.withExtraParam("pinitl", playerInitLatencyMs), false);
    }

    public void logVideoApiRequest(ParamBuilder params, String requestUrl, long networkLatencyMs,
            int statusCode, String responseLength, String rawResponse) {
        // responseLength is sent as the text given and rawResponse whole, with no trimming.
        log(EVENT_API_REQUEST, params.withExtraParam("url", requestUrl)
                .withExtraParam("nl", networkLatencyMs)
                .withExtraParam("sc", statusCode)
                .withExtraParam("rl", responseLength)
                .withExtraParam("raw", rawResponse), false);
    }

    public void logVideoRequested(ParamBuilder params) {
        // Adds nothing: only the caller's parameters are sent.
        log(EVENT_REQUESTED, params, false);
    }

    public void logVideoStarted(ParamBuilder params, long playerInitLatencyMs, long timeToLoadMs,
            long apiLatencyMs, long startLatencyMs, long autoPlayLatencyMs,
            long userClickLatencyMs, String windowState, long durationWatchedSecs,
            boolean startedFromBeginning, int hasHlsPre, @Nullable String lightrayMetrics,
            @Nullable String lightrayError, long manifestLatencyMs, @Nullable String videoReqType,
            @Nullable String videoReqAction, boolean adDelivered) {
        // Booleans go out as 1 or 0, and null strings such as lightrayError are dropped by build,
        // so their keys are absent rather than empty.
        log(EVENT_STARTED, params.withExtraParam("pinitl", playerInitLatencyMs)
                .withExtraParam("ttl", timeToLoadMs)
                .withExtraParam("apil", apiLatencyMs)
                .withExtraParam("vsl", startLatencyMs)
                .withExtraParam("apl", autoPlayLatencyMs)
                .withExtraParam("ucl", userClickLatencyMs)
                .withExtraParam("win", windowState)
                .withExtraParam("vdw", durationWatchedSecs)
                .withExtraParam("fromstart", startedFromBeginning ? 1 : 0)
                .withExtraParam("hlspre", hasHlsPre)
                .withExtraParam("lrm", lightrayMetrics)
                .withExtraParam("lre", lightrayError)
                .withExtraParam("ml", manifestLatencyMs)
                .withExtraParam("reqtype", videoReqType)
                .withExtraParam("reqact", videoReqAction)
                .withExtraParam("addlv", adDelivered ? 1 : 0), false);
    }

    public void logVideoViewed(ParamBuilder params, long durationWatchedSecs,
            long durationWatchedSinceLastBeaconSecs) {
        // vdw is the total watched time and vdwd the part since the previous beacon, both in
        // seconds.
        log(EVENT_VIEWED, params.withExtraParam("vdw", durationWatchedSecs)
                .withExtraParam("vdwd", durationWatchedSinceLastBeaconSecs), false);
    }

    public void logVideoProgress(ParamBuilder params, long durationWatchedSecs,
            @Nullable String segmentInfos, long durationWatchedSinceLastBeaconSecs,
            @Nullable String lightrayMetrics, long positionSecs) {
        // An empty segment text becomes null so build leaves seg out: "" gives no seg key, "a"
        // gives seg=a.
        log(EVENT_PROGRESS, params.withExtraParam("vdw", durationWatchedSecs)
                .withExtraParam("seg", TextUtils.isEmpty(segmentInfos) ? null : segmentInfos)
                .withExtraParam("vdwd", durationWatchedSinceLastBeaconSecs)
                .withExtraParam("lrm", lightrayMetrics)
                .withExtraParam("pos", positionSecs), false);
    }

    public void logVideoCompleted(ParamBuilder params, int totalLoadTimeMs, int totalStallTimeMs,
            int watchedPercentage, long durationWatchedSecs,
            long durationWatchedSinceLastBeaconSecs) {
        // The end values come from withEndParams, the same ones logVideoIncomplete sends; only the
        // event name differs.
        log(EVENT_COMPLETED, withEndParams(params, totalLoadTimeMs, totalStallTimeMs,
                watchedPercentage, durationWatchedSecs, durationWatchedSinceLastBeaconSecs), false);
    }

    public void logVideoIncomplete(ParamBuilder params, int totalLoadTimeMs, int totalStallTimeMs,
            int watchedPercentage, long durationWatchedSecs,
            long durationWatchedSinceLastBeaconSecs) {
        log(EVENT_INCOMPLETE, withEndParams(params, totalLoadTimeMs, totalStallTimeMs,
                watchedPercentage, durationWatchedSecs, durationWatchedSinceLastBeaconSecs), false);
    }

    public void logBitRateChanged(ParamBuilder params, long currentBitrateBps,
            long previousBitrateBps, long positionSecs, long durationWatchedSecs) {
        // Bitrates are divided by 1000 with integer truncation: 2,499,999 bps goes out as br=2499.
        log(EVENT_BITRATE_CHANGED, params.withExtraParam("br", currentBitrateBps / 1000)
                .withExtraParam("pbr", previousBitrateBps / 1000)
                .withExtraParam("pos", positionSecs)
                .withExtraParam("vdw", durationWatchedSecs), false);
    }

    public void logVideoStalled(ParamBuilder params, long positionSecs, long stallTimeMs,
            long durationWatchedSecs) {
        // stl stays in milliseconds while pos and vdw are in seconds.
        log(EVENT_STALLED, params.withExtraParam("pos", positionSecs)
                .withExtraParam("stl", stallTimeMs)
                .withExtraParam("vdw", durationWatchedSecs), false);
    }

    public void logError(ParamBuilder params, @Nullable String errorCode,
            @Nullable String errorString, long durationWatchedSecs, long positionSecs,
            String rendererType) {
        // errc and errs are left out when null; renderer is sent as given.
        log(EVENT_ERROR, params.withExtraParam("errc", errorCode)
                .withExtraParam("errs", errorString)
                .withExtraParam("vdw", durationWatchedSecs)
                .withExtraParam("pos", positionSecs)
                .withExtraParam("renderer", rendererType), false);
    }

    public void logWarn(ParamBuilder params, @Nullable String errorCode,
            @Nullable String message) {
        log(EVENT_WARN, params.withExtraParam("errc", errorCode)
                .withExtraParam("errs", message), false);
    }

    public void logVolumeChange(ParamBuilder params, String volumeBegin, String volumeEnd,
            long positionMs) {
        // The position arrives in milliseconds and goes out in seconds, truncated: 61,999 ms gives
        // pos=61.
        log(EVENT_VOLUME, params.withExtraParam("volb", volumeBegin)
                .withExtraParam("vole", volumeEnd)
                .withExtraParam("pos", positionMs / 1000), true);
    }

    public void logVideoSync(ParamBuilder params, String syncMode, String syncStrategy,
            long durationMs, float playbackRate, long liveLatencyMs, long targetLatencyMs,
            long bufferLengthMs, long ntpTimeMs, long systemTimeMs) {
        // Every value is sent in the unit it arrives in, with no conversion.
        log(EVENT_SYNC, params.withExtraParam("syncm", syncMode)
                .withExtraParam("syncs", syncStrategy)
                .withExtraParam("dur", durationMs)
                .withExtraParam("rate", playbackRate)
                .withExtraParam("livel", liveLatencyMs)
                .withExtraParam("tgtl", targetLatencyMs)
                .withExtraParam("bufl", bufferLengthMs)
                .withExtraParam("ntp", ntpTimeMs)
                .withExtraParam("sys", systemTimeMs), false);
    }

    public void logPlaybackSkip(ParamBuilder params, long skipAmountMs) {
        // skip stays in milliseconds.
        log(EVENT_SKIP, params.withExtraParam("skip", skipAmountMs), true);
    }

    public void logPlaybackScrub(ParamBuilder params, long scrubStartPositionMs,
            long scrubBeginMs, long scrubEndMs, long durationWatchedMs, Object scrubEventType,
            long seekRequestType) {
        // Only vdw is turned into seconds; the scrub positions stay in milliseconds.
        // String.valueOf turns a null scrubEventType into "null", so the scrubt key is never
        // dropped.
        log(EVENT_SCRUB, params.withExtraParam("scrubst", scrubStartPositionMs)
                .withExtraParam("scrubb", scrubBeginMs)
                .withExtraParam("scrube", scrubEndMs)
                .withExtraParam("vdw", durationWatchedMs / 1000)
                .withExtraParam("scrubt", String.valueOf(scrubEventType))
                .withExtraParam("seekt", seekRequestType), true);
    }

    public void logDisplayModeToggle(ParamBuilder params, boolean fullScreen, long positionSecs,
            String action) {
        // full is 1 for full screen, else 0.
        log(EVENT_DISPLAY_MODE_TOGGLE, params.withExtraParam("full", fullScreen ? 1 : 0)
                .withExtraParam("pos", positionSecs)
                .withExtraParam("act", action), true);
    }

    public void logChromeToggle(ParamBuilder params, boolean chromeHidden, long positionSecs) {
        log(EVENT_CHROME_TOGGLE, params.withExtraParam("hidden", chromeHidden ? 1 : 0)
                .withExtraParam("pos", positionSecs), true);
    }

    public void logPlayPauseTap(ParamBuilder params, boolean play, long positionMs,
            long totalDurationMs, @Nullable String videoReqType, @Nullable String videoReqAction) {
        // pos and dur go out in seconds, truncated from milliseconds; act is "play" or "pause".
        log(EVENT_PLAY_PAUSE_TAP, params.withExtraParam("act", play ? "play" : "pause")
                .withExtraParam("pos", positionMs / 1000)
                .withExtraParam("dur", totalDurationMs / 1000)
                .withExtraParam("reqtype", videoReqType)
                .withExtraParam("reqact", videoReqAction), true);
    }

    public void logCaptionsToggle(ParamBuilder params, boolean toggledOff, long positionSecs) {
        // ccoff is 1 when captions were turned off.
        log(EVENT_CAPTIONS_TOGGLE, params.withExtraParam("ccoff", toggledOff ? 1 : 0)
                .withExtraParam("pos", positionSecs), true);
    }

    /**
     * An ad-break beacon keeps its own name; its parameters go on top of the player's.
     */
    public void logAdBreakBeaconEvent(AdBreakEvent adBreakEvent, ParamBuilder params,
            boolean userInteraction) {
        // The event's parameters are merged over the player's, so a key in both, such as pos,
        // takes the event's value.
        Map<String, Object> beaconParams = new HashMap<>();
        beaconParams.putAll(adBreakEvent.getBeaconParams());
        log(adBreakEvent.getBeaconName(), params.withExtraParams(beaconParams), userInteraction);
    }

    /**
     * A beacon of the ad SDK carries all its parameters itself.
     */
    public void pushAdBreakBeaconEvent(BatsAdEvent batsAdEvent) {
        // Starts from an empty builder: only what transformForBats returns is sent, with no player
        // parameters.
        ParamBuilder params = ParamBuilder.newInstance();
        for (Map.Entry<String, Object> entry : batsAdEvent.transformForBats().entrySet()) {
            params.withExtraParam(entry.getKey(), entry.getValue());
        }
        // The ad event itself decides whether the beacon counts as a tap.
        log(batsAdEvent.getBeaconName(), params, batsAdEvent.isFromUserInteraction());
    }

    /**
     * Changes params in place and returns it so the callers can pass it straight to log.
     */
    private static ParamBuilder withEndParams(ParamBuilder params, int totalLoadTimeMs,
            int totalStallTimeMs, int watchedPercentage, long durationWatchedSecs,
            long durationWatchedSinceLastBeaconSecs) {
        return params.withExtraParam("ltm", totalLoadTimeMs)
                .withExtraParam("stm", totalStallTimeMs)
                .withExtraParam("pct", watchedPercentage)
                .withExtraParam("vdw", durationWatchedSecs)
                .withExtraParam("vdwd", durationWatchedSinceLastBeaconSecs);
    }

    private void log(@NonNull final String eventName, ParamBuilder params,
            final boolean userInteraction) {
        // The parameters are fixed now, so later changes by the caller do not reach the beacon.
        final Map<String, Object> beaconParams = params.build();
        // eventName, userInteraction and the frozen map are captured, so the caller may reuse its
        // builder as soon as log returns.
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // The frozen map goes in as custom parameters, next to the SDK name and the
                // interaction flag.
                EventParamMap eventParams = EventParamMap.withDefaults()
                        .sdkName(SDK_NAME)
                        .userInteraction(userInteraction)
                        .customParams(beaconParams);
                // A null or empty host name leaves hostName unset on the event.
                if (!TextUtils.isEmpty(config.hostName())) {
                    eventParams.hostName(config.hostName());
                }
                // Every beacon is a STANDARD event; those with userInteraction set are triggered
                // as TAP, the rest as UNCATEGORIZED.
                OathAnalytics.logEvent(eventName, Config.EventType.STANDARD,
                        userInteraction ? Config.EventTrigger.TAP : Config.EventTrigger.UNCATEGORIZED,
                        eventParams);
            }
        };
        // With a handler the call returns before the event is sent.
        if (backgroundHandler != null) {
            backgroundHandler.post(send);
        } else {
            send.run();
        }
    }
}
