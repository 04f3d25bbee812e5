/*
 * Turns item-page payment methods into bottom-sheet list rows. Each row keeps the method type and
 * its icon set, and uses the payment bottom-sheet layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePaymentMethod

data class ShpPaymentCreditUiModel(
    val type: ShpItemPagePaymentMethod.Type,
    val icons: Set<Int>?,
) : ShpUiModel<Any> {
    /**
     * This is mutable and declared outside the constructor, so data-class equals, hashCode and
     * copy ignore it.
     */
    @DrawableRes
    var dividerDrawableRes: Int = R.drawable.shp_bg_upperline

    override val viewType: Int = R.layout.shp_listitem_bottom_sheet_payment

    companion object {
        fun fromItemPageModels(models: List<ShpItemPagePaymentMethod>?): List<ShpPaymentCreditUiModel> {
            // A null input list gives an empty list, not null.
            return models?.map { ShpPaymentCreditUiModel(it.type, it.icons) } ?: emptyList()
        }
    }
}
