/*
 * Reports shopping item-page views and interactions to YI13N, Firebase, Facebook and Criteo.
 * Default parameters and the screen name are rebuilt on every event from the current value of the
 * item-page live data, so events fired before a product loads get empty parameters and the main
 * screen name. Display events keep a flag on the UI model they receive: they set it before
 * logging, so repeated calls with the same object log only once. logScreen reads the separate
 * product state flow and does nothing at all while that flow is null. Several hooks are empty here
 * so subclasses can fill them in.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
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
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseEvent
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import kotlinx.coroutines.flow.MutableStateFlow

abstract class ShpItemPageShoppingTracker(
    itemPageProductLiveData: LiveData<ShpItemPageProduct>,
    protected val product: MutableStateFlow<ShpProduct?>
) : ShpItemPageTracker(itemPageProductLiveData) {
    // Firebase events
    private fun logFirebaseScreenEvent(product: ShpItemPageProduct) {
        // Firebase's itemType is "1" for products with a PCDIY add-on and "0" for all others.
        val isPCDIYRules = if (product.hasAddonPCDIY()) "1" else "0"
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = getScreenName(),
                contentGroup = "itempage",
                pageType = "item_main",
                itemType = isPCDIYRules,
                supplier = product.supplierId,
                affiliation = "shopping",
                property = "shopping"
            )
        }
    }

    /**
     * With no product loaded this returns empty params; otherwise it returns id, title and the
     * fixed "shopping" property and seller.
     */
    override fun getDefaultParam(): ShpFlurryParams {
        val product = itemPageProductLiveData.value

        return if (product == null) {
            ShpFlurryParams()
        } else {
            ShpFlurryParams()
                .contentId(product.id)
                .contentName(product.title)
                .property("shopping")
                .seller("shopping")
        }
    }

    override fun getFirebaseDefaultParam(): Bundle {
        // No product yields an empty Bundle. A null id becomes "" for itemId. A missing supplier
        // is written as "" on top of the builder's bundle.
        val product = itemPageProductLiveData.value ?: return Bundle()
        return ShpItemPageTrackingBundleBuilder.buildFirebaseDefaultParams(
            screenName = getScreenName(),
            itemPageProduct = product,
            property = "shopping",
            affiliation = "shopping",
            itemId = product.id ?: ""
        ).apply {
            putString("supplier", product.supplierId ?: "")
        }
    }

    /**
     * The PCDIY screen name is used only when a loaded product has the add-on; no product falls
     * back to the main item screen.
     */
    override fun getScreenName(): YI13NTracker.ScreenName {
        return itemPageProductLiveData.value?.let {
            if (it.hasAddonPCDIY()) YI13NTracker.SCREENNAME_ITEM_PCDIY else YI13NTracker.SCREENNAME_ITEM_MAIN
        } ?: YI13NTracker.SCREENNAME_ITEM_MAIN
    }

    override fun getImageSliderScreenName(): YI13NTracker.ScreenName {
        return YI13NTracker.SCREENNAME_ITEM_SLIDESHOW
    }

    override fun logActivityPromotionDisplayEvent() {
        // With no loaded product or no special offer, nothing is logged and no flag is set.
        val specialOffer = itemPageProductLiveData.value?.specialOffer ?: return

        // The flag is set before logging, so a second call on the same offer object returns early
        // and logs nothing.
        if (specialOffer.hasActivityDisplayed) {
            return
        } else {
            specialOffer.hasActivityDisplayed = true
        }

        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .put("link_name", "promotions")
                .put("property", "shopping")
                .put("seller", "shopping")
        )
    }

    override fun logAddToCartEvent(
        itemPageProduct: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
        isCheckout: Boolean
    ) {
        // The method reference lets sendFirebaseEvent build the params itself, reading the live
        // data at send time.
        sendFirebaseEvent(
            eventName = "add_to_cart",
            produceParams = ::getFirebaseDefaultParam
        )
        val id = itemPageProduct.id
        val value = itemPageProduct.currentPrice
        // Facebook is skipped unless both id and current price are non-null.
        if (id != null && value != null) {
            ShpFacebookTracker.logAddedToCartEvent(id, value)
        }
    }

    override fun logAddToWishClickEvent(
        itemPageProduct: ShpItemPageProduct,
        isAdd: Boolean
    ) {
        // Only additions are reported; removing from the wishlist logs nothing.
        if (isAdd) {
            sendFirebaseEvent(
                eventName = "add_to_wishlist",
                produceParams = ::getFirebaseDefaultParam
            )
        }
    }

    override fun logCampaignEventDisplayEvent(uiModel: ShpItemPageCampaignEvent) {
        // Same once-per-object guard as the other display events, kept on the campaign-event
        // model.
        if (uiModel.hasCampaignEventDisplayed) {
            return
        } else {
            uiModel.hasCampaignEventDisplayed = true
        }
        // One identical event is logged per count: a count of 3 logs three actregister displays. A
        // count of 0 logs none but still leaves the flag set.
        repeat(uiModel.getEventCounts()) {
            YI13NTracker.logEvent(
                "item_info_display",
                ShpFlurryParams()
                    .put("link_name", "actregister")
                    .put("property", "shopping")
                    .put("seller", "shopping")
            )
        }
    }

    override fun logCouponDisplayEvent() {
        val specialOffer = itemPageProductLiveData.value?.specialOffer ?: return

        if (specialOffer.hasCouponDisplayed) {
            return
        } else {
            specialOffer.hasCouponDisplayed = true
        }

        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .put("link_name", "coupon")
                .put("property", "shopping")
                .put("seller", "shopping")
        )
    }

    override fun logGiftDisplayEvent(itemPageGifts: ShpItemPageGifts?) {
        // A null gifts model returns before the flag is touched.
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
                .property("shopping")
                .seller("shopping")
        )
    }

    override fun logGwpDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int) {
        // A null offer returns early. eventCounts comes from the caller, and the flag is set even
        // when the count is 0.
        specialOffers ?: return

        if (specialOffers.hasGwpEventDisplayed) {
            return
        } else {
            specialOffers.hasGwpEventDisplayed = true
        }

        // For example, eventCounts 2 logs two gwp display events in a row.
        repeat(eventCounts) {
            YI13NTracker.logEvent(
                "item_info_display",
                ShpFlurryParams()
                    .put("link_name", "gwp")
                    .put("property", "shopping")
                    .put("seller", "shopping")
            )
        }
    }

    override fun logItemBoothClickedEvent(id: String) {
        // The passed id fills the seller field in place of the fixed "shopping" value used
        // elsewhere.
        YI13NTracker.logEvent(
            "item_booth_click",
            ShpFlurryParams()
                .linkName("boothmodule")
                .property("shopping")
                .seller(id)
        )
    }

    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ShpItemPageProduct) {
        //no op
    }

    override fun logPointClickedEvent(specialOffers: ShpItemPageSpecialOffer?) {
        //no op
    }

    override fun logPointDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int) {
        //no op
    }

    override fun logRedeemPointCampaignDisplayEvent(uiModel: ShpItemPageRedeemPointCampaign) {
        // The guard flag lives on the redeem-point model, so a new model instance logs again.
        if (uiModel.hasRedeemPointEventDisplayed) {
            return
        } else {
            uiModel.hasRedeemPointEventDisplayed = true
        }
        repeat(uiModel.eventCounts) {
            YI13NTracker.logEvent(
                "item_info_display",
                ShpFlurryParams()
                    .put("link_name", "points")
                    .put("property", "shopping")
                    .put("seller", "shopping")
            )
        }
    }

    override fun logScreen(itemPageProduct: ShpItemPageProduct, coServerName: String?) {
        // This reads the product state flow rather than the live data. While it is null, no
        // screen, seller, Firebase, Criteo or Facebook event is sent.
        val product = this.product.value ?: return

        // The screen params are merged with getDefaultParam to form the page params for the screen
        // view.
        YI13NTracker.logScreen(
            getScreenName(),
            YI13NTracker.mergePageParams(
                ShpScreenParams()
                    .contentType(if (itemPageProduct.hasAddonPCDIY()) "pcdiy" else "item")
                    .put(FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                    .put(FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                    .put(
                        FLURRY_NOTIFY,
                        ShpStringUtils.getYNString(itemPageProduct.productImages?.statusMaskStringRes == R.string.shp_product_status_out_of_stock)
                    )
                    .put(FLURRY_CLIENT_ID, product.supplierId.takeIf { !it.isNullOrEmpty() } ?: "none")
                    .cmpgnCo(coServerName ?: "na")
                    .run {
                        // Flash-sale products get no status key at all. Otherwise the first
                        // matching check wins, in order: a product that has not yet started and is
                        // also out of stock reports "notYetForSale".
                        if (itemPageProduct.flashSaleProduct != null) {
                            this
                        } else {
                            when {
                                product.isNotYetStart() -> {
                                    put("status", "notYetForSale")
                                }
                                product.isOutOfStock() -> {
                                    put("status", "outOfStock")
                                }
                                product.isNotForSell() -> {
                                    put("status", "unavailable")
                                }
                                else -> {
                                    put("status", "available")
                                }
                            }
                        }
                    },
                getDefaultParam()
            )
        )

        logFirebaseScreenEvent(itemPageProduct)

        // The seller_product event is logged from apply, so it is always sent; takeIf only decides
        // whether the tag-display event follows.
        ShpSellerParams()
            .pageType("item")
            .pageSubType("view")
            .apt("itempage")
            .seller("shopping")
            .mItemId(product.id)
            .itemId(product.id)
            .itemName(product.title)
            .category(product.leafCategoryId)
            .marketPrice(product.marketPrice)
            .currentPrice(product.currentPrice)
            .promotionPrice(product.promotionPrice)
            .promo(product.promotions?.mapNotNull { it.id }?.joinToString(","))
            .taxonomy(if (product.taxonomies == null) null else product.taxonomies?.taxonomies)
            .campaign(itemPageProduct.specialOffer?.couponOffers ?: emptyList())
            .apply {
                YI13NTracker.logEvent(
                    "seller_product",
                    this
                )
            }
            .takeIf { product.hasMarketingContents() }
            ?.let {
                // The two lists grow together, so each tag name lines up with its type at the same
                // index.
                val tagNames = arrayListOf<String>()
                val tagTypes = arrayListOf<String>()

                // Only the first item of each marketing type is checked, and only items with a tag
                // are added; a missing tag or type is written as "na".
                product.marketingContents?.getFirstItemFromEachType()?.forEach {
                    if (it.hasTag()) {
                        tagNames.add(it.tag ?: "na")
                        tagTypes.add(it.type?.toString() ?: "na")
                    }
                }

                // Sent whenever the product has marketing contents, even if no item had a tag, in
                // which case both targets are empty strings.
                YI13NTracker.logEvent(
                    "item_event_tag_display",
                    ShpFlurryParams()
                        .targetName(tagNames.joinToString(","))
                        .targetType(tagTypes.joinToString(",")),
                    getDefaultParam()
                )
            }

        // view_item is sent before the id check, so it goes out even for a product without an id.
        sendFirebaseEvent(
            eventName = "view_item",
            produceParams = ::getFirebaseDefaultParam
        )
        // A null id skips both Criteo and Facebook; a null price skips only Facebook.
        val id = itemPageProduct.id ?: return
        ShpCriteoTracker.sendViewProduct(id)

        val value = itemPageProduct.currentPrice ?: return
        ShpFacebookTracker.logViewedContentEvent(id, value)
    }

    override fun logSpecialOfferActivityPromotionClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("promotions")
                .property("shopping")
                .seller("shopping")
        )
    }

    override fun logSpecialOfferCouponClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("coupon")
                .property("shopping")
                .seller("shopping")
        )
    }

    override fun logShippingCodeClickedEvent(specialOffers: ShpItemPageSpecialOffer?) {
        //no op
    }

    override fun logShippingCodeDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int) {
        //no op
    }
}
