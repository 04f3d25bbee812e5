/*
 * Text-only counterpart of the image combo pack row. fromDataModel copies just the id, swCode and
 * title from an ItemPageComboPackPromotion, and the view type is the text layout resource id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotion
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class ComboPackPromotionTextUiModel(
    @JvmField val id: String,
    @JvmField val swCode: String?,
    @JvmField val title: String?
): UIModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_listitem_productitem_combo_pack_promotion_text

    companion object {
        @JvmStatic
        fun fromDataModel(
            itemPageComboPackPromotion: ItemPageComboPackPromotion
        ): ComboPackPromotionTextUiModel {
            // No price, discount or images are carried, and a null title or swCode passes through
            // unchanged.
            return ComboPackPromotionTextUiModel(
                itemPageComboPackPromotion.id,
                itemPageComboPackPromotion.swCode,
                itemPageComboPackPromotion.title
            )
        }
    }
}
