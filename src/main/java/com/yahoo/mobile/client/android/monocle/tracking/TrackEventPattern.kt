package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Enum of tracking event patterns, each mapped to the pattern string used to build the event name.
 */
enum class TrackEventPattern(private val pattern: String) {
    // General Events

    PageDisplayed("view_classic"),

    // Dynamic Dashboard Action Events

    PromotionDdDisplayed("promotion_display"),
    PromotionDdClicked("promotion_click"),
    MerchantDdClick("flagship_click"),
    MerchantDdDisplayed("flagship_display"),
    RelatedStoreDdDisplayed("relatedstore_display"),
    RelatedStoreDdClicked("relatedstore_click"),
    SmartCollectionDdDisplayed("collection_display"),
    SmartCollectionDdClicked("collection_click"),
    /**
     * Shares "promotion_display" with PromotionDdDisplayed, so under the same name rule both give
     * one event name and count as one for once-per-session sending.
     */
    IntentDdDisplayed("promotion_display"),
    /**
     * Same pattern as PromotionDdClicked, with the same effect on event names.
     */
    IntentDdClicked("promotion_click"),

    // Item Action Events

    CategoryClicked("category_click"),

    /** Category. */
    Category("category"),

    /** Click an item. */
    ItemClicked("item_click"),

    /** Long click an item. */
    ItemLongClicked("item_press"),

    /** Swipe an item image. */
    ImageSwipe("image_swipe"),

    /** Click Compare. */
    CompareButtonClicked("compare_click"),

    /** Click Keep. */
    CompareKeep("compare_keep"),

    /** Click Start Product Comparison. */
    StartProductComparison("compare_start"),

    /** Click Similar. */
    SimilarButtonClicked("similar_click"),

    /** Click Follow. */
    LikeButtonClicked("follow_click"),

    /** Click Add to Cart. */
    AddToCartClicked("addtocart_click"),

    /** Click Sort. */
    SortClicked("filter_click"),

    /** Click filter option. */
    FilterOptionClicked("filter_option"),

    /** Click filter attribute option. */
    FilterAttributeClicked("stfilter_option"),

    /** Click filter confirm. */
    FilterConfirmClicked("filter_confirm"),

    /** Click Display mode. */
    DisplayModeClicked("view_click"),

    /** Display an Ad. */
    AdDisplay("ad_display"),

    /** Click an Ad. */
    AdClick("ad_click"),

    /** Fullscreen View. */
    SwipeToFull("full"),

    // Search Related Events

    /** Query count. */
    QueryCount("query_count"),

    /** Display research. */
    ResearchDisplayed("research_display"),

    /** Click research. */
    ResearchClicked("research_click"),

    /** Display Campaign. */
    CampaignDdDisplayed("coupon_display"),

    /** Click Campaign. */
    CampaignDdClicked("coupon_click"),

    /** Display Attribute. */
    AttributeDdDisplayed("attribute_display"),

    /** Click Attribute. */
    AttributeDdClicked("attribute_click"),

    /** Click load more. */
    LoadMore("item_loadmore"),

    /** Click options. */
    MoreButtonClicked("options_click"),

    /** Click Survey.  */
    SurveyDdClicked("survey_click"),

    /** Close Survey. */
    SurveyDdClosed("survey_close"),

    /** Select attribute. */
    AttributeNameClicked("stdata_click"),

    /** Select attribute value. */
    AttributeValueClicked("stdata_option"),

    /** Cancel search. */
    SearchCancelClicked("cancel_click"),

    /** Click auto-filled keyword. */
    SearchAutoFillClicked("autofill_click"),

    /** Search from keypad. */
    SearchFromKeypad("keypad_search"),

    /** Search from history. */
    SearchFromHistory("history_search"),

    /** Search from category. */
    SearchFromCategory("category_search"),

    /** Search from cluster. */
    SearchFromCluster("cluster_search"),

    /** Search from keyword field. */
    SearchFromKeyword("keyword_search"),

    /** Search promotions. */
    SearchFromPromotions("promote_search"),

    /** Search from promotion link. */
    SearchFromPromotionLink("promotion_link"),

    /** Search from merchant. */
    SearchFromMerchant("booth_search"),

    /** Click search promotions. */
    SearchPromotionClicked("promote_click"),

    // Cross Property Related Events

    CrossPropertyItemClicked("click"),
    /**
     * Like CrossPropertyItemClicked, these bare verbs only differ from other events through the
     * name rule applied in createEvent.
     */
    CrossPropertySwiped("swipe"),
    CrossPropertyMoreButtonClicked("more"),
    CrossPropertyBackfillDisplayed("backfill"),

