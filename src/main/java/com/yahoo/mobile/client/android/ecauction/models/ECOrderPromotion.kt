/*
 * Holds one order promotion's values, description, description link and id as a Parcelable with
 * all fields nullable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ECOrderPromotion(
    var values: List<ECOrderPromotionValue>? = null,
    var desc: String? = null,
    var descUrl: String? = null,
    var id: String? = null
) : Parcelable
