package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * Second adapter forwarding the spec/price/quantity click; same result as [SpecPriceOrQuantityClick].
 */
internal class SpecPriceOrQuantityClickAlt(
    private val fragment: AucMainPostFragmentV2,
) : () -> Unit {
    /**
     * Same call as SpecPriceOrQuantityClick; editing one leaves the other unchanged.
     */
    override fun invoke() = fragment.onSpecPriceOrQuantityClick()
}
