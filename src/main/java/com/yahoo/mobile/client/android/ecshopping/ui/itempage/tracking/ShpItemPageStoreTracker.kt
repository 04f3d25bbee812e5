/*
 * Records item page analytics for a store listing: screen views, add to cart, wishlist adds, offer
 * and gift displays, and clicks on offers, images, details and add-ons become YI13N events,
 * Firebase events and, in places, Facebook and Criteo calls, mostly tagged with property "store"
 * and a seller id. Data comes from two sources: the item page product in the superclass's
 * LiveData, and the raw store product result in the shared productItem state flow, which supplies
 * seller ids and the price and promotion fields used in logScreen. Display events are logged once
 * per model instance through flags kept on the special offer or gifts objects. Four hooks are
 * deliberately empty.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import android.os.Bundle
import android.text.TextUtils

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpCriteoTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFacebookTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpItemPageTrackingBundleBuilder
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCampaignEvent
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageStore
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseEvent
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Item page tracker for store products; the LiveData goes to the superclass, while productItem is
 * a mutable flow shared with the caller and visible to subclasses.
 */
@Suppress("TooManyFunctions")
@StabilityInferred(parameters = 0)
abstract class ShpItemPageStoreTracker(
    itemPageProductLiveData: LiveData<ShpItemPageProduct>,
    protected val productItem: MutableStateFlow<ShpStoreItemPageProductResult?>
) : ShpItemPageTracker(itemPageProductLiveData) {

    /**
     * Reads the store id from the raw product result in productItem, not from the LiveData product
     * (unlike itemPageProduct.getStoreId()); it falls back to an empty string when the flow is
     * empty or holds no product.
     */
    private fun getStoreId() = productItem.value?.getProduct()?.storeId ?: ""

    /**
     * Base params merged into several events; they stay empty, with no content id or seller, until
     * a product with store info is loaded.
     */
    override fun getDefaultParam(): ShpFlurryParams {
        val itemPageProduct = itemPageProductLiveData.value
        var params = ShpFlurryParams()
        if (itemPageProduct != null && itemPageProduct.hasStoreInfo()) {
            params = params.contentId(itemPageProduct.id).contentName(itemPageProduct.title)
                .property("store")
                .seller(itemPageProduct.getStoreId())
        }
        return params
    }

    /**
     * The return inside let exits the whole method, so a product with a store yields the built
     * bundle, with affiliation set to the store id or ""; anything else falls through to an empty
     * Bundle.
     */
    override fun getFirebaseDefaultParam(): Bundle {
        val itemPageProduct = itemPageProductLiveData.value
        itemPageProduct?.store?.let { store ->
            return ShpItemPageTrackingBundleBuilder.buildFirebaseDefaultParams(
                screenName = getScreenName(),
                itemPageProduct = itemPageProduct,
                affiliation = store.id.orEmpty(),
                property = "store"
            )
        }
        return Bundle()
    }

    override fun getImageSliderScreenName(): YI13NTracker.ScreenName {
        return YI13NTracker.SCREENNAME_ITEM_SLIDESHOW
    }

    override fun getScreenName(): YI13NTracker.ScreenName {
        return YI13NTracker.SCREENNAME_ITEM_MAIN_STORE
    }

    override fun logActivityPromotionDisplayEvent() {
        // Nothing is logged before the product or its special offer exists, and the once-only flag
        // is not touched either.
        val itemPageProduct = itemPageProductLiveData.value ?: return
        val specialOffers = itemPageProduct.specialOffer ?: return

        // Only log the first display per product
        if (specialOffers.hasActivityDisplayed) {
            return
        } else {
            // The flag is set before logging and lives on this specialOffer instance, so later
            // calls for the same instance return early; a different instance carries its own flag.
            specialOffers.hasActivityDisplayed = true
        }

        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .put(
                    "link_name",
                    "promotions"
                )
                .put(
                    "property",
                    "store"
                )
                .put("seller", getStoreId())
        )
    }

    /**
     * The event name depends on isCheckout (true gives item_buynow_click, false gives
     * item_addtocart_click); contentType is "delivery_free" only for a non-null free shipment,
     * otherwise "N".
     */
    override fun logAddToCartEvent(
        itemPageProduct: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
        isCheckout: Boolean
    ) {
        val shipments = itemPageProduct.shipment
        YI13NTracker.logEvent(
            when (isCheckout) {
                true -> "item_buynow_click"
                else -> "item_addtocart_click"
            },
            ShpFlurryParams()
                .contentCatPath(getFlurryCategoryPath(categoryPaths))
                .contentType(
                    if (shipments != null && shipments.isFreeShipment()) {
                        "delivery_free"
                    } else {
                        "N"
                    }
                )
                .put(
                    ShpItemPageTracker.FLURRY_VIDEO_EMBEDDED,
                    getFlurryVideoEmbedded(itemPageProduct)
                )
                .put(
                    ShpItemPageTracker.FLURRY_IMAGE_SPEC,
                    ShpStringUtils.getYNString(itemPageProduct.hasImageSpec())
                )
                .put(ShpItemPageTracker.FLURRY_CONTENT_STATUS, "N"),
            getDefaultParam()
        )

        // Firebase receives add_to_cart for both buy-now and add-to-cart clicks, with the same
        // default bundle.
        sendFirebaseEvent("add_to_cart") {
            return@sendFirebaseEvent getFirebaseDefaultParam()
        }

        // Facebook is told only when both the product id and the current price are non-null.
        itemPageProduct.id?.let { id ->
            itemPageProduct.currentPrice?.let { price ->
                ShpFacebookTracker.logAddedToCartEvent(id, price)
            }
        }
    }

    override fun logAddToWishClickEvent(itemPageProduct: ShpItemPageProduct, isAdd: Boolean) {
        // Only additions are tracked; removing from the wishlist logs nothing.
        if (!isAdd) return

        sendFirebaseEvent("add_to_wishlist") {
            return@sendFirebaseEvent getFirebaseDefaultParam()
        }
    }

    override fun logAddonClickEvent() {
        // The superclass event is logged first; the seller_product event below is added only when
        // both the product and its store are loaded.
        super.logAddonClickEvent()
        val itemPageProduct: ShpItemPageProduct? = itemPageProductLiveData.value
        val store: ShpItemPageStore? = itemPageProduct?.store
        if (itemPageProduct != null && store != null) {
            val params = ShpSellerParams()
                .pageType(
                    "item"
                )
                .apt(
                    "itempage"
                )
                .seller(store.id)
                .mItemId(itemPageProduct.id)
                .itemName(itemPageProduct.title)
                .category(itemPageProduct.catId)
                .pageSubType(
                    "addons"
                )
            YI13NTracker.logEvent(
                "seller_product",
                params
            )
        }
    }

    override fun logCouponDisplayEvent() {
        // Same once-only pattern as the promotion display, using the coupon flag on the special
        // offer.
        val itemPageProduct = itemPageProductLiveData.value ?: return
        val specialOffers = itemPageProduct.specialOffer ?: return

        if (specialOffers.hasCouponDisplayed) {
            return
        } else {
            specialOffers.hasCouponDisplayed = true
        }

        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .put(
                    "link_name",
                    "coupon"
                )
                .put(
                    "property",
                    "store"
                )
                .put("seller", getStoreId())
        )
    }

    override fun logGiftDisplayEvent(itemPageGifts: ShpItemPageGifts?) {
        // The dedupe flag is read from the gifts object passed in, not from the LiveData product.
        itemPageGifts ?: return
        if (itemPageGifts.hasGiftEventDisplayed) {
            return
        } else {
            itemPageGifts.hasGiftEventDisplayed = true
        }

        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .linkName("freebies")
                .put(
                    "property",
                    "store"
                )
                .put("seller", getStoreId())
        )
    }

    /**
     * Booth clicks are not tracked for store items.
     */
    override fun logItemBoothClickedEvent(id: String) = Unit

    /**
     * The specialOffers argument is not used; the event always carries the same fixed link name
     * and the seller id from productItem.
     */
    override fun logPointClickedEvent(specialOffers: ShpItemPageSpecialOffer?) {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .put(
                    "link_name",
                    "super_points"
                )
                .put(
                    "property",
                    "store"
                )
                .put("seller", getStoreId())
        )
    }

    /**
     * Both parameters are ignored; the local specialOffers declared below shadows the parameter
     * and is read from the LiveData product instead.
     */
    override fun logPointDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int) {
        val itemPageProduct = itemPageProductLiveData.value ?: return
        val specialOffers = itemPageProduct.specialOffer ?: return

        if (specialOffers.hasPointEventDisplayed) {
            return
        } else {
            specialOffers.hasPointEventDisplayed = true
        }

        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .put(
                    "link_name",
                    "super_points"
                )
                .put(
                    "property",
                    "store"
                )
                .put("seller", getStoreId())
        )
    }

    override fun logProductDetailClickEvent() {
        // The superclass event is logged first; seller_product differs from the add-on click only
        // in apt "details" and page sub type "view".
        super.logProductDetailClickEvent()
        val itemPageProduct: ShpItemPageProduct? = itemPageProductLiveData.value
        val store: ShpItemPageStore? = itemPageProduct?.store
        if (itemPageProduct != null && store != null) {
            val params = ShpSellerParams()
                .pageType(
                    "item"
                )
                .apt(
                    "details"
                )
                .seller(store.id)
                .mItemId(itemPageProduct.id)
                .itemName(itemPageProduct.title)
                .category(itemPageProduct.catId)
                .pageSubType(
                    "view"
                )
            YI13NTracker.logEvent(
                "seller_product",
                params
            )
        }
    }

    /**
     * Not an override; item_picture_click is always sent with the default params taken from the
     * LiveData, while the seller event uses the product argument and needs both it and its store
     * to be non-null.
     */
    fun logProductImageClickEvent(product: ShpItemPageProduct?) {
        YI13NTracker.logEvent("item_picture_click", getDefaultParam())
        val store: ShpItemPageStore? = product?.store
        if (product != null && store != null) {
            YI13NTracker.logEvent(
                "seller_product",
                ShpSellerParams()
                    .pageType(
                        "item"
                    )
                    .apt(
                        "itempage"
                    )
                    .seller(store.id).mItemId(product.id)
                    .itemName(product.title)
                    .category(product.catId)
                    .pageSubType(
                        "images"
                    )
            )
        }
    }

    /**
     * The seller comes from productItem, so it is "" before the raw product result is available.
     */
    override fun logPromotionCodeClick() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("promo_code")
                .property("store")
                .seller(getStoreId())
        )
    }

    override fun logPromotionCodeDisplay(count: Int) {
        val itemPageProduct = itemPageProductLiveData.value ?: return
        val specialOffer = itemPageProduct.specialOffer ?: return
        // The flag is set even when count is zero or negative, so a later call with a positive
        // count logs nothing for this special offer.
        if (specialOffer.hasPromotionCodeDisplayed) return
        specialOffer.hasPromotionCodeDisplayed = true

        // One identical event is logged per counted code, e.g. count 3 gives three
        // item_info_display events, and count 0 gives none.
        repeat(count) {
            YI13NTracker.logEvent(
                "item_info_display",
                ShpFlurryParams()
                    .linkName(
                        "promo_code"
                    )
                    .property("store")
                    .seller(getStoreId())
            )
        }
    }

    /**
     * Redeem point campaign displays are not tracked for store items.
     */
    override fun logRedeemPointCampaignDisplayEvent(uiModel: ShpItemPageRedeemPointCampaign) = Unit

    /**
     * Campaign event displays are not tracked for store items.
     */
    override fun logCampaignEventDisplayEvent(uiModel: ShpItemPageCampaignEvent) = Unit

    /**
     * Steps run in a fixed order: the screen view, then the Firebase screen, then seller_product
     * and view_item only when the raw result has a store, then marketing tags when present, then
     * Criteo when the product id exists.
     */
    override fun logScreen(itemPageProduct: ShpItemPageProduct, coServerName: String?) {
        // Page params are merged with the default params; notify is "Y" only when the image status
        // mask is the out-of-stock string resource, and a null coServerName becomes "na".
        YI13NTracker.logScreen(
            getScreenName(),
            YI13NTracker.mergePageParams(
                ShpScreenParams()
                    .contentType(
                        "item"
                    )
                    .put(
                        ShpItemPageTracker.FLURRY_VIDEO_EMBEDDED,
                        getFlurryVideoEmbedded(itemPageProduct)
                    )
                    .put(
                        ShpItemPageTracker.FLURRY_IMAGE_SPEC,
                        ShpStringUtils.getYNString(itemPageProduct.hasImageSpec())
                    )
                    .put(
                        ShpItemPageTracker.FLURRY_NOTIFY,
                        ShpStringUtils.getYNString(
                            itemPageProduct.productImages?.statusMaskStringRes
                                == R.string.shp_product_status_out_of_stock
                        )
                    )
                    .cmpgnCo(coServerName ?: "na"),
                getDefaultParam()
            )
        )

        sendFirebaseScreen {
            return@sendFirebaseScreen Bundle().shpScreenView(
                screenName = getScreenName(),
                contentGroup = "itempage",
                pageType = "item_main",
                itemType = "store",
                property = "store",
                affiliation = itemPageProduct.getStoreId()
            )
        }

        // The price and promotion fields come from the raw store result in productItem, while the
        // seller and category come from the LiveData product, so both must describe the same item.
        val product = productItem.value
        if (product != null && product.hasStore()) {
            // Promotion ids are joined with commas, and a null id becomes empty: ids P1 and null
            // give "P1,".
            val seller = ShpSellerParams()
                .pageType("item")
                .pageSubType("view")
                .apt(
                    "itempage"
                )
                .seller(itemPageProduct.getStoreId())
                .mItemId(product.getProduct()?.productId)
                .itemId(product.getProduct()?.productId)
                .itemName(product.getProduct()?.productName)
                .category(itemPageProduct.catId)
                .marketPrice(product.getProduct()?.marketPrice)
                .currentPrice(product.getProduct()?.price)
                .promotionPrice(product.getProduct()?.absolutePromotionPrice)
                .promo(
                    product.getProduct()?.ongoingPromotions?.joinToString(",") {
                        (it.id as String?).orEmpty()
                    }
                )
            YI13NTracker.logEvent("seller_product", seller)

            sendFirebaseEvent("view_item") {
                return@sendFirebaseEvent getFirebaseDefaultParam()
            }
        }

        if (product != null && product.hasMarketingContents()) {
            // Both lists are filled together only for tagged items, so their entries line up by
            // index: two tagged items give "t1,t2" and "TYPE1,TYPE2".
            val marketingContentArray = ArrayList<String>()
            val marketingContentTypeArray = ArrayList<String>()
            for (marketingContentItem in product.getMarketingContent()!!.getFirstItemFromEachType()) {
                if (marketingContentItem.hasTag()) {
                    marketingContentArray.add(marketingContentItem.tag ?: "na")
                    marketingContentTypeArray.add(marketingContentItem.type?.name ?: "na")
                }
            }
            // The event is still logged when no item has a tag, with empty target name and type
            // strings.
            YI13NTracker.logEvent(
                "item_event_tag_display",
                ShpFlurryParams()
                    .targetName(TextUtils.join(",", marketingContentArray))
                    .targetType(TextUtils.join(",", marketingContentTypeArray)),
                getDefaultParam()
            )
        }

        itemPageProduct.id?.let { itemId ->
            ShpCriteoTracker.sendViewProduct(itemId)
        }
    }

    /**
     * As with the points click, the specialOffers argument is unused.
     */
    override fun logShippingCodeClickedEvent(specialOffers: ShpItemPageSpecialOffer?) {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .put(
                    "link_name",
                    "shipping_code"
                )
                .put(
                    "property",
                    "store"
                )
                .put("seller", getStoreId())
        )
    }

    /**
     * Both parameters are ignored; the once-only flag for shipping codes is read from the LiveData
     * product's special offer.
     */
    override fun logShippingCodeDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int) {
        val itemPageProduct = itemPageProductLiveData.value ?: return
        val specialOffers = itemPageProduct.specialOffer ?: return

        if (specialOffers.hasShippingCodeEventDisplayed) {
            return
        } else {
            specialOffers.hasShippingCodeEventDisplayed = true
        }

        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .put(
                    "link_name",
                    "shipping_code"
                )
                .put(
                    "property",
                    "store"
                )
                .put("seller", getStoreId())
        )
    }

    /**
     * Unlike the other click events, the seller here is the LiveData product's store id, with "na"
     * rather than "" when no store info is loaded.
     */
    override fun logSpecialOfferActivityPromotionClickEvent() {
        val itemPageProduct = itemPageProductLiveData.value
        val sellerId = if (itemPageProduct != null && itemPageProduct.hasStoreInfo()) {
            itemPageProduct.getStoreId()
        } else {
            "na"
        }

        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("promotions")
                .property("store")
                .seller(sellerId)
        )
    }

    /**
     * The seller comes from productItem and is "" until it holds a product.
     */
    override fun logSpecialOfferCouponClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("coupon")
                .property("store")
                .seller(getStoreId())
        )
    }

    /**
     * Gift-with-purchase displays are not tracked for store items.
     */
    override fun logGwpDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int) = Unit
}
