/*
 * Builds one selectable spec option from any of several product, variant, shipping or store-spec
 * sources, with each constructor copying that source's title, id, image, availability and limit
 * into the same flat fields. An item can hold a group of further items, and availability checks
 * walk that tree. Items sort by their id string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECSubProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PurchaseLimit
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductSpecs
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant

class SpecItemUiModel : SpecUiModel, Comparable<SpecItemUiModel> {
    var ownerId: String
    /**
     * Each constructor overwrites this default, and the shipping, shipment and purchase-limit
     * constructors fix it at 2.
     */
    var dimension: Int = 0
    var specTitle: String? = null
    /**
     * Never null, because a null source id maps to an empty string, so several items may share the
     * id "" and compare equal.
     */
    var specId: String
    var specImageUrl: String? = null
    /**
     * Defaults to false, which the PromotionProduct.SubProduct constructor and the last three
     * constructors leave unchanged.
     */
    var isAvailable: Boolean = false
    var purchaseLimit: Int = 0
    var parentSpecId: String? = null

    var subSpecGroup: SpecGroupUiModel? = null
    var subSpecCheckedItem: SpecItemUiModel? = null

    fun hasImageUrl(): Boolean {
        return !specImageUrl.isNullOrEmpty()
    }

    fun hasSubSpec(): Boolean {
        // A group that exists but whose item list is null or empty counts as having no sub spec.
        return !(subSpecGroup?.specItems.isNullOrEmpty())
    }

    /**
     * Return true if there's an unavailable sub spec item in its dimension(s), recursively.
     */
    fun hasUnavailableSubSpecItem(): Boolean {
        val specItems: List<SpecItemUiModel>? = subSpecGroup?.specItems

        return if (specItems.isNullOrEmpty()) {
            false
        } else {
            // Depth-first and short-circuiting, checking only descendants and never this item's
            // own flag. For example, with children A (available, no group) and B (available,
            // holding one unavailable item), A yields false, B recurses and yields true, so the
            // result is true.
            specItems.any { !it.isAvailable || it.hasUnavailableSubSpecItem() }
        }
    }

    constructor(ownerId: String, dimension: Int, variant: Product.Variant) {
        this.ownerId = ownerId
        this.dimension = dimension

        specTitle = variant.optionValue
        specId = variant.optionId ?: ""
        specImageUrl = variant.defaultImageUrl
        isAvailable = variant.isAvailable
        purchaseLimit = variant.purchaseLimit
    }

    constructor(ownerId: String, dimension: Int, subProduct: Product.SubProduct) {
        this.ownerId = ownerId
        this.dimension = dimension

        specTitle = subProduct.title
        specId = subProduct.id ?: ""
        specImageUrl = subProduct.defaultImageUrl
        isAvailable = subProduct.isAvailable
        purchaseLimit = subProduct.purchaseLimit
    }

    constructor(ownerId: String, dimension: Int, subProductDetails: ECSubProductDetails) {
        this.ownerId = ownerId
        this.dimension = dimension

        specTitle = subProductDetails.title
        specId = subProductDetails.id ?: ""
        specImageUrl = subProductDetails.defaultImageUrl
        isAvailable = subProductDetails.isAvailable
        purchaseLimit = subProductDetails.purchaseLimit
    }

    constructor(ownerId: String, dimension: Int, subProduct: ItemPageVariant) {
        this.ownerId = ownerId
        this.dimension = dimension

        specTitle = subProduct.title
        specId = subProduct.id ?: ""
        specImageUrl = subProduct.defaultImageUrl
        isAvailable = subProduct.isAvailable
        purchaseLimit = subProduct.purchaseLimit
    }

    constructor(ownerId: String, dimension: Int, subProduct: PromotionProduct.SubProduct) {
        this.ownerId = ownerId
        this.dimension = dimension

        specTitle = subProduct.title
        specId = subProduct.id ?: ""
        specImageUrl = subProduct.defaultImageUrl
        // Takes the lowest limit among the sub product's options and does not copy availability.
        purchaseLimit = subProduct.lowestPurchaseLimit
    }

    constructor(ownerId: String, dimension: Int, variant: Variant, deliveryType: DeliveryType) {
        this.ownerId = ownerId
        this.dimension = dimension

        specTitle = variant.optionValue
        specId = variant.optionId.toString()
        specImageUrl = variant.getDefaultImageUrl()
        purchaseLimit = variant.getPurchaseLimit(deliveryType)
        // Availability comes from the limit for the given delivery type, so a limit of 0 gives an
        // unavailable item and 3 gives an available one.
        isAvailable = purchaseLimit > 0
    }

    constructor(ownerId: String, dimension: Int, spec: ESProductSpecs.Spec, description: ESProductDetails.Description) {
        this.ownerId = ownerId
        this.dimension = dimension

        specTitle = description.name
        specId = spec.specId.toString()
        // Stock doubles as the purchase limit, so stock 0 gives an unavailable item with limit 0.
        isAvailable = spec.currentStock > 0
        purchaseLimit = spec.currentStock
    }

    /**
     * Shipping choices keep no image, availability false and purchase limit 0.
     */
    constructor(ownerId: String, shipping: Shipping) {
        this.ownerId = ownerId
        this.dimension = 2

        specTitle = shipping.title
        specId = shipping.id
    }

    constructor(ownerId: String, shipment: ItemPageShipment) {
        this.ownerId = ownerId
        this.dimension = 2

        specTitle = shipment.title
        specId = shipment.id ?: ""
    }

    /**
     * Only the delivery type's title and id are taken, and the purchaseLimit field stays 0.
     */
    constructor(ownerId: String, purchaseLimit: PurchaseLimit) {
        this.ownerId = ownerId
        this.dimension = 2

        specTitle = purchaseLimit.deliveryType.title
        specId = purchaseLimit.deliveryType.id
    }

    override fun compareTo(other: SpecItemUiModel): Int {
        // Distinct items with equal ids also return 0, so a sorted set keeps only one of them.
        if (this === other) return 0
        // Uses plain string order, not numeric, so "10" sorts before "9".
        return this.specId.compareTo(other.specId)
    }
}
