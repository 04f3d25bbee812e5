/*
 * Inserts instalment-plan rows into a list of credit payment rows, right after the first
 * credit-card-instalment row. The same logic appears twice: as an extension on the Shp models and
 * as a static helper for the older models. Both change the divider drawable on the input rows they
 * pass over, then copy those rows into a new list.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePaymentMethod
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePaymentMethod

fun List<ShpPaymentCreditUiModel>.appendPaymentInstallment(installments: List<ShpPaymentInstallmentUiModel>): List<ShpUiModel<Any>> {
    if (installments.isEmpty()) {
        return this
    }
    val creditModels = mutableListOf<ShpUiModel<Any>>()
    // Stays 0 when no instalment row exists, so the instalments then go in after the first row and
    // every row gets the underline.
    var innerCardIndex = 0
    for (index in indices) {
        if (this[index].type == ShpItemPagePaymentMethod.Type.CREDIT_CARD_INSTALMENT) {
            // Rows before the instalment row get an underline and the instalment row gets none;
            // rows after it keep their divider.
            this[index].dividerDrawableRes = 0
            innerCardIndex = index
            break
        }
        this[index].dividerDrawableRes = R.drawable.shp_bg_underline
    }
    creditModels.addAll(this)
    // Example: types [A, B, INSTALMENT, C] give innerCardIndex 2, so the instalments start at
    // index 3, between INSTALMENT and C.
    creditModels.addAll(innerCardIndex + 1, installments)
    return creditModels
}

/**
 * The same insertion for the older payment models.
 */
object PaymentCreditUiModelUtils {
    @JvmStatic
    fun appendPaymentInstallment(
        credits: List<PaymentCreditUiModel>,
        installments: List<PaymentInstallmentUiModel>
    ): List<UIModel<Any>> {
        if (installments.isEmpty()) {
            return credits
        }
        val creditModels = mutableListOf<UIModel<Any>>()
        var innerCardIndex = 0
        for (index in credits.indices) {
            if (credits[index].type == ItemPagePaymentMethod.Type.CREDIT_CARD_INSTALMENT) {
                credits[index].dividerDrawableRes = 0
                innerCardIndex = index
                break
            }
            credits[index].dividerDrawableRes = R.drawable.shp_bg_underline
        }
        creditModels.addAll(credits)
        creditModels.addAll(innerCardIndex + 1, installments)
        return creditModels
    }
}
