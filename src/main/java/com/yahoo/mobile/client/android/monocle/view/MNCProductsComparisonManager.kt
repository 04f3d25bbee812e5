package com.yahoo.mobile.client.android.monocle.view

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Holds one comparison list for the whole process. Every change below ends with a sync broadcast
 * so that each display reloads from here.
 */
internal object MNCProductsComparisonManager {

    private const val MAX_SIZE = 4

    /**
     * Keeps insertion order. addProduct stops it growing past MAX_SIZE (4).
     */
    private val products: MutableList<MNCProduct> = arrayListOf()

    /**
     * Add a target product into the list, but we have a few rules:
     * 1. should have a valid id (cannot be empty)
     * 2. should have a default cover image (cannnot be null or empty)
     * 3. cannot add duplicated product in the list
     * 4. cannot add product to the list if already reached limitation
     *
     * @param product: Product to be added into comparison list
     */
    fun addProduct(product: MNCProduct) {
        // A rejected product changes nothing and sends no broadcast. The duplicate check uses
        // MNCProduct equality, not only the id.
        if (!isReachLimitedSize() && !isProductContains(product) && isValid(product)) {
            products.add(product)
            requestProductsComparisonSync()
        }
    }

    /**
     * Clear products comparison list
     */
    fun clear() {
        products.clear()
        requestProductsComparisonSync()
    }

    /**
     * Get current comparison product list size
     *
     * @return: product size
     */
    fun getProductCount() = products.size

    /**
     * Return product ids
     */
    fun getProductIds() = products.map { it.id }

    /**
     * Get comparison products list
     *
     * @return: a copy of at most [MAX_SIZE] products of the current list
     */
    fun getProducts(): List<MNCProduct> =
        products.take(MAX_SIZE)

    /**
     * Used to check whether product comparison list is empty or not
     *
     * @return: true when empty
     */
    fun isEmpty() = products.isEmpty()

    /**
     * Used to check a product is in the comparison list or not
     *
     * @param product
     * @return: true has the consistent product data, otherwise return false
     */
    fun isProductContains(product: MNCProduct) = products.contains(product)

    /**
     * Used to check whether product list can add more product inside
     *
     * @return: true when reach the max size(4)
     */
    fun isReachLimitedSize() = products.size >= MAX_SIZE

    /**
     * Used to check whether this product can be add into the comparsion list
     *
     * @param product
     * @return: true when it is valid
     */
    fun isValid(product: MNCProduct) =
        product.id.isNotEmpty() && !product.getDefaultImageUrl().isNullOrEmpty()

    /**
     * Remove specific product from the comparison list
     *
     * @param product
     */
    fun removeProduct(product: MNCProduct) {
        // The broadcast goes out even when the product was not in the list.
        products.remove(product)
        requestProductsComparisonSync()
    }

    /**
     * Whether should pull remote data
     *
     * @return: if list is not empty then need check whether product is full loaded
     */
    fun shouldFetchData(): Boolean {
        // An empty list has nothing to load, so it never asks for a fetch.
        if (products.isEmpty()) return false

        products.forEach {
            // One product missing a title, delivery types or filter tags is enough to require a
            // fetch for the list.
            if (it.getTitle().isNullOrEmpty() ||
                it.deliveryTypes.isEmpty() ||
                it.filterTags.isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Send broadcast to all the display UI to sync itself
     */
    private fun requestProductsComparisonSync() {
        // Receivers must register for this exact action string, or they never hear about changes.
        LocalBroadcastManager
            .getInstance(ContextRegistry.getApplicationContext())
            .sendBroadcast(Intent("action_request_comparsion_products"))
    }
}
