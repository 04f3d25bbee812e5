package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.List;

/**
 * Controls one video: the player that plays it, the video it presents and the experience it
 * belongs to. Positions and tracks come from the player.
 */
public class YVideoToolbox {

    @NonNull
    private final VDMSPlayer mPlayer;
    @Nullable
    private final YVideoInfo mVideoInfo;
    @Nullable
    private final String mExperienceName;

    public YVideoToolbox(@NonNull VDMSPlayer player, @Nullable YVideoInfo videoInfo,
            @Nullable String experienceName) {
        mPlayer = player;
        mVideoInfo = videoInfo;
        mExperienceName = experienceName;
    }

    @Nullable
    public YVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    @Nullable
    public String getExperienceName() {
        return mExperienceName;
    }

    public boolean isLive() {
        return mPlayer.isLive();
    }

    /**
     * @return the play time of the current video in milliseconds
     */
    public long getCurrentPlayTime() {
        return mPlayer.getCurrentPositionMs();
    }

    /**
     * @return the playback position in milliseconds
     */
    public long getPlaybackPosition() {
        return mPlayer.getCurrentPositionMs();
    }

    /**
     * @return the audio track the player plays, or null when none is selected
     */
    @Nullable
    public MediaTrack getSelectedAudioTrack() {
        final List<MediaTrack> audioTracks = mPlayer.getAudioTracks();
        if (audioTracks != null) {
            for (MediaTrack track : audioTracks) {
                if (track.isSelected()) {
                    return track;
                }
            }
        }
        return null;
    }
}
