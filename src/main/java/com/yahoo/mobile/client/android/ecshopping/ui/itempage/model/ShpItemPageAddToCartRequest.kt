/*
 * Builds an add-to-cart payload from an item page product. The primary constructor copies the id,
 * default shipping, selected addons, store id, flash-sale search id and combo-pack sub-products.
 * The secondary constructor also keeps a spec chooser result. Shipping and spec ids are computed
 * on each call: they prefer the chooser result and fall back to product defaults, so setting
 * specChooserResult later changes both.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy

class ShpItemPageAddToCartRequest {

    var id: String
    private val defaultShippingId: Int
    val addonList: MutableList<String> = arrayListOf()
    val bundleAddonList: MutableList<String> = arrayListOf()
    val comboPackProducts: MutableList<Pair<String, Int>> = arrayListOf()
    var specChooserResult: ShpSpecChooserResult? = null
    var searchProductId: String? = null
    var storeId: String? = null

    constructor(product: ShpItemPageProduct) {
        // A null product id becomes an empty string, and getSpecId passes that same id to the
        // legacy conversion.
        id = product.id ?: ""
        defaultShippingId = product.defaultShippingId

        with(product.addon) {
            // Addons are copied only when a selection exists. A null addon or bundle list adds
            // nothing.
            if (this != null && this.hasSelected()) {
                addonList.addAll(this.selectedAddons?.addons ?: listOf())
                bundleAddonList.addAll(this.selectedAddons?.bundleAddons ?: listOf())
            }
        }

        product.flashSaleProduct?.let { flashSaleProduct ->
            searchProductId = flashSaleProduct.searchProductId
        }

        if (product.hasStoreInfo()) {
            storeId = product.store?.id
        }

        if (product.isComboPack) {
            product.subProducts?.forEach {
                // Each sub-product becomes an (id, quantity) pair. For non-combo products the list
                // stays empty.
                comboPackProducts.add(it.id to it.quantity)
            }
        }
    }

    constructor(product: ShpItemPageProduct, specChooserResult: ShpSpecChooserResult?) : this(product) {
        this.specChooserResult = specChooserResult
    }

    fun getShippingId(): Int = this.specChooserResult?.createShippingId() ?: this.defaultShippingId

    // The last entry of the spec list is the selected spec; defaults to 1
    fun getSpecId(): Int = this.specChooserResult?.let { pair ->
        ShpSpecChooserResultLegacy.from(pair, this.id).createSpecList().let { if (it.isEmpty()) 1 else it[it.lastIndex] }
    } ?: 1
}
