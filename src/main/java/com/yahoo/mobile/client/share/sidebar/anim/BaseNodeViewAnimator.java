/*
 * Base for node animators: attachView marks the animator as attached and then hands the view to
 * animateView. Durations come from two integer resources shared by all subclasses.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.content.res.Resources;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;

public abstract class BaseNodeViewAnimator<T extends SidebarNode> implements NodeViewAnimator {
    private final Resources resources;
    /**
     * Read directly by subclasses and by their animation listeners.
     */
    final T item;
    /**
     * Becomes true on the first attachView call and is never reset.
     */
    private boolean attached;

    public BaseNodeViewAnimator(T item, Resources resources) {
        this.item = item;
        this.resources = resources;
    }

    protected abstract void animateView(View view);

    @Override
    public final void attachView(View view) {
        attached = true;
        animateView(view);
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    /**
     * Upper limit applied by subclasses when they scale the unit duration.
     */
    protected final int getMaxDuration() {
        return resources.getInteger(R.integer.SidebarExpandAnimationMaxDuration);
    }

    protected final int getUnitDuration() {
        return resources.getInteger(R.integer.SidebarExpandAnimationUnitDuration);
    }

}
