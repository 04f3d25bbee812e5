package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.graphics.Rect
import android.view.View
import androidx.core.view.isVisible

/**
 * Events whose targetViews share an id compare equal unless allowSameTargetViewMultipleEvents is
 * set.
 */
data class ShpDisplayEvent(
    private val targetView: View,
    /**
     * Normally the display event will be logged when the target view is visible, and we
     * use a custom equals() to filter out other events when the views' ids are the same.
     *
     * If set to TRUE, this DataClass will NOT override the equals() function.
     */
    private val allowSameTargetViewMultipleEvents: Boolean = false,
    val logAction: () -> Unit
) {

    fun isReadyToLog(): Boolean {
        // A view scrolled completely outside its parent's bounds is not ready, even when it is
        // visible.
        return targetView.isVisible &&
            targetView.getLocalVisibleRect(Rect())
    }

    override fun equals(other: Any?): Boolean {
        // Falls back to identity, so every instance is distinct.
        if (allowSameTargetViewMultipleEvents) return super.equals(other)

        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val otherEvent = other as ShpDisplayEvent

        return targetView.id == otherEvent.targetView.id
    }

    override fun hashCode(): Int {
        return targetView.id
    }

}
