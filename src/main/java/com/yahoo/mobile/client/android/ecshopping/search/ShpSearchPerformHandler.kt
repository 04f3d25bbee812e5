/*
 * Routes search, seller, deep-link and coupon requests from the shopping activity to screens by
 * pushing fragments onto that activity's navigation controller. Each public entry point re-reads
 * the weakly held activity and returns quietly when it is gone or not valid. Normal searches
 * branch on the seller: flagship or store search when a seller is given, otherwise the top
 * fragment may intercept the search before a product list is pushed. Product-id searches show a
 * loading dialog and look the id up in a coroutine on the activity's lifecycleScope. They open an
 * item page only on an exact id match and otherwise fall back to the normal search. The only
 * mutable state is the handle of that lookup job, so that a new product-id search cancels the one
 * still running.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.app.Activity

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.sql.ShpBrandDataManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpLoadingDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipHotNewsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleMerchantListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpSearchPromotionResultFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreProductListFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import java.lang.ref.WeakReference

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds its activity only through a weak reference. If the given Activity is not an
 * ECShoppingActivity, the reference holds null from the start and every method returns without
 * doing anything.
 */
class ShpSearchPerformHandler(activity: Activity) {

    private val activityRef = WeakReference(activity as? ECShoppingActivity)

    /**
     * Tracks the latest product-id lookup. It is reassigned on each handleProductIdSearch call
     * after the previous job is cancelled, so at most one lookup started by this handler keeps
     * running.
     */
    private var isValidProductIdJob: Job? = null

    /**
     * Acts only when the top fragment is one of the two coupon apply-item fragments; with a null
     * keyword or any other top fragment the call is a no-op.
     */
    fun handleCouponApplyItem(conditionData: ShpCouponApplyItemConditionData) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val keyword = conditionData.keyword ?: return
        val navigationController = activityRef.get()?.findNavigationController() ?: return
        when (val topFragment = navigationController.topFragment) {
            is ShpCouponApplyItemFragment -> {
                topFragment.updateApplyItemByKeyword(keyword)
            }
            is ShpCouponApplySingleItemFragment -> {
                topFragment.updateApplyItemByKeyword(keyword)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * A null link, a cleared activity or an invalid activity ends the call before the deep link
     * runs.
     */
    fun handleDeepLink(link: String?) {
        if (link == null) return
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        activity.runDeepLink(link)
    }

    /**
     * A seller with a non-empty id and a non-null property sends the search to the flagship or
     * store handler. A seller that is neither shopping nor SAS falls through the when and does
     * nothing.
     */
    fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val seller = conditionData.seller
        if (seller != null && seller.id.isNotEmpty() && seller.property != null) {
            when {
                seller.isShopping -> {
                    handleSearchInFlagship(conditionData)
                }
                seller.isSas -> {
                    handleSearchInStore(conditionData)
                }
            }
        } else {
            // With no usable seller, the top fragment must be a ShpFragment. If it is not, nothing
            // happens; if it intercepts the search, it handles the search itself and no new list
            // is pushed.
            val fragment = activityRef.get()
                ?.findNavigationController()?.topFragment as? ShpFragment ?: return
            when {
                fragment.interceptHandleSearchIntent(conditionData) -> {
                    // do nothing
                }
                else -> {
                    val f = ShpMonocleProductListFragment.newInstance(conditionData, true)
                    pushFragment(f)
                }
            }
        }
    }

    /**
     * Shows the loading dialog first, then checks the keyword with either the store client or the
     * shopping client, depending on ShpItemPageUtils.isStoreProductId. Every outcome dismisses the
     * dialog; a miss or an error becomes a normal keyword search.
     */
    fun handleProductIdSearch(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val keyword = conditionData.keyword ?: return
        val loadingDialog = ShpLoadingDialogFragment()
        loadingDialog.show(activity.supportFragmentManager, "ShpLoadingDialogFragment")

        // Cancelling here makes the older job's catch block dismiss its own dialog and rethrow, so
        // a stale result never pushes a page over the newer search.
        isValidProductIdJob?.cancel()
        if (ShpItemPageUtils.isStoreProductId(keyword)) {
            isValidProductIdJob = activity.lifecycleScope.launch {
                try {
                    val response = ShpStoreClient.getProductItem(keyword)
                    // getProductItem swallows a cancellation, so a cancelled lookup stops here.
                    ensureActive()
                    // Dismisses only while the dialog is at least started, and allows state loss,
                    // so that a result arriving after the activity saved its state does not fail
                    // the dismissal.
                    if (loadingDialog.isAtLeastStarted()) {
                        loadingDialog.dismissAllowingStateLoss()
                    }
                    val validProductId = response.getProduct()?.productId
                    // The returned product id must equal the keyword exactly; any product that
                    // comes back under a different id is treated as no match and falls back to
                    // handleNormalSearch.
                    if (validProductId != null && validProductId == keyword) {
                        val argument = ShpItemPageStoreArgument(validProductId)
                        argument.product = response
                        val fragment = ShpItemPageFragment.newInstance(
                            ShpItemPageType.Store,
                            argument
                        )
                        pushFragment(fragment)
                        ShpFlurryParams().contentId(validProductId).run {
                            YI13NTracker.logEvent("itemid_search", this)
                        }
                    } else {
                        handleNormalSearch(conditionData)
                    }
                } catch (e: Throwable) {
                    if (loadingDialog.isAtLeastStarted()) loadingDialog.dismissAllowingStateLoss()
                    if (e is CancellationException) throw e
                    handleNormalSearch(conditionData)
                }
            }
        } else {
            isValidProductIdJob = activity.lifecycleScope.launch {
                try {
                    // The lookup uses the keyword as the product id and passes the named field
                    // groups with it; the returned bundle becomes the item page's preloaded
                    // product.
                    val response = ShpShoppingClient.getInstance().getProductBundles(
                        keyword,
                        "productTags",
                        "taxonomies",
                        "marketingContents",
                        "arInfo",
                        "priceTag"
                    )
                    if (loadingDialog.isAtLeastStarted()) loadingDialog.dismissAllowingStateLoss()

                    // A null response, or a response whose id differs from the keyword, counts as
                    // no match.
                    if (response != null && response.id == keyword) {
                        val argument = ShpItemPageShoppingArgument(response.id ?: "")
                        argument.product = response
                        val fragment = ShpItemPageFragment.newInstance(
                            ShpItemPageType.Shopping,
                            argument
                        )
                        pushFragment(fragment)
                        ShpFlurryParams().contentId(response.id).run {
                            YI13NTracker.logEvent("itemid_search", this)
                        }
                    } else {
                        handleNormalSearch(conditionData)
                    }
                } catch (e: Throwable) {
                    if (loadingDialog.isAtLeastStarted()) loadingDialog.dismissAllowingStateLoss()
                    // As in the store branch, cancellation propagates after the dismissal; any
                    // other failure turns into a normal search.
                    if (e is CancellationException) throw e
                    handleNormalSearch(conditionData)
                }
            }
        }
    }

    /**
     * Pushes the promotion result list without consulting the top fragment.
     */
    fun handlePromotionSearch(conditionData: MNCPromotionsConditionData) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val f = ShpSearchPromotionResultFragment.newInstance(conditionData)
        pushFragment(f)
    }

