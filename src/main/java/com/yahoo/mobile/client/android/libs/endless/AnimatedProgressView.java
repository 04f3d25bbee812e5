package com.yahoo.mobile.client.android.libs.endless;

/**
 * Indicates whether an progress view has spin animation or not.
 */
public interface AnimatedProgressView {
    /**
     * Called from LoadingMoreViewHolder.show(), right before the loading view is made visible.
     */
    void startProgressAnimation();

    void stopProgressAnimation();
}
