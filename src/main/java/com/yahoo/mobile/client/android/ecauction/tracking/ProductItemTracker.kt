/*
 * Reports item page interactions to the trackers. Displays, swipes, info-section clicks and
 * seller-module clicks go to Flurry, image slide shows go to Y13N as screen views, and the
 * also-viewed carousel goes to one or both trackers. Seller clicks share item_seller_click and
 * info clicks share item_info_click, told apart only by their link names.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.extension.parseAdvertisementInfo
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductItemTracker {

    fun logItemPictureSwipeEvent() {
        FlurryTracker.logEvent("item_pictures_swipe")
    }

    fun onAdvertisementListingDisplayed() {
        FlurryTracker.logEvent("item_door_display")
    }

    fun onBoothFollowButtonClicked(sellerId: String, storeName: String, isLike: Boolean) {
        // Unlike the other item_seller_click events, this one also sets a target status: true
        // gives "remove" and false gives "add".
        val toggleResult = if (isLike) "remove" else "add"
        FlurryTracker.logEvent("item_seller_click", ECEventParams().apply {
            setTarget(sellerId, storeName)
            setTargetStatus(toggleResult)
            setLinkName("加入最愛")
        })
    }

    /**
     * The Q&A button of the seller footer, logged as a seller option with the link name "qna".
     */
    fun onSellerFooterQuizAndAnswersClicked() {
        FlurryTracker.logEvent("item_selleroptions_click", ECEventParams().apply { setLinkName("qna") })
    }

    fun onBoothRelatedListingDisplayed() {
        FlurryTracker.logEvent("item_related_display")
    }

    /**
     * Logged as a screen view rather than an event, with the item defaults built from the listing
     * model; the overload below does the same from ECProductDetail.
     */
    fun onItemImageSlideShow(listingItem: AucListingItem) {
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_IMAGE_SLIDE_SHOW,
            ECY13NParams().setItemTarget("images").setItemDefault(ECY13NParams.ItemDefault.from(listingItem)))
    }

    fun onItemImageSlideShow(productDetail: ECProductDetail) {
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_IMAGE_SLIDE_SHOW,
            ECY13NParams().setItemTarget("images").setItemDefault(ECY13NParams.ItemDefault.from(productDetail)))
    }

    /**
     * storeName may be null here, unlike the other seller clicks.
     */
    fun onProductSellerAboutMeClicked(sellerId: String, storeName: String?) {
        FlurryTracker.logEvent("item_seller_click", ECEventParams().apply {
            setTarget(sellerId, storeName)
            setLinkName("關於我")
        })
    }

    fun onProductSellerModuleClicked(sellerId: String, storeName: String) {
        FlurryTracker.logEvent("item_seller_click", ECEventParams().apply {
            setTarget(sellerId, storeName)
            setLinkName("全部商品")
        })
    }

    /**
     * Info-section clicks share one event name, and the link name tells which section was clicked.
     */
    fun onProductsBiddingDescClicked() {
        FlurryTracker.logEvent("item_info_click", ECEventParams().apply { setLinkName("bidding_details") })
    }

    fun onProductsDetailClicked() {
        FlurryTracker.logEvent("item_info_click", ECEventParams().apply { setLinkName("details") })
    }

    fun onProductsPromoInfoClicked() {
        FlurryTracker.logEvent("item_info_click", ECEventParams().apply { setLinkName("promotions") })
    }

    fun onProductsSellerRatingClicked(sellerId: String, storeName: String) {
        FlurryTracker.logEvent("item_seller_click", ECEventParams().apply {
            setTarget(sellerId, storeName)
            setLinkName("評價")
        })
    }

    fun onProductsShippingPaymentClicked() {
        FlurryTracker.logEvent("item_info_click", ECEventParams().apply { setLinkName("shipping") })
    }

    fun onViewAlsoViewItemClicked(item: MNCProduct, ccode: String?, position: Int) {
        // Only the first value of the parsed pair is used: whether the item is an ad.
        val isAdvertisement = item.parseAdvertisementInfo().first

        // Ads log only a Flurry door click with no ccode or position. Other items log a Flurry
        // recommend click and a Y13N clk-itmrecom event, both carrying the ccode and the position.
        if (isAdvertisement) {
            FlurryTracker.logEvent("item_door_click", ECEventParams().setTarget(item.id, item.getTitle()))
        } else {
            FlurryTracker.logEvent(
                "item_recommend_click",
                ECEventParams().apply {
                    setTarget(item.id, item.getTitle())
                    setCcode(ccode)
                    setLinkPosition(position)
                }
            )

            Y13NTracker.logEvent(
                "clk-itmrecom",
                ECY13NParams().apply {
                    itmId = item.id
                    setPosition(position)
                    setCcode(ccode)
                }
            )
        }
    }

    /**
     * The carousel impression goes to both trackers with the same ccode, matching the click path
     * for items that are not ads.
     */
    fun onViewAlsoViewListingDisplayed(code: String?) {
        FlurryTracker.logEvent("item_recommend_display", ECEventParams().apply { setCcode(code) })

        Y13NTracker.logEvent("imp-itmrecom", ECY13NParams().apply { setCcode(code) })
    }
}
