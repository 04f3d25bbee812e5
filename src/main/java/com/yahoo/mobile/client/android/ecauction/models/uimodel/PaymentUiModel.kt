/*
 * Wraps one payment as a Parcelable, with the parcel code generated by Parcelize.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentUiModel(val payment: AucPayment) : Parcelable
