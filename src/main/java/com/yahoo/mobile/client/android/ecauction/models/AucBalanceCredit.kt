/*
 * Carries a credits amount and its upcoming expiry date-time, both kept as unparsed nullable
 * strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AucBalanceCredit(
    val credits: String? = null,
    val upcomingExpireDateTime: String? = null
) : Parcelable
