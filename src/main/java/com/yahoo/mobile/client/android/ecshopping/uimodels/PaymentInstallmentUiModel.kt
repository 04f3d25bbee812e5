/*
 * Maps item-page installment plans to bottom-sheet rows, one row per plan, with all six fields
 * copied. A null input list gives an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageInstallment
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * JvmField lets Java callers read these fields directly, and leadBank and banks are null when left
 * out.
 */
data class PaymentInstallmentUiModel(@JvmField val isReward: Boolean,
                                     @JvmField val hasInterest: Boolean,
                                     @JvmField val installment: Int,
                                     @JvmField val pricePerPeriod: Int,
                                     @JvmField val leadBank: String? = null,
                                     @JvmField val banks: List<String>? = null
                                     ) : UIModel<Any> {
    override val viewType: Int = R.layout.shp_listitem_bottom_sheet_installment

    /**
     * This is true only when there is no interest over more than one period: installment 3 without
     * interest gives true, and installment 1 without interest gives false.
     */
    fun isZeroInterestInstallment() = !hasInterest && installment > 1

    companion object {
        @JvmStatic
        fun fromItemPageModels(list: List<ItemPageInstallment>?) = list?.map {
            PaymentInstallmentUiModel(it.isReward, it.hasInterest, it.installment, it.pricePerPeriod, it.leadBank, it.banks)
        } ?: emptyList()
    }
}
