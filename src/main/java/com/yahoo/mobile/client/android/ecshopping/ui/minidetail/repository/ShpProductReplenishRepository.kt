/*
 * Lets callers add a product to the restock-notify list or remove it from that list. The actual
 * requests are handed to the remote repository. For an add, an optional spec-chooser result is
 * turned into the variants list that is sent along with the product.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository

import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ShpProductReplenishRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy

class ShpProductReplenishRepository(private val productReplenishRemoteRepository: ShpProductReplenishRemoteRepository) {

    private fun generateAddProductInfo(product: ShpProduct, specChooserResult: ShpSpecChooserResult): ShpAddProductInfo {
        val addProductInfo = ShpAddProductInfo()
        // A product with a null id is passed as an empty string, so the legacy result can still be
        // built and turned into a variants list.
        addProductInfo.variantsList = ShpSpecChooserResultLegacy.from(specChooserResult, product.id ?: "").createVariantsList()
        return addProductInfo
    }

    suspend fun addToProductReplenishNotify(product: ShpProduct, specChooserResult: ShpSpecChooserResult? = null): ShpResult {
        // Without a spec choice, the add sends a freshly constructed ShpAddProductInfo whose
        // variantsList is never assigned here.
        val addProductInfo = if (specChooserResult != null) { generateAddProductInfo(product, specChooserResult) } else { ShpAddProductInfo() }
        return productReplenishRemoteRepository.insertItemIntoReplenishNotifyList(product, addProductInfo)
    }

    suspend fun removeFromProductReplenishNotify(product: ShpProduct): ShpResult {
        return productReplenishRemoteRepository.removeWishListItem(product)
    }
}
