package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Each constant carries the event name string sent to the tracking delegate. Renaming a constant
 * leaves the reported name alone, but editing the string changes what is reported.
 */
internal enum class TrackEventName(private val eventName: String) {
    // Search general events

    /**
     * Search result listing which includes at least 1 search result.
     */
    SearchListing(eventName = "ssdk_searchlisting_view_classic"),

    /**
     * Search page without search result.
     */
    SearchNoResult(eventName = "ssdk_searchnoresult"),

    /**
     * Error page on search result page.
     */
    SearchErrorPage(eventName = "ssdk_searcherror"),

    /**
     * Booth Search page without search result.
     */
    BoothSearchNoResult(eventName = "ssdk_booth_searchnoresult"),

    /**
     * Booth's Empty view action clicked
     */
    BoothEmptyViewActionClicked(eventName = "ssdk_booth_searchnoresult_click"),

    /**
     * Merchant Search page without search result.
     */
    SearchMerchantNoResult(eventName = "ssdk_searchboothnoresult_view_classic"),

    /**
     * Merchant Search result listing which includes at least 1 search result.
     */
    SearchMerchantListing(eventName = "ssdk_searchbooth_view_classic"),

    /* Similar products panel screen view events */
    Similar(eventName = "ssdk_searchsimilar_view_classic"),

    /* Similar products panel item click event */
    SimilarItemClick(eventName = "ssdk_searchsimilar_item_click"),

    // Shoppingbox
    MerchantListingSortClicked(eventName = "ssdk_searchbooth_filter_option"),

    /**
     * Sent when a merchant is clicked in the merchant search listing.
     */
    MerchantListingItemClicked(eventName = "ssdk_searchbooth_booth_click"),

    /**
     * Sent when the follow button is clicked in the merchant search listing.
     */
    MerchantListingLikeClicked(eventName = "ssdk_searchbooth_follow_click"),

    // Booth
    SearchViewDisplayedInBooth(eventName = "ssdk_booth_searchstart_display"),

    /**
     * User view the search main search page (start searching). Usually when user start the app or click on the search bar without entering
     * any keyword.
     */
    SearchViewDisplayed(eventName = "ssdk_common_searchstart_display"),

    /**
     * User clicked some action button or area on the empty view.
     */
    EmptyViewActionClicked(eventName = "ssdk_searchnoresult_click"),

    /**
     * Product comparison screen displayed
     */
    ProductComparisonDisplayed(eventName = "ssdk_compareproduct_view_classic"),

    /**
     * Product comparison screen item clicked
     */
    ProductComparisonItemClicked(eventName = "ssdk_compareproduct_item_click"),

    /**
     * Product comparison screen item deleted
     */
    ProductComparisonItemDeleted(eventName = "ssdk_compareproduct_item_delete"),

    /**
     * Product comparison screen item like button clicked
     */
    ProductComparisonLikeButtonClicked(eventName = "ssdk_compareproduct_item_follow"),

    /**
     * User views image search update dialog (when prompted for the first time because of the newly added image search feature).
     */
    ImageSearchUpdateDisplayed(eventName = "ssdk_imagesearch_start_display"),

    /**
     * User clicks on image search update dialog.
     */
    ImageSearchUpdateOptionClicked(eventName = "ssdk_imagesearch_start_click"),

    /**
     * User clicks on image search permission dialog. The dialog is shown to users the first time when they install the product or update from
     * earlier versions.
     */
    ImageSearchDialogOptionClicked(eventName = "ssdk_imagesearch_version_display"),

    /**
     * User views image search foreground detect dialog. A dialog is displayed in the camera view the first time the user goes into image search
     * (only once).
     */
    ImageSearchDetectDisplayed(eventName = "ssdk_imagesearch_detect_display"),

    /**
     * User views image search foreground attract label.
     */
    ImageSearchDetectView(eventName = "ssdk_imagesearch_detect_view"),

    /**
     * User clicks on image search foreground attract label.
     */
    ImageSearchDetectLabelClicked(eventName = "ssdk_imagesearch_detect_click"),

