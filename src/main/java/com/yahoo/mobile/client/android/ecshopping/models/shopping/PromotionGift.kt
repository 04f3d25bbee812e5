/*
 * Parcelable gift record with product id, quantity, viewOrder and nullable image dimensions;
 * @Parcelize generates the parceling code.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens
import kotlinx.parcelize.Parcelize

@Parcelize
data class PromotionGift(
    val productId: String,
    val quantity: Int,
    val viewOrder: Int,
    val images: List<ImageDimens>?
) : Parcelable
