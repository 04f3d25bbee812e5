/*
 * Shared tracking for combo-pack item pages. It turns item-page actions into YI13NTracker events,
 * Firebase events and screens, and a Facebook add-to-cart event. Product identity comes from the
 * value held in itemPageProductLiveData, read at call time by getDefaultParam and
 * getFirebaseDefaultParam. Events fired before that LiveData has a value therefore carry empty
 * parameters. Most display and click hooks for coupons, points, shipping codes, campaigns and
 * gift-with-purchase are overridden to log nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import android.os.Bundle

import androidx.lifecycle.LiveData

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFacebookTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpItemPageTrackingBundleBuilder
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCampaignEvent
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseEvent
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

abstract class ShpItemPageComboPackTracker(itemPageProductLiveData: LiveData<ShpItemPageProduct>) :
    ShpItemPageTracker(itemPageProductLiveData) {
    /**
     * Combo packs emit no activity-promotion display event, but the matching promotion click event
     * at the end of the class is still logged.
     */
    override fun logActivityPromotionDisplayEvent() {
        // do nothing
    }

    override fun logCampaignEventDisplayEvent(uiModel: ShpItemPageCampaignEvent) {
        // do nothing
    }

    /**
     * Builds the params from the current LiveData value and leaves them empty when there is none.
     * The id gets a "c" prefix, so product id 123 becomes content id c123.
     */
    override fun getDefaultParam() = ShpFlurryParams().apply {
        itemPageProductLiveData.value?.let { itemPageProduct ->
            contentId("c" + itemPageProduct.id)
            contentName(itemPageProduct.title)
            property("shopping")
            // Seller is shopping_combo here, unlike the plain shopping seller used by the click
            // events below.
            seller("shopping_combo")
        }
    }

    /**
     * Returns an empty Bundle when no product is loaded. Otherwise the builder gets the same
     * "c"-prefixed id used as the Flurry content id, so both trackers report the same item id.
     */
    override fun getFirebaseDefaultParam(): Bundle {
        itemPageProductLiveData.value?.let { itemPageProduct ->
            return ShpItemPageTrackingBundleBuilder.buildFirebaseDefaultParams(
                getScreenName(),
                itemPageProduct,
                itemId = "c" + itemPageProduct.id
            )
        } ?: return Bundle()
    }

    override fun logCouponDisplayEvent() {
        // do nothing
    }

    /**
     * Uses fixed params instead of getDefaultParam, so the coupon click carries no content id or
     * name.
     */
    override fun logSpecialOfferCouponClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams().linkName("coupon")
                .property(
                    "shopping"
                )
                .seller("shopping")
        )
    }

    /**
     * The gift-with-purchase, point and shipping-code display and click hooks below are all no-ops
     * for combo packs.
     */
    override fun logGwpDisplayEvent(
        specialOffers: ShpItemPageSpecialOffer?,
        eventCounts: Int
    ) {
        // do nothing
    }

    override fun logItemBoothClickedEvent(id: String) {
        // do nothing
    }

    override fun logPointClickedEvent(specialOffers: ShpItemPageSpecialOffer?) {
        // do nothing
    }

    override fun logPointDisplayEvent(
        specialOffers: ShpItemPageSpecialOffer?,
        eventCounts: Int
    ) {
        // do nothing
    }

    override fun logRedeemPointCampaignDisplayEvent(uiModel: ShpItemPageRedeemPointCampaign) {
        // do nothing
    }

    override fun logShippingCodeClickedEvent(specialOffers: ShpItemPageSpecialOffer?) {
        // do nothing
    }

    override fun logShippingCodeDisplayEvent(
        specialOffers: ShpItemPageSpecialOffer?,
        eventCounts: Int
    ) {
        // do nothing
    }

    /**
     * Combo packs report the item-main screen name but a combo-pack-specific slideshow name for
     * the image slider.
     */
    override fun getScreenName() = YI13NTracker.SCREENNAME_ITEM_MAIN

    override fun getImageSliderScreenName() = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK

    override fun logAddToWishClickEvent(itemPageProduct: ShpItemPageProduct, isAdd: Boolean) {
        super.logAddToWishClickEvent(itemPageProduct, isAdd)
        // Runs after the base handling and adds a Firebase add_to_wishlist event only when adding;
        // removing from the wishlist sends nothing extra here.
        if (isAdd) sendFirebaseEvent("add_to_wishlist") { getFirebaseDefaultParam() }
    }

    override fun logGiftDisplayEvent(itemPageGifts: ShpItemPageGifts?) {

        // Logs a freebies display event paired with the current default params.
        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams().linkName("freebies"),
            getDefaultParam()
        )
    }

    override fun logAddToCartEvent(
        itemPageProduct: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
        isCheckout: Boolean
    ) {
        // Read once, so the null check and the isFreeShipment call below see the same value.
        val shipment = itemPageProduct.shipment
        // The event name follows isCheckout: true gives item_buynow_click and false gives
        // item_addtocart_click. Content type is delivery_free only when a shipment exists and is
        // free; a missing shipment counts as N.
        YI13NTracker.logEvent(
            if (isCheckout) "item_buynow_click" else "item_addtocart_click",
            ShpFlurryParams()
                .contentCatPath(getFlurryCategoryPath(categoryPaths))
                .contentType(if (shipment != null && shipment.isFreeShipment()) "delivery_free" else "N")
                .put(FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                .put(FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                .put(FLURRY_CONTENT_STATUS, "N"),
            getDefaultParam()
        )
        // The Firebase add_to_cart event is sent for both buy-now and add-to-cart.
        sendFirebaseEvent("add_to_cart") { getFirebaseDefaultParam() }
        // The Facebook add-to-cart event is logged only when both id and currentPrice are
        // non-null; otherwise it is skipped without any error.
        itemPageProduct.id?.let { itemId ->
            itemPageProduct.currentPrice?.let { currentPrice ->
                ShpFacebookTracker.logAddedToCartEvent(itemId, currentPrice)
            }
        }
    }

    override fun logScreen(itemPageProduct: ShpItemPageProduct, coServerName: String?) {
        // The notify flag comes from whether the product image status mask is the out-of-stock
        // string. A null productImages makes that comparison false.
        YI13NTracker.logScreen(
            getScreenName(),
            YI13NTracker.mergePageParams(
                ShpScreenParams()
                    .contentType("item_combo")
                    .put(FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                    .put(
                        FLURRY_IMAGE_SPEC,
                        ShpStringUtils.getYNString(itemPageProduct.hasImageSpec())
                    )
                    .put(
                        FLURRY_NOTIFY,
                        ShpStringUtils.getYNString(
                            itemPageProduct.productImages?.statusMaskStringRes ==
                                R.string.shp_product_status_out_of_stock
                        )
                    ), getDefaultParam()
            )
        )
        // After the YI13N screen, a Firebase screen view tagged as a combo item page is sent, then
        // a view_item event with the default Firebase params.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                getScreenName(),
                "itempage",
                "item_main",
                "combo",
                property = "shopping",
                affiliation = "shopping"
            )
        }
        sendFirebaseEvent("view_item") { getFirebaseDefaultParam() }
    }

    /**
     * Like the coupon click, this uses fixed params, so no product identity is attached.
     */
    override fun logSpecialOfferActivityPromotionClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams().linkName("promotions")
                .property("shopping")
                .seller("shopping")
        )
    }
}
