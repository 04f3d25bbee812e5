/*
 * A no-argument callback that does nothing when invoked and returns Unit.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

class CheckShouldInitCouponReminderViewWithStarted : () -> Unit {
    override fun invoke() = Unit
}