    /**
     * Lets the top ShpFragment intercept first. Otherwise the flagship is carried over when the
     * top fragment is the flagship main, hot-news or product-list screen; from any other screen
     * the new list gets a null flagship.
     */
    fun handleSearchInFlagship(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val fragment = activityRef.get()
            ?.findNavigationController()?.topFragment as? ShpFragment ?: return
        when {
            fragment.interceptHandleSearchIntent(conditionData) -> {
                // do nothing
            }
            else -> {
                val flagship: ShpFlagship? = when (fragment) {
                    is ShpFlagshipMainFragment -> {
                        fragment.flagship
                    }
                    is ShpFlagshipHotNewsFragment -> {
                        fragment.flagship
                    }
                    is ShpFlagshipProductListFragment -> {
                        fragment.flagship
                    }
                    else -> {
                        null
                    }
                }
                val f = ShpFlagshipProductListFragment.newInstance(conditionData, flagship)
                pushFragment(f)
            }
        }
    }

    /**
     * Same intercept-then-push flow as the flagship search, but with no extra context carried over
     * from the current screen.
     */
    fun handleSearchInStore(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val fragment = activityRef.get()
            ?.findNavigationController()?.topFragment as? ShpFragment ?: return
        when {
            fragment.interceptHandleSearchIntent(conditionData) -> {
                // do nothing
            }
            else -> {
                val f = ShpStoreProductListFragment.newInstance(conditionData)
                pushFragment(f)
            }
        }
    }

    /**
     * A seller with an empty id or no property is opened through its url, and a null url makes
     * that a no-op. Shopping sellers are resolved to a brand before navigating. SAS sellers open
     * the store main page directly, and any other seller does nothing.
     */
    fun handleSeller(seller: MNCSeller) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        if (seller.id.isEmpty() || seller.property == null) {
            handleDeepLink(seller.url)
        } else if (seller.isShopping) {
            activity.lifecycleScope.launch {
                // wait until the activity is resumed before looking up the brand
                activity.lifecycle.withResumed { }
                // Both the id conversion and the brand query run on the IO dispatcher. A
                // non-numeric id throws, gets caught and yields null, just like a failed query.
                val shpBrand = try {
                    withContext(Dispatchers.IO) {
                        val id = seller.id.toInt()
                        ShpBrandDataManager.queryBrand(2, id)
                    }
                } catch (_: Throwable) {
                    null
                }
                // When no brand is found, nothing is pushed and no error is shown.
                if (shpBrand != null) {
                    val f =
                        ShpFlagshipMainFragment.newInstance(shpBrand.categoryId.toString(), shpBrand.moduleId)
                    pushFragment(f)
                }
            }
        } else if (seller.isSas) {
            val f = ShpStoreMainPageFragment.newInstance(seller.id)
            pushFragment(f)
        }
    }

    /**
     * Requires the wrapped conditionData to be non-null but passes the whole wrapper to the
     * merchant list.
     */
    fun handleStoreSearch(conditionData: ShpSearchStoreCondition) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        if (conditionData.conditionData == null) {
            return
        }
        val f = ShpMonocleMerchantListFragment.newInstance(conditionData)
        pushFragment(f)
    }

    /**
     * Does nothing if the activity has no navigation controller.
     */
    fun popFragment() {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val navigationController = activityRef.get()?.findNavigationController()
        navigationController?.popFragment()
    }

    /**
     * Every navigation in this handler ends here. Validity is checked again because coroutine
     * callers may reach this line long after the original request, when the activity may be
     * finishing or gone.
     */
    fun pushFragment(fragment: ShpFragment) {
        val activity = activityRef.get() ?: return
        if (!activity.isValid()) return
        val navigationController = activityRef.get()?.findNavigationController()
        navigationController?.pushChildFragment(fragment)
    }
}
