/*
 * Parcelable argument bundle for the promotion products screen: pageType and promotionId are
 * required, while viewCode, deliveryType and coServerName default to null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from the constructor properties, and JvmOverloads gives Java
 * callers constructors that omit trailing optional parameters.
 */
@Parcelize
class PromotionPageArgument @JvmOverloads constructor(
    @JvmField val pageType: PromotionProductsFragment.PageType,
    @JvmField val promotionId: String,
    @JvmField val viewCode: String? = null,
    @JvmField val deliveryType: DeliveryType? = null,
    @JvmField val coServerName: String? = null
) : Parcelable
