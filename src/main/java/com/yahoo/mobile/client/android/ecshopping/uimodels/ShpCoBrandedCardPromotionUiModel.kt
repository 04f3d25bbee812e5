/*
 * Turns an item-page co-branded card promotion into a row for the bottom-sheet co-branded card
 * layout. All three text fields stay nullable.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion

class ShpCoBrandedCardPromotionUiModel(
    val promoContent: String? = null,
    val promoBtnText: String? = null,
    val promoUrl: String? = null
) : ShpUiModel<Any> {
    override val viewType = R.layout.shp_listitem_bottom_sheet_cobranded_card

    companion object {
        /**
         * Copies each field one to one with no defaults, so a null on the item-page model stays
         * null here and the row binder must handle it.
         */
        fun fromItemPageModel(model: ShpItemPageCoBrandedCardPromotion): ShpCoBrandedCardPromotionUiModel {
            return ShpCoBrandedCardPromotionUiModel(
                promoContent = model.promoContent,
                promoBtnText = model.promoBtnText,
                promoUrl = model.promoUrl
            )
        }
    }
}
