/*
 * Parcelable model that collects payment names in a mutable set created on first use.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECPaymentPickerItem(

    var availablePayment: MutableSet<String>? = null

) : Parcelable {

    /**
     * Creates and stores the set on the first call; adding a name already present leaves the set
     * unchanged.
     */
    fun addPayment(payment: String) {

        (availablePayment ?: mutableSetOf<String>().apply {
            availablePayment = this
        }).add(payment)
    }
}
