/*
 * Mutable, parcelable withdrawal eligibility result: a flag that defaults to false, plus an
 * optional reason.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ECWithdraw(
    var hasQualification: Boolean = false,
    var reason: String? = null
) : Parcelable
