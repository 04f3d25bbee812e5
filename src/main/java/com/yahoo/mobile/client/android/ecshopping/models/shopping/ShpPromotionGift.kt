/*
 * An immutable promotion gift entry that can be passed between Android components as a Parcelable.
 * @Parcelize generates the parcel writing and reading for all five constructor properties.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class ShpPromotionGift(
    val productId: String,
    val quantity: Int,
    val viewOrder: Int,
    val images: List<ShpImageDimens>?,
    val shortTitle: String? = null
) : Parcelable
