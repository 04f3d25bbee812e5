/*
 * Models default payment settings as nested Parcelable data classes, with paymentInfo mapping each
 * key to its installment, fee rate and banks.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucDefaultPayment(
    val isProvideInvoice: Boolean? = false,
    val allTypes: Map<String, State>? = emptyMap(),
    val acceptedPayments: List<String>? = emptyList(),
    val paymentInfo: Map<String, PaymentInfo>? = emptyMap()
) : Parcelable {

    @Keep
    @Parcelize
    data class PaymentInfo(
        val installment: Int? = null,
        val feeRate: Double? = null,
        val banks: List<Bank>? = emptyList()
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Bank(
            val code: String? = null,
            val name: String? = null
        ) : Parcelable
    }
}
