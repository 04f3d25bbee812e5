/*
 * Applies a badge change once, on the next layout of the view it listens to: the constructor fixes
 * whether the badge is shown, and the first layout callback attaches or detaches it on the anchor.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import android.view.View
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

private class RedDotLayoutChangeListener(
    private val showBadge: Boolean,
    private val unreadCountBadge: BadgeDrawable,
    private val anchorView: View
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first makes this one-shot, so later layouts never apply the badge again.
        view.removeOnLayoutChangeListener(this)

        if (showBadge) {
            BadgeUtils.attachBadgeDrawable(unreadCountBadge, anchorView)
        } else {
            BadgeUtils.detachBadgeDrawable(unreadCountBadge, anchorView)
        }
    }
}
