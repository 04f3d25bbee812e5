/*
 * Accepts the post only when at least one chosen payment method is among the easy-pay payments.
 * Otherwise it builds the alert that names the payment field.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostPaymentValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        val availablePaymentList: Set<String>? = postDataUiModel.paymentPickerItem?.availablePayment
        // This covers both a missing payment picker item and a picker item with no payment set.
        if (availablePaymentList == null) {
            return false
        } else {
            // Valid as soon as one available payment is an easy-pay payment
            for (availablePayment in availablePaymentList) {
                // The nested scan compares each chosen string with each EASY_PAY_PAYMENTS value
                // and returns on the first match. For example, a set whose only entry matches one
                // easy-pay value returns true on the first comparison.
                for (easyPayPayment in ECConstants.EASY_PAY_PAYMENTS) {
                    if (easyPayPayment.value == availablePayment) return true
                }
            }
        }
        // This is reached when no entry matches, including when the set is empty and the loops
        // never run.
        return false
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        return if (previousErrorMsg.isNullOrEmpty()) {
            string(R.string.auc_mainpost_alert_miss_field_single, string(R.string.auc_mainpost_product_payment))
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
