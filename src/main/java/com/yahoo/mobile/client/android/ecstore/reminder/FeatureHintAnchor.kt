package com.yahoo.mobile.client.android.ecstore.reminder

/**
 * Relays click, scroll and visibility events from an anchored view to at most one listener of each
 * kind.
 */
class FeatureHintAnchor {

    // ==========================================
    // Public methods
    // ==========================================
    /**
     * Notify that the anchored view is clicked.
     */
    fun notifyOnClick() {
        // Does nothing when no listener has been set.
        clickListener?.invoke()
    }

    /**
     * Notify that the anchored view is scrolled.
     */
    fun notifyOnScroll() {
        scrollListener?.invoke()
    }

    /**
     * Notify that the anchored view's visibility is changed.
     */
    fun notifyOnVisibilityChanged(visibility: Int) {
        visibilityListener?.invoke(visibility)
    }

    /**
     * Set the click listener.
     */
    fun setOnClickListener(listener: () -> Unit) {
        // Each setter replaces the previous listener; only one listener per event is kept.
        clickListener = listener
    }

    /**
     * Set the scroll listener.
     */
    fun setOnScrollListener(listener: () -> Unit) {
        scrollListener = listener
    }

    /**
     * Set the visibility listener.
     */
    fun setOnVisibilityListener(listener: (visibility: Int) -> Unit) {
        visibilityListener = listener
    }

    // ==========================================
    // Local variables
    // ==========================================
    private var clickListener: (() -> Unit)? = null
    private var scrollListener: (() -> Unit)? = null
    private var visibilityListener: ((visibility: Int) -> Unit)? = null
}
