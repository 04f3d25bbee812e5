/*
 * No-argument callback that asks the fragment to toggle the coupon reminder while scrolling.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

private class CouponReminderScrollToggle(
    private val fragment: ShpDiscoveryStreamFragment
) : () -> Unit {
    override fun invoke() {
        fragment.toggleCouponReminderWhenScrolling()
    }
}
