/*
 * Links one account key ack request to its analytics. The constructor copies the builder's values
 * and the current notification setting into the ack's stats. getRequestBody adds the device state
 * when the body is built. logSuccess or logError then settles the stats and logs one analytics
 * event. The same builder feeds both the request body and the event parameters.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the body of an account key ack request and records its outcome. The stats of acks that
 * failed are kept (see AuthNotificationAck) and sent again with the next ack.
 */
class NetworkEventLogger {
    private static final String TAG = "NetworkEventLogger";
    static final String EVENT_ACK_SUCCESS = "phnx_account_key_ack_success";
    static final String EVENT_ACK_FAILURE = "phnx_account_key_ack_failure";

    private final AuthNotificationAck ack;
    private final EventParamsBuilder params;

    NetworkEventLogger(@NonNull Context context, @NonNull String guid, @NonNull EventParamsBuilder params) {
        this.params = params;
        // Expired, network, timestamp, channel state and whether notifications are enabled are
        // copied at this point. Later changes to the builder reach the analytics parameters but
        // not the ack stats. Device state is the exception: it is read from the builder later.
        AuthNotificationAck.Stats stats = new AuthNotificationAck.Stats()
                .setExpired(params.expired)
                .setNetwork(params.networkType)
                .setNotif(NotificationManagerCompat.from(context).areNotificationsEnabled())
                .setTimestamp(params.timestamp);
        // Priority is sent only when a channel state was set on the builder. Otherwise the stats
        // carry no priority at all, rather than 0.
        if (params.notificationChannelStatePresent) {
            stats.setNotifPriority(params.notificationChannelState);
        }
        this.ack = new AuthNotificationAck(context, guid, stats);
    }

    /**
     * The stored stats with the device state added to the entry of this ack.
     */
    String getRequestBody() {
        try {
            JSONObject body = new JSONObject(ack.toJsonString());
            JSONArray stats = body.optJSONArray("stats");
            // Only the last stats entry gets the device state. With no entries or no device state,
            // the body is sent as the ack wrote it.
            if (stats != null && stats.length() > 0 && params.deviceState != null) {
                stats.getJSONObject(stats.length() - 1).put("device_state", params.deviceState);
            }
            return body.toString();
        } catch (JSONException e) {
            GlobalUtils.Log.error(TAG, "Unable to build ack body " + e.getLocalizedMessage());
            // If the body cannot be parsed or edited, it is sent without the device state instead
            // of failing the request.
            return ack.toJsonString();
        }
    }

    void logSuccess() {
        // On success the kept stats are dropped, so they are not sent again.
        ack.discardStats();
        AnalyticsLogger.getInstance().logEvent(EVENT_ACK_SUCCESS, params.toEventParams());
    }

    void logError(@NonNull HttpConnectionException e) {
        // Keeps the stats of this failed ack for the next one. The event carries the HTTP status
        // or the transport code.
        ack.recordFailure(e);
        AnalyticsLogger.getInstance().logErrorEvent(EVENT_ACK_FAILURE, e.getRespCode(), e.getMessage());
    }

    static class EventParamsBuilder {
        /**
         * Unset fields default to not expired, an empty network, no device state and timestamp 0.
         */
        private boolean expired;
        private String networkType = "";
        private String deviceState;
        private long timestamp;
        private int notificationChannelState;
        /**
         * Tells an unset channel state apart from a channel state set to 0.
         */
        private boolean notificationChannelStatePresent;

        EventParamsBuilder setExpired(boolean expired) {
            this.expired = expired;
            return this;
        }

        EventParamsBuilder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        EventParamsBuilder setDeviceState(String deviceState) {
            this.deviceState = deviceState;
            return this;
        }

        EventParamsBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        EventParamsBuilder setNotificationChannelState(int notificationChannelState) {
            this.notificationChannelState = notificationChannelState;
            this.notificationChannelStatePresent = true;
            return this;
        }

        Map<String, Object> toEventParams() {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("expired", expired);
            eventParams.put("network", networkType);
            if (deviceState != null) {
                eventParams.put("device_state", deviceState);
            }
            eventParams.put("ts", timestamp);
            // Notification channels exist from API 26 (O), so the event reports priority only from
            // that level, and only when it was set. The ack stats take it whenever it was set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannelStatePresent) {
                eventParams.put("notif_priority", notificationChannelState);
            }
            return eventParams;
        }
    }
}
