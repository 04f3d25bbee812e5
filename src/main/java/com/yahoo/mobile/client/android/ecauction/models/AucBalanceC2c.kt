/*
 * Holds the cash and creditCard amounts as nullable strings, made Parcelable through Parcelize.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AucBalanceC2c(
    val cash: String? = null,
    val creditCard: String? = null
) : Parcelable
