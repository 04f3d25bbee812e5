/*
 * Drives periodic ad pings from the playback position. tick compares the position with the next
 * ping time taken from the last response, ping sends the request through UpLynkApi, and a
 * successful response both sets the next ping time and is handed to every registered listener.
 * nextPingTimeS is the shared state: -1 while a request is outstanding, 0 to ping on the next
 * tick, and otherwise the response's next time in seconds. A seek is reported by calling
 * setTimeBeforeSeekMillis, and that value is sent with the following ping only.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import androidx.annotation.VisibleForTesting;

import bolts.Continuation;
import bolts.Task;

import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdPingFetcher {

    public interface AdPingListener {
        void onPingResponse(AdPing model);
    }

    /**
     * Kept free of duplicates by addListeners, which checks with contains, so a listener added
     * twice is still called once per response.
     */
    private final List<AdPingListener> listeners = new ArrayList<>();
    private UpLynkApi upLynkApi;
    private float nextPingTimeS;
    private int timeBeforeSeekMillis;
    private AdPingData pingData;

    public AdPingFetcher(UpLynkApi api, final String sessionId, final String prefix) {
        upLynkApi = api;
        pingData = new AdPingData(prefix, sessionId);
    }

    public void addListeners(final AdPingListener... listeners) {
        for (final AdPingListener listener : listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    @VisibleForTesting
    protected List<AdPingListener> getListeners() {
        return listeners;
    }

    @VisibleForTesting
    protected float getNextPingTimeS() {
        return nextPingTimeS;
    }

    @VisibleForTesting
    protected int getTimeBeforeSeekMillis() {
        return timeBeforeSeekMillis;
    }

    protected void ping(final int timeMillis) {
        // The conversion truncates, so 4500 ms is sent as 4 s. The field is then cleared so that
        // only this one ping carries the seek.
        pingData.setTimeBeforeSeek((int) TimeUnit.MILLISECONDS.toSeconds(timeBeforeSeekMillis));
        // Integer division drops the fraction, so 12999 ms is sent as 12 s.
        pingData.setTimeS(timeMillis / 1000);
        timeBeforeSeekMillis = 0;
        upLynkApi.fetchPingAds(pingData)
                .continueWith(new Continuation<AdPing, Void>() {
                    @Override
                    public Void then(final Task<AdPing> task) throws Exception {
                        final AdPing model = task.getResult();
                        // On failure nextPingTimeS is reset to 0, so the next tick pings again.
                        if (!task.isFaulted() && model != null) {
                            nextPingTimeS = model.getNextTime();
                            for (final AdPingListener listener : listeners) {
                                listener.onPingResponse(model);
                            }
                        } else {
                            nextPingTimeS = 0;
                        }
                        return null;
                    }
                });
        // fetchPingAds builds the URL before it returns, so clearing the value here leaves the
        // request already sent unchanged and keeps it off later pings.
        pingData.setTimeBeforeSeek(0);
    }

    public void setTimeBeforeSeekMillis(int timeBeforeSeekMillis) {
        this.timeBeforeSeekMillis = timeBeforeSeekMillis;
        // Zero makes the next tick ping at once, even while a request is still outstanding, so the
        // seek is reported promptly.
        nextPingTimeS = 0;
    }

    public void tick(final int currentPositionMillis) {
        //still performing ping, break out early.
        if (nextPingTimeS == -1) {
            return;
        }

        final long currentPosMs = currentPositionMillis;
        // Example: a next time of 12.5 s becomes 12500 ms, so a tick at 12400 ms does nothing and
        // a tick at 12500 ms pings. The initial value of 0 makes the first tick with any
        // non-negative position ping.
        final long nextPingTimeMs = Math.round(nextPingTimeS * 1000);
        if (currentPosMs >= nextPingTimeMs) {
            //current mpos exceeds nextpingpos
            // update next ping to halt future tick until next ping.
            nextPingTimeS = -1;
            ping(currentPositionMillis);
        }
    }

}
