/*
 * Carries an optional company name and tax ID as a Parcelable value, both null by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECCompanyInfo(
    val companyName: String? = null,
    val taxId: String? = null
) : Parcelable
