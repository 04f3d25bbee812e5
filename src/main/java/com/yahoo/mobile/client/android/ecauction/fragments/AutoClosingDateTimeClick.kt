package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * Adapter forwarding the auto-closing date/time click;
 * mirrors [BuyMorePromotionClick] for the auto-closing screen.
 */
internal class AutoClosingDateTimeClick(
    private val fragment: AucMainPostFragmentV2,
) : () -> Unit {
    /**
     * Calls the auto-closing handler, not the buy-more one it mirrors.
     */
    override fun invoke() = fragment.onAutoClosingDateTimeSettingClick()
}
