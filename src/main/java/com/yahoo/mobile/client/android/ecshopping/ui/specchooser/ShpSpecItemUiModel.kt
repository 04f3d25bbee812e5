/*
 * Models one selectable spec option, such as a product variant, store spec, sub-product or
 * shipping method. Each secondary constructor maps one source model into the same fields.
 * Availability and purchase limits come from that source. An item can own a nested subSpecGroup,
 * and the recursive helpers walk it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPurchaseLimit
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSubProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductSpecList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageVariant

/**
 * Ordering depends only on specId, compared as strings, so "10" sorts before "9".
 */
class ShpSpecItemUiModel : ShpSpecUiModel, Comparable<ShpSpecItemUiModel> {

    var ownerId = ""
    var dimension = 0
    var specTitle: String? = null
    var specId = ""
    var specImageUrl: String? = null
    var isAvailable: Boolean = false
    var purchaseLimit: Int = 0
    var availableStock = 0

    /**
     * parentSpecId, subSpecGroup and subSpecCheckedItem are never set by any constructor here;
     * callers assign them after construction.
     */
    var parentSpecId: String? = null

    var subSpecGroup: ShpSpecGroupUiModel? = null

    var subSpecCheckedItem: ShpSpecItemUiModel? = null
    fun hasImageUrl(): Boolean = !specImageUrl.isNullOrEmpty()

    /**
     * False both when subSpecGroup is null and when its item list is empty.
     */
    fun hasSubSpec(): Boolean = !subSpecGroup?.specItems.isNullOrEmpty()

    /**
     * Recurses through every nested level. It is true if any descendant is unavailable, and false
     * when no subgroup exists.
     */
    fun hasUnavailableSubSpecItem(): Boolean =
        subSpecGroup?.specItems?.any {
            !it.isAvailable || it.hasUnavailableSubSpecItem()
        } == true

    /**
     * Identity is checked first; two distinct items with equal specIds still compare as 0.
     */
    override operator fun compareTo(other: ShpSpecItemUiModel): Int {
        return if (this === other) 0 else specId.compareTo(other.specId)
    }

    /**
     * Availability follows the computed limit: a limit of 0 for this delivery type marks the item
     * unavailable, while 3 makes it available.
     */
    constructor(ownerId: String, dimension: Int,
                variant: ShpVariant, deliveryType: ShpDeliveryType) {
        this.ownerId = ownerId
        this.dimension = dimension
        specTitle = variant.optionValue
        specId = "${variant.optionId}"
        specImageUrl = variant.getDefaultImageUrl()
        purchaseLimit = variant.getPurchaseLimit(deliveryType)
        isAvailable = purchaseLimit > 0
    }

    /**
     * Stock doubles as the purchase limit. For example, currentStock 5 gives isAvailable true and
     * purchaseLimit 5, and 0 gives false and 0.
     */
    constructor(ownerId: String,
                dimension: Int,
                spec: ShpStoreProductSpecList.Spec,
                description : ShpStoreProductDetail.Description) {
        this.ownerId = ownerId
        this.dimension = dimension
        specTitle = description.name
        specId = "${spec.specId}"
        isAvailable = spec.currentStock > 0
        purchaseLimit = spec.currentStock
    }

    /**
     * This constructor and the next two fix dimension at 2. They leave isAvailable false and
     * purchaseLimit 0 unless a caller changes them.
     */
    constructor(ownerId: String, shipping: ShpShipping) {
        this.ownerId = ownerId
        this.dimension = 2
        specTitle = shipping.title
        specId = shipping.id
    }

    constructor(ownerId: String, shipment: ShpItemPageShipment) {
        this.ownerId = ownerId
        this.dimension = 2
        specTitle = shipment.title
        specId = shipment.id ?: ""
    }

    /**
     * A null deliveryType gives a null title and an empty specId.
     */
    constructor(ownerId: String, purchaseLimit: ShpPurchaseLimit) {
        this.ownerId = ownerId
        this.dimension = 2
        specTitle = purchaseLimit.deliveryType?.title
        specId = purchaseLimit.deliveryType?.id ?: ""
    }

    /**
     * Null optional fields fall back to empty or zero: a missing purchaseLimit becomes 0, and a
     * missing availableStock becomes 0 after conversion to Int.
     */
    constructor(ownerId: String, dimension: Int, variant: ShpProduct.Variant) {
        this.ownerId = ownerId
        this.dimension = dimension
        specTitle = variant.optionValue
        specId = variant.optionId ?: ""
        specImageUrl = variant.getDefaultImageUrl()
        isAvailable = variant.isAvailable()
        purchaseLimit = variant.purchaseLimit ?: 0
        availableStock = variant.availableStock?.toInt() ?: 0
    }

    /**
     * Unlike the variant constructor, this one leaves availableStock at 0.
     */
    constructor(ownerId: String, dimension: Int, subProduct: ShpProduct.SubProduct) {
        this.ownerId = ownerId
        this.dimension = dimension
        specTitle = subProduct.title
        specId = subProduct.id ?: ""
        specImageUrl = subProduct.getDefaultImageUrl()
        isAvailable = subProduct.isAvailable()
        purchaseLimit = subProduct.purchaseLimit?.toInt() ?: 0
    }

    /**
     * Flags and limit are copied as given; only a null id falls back to an empty specId.
     */
    constructor(ownerId: String, dimension: Int, subProductDetails: ShpSubProductDetails) {
        this.ownerId = ownerId
        this.dimension = dimension
        specTitle = subProductDetails.title
        specId = subProductDetails.id ?: ""
        specImageUrl = subProductDetails.getDefaultImageUrl()
        isAvailable = subProductDetails.isAvailable
        purchaseLimit = subProductDetails.purchaseLimit
    }

    constructor(ownerId: String, dimension: Int, subProduct: ShpItemPageVariant) {
        this.ownerId = ownerId
        this.dimension = dimension
        specTitle = subProduct.title
        specId = subProduct.id ?: ""
        specImageUrl = subProduct.defaultImageUrl
        isAvailable = subProduct.isAvailable
        purchaseLimit = subProduct.purchaseLimit
        availableStock = subProduct.availableStock
    }

    /**
     * The lowest purchase limit across the sub-product is used, and availableStock stays 0.
     */
    constructor(ownerId: String, dimension: Int, subProduct: ShpPromotionProduct.SubProduct) {
        this.ownerId = ownerId
        this.dimension = dimension
        specTitle = subProduct.title
        specId = subProduct.id ?: ""
        specImageUrl = subProduct.defaultImageUrl
        purchaseLimit = subProduct.getLowestPurchaseLimit()
        // isAvailable is left at its default (false)
    }
}
