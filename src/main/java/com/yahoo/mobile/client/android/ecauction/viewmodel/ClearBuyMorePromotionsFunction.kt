/*
 * Wraps the view model's clearBuyMorePromotions call as a no-argument function object.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

private class ClearBuyMorePromotionsFunction(private val viewModel: AucMainPostFragmentV2ViewModel) : () -> Unit {
    override fun invoke() = viewModel.clearBuyMorePromotions()
}
