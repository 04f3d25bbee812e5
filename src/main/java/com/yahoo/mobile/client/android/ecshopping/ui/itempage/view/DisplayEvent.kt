package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.graphics.Rect
import android.view.View
import io.reactivex.functions.Action

/**
 * This defines an event that is triggered if the target view is shown.
 *
 * @param targetView The view that we want to watch if it's shown.
 * @param logAction Rxjava action that needed to be triggered once the view is shown.
 */
class DisplayEvent(
    var targetView: View,
    var logAction: Action
) {

    /**
     * Events match when their target views share an id, so distinct views with the same id, or
     * with NO_ID, count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val event = other as DisplayEvent?
        return targetView.id == event!!.targetView.id
    }

    /**
     * The view must be VISIBLE and have part of it on screen.
     */
    fun isReadyToLog(): Boolean {
        return targetView.visibility == View.VISIBLE &&
                targetView.getLocalVisibleRect(Rect())
    }

    override fun hashCode(): Int {
        return targetView.id
    }

}
