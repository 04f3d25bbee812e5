/*
 * Adds two events to the shared shopping item-page tracker. The first is a click event when the
 * sell reminder is turned on. The second follows the base add-to-cart reporting and describes the
 * product's category path, free-shipping state, embedded video and image spec. Both events also
 * carry getDefaultParam, which is built from whatever product the live data holds when the event
 * fires.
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

class ShpItemPageShoppingNormalTracker(
    itemPageProductLiveData: LiveData<ShpItemPageProduct>,
    product: MutableStateFlow<ShpProduct?>
) : ShpItemPageShoppingTracker(itemPageProductLiveData, product) {

    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ShpItemPageProduct) {
        YI13NTracker.logEvent(
            "item_info_click", ShpFlurryParams()
                .linkName("sell_reminder"),
            getDefaultParam()
        )
    }

    override fun logAddToCartEvent(
        itemPageProduct: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
        isCheckout: Boolean
    ) {
        // Call the base first: it sends the Firebase add_to_cart event and, when id and price are
        // both present, the Facebook event; leaving it out would drop both.
        super.logAddToCartEvent(itemPageProduct, categoryPaths, isCheckout)

        val shipment = itemPageProduct.shipment
        // isCheckout picks the event name: true logs buy-now, false logs add-to-cart. A missing
        // shipment reports content type "N", the same as paid shipping; only a shipment that
        // reports free shipping gives "delivery_free". Content status is always "N" here.
        YI13NTracker.logEvent(
            if (isCheckout) "item_buynow_click" else "item_addtocart_click",
            ShpFlurryParams().contentCatPath(getFlurryCategoryPath(categoryPaths))
                .contentType(if (shipment != null && shipment.isFreeShipment()) "delivery_free" else "N")
                .put(FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                .put(FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                .put(ShpItemPageTracker.FLURRY_CONTENT_STATUS, "N"),
            getDefaultParam()
        )
    }
}
