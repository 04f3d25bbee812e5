/*
 * Bundles the c2c, reward point and credit balance parts into one Parcelable value, each part
 * defaulting to null when absent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AucBalance(
    val c2c: AucBalanceC2c? = null,
    val rewardPoint: AucBalanceRewardPoint? = null,
    val credit: AucBalanceCredit? = null
) : Parcelable
