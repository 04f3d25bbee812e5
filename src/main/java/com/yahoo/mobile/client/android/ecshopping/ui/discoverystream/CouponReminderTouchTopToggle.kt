/*
 * Callback that takes the coupon reminder's current visibility and passes it unchanged to the
 * fragment's touch-top toggle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

private class CouponReminderTouchTopToggle(
    private val fragment: ShpDiscoveryStreamFragment
) : (Boolean) -> Unit {
    override fun invoke(isCouponReminderVisible: Boolean) {
        fragment.toggleCouponReminderWhenTouchTop(isCouponReminderVisible)
    }
}
