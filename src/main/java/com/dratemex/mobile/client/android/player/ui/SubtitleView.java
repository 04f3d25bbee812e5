/*
 * Draws caption cues from the bound player in the system subtitle layout. Binding moves a single
 * player listener between players and clears any cues on screen. The listener forwards caption
 * cues to the layout. When caption tracks are reported and none is selected, it selects the first
 * track. A CLEAR_VIDEO_SURFACE telemetry event also clears the cues.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.widget.SystemSubtitleLayout;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public class SubtitleView extends SystemSubtitleLayout implements IPlayerControl {
    private VDMSPlayer player;

    /**
     * Each shorter constructor delegates with null attributes and a zero default style.
     */
    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SubtitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private final VDMSPlayerListener playerListener = new SubtitleListener();

    private class SubtitleListener extends VDMSPlayerListener.Base {
        /**
         * Linear scan that returns true at the first selected track and false for an empty list.
         */
        private boolean hasSelectedTrack(List<MediaTrack> mediaTracks) {
            for(MediaTrack track : mediaTracks) {
                if(track.isSelected()) return true;
            }
            return false;
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> mediaTracks) {
            // A null or empty track list is ignored, and so is any list where a selection already
            // exists, so a user's track choice is not overridden.
            if (mediaTracks == null || mediaTracks.isEmpty()) return;
            if (hasSelectedTrack(mediaTracks)) return;
            // No track is selected yet, so select the first one.
            player.updateWithMediaTrack(mediaTracks.get(0));
        }

        @Override
        public void onCaptions(List<Cue> subtitles) {
            // Every caption update replaces the cues on screen, so the layout mirrors the player's
            // latest list.
            setCues(subtitles);
        }

        @Override
        public void onEvent(TelemetryEvent event) {
            super.onEvent(event);
            // Event types that fromString does not recognise come back as null and are ignored.
            // Among recognised types only CLEAR_VIDEO_SURFACE has an effect.
            TelemetryEventType telemetryEventType = TelemetryEventType.fromString(event.type());
            if (telemetryEventType == null) return;
            switch (telemetryEventType) {
                case CLEAR_VIDEO_SURFACE:
                    // Cues are dropped together with the video surface, so old captions do not
                    // stay over a cleared picture.
                    setCues(null);
                    break;
            }
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        VDMSPlayer old = this.player;
        if(old != null) {
            old.removeVDMSPlayerListener(playerListener);
        }
        // To render all empty subtitle, effectively all subtitles will get cleared when new player is set
        setCues(null);
        this.player = player;
        // Binding null only detaches and clears; no listener is registered.
        if(player == null) return;

        player.addVDMSPlayerListener(playerListener);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }
}
