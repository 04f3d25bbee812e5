/*
 * Holds the fields for an image-style combo pack promotion row. fromDataModel copies them once
 * from an ItemPageComboPackPromotion, and the instance cannot change after that. The row's view
 * type is its layout resource id, and the image list is never null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotion
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class ComboPackPromotionImageUiModel(
    @JvmField val id: String,
    @JvmField val swCode: String?,
    @JvmField val title: String?,
    @JvmField val price: String?,
    @JvmField val discountInfo: String?,
    @JvmField val images: List<String>
) : UIModel<Any> {
    override val viewType: Int
        get()= R.layout.shp_listitem_productitem_combo_pack_promotion_image

    companion object {
        @JvmStatic
        fun fromDataModel(
            context: Context,
            itemPageComboPackPromotion: ItemPageComboPackPromotion
        ): ComboPackPromotionImageUiModel {
            // Price and discount text come from the promotion's own getters, and the discount
            // getter needs the context. A null productImages becomes an empty list.
            return ComboPackPromotionImageUiModel(
                itemPageComboPackPromotion.id,
                itemPageComboPackPromotion.swCode,
                itemPageComboPackPromotion.title,
                itemPageComboPackPromotion.getDisplayPrice(),
                itemPageComboPackPromotion.getDiscountInfo(context),
                itemPageComboPackPromotion.productImages ?: listOf()
            )
        }
    }
}