    // Other Events

    ItemDisplayed("item_display"),
    EventDisplay("event_display"),
    EventClicked("event_filter"),
    /**
     * Pattern strings are used as they are, including case, so "eventDD" must keep its capital
     * letters to produce the same event name.
     */
    EventDdDisplay("eventDD_display"),
    EventDdClicked("eventDD_click"),
    /**
     * Same pattern as CampaignDdDisplayed, so both give one event name under the same name rule.
     */
    CouponDdDisplayed("coupon_display"),
    /**
     * Same pattern as CampaignDdClicked.
     */
    CouponDdClicked("coupon_click"),
    FeaturedProductsDisplay("featured_display"),
    FeaturedProductsSwiped("featured_swipe"),
    FeaturedProductClicked("featured_click"),
    HistoryClicked("history_click"),
    HistoryMatchDisplayed("historymatch_display"),
    HistoryMatchClicked("historymatch_click"),
    ProductCompareDisplayed("product_compare_display"),
    ProductCompareClicked("product_compare_click"),
    AdBannerDisplayed("adbanner_display"),
    AdBannerClicked("adbanner_click"),
    /**
     * Same pattern as CrossPropertyItemClicked.
     */
    PromotionsItemClicked("click"),
    /**
     * Same pattern as SimilarButtonClicked.
     */
    SimilarClicked("similar_click"),
    YahooHotSellDisplayed("yhotsell_display"),
    YahooHotSellClicked("yhotsell_click"),
    RankingDisplayed("ranking_display"),
    RankingClicked("ranking_click"),
    YahooCouponDdDisplayed("item_coupondd_display"),
    YahooCouponDdClicked("item_coupondd_click"),
    SrpTabClicked("srp_click"),
    PriceCompareTabClicked("comprsn_click"),
    /**
     * This semicolon ends the constant list and is required because the enum declares functions
     * below it.
     */
    ;

    /**
     * Creates a [TrackEvent] that is associated with the current pattern.
     *
     * @param trackingParams The [MNCTrackingParams] for the event.
     * @param conditionData The [MNCSearchConditionData] for the event.
     */
    internal fun createEvent(trackingParams: MNCTrackingParams, conditionData: MNCSearchConditionData): TrackEvent {
        // The event name comes from a prefix rule built from these same tracking params. The app
        // property and tracking delegate are read from MonocleEnvironment when the event is
        // created, not when it is sent.
        return TrackEvent(
            eventName = MNCTrackEventNameRule.ByPrefix(trackingParams).getEventName(pattern),
            type = MNCTrackEventType.Event,
            conditionData = conditionData,
            trackingParams = trackingParams,
            appProperty = MonocleEnvironment.appProperty,
            trackingDelegate = MonocleEnvironment.config.trackingDelegate,
        )
    }

    /**
     * Creates a [TrackEvent] that can be tracked as a screen view.
     *
     * @param trackingParams The [MNCTrackingParams] for the event.
     * @param conditionData The [MNCSearchConditionData] for the event.
     */
    internal fun createScreenView(trackingParams: MNCTrackingParams, conditionData: MNCSearchConditionData): TrackEvent {
        // This matches createEvent except that the type is ScreenView, so the two should be kept
        // in step when fields change.
        return TrackEvent(
            eventName = MNCTrackEventNameRule.ByPrefix(trackingParams).getEventName(pattern),
            type = MNCTrackEventType.ScreenView,
            conditionData = conditionData,
            trackingParams = trackingParams,
            appProperty = MonocleEnvironment.appProperty,
            trackingDelegate = MonocleEnvironment.config.trackingDelegate,
        )
    }

    /**
     * Creates a [TrackEvent] whose tracking params have the space-id set to [MNCSpaceId.None].
     *
     * @param nameRule The [MNCTrackEventNameRule] for the event.
     * @param conditionData The [MNCSearchConditionData] for the event.
     */
    internal fun createEvent(nameRule: MNCTrackEventNameRule, conditionData: MNCSearchConditionData): TrackEvent {
        // The name comes from the given rule rather than from tracking params, because none are
        // passed in.
        return TrackEvent(
            eventName = nameRule.getEventName(pattern),
            type = MNCTrackEventType.Event,
            conditionData = conditionData,
            trackingParams = MNCTrackingParams.buildTrackingParams {
                // These are fresh params with only the space id set, so no caller params carry
                // over.
                setSpaceId(MNCSpaceId.None)
            },
            appProperty = MonocleEnvironment.appProperty,
            trackingDelegate = MonocleEnvironment.config.trackingDelegate,
        )
    }
}
