/*
 * Maps item-page payment methods to bottom-sheet rows, one per method, and turns a null input list
 * into an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePaymentMethod
import kotlin.jvm.JvmStatic

data class PaymentCreditUiModel(val type: ItemPagePaymentMethod.Type, val icons: Set<Int>?) : UIModel<Any> {
    override val viewType: Int = R.layout.shp_listitem_bottom_sheet_payment
    /**
     * It is declared outside the constructor, so equals, hashCode and copy ignore it, and each
     * instance starts with the upper-line background.
     */
    @DrawableRes
    var dividerDrawableRes: Int = R.drawable.shp_bg_upperline

    companion object {
        @JvmStatic
        fun fromItemPageModels(list: List<ItemPagePaymentMethod>?) = list?.map { PaymentCreditUiModel(it.type, it.icons) } ?: emptyList()
    }
}
