/*
 * Describes one cart line for adding or editing a product: bundle id, quantity, a variant tree,
 * and lists of included gifts, gift choices, add-ons and promotion products as nested id entities.
 * Builder creates the request up front, each of its methods appends to one list and returns the
 * builder for chaining, and the builder nests variants two levels deep, with a second-level choice
 * inside the first-level entity's own variants list.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSelectedPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecItemUiModel

/** Request used for adding/editing a product to the cart. */
class ShpItemLineRequest (
    var productBundleId: Int,
    @IntRange(from = 0) var quantity: Int,
) {
    var itemLineId: String? = null

    // Selected coupon's campaign ID
    // for this item line's selected products.
    var selectedCouponCampaignId: String? = null

    val variants: MutableList<ItemLineVariantRequestEntity> = mutableListOf()

    // Gifts included with the product
    val includedGifts: MutableList<ItemLineSubProductRequestEntity> = mutableListOf()

    // User's gift selection from available gift choices
    val giftChoices: MutableList<ItemLineSubProductRequestEntity> = mutableListOf()

    val addOns: MutableList<ItemLineSubProductRequestEntity> = mutableListOf()

    val products: MutableList<ItemLineSubProductRequestEntity> = mutableListOf()

    /**
     * A sub-product by id with its own variant tree; quantity stays null unless set directly.
     */
    class ItemLineSubProductRequestEntity(
        var id: Int) {
        // Parses with toInt, so a non-numeric id throws NumberFormatException; the variant entity
        // parses the same way.
        constructor(id: String) : this(id.toInt())

        var quantity: Int? = null
        val variants: MutableList<ItemLineVariantRequestEntity> = mutableListOf()
    }

    class ItemLineVariantRequestEntity(
        var id: Int) {
        constructor(id: String) : this(id.toInt())

        val variants: MutableList<ItemLineVariantRequestEntity> = mutableListOf()
    }

    class Builder(productId: String, @IntRange(from = 1) quantity: Int) {
        private val itemLineRequest = ShpItemLineRequest(
            productId.toInt(),
            quantity
        )

        fun itemLineId(itemLineId: String) = apply {
            itemLineRequest.itemLineId = itemLineId
        }

        /**
         * Each call appends another root entity. Example: specs 3 and 7 give root 3 holding 7;
         * with no second level the root's list stays empty.
         */
        fun variants(specLevelOne: ShpSpecItemUiModel, specLevelTwo: ShpSpecItemUiModel?) = apply {
            val rootEntity = ItemLineVariantRequestEntity(specLevelOne.specId)

            specLevelTwo?.let {
                val secondLevelEntity = ItemLineVariantRequestEntity(it.specId)
                rootEntity.variants.add(secondLevelEntity)
            }
            itemLineRequest.variants.add(rootEntity)
        }

        fun addOns(addons: List<String>) = apply {
            for (addon in addons) {
                itemLineRequest.addOns.add(
                    ItemLineSubProductRequestEntity(addon)
                )
            }
        }

        fun includedGifts(gifts: List<ShpSpecItemUiModel>) = apply {
            fillGifts(itemLineRequest.includedGifts, gifts)
        }

        fun giftChoices(selectedGifts: List<ShpSpecItemUiModel>) = apply {
            fillGifts(itemLineRequest.giftChoices, selectedGifts)
        }

        /**
         * Used by both gift methods, so each gift becomes one entity with its checked sub-spec, if
         * any, as its single variant.
         */
        private fun fillGifts(target: MutableList<ItemLineSubProductRequestEntity>, gifts: List<ShpSpecItemUiModel>) {
            for (gift in gifts) {
                val itemLineSubProductRequestEntity = ItemLineSubProductRequestEntity(gift.specId)

                val subProductVariant = gift.subSpecCheckedItem
                subProductVariant?.let {
                    val subProductVariantEntity = ItemLineVariantRequestEntity(it.specId)
                    itemLineSubProductRequestEntity.variants.add(subProductVariantEntity)
                }

                target.add(itemLineSubProductRequestEntity)
            }
        }

        fun products(products: List<ShpSelectedPromotionProduct>) = apply {
            for (product in products) {
                val productId = product.product.id
                // Missing selections become -1 so the checks below skip them; a second spec
                // without a first is dropped. Example: [12] gives one variant 12, and [] gives
                // none.
                val specOne = product.selectedSpecList.getOrNull(0) ?: -1
                val specTwo = product.selectedSpecList.getOrNull(1) ?: -1

                val productEntity = ItemLineSubProductRequestEntity(productId)
                // Has spec
                if (specOne != -1) {
                    val specOneEntity = ItemLineVariantRequestEntity(specOne)
                    productEntity.variants.add(specOneEntity)
                    // Has 2nd spec
                    if (specTwo != -1) {
                        val specTwoEntity = ItemLineVariantRequestEntity(specTwo)
                        specOneEntity.variants.add(specTwoEntity)
                    }
                }

                itemLineRequest.products.add(productEntity)
            }
        }

        /**
         * Returns the builder's own request, not a copy, so later builder calls still change it.
         */
        fun build(): ShpItemLineRequest {
            return itemLineRequest
        }
    }
}
