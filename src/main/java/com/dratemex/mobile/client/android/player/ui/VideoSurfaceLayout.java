/*
 * Hosts the player's video surface inside this layout, choosing a SurfaceView-based surface for
 * protected or DRM content and a TextureView-based one otherwise. bind moves the listener and
 * surface from the old player to the new one, attaching at once only if playback has already
 * begun. After that, the player listener attaches on onPlaying and on content changes, which is
 * where a change in protection swaps the surface type, and it drops the surface on a
 * CLEAR_VIDEO_SURFACE telemetry event. The scale type comes from the XML attribute or from
 * setScaleType and is applied to each surface as it is installed.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

/**
 * A {@link PlayerView} control that renders video from {@link VDMSPlayer}.
 */
public class VideoSurfaceLayout extends ChildContentListenerView implements IPreloadPlayerControl {
    /**
     * This field is null while the layout is unbound, and every method that uses it checks for
     * that.
     */
    protected VDMSPlayer player;
    /**
     * A single listener instance, so removeVDMSPlayerListener in bind removes exactly the object
     * that was added.
     */
    private final VDMSPlayerListener vdmsPlayerListener = new PlayerListener();
    /**
     * The surface currently added to this frame and set on the player, or null if none.
     */
    private PlaybackSurface playbackSurface;
    /**
     * Set by the scaleType attribute with a default of 0. The single-argument constructor reads no
     * attributes, so it also leaves 0.
     */
    private int scaleType;

    /**
     * Constructs default instance of {@link VideoSurfaceLayout}.
     *
     * @param context the context to construct the control with
     */
    public VideoSurfaceLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructs instance using pre-defined xml attributes.
     *
     * @param context the context to construct the control with
     * @param attrs a set of predefined xml attributes
     */
    public VideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        processAttributes(context, attrs);
    }

    /**
     * Constructs instance using pre-defined xml attributes.
     *
     * @param context the context to construct the control with
     * @param attrs a set of predefined xml attributes
     * @param defStyleAttr default style attributes
     */
    public VideoSurfaceLayout(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        processAttributes(context, attrs);
    }

    private void attachSurface() {
        if (player == null) {
            return;
        }

        // When the chosen surface is the current one nothing changes, so repeated onPlaying calls
        // cost nothing.
        PlaybackSurface surface = getPlaybackSurface();

        if (surface != playbackSurface) {
            surface.setVideoScaleType(scaleType);
            // The new surface is set on the player and added to the frame before the old one is
            // detached and released, so the player is never pointed at a released surface.
            player.setPlaybackSurface(surface);
            surface.addToFrame(this);
            detachCurrentSurface();
            playbackSurface = surface;
        }
    }

    private void detachCurrentSurface() {
        if (playbackSurface != null) {
            // The surface is detached before it is released, and the field is cleared so the next
            // attach compares against null.
            playbackSurface.detach();
            playbackSurface.release();
            playbackSurface = null;
        }
    }

    private boolean isCurrentMediaItemDrmContent() {
        if (player != null && player.getCurrentMediaItem() != null) {
            // Returns false when there is no player or no current item.
            return player.getCurrentMediaItem().isDrmProtected();
        } else {
            return false;
        }
    }

    private void processAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.VideoSurfaceLayout);

        try {
            scaleType = attributes.getInteger(
                    R.styleable.VideoSurfaceLayout_scaleType, 0);
        } finally {
            // The recycle is in finally, so the TypedArray is returned even if reading the
            // attribute throws.
            attributes.recycle();
        }
    }

    @Override
    public void bind(@Nullable VDMSPlayer newPlayer) {
        if (player != null) {
            player.removeVDMSPlayerListener(vdmsPlayerListener);
            // The old player's surface is cleared only if it is still the one this layout
            // installed.
            if (playbackSurface != null && player.getPlaybackSurface() == playbackSurface) {
                player.setPlaybackSurface(null);
            }
        }

        detachCurrentSurface();
        player = newPlayer;
        if (player == null) {
            return;
        }

        // If playback has not begun yet, attaching waits for onPlaying or a content change.
        if (player.hasPlaybackBegun()) {
            attachSurface();
        }
        player.addVDMSPlayerListener(vdmsPlayerListener);
    }

    /**
     * Obtains the playback surface for this control.
     *
     * @return a playback surface
     */
    protected PlaybackSurface getPlaybackSurface() {
        PlaybackSurface baseView = playbackSurface;

        if (player == null) {
            // With no player bound, this returns the current surface, which may be null.
            return baseView;
        }

        // Example: a DRM item while a TextureView surface is current yields a new SurfaceView
        // surface, which attachSurface sees as different and swaps in. Moving back to clear
        // content swaps the other way. New surfaces are given the application context.
        if (player.isContentProtected() || isCurrentMediaItemDrmContent()) {
            if (!(baseView instanceof SurfaceViewPlaybackSurface)) {
                baseView = new SurfaceViewPlaybackSurface(getContext().getApplicationContext());
            }
        } else {
            if (!(baseView instanceof TextureViewPlaybackSurface)) {
                baseView = new TextureViewPlaybackSurface(getContext().getApplicationContext());
            }
        }

        return baseView;
    }

    protected void onContentChanged(
            int period, MediaItem mediaItem, @Nullable BreakItem breakItem) {
        // A content change re-checks the surface type only once playback has begun and an item is
        // present.
        if (player != null && player.getCurrentMediaItem() != null
                && player.hasPlaybackBegun()) {
            attachSurface();
        }
    }

    /**
     * Sets the video scale type to be used.
     *
     * @param scaleType the video scale type
     */
    public void setScaleType(int scaleType) {
        // The value is kept for surfaces installed later and also pushed to the current one.
        this.scaleType = scaleType;
        if (playbackSurface != null) {
            playbackSurface.setVideoScaleType(scaleType);
        }
    }

    /**
     * Obtains the scale type for videos.
     *
     * @return the video scale type
     */
    public int getScaleType() {
        return scaleType;
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer input) {
        return PlayerControlHelper.isValidPlayer(this, input);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

    @Override
    public void preload(MediaItem mediaItem) {
        updateViewRatio(mediaItem);
    }

    /**
     * Resets the view for the given item.
     */
    protected void updateViewRatio(MediaItem mediaItem) {
        // A hook for subclasses; the base version only resets the view whatever the item is.
        resetView();
    }

    private class PlayerListener extends VDMSPlayerListener.Base {
        @Override
        public void onContentChanged(
                int period, MediaItem mediaItem, @Nullable BreakItem breakItem) {
            super.onContentChanged(period, mediaItem, breakItem);
            VideoSurfaceLayout.this.onContentChanged(period, mediaItem, breakItem);
        }

        @Override
        public void onEvent(TelemetryEvent event) {
            super.onEvent(event);

            final TelemetryEventType telemetryEventType = TelemetryEventType.fromString(event.type());
            // Event types that fromString does not map are ignored.
            if (telemetryEventType == null) {
                return;
            }

            switch (telemetryEventType) {
                case CLEAR_VIDEO_SURFACE:
                    if (player != null) {
                        // The player is cleared first so it stops using the surface before this
                        // layout detaches and releases it.
                        player.setPlaybackSurface(null);
                    }
                    detachCurrentSurface();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            // Each time playback starts, the surface type is re-checked and the right surface is
            // attached.
            attachSurface();
        }
    }
}
