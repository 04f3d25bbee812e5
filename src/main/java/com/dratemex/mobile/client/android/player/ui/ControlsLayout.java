/*
 * Drives the fading player chrome with three runnables posted on this view: one delayed hide and
 * two kinds of show. bind attaches playback, telemetry and scrub listeners to the player. Those
 * listeners start the auto-hide timer while playing, apply the content-type filter, block or allow
 * the chrome around errors, and pause a queued hide while the user scrubs. A tap shows hidden
 * controls, or hides visible ones unless hiding is disabled. Visibility listeners are told
 * whenever the chrome is shown or hidden, and each time it is shown while playing, the hide timer
 * is armed again.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A root layout holding player controls (shown and hidden by player user interactions).
 * Child views are shown and hidden using fade transitions, manipulating alpha.
 * This layout handles touch events itself and must not have any overlayed views which might
 * consume touch events before they reach this layout (such as the video display surface).
 */
public class ControlsLayout extends RelativeLayout implements IPlayerControl {

    /**
     * Sentinel for hideDelay meaning the controls never hide on their own.
     */
    public static final long INDEFINITE = -1;
    private static final long FADE_DURATION = 300;
    /**
     * Posted by the private hideControls; it clears the pending flag before fading out.
     */
    private final Runnable hideRunnable = () -> {
        hidePending = false;
        animateHiding();
    };
    /**
     * True while hideRunnable is queued; the scrub listener reads it to decide whether to re-arm
     * the hide after scrubbing.
     */
    private boolean hidePending;
    /**
     * Full show: the bottom toolbar becomes visible, then the layout fades in.
     */
    private final Runnable showRunnable = () -> {
        setChromeToolbarVisibility(VISIBLE);
        animateShowing();
    };
    /**
     * Reduced show: the bottom toolbar is set to GONE before fading in, leaving the rest of the
     * chrome visible.
     */
    private final Runnable showSeekBarOnlyRunnable = () -> {
        setChromeToolbarVisibility(GONE);
        animateShowing();
    };
    private long showDelay;
    private long hideDelay;
    /**
     * -1 means the layout serves every content type; any other value restricts it to that type.
     */
    private int contentType = -1;
    private List<VisibilityListener> visibilityListeners = new ArrayList<>();
    private boolean indefiniteOverride;
    private VDMSPlayer player;
    private AccessibilityManager accessibilityManager;
    //Semi transparent overlay shown together with the controls.
    private ImageView semiTransparentOverlay;
    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();
    private final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();

    //Used to hide the chrome when the player shows the error view
    private boolean hideChrome;
    private final ScrubListener playerScrubListenerImpl = new ScrubListener();

    public ControlsLayout(Context context) {
        this(context, null);
    }

    public ControlsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    /**
     * Created once and reused, so the add in animateShowing and the remove in animateHiding act on
     * the same overlay instance.
     */
    private ImageView getSemiTransparentOverlay() {
        if (semiTransparentOverlay == null) {
            semiTransparentOverlay = new ImageView(getContext());
            // 20% opacity color
            int semiTransparentCol = ColorWithAlphaUtil.getColorWithAlpha(Color.BLACK, 0.2f);
            semiTransparentOverlay.setBackgroundColor(semiTransparentCol);
            RelativeLayout.LayoutParams params = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            semiTransparentOverlay.setLayoutParams(params);
        }
        return semiTransparentOverlay;
    }

