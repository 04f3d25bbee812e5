/*
 * Builds a text-only combo-pack promotion row from the same item-page promotion the image variant
 * reads, keeping only id, swCode and title.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotion

class ShpComboPackPromotionTextUiModel (
    val id: String,
    val swCode: String?,
    val title: String?
): ShpUiModel<Any> {
    override val viewType: Int = R.layout.shp_listitem_productitem_combo_pack_promotion_text

    companion object {
        /**
         * Unlike the image variant, this needs no Context, since no discount text or image list is
         * derived here.
         */
        fun fromDataModel(
            itemPageComboPackPromotion: ShpItemPageComboPackPromotion
        ): ShpComboPackPromotionTextUiModel {
            return ShpComboPackPromotionTextUiModel(
                id = itemPageComboPackPromotion.id,
                swCode = itemPageComboPackPromotion.swCode,
                title = itemPageComboPackPromotion.title
            )
        }
    }
}
