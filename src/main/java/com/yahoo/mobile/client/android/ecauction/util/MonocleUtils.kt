/*
 * Connects the Monocle search library to the auction app and adjusts its search results.
 * initMonocle fills one MonocleEnvironment.Params with delegates for tracking, likes, suggestions
 * and toasts, and hands it to MonocleEnvironment.setup. It then reads the like delegate back from
 * MonocleEnvironment.config to give it the activity, and sets MNCConfigManager flags.
 * enableSearchDD runs for each search condition and, when a feature toggle allows it, attaches one
 * intent native ad built by buildBuyeeIntentNativeAds to the condition's uiSpec.
 * updateMonocleProfile pushes the active account into Monocle, or clears the profile when there is
 * no account with a non-empty guid.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.search.AucSearchLikeDelegate
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.AucScreenName
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.search.ECSuperSearchHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.search.ECSuperSearchToastDelegate
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.launch

/**
 * The object keeps no state; the two constants are keys looked up in FeatureControlUtils.config,
 * and the second argument of each lookup serves as the fallback value.
 */
object MonocleUtils {
    private const val YCONFIG_BUYEE_MNC_AD_PRODUCT_URL = "buyeeMncAdProductUrl"
    private const val YCONFIG_BUYEE_MNC_AD_DESC_URL = "buyeeMncAdDescUrl"

    /**
     * Builds the Buyee intent native ad for the given search condition,
     * or returns null when the feature is disabled.
     */
    @Suppress("ReturnCount")
    private fun buildBuyeeIntentNativeAds(
        conditionData: MNCSearchConditionData
    ): MNCIntentNativeAds? {
        // Feature toggle to turn on/off the Buyee IntentNativeAds
        if (!FeatureControlUtils.isEnableBuyeeSearchDD) {
            // A null result makes enableSearchDD leave the condition's existing intentNativeAds as
            // they are.
            return null
        }

        // Right now we only support search by keyword or category.
        val buyeeUrl = Uri.Builder()
            .scheme("https")
            .authority("twyahoo.buyee.jp")
            .appendPath("yahoo")
            .appendPath("auction")
            .appendQueryParameter("utm_source", "twy")
            .apply {
                // utm_medium is "twy_search_appa" when a keyword is given
                val keyword = conditionData.keyword
                // isNullOrBlank means a keyword made only of whitespace adds no query segment and
                // no utm_medium.
                if (!keyword.isNullOrBlank()) {
                    appendPath("query")
                    // Uri.Builder.appendPath encodes the segment, so a keyword containing spaces
                    // or slashes stays a single path segment.
                    appendPath(conditionData.keyword)
                    appendQueryParameter("utm_medium", "twy_search_appa")
                }

                // Worked example: keyword "lamp" with category id "12" gives the path
                // yahoo/auction/query/lamp/category/12 with utm_source=twy and
                // utm_medium=twy_search_appa. Category "12" alone gives yahoo/auction/category/12
                // with utm_medium=twy_category_appa. With neither, only yahoo/auction and
                // utm_source=twy remain.
                val categoryId = conditionData.category?.id
                if (!categoryId.isNullOrBlank()) {
                    appendPath("category")
                    appendPath(categoryId)

                    // If there is both keyword and category, we still use the
                    // keyword's utm_medium "twy_search_appa"
                    if (conditionData.keyword.isNullOrEmpty()) {
                        // This branch only adds a utm_medium when the keyword branch above has not
                        // already added one, so each URL carries at most one utm_medium.
                        appendQueryParameter("utm_medium", "twy_category_appa")
                    }
                }
            }
            .build()
            .toString()

        // Both image addresses can be changed through config without a release; each falls back to
        // its bundled default.
        val topUrl = FeatureControlUtils.config.getLatestString(
            YCONFIG_BUYEE_MNC_AD_PRODUCT_URL,
            "https://s.yimg.com/cv/apiv2/default/buyee/tw_banner_top@2x.png"
        )

        val downUrl = FeatureControlUtils.config.getLatestString(
            YCONFIG_BUYEE_MNC_AD_DESC_URL,
            "https://s.yimg.com/cv/apiv2/default/buyee/tw_banner_down@2x.png"
        )

        // The arguments are positional: the fixed number 10, the landing URL built above, the top
        // and bottom banner image URLs, the label "buyee" and an empty Bundle with no extra data.
        return MNCIntentNativeAds(
            10,
            buyeeUrl,
            topUrl,
            downUrl,
            "buyee",
            Bundle()
        )
    }

