/*
 * Keeps a local cart of promotion products chosen in the trial flow and turns it into add-to-cart
 * and trial-price requests. Each chosen spec is keyed by a string built from the product id and
 * its option ids. One map holds the spec per key, and another keeps, per product, a list with one
 * key entry for each unit added; counts and purchase limits are also tracked per product.
 * Additions go through addSpec and removals through the private removeSpec, and both recompute the
 * delivery types the whole cart still allows. Gift image URLs come only from updateGiftImageMap,
 * and removable-spec lists show gift previews only for gifts with a known image.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial

import android.util.LongSparseArray
import android.util.SparseArray
import androidx.core.util.putAll
import androidx.core.util.valueIterator
import com.yahoo.mobile.client.android.ecshopping.deputy.ItemLineRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AppliedPromotionRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionTrialRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PurchaseLimit
import com.yahoo.mobile.client.android.ecshopping.models.shopping.TrialItemLineRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.RemovableSpec
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftPreviewUiModel

class PromotionProductsTrialCart {

    /**
     * Read only by createTrialRequest; it stays HOME unless set from outside.
     */
    var trialDeliveryType = DeliveryType.HOME

    /**
     * Per product id, a list holding one spec key for every unit added, so a key repeats when the
     * same spec is added twice; the last entry is the most recent addition.
     */
    private val productIdToSpecIdsMap = LongSparseArray<MutableList<String>>()
    /**
     * A spec added again is stored once here, with its quantity raised instead.
     */
    private val specIdToChosenSpecMap = HashMap<String, ChosenSpec>()
    /**
     * Replaced on each addSpec for that product and dropped when the product's last unit is
     * removed.
     */
    private val productIdToPurchaseLimitMap = LongSparseArray<List<PurchaseLimit>>()
    private val mutablePossibleDeliveryTypes = HashSet<DeliveryType>()
    /**
     * Read-only view of the live set, so it changes whenever the cart does.
     */
    val possibleDeliveryTypes: Set<DeliveryType>
        get() = mutablePossibleDeliveryTypes

    /**
     * Units per product id; mutableMapOf keeps insertion order, which getAllProductIds returns.
     */
    private val productIdQuantities = mutableMapOf<Long, Int>()
    /**
     * Gift id to image URL.
     */
    private val giftImageMap = SparseArray<String>()

    /**
     * Selected gift choices come first, then included gifts; a key with no stored spec gives an
     * empty list.
     */
    private fun createGiftPreviews(specId: String): List<GiftPreviewUiModel> {
        return mutableListOf<GiftPreviewUiModel>().apply {
            specIdToChosenSpecMap[specId]?.apply {
                addAll(createGiftPreviews(this.selectedGifts.values.flatten()))
                addAll(createGiftPreviews(this.gifts.values.flatten()))
            }
        }
    }

    private fun getMainOptionId(specKey: String) = specKey.split("_")[1].toLong()

    /**
     * Reads the leading pid from a key built by getSpecId, e.g. "123_-1_-1" gives 123.
     */
    private fun getProductId(specKey: String) = specKey.split("_")[0].toLong()

    private fun getSpecId(pid: Long, spec: ChosenSpec): String {
        return getSpecId(pid, spec.variants.values.toList())
    }

    private fun getSubOptionId(specKey: String) = specKey.split("_")[2].toLong()

    /**
     * Two passes: first intersect the delivery types offered by every product in the cart, then
     * drop any type whose limit a spec's quantity exceeds.
     */
    private fun updatePossibleDeliveryTypes() {
        mutablePossibleDeliveryTypes.clear()

        // get intersection of all delivery purchase limits
        val prodPurchaseLimits = mutableSetOf<DeliveryType>()
        // The first product seeds the result and each later one intersects with it, e.g. types {A,
        // B} then {A} leave {A}.
        productIdToPurchaseLimitMap.valueIterator().forEach { productPurchaseLimits ->
            prodPurchaseLimits.clear()
            productPurchaseLimits.forEach { deliveryPurchaseLimit ->
                prodPurchaseLimits.add(deliveryPurchaseLimit.deliveryType)
            }
            if (mutablePossibleDeliveryTypes.isEmpty()) {
                mutablePossibleDeliveryTypes.addAll(prodPurchaseLimits)
            } else {
                mutablePossibleDeliveryTypes.retainAll(prodPurchaseLimits)
            }
        }

        // filter delivery types by purchase limits
        specIdToChosenSpecMap.forEach { entry ->
            val key = entry.key
            val spec = entry.value

            val productId = getProductId(key)
            val promotionPurchaseLimits = productIdToPurchaseLimitMap[productId] ?: return
            // A type is removed when this spec's own quantity, not the product total, is above the
            // limit, e.g. quantity 3 against limit 2.
            promotionPurchaseLimits.forEach { entry ->
                if (spec.quantity > entry.limit) {
                    mutablePossibleDeliveryTypes.remove(entry.deliveryType)
                }
            }
        }
    }

    /**
     * Adds one unit of a product with no chosen options: a single variant keyed by the pid string
     * with option id -1, giving the key "pid_-1_-1".
     */
    fun addProduct(product: PromotionProduct) {
        val pid = product.id
        val mainOption = Variant().apply {
            optionId = -1
        }
        val variants = linkedMapOf<String, Variant>().apply {
            put(pid.toString(), mainOption)
        }

        val specKey = getSpecId(pid, listOf(mainOption))
        // An existing spec for this key is passed on as is, so gifts are built only for the first
        // unit; addSpec then raises its quantity.
        var spec = specIdToChosenSpecMap[specKey]
        if (spec == null) {
            spec = ChosenSpec.from(product, variants)
            if (product.hasAvailableDeliveries()) {
                // Gifts are chosen for the product's first available delivery type.
                val curDeliveryType = product.availableDeliveries[0].deliveryType
                if (product.hasAvailableIncludedGifts(curDeliveryType)) {
                    val gifts = product.includedGifts.items
                    spec.addGifts(pid.toString(), gifts, curDeliveryType)
                }

                if (product.hasAvailableGiftChoices(curDeliveryType)) {
                    val giftChoices = product.giftChoices.items
                    spec.addSelectedGifts(pid.toString(), giftChoices, curDeliveryType)
                }
            }
        }
        // The product's available deliveries serve as its purchase limits.
        addSpec(pid, product.availableDeliveries, spec)
    }

    fun addSpec(pid: Long, purchaseLimits: List<PurchaseLimit>?, chosenSpec: ChosenSpec) {
        // A null list is stored as empty, and either way it overwrites earlier limits for this
        // product.
        val limits: List<PurchaseLimit> = purchaseLimits ?: emptyList()
        productIdToPurchaseLimitMap.put(pid, limits)

        val specId = getSpecId(pid, chosenSpec)
        val existingSpec = specIdToChosenSpecMap[specId]
        // With the same options already in the cart, the stored spec takes the new gift selections
        // and one more unit; the passed object is not kept.
        if (existingSpec != null) {
            existingSpec.selectedGifts.clear()
            existingSpec.selectedGifts.putAll(chosenSpec.selectedGifts)
            existingSpec.gifts.clear()
            existingSpec.gifts.putAll(chosenSpec.gifts)
            existingSpec.quantity++
        } else {
            specIdToChosenSpecMap[specId] = chosenSpec
        }

        val specIds = productIdToSpecIdsMap[pid] ?: mutableListOf()
        // Appended even when already present, giving one entry per unit.
        specIds.add(specId)
        productIdToSpecIdsMap.put(pid, specIds)

        val oldCount = productIdQuantities[pid] ?: 0
        productIdQuantities[pid] = oldCount + 1

        // Runs after all maps are updated, since it reads both the limits and the stored specs.
        updatePossibleDeliveryTypes()
    }

    fun createAddToCartRequest(): AddToCartRequest {
        val addToCartRequest = AddToCartRequest()
        var itemLineNumber = 0L

        specIdToChosenSpecMap.forEach { entry ->
            val specKey = entry.key
            val chosenSpec = entry.value
            val itemLineRequests = mutableListOf<ItemLineRequest>()
            chosenSpec.variants.forEach { variantEntry ->
                val subProductId = variantEntry.key
                val variant = variantEntry.value

                val mainOptionId = variant.optionId
                val subOptionId = when {
                    variant.subOptions.isNullOrEmpty() -> -1L
                    else -> variant.subOptions!![0].optionId
                }

                // Line quantity is the sub-product's constraint (default 1) times the spec's
                // units, e.g. constraint 2 and 3 units give 6.
                val quantity = chosenSpec.purchaseConstraints.getOrDefault(subProductId, 1)
                val itemLineRequest = ItemLineRequest(subProductId.toInt(), quantity * chosenSpec.quantity).apply {
                    // The counter runs across the whole request, e.g. "123_-1_-1_0", and follows
                    // the hash map's iteration order.
                    this.itemLineId = "${specKey}_${itemLineNumber++}"

                    chosenSpec.gifts[subProductId]?.let { includedGifts.addAll(it) }
                    chosenSpec.selectedGifts[subProductId]?.let { giftChoices.addAll(it) }

                    // Option -1 means no chosen option, so no variant entry is sent; a sub option
                    // is nested inside its main option.
                    if (mainOptionId != -1L) {
                        val mainVariant = ItemLineRequest.ItemLineVariantRequestEntity(mainOptionId.toInt())
                        if (subOptionId != -1L) {
                            mainVariant.variants.addAll(
                                mutableListOf<ItemLineRequest.ItemLineVariantRequestEntity>(
                                    ItemLineRequest.ItemLineVariantRequestEntity(subOptionId.toInt())
                                )
                            )
                        }
                        this.variants.addAll(
                            mutableListOf<ItemLineRequest.ItemLineVariantRequestEntity>(mainVariant)
                        )
                    }
                }
                itemLineRequests.add(itemLineRequest)
            }
            // A combo pack also gets an applied promotion of type "PP" that lists every line id
            // just built for this spec.
            if (chosenSpec.type == ProductType.COMBO_PACK) {
                val appliedPromotionRequest = AppliedPromotionRequest("PP",chosenSpec.pid.toString(), itemLineRequests.size).apply {
                    this.itemLineIds = itemLineRequests.map { it.itemLineId }.toMutableList()
                }
                addToCartRequest.appliedPromotions.add(appliedPromotionRequest)
            }
            addToCartRequest.itemLines.addAll(itemLineRequests)
        }
        return addToCartRequest
    }
    
    /**
     * Follows the same traversal and line ids as createAddToCartRequest, but lines carry only
     * product id and quantity, with no gifts or options.
     */
    fun createTrialRequest(): PromotionTrialRequest {
        var itemLineNumber = 0L

        val trialRequest = PromotionTrialRequest()
        trialRequest.deliveryType = trialDeliveryType
        specIdToChosenSpecMap.forEach { entry ->
            val specKey = entry.key
            val chosenSpec = entry.value
            val itemLineRequests = mutableListOf<TrialItemLineRequest>()
            chosenSpec.variants.forEach { variantEntry ->
                val subProductId = variantEntry.key
                val quantity = chosenSpec.purchaseConstraints.getOrDefault(subProductId, 1)
                val itemLineId = "${specKey}_${itemLineNumber++}"
                val itemLineRequest =
                    TrialItemLineRequest(itemLineId, subProductId.toLong(), quantity * chosenSpec.quantity)
                itemLineRequests.add(itemLineRequest)
            }
            if (chosenSpec.type == ProductType.COMBO_PACK) {
                // Created only when a combo pack is present, so it stays null otherwise.
                if (trialRequest.appliedPromotions == null) trialRequest.appliedPromotions = ArrayList()
                val appliedPromotionRequest = AppliedPromotionRequest("PP", chosenSpec.pid.toString(), itemLineRequests.size).apply {
                    this.itemLineIds = itemLineRequests.map { it.itemLineId }.toMutableList()
                }
                trialRequest.appliedPromotions?.add(appliedPromotionRequest)
            }
            trialRequest.itemLines.addAll(itemLineRequests)
        }
        return trialRequest
    }

    /**
     * LongSparseArray keeps keys sorted, so products come in ascending pid order, one entry per
     * unit; a spec with quantity 2 appears twice.
     */
    fun getAllRemovableSpecs(): List<RemovableSpec> {
        val list = mutableListOf<RemovableSpec>()

        for (index in 0 until productIdToSpecIdsMap.size()) {
            productIdToSpecIdsMap.valueAt(index).forEach { specId ->
                specIdToChosenSpecMap[specId]?.let { spec: ChosenSpec ->
                    list.add(RemovableSpec.from(spec, createGiftPreviews(specId)))
                }
            }
        }
        return list
    }

    /**
     * Null when the product was never added or has no units left.
     */
    fun getLastSpec(pid: Long): ChosenSpec? = productIdToSpecIdsMap[pid]?.lastOrNull()?.let { specId ->
        specIdToChosenSpecMap[specId]
    }


    fun getRemovableSpecs(product: PromotionProduct): List<RemovableSpec> {
        val list = mutableListOf<RemovableSpec>()

        // An unknown product gives an empty list; otherwise there is one entry per unit, as in
        // getAllRemovableSpecs.
        val pid = product.id
        (productIdToSpecIdsMap[pid] ?: return list).forEach { specId ->
            specIdToChosenSpecMap[specId]?.let { spec: ChosenSpec ->
                list += RemovableSpec.from(spec, createGiftPreviews(specId))
            }
        }
        return list
    }

    /**
     * Counted from the key list, so a product whose units were all removed gives 0.
     */
    fun getSpecCount(pid: Long): Int {
        return (productIdToSpecIdsMap[pid] ?: emptyList()).size
    }

    /**
     * The key is rebuilt from the variants' iteration order and matches only if that order equals
     * the one used when the spec was added.
     */
    fun removeSpec(pid: Long, chosenSpec: ChosenSpec) {
        val specId = getSpecId(pid, chosenSpec)
        removeSpec(pid, specId)
    }

    private fun getSpecId(pid: Long, spec: RemovableSpec): String {
        return getSpecId(pid, spec.variants)
    }

    /**
     * Total units over all specs.
     */
    val specCount: Int
        get() = specIdToChosenSpecMap.values.sumBy { it.quantity }

    /**
     * Empties the cart: every chosen spec, quantity, purchase limit and gift image is dropped.
     */
    fun clear() {
        productIdToSpecIdsMap.clear()
        specIdToChosenSpecMap.clear()
        productIdToPurchaseLimitMap.clear()
        productIdQuantities.clear()
        giftImageMap.clear()
        // With every map empty, this leaves possibleDeliveryTypes empty.
        updatePossibleDeliveryTypes()
    }

    /**
     * Each variant adds its main option id (values ≤ 0 become -1) and its first sub option id (-1
     * when none), e.g. pid 123, option 5, sub option 9 give "123_5_9".
     */
    private fun getSpecId(pid: Long, variants: List<Variant>): String {
        val idList: MutableList<Long> = mutableListOf()
        idList.add(pid)

        variants.forEach { variant ->
            val mainOptionId = if (variant.optionId > 0) variant.optionId else -1L
            val subOptionId = if (variant.subOptions.isNullOrEmpty()) -1L else variant.subOptions!![0].optionId

            idList.add(mainOptionId)
            idList.add(subOptionId)
        }
        return idList.joinToString("_")
    }

    fun removeSpec(pid: Long, removableSpec: RemovableSpec) {
        removeSpec(pid, getSpecId(pid, removableSpec))
    }

    private fun createGiftPreviews(
        gifts: List<ItemLineRequest.ItemLineSubProductRequestEntity>
    ): List<GiftPreviewUiModel> = mutableListOf<GiftPreviewUiModel>().apply {
        // Gifts without a non-empty image URL in giftImageMap are left out.
        gifts.forEach { gift ->
            val giftImageUrl = giftImageMap[gift.id]
            if (!giftImageUrl.isNullOrEmpty()) {
                add(GiftPreviewUiModel(gift.id.toString(), giftImageUrl))
            }
        }
    }

    /**
     * Takes away one unit of the spec and of the product, then recomputes delivery types.
     */
    private fun removeSpec(pid: Long, specId: String) {
        // Drops only the first matching key, undoing one addSpec.
        productIdToSpecIdsMap[pid]?.remove(specId)
        specIdToChosenSpecMap[specId]?.apply {
            quantity--

            if (quantity < 1) {
                specIdToChosenSpecMap.remove(specId)
            }
        }

        // When the product's last unit goes, its limits go too, so they stop restricting delivery
        // types; its key list stays, now empty.
        productIdQuantities[pid]?.let { qty ->
            val newQty: Int = qty - 1
            if (newQty > 0) {
                productIdQuantities[pid] = newQty
            } else {
                productIdToPurchaseLimitMap.remove(pid)
                productIdQuantities.remove(pid)
            }
        }

        updatePossibleDeliveryTypes()
    }

    /**
     * A snapshot of products that still have units, in the order they were first added.
     */
    fun getAllProductIds() = productIdQuantities.keys.toList()

    /**
     * Merges into the current map: matching gift ids are overwritten and the rest are kept.
     */
    fun updateGiftImageMap(imageMap: SparseArray<String>) {
        giftImageMap.putAll(imageMap)
    }
}
