/*
 * Turns user actions from the shared search screens into in-app navigation for a ShpFragment host:
 * product pages, search result lists, store and flagship searches, promotion and event pages,
 * image search, add-to-cart and age checks. Each callback reads the host through a weak reference
 * and returns early when it is gone or not valid. The callback then either pushes a fragment
 * through ShpSearchPerformHandler or hands a URL to it as a deep link. Search requests are routed
 * in a fixed order: a test hook first, then product-id keywords, then the normal list, store or
 * flagship search.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleMerchantListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTestUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment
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
import java.util.HashMap

/**
 * Open so subclasses can override callbacks; restrictedActivityController is only used for the age
 * check, and isFromMainFragment is passed on to product list pages.
 */
open class ShpSearchFragmentPerformListener(
    private val fragment: ShpFragment,
    private val restrictedActivityController: ShpRestrictedActivityController? = null,
    private val isFromMainFragment: Boolean = false
) : MNCSearchFragment.IMNCSearchPerformListener {
    /**
     * Callbacks read the host through this reference and stop when it is null, so a listener that
     * outlives its fragment does nothing.
     */
    private val fragmentRef = WeakReference(fragment)
    /**
     * Built at construction with requireActivity, so the listener must be created while the
     * fragment is attached.
     */
    private val performHandler = ShpSearchPerformHandler(fragment.requireActivity())

    /**
     * Returns null on every path; the work is done by the navigation side effects.
     */
    override fun showOtherPage(args: Bundle): HashMap<String, Any>? {
        val fragment = fragmentRef.get() ?: return null
        if (!fragment.isValid()) {
            return null
        }
        try {
            val helper = MNCOtherPageBundleHelper(args)
            // Page types not listed below fall to the else branch and do nothing.
            when (helper.pageType) {
                MNCOtherPageType.MerchantDd -> performHandler.handleSeller(helper.merchantDd.seller)
                MNCOtherPageType.RelatedStoreDd -> performHandler.handleSeller(helper.relatedStoreDd.seller)
                MNCOtherPageType.MerchantDdSeeMore -> performHandler.pushFragment(
                    ShpMonocleMerchantListFragment.newInstance(ShpSearchStoreCondition().apply {
                        conditionData = helper.merchantDdSeeMore.conditionData
                    })
                )
                MNCOtherPageType.CampaignDd -> {
                    val conditionData = helper.campaignDd.conditionData
                    val campaignList = helper.campaignDd.campaignList
                    // Opens the coupon item page only with a campaign on the condition and at
                    // least one campaign in the list; otherwise the tap is ignored.
                    if (conditionData.campaign != null && !campaignList.isEmpty()) {
                        performHandler.pushFragment(ShpCouponApplyItemFragment.newInstance(conditionData, ArrayList<MNCCampaign?>(campaignList)))
                    }
                }
                MNCOtherPageType.SmartCollectionDd -> {
                    val pageData = helper.smartCollectionDd.pageData
                    // Builds an https URL on the PC base host at path smartcollection, with tags,
                    // themes and p taken from the page data, and opens it as a deep link.
                    val smartCollectionUri = Uri.Builder()
                        .scheme("https")
                        .authority(ShpEndpointManager.pcBaseHost)
                        .path("smartcollection")
                        .appendQueryParameter("tags", pageData.tags)
                        .appendQueryParameter("themes", pageData.theme)
                        .appendQueryParameter("p", pageData.keyword)
                        .build()
                        .toString()
                    if (smartCollectionUri.isNotBlank()) {
                        performHandler.handleDeepLink(smartCollectionUri)
                    }
                }
                MNCOtherPageType.PromotionDd -> {
                    val promotion = helper.promotionDd.promotion

                    /**
                     * pageType可以由MNCPromotion的activityType决定
                     */
                    when {
                        // Branches are tried in order: type "2" with an id opens the buy-free-one
                        // list, type "3" with an id opens the MIP list, and anything else falls
                        // back to the URL. For example, type "2" with a blank id skips both list
                        // pages and uses the URL.
                        promotion.activityType == "2" && promotion.id.isNotBlank() -> {
                            performHandler.pushFragment(
                                ShpPromotionProductsFragment.newInstance(
                                    ShpPromotionPageArgument(
                                        ShpPromotionProductsFragment.PageType.BUY_FREE_ONE,
                                        promotion.id
                                    )
                                )
                            )
                        }
                        promotion.activityType == "3" && promotion.id.isNotBlank() -> {
                            performHandler.pushFragment(
                                ShpPromotionProductsFragment.newInstance(
                                    ShpPromotionPageArgument(
                                        ShpPromotionProductsFragment.PageType.MIP,
                                        promotion.id
                                    )
                                )
                            )
                        }
                        // When the URL is also empty, nothing is opened.
                        !TextUtils.isEmpty(promotion.url) -> promotion.url?.let {
                            performHandler.handleDeepLink(
                                it
                            )
                        }
                    }
                }
                MNCOtherPageType.EventDd -> {
                    val eventUrl = helper.eventDd.event.url
                    if (eventUrl.isNotBlank()) {
                        performHandler.handleDeepLink(eventUrl)
                    }
                }
                else -> Unit
            }
        } catch (e: IllegalStateException) {
            // Logs an IllegalStateException thrown while reading the page data or navigating as a
            // breadcrumb and handled exception instead of letting it propagate.
            YCrashManager.leaveBreadcrumb(e.localizedMessage)
            YCrashManager.logHandledException(e)
        }
        return null
    }

    override fun showProductItemPage(product: MNCProduct): HashMap<String, Any>? {
        val fragment = fragmentRef.get() ?: return null
        if (!fragment.isValid()) {
            return null
        }
        // A product with no extra gets type 0 and so is checked as a normal item.
        val type = product.extra?.type ?: 0
        // NSM products open the NSM page by id. Other products try the normal item page, and when
        // that lookup gives null the product's item URL is opened as a deep link.
        val targetFragment = if (ShpItemPageUtils.isNSM(type)) {
            ShpNsmFragment.newInstance(product.id)
        } else {
            ShpItemPageUtils.getNormalItemPageByProductId(product.id)
        }
        if (targetFragment != null) {
            performHandler.pushFragment(targetFragment)
        } else {
            performHandler.handleDeepLink(product.itemUrl)
        }
        return null
    }

    override fun showSearchPage(condition: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // A fragment returned by the test hook for the keyword wins over any real search.
        val targetFragment = ShpTestUtils.searchForTest(condition.keyword)
        when {
            targetFragment != null -> performHandler.pushFragment(targetFragment)
            // Keywords that look like a product id take the product-id path before a normal search
            // is tried.
            ShpItemPageUtils.couldBeProductId(condition.keyword) -> performHandler.handleProductIdSearch(condition)
            else -> handleNormalSearch(condition)
        }
    }

    override fun showImageSearchPage(conditionData: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) return
        // Opens image search with the current theme, and only on the first use marks the entrance
        // as clicked and resets the cue flag.
        MNCImageSearch.open(fragment.requireActivity(), ShpThemeManager.themeResId)
        if (!ShpPreferenceUtils.isImageSearchEntranceClicked) {
            ShpPreferenceUtils.setImageSearchEntranceClicked(true)
            ShpPreferenceUtils.setHaveImageSearchCueShown(false)
        }
    }

    private fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }

        // A missing seller also takes this branch, since its property then reads as null. This is
        // the general search, not a store search.
        if (conditionData.seller?.id?.isEmpty() == true || conditionData.seller?.property == null) {
            // Stops quietly when there is no navigation controller or its top fragment is not a
            // ShpFragment.
            val topFragment = fragment.findNavigationController()?.topFragment as? ShpFragment ?: return
            // The top fragment may consume the search itself, in which case nothing is pushed.
            if (topFragment.interceptHandleSearchIntent(conditionData)) {
                return
            }
            // A parent category id exists only for level-2 categories; other levels give null.
            val parentCategoryId =
                if (conditionData.category?.level == 2) conditionData.category?.id else null
            // A category-expand search on a level-2 category from a page inside a tab container
            // pops back instead of pushing a new list.
            if (conditionData.srpEntry == MNCSearchConditionData.SrpEntry.CategoryExpand && parentCategoryId != null &&
                topFragment.parentFragment is ECSuperTabContainerFragment
            ) {
                performHandler.popFragment()
            } else {
                val productListFragment = ShpMonocleProductListFragment.newInstance(
                    conditionData,
                    true,
                    isFromMainFragment
                )
                performHandler.pushFragment(productListFragment)
            }
            return
        }

        // A seller with an id and a property is searched in its flagship or its store. A seller
        // that is neither does nothing.
        if (conditionData.seller?.isShopping == true) {
            performHandler.handleSearchInFlagship(conditionData)
        } else if (conditionData.seller?.isSas == true) {
            performHandler.handleSearchInStore(conditionData)
        }
    }

    /**
     * Focuses the search box and shows the keyboard in the host activity's search view, if there
     * is one.
     */
    override fun editSearchKeyword() {
        fragment.activity?.findSearchViewController()?.searchView?.requestInputBoxFocusAndShowKeyboard()
    }

    override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // The title is refreshed after the new condition is stored on the fragment.
        fragment.searchConditionData = condition
        fragment.activity?.title = fragment.toolbarTitle
    }

    override fun onAddToCartClicked(product: MNCProduct) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isValid()) {
            return
        }
        // Adds to the cart by product id only, with the host fragment as the helper's context.
        ShpAddToCartHelper(fragment).addToCart(product.id)
    }

    override fun showAgeVerificationPage(condition: MNCSearchConditionData) {
        // Does nothing when no restricted controller was given.
        restrictedActivityController?.launch()
    }

    override fun onInterceptCrossPropertyItemClicked(product: MNCProduct): Boolean {
        val fragment = fragmentRef.get() ?: return false
        if (!fragment.isValid()) {
            return false
        }
        // Only auction products, for members who have the Auction property, are redirected; every
        // other case gives null and is not intercepted.
        val pwProperty = when {
            product.property == MNCProperty.Auction && ECSuperEnvironment.hasMemberProperty(
                ECSuperProperty.Auction
            ) -> PWECURLComposer.PWProperty.TwAuction
            else -> null
        }
        return if (pwProperty != null) {
            // Returns true after launching the auction item URL, so the click counts as handled.
            // False leaves it to the caller.
            val itemUrl = PWECURLComposer.generateItemUrl(pwProperty, product.id)
            fragment.requireActivity().startActivity(Intent(Intent.ACTION_VIEW).apply {
                // Limiting the intent to this app's package keeps the VIEW intent from resolving
                // to another app.
                `package` = fragment.requireActivity().packageName
                data = Uri.parse(itemUrl)
            })
            true
        } else {
            false
        }
    }

    /**
     * Never intercepts: the caller always handles "more" clicks.
     */
    override fun onInterceptCrossPropertyMoreClicked(conditionData: MNCSearchConditionData, property: MNCAppProperty): Boolean {
        return false
    }

    /**
     * Price comparison requests are ignored.
     */
    override fun showPriceComparePage(condition: MNCPartnerSearchConditionData) {}
}