    /**
     * User clicks an image search option.
     */
    ImageSearchDetectOptionClicked(eventName = "ssdk_imagesearch_option_click"),

    /**
     * User views image search detection result.
     */
    ImageSearchResultDisplayed(eventName = "ssdk_imagesearch_view_classic"),

    /**
     * User clicks image search detection result item.
     */
    ImageSearchResultItemClicked(eventName = "ssdk_imagesearch_view_click"),

    /**
     * User clicks on image search detection result item like.
     */
    ImageSearchResultLikeClicked(eventName = "ssdk_imagesearch_follow_click"),

    /**
     * User clicked the image search icon to start a new image search.
     */
    StartImageSearch(eventName = "ssdk_searchstart_image_search"),

    /**
     * User clicked the voice search icon to start a new voice search.
     */
    StartVoiceSearch(eventName = "ssdk_searchstart_voice_search"),

    /**
     * User clicked a popular keyword to start a new search.
     */
    SearchFromPopular(eventName = "ssdk_searchstart_hot_search"),

    /**
     * User clicked a personal item to start a new search.
     */
    SearchFromPersonal(eventName = "ssdk_searchstart_personal"),

    /**
     * User clicked the price comparison icon to open the web page for searching.
     */
    StartPriceCompareSearch(eventName = "ssdk_searchstart_comprsn_search"),

    /**
     * User clicked the price comparison history item to open the web page for searching.
     */
    StartPriceCompareHistory(eventName = "ssdk_searchstart_comprsn_history"),

    /**
     * User views price comparison filter panel.
     */
    PriceCompareFilterDisplayed(eventName = "ssdk_comprsn_filter_view_display"),

    /**
     * User clicks on a price comparison filter item to launch the filter web page.
     */
    PriceCompareFilterClicked(eventName = "ssdk_comprsn_filter_click"),

    /**
     * User clicks on a price comparison filter item on price range bar to launch the filter web page.
     */
    PriceCompareFilterPriceRangeClicked(eventName = "ssdk_comprsn_filter_pg_click"),

    /**
     * User views the price comparison web home page.
     */
    PriceCompareWebHomeDisplayed(eventName = "ssdk_comprsn_home_view_classic"),

    /**
     * User views the price comparison web category page.
     */
    PriceCompareWebCategoryDisplayed(eventName = "ssdk_comprsn_cat_view_classic"),

    /**
     * User views the price comparison web coupon page.
     */
    PriceCompareWebMyCouponDisplayed(eventName = "ssdk_comprsn_mycouponitem_view_classic"),

    /**
     * User views the price comparison web recommend page.
     */
    PriceCompareWebRecommendDisplayed(eventName = "ssdk_comprsn_recommend_view_classic"),

    /**
     * Current bucket test info.
     */
    BucketTest(eventName = "Experiment");

    /**
     * Builds an action event that uses the caller's tracking params. The app property and tracking
     * delegate are read from MonocleEnvironment each time this is called, so changes to the
     * configuration apply to events created later.
     */
    fun createEvent(trackingParams: MNCTrackingParams, conditionData: MNCSearchConditionData): TrackEvent {
        return TrackEvent(
            eventName = eventName,
            type = MNCTrackEventType.Event,
            conditionData = conditionData,
            trackingParams = trackingParams,
            appProperty = MonocleEnvironment.appProperty,
            trackingDelegate = MonocleEnvironment.config.trackingDelegate
        )
    }

    /**
     * Builds a screen view event, as opposed to an action event. Callers pass a space id instead
     * of tracking params.
     */
    fun createScreenView(
        spaceId: MNCSpaceId,
        conditionData: MNCSearchConditionData
    ): TrackEvent {
        // Fresh tracking params are built here with only the given space id set, so nothing from
        // any other tracking params carries over into the screen view.
        return TrackEvent(
            eventName = eventName,
            type = MNCTrackEventType.ScreenView,
            conditionData = conditionData,
            trackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId(spaceId) },
            appProperty = MonocleEnvironment.appProperty,
            trackingDelegate = MonocleEnvironment.config.trackingDelegate
        )
    }
}
