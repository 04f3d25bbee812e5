package com.yahoo.mobile.client.android.ecauction.fragments

internal class CouponDialogScreenAction(
    private val fragment: AucBoothFragment
) : () -> Unit {
    /**
     * Logs the coupon dialog screen event through the fragment's tracker.
     */
    override fun invoke() {
        fragment.tracker.logCouponDialogScreen()
    }
}
