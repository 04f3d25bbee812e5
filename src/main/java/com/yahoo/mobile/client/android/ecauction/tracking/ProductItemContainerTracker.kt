/*
 * Logs the item page's footer and seller-option clicks to Flurry. Bid, buy-now and add-to-cart
 * clicks all go through getFooterButtonClickEventParams, which packs the item id, title, seller,
 * optional category path, multi-price flag and a video state into one ECEventParams. The video
 * state depends on the isVideoWatched field, so setVideoWatched must be called on the same
 * instance before a click for that click to report a played video. Seller-option clicks share the
 * event name item_selleroptions_click and differ only by link name.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail

class ProductItemContainerTracker {

    /**
     * Only setVideoWatched sets this, and nothing here clears it, so once true it stays true for
     * every later click logged by this instance.
     */
    private var isVideoWatched = false

    /**
     * Bid click from the listing model; the category path is the given strings comma-joined, so
     * ["A","B"] gives "A,B", and a null list leaves the path unset.
     */
    fun actionBidClicked(listingItem: AucListingItem, categoryPath: List<String>?) {
        actionBidClicked(
            id = listingItem.id,
            title = listingItem.title,
            sellerId = listingItem.seller.ecid,
            categoryPathString = categoryPath?.joinToString(","),
            isVideoSupported = listingItem.video != null,
            isMultiPrice = listingItem.price.isMultiplePrice()
        )
    }

    /**
     * The older detail model's bid click; the category path is the titles of its categories,
     * comma-joined.
     */
    fun actionBidClicked(productDetail: ECProductDetail, productCategories: ECCategories?) {
        // This model supplies no multi-price flag, so the private overload's default of false is
        // logged, and mapNotNull drops any category without a title.
        actionBidClicked(
            id = productDetail.id,
            title = productDetail.title,
            sellerId = productDetail.sellerId,
            categoryPathString = productCategories?.categories?.mapNotNull { it.title }?.joinToString(","),
            isVideoSupported = productDetail.video != null
        )
    }

    fun onListingLikeButtonClicked(listingId: String, listingTitle: String, isLike: Boolean) {
        // true logs "remove" and false logs "add", passed as the third target value.
        val toggleResult = if (isLike) "remove" else "add"
        FlurryTracker.logEvent("item_follow_click", ECEventParams().setTarget(listingId, listingTitle, toggleResult))
    }

    fun onMenuDeleteClicked() {
        FlurryTracker.logEvent("item_selleroptions_click", ECEventParams().apply { setLinkName("delete") })
    }

    fun onMenuOffShelfClicked() {
        FlurryTracker.logEvent("item_selleroptions_click", ECEventParams().apply { setLinkName("offshelf") })
    }

    fun onMenuOnShelfClicked() {
        FlurryTracker.logEvent("item_selleroptions_click", ECEventParams().apply { setLinkName("onshelf") })
    }

    /**
     * The Q&A button of the seller footer, logged as a seller option with the link name "qna".
     */
    fun onSellerFooterQuizAndAnswersClicked() {
        FlurryTracker.logEvent("item_selleroptions_click", ECEventParams().apply { setLinkName("qna") })
    }

    fun onMenuSellerOptionsClicked(linkName: String) {
        // A blank name such as "  " returns here and logs nothing.
        if (linkName.isBlank()) {
            return
        }
        FlurryTracker.logEvent("item_selleroptions_click", ECEventParams().apply { setLinkName(linkName) })
    }

    fun setVideoWatched() {
        isVideoWatched = true
    }

    fun trackSpecChosenOK(
        directToCheckout: Boolean,
        id: String?,
        title: String?,
        sellerId: String?,
        categoryPathString: String?,
        isVideoSupported: Boolean,
        isMultiPrice: Boolean
    ) {
        // The params are the same as for a bid click; only the event name changes with
        // directToCheckout.
        val event = if (directToCheckout) "item_buynow_click" else "item_addtocart_click"
        FlurryTracker.logEvent(
            event,
            getFooterButtonClickEventParams(id, title, sellerId, categoryPathString, isVideoSupported, isMultiPrice)
        )
    }

    private fun actionBidClicked(
        id: String?,
        title: String?,
        sellerId: String?,
        categoryPathString: String?,
        isVideoSupported: Boolean,
        isMultiPrice: Boolean = false
    ) {
        val event = "item_bidding_click"
        FlurryTracker.logEvent(
            event,
            getFooterButtonClickEventParams(id, title, sellerId, categoryPathString, isVideoSupported, isMultiPrice)
        )
    }

    private fun getFooterButtonClickEventParams(
        id: String?,
        title: String?,
        sellerId: String?,
        getCategoryPathString: String?,
        isVideoSupported: Boolean,
        isMultiPrice: Boolean): ECEventParams {
        val params = ECEventParams()
        params.setCurrentScreenName()
        params.setTarget(id, title)
        params.setTargetSeller(sellerId)
        // Starts as no video and is overwritten below only when the item supports video.
        params.setVideo(FlurryTracker.ItemVideoPlay.NOVIDEO)
        params.setMultiPrice(isMultiPrice)

        // The category path is added only when one is known; otherwise the params carry no path at
        // all.
        getCategoryPathString?.let { params.setTargetCatPath(it) }

        if (isVideoSupported) {
            // For example, a video item clicked before setVideoWatched logs VIDEONOPLAY, and one
            // clicked after it logs VIDEOPLAY.
            val eventVideo = if (isVideoWatched) { FlurryTracker.ItemVideoPlay.VIDEOPLAY } else { FlurryTracker.ItemVideoPlay.VIDEONOPLAY }
            params.setVideo(eventVideo)
        }
        return params
    }
}
