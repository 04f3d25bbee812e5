package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository

import com.yahoo.mobile.client.android.ecshopping.deputy.AddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ProductReplenishRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResultLegacy

/**
 * A repository to communicate with remote repository to handle data related to the product replenish notify.
 */
class ProductReplenishRepository(
    private val productReplenishRemoteRepository: ProductReplenishRemoteRepository,
) {
    private fun generateAddProductInfo(product: Product, result: SpecChooserResult): AddProductInfo {
        val addProductInfo = AddProductInfo()
        // Converts the spec chooser result to its legacy form, keyed by the product id, to build
        // the variants list the wishlist request expects.
        addProductInfo.variantsList = SpecChooserResultLegacy.from(result, product.id).createVariantsList()
        return addProductInfo
    }

    /**
     * Add the specific product's variant info into replenish wishlist.
     *
     * @param product the product object.
     * @param result the result of the multiple variants of the [product].
     * @return [ECResult] the result of that adds the item into wishlist.
     */
    suspend fun addToProductReplenishNotify(product: Product, result: SpecChooserResult? = null): ECResult {
        // With no spec result the request still goes out, carrying an empty AddProductInfo with no
        // variants list.
        val addProductInfo = result?.let { generateAddProductInfo(product, it) } ?: AddProductInfo()
        return productReplenishRemoteRepository.insertItemIntoReplenishNotifyList(product, addProductInfo)
    }

    /**
     * Remove the specific item from replenish notify.
     *
     * [product] the product that will be removed from replenish notify.
     */
    suspend fun removeFromProductReplenishNotify(
        product: Product
    ): ECResult {
        // Removal is by product id alone, so no variant info is sent and the whole wishlist entry
        // for that product goes.
        return productReplenishRemoteRepository.removeWishListItem(product)
    }
}
