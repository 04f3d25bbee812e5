/*
 * Maps item-page installment plans one-to-one, in input order, into bottom-sheet rows. It copies
 * the reward, interest, period count, per-period price and bank fields, and uses the installment
 * layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageInstallment

data class ShpPaymentInstallmentUiModel(
    val isReward: Boolean,
    val hasInterest: Boolean,
    val installment: Int,
    val pricePerPeriod: Int,
    val leadBank: String? = null,
    val banks: List<String>? = null,
) : ShpUiModel<Any> {
    override val viewType: Int = R.layout.shp_listitem_bottom_sheet_installment

    /**
     * True only for interest-free plans with more than one period. For example, with hasInterest
     * false, installment 1 gives false and installment 3 gives true.
     */
    fun isZeroInterestInstallment(): Boolean {
        return !hasInterest && installment > 1
    }

    companion object {
        fun fromItemPageModels(models: List<ShpItemPageInstallment>?): List<ShpPaymentInstallmentUiModel> {
            // A null list gives an empty list rather than null.
            return models?.map {
                ShpPaymentInstallmentUiModel(
                    it.isReward,
                    it.hasInterest,
                    it.installment,
                    it.pricePerPeriod,
                    it.leadBank,
                    it.banks
                )
            } ?: emptyList()
        }
    }
}
