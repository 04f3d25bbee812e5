/*
 * Describes a gift product read from JSON. It has optional variants, and each variant can carry
 * its own images and per-delivery-type purchase limits next to those of the product.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens

@StabilityInferred(parameters = 0)
class ShpPromotionGiftProduct(
    val description: String?,
    val id: String?,
    val images: List<ShpImageDimens>?,
    val purchaseLimits: List<PurchaseLimit>?,
    val title: String?,
    val variantType: VariantType?,
    val variants: List<Variant>?
) {

    /**
     * Each serialized name equals its constant name. Under Gson's enum handling, an unrecognized
     * value leaves variantType null.
     */
    enum class VariantType {
        @SerializedName("NONE")
        NONE,

        @SerializedName("TEXT")
        TEXT,

        @SerializedName("IMAGE")
        IMAGE,

        @SerializedName("IMAGE_TEXT")
        IMAGE_TEXT
    }

    @StabilityInferred(parameters = 0)
    class Variant(
        val images: List<ShpImageDimens>?,
        val optionId: Int?,
        val optionName: String?,
        val optionValue: String?,
        val purchaseLimits: List<PurchaseLimit>?
    )

    /**
     * Pairs a delivery type with a quantity. Both are nullable and mutable.
     */
    @StabilityInferred(parameters = 0)
    class PurchaseLimit(
        var deliveryType: ShpDeliveryType?,
        var quantity: Int?
    )
}
