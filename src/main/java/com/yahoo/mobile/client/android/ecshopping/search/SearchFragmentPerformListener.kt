/*
 * Turns callbacks from a search fragment into navigation from a host ECFragment: pushing
 * fragments, opening in-app deep links, launching image search or an age-verification flow, and
 * writing a new search condition back onto the host. The host is held weakly, and most callbacks
 * first check that it is still present and valid, returning early otherwise (with null or false
 * where a value is expected). Navigation goes through one SearchPerformHandler built from the
 * host's activity at construction, so the host must be attached when the listener is created.
 * showOtherPage and showProductItemPage always return null.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleMerchantListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.util.ECTestUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.planeswalker.core.PWECURLComposer
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.model.MNCOtherPageType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.utils.MNCOtherPageBundleHelper
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.lang.ref.WeakReference

import kotlin.jvm.JvmOverloads

/**
 * Handles the search actions of [MNCSearchFragment] by navigating from the given [ECFragment].
 */
open class SearchFragmentPerformListener @JvmOverloads constructor(
    fragment: ECFragment,
    private val restrictedActivityController: RestrictedActivityController? = null,
    private val isFromMainFragment: Boolean = false
) : MNCSearchFragment.IMNCSearchPerformListener {

    /**
     * Held weakly so the listener does not keep the host fragment reachable; each callback treats
     * a cleared reference as nothing to do.
     */
    private val fragmentRef = WeakReference(fragment)
    /**
     * requireActivity throws if the fragment is not attached at construction time; this single
     * handler serves every later navigation call.
     */
    private val performHandler = SearchPerformHandler(fragment.requireActivity())

    override fun editSearchKeyword() {
        // A missing fragment, activity or controller makes this a no-op.
        fragmentRef.get()?.activity?.findSearchViewController()?.searchView?.requestInputBoxFocusAndShowKeyboard()
    }

    override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        // The condition is stored before the title is set, so a toolbarTitle that depends on it
        // reads the new value.
        fragment.searchConditionData = condition
        fragment.activity?.title = fragment.toolbarTitle
    }

    override fun onAddToCartClicked(product: MNCProduct) {
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        ShpAddToCartHelper(fragment).addToCart(product.id)
    }

    override fun onInterceptCrossPropertyItemClicked(product: MNCProduct): Boolean {
        val fragment = fragmentRef.get() ?: return false

        if (!fragment.isValid()) {
            return false
        }

        // Only Store and Auction products are intercepted, and only when the matching super
        // property is a member property; for example, a Store product without
        // ECSuperProperty.Store gets a null property and the method returns false.
        val isStoreSuper = product.property == MNCProperty.Store && ECSuperEnvironment.hasMemberProperty(ECSuperProperty.Store)
        val isAuctionSuper = product.property == MNCProperty.Auction && ECSuperEnvironment.hasMemberProperty(ECSuperProperty.Auction)
        val property = when {
            isStoreSuper -> PWECURLComposer.PWProperty.Store
            isAuctionSuper -> PWECURLComposer.PWProperty.TwAuction
            else -> null
        }

        if (property != null) {
            val deepLinkUrl = PWECURLComposer.generateItemUrl(property, product.id)
            // setPackage limits the VIEW intent to this app's own package, so the deep link is
            // resolved inside the app rather than by another app.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setPackage(fragment.requireActivity().packageName)
                data = Uri.parse(deepLinkUrl)
            }
            fragment.requireActivity().startActivity(intent)
            // True reports the click as handled here; false leaves it to the search fragment.
            return true
        }
        return false
    }

    override fun onInterceptCrossPropertyMoreClicked(
        conditionData: MNCSearchConditionData,
        property: MNCAppProperty
    ): Boolean {
        // cross property 'More' click is not intercepted
        return false
    }

    override fun showImageSearchPage(conditionData: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        // The image search page opens before the preference flags below are updated, and it uses
        // the current app theme.
        MNCImageSearch.open(fragment.requireActivity(), ShpThemeManager.themeResId)

        PreferenceUtils.apply {
            // Only the first click changes the preferences: it marks the entrance as clicked and
            // resets the cue-shown flag. Later clicks leave both flags as they are.
            if (!isImageSearchEntranceClicked()) {
                setImageSearchEntranceClicked(true)
                setHaveImageSearchCueShown(false)
            }
        }
    }

    override fun showAgeVerificationPage(condition: MNCSearchConditionData) {
        // This callback makes no host validity check, and it does nothing when no controller was
        // given to the constructor.
        restrictedActivityController?.launch()
    }

    override fun showOtherPage(args: Bundle): HashMap<String, Any>? {
        val currentFragment = fragmentRef.get() ?: return null

        if (!currentFragment.isValid()) {
            return null
        }

        // An IllegalStateException thrown by any branch is left as a breadcrumb and logged as a
        // handled exception instead of propagating, and the method still returns null.
        try {
            val pageHelper = MNCOtherPageBundleHelper(args)
            // Page types not listed here fall through to the else branch and trigger no
            // navigation.
            when (pageHelper.pageType) {
                MNCOtherPageType.MerchantDd -> {
                    val merchantDdData = pageHelper.merchantDd
                    performHandler.handleSeller(merchantDdData.seller)
                }
                MNCOtherPageType.RelatedStoreDd -> {
                    val relatedStoreDdData = pageHelper.relatedStoreDd
                    performHandler.handleSeller(relatedStoreDdData.seller)
                }
                MNCOtherPageType.MerchantDdSeeMore -> {
                    val merchantDdSeeMore = pageHelper.merchantDdSeeMore
                    val searchCondition = SearchStoreCondition().apply {
                        conditionData = merchantDdSeeMore.conditionData
                    }
                    val merchantFragment = MonocleMerchantListFragment.newInstance(searchCondition)
                    performHandler.pushFragment(merchantFragment)
                }
                MNCOtherPageType.CampaignDd -> {
                    val campaignDd = pageHelper.campaignDd
                    val condition = campaignDd.conditionData
                    val productList = campaignDd.campaignList

                    // The coupon item page opens only when the condition carries a campaign and
                    // the campaign list is non-empty; otherwise nothing happens.
                    if (condition.campaign != null && productList.isNotEmpty()) {
                        val fragment = ECCouponApplyItemFragment.newInstance(
                            condition,
                            productList
                        )
                        performHandler.pushFragment(fragment)
                    }
                }
                MNCOtherPageType.SmartCollectionDd -> {
                    val smartCollectionDdData = pageHelper.smartCollectionDd
                    val pageData = smartCollectionDdData.pageData
                    val builder = Uri.Builder()
                    // The builder URI-encodes each query value, and the result is an https web URL
                    // that is passed on as a deep link.
                    val uriString = builder.scheme(WebConstants.SCHEME_HTTPS)
                        .authority(WebConstants.HOST_SHOPPING_BASE_PC)
                        .path(WebConstants.PATH_SMART_COLLECTION)
                        .appendQueryParameter(WebConstants.QUERY_KEY_TAGS, pageData.tags)
                        .appendQueryParameter(WebConstants.QUERY_KEY_THEMES, pageData.theme)
                        .appendQueryParameter(WebConstants.QUERY_KEY_KEYWORD, pageData.keyword)
                        .build()
                        .toString()

                    if (uriString.isNotBlank()) {
                        performHandler.handleDeepLink(uriString)
                    }
                }
                MNCOtherPageType.PromotionDd -> {
                    val promotionDdDd = pageHelper.promotionDd
                    val promotion = promotionDdDd.promotion

                    // activityType "2" maps to BUY_FREE_ONE and "3" maps to MIP, and both need a
                    // non-blank id. Any other type, or a blank id, yields null and falls back to
                    // the promotion URL.
                    val pageType = when {
                        promotion.activityType == "2" && promotion.id.isNotBlank() -> {
                            // this is BUY 1 GET 1 FREE;
                            PromotionProductsFragment.PageType.BUY_FREE_ONE
                        }
                        promotion.activityType == "3" && promotion.id.isNotBlank() -> {
                            PromotionProductsFragment.PageType.MIP
                        }
                        else -> null
                    }

                    val promotionProductFragment = pageType?.let {
                        val promotionPageArgument = PromotionPageArgument(it, promotion.id)
                        PromotionProductsFragment.newInstance(promotionPageArgument)
                    }

                    // When there is neither a page type nor a non-empty URL, no navigation
                    // happens.
                    if (promotionProductFragment != null) {
                        // dd is promotion product
                        performHandler.pushFragment(promotionProductFragment)
                    } else if (!TextUtils.isEmpty(promotion.url)) {
                        // dd is other promotion type
                        performHandler.handleDeepLink(promotion.url)
                    }
                }
                MNCOtherPageType.EventDd -> {
                    val eventDdData = pageHelper.eventDd
                    val url = eventDdData.event.url
                    if (url.isNotBlank()) {
                        performHandler.handleDeepLink(url)
                    }
                }
                else -> {
                    Unit
                }
            }
        } catch (e: IllegalStateException) {
            YCrashManager.leaveBreadcrumb(e.localizedMessage)
            YCrashManager.logHandledException(e)
        }
        return null
    }

    override fun showProductItemPage(product: MNCProduct): HashMap<String, Any>? {
        val currentFragment = fragmentRef.get() ?: return null

        if (!currentFragment.isValid()) {
            return null
        }

        val productId = product.id
        // A missing extra makes the type default to 0 before it is passed to isNSM.
        val type = product.extra?.type ?: 0
        val itemPageFragment = if (ItemPageUtils.isNSM(type)) {
            ECNSMFragment.newInstance(productId)
        } else {
            ItemPageUtils.getNormalItemPageByProductId(productId)
        }
        // A native item page fragment is preferred; when getNormalItemPageByProductId yields null,
        // the product's itemUrl is opened as a deep link instead.
        itemPageFragment?.let {
            performHandler.pushFragment(it)
        } ?: performHandler.handleDeepLink(product.itemUrl)

        return null
    }

    /**
     * Price comparison requests are ignored.
     */
    override fun showPriceComparePage(condition: MNCPartnerSearchConditionData) {
    }

    override fun showSearchPage(condition: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        // The checks run in order: a test keyword's destination fragment first, then a keyword
        // that could be a product id, and otherwise the normal search below.
        ECTestUtils.searchForTest(condition.keyword)?.let { destinationFragment ->
            performHandler.pushFragment(destinationFragment)
        } ?: if (ItemPageUtils.couldBeProductId(condition.keyword)) {
                performHandler.handleProductIdSearch(condition)
        } else {
                handleNormalSearch(condition)
        }
    }

    /**
     * Searches within a store when the condition's seller has both a non-empty id and a property.
     * Otherwise it offers the search to the top fragment on the navigation stack and pushes a
     * product list only if that fragment does not intercept it.
     */
    private fun handleNormalSearch(searchCondition: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return

        if (!fragment.isValid()) {
            return
        }

        val hasStoreId = !searchCondition.seller?.id.isNullOrEmpty()
        val isProperty = searchCondition.seller?.property != null
        if (hasStoreId && isProperty) {
            // seller is a property that is read again here, so each branch re-checks it for null.
            // A seller that is neither shopping nor SAS leads to no navigation.
            with(searchCondition.seller) {
                when {
                    this != null && this.isShopping -> {
                        performHandler.handleSearchInFlagship(searchCondition)
                    }
                    this != null && this.isSas -> {
                        performHandler.handleSearchInStore(searchCondition)
                    }
                }
            }
        } else {
            val navigationController = fragment
                .findNavigationController()
                ?: return
            // This is the top fragment of the navigation stack, which may differ from the host.
            // The method returns silently when there is no controller or the top fragment is not
            // an ECFragment.
            val currentFragment = navigationController.topFragment as? ECFragment ?: return

            // A true result means the top fragment has taken over this search.
            val intercepted = currentFragment.interceptHandleSearchIntent(searchCondition)
            if (intercepted) {
                // intercepted, do nothing
            } else {
                // not intercepted, search normally
                val productFragment = MonocleProductListFragment.newInstance(
                    searchCondition,
                    isFromMainFragment = isFromMainFragment
                )
                performHandler.pushFragment(productFragment)
            }
        }
    }

}
