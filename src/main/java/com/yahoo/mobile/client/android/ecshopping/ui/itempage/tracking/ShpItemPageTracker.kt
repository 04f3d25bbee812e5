/*
 * Turns user actions on the item page (clicks, displays and swipes) into named analytics events,
 * each sent through YI13NTracker.logEvent with a ShpFlurryParams built for that action. Most
 * methods also pass getDefaultParam(), which each subclass supplies, so every such event carries
 * the same page context next to its own fields. The only shared state is the product LiveData
 * given to the constructor, and only the two tag-banner methods read it. Subclasses also supply
 * the screen names, the Firebase bundle, the screen log and several display or click events. The
 * protected helpers and the companion strings exist so subclasses can build those params in the
 * same way.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerImageItem
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCampaignEvent
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import java.util.Locale

/**
 * Concrete trackers extend this class and provide the abstract members. The fixed-format events
 * are implemented here, so each subclass only decides the default params and the event types that
 * vary.
 */
@StabilityInferred(parameters = 0)
abstract class ShpItemPageTracker(
    protected val itemPageProductLiveData: LiveData<ShpItemPageProduct>,
) {

    //region trackEvent
    fun logLimitedTimeSaleBeltClickEvent(item: ShpItemPageLimitedTimeSale) {
        // When the LiveData has no product yet, the click is dropped and no event is sent, so a
        // banner tapped before the product loads leaves no record.
        itemPageProductLiveData.value ?: return

        // A banner without a URL is reported as "na" rather than sending a null content URL.
        val url = item.url ?: "na"
        YI13NTracker.logEvent(
            "item_tagbanner_click",
            ShpFlurryParams()
                .targetName(item.tag)
                .contentUrl(url),
            getDefaultParam(),
        )
    }

    /**
     * This is the display counterpart of the banner click. It sends the same tag as targetName but
     * no URL.
     */
    fun logLimitedTimeSaleBeltDisplayEvent(item: ShpItemPageLimitedTimeSale) {
        // This uses the same early return as the click method, so a display seen before the
        // product loads is also not logged.
        itemPageProductLiveData.value ?: return

        YI13NTracker.logEvent(
            "item_tagbanner_display",
            ShpFlurryParams()
                .targetName(item.tag),
            getDefaultParam(),
        )
    }

    /**
     * Only the default params are sent. The event name alone identifies the replenish-notify tap.
     */
    fun logReplenishNotifyClickEvent() {
        YI13NTracker.logEvent(
            "item_notify_click",
            getDefaultParam(),
        )
    }

    /**
     * Delegates to the subclass's logAddToCartEvent with isCheckout false. This is the only
     * difference from logBuyNowClickEvent.
     */
    fun logAddToCartClickEvent(
        product: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
    ) {
        logAddToCartEvent(product, categoryPaths, isCheckout = false)
    }

    /**
     * Buy-now goes through the same add-to-cart event path, but with isCheckout true, so the
     * subclass can tell the two buttons apart.
     */
    fun logBuyNowClickEvent(
        product: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
    ) {
        logAddToCartEvent(product, categoryPaths, isCheckout = true)
    }

    /**
     * By default this does nothing. Only subclasses that override it report wishlist add or remove
     * actions, with isAdd telling which one it was.
     */
    open fun logAddToWishClickEvent(
        itemPageProduct: ShpItemPageProduct,
        isAdd: Boolean,
    ) = Unit

    fun logShoppingCartMenuClickEvent() {
        YI13NTracker.logEvent(
            "item_shoppingcart_click",
            getDefaultParam(),
        )
    }

    /**
     * The linkName "share" is the only field besides the defaults.
     */
    fun logShareMenuClickEvent() {
        YI13NTracker.logEvent(
            "item_share_click",
            ShpFlurryParams()
                .linkName("share"),
            getDefaultParam(),
        )
    }

    /**
     * This is open, so a subclass can replace the picture-click event, for example to add its own
     * params.
     */
    open fun logProductImageClickEvent() {
        YI13NTracker.logEvent(
            "item_picture_click",
            getDefaultParam(),
        )
    }

    /**
     * This shares the event name "item_video_click" with the YouTube method below. Only targetType
     * ("videogateway_play" or "youtube_play") separates the two players in the data.
     */
    fun logProductVideoGatewayClickEvent() {
        YI13NTracker.logEvent(
            "item_video_click",
            ShpFlurryParams()
                .targetType("videogateway_play"),
            getDefaultParam(),
        )
    }

    /**
     * Same event as the video-gateway click, with targetType "youtube_play".
     */
    fun logProductYoutubeClickEvent() {
        YI13NTracker.logEvent(
            "item_video_click",
            ShpFlurryParams()
                .targetType("youtube_play"),
            getDefaultParam(),
        )
    }

    /**
     * Swiping between pictures and swiping on to the details use two separate events, so the two
     * gestures can be counted apart.
     */
    fun logProductImageSwipeEvent() {
        YI13NTracker.logEvent(
            "item_picture_swipe",
            getDefaultParam(),
        )
    }

    fun logProductImageSwipeToDetailEvent() {
        YI13NTracker.logEvent(
            "item_details_swipe",
            getDefaultParam(),
        )
    }

    /**
     * This is open, so subclasses may change how the details tap is reported. The base version
     * sends linkName "details".
     */
    open fun logProductDetailClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("details"),
            getDefaultParam(),
        )
    }

    /**
     * This passes the default params before the offer-specific params, the reverse of most methods
     * in this class.
     */
    fun logSpecialOfferMarketingContentClickEvent(specialOffer: ShpItemPageSpecialOffer.SpecialOffer) {
        // An offer with no URL is sent as "na". A null type gives a null linkName, because only
        // the enum name is read.
        val url = specialOffer.url ?: "na"
        YI13NTracker.logEvent(
            "item_tagpromo_click",
            getDefaultParam(),
            ShpFlurryParams()
                .linkName(specialOffer.type?.name)
                .contentName(specialOffer.tagHead)
                .contentUrl(url),
        )
    }

    /**
     * Activity promotion and coupon taps both log "item_pormoinfo_click". Only linkName
     * ("activity" or "coupon") tells them apart.
     */
    fun logSpecialOfferPromotionClickEvent() {
        YI13NTracker.logEvent(
            "item_pormoinfo_click",
            ShpFlurryParams()
                .linkName("activity"),
            getDefaultParam(),
        )
    }

    /**
     * Same event name as the promotion click, with linkName "coupon".
     */
    fun logAcquireCouponButtonClickEvent() {
        YI13NTracker.logEvent(
            "item_pormoinfo_click",
            ShpFlurryParams()
                .linkName("coupon"),
            getDefaultParam(),
        )
    }

    /**
     * Video, AR and similar-product display events carry only the default params.
     */
    fun logProductVideoDisplayEvent() {
        YI13NTracker.logEvent(
            "item_video_display",
            getDefaultParam(),
        )
    }

    fun logProductARClickEvent() {
        YI13NTracker.logEvent(
            "item_ar_click",
            getDefaultParam(),
        )
    }

    fun logProductARDisplayEvent() {
        YI13NTracker.logEvent(
            "item_ar_display",
            getDefaultParam(),
        )
    }

    fun logSimilarProductDisplayEvent() {
        YI13NTracker.logEvent(
            "item_similarity_display",
            getDefaultParam(),
        )
    }

    /**
     * Many info-section taps below share "item_info_click", and linkName alone names the section:
     * cobrand_card, spec, shipment, qna, service and others.
     */
    fun logCoBrandedCardPromotionClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("cobrand_card"),
            getDefaultParam(),
        )
    }

    fun logSpecClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("spec"),
            getDefaultParam(),
        )
    }

    /**
     * The tapped spec thumbnail's title is sent as targetName, so the chosen variant can be
     * identified.
     */
    fun logSpecThumbnailClickEvent(item: ShpCircularPagerImageItem) {
        YI13NTracker.logEvent(
            "item_multispec_click",
            ShpFlurryParams()
                .targetName(item.specTitle),
            getDefaultParam(),
        )
    }

    fun logShipmentClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("shipment"),
            getDefaultParam(),
        )
    }

    fun logQnaChatClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("qna"),
            getDefaultParam(),
        )
    }

    fun logPromiseClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("service"),
            getDefaultParam(),
        )
    }

    /**
     * The campaign-register methods fix both property and seller to "shopping", whatever the
     * product's actual seller is.
     */
    fun logCampaignEventClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("actregister")
                .property("shopping")
                .seller("shopping"),
            getDefaultParam(),
        )
    }

    /**
     * The register and promo-page buttons use "item_promoinfo_click" and are separated by their
     * linkName suffixes "_register" and "_promo".
     */
    fun logCampaignEventGoRegisterClickEvent() {
        YI13NTracker.logEvent(
            "item_promoinfo_click",
            ShpFlurryParams()
                .linkName("actregister_register")
                .property("shopping")
                .seller("shopping"),
            getDefaultParam(),
        )
    }

    fun logCampaignEventGoPromoPageClickEvent() {
        YI13NTracker.logEvent(
            "item_promoinfo_click",
            ShpFlurryParams()
                .linkName("actregister_promo")
                .property("shopping")
                .seller("shopping"),
            getDefaultParam(),
        )
    }

    /**
     * This is open, so a subclass can override the add-ons click. The display counterpart below is
     * final.
     */
    open fun logAddonClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("add-ons"),
            getDefaultParam(),
        )
    }

    /**
     * This mirrors the add-ons click, with the event name changed to a display event and the same
     * linkName.
     */
    fun logAddonDisplayEvent() {
        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .linkName("add-ons"),
            getDefaultParam(),
        )
    }

    fun logGiftClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("freebies"),
            getDefaultParam(),
        )
    }

    fun logGwpItemClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("gwp"),
            getDefaultParam(),
        )
    }

    fun logPaymentClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("payment"),
            getDefaultParam(),
        )
    }

    /**
     * This method and logCreditCardPromotionClickEvent send identical events: "item_info_click"
     * with linkName "bank".
     */
    fun logCreditCardPromotion() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("bank"),
            getDefaultParam(),
        )
    }

    fun logCreditCardPromotionClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("bank"),
            getDefaultParam(),
        )
    }

    /**
     * The category display carries the product title as contentName rather than any category data.
     */
    fun logCategoryPathDisplayEvent(product: ShpItemPageProduct) {
        YI13NTracker.logEvent(
            "item_category_display",
            ShpFlurryParams()
                .contentName(product.title),
            getDefaultParam(),
        )
    }

    /**
     * The anchor tab's visible title is used directly as linkName, so the logged value follows
     * whatever text the tab shows.
     */
    fun logAnchorTabClickEvent(anchorTabTitle: String) {
        YI13NTracker.logEvent(
            "item_menubar_click",
            ShpFlurryParams()
                .linkName(anchorTabTitle),
            getDefaultParam(),
        )
    }

    /**
     * The hint events skip getDefaultParam and set screenName "itempage" themselves. Close and
     * display are separated by linkName.
     */
    fun logAnchorTabFeatureHintClick() {
        YI13NTracker.logEvent(
            "notify_click",
            ShpFlurryParams()
                .screenName("itempage")
                .linkName("anchorViewHint_close"),
        )
    }

    fun logAnchorTabFeatureHintDisplay() {
        YI13NTracker.logEvent(
            "notify_display",
            ShpFlurryParams()
                .screenName("itempage")
                .linkName("anchorViewHint"),
        )
    }

    /**
     * The recommendation ccode is taken from the model and attached under a raw "ccode" key next
     * to the fixed itemMain "item_recs".
     */
    fun logRecommendProductDisplayEvent(recommendProducts: ShpItemPageRecommendProducts) {
        YI13NTracker.logEvent(
            "item_recommend_display",
            ShpFlurryParams()
                .itemMain("item_recs")
                .put("ccode", recommendProducts.ccode),
            getDefaultParam(),
        )
    }

    /**
     * The ccode comes in as a separate nullable argument, because the click receives only the
     * MNCProduct, not the recommendation model.
     */
    fun logRecommendProductItemClickEvent(mncProduct: MNCProduct, ccode: String?) {
        YI13NTracker.logEvent(
            "item_recommend_click",
            ShpFlurryParams()
                .targetId(mncProduct.id)
                .targetName(mncProduct.getTitle())
                .put("ccode", ccode),
            getDefaultParam()
        )
    }

    /**
     * The like and similar buttons on recommended products send the product id and title, but no
     * ccode.
     */
    fun logRecommendProductItemLikeClickEvent(mncProduct: MNCProduct) {
        YI13NTracker.logEvent(
            "item_recommend_favorite_click",
            ShpFlurryParams()
                .targetId(mncProduct.id)
                .targetName(mncProduct.getTitle()),
            getDefaultParam()
        )
    }

    fun logRecommendProductItemSimilarClickEvent(mncProduct: MNCProduct) {
        YI13NTracker.logEvent(
            "item_recommend_similar_click",
            ShpFlurryParams()
                .targetId(mncProduct.id)
                .targetName(mncProduct.getTitle()),
            getDefaultParam()
        )
    }

    /**
     * targetType is "L" followed by the category level. For example, level 2 gives "L2". The
     * numeric id is converted to a string for targetId.
     */
    fun logRelatedCategoryItemClickEvent(relatedCategory: ShpItemPageRelatedCategory) {
        YI13NTracker.logEvent(
            "item_category_click",
            ShpFlurryParams()
                .targetType(String.format(Locale.getDefault(), "L%d", relatedCategory.level))
                .targetId(relatedCategory.id.toString())
                .targetName(relatedCategory.title),
            getDefaultParam()
        )
    }

    /**
     * The caller supplies position, and it is sent as linkPosition so clicks can be matched to
     * where the promotion appeared.
     */
    fun logRelevantPromotionItemClickEvent(
        promotion: ShpItemPagePromotion,
        position: Int
    ) {
        YI13NTracker.logEvent(
            "item_promotion_click",
            ShpFlurryParams()
                .targetId(promotion.id)
                .targetName(promotion.title)
                .linkPosition(position),
            getDefaultParam()
        )
    }

    /**
     * No default params are sent here. seller falls back to "shopping" when storeId is null, and
     * the brand query URL is carried in targetType.
     */
    fun logBrandClick(brand: String, storeId: String?, brandQueryUrl: String) {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("brand")
                .property("shopping")
                .seller(storeId ?: "shopping")
                .targetName(brand)
                .targetType(brandQueryUrl)
        )
    }

    /**
     * Price-discount and rewards taps send fixed property and seller values without the default
     * params.
     */
    fun logDiscountWithPurchaseClick() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("price_discount")
                .property("shopping")
                .seller("shopping")
        )
    }

    /**
     * This sets link_name, property and seller through raw put keys instead of the builder methods
     * used by the click counterpart.
     */
    fun logPriceDiscountDisplayEvent() {
        YI13NTracker.logEvent(
            "item_info_display",
            ShpFlurryParams()
                .put("link_name", "price_discount")
                .put("property", "shopping")
                .put("seller", "shopping")
        )
    }

    fun logAffiliateDiscountClick() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("rewards")
                .property("shopping")
                .seller("shopping")
        )
    }

    /**
     * This takes the same fields as the promotion click, so display and click counts per position
     * can be compared.
     */
    fun logRelevantPromotionItemDisplayEvent(
        promotion: ShpItemPagePromotion,
        position: Int
    ) {
        YI13NTracker.logEvent(
            "item_promotion_display",
            ShpFlurryParams()
                .targetId(promotion.id)
                .targetName(promotion.title)
                .linkPosition(position),
            getDefaultParam()
        )
    }

    /**
     * A swipe through the promotion list carries no promotion or position, only the default
     * params.
     */
    fun logRelevantPromotionItemSwipeEvent() {
        YI13NTracker.logEvent(
            "item_promotion_swipe",
            getDefaultParam()
        )
    }

    /**
     * The redeem-points tap sends linkName "points" and fixed "shopping" values, without the
     * default params.
     */
    fun logRedeemPointCampaignClickEvent() {
        YI13NTracker.logEvent(
            "item_info_click",
            ShpFlurryParams()
                .linkName("points")
                .seller("shopping")
                .property("shopping"),
        )
    }

    /**
     * All fields come from the item-to-item UI model. When priceTagInstrumentation is null, or one
     * of its fields is null, "na" is sent for source, model and userTag. Default params are not
     * added.
     */
    fun logItemToItemClickEvent(itemToItem: ShpItemToItemUiModel) {
        val mncProduct = itemToItem.mncProduct
        val priceTagInstrumentation = itemToItem.itemToItem.priceTagInstrumentation
        val cardType = itemToItem.cardType
        YI13NTracker.logEvent(
            "item_leaderboard_click",
            ShpFlurryParams()
                .put("sec", "item_leaderboard")
                .put("slk", mncProduct.getTitle())
                .put("itmId", itemToItem.id)
                .put("pos", itemToItem.index)
                .put("source", priceTagInstrumentation?.source ?: "na")
                .put("model", priceTagInstrumentation?.model ?: "na")
                .put("userTag", priceTagInstrumentation?.userTag ?: "na")
                .put("card_type", cardType),
        )
    }

    /**
     * This sends exactly the same key set as the leaderboard click, with only the event name
     * changed, so click-through can be computed per card.
     */
    fun logItemToItemDisplayEvent(itemToItem: ShpItemToItemUiModel) {
        val mncProduct = itemToItem.mncProduct
        val priceTagInstrumentation = itemToItem.itemToItem.priceTagInstrumentation
        val cardType = itemToItem.cardType
        YI13NTracker.logEvent(
            "item_leaderboard_display",
            ShpFlurryParams()
                .put("sec", "item_leaderboard")
                .put("slk", mncProduct.getTitle())
                .put("itmId", itemToItem.id)
                .put("pos", itemToItem.index)
                .put("source", priceTagInstrumentation?.source ?: "na")
                .put("model", priceTagInstrumentation?.model ?: "na")
                .put("userTag", priceTagInstrumentation?.userTag ?: "na")
                .put("card_type", cardType),
        )
    }

    /**
     * The tag group's offer id, offer type and title go under raw keys itmId, card_type and
     * content_cat.
     */
    fun logProductTagGroupDisplayEvent(productTagGroup: ShpItemPageProductTagGroup) {
        YI13NTracker.logEvent(
            "item_tag_module_display",
            ShpFlurryParams()
                .put("itmId", productTagGroup.offerId)
                .put("card_type", productTagGroup.offerType)
                .put("content_cat", productTagGroup.title),
            getDefaultParam()
        )
    }

    /**
     * position goes under "_p". Tag source, model and score and slogan name and score are copied
     * as they are, with no fallback for missing values.
     */
    fun logProductTagsDisplayEvent(productTag: ShpItemPageProductTag, position: Int) {
        YI13NTracker.logEvent(
            "item_tag_display",
            ShpFlurryParams()
                .put("slk", productTag.tagName)
                .put("itmId", productTag.offerId)
                .put("_p", position)
                .put("source", productTag.tagSource)
                .put("model", productTag.tagModel)
                .put("score", productTag.tagScore)
                .put("card_type", productTag.offerType)
                .put("content_cat", productTag.sloganName)
                .put("relscore", productTag.sloganScore),
            getDefaultParam()
        )
    }

    /**
     * This sends the same keys as the tag display event, so each tag's impressions and taps line
     * up.
     */
    fun logProductTagsClickEvent(productTag: ShpItemPageProductTag, position: Int) {
        YI13NTracker.logEvent(
            "item_tag_click",
            ShpFlurryParams()
                .put("slk", productTag.tagName)
                .put("itmId", productTag.offerId)
                .put("_p", position)
                .put("source", productTag.tagSource)
                .put("model", productTag.tagModel)
                .put("score", productTag.tagScore)
                .put("card_type", productTag.offerType)
                .put("content_cat", productTag.sloganName)
                .put("relscore", productTag.sloganScore),
            getDefaultParam()
        )
    }
    // endregion

    //region logManualEvent

    abstract fun getDefaultParam(): ShpFlurryParams

    /**
     * This is implemented by subclasses. The image-slider screen name below is a separate value,
     * so the slider can be reported as its own screen.
     */
    abstract fun getScreenName(): YI13NTracker.ScreenName

    abstract fun getImageSliderScreenName(): YI13NTracker.ScreenName

    /**
     * The Firebase params are a Bundle, kept separate from the ShpFlurryParams defaults.
     */
    abstract fun getFirebaseDefaultParam(): Bundle

    /**
     * coServerName is nullable, so implementations must handle a screen log without it.
     */
    abstract fun logScreen(itemPageProduct: ShpItemPageProduct, coServerName: String?)

    /**
     * Both logAddToCartClickEvent and logBuyNowClickEvent end here. categoryPaths may be null,
     * which getFlurryCategoryPath turns into an empty list.
     */
    abstract fun logAddToCartEvent(
        itemPageProduct: ShpItemPageProduct,
        categoryPaths: ShpItemPageCategoryPaths?,
        isCheckout: Boolean,
    )

    abstract fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ShpItemPageProduct)

    abstract fun logItemBoothClickedEvent(id: String)

    /**
     * The GWP, point and shipping-code display methods take the special offers as nullable and
     * also receive an eventCounts value alongside them.
     */
    abstract fun logGwpDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int)

    abstract fun logPointDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int)

    abstract fun logPointClickedEvent(specialOffers: ShpItemPageSpecialOffer?)

    abstract fun logShippingCodeClickedEvent(specialOffers: ShpItemPageSpecialOffer?)

    abstract fun logShippingCodeDisplayEvent(specialOffers: ShpItemPageSpecialOffer?, eventCounts: Int)

    abstract fun logGiftDisplayEvent(itemPageGifts: ShpItemPageGifts?)

    abstract fun logSpecialOfferActivityPromotionClickEvent()

    abstract fun logActivityPromotionDisplayEvent()

    abstract fun logSpecialOfferCouponClickEvent()

    abstract fun logCouponDisplayEvent()

    abstract fun logCampaignEventDisplayEvent(uiModel: ShpItemPageCampaignEvent)

    /**
     * Returns each path's id as a string, in path order. For example, ids 3 and 45 give ["3",
     * "45"]. A null or empty path list gives an empty list.
     */
    protected fun getFlurryCategoryPath(categoryPaths: ShpItemPageCategoryPaths?): List<String> {
        if (categoryPaths == null || categoryPaths.paths.isEmpty()) {
            return emptyList()
        }
        val categoryIds = mutableListOf<String>()
        categoryPaths.paths.forEach {
            categoryIds.add(it.id.toString())
        }
        return categoryIds
    }

    /**
     * The video gateway URL is checked first. A product with both a gateway URL and a YouTube id
     * reports "videogateway", one with only a YouTube id reports "youtube", and one with neither,
     * or with no productImages, reports "N".
     */
    protected fun getFlurryVideoEmbedded(product: ShpItemPageProduct): String {
        val videoEmbedded: String = when {
            product.productImages?.videoGatewayUrl.isNullOrEmpty().not() -> {
                "videogateway"
            }

            product.productImages?.youtubeVideoId.isNullOrEmpty().not() -> {
                "youtube"
            }

            else -> {
                "N"
            }
        }

        return videoEmbedded
    }

    /**
     * Parameter keys in priority order.
     */
    protected fun getParamPriority(): List<String> {
        // FLURRY_CLIENT_ID and FLURRY_NOTIFY resolve to "client_id" and "notify", placed between
        // "seller" and "cmpgn_co" in the order.
        return listOf(
            "content_id",
            "content_name",
            "content_type",
            "property",
            "seller",
            FLURRY_CLIENT_ID,
            FLURRY_NOTIFY,
            "cmpgn_co",
        )
    }

    /**
     * Promotion-code events do nothing unless a subclass overrides them.
     */
    open fun logPromotionCodeClick() = Unit
    open fun logPromotionCodeDisplay(count: Int) = Unit
    /**
     * Unlike the promotion-code no-ops above, every subclass must implement this redeem-point
     * display event.
     */
    abstract fun logRedeemPointCampaignDisplayEvent(uiModel: ShpItemPageRedeemPointCampaign)

    /**
     * Shared key and value strings for params. FLURRY_CLIENT_ID and FLURRY_NOTIFY are also read by
     * getParamPriority.
     */
    companion object {
        val FLURRY_VIDEO_EMBEDDED = "videoEmb"
        val FLURRY_IMAGE_SPEC = "multiType"
        val FLURRY_NOTIFY = "notify"
        val FLURRY_CONTENT_STATUS = "content_status"
        val FLURRY_HOURBUY_STARTED = "hourbuy_Y"
        val FLURRY_CLIENT_ID = "client_id"
    }
    //endregion
}
