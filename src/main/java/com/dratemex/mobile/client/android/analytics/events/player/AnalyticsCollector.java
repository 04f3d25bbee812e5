/*
 * Forms the receiving side of double dispatch for telemetry events: each event's
 * processTelemetryEvent calls back the overload for its own class. An implementer overrides only
 * the overloads for the events it wants. Every method has an empty default body, so a collector
 * needs no stubs and events it does not override are dropped without notice. The overload is
 * chosen at compile time from the static type at the call site. That is why each event class
 * passes this from its own override rather than from a shared base.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;

/**
 * Receives telemetry events, one overload per event kind. A collector overrides the kinds it
 * handles; the others are ignored.
 */
public interface AnalyticsCollector {
    /**
     * AdStartEvent carries the ad's durationMs and the elapsed-realtime time its first frame
     * played.
     */
    default void processTelemetryEvent(AdStartEvent event) {
    }

    default void processTelemetryEvent(PlaybackStateChangedEvent event) {
    }

    /**
     * beaconParams of an AdBreakEvent is a map of String to Any, so values need a type check
     * before use.
     */
    default void processTelemetryEvent(AdBreakEvent event) {
    }

    /**
     * The groupKey of an AdCompleteTelemetryEvent may be null.
     */
    default void processTelemetryEvent(AdCompleteTelemetryEvent event) {
    }

    default void processTelemetryEvent(AdMoreInfoButtonTapEvent event) {
    }

    default void processTelemetryEvent(AdSourceSubmittedInfoTelemetryEvent event) {
    }

    default void processTelemetryEvent(BufferFinishEvent event) {
    }

    default void processTelemetryEvent(BufferStartEvent event) {
    }

    default void processTelemetryEvent(ClearVideoSurfaceEvent event) {
    }

    default void processTelemetryEvent(ContainerLayoutChangedEvent event) {
    }

    default void processTelemetryEvent(ContainerViewChangedEvent event) {
    }

    /**
     * After passing through TelemetryEventDecorator, this event carries a new video session only
     * if the previous one had been requested or started; otherwise it carries the same session.
     */
    default void processTelemetryEvent(ContentChangedEvent event) {
    }

    default void processTelemetryEvent(FirstFrameRenderedEvent event) {
    }

    default void processTelemetryEvent(LiveInStreamBreakItemCreatedEvent event) {
    }

    default void processTelemetryEvent(LiveInStreamBreakItemEndedEvent event) {
    }

    default void processTelemetryEvent(LiveInStreamBreakItemStartedEvent event) {
    }

    default void processTelemetryEvent(MetadataCueEvent event) {
    }

    default void processTelemetryEvent(NetworkRequestEvent event) {
    }

    default void processTelemetryEvent(OMDisabledEvent event) {
    }

    default void processTelemetryEvent(PauseRequestedEvent event) {
    }

    /**
     * Through the decorator, only the first PlayRequestedEvent of a session sets its request time;
     * later ones arrive here with it unchanged.
     */
    default void processTelemetryEvent(PlayRequestedEvent event) {
    }

    default void processTelemetryEvent(PlayerInitializedEvent event) {
    }

    default void processTelemetryEvent(PlayerLoadedEvent event) {
    }

    /**
     * Through the decorator, the attached video session is already inactive when this is called.
     */
    default void processTelemetryEvent(PlayerReleasedEvent event) {
    }

    default void processTelemetryEvent(PlayerRequestedEvent event) {
    }

    default void processTelemetryEvent(PlayerSizeAvailableEvent event) {
    }

    default void processTelemetryEvent(PlayingEvent event) {
    }

    default void processTelemetryEvent(PopoutBeginEvent event) {
    }

    default void processTelemetryEvent(SeekCompletedEvent event) {
    }

    default void processTelemetryEvent(SeekRequestedEvent event) {
    }

    default void processTelemetryEvent(SurfaceChangedEvent event) {
    }

    default void processTelemetryEvent(SyncDebugInfoEvent event) {
    }

    default void processTelemetryEvent(VideoAbrEvent event) {
    }

    /**
     * Through the decorator, the event's apiResponseAvailableTime has already been set from the
     * elapsed-realtime clock.
     */
    default void processTelemetryEvent(VideoApiEvent event) {
    }

    default void processTelemetryEvent(VideoBitrateChangedEvent event) {
    }

    default void processTelemetryEvent(VideoCompletedEvent event) {
    }

    /**
     * Through the decorator, the session's isError is set only when the error is fatal.
     */
    default void processTelemetryEvent(VideoErrorEvent event) {
    }

    default void processTelemetryEvent(VideoIncompleteEvent event) {
    }

    default void processTelemetryEvent(VideoIncompleteWithBreakItemEvent event) {
    }

    default void processTelemetryEvent(OMAdTelemetryEvent event) {
    }

    default void processTelemetryEvent(VideoOMErrorEvent event) {
    }

    default void processTelemetryEvent(VideoPreparedEvent event) {
    }

    default void processTelemetryEvent(VideoPreparingEvent event) {
    }

    default void processTelemetryEvent(VideoProgressEvent event) {
    }

    default void processTelemetryEvent(VideoStalledEvent event) {
    }

    /**
     * While the decorator is forwarding, videoStartState reads VIDEO_START_SENDING only for the
     * first start of a session. An override can check it to send a start beacon once.
     */
    default void processTelemetryEvent(VideoStartedEvent event) {
    }

    default void processTelemetryEvent(VideoSyncEvent event) {
    }

    default void processTelemetryEvent(VolumeChangedEvent event) {
    }

    default void processTelemetryEvent(VolumeChangedEventForOMEvent event) {
    }

    default void processTelemetryEvent(AudioStreamLanguageChangeEvent event) {
    }

    default void processTelemetryEvent(CaptionsLanguageChangedEvent event) {
    }

    default void processTelemetryEvent(CaptionsSettingsDeepLinkTapEvent event) {
    }

    default void processTelemetryEvent(CaptionsStyleChangedEvent event) {
    }

    default void processTelemetryEvent(CaptionsToggleEvent event) {
    }

    default void processTelemetryEvent(ChromeToggleEvent event) {
    }

    default void processTelemetryEvent(FullScreenToggleEvent event) {
    }

    default void processTelemetryEvent(PlayPauseTapEvent event) {
    }

    default void processTelemetryEvent(PlaybackScrubEvent event) {
    }

    default void processTelemetryEvent(PlaybackSkipEvent event) {
    }

    default void processTelemetryEvent(VolumeChangeEvent event) {
    }

    default void processTelemetryEvent(VolumeTapEvent event) {
    }

    default void processTelemetryEvent(OPSSDebugEventOM event) {
    }

    default void processTelemetryEvent(OPSSAdsDebugEvent event) {
    }

    default void processTelemetryEvent(NotInPopoutEvent event) {
    }

    default void processTelemetryEvent(ExtraCommonParamsEvent event) {
    }

    default void processTelemetryEvent(ExperienceUpdateEvent event) {
    }
}
