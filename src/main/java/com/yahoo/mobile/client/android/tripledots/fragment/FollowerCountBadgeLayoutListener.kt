/*
 * One-shot layout listener: on the first layout change after it is registered, it unregisters
 * itself and then attaches or detaches the fragment's follower count badge on the laid-out view,
 * depending on showBadge.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

import com.google.android.material.badge.BadgeUtils

/**
 *  Attaches or detaches the follower count badge once the view has been laid out.
 */
internal class FollowerCountBadgeLayoutListener(
    private val showBadge: Boolean,
    private val fragment: C2cProfileFragment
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
        // Removing the listener first means later layout passes do not attach or detach the badge
        // again.
        view.removeOnLayoutChangeListener(this)
        if (showBadge) {
            BadgeUtils.attachBadgeDrawable(fragment.followerCountBadge, view)
        } else {
            BadgeUtils.detachBadgeDrawable(fragment.followerCountBadge, view)
        }
    }
}
