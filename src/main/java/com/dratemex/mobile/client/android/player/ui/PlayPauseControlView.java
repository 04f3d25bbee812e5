/*
 * Shows a play or pause drawable for a bound VDMSPlayer and turns taps into pause or play calls on
 * that player. The two drawables come from the view's XML attributes, then from theme attributes,
 * then from the built-in ic_play and ic_pause. bind syncs the icon to the player's state and
 * registers one listener that switches the icon on paused, playing and complete events; detaching
 * from the window removes that listener and attaching re-syncs the icon and adds it back. Each
 * icon switch also installs the click listener for the opposite action, so the icon on screen and
 * what a tap does always change together.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

/**
 * Displays the correct Play/Pause ImageView based on the state of a {@link VDMSPlayer}.
 */

public class PlayPauseControlView extends AppCompatImageView implements IPlayerControl {

    /**
     * A single listener instance, so that every remove call finds the same object that bind or
     * onAttachedToWindow added.
     */
    private final PlaybackIconListener listener = new PlaybackIconListener();
    private int playResId;
    private int pauseResId;
    private VDMSPlayer player;
    /**
     * Id of the drawable last set through setImageResource. It starts at 0, so the first show call
     * always applies its icon, and later calls for the icon already shown do nothing.
     */
    private int currentResId;
    private final UiTelemetryManager telemetryManager = new UiTelemetryManager();

    @SuppressWarnings({"WeakerAccess", "unused"})
    public PlayPauseControlView(final Context context) {
        this(context, null);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public PlayPauseControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public PlayPauseControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(final Context context, final AttributeSet attrs) {

        // The TypedArray must be recycled once read, which the finally block does even if
        // resolving fails.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseControlView);
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // resolveAttribute leaves resourceId at 0 when the theme does not define the attribute
            // as a resource, and that 0 selects the built-in fallback.
            theme.resolveAttribute(R.attr.srcPlay, typedValue, true);
            int idDefaultPlay = typedValue.resourceId;
            if (idDefaultPlay == 0) {
                idDefaultPlay = R.drawable.ic_play;
            }

            // A fresh TypedValue is used, so an unresolved pause attribute does not keep the play
            // id.
            typedValue = new TypedValue();
            theme.resolveAttribute(R.attr.srcPause, typedValue, true);
            int idDefaultPause = typedValue.resourceId;
            if (idDefaultPause == 0) {
                idDefaultPause = R.drawable.ic_pause;
            }

            // An srcPlay or srcPause value set on the view itself takes precedence over the theme
            // default.
            int srcIdPlay = array.getResourceId(R.styleable.PlayPauseControlView_srcPlay, idDefaultPlay);
            // No player is bound during construction, so the setters only store the ids here.
            setPlayResId(srcIdPlay);
            int srcIdPause = array.getResourceId(R.styleable.PlayPauseControlView_srcPause, idDefaultPause);
            setPauseResId(srcIdPause);
            // The layout editor has no player to sync from, so the play icon is set for the
            // preview.
            if (isInEditMode()) {
                showPlayIcon();
            }
        } finally {
            array.recycle();
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

    /**
     * Bind a VDMSPlayer to interact with the Play/Pause button
     * @param player the VDMSPlayer to bind to
     */
    @Override
    public void bind(VDMSPlayer player) {

        // The previous player's listener is removed first so that it stops switching this view's
        // icon.
        if (this.player != null) {
            this.player.removePlaybackEventListener(listener);
        }

        this.player = player;

        // Passing null only unbinds: the icon stays as it was and no listener is added.
        if (this.player == null) {
            return;
        }

        // A playing player shows the pause icon, whose tap pauses; any other state shows the play
        // icon.
        if (this.player.getEngineState().inPlayingState()) {
            showPausedIcon();
        } else {
            showPlayIcon();
        }

        this.player.addPlaybackEventListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener dropped at detach is added back, removing first so it is never added twice.
        if (this.player != null) {
            this.player.removePlaybackEventListener(listener);
            if (this.player.getEngineState().inPlayingState()) {
                showPausedIcon();
            } else {
                showPlayIcon();
            }
            this.player.addPlaybackEventListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.player != null) {
            this.player.removePlaybackEventListener(listener);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.currentResId = resId;
    }

    /**
     * Sets the resource id for the Pause ImageView
     * @param pauseResId the Resource ID to use for the Pause ImageView
     */
    public void setPauseResId(@DrawableRes int pauseResId) {
        this.pauseResId = pauseResId;
        // Swapping the drawable while playing refreshes the display: if the old pause id is shown,
        // it no longer equals the new pauseResId, so the guard in showPausedIcon lets it through.
        if (this.player != null && this.player.getEngineState().inPlayingState()) {
            showPausedIcon();
        }
    }

    /**
     * Sets the resource id for the Play ImageView
     * @param playResId the Resource ID to use for the Play ImageView
     */
    public void setPlayResId(@DrawableRes int playResId) {
        this.playResId = playResId;
        if (this.player != null && !this.player.getEngineState().inPlayingState()) {
            showPlayIcon();
        }
    }

    protected void showPausedIcon() {
        // Only when the shown drawable changes are the content description, the image and the
        // click listener replaced.
        if (currentResId != pauseResId) {
            UIAccessibilityUtil.setContentDescriptionPause(PlayPauseControlView.this);
            setImageResource(pauseResId);
            Drawable drawable = getDrawable();

            // An animated drawable, such as a play-to-pause morph, is started every time it is
            // swapped in.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }

            // Pause the video
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player != null) {
                        telemetryManager.logPlayPauseTap(player, false);
                        player.pause();
                        // The icon switches at once, without waiting for onPaused; when that
                        // callback arrives, showPlayIcon finds the icon already set and does
                        // nothing.
                        showPlayIcon();
                    }
                }
            });

        }
    }

    protected void showPlayIcon() {
        if (currentResId != playResId) {
            UIAccessibilityUtil.setContentDescriptionPlay(PlayPauseControlView.this);
            setImageResource(playResId);
            Drawable drawable = getDrawable();

            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }

            // Play the video
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player != null) {
                        // If the player is in a complete state, we should first seek to start.
                        if(player.getEngineState().inCompleteState()) {
                            // A finished player would otherwise be at its end, so it first seeks
                            // to 0 and the tap replays from the start.
                            player.seek(0);
                        }
                        telemetryManager.logPlayPauseTap(player, true);
                        player.play();
                        showPausedIcon();
                    }
                }
            });
        }
    }

    /**
     * Paused and complete events both lead to the play icon, and a playing event leads to the
     * pause icon.
     */
    private class PlaybackIconListener extends PlaybackEventListener.Base {
        @Override
        public void onPaused() {
            super.onPaused();
            showPlayIcon();
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            showPausedIcon();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            showPlayIcon();
        }
    }
}
