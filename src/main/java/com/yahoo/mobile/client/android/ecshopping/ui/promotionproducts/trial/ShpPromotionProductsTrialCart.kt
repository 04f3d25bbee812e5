/*
 * Keeps a local cart of promotion products so the user can try combinations before checkout, then
 * turns that cart into add-to-cart and trial requests. Each added unit appends a spec id to
 * productIdToSpecIdsMap. The matching ShpChosenSpec lives once in specIdToChosenSpecMap, with a
 * quantity counter. Per-product purchase limits and unit counts are tracked separately, and
 * updatePossibleDeliveryTypes recomputes the allowed delivery types after every add or remove.
 * Gift images supplied through updateGiftImageMap are only read when building removable-spec
 * previews.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial

import android.util.LongSparseArray
import android.util.SparseArray
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.core.util.putAll
import androidx.core.util.valueIterator
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpItemLineRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppliedPromotionRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionTrialRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPurchaseLimit
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpTrialItemLineRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.ShpRemovableSpec
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftPreviewUiModel

class ShpPromotionProductsTrialCart {
    /**
     * Holds one entry per added unit, so a spec added twice shows up twice. It is a Compose
     * snapshot map, so UI that reads it recomposes on change.
     */
    val productIdToSpecIdsMap: SnapshotStateMap<Long, SnapshotStateList<String>> = mutableStateMapOf()
    /**
     * Holds one entry per distinct spec id; repeated adds raise the entry's quantity instead of
     * adding entries.
     */
    private val specIdToChosenSpecMap = hashMapOf<String, ShpChosenSpec>()
    /**
     * Stores the purchase limits per product; the entry is dropped once that product's unit count
     * falls to zero.
     */
    private val productIdToPurchaseLimitMap = LongSparseArray<List<ShpPurchaseLimit>>()

    /**
     * Holds the delivery types still allowed for every product in the cart; rebuilt by
     * updatePossibleDeliveryTypes.
     */
    private val possibleDeliveryTypesSet = hashSetOf<ShpDeliveryType>()
    /**
     * A linked map keeps insertion order, so getAllProductIds lists products in the order they
     * were first added.
     */
    private val productIdQuantities = linkedMapOf<Long, Int>()

    /**
     * Sent as the delivery type of the request built by createTrialRequest.
     */
    var trialDeliveryType: ShpDeliveryType = ShpDeliveryType.HOME
    private val giftImageMap = SparseArray<String>()

    fun updateGiftImageMap(imageMap: SparseArray<String>) {
        // Merges the given images into the existing ones, replacing any entry with the same gift
        // id.
        giftImageMap.putAll(imageMap)
    }

    fun getSpecCount(): Int {
        // Sums quantities over distinct specs, giving the total unit count; the per-product
        // overload below counts list entries instead.
        return specIdToChosenSpecMap.values.sumOf { it.quantity }
    }

    fun getSpecCount(productId: Long): Int {
        return productIdToSpecIdsMap[productId]?.size ?: 0
    }

    fun addProduct(
        product: ShpPromotionProduct
    ) {
        // the product is added with a single placeholder variant keyed by its own id
        val itemLineId = product.id.toString()
        // An optionId of -1 makes getSpecId write -1 for the option, e.g. product 42 gives
        // "42_-1_-1". It also makes createAddToCartRequest leave out the variant entity.
        val variant = ShpVariant().apply {
            optionId = -1
        }

        // Keyed by the product id string; the request builders later parse this key back with
        // toInt and toLong.
        val targetVariantsMap = linkedMapOf(itemLineId to variant)

        val listEmptyVariant = listOf(variant)

        val specId = getSpecId(product.id, listEmptyVariant)
        val availableDeliveries = product.availableDeliveries
        // When the same spec is already in the cart, the stored spec is reused and gift setup only
        // happens on the first add.
        val chosenSpec = specIdToChosenSpecMap[specId]
            ?: ShpChosenSpec.from(product, targetVariantsMap).apply {
                // gifts follow the first available delivery type
                val deliveryType = if (!availableDeliveries.isNullOrEmpty()) {
                    availableDeliveries[0].deliveryType
                } else {
                    null
                }

                // handle included gifts
                if (deliveryType != null && product.hasAvailableIncludedGifts(deliveryType)) {
                    addGifts(itemLineId, product.includedGifts?.items.orEmpty(), deliveryType)
                }

                // handle gift choices
                if (deliveryType != null && product.hasAvailableGiftChoices(deliveryType)) {
                    addSelectedGifts(itemLineId, product.giftChoices?.items.orEmpty(), deliveryType)
                }
            }

        // The product's available deliveries are passed as its purchase limit list.
        addSpec(product.id, availableDeliveries, chosenSpec)
    }

    fun addSpec(
        productId: Long,
        purchaseLimitList: List<ShpPurchaseLimit>?,
        chosenSpec: ShpChosenSpec
    ) {
        // Replaces any earlier limits for this product on every call.
        productIdToPurchaseLimitMap.put(productId, purchaseLimitList.orEmpty())

        val specId = getSpecId(productId, chosenSpec)

        // For a known spec, the gift maps are replaced by the incoming ones and one unit is
        // counted. A new spec is stored as given, with its own quantity.
        specIdToChosenSpecMap[specId]?.apply {
            selectedGifts.clear()
            selectedGifts.putAll(chosenSpec.selectedGifts)
            gifts.clear()
            gifts.putAll(chosenSpec.gifts)
            quantity++
        } ?: run {
            specIdToChosenSpecMap[specId] = chosenSpec
        }

        // Appended on every call, including repeats, which is what makes getSpecCount(productId)
        // count units.
        productIdToSpecIdsMap.getOrPut(productId) { mutableStateListOf() }.add(specId)

        productIdQuantities[productId] = (productIdQuantities[productId] ?: 0) + 1

        updatePossibleDeliveryTypes()
    }

    private fun getSpecId(productId: Long, removableSpec: ShpRemovableSpec): String {
        return getSpecId(productId, removableSpec.variants)
    }

    private fun getSpecId(productId: Long, chosenSpec: ShpChosenSpec): String {
        return getSpecId(productId, chosenSpec.variants.values.toList())
    }

    private fun getProductId(specId: String): Long {
        // Takes the first "_" segment, e.g. "42_7_-1" gives 42. Negative ids hold no "_", so
        // splitting stays aligned.
        return specId.split("_")[0].toLong()
    }

    private fun getMainOptionId(specId: String): Long {
        // Reads the second segment, the first variant's option id, e.g. 7 in "42_7_-1".
        return specId.split("_")[1].toLong()
    }

    private fun getSubOptionId(specId: String): Long {
        // Reads the third segment, the first variant's sub-option id, e.g. -1 in "42_7_-1".
        return specId.split("_")[2].toLong()
    }

    // spec id format: productId, then optionId and subOptionId per variant, joined by "_"
    private fun getSpecId(productId: Long, variants: List<ShpVariant>): String {
        val list = mutableListOf<Long>()
        list.add(productId)
        variants.forEach {
            // Zero or negative option ids are normalized to -1, and only the first sub-option
            // counts. Product 42 with option 7 and sub-option 9 gives "42_7_9"; two variants give
            // five segments.
            val optionId = if (it.optionId > 0) it.optionId else -1L
            val subOptionId = it.subOptions?.firstOrNull()?.optionId ?: -1L
            list.add(optionId)
            list.add(subOptionId)
        }

        return list.joinToString("_")
    }

    fun getAllRemovableSpecs(): List<ShpRemovableSpec> {
        return mutableListOf<ShpRemovableSpec>().apply {
            // Yields one removable spec per list entry, so a spec with quantity 2 appears twice.
            // Ids missing from the spec map are skipped.
            productIdToSpecIdsMap.forEach { (_: Long, specIdList: Collection<String>) ->
                specIdList.forEach { specId ->
                    val chosenSpec = specIdToChosenSpecMap[specId] ?: return@forEach
                    val removableSpec = ShpRemovableSpec.from(
                        chosenSpec,
                        giftPreviews = createGiftPreviews(specId)
                    )
                    this.add(removableSpec)
                }
            }
        }
    }

    fun getLastSpec(productId: Long): ShpChosenSpec? {
        // Uses the most recently appended spec id for the product.
        return productIdToSpecIdsMap[productId]
            ?.lastOrNull()
            ?.let { specIdToChosenSpecMap[it] }
    }

    fun getRemovableSpecs(product: ShpPromotionProduct): List<ShpRemovableSpec> {
        return mutableListOf<ShpRemovableSpec>().apply {
            // Returns an empty list when the product has never been added.
            val specIdList = productIdToSpecIdsMap[product.id] ?: return this
            specIdList.forEach { specId ->
                val chosenSpec = specIdToChosenSpecMap[specId] ?: return@forEach
                val removableSpec = ShpRemovableSpec.from(
                    chosenSpec,
                    giftPreviews = createGiftPreviews(specId)
                )
                this.add(removableSpec)
            }
        }
    }

    fun getAllProductIds(): List<Long> {
        return productIdQuantities.keys.toList()
    }

    fun removeSpec(productId: Long, removableSpec: ShpRemovableSpec) {
        // The id is rebuilt from the variants, so it must match the id produced when the spec was
        // added, or nothing is removed.
        val specId = getSpecId(productId, removableSpec)
        removeSpec(productId = productId, specId = specId)
    }

    fun removeSpec(productId: Long, chosenSpec: ShpChosenSpec) {
        val specId = getSpecId(productId, chosenSpec)
        removeSpec(productId = productId, specId = specId)
    }

    private fun removeSpec(productId: Long, specId: String) {
        productIdToSpecIdsMap[productId]?.apply {
            // Removes only the first occurrence, taking back a single unit.
            remove(specId)
        }

        specIdToChosenSpecMap[specId]?.apply {
            // Decrements the unit count and drops the spec once it reaches zero.
            quantity--
            if (quantity < 1) {
                specIdToChosenSpecMap.remove(specId)
            }
        }

        // When the product's last unit goes, its limits and count are dropped, so it no longer
        // narrows delivery types. Its now-empty list stays in productIdToSpecIdsMap, so
        // getSpecCount(productId) reports 0.
        productIdQuantities[productId]?.let {
            val quantity = it - 1

            if (quantity > 0) {
                productIdQuantities[productId] = quantity
            } else {
                productIdToPurchaseLimitMap.remove(productId)
                productIdQuantities.remove(productId)
            }
        }

        updatePossibleDeliveryTypes()
    }

    fun createAddToCartRequest(): ShpAddToCartRequest {
        // Shared across all specs, so each item line id in the request is unique, e.g.
        // "42_-1_-1_0" and then "42_-1_-1_1".
        var cartItemId = 0L
        return ShpAddToCartRequest().apply {
            specIdToChosenSpecMap.forEach { (specId, chosenSpec) ->
                val chosenSpecVariants = mutableListOf<ShpItemLineRequest>()
                chosenSpec.variants.forEach { (itemLineId, variant) ->
                    val optionId = variant.optionId
                    val subOptionId = variant.subOptions?.firstOrNull()?.optionId ?: -1L

                    // Multiplies by the per-item-line constraint, defaulting to 1; a constraint of
                    // 2 with spec quantity 3 requests 6.
                    val qty = chosenSpec.purchaseConstraints.getOrDefault(itemLineId, 1)

                    ShpItemLineRequest(itemLineId.toInt(), qty * chosenSpec.quantity).apply {
                        this.itemLineId = "${specId}_${cartItemId++}"

                        // Gifts are looked up by the same item line key as the variant.
                        includedGifts.addAll(chosenSpec.gifts[itemLineId].orEmpty())
                        giftChoices.addAll(chosenSpec.selectedGifts[itemLineId].orEmpty())

                        // Adds a variant entity only when a real option exists, with the
                        // sub-option nested inside it.
                        if (optionId != -1L) {
                            val variantEntity = ShpItemLineRequest.ItemLineVariantRequestEntity(optionId.toInt())
                            if (subOptionId != -1L) {
                                variantEntity.variants.add(ShpItemLineRequest.ItemLineVariantRequestEntity(subOptionId.toInt()))
                            }
                            variants.add(variantEntity)
                        }
                        chosenSpecVariants.add(this)
                    }
                }

                if (chosenSpec.type == ShpProductType.COMBO_PACK) {
                    // For combo packs, the spec's item line ids are grouped under one applied
                    // promotion whose id is the spec's pid.
                    val promotionId = chosenSpec.pid.toString()
                    val shpAppliedPromotionRequest = ShpAppliedPromotionRequest(
                        "PP",
                        promotionId,
                        chosenSpecVariants.mapNotNull { it.itemLineId }.toMutableList()
                    )

                    this.appliedPromotions.add(shpAppliedPromotionRequest)
                }

                itemLines.addAll(chosenSpecVariants)
            }
        }
    }

    fun createTrialRequest(): ShpPromotionTrialRequest {
        // Uses the same item line id scheme as createAddToCartRequest, counting from zero again.
        var cartItemId = 0L

        return ShpPromotionTrialRequest().apply {
            deliveryType = trialDeliveryType

            specIdToChosenSpecMap.forEach { (specId, chosenSpec) ->
                val chosenSpecVariants = mutableListOf<ShpTrialItemLineRequest>()

                chosenSpec.variants.forEach { (itemLineId, _) ->
                    val qty = chosenSpec.purchaseConstraints.getOrDefault(itemLineId, 1)

                    ShpTrialItemLineRequest(
                        itemLineId = "${specId}_${cartItemId++}",
                        productBundleId = itemLineId.toLong(),
                        quantity = chosenSpec.quantity * qty
                    ).also {
                        chosenSpecVariants.add(it)
                    }
                }

                if (chosenSpec.type == ShpProductType.COMBO_PACK) {
                    // The list is nullable here, so it is created on first use. Each promotion is
                    // then appended by assigning a new combined list.
                    if (this.appliedPromotions == null) {
                        this.appliedPromotions = mutableListOf()
                    }

                    ShpAppliedPromotionRequest(
                        "PP",
                        chosenSpec.pid.toString(),
                        chosenSpecVariants.map { it.itemLineId }.toMutableList()
                    ).also {
                        this.appliedPromotions = this.appliedPromotions.orEmpty() + it
                    }
                }

                itemLines.addAll(chosenSpecVariants)
            }
        }
    }

    private fun updatePossibleDeliveryTypes() {
        // Rebuilt from scratch each time, so removed products stop narrowing the result.
        possibleDeliveryTypesSet.clear()

        val deliveryTypeSet = linkedSetOf<ShpDeliveryType>()

        // The first product seeds the set and later products intersect it, e.g. {HOME, STORE} and
        // {HOME} give {HOME}. Limits without a delivery type are ignored.
        productIdToPurchaseLimitMap.valueIterator().forEach { purchaseLimitList ->
            deliveryTypeSet.clear()

            purchaseLimitList.forEach {
                deliveryTypeSet.add(it.deliveryType ?: return@forEach)
            }

            if (possibleDeliveryTypesSet.isEmpty()) {
                possibleDeliveryTypesSet.addAll(deliveryTypeSet)
            } else {
                possibleDeliveryTypesSet.retainAll(deliveryTypeSet)
            }
        }

        // Removes any delivery type whose limit is exceeded by a spec's quantity, e.g. limit 2
        // with quantity 3 removes that type.
        specIdToChosenSpecMap.forEach { (specId, spec) ->
            val productId = getProductId(specId)

            val constraints = productIdToPurchaseLimitMap[productId] ?: return
            constraints.forEach {
                if (spec.quantity > it.limit) {
                    it.deliveryType?.let {
                        possibleDeliveryTypesSet.remove(it)
                    }
                }
            }
        }
    }

    fun getPossibleDeliveryTypes(): Set<ShpDeliveryType> {
        // Returns the internal set itself, so its contents change after the next add or remove.
        return possibleDeliveryTypesSet
    }

    private fun createGiftPreviews(specId: String): List<ShpGiftPreviewUiModel> {
        return mutableListOf<ShpGiftPreviewUiModel>().apply {
            // Selected gift previews come first, followed by included gift previews.
            specIdToChosenSpecMap[specId]?.let {
                addAll(createGiftPreviews(it.selectedGifts.values.flatten()))
                addAll(createGiftPreviews(it.gifts.values.flatten()))
            }
        }
    }

    private fun createGiftPreviews(gifts: List<ShpItemLineRequest.ItemLineSubProductRequestEntity>): List<ShpGiftPreviewUiModel> {
        val previews = mutableListOf<ShpGiftPreviewUiModel>()
        gifts.forEach { gift ->
            val image = giftImageMap.get(gift.id)
            // Gifts with no image, or an empty one, in giftImageMap get no preview.
            if (image != null && image.isNotEmpty()) {
                previews.add(ShpGiftPreviewUiModel(gift.id.toString(), image))
            }
        }
        return previews
    }
}
