/*
 * Holds a minimum quantity and a price; as a plain class rather than a data class, it compares by
 * reference.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class ECProductPromotion(
    val minQuantity: Int? = null,
    val price: Int? = null
) : Parcelable {
}
