/*
 * Builds the request bodies for adding items to the cart. Each factory in the companion creates a
 * new instance and adds ItemLineRequest entries made with ItemLineRequest.Builder to itemLines.
 * Where a SpecChooserResult has an entry for an item id, that entry supplies the variants, the
 * chosen gifts and the included gifts. Only fromComboPack also fills appliedPromotions and links
 * it to the item lines by line id.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.deputy.ItemLineRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecItemUiModel

/**
 * Request body used for AddToCart
 */
class AddToCartRequest {
    /**
     * Lines keep the order they were added in, so in fromNormalItem the main item always comes
     * first.
     */
    val itemLines: MutableList<ItemLineRequest> = mutableListOf()

    // apply promotion type
    val appliedPromotions: MutableList<AppliedPromotionRequest> = mutableListOf()

    companion object {

        /**
         * Creates an [AddToCartRequest] from product [productId]
         */
        fun fromProduct(productId: String, result: SpecChooserResult?): AddToCartRequest {
            val itemLineRequest = AddToCartRequest()

            // Quantity is fixed at 1 whatever the spec choice.
            val builder = ItemLineRequest.Builder(productId, 1)

            // If result is null or has no entry for productId, the line carries only the id and
            // quantity.
            result?.getItem(productId)?.apply {
                specLevelOne?.let {
                    // Variants are set only when specLevelOne is non-null and hasSpecLevelOne() is
                    // true; specLevelTwo is passed as it stands.
                    if (hasSpecLevelOne()) {
                        builder.variants(it, specLevelTwo)
                    }
                }
                if (hasSelectedGifts()) {
                    builder.giftChoices(selectedGifts)
                }
                if (hasGifts()) {
                    builder.includedGifts(gifts)
                }
            }
            // The request always holds exactly one item line and no promotions.
            itemLineRequest.itemLines.add(builder.build())

            return itemLineRequest
        }

        /**
         * Creates an [AddToCartRequest] from a normal item with its add-ons and bundle add-ons
         */
        fun fromNormalItem(request: ItemPageAddToCartRequest): AddToCartRequest {
            val id = request.id
            val result = request.specChooserResult
            val addOns = request.addonList
            val bundleAddOns = request.bundleAddonList

            val itemLineRequest = AddToCartRequest()

            // add this item
            val builder = ItemLineRequest.Builder(id, 1)
            // Uses the same spec and gift rules as fromProduct.
            result?.getItem(id)?.apply {
                specLevelOne?.let {
                    if (hasSpecLevelOne()) {
                        builder.variants(it, specLevelTwo)
                    }
                }
                if (hasSelectedGifts()) {
                    builder.giftChoices(selectedGifts)
                }
                if (hasGifts()) {
                    builder.includedGifts(gifts)
                }
            }
            if (addOns.isNotEmpty()) {
                // Add-ons are attached to the main item's line rather than becoming lines of their
                // own.
                builder.addOns(addOns)
            }
            itemLineRequest.itemLines.add(builder.build())

            // add bundle add-on items
            if (bundleAddOns.isNotEmpty()) {
                // Each bundle add-on id becomes its own line with quantity 1 and no spec or gifts,
                // so two bundle add-ons give three lines in all.
                for (bItem in bundleAddOns) {
                    val builder = ItemLineRequest.Builder(bItem, 1)
                    itemLineRequest.itemLines.add(builder.build())
                }
            }

            return itemLineRequest
        }

        /**
         * Creates an [AddToCartRequest] from combo pack
         */
        fun fromComboPack(request: ItemPageAddToCartRequest): AddToCartRequest {
            val combopacks = request.comboPackProducts
            // The promotion quantity counts the entries, not their summed quantities: entries (A,
            // 2) and (B, 1) give 2.
            val quantity = combopacks.size
            val itemLineRequest = AddToCartRequest()
            // A single promotion entry is created here; the loop below fills in its item line ids.
            val appliedPromotionRequest = AppliedPromotionRequest(
                "PP",
                request.id,
                quantity
            )
            itemLineRequest.appliedPromotions.add(appliedPromotionRequest)
            // Line ids are 1-based counters turned into strings, and they tie each item line to
            // the promotion.
            var line = 1
            // Each entry is split into an item id and its own quantity, which is used for that
            // line.
            for ((first: String, second: Int) in combopacks) {
                val id = first
                val qty = second
                val builder = ItemLineRequest.Builder(id, qty)
                    .itemLineId(line.toString())

                // set with spec if config this item
                request.specChooserResult?.getItem(id)?.apply {
                    specLevelOne?.let {
                        if (hasSpecLevelOne()) {
                            builder.variants(it, specLevelTwo)
                        }
                    }
                    if (hasSelectedGifts()) {
                        builder.giftChoices(selectedGifts)
                    }
                    if (hasGifts()) {
                        builder.includedGifts(gifts)
                    }
                }

                itemLineRequest.itemLines.add(builder.build())

                // add this item into promotion
                itemLineRequest.appliedPromotions[0].itemLineIds.add(line.toString())
                line++
            }
            return itemLineRequest
        }

        /**
         * Creates an [AddToCartRequest] from NSM selected products
         */
        fun fromNsm(productId: String, products: List<ECSelectedPromotionProduct>) =

            AddToCartRequest().apply {
                // One line with quantity 1 that carries the selected products list and no spec or
                // gift data.
                itemLines.add(
                    ItemLineRequest.Builder(productId, 1)
                        .products(products)
                        .build()
                )
            }
    }
}
