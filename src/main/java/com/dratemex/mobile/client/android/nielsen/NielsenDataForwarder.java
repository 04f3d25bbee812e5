/*
 * Wraps a Nielsen AppSdk and mirrors each measurement call to a listener as a map of strings. The
 * constructor creates the SDK and, if it is valid, caches its Nielsen id, device id and meter
 * version; otherwise it reports the SDK's last error and keeps the defaults. play, stop, end,
 * loadMetadata and sendId3 each build a map with a "type" entry plus either "data" or "error",
 * call the SDK, then pass the map to the listener. SDK notifications come back through
 * onAppSdkEvent in the same map form, and release must be the last call.
 */
package com.dratemex.mobile.client.android.nielsen;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NielsenDataForwarder implements IAppNotifier {
    private static final String TAG = "NielsenDataForwarder";
    private AppSdk appSdk;
    private NielsenAnalytics.EventListener eventListener;
    /**
     * Defaults kept when the SDK fails validation, since the constructor returns before
     * overwriting them.
     */
    private String nuid = "unknown";
    private String idfa = "unknown";
    private String sdkVersion = "0.0";

    public NielsenDataForwarder(final Context context, JSONObject options,
                                NielsenAnalytics.EventListener nielsenEventListener) throws RuntimeException {
        eventListener = nielsenEventListener;
        Map<String, String> eventParams = new HashMap<>();

        if (appSdk == null) {
            appSdk = new AppSdk(context, options, this);
            AppSdk.setDebug('I');
        }

        // An invalid SDK yields a single event carrying only an "error" key, with no "type" entry.
        if (!appSdk.isValid()) {
            eventParams.put("error", "Failed in creating the App SDK framework: " + appSdk.getLastError());
            eventListener.onEvent(eventParams);
            return;
        }

        nuid = appSdk.getNielsenId();
        idfa = appSdk.getDeviceId();
        sdkVersion = AppSdk.getMeterVersion();

        String.format("Device information: Nuid(%s) IDFA(%s) Version(%s)", nuid, idfa, sdkVersion);
    }

    /* Nielsen events */
    public void end() {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("type", NielsenAnalytics.EventType.ON_END.toString());

        appSdk.end();

        eventListener.onEvent(eventParams);
    }

    public void play(String channelName, String mediaUrl) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("type", NielsenAnalytics.EventType.ON_PLAY.toString());
        JSONObject playParams = null;

        try {
            playParams = new JSONObject().put("channelName", channelName).put("mediaUrl", mediaUrl);
            eventParams.put("data", playParams.toString());
        } catch (JSONException e) {
            eventParams.put("error", e.getMessage());
        }

        appSdk.play(playParams);

        eventListener.onEvent(eventParams);
    }

    public void stop() {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("type", NielsenAnalytics.EventType.ON_STOP.toString());

        appSdk.stop();

        eventListener.onEvent(eventParams);
    }

    /**
     * The event methods use appSdk and eventListener without null checks, so none of them may run
     * after this.
     */
    public void release() {
        appSdk = null;
        eventListener = null;
    }

    /**
     * True only for a non-empty payload containing the literal host text; null and empty strings
     * give false.
     */
    private boolean hasNielsenTags(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return false;
        }

        return payload.contains("www.nielsen.com");
    }

    public void loadMetadata() {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("type", NielsenAnalytics.EventType.LOAD_METADATA.toString());
        JSONObject metadata = null;

        try {
            // The metadata is built inside the try, so if put fails loadMetadata is never sent to
            // the SDK and the listener gets the "error" entry instead.
            metadata = new JSONObject().put("adModel", "1");
            appSdk.loadMetadata(metadata);
            eventParams.put("data", metadata.toString());
        } catch (JSONException e) {
            eventParams.put("error", e.getMessage());
        }

        eventListener.onEvent(eventParams);
    }

    private String processID3Payload(byte[] payload) {
        String strPayload = "";
        if ((payload == null) || (payload.length == 0)) return strPayload;

        try {
            // Takes the 249 bytes at offsets 20 through 268. copyOfRange throws when the array has
            // fewer than 20 bytes and zero-pads when it is shorter than 269, so a 100-byte payload
            // gives bytes 20..99 followed by 169 zero bytes, each decoded as a NUL character.
            strPayload = new String(Arrays.copyOfRange(payload, 20, 269), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // payload too short: fall back to an empty string
        }

        return strPayload;
    }

    public void sendId3(Cue id3) {
        String payload = "";
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("type", NielsenAnalytics.EventType.SEND_ID3.toString());

        // Invalid input still reaches the listener, but only as an error event; the SDK is not
        // called.
        if (id3 == null || !id3.hasValidRawData()) {
            eventParams.put("error", "sendId3: received empty data");
            eventListener.onEvent(eventParams);
            return;
        }

        JsonObject id3Tags = id3.getParsedContent();
        eventParams.put("data", id3Tags.toString());
        final String id3Type = id3.getUnderlyingType();

        // Private frames take their payload from the parsed "owner" field; event messages decode
        // it from the raw bytes and also expose it as "messageData". Any other type leaves the
        // payload empty.
        if (id3Type.equalsIgnoreCase("privMessage")) {
            if (id3Tags.has("owner")) {
                payload = id3Tags.get("owner").getAsString();
            }
        } else if (id3Type.equalsIgnoreCase("eventMessage")) {
            payload = processID3Payload(id3.getRawData());
            eventParams.put("messageData", payload);
        }

        // Frames without the Nielsen host text are dropped silently: neither the SDK nor the
        // listener sees them, even though the event map was already filled.
        if (!hasNielsenTags(payload)) {
            return;
        }

        appSdk.sendID3(payload);

        eventListener.onEvent(eventParams);
    }

    public AppSdk getAppSdk() {
        return appSdk;
    }

    /* IAppNotifier listener */
    @Override
    public void onAppSdkEvent(long timestamp, int eventCode, String description) {

        // Forwards the SDK's callback to the listener, with the timestamp and code turned into
        // decimal strings.
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("type", NielsenAnalytics.EventType.APP_NOTIFIER.toString());
        eventParams.put("timestamp", Long.toString(timestamp));
        eventParams.put("code", Integer.toString(eventCode));
        eventParams.put("description", description);

        eventListener.onEvent(eventParams);
    }

    public String getNuid() {
        return nuid;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
