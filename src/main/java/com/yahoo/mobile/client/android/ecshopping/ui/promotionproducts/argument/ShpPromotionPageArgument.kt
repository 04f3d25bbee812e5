/*
 * Holds the inputs for opening a promotion products page, as a Parcelable value that can travel in
 * a Bundle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code, so every property type must be one it can write; only
 * pageType and promotionId are required, the rest default to null.
 */
@Parcelize
data class ShpPromotionPageArgument(
    val pageType: ShpPromotionProductsFragment.PageType,
    val promotionId: String,
    val viewCode: String? = null,
    val deliveryType: ShpDeliveryType? = null,
    val coServerName: String? = null
) : Parcelable
