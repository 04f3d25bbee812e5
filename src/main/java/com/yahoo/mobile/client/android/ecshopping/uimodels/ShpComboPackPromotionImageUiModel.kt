/*
 * Builds an image-style combo-pack promotion row from an item-page combo-pack promotion, using the
 * combo-pack image list-item layout. The factory needs a Context because the discount text comes
 * from the source model's getDiscountInfo.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotion

class ShpComboPackPromotionImageUiModel (
    val id: String,
    val swCode: String?,
    val title: String?,
    val price: String?,
    val discountInfo: String?,
    val images: List<String>
): ShpUiModel<Any> {
    override val viewType: Int = R.layout.shp_listitem_productitem_combo_pack_promotion_image

    companion object {
        /**
         * Price is taken from displayPrice. A null productImages list becomes an empty list, so
         * images is never null and binders can iterate it without a check.
         */
        fun fromDataModel(
            context: Context,
            itemPageComboPackPromotion: ShpItemPageComboPackPromotion
        ): ShpComboPackPromotionImageUiModel {
            return ShpComboPackPromotionImageUiModel(
                id = itemPageComboPackPromotion.id,
                swCode = itemPageComboPackPromotion.swCode,
                title = itemPageComboPackPromotion.title,
                price = itemPageComboPackPromotion.displayPrice,
                discountInfo = itemPageComboPackPromotion.getDiscountInfo(context),
                images = itemPageComboPackPromotion.productImages ?: emptyList()
            )
        }
    }
}
