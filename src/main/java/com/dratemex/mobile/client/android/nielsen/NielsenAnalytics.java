/*
 * Bridges player telemetry to the Nielsen App SDK through a NielsenDataForwarder built in the
 * constructor from the app id, name and version. The constructor reports its outcome as an
 * "initialize" map to the EventListener and sets hasInitialized only when the SDK reports itself
 * valid. onEvent then maps telemetry types to forwarder calls (loadMetadata, play, sendId3, stop,
 * end), but only while a MediaItem with Nielsen beacons enabled is set. Opt-out, disable, debug
 * info and the consent view go straight to the forwarder's SDK; release drops the listener and
 * closes the SDK.
 */
package com.dratemex.mobile.client.android.nielsen;

import android.content.Context;
import android.content.Intent;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.MetadataCueEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.nielsen.ui.NielsenOptOutIntentBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class NielsenAnalytics implements TelemetryListener {

    public static final int DEFAULT_VALUE = 0;

    public interface EventListener {
        void onEvent(Map<String, String> event);
    }

    /**
     * Names for event maps sent to EventListener; toString gives the lower-case form, which is
     * what gets stored under "type".
     */
    public enum EventType {
        APP_NOTIFIER("app_notifier"),
        SEND_ID3("send_id3"),
        ON_PLAY("play"),
        ON_STOP("stop"),
        ON_END("end"),
        LOAD_METADATA("load_metadata"),
        SHOW_CONSENT_VIEW("show_consent_view"),
        ON_TELEMETRY_EVENT("on_telemetry_event"),
        OTHERS("others");

        private final String mStringValue;

        EventType(String stringValue) {
            mStringValue = stringValue;
        }

        /**
         * Matches against the lower-case strings, ignoring case, not against constant names:
         * "PLAY" gives ON_PLAY, while "ON_PLAY" or null gives OTHERS.
         */
        public static EventType fromString(String text) {
            for (EventType type: EventType.values()) {
                if (type.toString().equalsIgnoreCase(text)) {
                    return type;
                }
            }

            return OTHERS;
        }

        @Override
        public String toString() {
            return mStringValue;
        }
    }

    private static final String TAG = "NielsenAnalytics";
    /**
     * A stall must last this many milliseconds, 30 seconds, before a stop is sent.
     */
    private static int STALL_TIMEOUT_MS = 30000;
    /**
     * Set only once the SDK reports itself valid; while it is false, onEvent ignores events and
     * showConsentView reports an error.
     */
    private boolean hasInitialized;
    private NielsenDataForwarder dataForwarder;
    private EventListener eventListener;
    /**
     * Keeps one stop per stall: set when the stop is sent and cleared by VIDEO_RESUMED.
     */
    private boolean isStalled = false;

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /**
     * Events are forwarded only while this is non-null and its Nielsen beacons flag is on.
     */
    private MediaItem mediaItem;

    public NielsenAnalytics(Context context, NielsenParams config) {
        this(context, config, new DefaultEventListener());
    }

    public NielsenAnalytics(Context context, NielsenParams params, EventListener listener) {
        // A null listener is replaced by DefaultEventListener, so the constructor can report
        // through it without a null check.
        eventListener = listener != null ? listener : new DefaultEventListener();
        Map<String, String> event = new HashMap<>();
        event.put("type", "initialize");

        JSONObject configJson;

        try {
            // Config for the SDK: the three params plus a fixed "sfcode" of "dcr".
            configJson = new JSONObject();
            configJson.put("appid", params.appId())
                    .put("appname", params.appName())
                    .put("appversion", params.appVersion())
                    .put("sfcode","dcr");

            String configString = "SDK will be initialized with config: "+ configJson.toString(2);
        } catch (Exception e) {
            event.put("error", "Couldn't prepare JSONObject for config");
            // Reports through the field; on this early return the
            // forwarder stays null and every later call does nothing.
            eventListener.onEvent(event);
            return;
        }

        try {
            dataForwarder = new NielsenDataForwarder(context, configJson, eventListener);
            // An invalid SDK is reported as an error; dataForwarder is kept, but hasInitialized
            // stays false.
            if (!dataForwarder.getAppSdk().isValid()) {
                event.put("error", "Failed in creating the App SDK framework");
                eventListener.onEvent(event);
                return;
            }

            hasInitialized = true;
            // On success the event carries the device's Nuid, IDFA and SDK version as read from
            // the forwarder.
            String successMessage = String.format("Device information: " +
                    "Nuid(%s) IDFA(%s) Version(%s)",
                    dataForwarder.getNuid(),
                    dataForwarder.getIdfa(),
                    dataForwarder.getSdkVersion());
            event.put("success", successMessage);

            eventListener.onEvent(event);
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Passes the flag to the SDK as "1" or "0" and returns its result; returns false when no
     * forwarder exists.
     */
    public boolean userOptOut(boolean flag) {
        if (dataForwarder == null) {
            return false;
        }
        return dataForwarder.getAppSdk().userOptOut(flag ? "1" : "0");
    }

    public void disable(boolean flag) {
        if (dataForwarder != null) {
            dataForwarder.getAppSdk().appDisableApi(flag);
        }
    }

    /**
     * With no forwarder, reports disabled.
     */
    public boolean isDisabled() {
        if (dataForwarder != null) {
            return dataForwarder.getAppSdk().getAppDisable();
        }
        return true;
    }

    /**
     * Returns the SDK state as a map string, or "{}" when no forwarder exists.
     */
    public String getDebugSdkInfo() {
        Map<String, Object> info = new HashMap<String, Object>();
        if (dataForwarder != null) {
            info.put("isValid", dataForwarder.getAppSdk().isValid());
            info.put("appDisabled", dataForwarder.getAppSdk().getAppDisable());
            info.put("deviceId", dataForwarder.getAppSdk().getDeviceId());
            info.put("nielsenId", dataForwarder.getAppSdk().getNielsenId());
            info.put("optoutStatus", dataForwarder.getAppSdk().getOptOutStatus());
            info.put("lastError", dataForwarder.getAppSdk().getLastError());
        }
        return info.toString();
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        // Three gates, in order: an initialized forwarder, a telemetry type that fromString
        // recognises, and a media item with Nielsen beacons on.
        if (dataForwarder == null || !hasInitialized) {
            return;
        }

        TelemetryEventType type = TelemetryEventType.fromString(event.type());
        if (type == null) {
            return;
        }

        if (mediaItem == null || !mediaItem.getNielsenBeacons()) {
            return;
        }

        try {
            switch (type) {
                // Pause requests call stop, play requests call loadMetadata, and completion, error
                // and incompletion all call end.
                case PAUSE_REQUESTED:
                    dataForwarder.stop();
                    break;
                case PLAY_REQUESTED:
                    dataForwarder.loadMetadata();
                    break;
                case METADATA_OUTPUT:
                    // Relies on METADATA_OUTPUT events being MetadataCueEvent; a failed cast lands
                    // in the catch below like any other error.
                    MetadataCueEvent metadataEvent = (MetadataCueEvent) event;
                    dataForwarder.sendId3(metadataEvent.getCue());
                    break;
                case VIDEO_PREPARED:
                    // Ids fall back to empty strings when the media item lacks an identifier or a
                    // source.
                    String mediaItemId = "";
                    if (mediaItem != null && mediaItem.getMediaItemIdentifier() != null) {
                        mediaItemId = mediaItem.getMediaItemIdentifier().getId();
                    }
                    String assetId = "";
                    if (mediaItem != null && mediaItem.getSource() != null) {
                        assetId = mediaItem.getSource().getStreamingUrl();
                    }
                    dataForwarder.play(mediaItemId, assetId);
                    break;
                case VIDEO_RESUMED:
                    isStalled = false;
                    break;
                case VIDEO_COMPLETED:
                    dataForwarder.end();
                    break;
                case VIDEO_ERROR:
                    dataForwarder.end();
                    break;
                case VIDEO_STALLED:
                    VideoStalledEvent stalledEvent = (VideoStalledEvent) event;
                    // E.g. a stall event at 30000 ms with isStalled false sends one stop; later
                    // stall events send nothing until VIDEO_RESUMED clears the flag.
                    if (stalledEvent.getTimeAfterStallStartMs() >= STALL_TIMEOUT_MS && !isStalled) {
                        dataForwarder.stop();
                        isStalled = true;
                    }
                    break;
                case VIDEO_INCOMPLETE:
                    dataForwarder.end();
                    break;
            }
        }
        catch(Exception e) {
            // Any failure while forwarding is reported to the listener as an on_telemetry_event
            // map holding the exception message.
            Map<String, String> nielsenEvent = new HashMap<>();
            nielsenEvent.put("type", NielsenAnalytics.EventType.ON_TELEMETRY_EVENT.toString());
            nielsenEvent.put("error", e.getMessage());
            eventListener.onEvent(nielsenEvent);
        }
    }

    /**
     * Drops the listener, then closes the SDK and releases the forwarder when both exist.
     */
    public void release() {
        eventListener = null;
        if (dataForwarder != null && dataForwarder.getAppSdk() != null) {
            dataForwarder.getAppSdk().close();
            dataForwarder.release();
        }
    }

    public void showConsentView(Context context) {
        // Before initialization the consent view cannot be shown, so only an error event goes to
        // the listener.
        if (!hasInitialized || dataForwarder == null) {
            Map<String, String> event = new HashMap<>();
            event.put("type", EventType.SHOW_CONSENT_VIEW.toString());
            event.put("error", "Nielsen-AppSDK is not initialized");

            eventListener.onEvent(event);
            return;
        }

        // The opt-out intent wraps the URL the SDK supplies and is started from the caller's
        // context.
        NielsenOptOutIntentBuilder builder = new NielsenOptOutIntentBuilder(context,
                dataForwarder.getAppSdk().userOptOutURLString());
        Intent intent = builder.build();
        context.startActivity(intent);
    }
}
