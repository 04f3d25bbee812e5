/*
 * Toggles mute on the bound player: muting sets the audio level to 0, and unmuting restores the
 * level saved before the mute. The icon and accessibility description follow the player's audio
 * level. Any level below 0.0001 counts as muted, both in isPlayerMuted and in the listener's
 * audio-change callback, which swaps the icon only when that state flips. The user's choice is
 * recorded on the current media item and used in bind. On unbind, a tap made since the last bind
 * is written to the item if the item has no record yet. On bind, a recorded mute is applied to the
 * new player.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class MuteControlView extends AppCompatImageView implements IPlayerControl {
    private final MuteAudioListener playbackListener = new MuteAudioListener();
    @Nullable private VDMSPlayer player;
    private boolean muted;
    /**
     * The audio level captured just before muting; it stays 0 until this view first mutes.
     */
    private float savedAudioLevel;
    private final UiTelemetryManager telemetry = new UiTelemetryManager();
    private int mutedIconRes;
    private int unmutedIconRes;
    /**
     * Set by a tap, or by binding to an item that already has a recorded mute choice; cleared when
     * binding to an item without one.
     */
    private boolean userMuteInteracted = false;

    public MuteControlView(final Context context) {
        this(context, null);
    }

    public MuteControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                
                // Taps are ignored until a player is bound.
                if (null == player) {
                    return;
                }

                boolean wasMuted = (isPlayerMuted(player));
                if (wasMuted) {
                    // restore the audio level saved before muting
                    if (savedAudioLevel == 0.0f) {
                        player.setAudioLevel(1.0f);
                    } else {
                        player.setAudioLevel(savedAudioLevel);
                    }
                } else {
                    // save audio volume before muting
                    savedAudioLevel = player.getAudioLevel();
                    player.setAudioLevel(0);
                }

                MediaItem item = player.getCurrentMediaItem();
                if (item != null) {
                    // The item records the new state, the opposite of wasMuted, so a later bind to
                    // the same item can apply it again.
                    MediaItemInteractionUtil.setUserMuted(item, !wasMuted);
                }
                // The icon is not changed here; it is updated in the listener's onAudioChanged.
                telemetry.logVolumeTap(player, !wasMuted);
                userMuteInteracted = true;
            }
        });
    }

    @Override public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override public PlayerView parentPlayerView() {
        return PlayerControlHelper.findParentPlayerView(this);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MuteControlView);

        try {
            TypedValue tv = new TypedValue();
            Resources.Theme theme = context.getTheme();

            theme.resolveAttribute(R.attr.srcMute, tv, true);
            int muteDefaultDrawable = (tv.resourceId != 0) ? tv.resourceId : R.drawable.ic_volume_muted;

            // A fresh TypedValue makes the second lookup start from resourceId 0 instead of the
            // first lookup's result.
            tv = new TypedValue();
            theme.resolveAttribute(R.attr.srcUnMute, tv, true);
            int unMuteDefaultDrawable = (tv.resourceId != 0) ? tv.resourceId : R.drawable.ic_volume_un_muted;

            // View attributes override the theme values, and a theme id of 0 falls back to the
            // bundled icons.
            mutedIconRes = a.getResourceId(R.styleable
                    .MuteControlView_srcMute, muteDefaultDrawable);
            unmutedIconRes = a.getResourceId(R.styleable
                    .MuteControlView_srcUnMute, unMuteDefaultDrawable);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void bind(final VDMSPlayer player) {
        if (this.player != null) {
            MediaItem item = this.player.getCurrentMediaItem();
            // Only a tap made during this binding is written back, and only when the item has no
            // recorded choice, so an existing record is kept.
            if (item != null && userMuteInteracted && !MediaItemInteractionUtil.hasUserMuteInteraction(item)) {
                MediaItemInteractionUtil.setUserMuted(item, isPlayerMuted(this.player));
            }
            this.player.removePlaybackEventListener(playbackListener);
        }

        this.player = player;

        // hide the mute control when the player is not valid for it
        if (!isValidPlayer(player)) {
            setVisibility(GONE);
        } else {
            MediaItem item = this.player.getCurrentMediaItem();
            if (item != null && MediaItemInteractionUtil.hasUserMuteInteraction(item)) {
                // A recorded mute sets the level to 0; a recorded unmute passes the current level
                // back, which leaves it unchanged.
                player.setAudioLevel(MediaItemInteractionUtil.isUserMuted(item) ? 0 : this.player.getAudioLevel());
                userMuteInteracted = true;
            } else {
                userMuteInteracted = false;
            }

            muted = this.player.isMuted();
            setVisibility(VISIBLE);
            // force redraws the icon even when muted already matches, since an earlier binding may
            // have left a different icon showing.
            updateMuteState(isPlayerMuted(player), true);
            player.addPlaybackEventListener(playbackListener);
        }
    }

    private boolean isPlayerMuted(VDMSPlayer player) {
        // audio level 0.0 = muted, audio level 1.0 = un-muted
        return isValidPlayer(player) && (player.getAudioLevel() < 0.0001);
    }

    private void updateMuteState(boolean mute, boolean force) {
        // Without force, the icon changes only when the mute state flips, but muted and the
        // accessibility description are updated on every call.
        if (mute != muted || force) {
            if (mute) {
                showMutedIcon();
            } else {
                showUnmutedIcon();
            }
        }

        muted = mute;

        UIAccessibilityUtil.setContentDescriptionMuteState(MuteControlView.this, !mute);
    }

    private void showMutedIcon() {
        setImageResource(mutedIconRes);
    }

    private void showUnmutedIcon() {
        setImageResource(unmutedIconRes);
    }

    private class MuteAudioListener extends PlaybackEventListener.Base {
        @Override public void onAudioChanged(long position, float previousAudioLevel, float audioLevel) {
            super.onAudioChanged(position, previousAudioLevel, audioLevel);
            // audio level 0.0 = muted, audio level 1.0 = un-muted
            boolean mute = audioLevel < 0.0001;
            updateMuteState(mute, false);
        }
    }
}
