/*
 * Builds one option model for the item page from several source shapes: shopping variants and
 * sub-products, ShpVariant, store specs and descriptions, and promotion sub-products. Each
 * companion factory creates a fresh instance, copies the id and title, and sets purchaseLimit and
 * isAvailable by its own rule. The fromWithSpec forms and the promotion factory also attach a
 * ShpItemPageSpec of child options, so options can nest into a tree. Callers then query the result
 * through hasImage, hasSpec and defaultImageUrl.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductSpecList

class ShpItemPageVariant {
    var id: String? = null
    var title: String? = null
    var shortTitle: String? = null
    var images: List<ShpImages.Image>? = null
    /**
     * Only the ShpProduct.Variant factory fills availableStock. The other factories leave it at 0
     * and set purchaseLimit and isAvailable separately.
     */
    var availableStock: Int = 0
    var purchaseLimit: Int = 0
    var isAvailable: Boolean = false
    var spec: ShpItemPageSpec? = null

    /**
     * A null list and an empty list both count as having no image.
     */
    fun hasImage(): Boolean {
        val list = this.images
        return !list.isNullOrEmpty()
    }

    /**
     * True only when a spec is attached and it holds at least one child option.
     */
    fun hasSpec(): Boolean {
        return spec?.specs?.isNotEmpty() == true
    }

    companion object {
        /**
         * Availability comes from the variant itself, and a null availableStock becomes 0.
         */
        fun from(
            variant: ShpProduct.Variant,
            isParseImageNeeded: Boolean = true
        ): ShpItemPageVariant {
            val itemPrice = ShpItemPageVariant()
            itemPrice.id = variant.optionId
            itemPrice.title = variant.optionValue
            itemPrice.purchaseLimit = variant.purchaseLimit
            itemPrice.isAvailable = variant.isAvailable()
            itemPrice.availableStock = variant.availableStock ?: 0
            // Each entry of variant.images becomes its own Image holding a mutable copy. When
            // isParseImageNeeded is false, images stays null, so defaultImageUrl is null.
            if (isParseImageNeeded && variant.hasImages()) {
                val images = mutableListOf<ShpImages.Image>()
                variant.images?.forEach {
                    images.add(ShpImages.Image(it.toMutableList()))
                }
                itemPrice.images = images
            }
            return itemPrice
        }

        fun fromWithSpec(variant: ShpProduct.Variant): ShpItemPageVariant {
            val item = from(variant)

            // Sub-options become a child spec only when present, and spec otherwise stays null.
            if (variant.hasSubOptions()) {
                item.spec = ShpItemPageSpec.from(variant.subOptions ?: emptyList())
            }
            return item
        }

        fun fromWithSpec(
            subProduct: ShpProduct.SubProduct
        ): ShpItemPageVariant {
            val item = from(subProduct)
            // Same pattern for sub-products: the variants become the child spec.
            if (subProduct.hasVariants()) {
                item.spec = ShpItemPageSpec.from(subProduct.variants ?: emptyList())
            }
            return item
        }

        fun fromWithSpec(
            variant: ShpVariant,
            quantity: Int
        ): ShpItemPageVariant {
            val item = ShpItemPageVariant()
            item.id = variant.optionId.toString()
            item.title = variant.optionValue
            // Availability depends on the quantity asked for. With a lowest limit of 3, quantity 1
            // gives available and quantity 5 gives unavailable.
            item.purchaseLimit = variant.getLowestPurchaseLimit()
            item.isAvailable = item.purchaseLimit >= quantity
            if (variant.hasImage()) {
                val images = mutableListOf<ShpImages.Image>()
                variant.imageSet?.forEach { imageSet ->
                    images.add(ShpImages.Image(imageSet.images?.toMutableList()))
                }
                item.images = images
            }
            if (variant.hasSubOptions()) {
                // The spec is labelled with the first sub-option's optionName, or an empty string
                // when that is missing.
                val spec = ShpItemPageSpec(variant.subOptions?.firstOrNull()?.optionName ?: "")
                variant.subOptions?.forEach {
                    // This recursion uses the same quantity, so nested sub-options form nested
                    // specs.
                    spec.specs.add(fromWithSpec(it, quantity))
                }
                item.spec = spec
            }
            return item
        }

        fun from(subProduct: ShpProduct.SubProduct): ShpItemPageVariant {
            val item = ShpItemPageVariant()
            item.id = subProduct.id
            item.title = subProduct.title
            item.shortTitle = subProduct.shortTitle
            // A null purchaseLimit becomes 0, and the single image, if any, is wrapped in one
            // Image.
            item.purchaseLimit = subProduct.purchaseLimit ?: 0
            item.isAvailable = subProduct.isAvailable()
            if (subProduct.hasImage()) {
                subProduct.image?.let {
                    item.images = listOf(
                        ShpImages.Image(
                            mutableListOf(it)
                        )
                    )
                }
            }
            return item
        }

        fun from(
            spec: ShpStoreProductSpecList.Spec,
            specDimension: ShpStoreProductDetail.SpecDimension
        ): ShpItemPageVariant {
            val item = ShpItemPageVariant()
            item.id = spec.specId.toString()
            val dimension = spec.dimensions?.dimension
            if (dimension != null && dimension.isNotEmpty()) {
                // The title comes from the last dimension's descriptionId, matched against
                // specDimension's descriptions. With no match, the title stays null.
                dimension.last().description?.descriptionId?.let { descriptionId ->
                    specDimension.descriptions?.description
                        ?.find { item -> item.descriptionId == descriptionId }
                        ?.name?.let { name ->
                            item.title = name
                        }
                }
            }
            // Current stock drives both fields: a stock of 0 gives unavailable with limit 0, and a
            // stock of 5 gives available with limit 5.
            item.isAvailable = spec.currentStock > 0
            item.purchaseLimit = spec.currentStock
            return item
        }
        fun from(
            description: ShpStoreProductDetail.Description
        ): ShpItemPageVariant {
            val item = ShpItemPageVariant()
            item.id = description.descriptionId.toString()
            item.title = description.name
            // A description-only option is always unavailable with limit 0.
            item.isAvailable = false
            item.purchaseLimit = 0
            return item
        }

        fun from(
            subProduct: ShpPromotionProduct.SubProduct
        ): ShpItemPageVariant {
            val item = ShpItemPageVariant()
            item.id = subProduct.id
            item.title = subProduct.title
            item.shortTitle = subProduct.shortTitle
            item.purchaseLimit = subProduct.getLowestPurchaseLimit()
            // Available only when the lowest purchase limit is above zero.
            item.isAvailable = item.purchaseLimit > 0
            if (!subProduct.images.isNullOrEmpty()) {
                val images = mutableListOf<ShpImages.Image>()
                // Each source image becomes a separate Image built from its url and width.
                subProduct.images?.forEach {
                    images.add(
                        ShpImages.Image.of(it.url, it.width)
                    )
                }
                item.images = images
            }

            subProduct.variants?.let {
                if (it.isNotEmpty()) {
                    // The child spec takes its label from the first variant's optionName.
                    val spec = ShpItemPageSpec(it[0].optionName ?: "")
                    it.forEach { variant ->
                        spec.specs.add(
                            fromWithSpec(variant, 1)
                        )
                    }
                    item.spec = spec
                }
            }

            return item
        }
    }

    val defaultImageUrl: String?
        get() {
            // Passes Int.MIN_VALUE and 400 to getHighestResolution on the first image and returns
            // that result's url. With no images, the value is null.
            return if (hasImage()) {
                images?.firstOrNull()?.getHighestResolution(Int.MIN_VALUE, 400)?.url
            } else {
                null
            }
        }
}
