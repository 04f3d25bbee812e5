/*
 * Translates Open Measurement ad callbacks into telemetry for the player. Impression, quartile and
 * completion callbacks become named events emitted through an OMTelemetryEventCreator, while
 * buffering, volume changes and unfinished ads are logged straight to the player. Position,
 * duration and the ad view are stored in the event creator for use with later events. Callbacks
 * with no telemetry meaning are empty.
 */
package com.dratemex.mobile.client.android.om;

import android.view.View;

import com.iab.omid.library.verizonmedia1.adsession.video.InteractionType;
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState;
import com.iab.omid.library.verizonmedia1.adsession.video.Position;
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEventForOMEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.HashMap;
import java.util.Map;

public class OMEventPublisherToBATS implements OMEventPublisher {
    /**
     * Quartile values sent by onFirstQuartile, onMidpoint and onThirdQuartile, in that order of
     * index.
     */
    private final static String[] quartileLabels = new String[]{"25", "50", "75"};
    private final VDMSPlayer player;
    private final OMCustomReferenceData customReferenceData;
    private OMTelemetryEventCreator eventCreator;
    private Throwable omException;
    /**
     * Set by onComplete and never cleared here, so once an ad completes no later onFinish on this
     * instance reports it as incomplete.
     */
    private boolean completed;

    public OMEventPublisherToBATS(OMCustomReferenceData customReferenceData, VDMSPlayer player, OMEventPublisherToOM omEventPublisherToOM) {
        this.eventCreator = new OMTelemetryEventCreator(customReferenceData, player, omEventPublisherToOM);
        this.customReferenceData = customReferenceData;
        this.player = player;
    }

    @Override
    public void adUserInteraction(InteractionType interactionType) {
    }

    @Override
    public void createSession() {
    }

    @Override
    public void onNonSkippableAdLoaded(boolean autoPlay, Position position) {
        // Hands the ad position to the event creator, which emits the later events.
        this.eventCreator.setPosition(position);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onBufferFinish(long positionInMillis, long adDurationMillis, long bufferSize) {
        // A stall is recorded once, at buffer end, with its size, playback position and ad
        // duration; onBufferStart logs nothing.
        VideoStalledEvent videoStalledEvent = new VideoStalledEvent(bufferSize, positionInMillis, adDurationMillis, EventSourceType.OM_AD_SRC);
        player.logEvent(videoStalledEvent);
    }

    @Override
    public void onStart(float duration, float volume) {
        // The duration is kept in the event creator; the start volume is not recorded here.
        this.getEventCreator().setAdDuration(duration);
    }

    @Override
    public void onFirstQuartile() {
        Map<String, Object> map = this.createEventData();
        // Each quartile event carries a fresh map with just the quartile key, for example "25"
        // under QUARTILE for the first quartile.
        map.put(OathAdAnalytics.QUARTILE.toString(), quartileLabels[0]);
        sendEvent(OathAdAnalytics.AD_PROG.toString(), map);
    }

    @Override
    public void onMidpoint() {
        Map<String, Object> map = this.createEventData();
        map.put(OathAdAnalytics.QUARTILE.toString(), quartileLabels[1]);
        sendEvent(OathAdAnalytics.AD_PROG.toString(), map);
    }

    @Override
    public void onThirdQuartile() {
        Map<String, Object> map = this.createEventData();
        map.put(OathAdAnalytics.QUARTILE.toString(), quartileLabels[2]);
        sendEvent(OathAdAnalytics.AD_PROG.toString(), map);

    }

    @Override
    public void onComplete() {
        Map<String, Object> map = this.createEventData();
        // Set before emitting, so the flag holds even if emitting throws.
        this.completed = true;
        sendEvent(OathAdAnalytics.AD_COMP.toString(), map);
    }

    @Override
    public void onFinish() {
        // Logs an incomplete event only when onComplete never ran and the player still has a
        // current media item.
        if (!completed) {
            if (player.getCurrentMediaItem() != null) {
                VideoIncompleteEvent videoIncompleteEvent = new VideoIncompleteEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(), 0L, EventSourceType.OM_AD_SRC);
                player.logEvent(videoIncompleteEvent);
            }
        }
    }

    @Override
    public void onVolumeChanged(float currentVolume, float previousVolume) {
        // Stamped with the player's position at the time of the callback.
        VolumeChangedEventForOMEvent event = new VolumeChangedEventForOMEvent(player.getCurrentPositionMs(), currentVolume, previousVolume, EventSourceType.OM_AD_SRC);
        player.logEvent(event);
    }

    @Override
    public void impressionOccurred() {
        Map<String, Object> map = this.createEventData();
        // The impression is sent as a delivery event with an empty data map.
        sendEvent(OathAdAnalytics.AD_DELIVER.toString(), map);
    }

    @Override
    public void onPlayerStateChanged(PlayerState newState) {
    }

    @Override
    public void onAddFriendlyObstruction(View view) {

    }

    @Override
    public void onRemoveAllFriendlyObstructions() {

    }

    @Override
    public void onRemoveFriendlyObstruction(View view) {

    }

    @Override
    public void registerAdView(View view) {
        // Stores the ad view in the event creator; nothing is logged here.
        this.eventCreator.setAdView(view);
    }

    private Map<String, Object> createEventData() {
        // A new map per event, so maps handed to emitEvent are never shared between events.
        return new HashMap<>();
    }

    private void sendEvent(String eventName, Map<String, Object> data) {
        this.getEventCreator().emitEvent(eventName, data);
    }

    OMTelemetryEventCreator getEventCreator() {
        return eventCreator;
    }

    @Override
    public void setOMException(Throwable omException) {
        this.omException = omException;
    }

    @Override
    public void clearOmException() {
        this.omException = null;
    }
}
