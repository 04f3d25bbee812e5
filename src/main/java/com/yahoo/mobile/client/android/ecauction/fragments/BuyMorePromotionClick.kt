package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * Adapter forwarding the buy-more promotion click to [AucMainPostFragmentV2.onBuyMorePromotionClick].
 */
internal class BuyMorePromotionClick(
    private val fragment: AucMainPostFragmentV2,
) : () -> Unit {
    /**
     * Holds the fragment strongly for as long as this adapter lives.
     */
    override fun invoke() = fragment.onBuyMorePromotionClick()
}
