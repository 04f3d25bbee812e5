/*
 * Parcelable wallet snapshot with three required integer balances and no defaults.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECWallet(
    val c2cCash: Int,
    val c2cCredit: Int,
    val point: Int
) : Parcelable
