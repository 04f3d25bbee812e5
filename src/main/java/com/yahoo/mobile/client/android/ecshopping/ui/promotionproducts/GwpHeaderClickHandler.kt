/*
 * Forwards a click on a GWP header, with the clicked promotion detail, to the fragment's handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail

private class GwpHeaderClickHandler(
    private val fragment: ShpPromotionProductsFragment
) : (ShpPromotionDetail) -> Unit {
    override fun invoke(promotionDetail: ShpPromotionDetail) {
        fragment.handleClickGwpHeader(promotionDetail)
    }
}
