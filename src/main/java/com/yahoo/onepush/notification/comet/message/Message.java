/*
 * Wraps one Bayeux-style JSON message, either built for sending by createMessage or parsed from a
 * server reply through the constructor. createMessage gives each message an id from a process-wide
 * counter and attaches a per-channel ext object from a static map that is built lazily. It also
 * adds the extra fields that handshake, connect or subscribe messages need. Getters read with the
 * opt* accessors, so absent fields come back as empty strings, null objects or false instead of
 * throwing. Setters write into the same JSONObject and log JSON errors rather than rethrow them.
 */
package com.yahoo.onepush.notification.comet.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.onepush.notification.NotificationService;
import com.yahoo.onepush.notification.comet.channel.Channel;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    private static final String TAG = Message.class.getSimpleName();

    public static final String CHANNEL_FIELD = "channel";
    public static final String ADVICE_FIELD = "advice";
    public static final String CONNECTION_TYPE_FIELD = "connectionType";
    public static final String ID_FIELD = "id";
    public static final String SUCCESSFUL_FIELD = "successful";
    public static final String ERROR_FIELD = "error";
    public static final String CLIENT_ID_FIELD = "clientId";
    public static final String SUPPORTED_CONNECTION_TYPES_FIELD = "supportedConnectionTypes";
    public static final String VERSION_FIELD = "version";
    public static final String DATA_FIELD = "data";
    public static final String CATCHUP_FIELD = "catchup";
    public static final String SUBSCRIPTION_FIELD = "subscription";
    public static final String EXT_FIELD = "ext";
    public static final String EXT_COMET_DEVICE_ID = "Comet-device-id";
    public static final String EXT_COMET_COMET_AUTH_TOKEN = "Comet-auth-token";
    public static final String EXT_COMET_SUBSCRIBER_AUTH_INFO_FIELD =
            "Comet-subscriber-auth-info";
    public static final String EXT_COMET_API_VERSION_FIELD = "Comet-api-version";
    public static final String RECONNECT_FIELD = "reconnect";
    public static final String RECONNECT_RETRY_VALUE = "retry";
    public static final String RECONNECT_NONE_VALUE = "none";
    public static final String RECONNECT_HANDSHAKE_VALUE = "handshake";
    public static final String INTERVAL_FIELD = "interval";
    public static final String TIMEOUT_FIELD = "timeout";
    public static final String MSG_CHANNEL = "msgChannel";
    public static final String MSG_ID = "msgId";

    /**
     * Shared by every createMessage call, so ids run "0", "1", "2" and so on across all threads
     * without repeats.
     */
    private static final AtomicInteger messageIdCounter = new AtomicInteger(0);

    private final JSONObject json;
    /**
     * Maps a channel name to the ext object sent with it. It stays null until the first
     * createMessage call builds it under the class lock. volatile lets the unlocked null check in
     * createMessage see the finished map.
     */
    private static volatile JSONObject channelExtensions;

    public Message(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns the id stored in private preferences when there is one. Otherwise it hashes the
     * build serial, skipped when empty or "unknown", followed by ANDROID_ID, stores the result and
     * returns it. synchronized keeps two callers from deriving and writing at the same time.
     */
    private static synchronized String getDeviceId() {
        Context context = NotificationService.getAppContext();
        String str = "";
        SharedPreferences sp =
                context.getSharedPreferences("membership_nsdk_device_id", Context.MODE_PRIVATE);
        try {
            str = sp.getString("device_id", "");
        } catch (ClassCastException e) {
            com.yahoo.onepush.notification.Log.e(TAG, Log.getStackTraceString(e));
        }
        if (!TextUtils.isEmpty(str)) {
            return str;
        }

        StringBuilder idBuilder = new StringBuilder();

        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial) || (serial.equals("unknown"))) {
            serial = null;
        }
        com.yahoo.onepush.notification.Log.d(TAG, "Serial is " + serial);
        if (serial != null) {
            idBuilder.append(serial);
        }

        String androidId =
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        com.yahoo.onepush.notification.Log.d(TAG, "Android id is " + androidId);

        // A null androidId is appended as the text "null", so a hash is still produced.
        String deviceId = sha1Hex(idBuilder.append(androidId).toString());
        sp.edit().putString("device_id", deviceId).apply();
        com.yahoo.onepush.notification.Log.d(TAG, "setDeviceId: " + deviceId);
        return deviceId;
    }

    /**
     * Builds one ext object holding API version "1.1" and a JSON null auth-info entry, and
     * registers that same instance for both /meta/subscribe and /meta/unsubscribe. A field put on
     * it through one message is therefore seen by both channels and by every later message.
     */
    private static void initChannelExtensions() throws JSONException {
        JSONObject extensions = new JSONObject();
        JSONObject authInfo = new JSONObject();
        authInfo.put(Message.EXT_COMET_API_VERSION_FIELD, "1.1");
        authInfo.put(Message.EXT_COMET_SUBSCRIBER_AUTH_INFO_FIELD, JSONObject.NULL);
        extensions.put("/meta/subscribe", authInfo);
        extensions.put("/meta/unsubscribe", authInfo);
        // Published only after both entries are in place, so readers of the volatile field never
        // see a half-filled map.
        channelExtensions = extensions;
    }

    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 bytes, two digits per byte, 40 characters in
     * all. On any failure it logs and returns the input unchanged.
     */
    private static String sha1Hex(String id) {
        String ret = id;
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(id.getBytes("UTF-8"));
            byte[] res = sha1.digest();
            Formatter formatter = new Formatter();
            for (byte b : res) {
                formatter.format("%02x", b);
            }
            ret = formatter.toString();
            formatter.close();
        } catch (Exception e) {
            com.yahoo.onepush.notification.Log.w(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * A null clientId leaves the clientId field out. Any JSONException is rethrown wrapped in
     * CreateMessageException.
     */
    public static Message createMessage(@NonNull String channel, @Nullable String clientId)
            throws CreateMessageException {
        Message ret;
        try {
            // Double-checked init: the outer test skips the lock once the map exists, and the
            // inner test stops a second thread from rebuilding it.
            if (channelExtensions == null) {
                synchronized (Message.class) {
                    if (channelExtensions == null) {
                        initChannelExtensions();
                    }
                }
            }
            JSONObject msg = new JSONObject();
            msg.put(ID_FIELD, Integer.toString(messageIdCounter.getAndIncrement()));
            msg.put(CHANNEL_FIELD, channel);
            // Only /meta/subscribe and /meta/unsubscribe have an entry, so only those messages get
            // an ext field.
            if (channelExtensions.optJSONObject(channel) != null) {
                msg.put(EXT_FIELD, channelExtensions.optJSONObject(channel));
            }
            if (clientId != null) {
                msg.put(CLIENT_ID_FIELD, clientId);
            }
            // A handshake declares protocol version "1.2" and long-polling as its only transport;
            // a connect names long-polling as the type in use.
            if (channel.equals("/meta/handshake")) {
                msg.put(VERSION_FIELD, "1.2");
                msg.put(SUPPORTED_CONNECTION_TYPES_FIELD, new JSONArray("[\"long-polling\"]"));
            } else if (channel.equals("/meta/connect")) {
                msg.put(CONNECTION_TYPE_FIELD, "long-polling");
            } else if (channel.equals("/meta/subscribe")
                    || channel.equals("/meta/unsubscribe")) {
                // optJSONObject is non-null here because these two channels always received the
                // shared ext object above. The device id is written into that shared object.
                msg.optJSONObject(EXT_FIELD).put(EXT_COMET_DEVICE_ID, getDeviceId());
            }
            ret = new Message(msg);
        } catch (JSONException e) {
            throw new CreateMessageException("JSON erorr happened", e);
        }
        return ret;
    }

    public JSONObject getAdvice() {
        return json.optJSONObject(ADVICE_FIELD);
    }

    public String getChannel() {
        return json.optString(CHANNEL_FIELD);
    }

    public @Nullable String getClientId() {
        return json.optString(CLIENT_ID_FIELD);
    }

    public JSONObject getData() {
        return json.optJSONObject(DATA_FIELD);
    }

    public String getError() {
        return json.optString(ERROR_FIELD);
    }

    public @Nullable JSONObject getExt() {
        return json.optJSONObject(EXT_FIELD);
    }

    public String getId() {
        return json.optString(ID_FIELD);
    }

    public String getSubscription() {
        return json.optString(SUBSCRIPTION_FIELD);
    }

    /**
     * true only for a non-empty channel that Channel.isMetaChannel accepts. A missing field reads
     * as "", so the emptiness test covers that case.
     */
    public boolean isMetaMessage() {
        boolean ret = false;
        String channel = json.optString(CHANNEL_FIELD);
        if ((channel != null) && (!channel.isEmpty())) {
            ret = Channel.isMetaChannel(channel);
        }
        return ret;
    }

    public void setAdvice(JSONObject advice) {
        try {
            json.put(ADVICE_FIELD, advice);
        } catch (JSONException e) {
            com.yahoo.onepush.notification.Log.e(TAG, "Set advice field failed: " + e.getMessage());
        }
    }

    public void setCatchup(JSONArray catchup) {
        try {
            json.put(CATCHUP_FIELD, catchup);
        } catch (JSONException e) {
            com.yahoo.onepush.notification.Log.e(TAG, "Set catchup field failed: " + e.getMessage());
        }
    }

    public void setClientId(String clientId) {
        try {
            json.put(CLIENT_ID_FIELD, clientId);
        } catch (JSONException e) {
            com.yahoo.onepush.notification.Log.e(TAG, "Set ClientId failed: " + e.getMessage() + ". clientId:" +
                    clientId);
        }
    }

    public void setSubscpriton(String subscription) {
        try {
            json.put(SUBSCRIPTION_FIELD, subscription);
        } catch (JSONException e) {
            com.yahoo.onepush.notification.Log
                    .e(TAG, "Set subscription field failed: " + e.getMessage() + ". value:" +
                            subscription);
        }
    }

    public void setSuccessful(boolean value) {
        try {
            json.put(SUCCESSFUL_FIELD, value);
        } catch (JSONException e) {
            com.yahoo.onepush.notification.Log.e(TAG, "Set successful field failed: " + e.getMessage());
        }
    }

    /**
     * A missing "successful" field reads as false.
     */
    public boolean successful() {
        return json.optBoolean(SUCCESSFUL_FIELD);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * Returns the live object, not a copy; serializeMessages in HttpTransport puts it straight
     * into request bodies.
     */
    public JSONObject getJsonObject() {
        return json;
    }
}
