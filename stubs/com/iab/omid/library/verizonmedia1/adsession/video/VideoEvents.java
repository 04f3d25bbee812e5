// Stand-in for the IAB Open Measurement SDK (com.iab.omid.library, partner build); not served by Maven.
// Plain stand-in: sessions keep their state on the device and report to no measurement service.
package com.iab.omid.library.verizonmedia1.adsession.video;

import com.iab.omid.library.verizonmedia1.adsession.AdSession;

public final class VideoEvents {
    /**
     * Each event method here only checks its argument and that the session is active, then drops
     * the event; the OMID SDK's VideoEvents publishes each event, with values such as duration and
     * volume, to the session's verification scripts.
     */
    private final AdSession adSession;
    private float duration;
    private float volume;
    private PlayerState playerState = PlayerState.NORMAL;

    private VideoEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static VideoEvents createVideoEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (adSession.isStarted()) {
            throw new IllegalStateException("AdSession is started");
        }
        adSession.claimVideoEvents();
        return new VideoEvents(adSession);
    }

    public void loaded(VastProperties vastProperties) {
        if (vastProperties == null) {
            throw new IllegalArgumentException("VastProperties is null");
        }
        adSession.checkActive();
    }

    public void start(float duration, float videoPlayerVolume) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Video duration");
        }
        checkVolume(videoPlayerVolume);
        adSession.checkActive();
        this.duration = duration;
        this.volume = videoPlayerVolume;
    }

    public void firstQuartile() {
        adSession.checkActive();
    }

    public void midpoint() {
        adSession.checkActive();
    }

    public void thirdQuartile() {
        adSession.checkActive();
    }

    public void complete() {
        adSession.checkActive();
    }

    public void pause() {
        adSession.checkActive();
    }

    public void resume() {
        adSession.checkActive();
    }

    public void bufferStart() {
        adSession.checkActive();
    }

    public void bufferFinish() {
        adSession.checkActive();
    }

    public void skipped() {
        adSession.checkActive();
    }

    public void volumeChange(float videoPlayerVolume) {
        checkVolume(videoPlayerVolume);
        adSession.checkActive();
        this.volume = videoPlayerVolume;
    }

    public void playerStateChange(PlayerState playerState) {
        if (playerState == null) {
            throw new IllegalArgumentException("PlayerState is null");
        }
        adSession.checkActive();
        this.playerState = playerState;
    }

    public void adUserInteraction(InteractionType interactionType) {
        if (interactionType == null) {
            throw new IllegalArgumentException("InteractionType is null");
        }
        adSession.checkActive();
    }

    private static void checkVolume(float volume) {
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Invalid Video volume");
        }
    }
}
