/*
 * Exposes four LiveData values to observers: broadcast state, start time in epoch milliseconds,
 * concurrent users and hit count. updateDetail seeds them from a fetched LiveVideo, call merges
 * partial socket updates, and clear resets them. Two private helpers map text statuses to
 * LiveEventListener constants and ISO-8601 times to milliseconds.
 */
package io.privobex.android.sdk.media;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.socket.emitter.Emitter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The live statistics of one live event: taken from its detail when it starts, then kept up to
 * date by the "data" and "stat" events of its socket. Values are posted, so they may be set from
 * any thread.
 */
class LiveStatsHolder implements Emitter.Listener {

    private final MutableLiveData<Integer> broadcastState = new MutableLiveData<>();
    private final MutableLiveData<Long> broadcastStartTime = new MutableLiveData<>();
    private final MutableLiveData<Integer> ccu = new MutableLiveData<>();
    private final MutableLiveData<Integer> hitCount = new MutableLiveData<>();

    LiveStatsHolder() {
        // Observers see unknown and zeros before any detail arrives, instead of no value at all.
        clear();
    }

    void updateDetail(CmsServiceEndPoint.LiveVideo detail) {
        // Status and start time are always posted, so a null status becomes unknown and a null
        // start becomes 0. By contrast, ccu and hits below keep their old values when the summary
        // has no numeric entry.
        broadcastState.postValue(toBroadcastState(detail.status));
        broadcastStartTime.postValue(parseTime(detail.started_at));
        Integer ccuCount = intFromMap(detail.ccu_statistic_summary, "ccu");
        if (ccuCount != null) {
            ccu.postValue(ccuCount);
        }
        Integer hits = intFromMap(detail.statistic_summary, "hit_count_sum");
        if (hits != null) {
            hitCount.postValue(hits);
        }
    }

    /**
     * A socket event carries a JSON object with any of "status", "started_at", "ccu" and
     * "hit_count"; keys that are missing leave their value as it was.
     */
    @Override
    public void call(Object... args) {
        if (args == null || args.length == 0 || !(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject data = (JSONObject) args[0];
        if (data.has("status")) {
            broadcastState.postValue(toBroadcastState(data.optString("status")));
        }
        if (data.has("started_at")) {
            broadcastStartTime.postValue(parseTime(data.optString("started_at")));
        }
        if (data.has("ccu")) {
            // optInt gives 0 when the value cannot be read as a number, so a malformed ccu resets
            // the count to zero.
            ccu.postValue(data.optInt("ccu"));
        }
        if (data.has("hit_count")) {
            hitCount.postValue(data.optInt("hit_count"));
        }
    }

    /**
     * postValue hands the value to the main thread, so a read straight after clear may still see
     * the old value. If several posts happen before the main thread runs, only the last one is
     * kept.
     */
    void clear() {
        broadcastState.postValue(LiveEventListener.BROADCAST_STATE_UNKNOWN);
        broadcastStartTime.postValue(0L);
        ccu.postValue(0);
        hitCount.postValue(0);
    }

    LiveData<Integer> getBroadcastStateV2() {
        return broadcastState;
    }

    LiveData<Long> getBroadcastStartTimeInMS() {
        return broadcastStartTime;
    }

    LiveData<Integer> getCCU() {
        return ccu;
    }

    LiveData<Integer> getHitCount() {
        return hitCount;
    }

    private static int toBroadcastState(String status) {
        if (status == null) {
            return LiveEventListener.BROADCAST_STATE_UNKNOWN;
        }
        // The match is case-sensitive. Both "started" and "live" give STARTED, and "ready" gives
        // WAITING_FOR_STREAM, while a variant such as "Live" falls to unknown.
        switch (status) {
            case "started":
            case "live":
                return LiveEventListener.BROADCAST_STATE_STARTED;
            case "stopped":
                return LiveEventListener.BROADCAST_STATE_STOPPED;
            case "waiting_for_stream":
            case "ready":
                return LiveEventListener.BROADCAST_STATE_WAITING_FOR_STREAM;
            case "ended":
                return LiveEventListener.BROADCAST_STATE_ENDED;
            case "dvr_playback_available":
                return LiveEventListener.BROADCAST_STATE_DVR_PLAYBACK_AVAILABLE;
            default:
                return LiveEventListener.BROADCAST_STATE_UNKNOWN;
        }
    }

    /**
     * Epoch milliseconds of an ISO-8601 time; 0 when it is missing or cannot be read.
     */
    private static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0L;
        }
        // The pattern with milliseconds is tried first, then the one without. X requires a
        // trailing Z or an offset, so a time with no zone fails both patterns and gives 0.
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(time).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0L;
    }

    private static Integer intFromMap(Map<String, Object> map, String key) {
        if (map == null || !(map.get(key) instanceof Number)) {
            return null;
        }
        // intValue truncates, so a number parsed as 12.7 becomes 12. A string, even a numeric one,
        // is not a Number and counts as missing.
        return ((Number) map.get(key)).intValue();
    }
}
