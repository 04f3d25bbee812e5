/*
 * Flash-sale variant of the shopping tracker. Its Flurry default params describe the flash-sale
 * product instead of the regular one, and add-to-cart logging adds an extra event marked as
 * hour-buy started. Products that need a buy token skip that extra event. The product state flow
 * is read at call time, so its current value decides the case.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import androidx.lifecycle.LiveData

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

import kotlinx.coroutines.flow.MutableStateFlow

class ShpItemPageShoppingFlashSaleTracker(
    itemPageProductLiveData: LiveData<ShpItemPageProduct>, product: MutableStateFlow<ShpProduct?>
) :
    ShpItemPageShoppingTracker(itemPageProductLiveData, product) {
    /**
     * Reads flashSaleProduct from the current LiveData value. If either one is null, the params
     * come back empty, with no content id.
     */
    override fun getDefaultParam(): ShpFlurryParams {
        val flashSalesProduct = itemPageProductLiveData.value?.flashSaleProduct
        return ShpFlurryParams().apply {
            if (flashSalesProduct != null) {
                contentId(flashSalesProduct.productId)
                    .contentName(flashSalesProduct.title)
                    .property("shopping")
                    .seller("shopping")
            }
        }
    }

    /**
     * True only when a product is present and needs a buy token; a null product gives false.
     */
    private fun isRushBuy(): Boolean = product.value != null && product.value?.isBuyTokenRequired() == true

    override fun logAddToCartEvent(
        itemPageProduct: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
        isCheckout: Boolean
    ) {
        // The base add-to-cart handling always runs first, and the early return below only stops
        // the extra flash-sale event.
        super.logAddToCartEvent(itemPageProduct, categoryPaths, isCheckout)
        if (isRushBuy()) return
        val shipment = itemPageProduct.shipment
        // The content status is FLURRY_HOURBUY_STARTED, and the default params describe the
        // flash-sale product.
        YI13NTracker.logEvent(
            if (isCheckout) "item_buynow_click" else "item_addtocart_click",
            ShpFlurryParams()
                .contentCatPath(getFlurryCategoryPath(categoryPaths))
                .contentType(if (shipment != null && shipment.isFreeShipment()) "delivery_free" else "N")
                .put(FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                .put(FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                .put(FLURRY_CONTENT_STATUS, FLURRY_HOURBUY_STARTED),
            getDefaultParam()
        )
    }

    /**
     * Left empty, so enabling notify-me-when-start logs nothing on flash-sale pages.
     */
    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ShpItemPageProduct) {
        // not support
    }
}
