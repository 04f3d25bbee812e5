/*
 * Shows a central play image while playback is not running, hides it once the bound player is
 * playing, and starts playback on tap. The tap rewinds to the start if playback had completed,
 * logs the tap, calls play and hides the view. Visibility is driven by the player's telemetry
 * events and by scrub state from the shared scrub manager; bind registers both listeners and
 * removes the old player's. showOrb fades the image in and asks the controls layout to hide its
 * controls, but does nothing in picture-in-picture. hideOrb fades the image out and sets it GONE
 * only when a controls layout exists under the enclosing player view.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;
import com.dratemex.mobile.client.android.player.ui.widget.ResourceResolver;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * A visual indicator of Play state, shown centrally while playback is not running.
 * Tapping the orb will start playback.
 */
public class PlayOrbControlView extends AppCompatImageView
        implements IPreloadPlayerControl, TelemetryListener {
    private int iconColor;
    private VDMSPlayer player;
    /**
     * A single shared instance; listeners are registered per player, so bind must remove them with
     * the old player before the field is replaced.
     */
    private final PlayerScrubManager scrubManager = PlayerScrubManager.getInstance();
    private final ScrubStateListener scrubListener = new ScrubStateListener();
    private final UiTelemetryManager telemetry = new UiTelemetryManager();
    /**
     * Set true by a sync event whose strategy is "pause" and false by any other sync event; while
     * true, a pause request hides the orb instead of showing it.
     */
    private boolean syncPaused;

    public PlayOrbControlView(final Context context) {
        this(context, null);
    }

    public PlayOrbControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayOrbControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER);

        // start hidden; the orb is revealed by later player events
        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                if (null != player) {
                    // In the complete state, seek to 0 first so play starts again from the
                    // beginning.
                    if (player.getEngineState().inCompleteState()) {
                        player.seek(0);
                    }
                    telemetry.logPlayPauseTap(player, true);
                    player.play();
                    // Hidden at once instead of waiting for a playing event.
                    setVisibility(GONE);
                }
            }
        });
    }

    protected void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayOrbControlView);
        try {
            final Resources.Theme theme = context.getTheme();
            int iconColorAttrRes = ResourceResolver.resolveThemeResourceId(theme, R.attr.iconColor);
            // A theme lookup result of 0 means the attribute did not resolve, so white is the
            // fallback before the view attribute is read.
            int iconColorRes = (iconColorAttrRes != 0) ? iconColorAttrRes : android.R.color.white;
            iconColor = a.getColor(R.styleable.PlayOrbControlView_iconColor, getResources().getColor(iconColorRes));

            int srcRes = ResourceResolver.resolveThemeResourceId(theme, R.attr.srcPlayOrb);
            int srcDefaultRes = (srcRes != 0) ? srcRes : R.drawable.ic_big_play;
            // setOrbRes posts the change, so the image is applied from the message queue after
            // construction, not during attribute parsing.
            setOrbRes(a.getResourceId(R.styleable.PlayOrbControlView_srcPlayOrb, srcDefaultRes));

            // In the layout editor the orb is shown at once, since no player events will arrive
            // there.
            if (isInEditMode()) {
                showOrb();
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void bind(final VDMSPlayer player) {
        // stop listening to previous player
        if (this.player != null) {
            this.player.removeTelemetryListener(this);
            this.scrubManager.removeListener(this.player, this.scrubListener);
        }

        this.player = player;

        // With no player the orb is shown, as in any other state that is not playing.
        if (player == null) {
            showOrb();
            return;
        }

        final MediaItem currentMediaItem = player.getCurrentMediaItem();
        boolean isUserPaused = currentMediaItem != null &&
                MediaItemInteractionUtil.isUserPaused(currentMediaItem);
        // Hidden only if playback has begun, the user has not paused this item and the engine is
        // playing. For example, an item the user paused still shows the orb even while the engine
        // reports playing.
        if (player.hasPlaybackBegun() && isUserPaused == false &&
                player.getEngineState().inPlayingState()) {
            hideOrb();
        } else {
            showOrb();
        }

        player.addTelemetryListener(this);
        scrubManager.addListener(this.player, scrubListener);
    }

    /**
     * Show the play orb
     */
    public void showOrb() {
        // Never shown in picture-in-picture; both lookups walk the parent chain.
        if (this.parentPlayerView() != null && this.parentPlayerView().isCurrentlyInPip()) {
            return;
        }
        // At full alpha the view is just made visible. Otherwise it fades in from its current
        // alpha after a 32 ms delay and becomes visible as the fade starts, which undoes a hideOrb
        // fade that left alpha at 0.
        if (this.getAlpha() == 1) {
            this.setVisibility(VISIBLE);
        } else {
            this.animate().alpha(1.0f)
                    .withStartAction(() -> this.makeVisible())
                    .setStartDelay(32L)
                    .start();
        }
        ControlsLayout controlsLayout = getControlsLayout();
        if (null != controlsLayout) {
            controlsLayout.hideControls(false);
        }
        UIAccessibilityUtil.setContentDescriptionPlay(this);
    }

    /**
     * Hide the play orb
     */
    public void hideOrb() {
        // When no controls layout is found, the fade leaves the view VISIBLE at alpha 0, because
        // hideIfControlsPresent then skips setting GONE.
        this.animate().alpha(0.0f)
            .withEndAction(() -> this.hideIfControlsPresent())
            .start();
        UIAccessibilityUtil.setContentDescriptionPause(this);
    }
    
    /**
     * Set the drawable for the PlayOrb.
     *
     * @param resId - drawable resource id
     */
    public void setOrbRes(@DrawableRes final int resId) {
        // Posted instead of applied directly, so the image change runs later from the view's
        // message queue.
        post(() -> setOrbImage(resId));
    }

    private void makeVisible() {
        setVisibility(VISIBLE);
    }

    private void setOrbImage(@DrawableRes final int resId) {
        setImageResource(resId);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.findParentPlayerView(this);
    }

    @Override
    public void preload(final MediaItem mediaItem) {
        // Preloading an item shows the orb, since its playback has not started.
        showOrb();
    }

    private void hideIfControlsPresent() {
        if (getControlsLayout() != null) {
            // hide orb only if there is controls layout present
            this.setVisibility(GONE);
        }
    }

    @Nullable
    private ControlsLayout getControlsLayout() {
        // Walks up to the nearest PlayerView ancestor; without one there is no controls layout to
        // use.
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof PlayerView)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return null;
        }
        return findControlsLayout((PlayerView) parent);
    }

    @Nullable
    private ControlsLayout findControlsLayout(ViewGroup parent) {
        // Depth-first in child order: the first ControlsLayout found is returned, so one nested
        // inside an earlier child wins over a later sibling.
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ControlsLayout) {
                return (ControlsLayout) child;
            } else if (child instanceof ViewGroup) {
                ControlsLayout controlsLayout = findControlsLayout((ViewGroup) child);
                if (controlsLayout != null) {
                    return controlsLayout;
                }
            }
        }
        return null;
    }

    @Override
    public void onEvent(final TelemetryEvent event) {
        TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
        switch (eventType) {
            case PLAY_REQUESTED:
            case PLAYING:
            case FIRSTFRAME_RENDERED:
                /*
                    These events should only be registered as playing if the player is actually
                    playing.
                 */
                if (player != null && player.getEngineState().inPlayingState()) {
                    hideOrb();
                }
                break;
            case PAUSE_REQUESTED:
                // A pause on an item marked with a user error hides the orb instead of showing it.
                if (this.player != null && this.player.getCurrentMediaItem() != null &&
                    MediaItemInteractionUtil.isUserError(this.player.getCurrentMediaItem())) {
                    hideOrb();
                    break;
                }
                /* So that when user resumes scrubbing, this does not trigger showOrb(). */
                if (!scrubListener.isScrubbing() && !syncPaused) {
                    showOrb();
                } else {
                    hideOrb();
                }
                break;
            case VIDEO_PREPARING:
            case BUFFER_START:
            case VIDEO_ERROR:
            case CLEAR_VIDEO_SURFACE:
            case VIDEO_COMPLETED:
                // Preparing, buffering, errors, surface clears and completion all hide the orb;
                // VIDEO_PREPARED shows it again until playback starts.
                hideOrb();
                break;
            case VIDEO_PREPARED:
                showOrb();
                break;
            case VIDEO_SYNC:
                VideoSyncEvent videoSyncEvent = (VideoSyncEvent) event;
                // Only the "pause" strategy sets syncPaused and hides the orb; any other strategy
                // clears the flag and leaves visibility as it is.
                if (videoSyncEvent.getSyncStrategy().equals("pause")) {
                    syncPaused = true;
                    hideOrb();
                } else {
                    syncPaused = false;
                }
                break;
            default:
                break;
        }
    }

    private class ScrubStateListener implements PlayerScrubManager.PlayerScrubListener {

        /**
         * True between the scrub-start and scrub-end callbacks; onEvent reads it when a pause is
         * requested.
         */
        private boolean scrubbing;

        @Override
        public void onScrubStart(long beginPosition, long duration) {
            scrubbing = true;
        }

        @Override
        public void onScrubProgress(long position, long duration) {
            // do nothing
        }

        @Override
        public void onScrubEnd(long endPosition, long duration) {
            scrubbing = false;
        }

        private boolean isScrubbing() {
            return scrubbing;
        }
    }
}
