package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.VideoSession;

/**
 * Base of the player telemetry events. Each event names its kind through type() and hands itself
 * to the matching overload of an {@link AnalyticsCollector}. Before an event is handed on, the
 * player fills in its playback state and the sessions it belongs to.
 */
public abstract class TelemetryEvent {

    private VideoSession videoSession;

    private PlayerSession playerSession;

    private boolean playingAd;

    private boolean live;

    private long rawCurrentPositionMs;

    public abstract void processTelemetryEvent(AnalyticsCollector analyticsCollector);

    public abstract String type();

    public VideoSession getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(VideoSession videoSession) {
        this.videoSession = videoSession;
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * @return the play position when the event was handed on, in ms of the content or ad then playing
     */
    public long getRawCurrentPositionMs() {
        return rawCurrentPositionMs;
    }

    public void setRawCurrentPositionMs(long rawCurrentPositionMs) {
        this.rawCurrentPositionMs = rawCurrentPositionMs;
    }

    @Override
    public String toString() {
        return "TelemetryEvent{type=" + type()
                + ", playingAd=" + playingAd
                + ", live=" + live
                + ", rawCurrentPositionMs=" + rawCurrentPositionMs + "}";
    }
}
