/*
 * Routes callbacks from an MNCSearchFragment results page into the auction app's own screens. Taps
 * on items, searches, booths, coupons and price comparisons become child fragments pushed on the
 * activity's navigation controller, and cross-property Shopping items open through a view intent.
 * Add-to-cart first fetches the item data and then hands it to AucAddToCartHelper. Subclasses
 * supply the search fragment, and each handler reaches the activity through it, quietly returning
 * (null or false where a value is due) when the fragment or the activity is gone.
 * Restricted-content policy calls are delegated to an AucRestrictedContentPolicyDelegate built
 * from the constructor activity.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.AucRestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchBoothResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchResultPagerFragment
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.removeCustomCategoryStyleIfNoSeller
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyFragment
import com.yahoo.mobile.client.android.libs.ecmix.r18.addRestrictedContentPolicyResultListener
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.core.PWECURLComposer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCOtherPageType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.utils.MNCOtherPageBundleHelper
import kotlinx.coroutines.launch

/**
 * The constructor activity feeds only the restricted-content delegate; every handler below uses
 * the search fragment's current activity instead.
 */
internal abstract class AucDefaultSrpPerformListener(
    activity: FragmentActivity,
) : MNCSearchFragment.IMNCSearchPerformListener,
    RestrictedContentPolicyDelegate by AucRestrictedContentPolicyDelegate(activity) {

    /**
     * Lazy, so it is computed once on first access: if searchFragment is null at that moment, the
     * helper stays null for the life of this listener.
     */
    internal val addToCartHelper: AucAddToCartHelper? by lazy {
        searchFragment?.let(::AucAddToCartHelper)
    }

    /**
     * Nullable; every handler checks it, directly or through currentActivity, before doing any
     * work.
     */
    protected abstract val searchFragment: MNCSearchFragment?

    private val currentActivity: FragmentActivity?
        get() = searchFragment?.activity

    override fun editSearchKeyword() {
        val activity = currentActivity ?: return
        activity.findSearchViewController()?.searchView?.requestInputBoxFocusAndShowKeyboard()
    }

    /**
     * The search view gets the condition after removeCustomCategoryStyleIfNoSeller has been
     * applied, and the activity title is then synced to the fragment's title.
     */
    override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
        val activity = currentActivity ?: return
        activity.findSearchViewController()?.setSearchCondition(condition.removeCustomCategoryStyleIfNoSeller())
        activity.title = searchFragment?.title
    }

    override fun onAddToCartClicked(product: MNCProduct) {
        val fragment = searchFragment ?: return
        // A logged-out user is only prompted to log in; nothing here resumes the add-to-cart once
        // login completes.
        if (AucAccountManager.getInstance().isNotLogin()) {
            AucAccountManager.getInstance().askUserLogin(fragment.requireActivity())
            return
        }
        // Runs in the fragment's lifecycleScope, so the fetch is cancelled along with the
        // fragment's lifecycle.
        fragment.lifecycleScope.launch {
            // Wait until the fragment is at least started before loading the item
            fragment.withStarted { }
            // Any throwable from the item fetch or from the helper ends in the same generic error
            // toast, so failures are never told apart.
            try {
                val itemData = ApiClient.getItemInformation(product.id, true)
                addToCartHelper?.showSpecChooserPanelOrAddToCartDirectly(itemData)
            } catch (e: Throwable) {
                string(R.string.auc_common_error)
                    .showToast(fragment.requireContext(), ToastStyle.Attention)
            }
        }
    }

    /**
     * Image search is a no-op for this listener.
     */
    override fun showImageSearchPage(conditionData: MNCSearchConditionData) = Unit

    /**
     * Never intercepts the cross-property "more" tap.
     */
    override fun onInterceptCrossPropertyMoreClicked(conditionData: MNCSearchConditionData, property: MNCAppProperty) = false

    override fun onInterceptCrossPropertyItemClicked(product: MNCProduct): Boolean {
        val activity = currentActivity ?: return false
        // Only a Shopping product, and only when the environment has the Shopping member property,
        // maps to a property; every other case yields null and the method returns false.
        val property = when {
            product.property == MNCProperty.Shopping && ECSuperEnvironment.hasMemberProperty(ECSuperProperty.Shopping) -> {
                PWECURLComposer.PWProperty.Shopping
            }
            else -> null
        }
        if (property != null) {
            val url = PWECURLComposer.generateItemUrl(property, product.id)
            val intent = Intent(Intent.ACTION_VIEW)
            // Pinning the intent to this app's package means the item URL can only be opened by
            // one of this app's own activities.
            intent.setPackage(activity.packageName)
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
            return true
        } else {
            return false
        }
    }

    /**
     * The result listener is registered on the current tab's child fragment manager before the
     * policy fragment is pushed, so the agree or ignore result has a receiver. Agreeing clears the
     * restricted mask and refreshes the search. Ignoring pops the back stack.
     */
    override fun showAgeVerificationPage(condition: MNCSearchConditionData) {
        val fragment = searchFragment ?: return
        val navigationController = currentActivity?.findNavigationController() ?: return
        val fm = navigationController.currentTabFragmentController?.childFragmentManager ?: return
        fm.addRestrictedContentPolicyResultListener(
            lifecycleOwner = fragment,
            onAgreed = {
                fragment.searchCondition.uiSpec.showRestrictedMask = false
                fragment.refreshForConditionChanged()
            },
            onIgnored = {
                fm.popBackStack()
            },
        )
        // Passes this listener as the delegate, so the policy fragment ends up calling the
        // AucRestrictedContentPolicyDelegate behind it.
        navigationController.pushChildFragment(
            RestrictedContentPolicyFragment.newInstance(
                conditionData = condition,
                delegate = this,
            ),
        )
    }

    /**
     * Every branch returns null; the page type read from the bundle only decides which screen, if
     * any, gets opened.
     */
    override fun showOtherPage(args: Bundle): HashMap<String, Any>? {
        val activity = currentActivity ?: return null
        val navigationController = activity.findNavigationController() ?: return null
        val helper = MNCOtherPageBundleHelper(args)
        when (helper.pageType) {
            MNCOtherPageType.IntentDd -> {
                val intentDd = helper.intentDd
                // An empty ad URL means nothing is launched, and null is still returned.
                if (intentDd.ads.url.isNotEmpty()) {
                    IntentUtils.startIntentFromUri(activity, intentDd.ads.url)
                }
                return null
            }
            MNCOtherPageType.MerchantDd -> {
                val merchantDd = helper.merchantDd
                navigationController.pushChildFragment(
                    AucBoothFragment.newInstance(merchantDd.seller.id),
                )
                return null
            }
            MNCOtherPageType.MerchantDdSeeMore -> {
                val merchantDdSeeMore = helper.merchantDdSeeMore
                navigationController.pushChildFragment(
                    AucSearchBoothResultFragment.newInstance(merchantDdSeeMore.conditionData),
                )
                return null
            }
            MNCOtherPageType.CouponDd -> {
                val couponDd = helper.couponDd
                navigationController.pushChildFragment(
                    AucPromotionWebPageFragment.newInstance(couponDd.event.url, couponDd.event.title),
                )
                return null
            }
            MNCOtherPageType.RelatedStoreDd -> {
                val relatedStoreDd = helper.relatedStoreDd
                // The related store's seller is written into a copy of its condition, so the
                // pushed result page is limited to that seller.
                val conditionData = relatedStoreDd.conditionData
                    .copy(seller = relatedStoreDd.seller)
                navigationController.pushChildFragment(
                    AucSearchResultFragment.newInstance(conditionData),
                )
                return null
            }
            else -> {
                return null
            }
        }
    }

    override fun showPriceComparePage(condition: MNCPartnerSearchConditionData) {
        val navigationController = currentActivity?.findNavigationController() ?: return
        navigationController.pushChildFragment(
            AucSearchResultPagerFragment.newInstance(condition),
        )
    }

    /**
     * Always pushes the item page by product id and returns null.
     */
    override fun showProductItemPage(product: MNCProduct): HashMap<String, Any>? {
        val navigationController = currentActivity?.findNavigationController() ?: return null
        navigationController.pushChildFragment(
            AucItemPageContainerFragmentV2.newInstance(product.id),
        )
        return null
    }

    override fun showSearchPage(condition: MNCSearchConditionData) {
        val navigationController = currentActivity?.findNavigationController() ?: return
        // A condition with a seller opens a single result list; a condition without one opens the
        // pager fragment, the same one used for price comparison.
        navigationController.pushChildFragment(
            if (condition.hasSeller)
                AucSearchResultFragment.newInstance(condition)
            else
                AucSearchResultPagerFragment.newInstance(condition),
        )
    }
}
