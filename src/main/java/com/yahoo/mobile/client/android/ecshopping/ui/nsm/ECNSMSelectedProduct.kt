/*
 * Wraps an ECProductDetails and the user's chosen spec ids so that a product picked on this screen
 * can be handled as an ECSelectedPromotionProduct. The nested promotionProduct object passes
 * product queries such as price, purchase limit and gifts straight through to the wrapped details.
 * The outer methods work out quantity and specs from the constructor arguments. Quantity always
 * reads as one, and setQuantity hands the work to SelectedPromotionProductHelper.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECSelectedPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.SelectedPromotionProductHelper

class ECNSMSelectedProduct(
    private val product: ECProductDetails,
    private val userSelectedSpecIdList: List<Int>?
) : ECSelectedPromotionProduct {

    private val promotionProduct: ECSelectedPromotionProduct.ECPromotionProduct = object : ECSelectedPromotionProduct.ECPromotionProduct {
        override fun getId() = product.id
        override fun getName() = product.getName()
        override fun getCurrentPrice() = product.currentPrice
        override fun getSpecId() = product.extra?.spec_id
        override fun getPurchaseLimit() = product.purchaseLimit
        // The index argument is ignored, so every spec index gets the same product-wide purchase
        // limit.
        override fun getPurchaseLimit(i: Int) = product.purchaseLimit
        override fun getDefaultImageUrl() = product.defaultImageUrl ?: ""

        override fun getSpecName(i: Int): String {
            return ""
        }
        override fun getSpecCategory(): String {
            return ""
        }

        override fun getGiftsDefaultSpecMap() = product.giftsDefaultSpecMap
        override fun getAvailableGifts() = product.getAvailableGiftsList()
        override fun getVerifiedSelectedGifts(selectedGiftsIdList: List<Int>) =
            product.getVerifiedSelectedGiftsList(selectedGiftsIdList as ArrayList<Int>?)

        override fun getAvailableGiftsCount(): Int {
            return product.availableGiftsCount
        }

        override fun getAvailableSelectedGiftsCount(): Int {
            return product.availableSelectedGiftsCount
        }
    }

    override fun getQuantity() = 1
    override fun setQuantity(quantity: Int) = SelectedPromotionProductHelper.applyQuantity(this, quantity)
    /**
     * Priority is the first user-chosen spec, then the product's own spec_id, else -1. For
     * example, a user list [7, 9] gives 7, and a null list with extra.spec_id 3 gives 3.
     */
    override fun getSelectedSpec(): Int {
        return if (!userSelectedSpecIdList.isNullOrEmpty()) {
            userSelectedSpecIdList[0]
        } else if (product.extra != null) {
            product.extra?.spec_id!!
        } else {
            -1
        }
    }

    /**
     * Builds an ordered list without duplicates: the product's spec_id comes first, then any user
     * specs not already present. For example, spec_id 3 with user specs [5, 3, 5] gives [3, 5].
     * When product.extra is null the list stays empty, even if the user supplied specs.
     */
    override fun getSelectedSpecList(): List<Int> {
        val selectedSpecList = ArrayList<Int>()
        product.extra?.let {
            product.extra?.spec_id?.let { specId ->
                selectedSpecList.add(specId)
            }
            userSelectedSpecIdList?.forEach { spec ->
                if (!selectedSpecList.contains(spec)) {
                    selectedSpecList.add(spec)
                }
            }
        }
        return selectedSpecList
    }
    /**
     * Returns the same object created at construction, so callers share one instance.
     */
    override fun getProduct(): ECSelectedPromotionProduct.ECPromotionProduct = promotionProduct

}
