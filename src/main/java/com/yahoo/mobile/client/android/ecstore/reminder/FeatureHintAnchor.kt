package com.yahoo.mobile.client.android.ecstore.reminder

import android.view.View
import com.yahoo.mobile.client.android.ecstore.core.R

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

private val tagForFeatureHintAnchor: Int = R.id.sto_feature_hint_anchor

/**
 * Returns the anchor cached on this view, creating and storing a new one on first access
 * so later calls share the same instance.
 */
fun View.getFeatureHintAnchor(): FeatureHintAnchor {
    val tag = getTag(tagForFeatureHintAnchor)

    return if (tag != null && tag is FeatureHintAnchor) {
        tag
    } else {
        val newTag = FeatureHintAnchor()
        setTag(tagForFeatureHintAnchor, newTag)
        newTag
    }
}
