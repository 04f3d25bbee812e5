/*
 * Pauses playback when any view ordered after the player overlaps it, and plays otherwise. Attach
 * registers a global layout listener and runs one check at once. Each layout pass works out the
 * covered flag by walking up from the player view. At each level it tests the later siblings of
 * the current child against the player's rectangle. The walk stops at android.R.id.content or at a
 * parent that is not a ViewGroup.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;

import java.lang.ref.WeakReference;

/**
 * A {@link AutoManagedPlayerViewBehavior.Rule} that checks if the player view is covered by
 * another view.
 */
public class ViewHierarchyVisibilityRule implements AutoManagedPlayerViewBehavior.Rule,
        ViewTreeObserver.OnGlobalLayoutListener {

    private final AutoManagedPlayerViewBehavior.AutoPlayControls controls;
    /**
     * Reused rectangles, so a layout pass allocates nothing.
     */
    private final Rect childRect = new Rect();
    private final Rect playerRect = new Rect();
    private PlayerView playerView;
    private boolean covered;

    public ViewHierarchyVisibilityRule(final AutoManagedPlayerViewBehavior.AutoPlayControls controls) {
        this.controls = controls;
    }

    @Override
    public boolean videoCanPlay() {
        return !covered;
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
    public void bind(VDMSPlayer player) {
        // no-op
    }

    private boolean isCovered(final ViewGroup parent, final View child) {
        if (parent == null) return false;
        // Recomputed at each level of the recursion, since the method works on the shared field.
        WindowUtils.getAbsoluteGlobalRect(playerView, playerRect);
        // Starts after the child: a child at index 2 of 4 tests only index 3. If the child is not
        // found, indexOfChild gives -1 and every child is tested.
        for (int index = parent.indexOfChild(child) + 1;
             index < parent.getChildCount(); index++) {
            WindowUtils.getAbsoluteGlobalRect(parent.getChildAt(index), childRect);
            // Rect.intersect shrinks childRect to the overlap, which is harmless because the next
            // iteration overwrites it.
            if (childRect.intersect(playerRect)) {
                return true;
            }
        }
        // Climbing stops at the content frame, so views outside the app's content are never
        // tested.
        if (parent.getId() != android.R.id.content) {
            ViewParent grandParent = parent.getParent();
            if (grandParent instanceof ViewGroup) {
                return isCovered((ViewGroup) grandParent, parent);
            }
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // A player with no ViewGroup parent counts as not covered.
        covered = playerView.getParent() instanceof ViewGroup
                && isCovered((ViewGroup) playerView.getParent(), playerView);
        if (!covered) {
            controls.play();
        } else {
            controls.pause();
        }
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView view) {
        this.playerView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Runs one check at once rather than waiting for the next layout pass.
        onGlobalLayout();
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView view) {
        this.playerView = null;
        // Removes the listener, because onGlobalLayout reads playerView without a null check.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void setFragmentRef(WeakReference fragmentRef) {
        FragmentLifecycleTracker.setFragmentRef(this, fragmentRef);
    }

}
