/*
 * Declares what a payment screen must support: showing an error list that may be null,
 * per-payment-type enabled and checked states, the confirm button and a see-all toggle.
 */
package com.yahoo.mobile.client.android.ecauction.view

import com.yahoo.mobile.client.android.ecauction.models.ECError

interface PaymentFragmentView {

    fun showError(errors: List<ECError>?)
    fun setPaymentEnabledState(paymentType: String, enabled: Boolean)
    fun setCheckBoxState(paymentType: String, checked: Boolean)
    fun setConfirmButtonState(enabled: Boolean)
    fun activateEasyPaySeeAllTv(activate: Boolean)

}
