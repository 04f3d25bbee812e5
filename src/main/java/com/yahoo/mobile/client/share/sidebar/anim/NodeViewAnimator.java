/*
 * Contract for animators that are given a row view to animate and that report when they are done.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.view.View;

public interface NodeViewAnimator {
    public abstract void attachView(View view);

    public abstract boolean isAttached();

    /**
     * Called when the animation completes.
     */
    public abstract void onAnimationComplete();
}
