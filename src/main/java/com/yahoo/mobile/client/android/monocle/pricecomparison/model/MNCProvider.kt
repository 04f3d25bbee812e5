/*
 * One provider's optional id and name, plus a price that defaults to 0.0.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCProvider(
    val id: String? = null,
    val name: String? = null,
    val price: Double = 0.0
) : Parcelable
