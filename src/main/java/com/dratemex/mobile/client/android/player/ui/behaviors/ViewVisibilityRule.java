/*
 * Plays when the player's visible area is above a threshold fraction in both height and width and
 * the user has not paused the current item. Otherwise it pauses. Attach registers scroll and
 * layout callbacks for non-audio views, and each callback runs updatePlayback. Visibility is
 * measured on the playback surface's view when the player uses a ViewPlaybackSurface, and on the
 * player view otherwise. The local visible rectangle is checked first, then the absolute rectangle
 * clipped to the activity's content area.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.FloatRange;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;

import java.lang.ref.WeakReference;

/**
 * A {@link AutoManagedPlayerViewBehavior.Rule} to start or pause playback based the visibility of a View.
 * Pauses playback if the View is less that 70 percent visible by default.
 */
public class ViewVisibilityRule implements AutoManagedPlayerViewBehavior.Rule,
        ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private final AutoManagedPlayerViewBehavior.AutoPlayControls controls;
    private final Rect visibleRect = new Rect();
    private final Rect contentRect = new Rect();

    /**
     * A fraction from 0 to 1. The comparisons are strict, so a threshold of 1 is never met.
     */
    private float threshold;
    private PlayerView playerView;

    /**
     * Creates a {@link ViewVisibilityRule} with a threshold of 70%
     *
     * @param controls The controls to control playback.
     */
    public ViewVisibilityRule(final AutoManagedPlayerViewBehavior.AutoPlayControls controls) {
        // Default threshold: more than 70% of each dimension must be visible.
        this(controls, 0.7f);
    }

    /**
     * Creates a {@link ViewVisibilityRule} with a given threshold of visibility
     *
     * @param controls  The controls to control playback
     * @param threshold The threshold that the view must fall below before playback is stopped.
     */
    public ViewVisibilityRule(final AutoManagedPlayerViewBehavior.AutoPlayControls controls,
                              @FloatRange(from = 0, to = 1) final float threshold) {
        this.controls = controls;
        this.threshold = threshold;
    }

    private boolean isPausedByUser() {
        // Any missing player or media item counts as not paused by the user.
        return playerView != null
                && playerView.getPlayer() != null
                && playerView.getPlayer().getCurrentMediaItem() != null
                && MediaItemInteractionUtil.isUserPaused(playerView.getPlayer().getCurrentMediaItem());
    }

    private boolean isPlayerVisible() {
        // A detached or parentless view counts as invisible.
        if (playerView != null
                && ViewCompat.isAttachedToWindow(playerView)
                && playerView.getParent() != null) {
            final VDMSPlayer player = playerView.getPlayer();
            // The surface view can differ from the player view, so it is measured directly when
            // present.
            if (player != null && player.getPlaybackSurface() instanceof ViewPlaybackSurface) {
                ViewPlaybackSurface playbackSurface = (ViewPlaybackSurface) player.getPlaybackSurface();
                return isViewSufficientlyVisible(playbackSurface.getView());
            }
            return isViewSufficientlyVisible(playerView);
        }
        return false;
    }

    private boolean isViewSufficientlyVisible(View view) {
        // getLocalVisibleRect returns false when the view is fully clipped by its ancestors.
        if (!view.getLocalVisibleRect(visibleRect)) return false;

        // Example: a 400×600 view with 300×400 visible gives 0.75 and 0.67. Against 0.7 the height
        // passes but the width fails, so the view is not visible.
        float visibleHeightPercentage = (float) visibleRect.height() / view.getHeight();
        float visibleWidthPercentage = (float) visibleRect.width() / view.getWidth();

        boolean isVisible = (visibleHeightPercentage > threshold) && (visibleWidthPercentage > threshold);

        if (isVisible) {
            // Replaces the local rectangle with the view's absolute rectangle, so the second check
            // clips against the content area.
            WindowUtils.getAbsoluteGlobalRect(view, visibleRect);
            Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
            // With no activity found, contentRect keeps its last value. It starts empty, so the
            // first intersect fails.
            if (activity != null) {
                WindowUtils.getAbsoluteContentGlobalRect(activity, contentRect);
            }
            // intersect shrinks visibleRect to the overlap, and the ratios below are taken from
            // that overlap.
            boolean intersection = visibleRect.intersect(contentRect);

            visibleHeightPercentage = (float) visibleRect.height() / view.getHeight();
            visibleWidthPercentage = (float) visibleRect.width() / view.getWidth();

            isVisible = intersection
                    && (visibleHeightPercentage > threshold) && (visibleWidthPercentage > threshold);
        }

        return isVisible;
    }

    private void updatePlayback() {
        // A user pause overrides visibility, so a visible item the user paused stays paused.
        if (isPlayerVisible() && !isPausedByUser()) {
            controls.play();
        } else {
            controls.pause();
        }
    }

    @Override
    public void bind(final VDMSPlayer player) {
        // no-op
    }

    @Override
    public void fragmentPaused() {
        FragmentLifecycleTracker.fragmentPaused(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleTracker.fragmentResumed(this);
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView view) {
        playerView = view;
        // playerView is still set, so videoCanPlay works for audio views even without listeners.
        if (view instanceof AudioPlayerView) {
            // Audio player views are not tracked for visibility.
            return;
        }
        view.getViewTreeObserver().addOnScrollChangedListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView view) {
        playerView = null;
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public boolean videoCanPlay() {
        // Checks visibility only; the user-pause check is applied in updatePlayback.
        return isPlayerVisible();
    }

    @Override
    public void onGlobalLayout() {
        updatePlayback();
    }

    @Override
    public void onScrollChanged() {
        updatePlayback();
    }

    public void updateRule(final float threshold) {
        this.threshold = threshold;
        // Re-evaluates at once so the new threshold applies without waiting for a scroll.
        onScrollChanged();
    }

    @Override
    public void setFragmentRef(WeakReference fragmentRef) {
        FragmentLifecycleTracker.setFragmentRef(this, fragmentRef);
    }


}
