/*
 * Models one selectable product option as a Gson-mapped tree. Each node may hold its own images,
 * purchase limits and nested sub-options. The image helpers look only at the first image set. copy
 * rebuilds the whole tree recursively. getPurchaseLimit walks down to the leaves and adds up their
 * limits for the requested delivery type.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageSet

class ShpVariant : GsonDataModel() {
    var imageSet: List<ShpImageSet>? = null

    /**
     * The JSON key "purchaseLimits" maps here, and "availableDeliveries" is accepted as an
     * alternate name for the same list.
     */
    @SerializedName(alternate = ["availableDeliveries"], value = "purchaseLimits")
    var purchaseLimits: List<ShpPurchaseLimit>? = null

    var optionId: Long = 0

    var optionName: String? = null

    var optionValue: String? = null

    var subOptions: List<ShpVariant>? = null

    fun hasSubOptions(): Boolean {
        return !subOptions.isNullOrEmpty()
    }

    fun hasImage(): Boolean {
        val imageSets = imageSet
        if (imageSets.isNullOrEmpty()) return false
        // Only the first image set is checked, and a non-null but empty images list still counts
        // as having an image.
        return imageSets.first().images != null
    }

    fun getDefaultImageUrl(): String? {
        if (hasImage()) {
            var highestQualityImage = imageSet?.firstOrNull()?.getHighestQualityImage()
            return highestQualityImage?.url
        }
        return null
    }

    /**
     * Builds a deep copy in which image sets with null or empty images are dropped and every image
     * dimension is recreated. Sub-options are copied recursively, while the purchaseLimits list is
     * shared with the original.
     */
    fun copy(): ShpVariant {
        val variant = ShpVariant()
        variant.imageSet = imageSet?.let { imageSet ->
            imageSet.mapNotNull { optionImg ->
                if (optionImg.images.isNullOrEmpty()) {
                    null
                } else {
                    ShpImageSet().apply {
                        images = optionImg.images?.map {
                            ShpImageDimens(it.url, it.width, it.height)
                        }
                    }
                }
            }
        }
        variant.purchaseLimits = purchaseLimits
        variant.optionId = optionId
        variant.optionName = optionName
        variant.optionValue = optionValue
        variant.subOptions = subOptions?.map { it.copy() }
        return variant
    }

    /**
     * Returns the minimum limit from the list of purchase limits
     * @return the minimum limit
     */
    fun getLowestPurchaseLimit(): Int {
        // A null or empty list gives 0; limits of 5 and 3 give 3.
        if (purchaseLimits.isNullOrEmpty()) return 0
        return purchaseLimits?.minOf { it.limit } ?: 0
    }

    /**
     * Returns the sum of the sub options' limits if any, otherwise the proper limit for the delivery type
     * @return the purchase limit
     */
    fun getPurchaseLimit(deliveryType: ShpDeliveryType?): Int {
        // A leaf returns the limit chosen for the delivery type. A node with sub-options ignores
        // its own limits and returns their sum, so children limiting 2 and 3 give 5.
        return if (subOptions.isNullOrEmpty()) {
            ShpPurchaseLimit.getProperLimitFromList(purchaseLimits, deliveryType)
        } else {
            var accumulatedTotal = 0
            subOptions?.forEach {
                accumulatedTotal += it.getPurchaseLimit(deliveryType)
            }
            return accumulatedTotal
        }
    }

    companion object {
        const val NO_OPTION_ID = -1L
    }
}
