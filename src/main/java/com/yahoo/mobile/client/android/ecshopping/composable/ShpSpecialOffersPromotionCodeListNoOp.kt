/*
 * A singleton function object taking a list of PromotionCodeOffer; invoke ignores the list, empty
 * or not, and returns.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal object ShpSpecialOffersPromotionCodeListNoOp : (List<ShpItemPageSpecialOffer.PromotionCodeOffer>) -> Unit {
    override fun invoke(codes: List<ShpItemPageSpecialOffer.PromotionCodeOffer>) {
    }
}
