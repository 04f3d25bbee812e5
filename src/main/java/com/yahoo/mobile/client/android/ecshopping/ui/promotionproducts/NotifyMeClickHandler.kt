/*
 * Invoking this no-argument callback passes a notify-me button click to the fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

private class NotifyMeClickHandler(
    private val fragment: ShpPromotionProductsFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onNotifyMeButtonClicked()
    }
}
