/*
 * Builds an add-to-cart request from an ItemPageProduct. The init block copies the selected
 * add-ons, the flash-sale search product id, the store id and the combo-pack sub-products once, at
 * construction. shippingId and specId are computed on every read from specChooserResult, so they
 * follow whatever chooser result was set last.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResultLegacy

class ItemPageAddToCartRequest(product: ItemPageProduct) {
    var specChooserResult: SpecChooserResult? = null
    var id: String = product.id

    private val defaultShippingId: Int = product.defaultShippingId
    val shippingId: Int
        get() {
            // Uses the chooser's shipping id when there is a chooser result that gives one, and
            // otherwise the product's default shipping id.
            return this.specChooserResult?.createShippingId() ?: this.defaultShippingId
        }

    val addonList: List<String> = mutableListOf()
    val bundleAddonList: MutableList<String> = ArrayList()
    val comboPackProducts: MutableList<Pair<String, Int>> = mutableListOf()
    var searchProductId: String? = null
    var storeId: String? = null

    val specId: Int
        get() {
            return if (this.specChooserResult != null) {
                // Converts the chooser result to its legacy form and takes the last entry of its
                // spec list, so a list of 3 then 7 gives 7; with no chooser result, or an empty
                // list, the id is 1.
                val specChooserResultLegacy = SpecChooserResultLegacy.from(specChooserResult!!, id)
                val specList = specChooserResultLegacy.createSpecList()
                if (specList.isNotEmpty()) {
                    specList[specList.size - 1]
                } else 1
            } else {
                1
            }
        }

    init {
        // addonList is declared read-only but built as a mutable list, so it is filled here
        // through a cast, and only when the product has a selected addon.
        if (product.addon!=null && product.addon.hasSelected()==true) {
            (addonList as MutableList<String>).addAll(product.addon.selectedAddons.addons)
            bundleAddonList.addAll(product.addon.selectedAddons.bundleAddons)
        }
        product.flashSaleProduct?.let {
            searchProductId = it.searchProductId
        }

        if (product.hasStoreInfo()) {
               storeId = product.store?.id
        }

        // Each sub-product becomes an (id, quantity) pair, kept in the product's order.
        if (product.isComboPack) {
            product.subProducts.forEach {
                comboPackProducts.add(Pair(it.id, it.quantity))
            }
        }
    }

    /**
     * The primary constructor and the init block run first, and only then is the chooser result
     * stored.
     */
    constructor(product: ItemPageProduct, specChooserResult: SpecChooserResult?) : this(product) {
        this.specChooserResult = specChooserResult
    }
}
