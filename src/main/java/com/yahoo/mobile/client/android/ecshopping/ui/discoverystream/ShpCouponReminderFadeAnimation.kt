/*
 * Ties the coupon reminder view's fade animation to scrolling of the fragment's discovery list, in
 * one call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.ui.ShpDsCouponReminderView

/**
 * Plays fade animation on coupon reminder view when scroll changes.
 */
internal fun playCouponReminderFadeAnimation(
    couponReminderView: ShpDsCouponReminderView,
    fragment: ShpDiscoveryStreamContentFragment,
    onListTouchTop: (Boolean) -> Unit,
    onListScrolling: () -> Unit
) {
    // The caller's top-reached and scrolling callbacks pass through unchanged to the view.
    couponReminderView.playFadeAnimationOnScrollChanged(
        fragment.binding.discoveryRecyclerView,
        onListTouchTop,
        onListScrolling
    )
}
