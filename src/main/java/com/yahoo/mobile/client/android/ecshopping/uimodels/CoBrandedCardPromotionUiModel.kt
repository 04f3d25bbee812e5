/*
 * Wraps the item page's co-branded card promotion in a UI model for the bottom-sheet list item.
 * All three fields are nullable and default to null, so the model can also be built empty.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCoBrandedCardPromotion

internal class CoBrandedCardPromotionUiModel(
    @JvmField val promoContent: String? = null,
    @JvmField val promoBtnText: String? = null,
    @JvmField val promoUrl: String? = null
) : UIModel<Any> {
    override val viewType = R.layout.shp_listitem_bottom_sheet_cobranded_card

    companion object {
        @JvmStatic
        fun fromItemPageModel(
            model: ItemPageCoBrandedCardPromotion
        ): CoBrandedCardPromotionUiModel {
            // Named arguments copy the three fields as they are, nulls included.
            return CoBrandedCardPromotionUiModel(
                promoContent = model.promoContent,
                promoBtnText = model.promoBtnText,
                promoUrl = model.promoUrl
            )
        }
    }
}