    /**
     * Replaces whatever value the emo_bucket bucket holds with compareprice_hasYpromo; removing it
     * first keeps one active value for the bucket. If fromValue returns null, the bucket stays
     * removed and nothing is added. It is called only from initMonocle on non-release builds.
     */
    private fun enablePriceCompareWithYahooPromotion(configManager: MNCConfigManager) {
        configManager.apply {
            // remove current bucket and add new bucket
            removeActiveBucket("emo_bucket")
            MNCConfigManager.MNCBucket.fromValue(
                "emo_bucket",
                "compareprice_hasYpromo"
            )?.let {
                addActiveBucket(it)
            }
        }
    }

    fun enableSearchDD(conditionData: MNCSearchConditionData) {
        // Searches limited to a store or a seller never get intent ads.
        if (conditionData.isInStoreOrSeller) {
            return
        }

        // buyee
        buildBuyeeIntentNativeAds(conditionData)?.let {
            // This replaces any existing list with a one-element list rather than appending to it.
            conditionData.uiSpec.intentNativeAds = listOf(it)
        }
    }

    @Suppress("LongMethod", "ComplexMethod")
    fun initMonocle(activity: AppCompatActivity) {
        // All settings go into one Params object inside apply, so setup receives the full
        // configuration in a single call.
        val params = MonocleEnvironment.Params().apply {
            appProperty = MNCAppProperty.Auction
            context = ContextRegistry.getApplicationContext()
            customUserAgent = getCustomUserAgent()
            imageLoader = AucEnvironment.config.mncImageLoader

            // Space IDs used by Monocle for each listing page
            spaceIdMap = hashMapOf(
                MNCSpaceId.SearchListing to 964316508L,
                MNCSpaceId.SearchNoResult to 964316510L,
                MNCSpaceId.SearchErrorPage to 964320779L,

                // merchant search related
                MNCSpaceId.CategoryListing to 964316498L,
                MNCSpaceId.HashtagListing to 964321006L,
                MNCSpaceId.BoothSearchListing to 964321104L,
                MNCSpaceId.BoothCategoryListing to 964321564L,
                MNCSpaceId.BoothHashtagListing to 964321150L,
                MNCSpaceId.BoothSearchNoResult to 964321105L,
                MNCSpaceId.SearchMerchantNoResult to 0L,
            )

            // Bridges Monocle's tracking callbacks to the app's analytics: standard and
            // screen-view events go to OathAnalytics, and duration and telemetry events go to
            // FlurryTracker.
            trackingDelegate = object : MonocleEnvironment.IMNCTrackingDelegate {
                override fun logEvent(
                    name: String,
                    spaceId: Long,
                    fromUserInteraction: Boolean,
                    params: Map<String, Any>?,
                    linkViews: List<Map<String, String>>?,
                    sdkName: String?,
                ) {
                    // logEvent and logScreenView build the same parameter map; only the event type
                    // and trigger passed to OathAnalytics differ.
                    val paramMap = EventParamMap.withDefaults()
                        .eventSpaceId(spaceId)
                        .userInteraction(fromUserInteraction)
                        .customParams(params)
                        .linkedViews(linkViews)
                        .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                        .sdkName(sdkName)
                    OathAnalytics.logEvent(
                        name,
                        Config.EventType.STANDARD,
                        Config.EventTrigger.UNCATEGORIZED,
                        paramMap
                    )
                }

                override fun logDurationEvent(
                    eventName: String,
                    duration: Long,
                    params: Map<String, String>
                ) {
                    FlurryTracker.logDurationEvent(eventName, duration, params)
                }

                override fun logScreenView(
                    name: String,
                    spaceId: Long,
                    fromUserInteraction: Boolean,
                    parameters: Map<String, Any>?,
                    linkViews: List<Map<String, String>>?,
                    sdkName: String?,
                ) {
                    val paramMap = EventParamMap.withDefaults()
                        .eventSpaceId(spaceId)
                        .userInteraction(fromUserInteraction)
                        .customParams(parameters)
                        .linkedViews(linkViews)
                        .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                        .sdkName(sdkName)
                    OathAnalytics.logEvent(
                        name,
                        Config.EventType.SCREEN_VIEW,
                        Config.EventTrigger.SCREEN_VIEW,
                        paramMap
                    )
                    // Screen views whose space ID matches the search store result screen are also
                    // reported to Firebase, in addition to OathAnalytics.
                    if (spaceId == AucScreenName.SearchStoreResult.spaceId) {
                        AucFirebaseTracker.logScreenSearchStoreResult()
                    }
                }

                override fun logTelemetryEvent(
                    eventName: String,
                    params: Map<String, String>
                ) {
                    // The third argument is true on every build type other than debug.
                    FlurryTracker.logTelemetryEvent(
                        eventName,
                        params,
                        ECSuperEnvironment.buildType.isNotDebug()
                    )
                }

                override fun trackWebView(
                    webView: WebView,
                    callback: MonocleEnvironment.IMNCCompletionCallback
                ) {
                    // findFragment throws if the WebView is not inside a fragment's view
                    // hierarchy.
                    val fragment = webView.findFragment<Fragment>()
                    // Launching in the fragment's lifecycleScope cancels the work if the fragment
                    // is destroyed before it finishes.
                    fragment.lifecycleScope.launch {
                        // wait until the fragment is started
                        fragment.withStarted { }
                        // Cookies are cleared and then set again for the current URL before
                        // OathAnalytics starts tracking, so the WebView holds the current
                        // account's cookies at that point.
                        AucAccountManager.getInstance().removeAllWebViewCookies()
                        AucAccountManager.getInstance().refreshWebViewCookies(webView.url)
                        OathAnalytics.trackWebView(
                            webView,
                            object : OathAnalytics.CompletionCallback {
                                // The result code is passed to Monocle's callback unchanged.
                                override fun onCompleted(resultCode: Int) {
                                    callback.onCompleted(resultCode)
                                }
                            }
                        )
                    }
                }
            }
            crossPropertyBackFill = listOf(MNCAppProperty.Sas)
            likeDelegate = AucSearchLikeDelegate()
            searchSuggestionDelegate =
                object : MonocleEnvironment.IMNCSearchSuggestionDelegate {
                    // Monocle receives the recommended category level as the string "2", not as a
                    // number.
                    override fun getRecommendedCategoryLevels(): String = "2"

                    override fun isSearchHistoryEnabled() =
                        PreferenceUtils.isSearchHistoryEnabled()
                }
            utherHostEnvironment = AucEnvironment.getSearchEnv()

            // Open toast links as deep links from the given activity
            toastDelegate = ECSuperSearchToastDelegate { deeplink ->
                activity.runDeepLink(deeplink)
            }

            // Only debug and dogfood builds set a custom HTTP client configuration; other builds
            // keep the default from Params.
            if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                // custom http client configuration on debug or dogfood builds
                httpClientConfiguration = ECSuperSearchHttpClientConfiguration()
            }
        }
        // setup has to run first, because the next line reads the like delegate back from
        // MonocleEnvironment.config. The cast relies on config returning the AucSearchLikeDelegate
        // assigned above.
        MonocleEnvironment.setup(params)
        (MonocleEnvironment.config.likeDelegate as AucSearchLikeDelegate).setActivity(activity)

        // The track-button and filter-bar promo-button flags are switched on for every build,
        // after setup.
        MNCConfigManager.run {
            isEnableTrackButton = true
            isEnableFilterBarPromoButton = true
        }

        // On any build that is not a release build, the price-compare bucket swap is applied.
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            enablePriceCompareWithYahooPromotion(MNCConfigManager)
        }
    }

    fun updateMonocleProfile() {
        // A null account, a null guid or an empty guid all fall through to clearUserProfile. For
        // example, a signed-out user with no active account ends up with a cleared Monocle
        // profile.
        val activeAccount = AucAccountManager.getInstance().getActiveAccount()
        activeAccount?.guid?.takeIf { it.isNotEmpty() }?.let { guid ->
            MonocleEnvironment.updateUserProfile(
                MonocleEnvironment.UserProfile(
                    guid,
                    AucAccountManager.getInstance().getFullCookies(),
                    activeAccount.displayName,
                    activeAccount.imageUri
                )
            )
        } ?: MonocleEnvironment.clearUserProfile()
    }
}