    private void handleControlVisibilityOnTouch() {
        if (player == null) {
            return;
        }
        // Frozen means the chrome is fully transparent and the player is allowed to show it. In
        // that case the tap shows the controls; otherwise a hide is scheduled with no delay. For
        // example, at alpha 1 with hideDelay 5000 the controls are hidden at once, but not when
        // hideDelay is INDEFINITE or the override is set.
        boolean controlVisibilityFrozen = (getAlpha() <= 0f) && (shouldShowChrome());

        // The logged flag is the inverse of frozen, which is true when this tap will not show the
        // chrome.
        uiTelemetryManager.logChromeToggle(player, !controlVisibilityFrozen);

        if (controlVisibilityFrozen) {
            onChromeVisibilityChanged(true);
            showControls(false);
        } else if (hideDelay != INDEFINITE && !indefiniteOverride) {
            // Passing true ignores touch exploration, so an explicit tap always hides.
            hideControls(0, true);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlsLayout);
        try {
            // Defaults when the attribute is absent: hide after 5000 ms, show after 300 ms,
            // content type -1 (shared). The TypedArray is recycled in finally even if reading
            // fails.
            hideDelay = a.getInteger(
                    R.styleable.ControlsLayout_hideDelay,
                    (int) TimeUnit.SECONDS.toMillis(5));
            showDelay = a.getInteger(
                    R.styleable.ControlsLayout_showDelay,
                    (int) FADE_DURATION);
            contentType = a.getInteger(
                    R.styleable.ControlsLayout_contentType,
                    -1);
        } finally {
            a.recycle();
        }

        init();
    }

    private void init() {
        // In edit mode the layout stays opaque so the layout preview shows the controls.
        if (!isInEditMode()) {
            // On startup, we want all toggleable controls invisible.
            setAlpha(0f);
        }

        accessibilityManager = (AccessibilityManager) getContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        setFocusable(true);
    }

    /**
     * The chrome may be shown only with a bound player in a playing, complete or paused state, and
     * only while no video error has set hideChrome.
     */
    private boolean shouldShowChrome() {
        return (player != null) && (player.getEngineState().inPlayingState() ||
                player.getEngineState().inCompleteState() || player.getEngineState().inPausedState()) && !hideChrome;
    }

    private void setChromeToolbarVisibility(int visibility) {
        // FIXME: Find a better place to update this view id
        Toolbar bottomToolbar = findViewById(R.id.player_bottom_toolbar);
        if (bottomToolbar != null) {
            bottomToolbar.setVisibility(visibility);
        }
    }

    /**
     * Update own visibility depending on prop value / current content type
     * @param contentTypeChanged the new content type
     */
    private void updateContentVisibility(int contentTypeChanged) {
        // With contentType 3, a change to 3 makes the layout VISIBLE and a change to 5 makes it
        // GONE; with -1 it is always visible.
        boolean shouldBeVisible = contentType == -1 || contentType == contentTypeChanged;
        setVisibility(shouldBeVisible ? VISIBLE : GONE);

        if (shouldBeVisible) {
            // Controls are forced on only for the persistent cases (INDEFINITE or override), and
            // only when the player is really on the selected type or the change was -1.
            boolean displayingSelectedType = contentTypeChanged == -1
                    || (player != null && player.getCurrentContentType() == contentTypeChanged);
            // If this is indefinite or indefinite override is set and this type is selected
            // then show the controls
            if (displayingSelectedType && (hideDelay == ControlsLayout.INDEFINITE || indefiniteOverride)) {
                showControls(false);
            }
        }
    }

    protected void animateHiding() {
        // Fades to alpha 0 over 300 ms. Listeners hear false only when the fade ends normally,
        // while the overlay is removed as soon as the fade starts.
        animate()
                .alpha(0f)
                .setDuration(FADE_DURATION)
                .withEndAction(() -> {
                    onChromeVisibilityChanged(false);
                })
                .start();
        getOverlay().remove(getSemiTransparentOverlay());
    }

    protected void animateShowing() {
        // Listeners hear true at the end of the fade, which also re-arms the hide timer if the
        // player is playing.
        animate()
                .alpha(1f)
                .setDuration(FADE_DURATION)
                .withEndAction(() -> {
                    onChromeVisibilityChanged(true);
                })
                .start();
        getOverlay().add(getSemiTransparentOverlay());
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Detach all three listeners from the previous player so it stops driving this layout.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
            this.player.removeVDMSPlayerListener(vdmsPlayerListener);
            playerScrubManager.removeListener(this.player, playerScrubListenerImpl);
        }

