/*
 * Holds an order's payment details in nullable fields that all default to null, so partial data
 * still builds an instance.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties; Keep protects the class
 * from code shrinking.
 */
@Parcelize
@Keep
data class ECOrderPaymentDetail(
    var dueTime: Long? = null,
    var bankAccountLength: Int? = null,
    var bankTitle: String? = null,
    var bankAccount: String? = null,
    var bankId: String? = null,
    var accountNumber: String? = null,
    var feePrice: Double? = null,
    var accountBalance: Double? = null,
    var wlpData: ECWlpData? = null
) : Parcelable
