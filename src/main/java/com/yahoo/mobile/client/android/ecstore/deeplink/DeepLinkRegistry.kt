/*
 * Holds the ordered pattern lists that a DeepLinkParser scans in different contexts, plus a
 * partner allow list of strings. A parser returns the args of the first pattern in its list whose
 * isMatched accepts the URI, so position decides which pattern wins when several would match. Each
 * list constructs its own pattern instances. The allow list is assembled from three sources on
 * every read.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.ActivityPromoPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.AmountPromoPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.AskEcouponPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.CategoryPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.ChatPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.CheckInPointsPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.CouponPromoPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.FindStorePattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.HomePattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.ItemAllReviewsPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.ItemPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.ItemReviewDetailPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.MarketingActivityPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.MyRatingProfilePattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.MyVoucherPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.NoMatchPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.OrderRatingListPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.PointPromoPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.PricePromoPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.ProductQnaPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.PromoCodePattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.PromotionDiggerPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.SearchBoothCategoryPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.SearchBoothPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.SearchProductPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.ShoppingCartPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoreBuyNotePattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoreContactPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StorePattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoreQnaPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoreTabPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.TopicDetailPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.TopicListingPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.UserRatingProfilePattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.WebPagePattern
import com.yahoo.mobile.client.android.ecstore.util.ControlCenter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray

/**
 * As a Kotlin object, the lists are built once, on first access, then reused. WebPagePattern and
 * NoMatchPattern come last in allPatterns, so they are consulted only after every other pattern
 * there rejects the URI; moving either earlier would let it take any URI it accepts ahead of the
 * rest. patternsForStoreTemplate contains neither, so a parser over it returns null when none of
 * its ten patterns match.
 */
internal object DeepLinkRegistry {
    // Patterns are tried in list order; the first matching one is used.
    val allPatterns: List<DeepLinkPattern> = listOf(
        ItemPattern(),
        ItemAllReviewsPattern(),
        ItemReviewDetailPattern(),
        CategoryPattern(),
        PricePromoPattern(),
        AmountPromoPattern(),
        CouponPromoPattern(),
        PointPromoPattern(),
        ShoppingCartPattern(),
        PromoCodePattern(),
        StorePattern(),
        SearchBoothCategoryPattern(),
        SearchBoothPattern(),
        SearchProductPattern(),
        MyRatingProfilePattern(),
        UserRatingProfilePattern(),
        ChatPattern(),
        FindStorePattern(),
        AskEcouponPattern(),
        TopicListingPattern(),
        TopicDetailPattern(),
        OrderRatingListPattern(),
        MarketingActivityPattern(),
        ActivityPromoPattern(),
        StoreTabPattern(),
        MyVoucherPattern(),
        ProductQnaPattern(),
        StoreQnaPattern(),
        StoreContactPattern(),
        StoreBuyNotePattern(),
        CheckInPointsPattern(),
        PromotionDiggerPattern(),
        WebPagePattern(),
        NoMatchPattern(),
    )

    // Patterns handled inside a store template.
    val patternsForStoreTemplate: List<DeepLinkPattern> = listOf(
        ItemPattern(),
        ItemAllReviewsPattern(),
        ItemReviewDetailPattern(),
        PricePromoPattern(),
        AmountPromoPattern(),
        CouponPromoPattern(),
        PointPromoPattern(),
        SearchBoothCategoryPattern(),
        SearchBoothPattern(),
        StorePattern(),
    )

    /**
     * Unlike allPatterns, this list includes HomePattern and omits WebPagePattern and
     * NoMatchPattern, so a parser over it returns null when none of these fourteen match.
     * AmountPromoPattern precedes PricePromoPattern here, the reverse of allPatterns, which
     * matters only for a URI both accept.
     */
    val patternsForWebPage: List<DeepLinkPattern> = listOf(
        ItemPattern(),
        AmountPromoPattern(),
        PricePromoPattern(),
        CategoryPattern(),
        SearchBoothCategoryPattern(),
        SearchBoothPattern(),
        SearchProductPattern(),
        PromoCodePattern(),
        StorePattern(),
        HomePattern(),
        ChatPattern(),
        FindStorePattern(),
        TopicDetailPattern(),
        OrderRatingListPattern(),
    )

    /**
     * A custom getter with no backing field, so every read builds a new list and reflects the
     * current ControlCenter value; a caller needing one consistent snapshot keeps the returned
     * list.
     */
    val partnerAllowList: List<String>
        get() {
            // Filled in a fixed order: resource entries, then debug-only hosts, then ControlCenter
            // entries.
            val allowList = arrayListOf<String>()
            allowList.addAll(stringArray(R.array.sto_webview_partner_allow_list))
            // Only debug or dogfood builds get the two extra hosts. For example, three resource
            // entries and two ControlCenter entries give five items in a release build and seven
            // in a debug build.
            if (ECStoreApplication.isDebugOrDogfood()) {
                allowList.add("beta.partner-cards.example")
                allowList.add("stage.partner-cards.example")
            }
            // Appended without removing duplicates, so a host in both the resource and
            // ControlCenter appears twice; contains checks are unaffected, counts are not.
            allowList.addAll(ControlCenter.webViewPartnerAllowList)
            return allowList
        }
}
