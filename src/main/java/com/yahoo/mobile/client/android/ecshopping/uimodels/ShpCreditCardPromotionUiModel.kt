/*
 * Maps an item-page credit-card promotion's content and url into a bottom-sheet credit-card row.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion

class ShpCreditCardPromotionUiModel(
    val promoContent: String,
    val promoUrl: String
) : ShpUiModel<Any> {
    override val viewType = R.layout.shp_listitem_bottom_sheet_credit_card

    companion object {
        /**
         * Both fields are declared non-null, unlike the co-branded card model, which keeps
         * nullable fields and also carries button text.
         */
        fun fromItemPageModel(promotion: ShpItemPageCreditCardPromotion): ShpCreditCardPromotionUiModel {
            return ShpCreditCardPromotionUiModel(
                promoContent = promotion.content,
                promoUrl = promotion.url
            )
        }
    }
}
