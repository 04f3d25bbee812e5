/*
 * Implements the same publisher callbacks as debug reporting instead of OM SDK calls. Each
 * callback logs one OPSSDebugEventOM to the player, carrying the callback name followed by the
 * stored exception's text. A single debug event object, created in the constructor, is reused for
 * every message, and its text is overwritten before each player.logEvent call. The stored
 * exception starts as a ClassCastException, is replaced by setOMException and is removed by
 * clearOmException. Callback arguments are ignored except onStart's duration and audio level.
 */
package com.dratemex.mobile.client.android.om;

import android.view.View;

import com.iab.omid.library.verizonmedia1.adsession.video.InteractionType;
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState;
import com.iab.omid.library.verizonmedia1.adsession.video.Position;
import com.dratemex.mobile.client.android.analytics.events.player.OPSSDebugEventOM;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

public class OMEventPublisherToOPSS implements OMEventPublisher {
    private final OMCustomReferenceData customReferenceData;
    private final VDMSPlayer player;
    /**
     * Starts non-null, so its text is appended to messages until clearOmException sets it to null.
     */
    private Throwable omException;
    /**
     * Reused for every message rather than built per callback.
     */
    private OPSSDebugEventOM debugEvent;

    public OMEventPublisherToOPSS(OMCustomReferenceData customReferenceData,
                                  VDMSPlayer player) {
        this.customReferenceData = customReferenceData;
        this.player = player;

        omException = new ClassCastException();

        debugEvent = new OPSSDebugEventOM(getCustomReferenceData());
    }

    /**
     * Name and exception text are joined with no separator, e.g. "onPaused" plus a message-less
     * ClassCastException gives "onPausedjava.lang.ClassCastException".
     */
    private void forwardEvent(String msg) {
        String ex = describeOmException();
        debugEvent.setTextToForward(msg + ex);
        player.logEvent(debugEvent);
    }

    private OMCustomReferenceData getCustomReferenceData() {
        return customReferenceData;
    }

    /**
     * Null gives an empty suffix, so after clearOmException only the callback name is forwarded.
     */
    private String describeOmException() {
        return omException == null
                ? ""
                : omException.toString();
    }

    @Override
    public void adUserInteraction(InteractionType interactionType) {
        forwardEvent("adUserInteraction");
    }

    @Override
    public void setOMException(Throwable omException) {
        this.omException = omException;
    }

    @Override
    public void clearOmException() {
        omException = null;
    }

    @Override
    public void createSession() {
        forwardEvent("createSession");
    }

    @Override
    public void onAddFriendlyObstruction(View view) {
        forwardEvent("onAddFriendlyObstruction");
    }

    @Override
    public void onBufferFinish(long positionInMillis, long adDurationMillis, long bufferSize) {
        forwardEvent("onBufferFinish");
    }

    @Override
    public void onBufferStart() {
        forwardEvent("onBufferStart");
    }

    @Override
    public void onComplete() {
        forwardEvent("onComplete");
    }

    @Override
    public void onFinish() {
        // The only callback name here that ends in a newline.
        forwardEvent("onFinish\n");
    }

    @Override
    public void onFirstQuartile() {
        forwardEvent("onFirstQuartile");
    }

    @Override
    public void onMidpoint() {
        forwardEvent("onMidPoint");
    }

    @Override
    public void onNonSkippableAdLoaded(boolean autoPlay, Position position) {
        forwardEvent("onNonSkippableAdLoaded");
    }

    @Override
    public void onPaused() {
        forwardEvent("onPaused");
    }

    @Override
    public void onPlayerStateChanged(PlayerState playerState) {
        forwardEvent("onPlayerStateChanged");
    }

    @Override
    public void onRemoveAllFriendlyObstructions() {
        forwardEvent("onRemoveAllFriendlyObstructions");
    }

    @Override
    public void onRemoveFriendlyObstruction(View view) {
        forwardEvent("onRemoveFriendlyObstruction");
    }

    @Override
    public void onResumed() {
        forwardEvent("onResumed");
    }

    @Override
    public void onStart(float duration, float volume) {
        // For example, onStart(30.0f, 0.5f) forwards "onStart{duration=30.0
        // playerAudioLevel=0.5}".
        forwardEvent("onStart{" +
                "duration=" + duration +
                " playerAudioLevel=" + volume
                + "}");
    }

    @Override
    public void onThirdQuartile() {
        forwardEvent("onThirdQuartile");
    }

    /**
     * Both volume arguments are ignored; only the callback name is forwarded.
     */
    @Override
    public void onVolumeChanged(float previousVolume, float currentVolume) {
        forwardEvent("onVolumeChanged");
    }

    @Override
    public void registerAdView(View view) {
        forwardEvent("registerAdView");
    }

    @Override
    public void impressionOccurred() {
        forwardEvent("impressionOccurred");
    }

}
