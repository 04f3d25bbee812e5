/*
 * Assembles the request body for one cart item line: a bundle id and quantity plus nested lists of
 * variant selections, included gifts, gift choices, add-ons and promotion products. The Builder
 * holds a single ItemLineRequest, and each chained call appends entities to one of its lists.
 * build returns that same instance, so chaining after build still changes the returned object.
 * Variants nest two levels deep: a level-one entity may hold one level-two entity in its own
 * variants list.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy

import androidx.annotation.IntRange

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECSelectedPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils

class ItemLineRequest(
        var productBundleId: Int,
        @IntRange(from = 0) var quantity: Int
) {
    var itemLineId: String? = null
    val variants = mutableListOf<ItemLineVariantRequestEntity>()
    val includedGifts = mutableListOf<ItemLineSubProductRequestEntity>()
    val giftChoices = mutableListOf<ItemLineSubProductRequestEntity>()
    val addOns = mutableListOf<ItemLineSubProductRequestEntity>()
    val products = mutableListOf<ItemLineSubProductRequestEntity>()
    var selectedCouponCampaignId: String? = null

    @Suppress("UNCHECKED_CAST")
    class Builder(productId: String, @IntRange(from = 1) quantity: Int) {

        /**
         * productId.toInt() throws NumberFormatException for non-numeric text. The IntRange
         * annotations are lint hints and are not enforced at runtime.
         */
        private val itemLineRequest: ItemLineRequest = ItemLineRequest(productId.toInt(), quantity)

        /**
         * Each model becomes one sub-product keyed by its specId, and a checked sub-spec, if
         * present, becomes its single variant. giftChoices and includedGifts share this method, so
         * both lists have the same shape.
         */
        private fun fillGifts(target: MutableList<ItemLineSubProductRequestEntity>,
                              models: List<SpecItemUiModel>) {
            for (uiModel in models) {
                val itemLineSubProductRequestEntity =
                        ItemLineSubProductRequestEntity(uiModel.specId)
                uiModel.subSpecCheckedItem?.let {
                    itemLineSubProductRequestEntity.variants.add(
                            ItemLineVariantRequestEntity(it.specId))
                }
                target.add(itemLineSubProductRequestEntity)
            }
        }


        /**
         * Each id becomes a sub-product with no variants and a null quantity. Duplicate ids are
         * kept as separate entries.
         */
        fun addOns(addons: List<String>): Builder {
            for (addonId in addons) {
                val itemLineSubProductRequestEntity =
                        ItemLineSubProductRequestEntity(addonId)
                itemLineRequest.addOns.add(itemLineSubProductRequestEntity)
            }
            return this
        }

        fun products(products: List<ECSelectedPromotionProduct>): ItemLineRequest.Builder {
            for (shoppingCartItem in products) {
                val productId = shoppingCartItem.product.id
                // -1 marks a spec level that was not selected
                val specLevelOneVariantId: Int? = if (
                        ArrayUtils.isIndexSafe(shoppingCartItem.selectedSpecList, 0)) {
                    shoppingCartItem.selectedSpecList[0] as Int?
                } else {
                    -1
                }
                val specLevelTwoVariantId: Int? = if (
                        ArrayUtils.isIndexSafe(shoppingCartItem.selectedSpecList, 1)) {
                    shoppingCartItem.selectedSpecList[1] as Int?
                } else {
                    -1
                }
                val itemLineSubProductRequestEntity = ItemLineSubProductRequestEntity(productId)
                // Level two is attached only under level one, so a missing first level also drops
                // the second. For example, selectedSpecList [5, 8] gives variant 5 with child 8,
                // [5] gives variant 5 alone, and an empty list gives no variants.
                if (specLevelOneVariantId != -1) {
                    val itemLineVariantRequestEntity = ItemLineVariantRequestEntity(specLevelOneVariantId as Int)
                    itemLineSubProductRequestEntity.variants.add(itemLineVariantRequestEntity)

                    if (specLevelTwoVariantId != -1) {
                        val itemLineVariantSubRequestEntity = ItemLineVariantRequestEntity(specLevelTwoVariantId as Int)
                        itemLineVariantRequestEntity.variants.add(itemLineVariantSubRequestEntity)
                    }
                }

                itemLineRequest.products.add(itemLineSubProductRequestEntity)
            }
            return this
        }

        /**
         * Each call appends another level-one entry, with specLevelTwo nested under it when it is
         * non-null.
         */
        fun variants(specLevelOne: SpecItemUiModel, specLevelTwo: SpecItemUiModel?): Builder {
            val itemLineVariantRequestEntity = ItemLineVariantRequestEntity(specLevelOne.specId)
            specLevelTwo?.let {
                val itemLineVariantSubRequestEntity = ItemLineVariantRequestEntity(it.specId)
                itemLineVariantRequestEntity.variants.add(itemLineVariantSubRequestEntity)
            }
            itemLineRequest.variants.add(itemLineVariantRequestEntity)
            return this
        }

        fun build(): ItemLineRequest {
            return itemLineRequest
        }

        fun giftChoices(selectedGifts: List<SpecItemUiModel>): Builder {
            fillGifts(itemLineRequest.giftChoices, selectedGifts)
            return this
        }

        fun includedGifts(gifts: List<SpecItemUiModel>): Builder {
            fillGifts(itemLineRequest.includedGifts, gifts)
            return this
        }

        fun itemLineId(itemLineId: String): Builder {
            itemLineRequest.itemLineId = itemLineId
            return this
        }
    }

    class ItemLineVariantRequestEntity(
            var id: Int
    ) {
        /**
         * Parses string ids the same way the Builder does, and throws on non-numeric input.
         */
        constructor(id: String) : this(id.toInt())

        val variants = mutableListOf<ItemLineVariantRequestEntity>()
    }

    class ItemLineSubProductRequestEntity(
            var id: Int
    ) {
        constructor(id: String) : this(id.toInt())

        /**
         * No builder method sets this field, so it stays null in requests built here.
         */
        var quantity: Int? = null

        val variants = mutableListOf<ItemLineVariantRequestEntity>()
    }

}
