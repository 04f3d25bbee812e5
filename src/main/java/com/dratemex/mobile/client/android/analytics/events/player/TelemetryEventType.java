/*
 * Names every player telemetry kind. Events return a constant's name from type(), and fromString
 * turns such text back into a constant.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import androidx.annotation.Nullable;

/**
 * Kinds of player telemetry events. An event's type() is the name of its kind.
 */
public enum TelemetryEventType {
    PLAY_REQUESTED,
    PLAYING,
    PLAYBACK_BEGUN,
    VIDEO_PREPARING,
    VIDEO_STARTED,
    FIRSTFRAME_RENDERED,
    PAUSE_REQUESTED,
    PLAYBACK_STATE_CHANGED,
    VIDEO_PROGRESS,
    VIDEO_COMPLETED,
    VIDEO_INCOMPLETE_WITH_BREAK_ITEM,
    VIDEO_STALLED,
    BUFFER_START,
    VIDEO_SYNC,
    SYNC_DEBUG_INFO,
    VIDEO_ERROR,
    VIDEO_WARN,
    VOLUME_CHANGE,
    CONTAINER_LAYOUT_CHANGED,
    HIDE_CHROME,
    OPSS,
    AD_START_EVENT,
    AD_RESOLUTION_EVENT,
    AD_REQUEST_TIME_OUT_EVENT,
    AD_MORE_INFO_TAP_EVENT,
    AD_STAGE_REACHED_TB,
    NO_AD_FOUND_EVENT,
    AD_BREAK_EVENT,
    AD_COMPLETE_EVENT,
    VIDEO_INCOMPLETE,
    VIDEO_PREPARED,
    VIDEO_RESUMED,
    VIDEO_API,
    VIDEO_ABR,
    VIDEO_BIT_RATE_CHANGED,
    VIDEO_OM_ERROR,
    BUFFER_FINISH,
    CONTENT_CHANGED,
    CLEAR_VIDEO_SURFACE,
    SURFACE_CHANGED,
    CONTAINER_VIEW_CHANGED,
    METADATA_OUTPUT,
    NETWORK_REQUEST,
    OM_DISABLED,
    POPOUT_BEGIN,
    PLAYER_REQUESTED,
    PLAYER_INITIALIZED,
    PLAYER_LOADED,
    PLAYER_RELEASED,
    PLAYER_SIZE_AVAILABLE,
    SEEK_REQUESTED,
    SEEK_COMPLETED,
    LIVE_IN_STREAM_BREAK_ITEM_CREATED,
    LIVE_IN_STREAM_BREAK_ITEM_STARTED,
    LIVE_IN_STREAM_BREAK_ITEM_ENDED,
    EXTRA_COMMON_PARAMS,
    VOLUME_CHANGED_FOR_OM,
    NOT_IN_POPOUT,
    OTHERS;

    /**
     * @return the kind whose name is the given text, or null for text that names no kind
     */
    @Nullable
    public static TelemetryEventType fromString(@Nullable String type) {
        // Null text short-circuits to null before the scan.
        if (type == null) {
            return null;
        }
        // Walks every constant in declaration order and compares its name exactly, so case
        // matters: "seek_requested" finds nothing.
        for (TelemetryEventType eventType : values()) {
            if (eventType.toString().equals(type)) {
                return eventType;
            }
        }
        // Unknown text gives null rather than OTHERS. This includes the empty string an
        // OMAdTelemetryEvent returns when its parameters lack the event key.
        return null;
    }
}
