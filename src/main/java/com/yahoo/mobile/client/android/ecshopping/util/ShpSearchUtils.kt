/*
 * Connects the shopping app to the Monocle search SDK. initMonocle gives the SDK its environment
 * once: hosts, space ids, delegates and a user agent. Other helpers then work with that state
 * through MonocleEnvironment: they keep the SDK user profile in step with the active account,
 * build themed item inflaters and map space ids back to screen names. The last two methods open
 * the similar-products panel and image search from app screens, and both check that the host
 * fragment or activity is still usable first.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import androidx.annotation.AttrRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.search.ShpCustomSuggestionDataSource
import com.yahoo.mobile.client.android.ecshopping.search.ShpImageSearchDelegate
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchLikeDelegate
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchSuggestionDelegate
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchTrackingDelegate
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.search.ECSuperSearchHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.search.ECSuperSearchToastDelegate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MNCGqlHostEnv
import com.yahoo.mobile.client.android.monocle.MNCPrismHostEnv
import com.yahoo.mobile.client.android.monocle.MNCUtherHostEnv
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.MNCSmartCollectionDataManager
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.plugin.video.MNCDefaultVideoComponent
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser
import com.yahoo.mobile.client.share.apps.ApplicationCore
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
object ShpSearchUtils {

    /**
     * Scope for the profile update below; MainScope runs its coroutines on the main dispatcher
     * under a supervisor job.
     */
    private val mainScope = MainScope()

    /**
     * Lazy, so the parser is built on first access and that one instance is shared by every caller
     * afterwards.
     */
    val prismResultParser: MNCPrismResultParser by lazy { MNCPrismResultParser() }

    val searchResultParser: MNCSearchResultParser by lazy { MNCSearchResultParser() }

    fun clearSdkUserProfile() {
        MonocleEnvironment.clearUserProfile()
    }

    /**
     * Does nothing when there is no active account, or when that account has no guid. The update
     * is launched, not run inline, so it is applied after this call returns, and the cookies are
     * read when the coroutine runs rather than when it is launched.
     */
    fun updateSdkUserProfile() {
        ShpAccountManager.getInstance().activeAccount?.let { activeAccount ->
            mainScope.launch(Dispatchers.Main) {
                activeAccount.guid?.let { guid ->
                    val userProfile = MonocleEnvironment.UserProfile(
                        guid,
                        ShpAccountManager.getInstance().fullCookies,
                        activeAccount.userName,
                        activeAccount.imageUri
                    )

                    MonocleEnvironment.updateUserProfile(userProfile)
                }
            }
        }
    }

    /**
     * Uses the SDK's default style through getMonocleStyleContext, so items take the ymncStyle
     * theme of the given context.
     */
    fun createItemInflater(context: Context): MNCItemInflater {
        return MNCItemInflater(getMonocleStyleContext(context), MonocleEnvironment.appProperty)
    }

    /**
     * Like the overload above, but the theme comes from the caller's attribute instead of
     * ymncStyle.
     */
    fun createItemInflater(context: Context, @AttrRes attrResId: Int): MNCItemInflater {
        val defStyleRes =
            context.getStyledAttrs().getResourceId(attrResId)
        return MNCItemInflater(ContextThemeWrapper(context, defStyleRes), MonocleEnvironment.appProperty)
    }

    /**
     * Reverse lookup: it returns the screen name of the first space id whose number equals
     * spaceId, or an empty string when none matches. With the map from initMonocle, 964320379
     * belongs to both SearchListing and HashtagListing, so the result depends on the map's
     * iteration order.
     */
    fun findScreenName(config: MonocleEnvironment.Config, spaceId: Long): String {
        return config.spaceIdMap.entries.firstOrNull { it.value.toLong() == spaceId }?.key?.screenName.orEmpty()
    }

    fun getMonocleStyleContext(context: Context): Context {
        val defStyleRes =
            context.getStyledAttrs().getResourceId(
                R.attr.ymncStyle
            )
        return ContextThemeWrapper(context, defStyleRes)
    }

    /**
     * Sets up all parameters, hands them to MonocleEnvironment.setup, and only then adds the
     * custom suggestion source and starts the smart collection prefetch.
     */
    fun initMonocle(application: Application) {
        // Initialize monocle environment
        val isProd = ECSuperEnvironment.buildType.isRelease()

        val params = MonocleEnvironment.Params()
        params.appProperty = MNCAppProperty.Sas
        params.context = application
        params.crossPropertyBackFill = listOf(MNCAppProperty.Auction)
        // SearchListing and HashtagListing share one number, so events from both pages carry the
        // same space id.
        params.spaceIdMap = (
            mapOf(
                MNCSpaceId.SearchListing to 964320379L,
                MNCSpaceId.SearchNoResult to 964313127L,
                MNCSpaceId.SearchErrorPage to 964320780L,
                MNCSpaceId.CategoryListing to 964313107L,
                MNCSpaceId.HashtagListing to 964320379L,
                MNCSpaceId.Similar to 964321688L
            )
        )
        params.customUserAgent = (
            ShpNetworkUtils.getCustomUserAgent(
                ApplicationCore.UserAgentContainer(application).getUserAgent(application)
            )
        )
        params.videoComponent = MNCDefaultVideoComponent()
        // Release builds are pinned to production hosts; other builds use whatever host the
        // preferences hold. The same rule applies to the Prism and GraphQL hosts below.
        params.utherHostEnvironment = (
            if (isProd) MNCUtherHostEnv.Production else ShpPreferenceUtils.monocleUtherHost
        )
        params.prismHostEnvironment = (
            if (isProd) MNCPrismHostEnv.Production else ShpPreferenceUtils.monoclePrismHost
        )
        params.gqlHostEnvironment = (
            if (isProd) MNCGqlHostEnv.Production else ShpPreferenceUtils.monocleGqlHost
        )
        params.imageLoader = ShpEnvironment.config.mncImageLoader
        // The lambda reads the foreground activity each time it is called, not when the delegate
        // is built, so it follows the screen that is current at the time of the like.
        params.likeDelegate = ShpSearchLikeDelegate { ECSuperEnvironment.foregroundActivity }
        params.trackingDelegate = ShpSearchTrackingDelegate()
        params.imageSearchDelegate = ShpImageSearchDelegate()
        params.searchSuggestionDelegate = ShpSearchSuggestionDelegate()
        // Toast links open as deep links in the foreground activity; when there is none, the URL
        // is dropped.
        params.toastDelegate = (
            ECSuperSearchToastDelegate { url: String ->
                ECSuperEnvironment.foregroundActivity?.runDeepLink(url)
            }
        )

        // The custom HTTP client configuration is set only for debug or dogfood builds.
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            params.httpClientConfiguration = ECSuperSearchHttpClientConfiguration()
        }

        MonocleEnvironment.setup(params)
        MonocleEnvironment.addCustomSuggestionDataSource(ShpCustomSuggestionDataSource())
        // Smart collection is enabled before the prefetch starts.
        MNCConfigManager.getInstance().isEnableSmartCollection = true
        MNCSmartCollectionDataManager.prefetch()
    }

    fun showSimilarProductsPanel(
        currentFragment: ShpFragment,
        product: MNCProduct,
        logEvent: (() -> Unit)? = null
    ) {
        // Tags panel events with the Similar space id, which initMonocle maps to its own number.
        val trackingParams = MNCTrackingParams.Builder()
            .setSpaceId(MNCSpaceId.Similar)
            .build()

        val similarFragment = MNCSimilarProductsFragment.Builder()
            .setProduct(product)
            .setDisplayMode(MNCDisplayMode.Grid)
            .setCustomTrackingParams(trackingParams)
            .build()

        similarFragment.setSearchPerformListener(
            object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
                override fun showImageSearchPage(mncSimilarProductsConditionData: MNCSimilarProductsConditionData) {
                    val context = currentFragment.requireContext()
                    // Opens image search in the app's current theme. The first time this entrance
                    // is used, it records the click and clears the cue-shown flag; after that the
                    // guard skips both writes.
                    MNCImageSearch.open(context, ShpThemeManager.themeResId)

                    if (ShpPreferenceUtils.isImageSearchEntranceClicked.not()) {
                        ShpPreferenceUtils.setImageSearchEntranceClicked(true)
                        ShpPreferenceUtils.setHaveImageSearchCueShown(false)
                    }
                }

                override fun showProductItemPage(similarProduct: MNCProduct) {
                    // Ignores product taps once the panel is no longer visible, for example after
                    // an earlier tap has dismissed it.
                    if (similarFragment.isVisible.not()) {
                        return
                    }

                    // The panel is dismissed before the checks below, so it closes even if
                    // navigation is then abandoned because the host fragment is invalid or sits in
                    // another activity.
                    similarFragment.dismiss()

                    if (currentFragment.isValid().not()) {
                        return
                    }

                    if (currentFragment.activity !is ECShoppingActivity) {
                        return
                    }

                    // A product with no extra data is treated as type 0 when the item page kind is
                    // chosen.
                    val itemType = similarProduct.extra?.type ?: 0
                    // NSM types get the NSM page; other types ask for a normal item page, which
                    // can be null.
                    val itemFragment = when {
                        ShpItemPageUtils.isNSM(itemType) -> {
                            ShpNsmFragment.newInstance(similarProduct.id)
                        }
                        else -> {
                            ShpItemPageUtils.getNormalItemPageByProductId(similarProduct.id)
                        }
                    }

                    val shpActivity = currentFragment.activity as ECShoppingActivity
                    when {
                        itemFragment != null -> {
                            // If the activity has no navigation controller, the tap does nothing.
                            shpActivity.findNavigationController()?.apply {
                                pushChildFragment(itemFragment)
                            }
                        }
                        else -> {
                            // Fallback when no item page fragment could be built: the product URL,
                            // or an empty string when it is missing, is run as a deep link.
                            val itemUrl = similarProduct.itemUrl.orEmpty()
                            shpActivity.runDeepLink(itemUrl)
                        }
                    }
                }
            }
        )

        similarFragment.addTracker(ShpMonocleSimilarPanelTracker())
        similarFragment.setProductCompareTracker(ShpMonocleProductCompareTracker())

        // Showing a dialog fragment after the manager has saved its state would throw, so in that
        // case the panel is silently not shown.
        if (currentFragment.childFragmentManager.isStateSaved.not()) {
            similarFragment.show(currentFragment.childFragmentManager, null)
        }

        // Runs even when the panel was not shown because the state was already saved.
        logEvent?.invoke()
    }

    fun openImageSearch(activity: Activity?, searchView: ShpSearchView?) {
        // Returns without action for a missing or finishing activity; ECShoppingActivity also has
        // to pass its own validity check.
        if (activity == null || activity.isFinishing) {
            return
        }

        if (activity is ECShoppingActivity) {
            if (activity.isValid().not()) {
                return
            }
        }

        // Without a search view, image search opens straight from settings; otherwise the view
        // starts it.
        if (searchView == null) {
            MNCImageSearch.openFromSetting(activity, ShpThemeManager.themeResId)
        } else {
            try {
                searchView.performImageSearch(ShpThemeManager.themeResId)
            } catch (e: ActivityNotFoundException) {
                YCrashManager.logHandledException(e)
            }
        }
    }
}
