package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * Adapter forwarding the spec/price/quantity click to [AucMainPostFragmentV2.onSpecPriceOrQuantityClick].
 */
internal class SpecPriceOrQuantityClick(
    private val fragment: AucMainPostFragmentV2,
) : () -> Unit {
    /**
     * Holds the fragment strongly for as long as this adapter lives.
     */
    override fun invoke() = fragment.onSpecPriceOrQuantityClick()
}
