/*
 * Holds nullable payment and shipping lists; @Parcelize generates Parcelable code, so instances
 * can pass through Android bundles.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECAllStoreSetting(
        var payment : List<ECPayment>? = null,
        var shipping : List<ECShipping>? = null
) : Parcelable