        this.player = player;
        // Stops any running fade; a cancelled ViewPropertyAnimator does not run its end action, so
        // no stale visibility callback fires.
        animate().cancel();

        if (player == null) {
            if(!isInEditMode()) {
                // Without a player the controls are made transparent at once and no listeners are
                // attached.
                hideControls(true);
            }
            return;
        }

        // Visibility is applied for the current content type before listeners start delivering
        // changes.
        updateContentVisibility(player.getCurrentContentType());

        player.addPlaybackEventListener(playbackEventListener);
        player.addVDMSPlayerListener(vdmsPlayerListener);
        playerScrubManager.addListener(player, playerScrubListenerImpl);
    }

    /**
     * Listeners are told false at once. The immediate path jumps to alpha 0 without animation;
     * otherwise a zero-delay hide is queued, which is skipped under touch exploration or when
     * hiding is disabled.
     */
    public void hideControls(boolean immediate) {
        onChromeVisibilityChanged(false);
        if (immediate) {
            setAlpha(0f);
        } else if ((hideDelay != INDEFINITE && !indefiniteOverride)) {
            hideControls(0, false);
        }
    }

    /**
     * The parameter shadows the field. Under touch exploration, auto-hide is skipped unless
     * disregardTalkback is true. Removing before posting keeps at most one hide queued and
     * restarts the countdown: with 5000 the hide fires 5 s after the latest call.
     */
    private void hideControls(long hideDelay, boolean disregardTalkback) {
        if (disregardTalkback || !accessibilityManager.isTouchExplorationEnabled()) {
            // check we don't have INDEFINITE set
            if (hideDelay != INDEFINITE && !indefiniteOverride) {
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, hideDelay);
                hidePending = true;
            }
        }
    }

    public void addListener(VisibilityListener listener) {
        visibilityListeners.add(listener);
    }

    public void removeListener(VisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    /**
     * Listeners are called in the order they were added. Showing while playing starts the
     * auto-hide countdown using the field hideDelay.
     */
    protected void onChromeVisibilityChanged(boolean showControls) {
        for (VisibilityListener listener : visibilityListeners) {
            listener.onChromeVisible(showControls);
        }

        if (showControls) {
            if (player != null && player.getEngineState().inPlayingState()) {
                hideControls(hideDelay, false);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating the stubs in edit mode lets the layout preview show the lazily inflated
        // controls.
        if (isInEditMode()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ViewStub) {
                    ((ViewStub)child).inflate();
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        handleControlVisibilityOnTouch();
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event of each gesture runs the toggle through performClick.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            performClick();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While fully transparent, every touch is taken from the children, so invisible buttons
        // cannot be pressed and the down event reaches onTouchEvent to show the chrome.
        boolean visible = getAlpha() > 0f;
        return !visible || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

    private PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener.Base() {
        @Override
        public void onPlaying() {
            super.onPlaying();
            // Each transition to playing restarts the hide countdown.
            hideControls(hideDelay, false);
        }

        @Override
        public void onContentChanged(int currentContentType, MediaItem mediaItem,
                                     BreakItem breakItem) {
            updateContentVisibility(currentContentType);
        }
    };

    private final VDMSPlayerListener vdmsPlayerListener = new VDMSPlayerListener.Base() {
        @Override
        public void onEvent(TelemetryEvent event) {
            // Event types that do not map to a known constant come back as null and are ignored.
            TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
            if (eventType == null) {
                return;
            }

            switch (eventType) {
                case VIDEO_ERROR:
                    // Set on error so shouldShowChrome refuses to show the chrome; the load and
                    // play events below clear it again.
                    hideChrome = true;
                    break;
                case HIDE_CHROME:
                    // Cancel other control show events
                    removeCallbacks(showRunnable);
                    removeCallbacks(showSeekBarOnlyRunnable);
                    // Queued full or seek-bar-only shows are dropped and replaced by one
                    // seek-bar-only show posted with no delay.
                    post(showSeekBarOnlyRunnable);
                    break;
                case PLAY_REQUESTED:
                case PLAYING:
                case PLAYER_INITIALIZED:
                case PLAYER_LOADED:
                case FIRSTFRAME_RENDERED:
                    hideChrome = false;
                    break;
                case PLAYER_RELEASED:
                    // Cancel pending show events
                    removeCallbacks(showRunnable);
                    removeCallbacks(showSeekBarOnlyRunnable);
                    break;
            }
        }
    };

    private class ScrubListener implements PlayerScrubManager.PlayerScrubListener {
        /**
         * Remembers, for the current scrub, whether a hide was queued when the scrub began.
         */
        boolean hideWasPending;

        @Override
        public void onScrubProgress(final long mediaPositionMs, final long mediaDurationMs) {
            //no op
        }

        @Override
        public void onScrubStart(long mediaPositionMs, long mediaDurationMs) {
            // hidePending reports whether a hide was queued; the hide is paused during
            // scrubbing and resumed only if it had been pending.
            hideWasPending = hidePending;
            // The queued hide is cancelled so the controls stay up during the scrub.
            removeCallbacks(hideRunnable);
            hidePending = false;
        }

        @Override
        public void onScrubEnd(long mediaPositionMs, long mediaDurationMs) {
            if (hideWasPending) {
                hideWasPending = false;
                // Re-armed with the full hideDelay from the end of the scrub, subject to the touch
                // exploration check.
                hideControls(hideDelay, false);
            }
        }
    }

    /** Set whether the hideDelay time should be ignored, effectively allowing the controls
     * to always remain on. */
    public void setIndefinite(boolean indefinite) {
        indefiniteOverride = indefinite;
    }

    /** Set the time that elapses after the last user interaction before hiding the controls */
    public void setHideDelay(long delay) {
        hideDelay = delay;
    }

    public void setShowDelay(long delay) {
        // Delay before showRunnable runs in the animated path of showControls.
        showDelay = delay;
    }

    public long getHideDelay() {
        return hideDelay;
    }

    public long getShowDelay() {
        return showDelay;
    }

    /** Set the type of content that this layout is associated with. */
    public void setContentType(int contentType) {
        this.contentType = contentType;
        // With no player there is no current type to compare, so the layout is simply shown.
        if (player == null) {
            setVisibility(VISIBLE);
        } else {
            updateContentVisibility(player.getCurrentContentType());
        }
    }

    /**
     * Get the content type this layout is associated with.
     * @return -1 if shared amongst all content or the associated content type if not.
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * Show controls, if indefiniteOverride (or controlsLayout.hideDelay == INDEFINITE),
     * then persist the controls until the user interacts with player, otherwise hideControls.
     * @param immediate - should we animate the showing or not.
     */
    public void showControls(boolean immediate) {
        // cancel waiting to hide
        removeCallbacks(hideRunnable);
        // Cleared together with the removal so the scrub listener does not see a hide that is no
        // longer queued.
        hidePending = false;

        // Each remaining ViewStub is inflated on first show; an inflated stub replaces itself in
        // the parent, so later passes find nothing to inflate.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewStub) {
                ((ViewStub) getChildAt(i)).inflate();
            }
        }

        if (immediate) {
            // The immediate path sets alpha directly and skips the toolbar change, the overlay and
            // the listener calls, so it arms the hide timer itself when playing.
            setAlpha(1f);
            if (player != null && player.getEngineState().inPlayingState()) {
                hideControls(hideDelay, false);
            }
        } else {
            // Cancel a pending show event
            removeCallbacks(showRunnable);
            // With the default showDelay of 300 ms, the fade-in starts 300 ms after the latest
            // call, because any earlier queued show is dropped first.
            postDelayed(showRunnable, showDelay);
        }
    }

    public interface VisibilityListener {
        void onChromeVisible(boolean visible);
    }

}
