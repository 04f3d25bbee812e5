/*
 * Turns search and seller requests into screen changes on the shopping activity's navigation
 * controller. Each public handler reads the activity from a weak reference and returns when it is
 * missing or isValid() is false. It then either updates or lets the top fragment intercept the
 * request, or builds a new fragment and sends it through pushFragment. Product-id searches run a
 * network lookup in the activity's lifecycle scope behind a loading dialog and fall back to
 * handleNormalSearch when no matching product comes back. A new product-id search cancels the
 * lookup still running from the previous one.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.sql.ECBrandStoreDataManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.LoadingDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreHotNewsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleMerchantListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageShoppingNormalViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageStoreNormalViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Routes search actions to the matching screen of the shopping activity.
 */
class SearchPerformHandler(activity: Activity) {
    /**
     * The reference holds null when the given activity is not an ECShoppingActivity, so every
     * handler then returns at once. Being weak, it does not keep a finished activity alive for as
     * long as this handler exists.
     */
    private val activityRef = WeakReference(activity.takeIf { it is ECShoppingActivity } as? ECShoppingActivity)

    /**
     * Search inside the seller's store when a valid seller is given, otherwise show the product list.
     */
    fun handleNormalSearch(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        val seller = conditionData.seller

        // A seller counts only with a non-empty id and a property. isShopping is tested before
        // isSas, so a seller with both flags goes to the flagship search, and a seller with
        // neither does nothing at all.
        if (seller != null && seller.id.isNotEmpty() && seller.property != null) {
            if (seller.isShopping) {
                handleSearchInFlagship(conditionData)
            } else if (seller.isSas) {
                handleSearchInStore(conditionData)
            }
        } else {
            // If the top fragment is not an ECFragment the search is dropped. If
            // interceptHandleSearchIntent returns true, the current screen has handled the search
            // itself and no product list is pushed.
            val currentFragment =
                activity.findNavigationController()?.topFragment as? ECFragment ?: return
            if (currentFragment.interceptHandleSearchIntent(conditionData).not()) {
                pushFragment(
                    MonocleProductListFragment.newInstance(
                        conditionData
                    )
                )
            }
        }
    }

    /**
     * Holds the lookup from the latest handleProductIdSearch call so the next call can cancel it.
     * It is null before the first call.
     */
    private var isValidProductIdJob: Job? = null

    /**
     * Resolve the keyword as a product id and open the item page of the matching product.
     * Falls back to a normal search if the product is not found or fails to resolve.
     */
    fun handleProductIdSearch(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        // Without a keyword no dialog is shown and no search of any kind runs.
        val keyword = conditionData.keyword ?: return

        val loadingDialog = LoadingDialogFragment()
        loadingDialog.show(activity.supportFragmentManager, LoadingDialogFragment.TAG)

        // Cancelling the earlier job makes its awaiting coroutine dispose its request, which runs
        // that request's doFinally and dismisses the old dialog. Its isActive checks then keep it
        // from starting a fallback search.
        isValidProductIdJob?.cancel()
        // The form of the keyword picks the backend: store ids go to ECStoreClient, all other
        // keywords to ECShoppingClient.
        isValidProductIdJob = if (ItemPageUtils.isStoreProductId(keyword)) {
            activity.lifecycleScope.launch {
                try {
                    // runCatching turns any request error, including the CancellationException
                    // thrown on cancel, into a null result. That is why each fallback below checks
                    // isActive before searching.
                    runCatching {
                        // doFinally runs on success, error and disposal, so the loading dialog is
                        // dismissed whichever way the request ends. It is dismissed only while the
                        // dialog is at least started, and allowing state loss avoids a crash after
                        // onSaveInstanceState.
                        ECStoreClient.getInstance().getProductItem(keyword)
                            .doFinally {
                                if (loadingDialog.isAtLeastStarted()) {
                                    loadingDialog.dismissAllowingStateLoss()
                                }
                            }
                            .await()
                    }
                        .getOrNull()
                        .let { productItem ->
                            val productId = productItem?.product?.productId
                            // The returned product must carry exactly the keyword as its id. For
                            // example, keyword "123" with product id "123" opens the item page,
                            // while a null product or any other id falls back to a normal search.
                            if (productItem != null && productId == keyword) {
                                // The fetched product is put into the argument, so the item page
                                // receives the data already loaded here.
                                val args = ItemPageStoreArgument(keyword).apply {
                                    product = productItem
                                }
                                val fragment = ItemPageFragment.newInstance(
                                    ItemPageStoreNormalViewModel::class.java,
                                    args
                                )
                                pushFragment(fragment)
                                // The search event is logged only when an item page is actually
                                // opened.
                                YI13NTracker.logEvent(
                                    "itemid_search",
                                    ECFlurryParams()
                                        .contentId(keyword)
                                )
                            } else if (isActive) {
                                handleNormalSearch(conditionData)
                            }
                        }
                } catch (error: Throwable) {
                    // Catches throws that happen outside runCatching, such as in building or
                    // pushing the fragment, and falls back to a normal search unless the job was
                    // cancelled.
                    if (isActive) handleNormalSearch(conditionData)
                }
            }
        } else {
            activity.lifecycleScope.launch {
                try {
                    runCatching {
                        // The keyword is used directly as the product id, with the listed strings
                        // passed as further request arguments. Dialog handling and the fallback
                        // rules match the store branch above.
                        ECShoppingClient.getInstance().getProductBundles(
                            keyword,
                            "productTags",
                            "taxonomies",
                            "marketingContents",
                            "arInfo",
                            "priceTag"
                        )
                            .doFinally {
                                if (loadingDialog.isAtLeastStarted()) {
                                    loadingDialog.dismissAllowingStateLoss()
                                }
                            }
                            .await()
                    }
                        .getOrNull()
                        .let { product ->
                            if (product != null && product.id == keyword) {
                                // Same flow as the store branch, but with the shopping argument
                                // and view model. The page and the logged event use the id
                                // returned by the server, which has just been checked to equal the
                                // keyword.
                                val args = ItemPageShoppingArgument(product.id).apply {
                                    this.product = product
                                }
                                val fragment = ItemPageFragment.newInstance(
                                    ItemPageShoppingNormalViewModel::class.java,
                                    args
                                )
                                pushFragment(fragment)
                                YI13NTracker.logEvent(
                                    "itemid_search",
                                    ECFlurryParams()
                                        .contentId(product.id)
                                )
                            } else if (isActive) {
                                handleNormalSearch(conditionData)
                            }
                        }
                } catch (error: Throwable) {
                    if (isActive) handleNormalSearch(conditionData)
                }
            }
        }

    }

    /**
     * A null deeplink is ignored; otherwise the activity runs it.
     */
    fun handleDeepLink(deeplink: String?) {
        if (deeplink == null) {
            return
        }
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        activity.runDeepLink(deeplink)
    }

    /**
     * Unless the top fragment intercepts the search, pushes a flagship product list. When the top
     * screen is one of the three flagship screens, that screen's flagshipStore is passed along.
     * Any other top screen passes null.
     */
    fun handleSearchInFlagship(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        val currentFragment =
            activity.findNavigationController()?.topFragment as? ECFragment ?: return
        if (currentFragment.interceptHandleSearchIntent(conditionData).not()) {
            val flagshipStore = when (currentFragment) {
                is ECFlagshipStoreMainFragment -> {
                    currentFragment.flagshipStore
                }

                is ECFlagshipStoreHotNewsFragment -> {
                    currentFragment.flagshipStore
                }

                is ECFlagshipStoreProductListFragment -> {
                    currentFragment.flagshipStore
                }

                else -> null
            }
            pushFragment(
                ECFlagshipStoreProductListFragment.newInstance(
                    conditionData,
                    flagshipStore
                )
            )
        }
    }

    /**
     * Unless the top fragment intercepts the search, pushes a store product list whose first
     * argument is null and that carries only the search condition.
     */
    fun handleSearchInStore(conditionData: MNCSearchConditionData) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        val currentFragment =
            activity.findNavigationController()?.topFragment as? ECFragment ?: return
        if (currentFragment.interceptHandleSearchIntent(conditionData).not()) {
            pushFragment(
                ESStoreProductListFragment.newInstance(
                    null,
                    conditionData
                )
            )
        }
    }

    /**
     * Opens a seller's page. A seller without an id or property goes through its url as a deep
     * link, which is skipped when the url is null.
     */
    fun handleSeller(seller: MNCSeller) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        if (seller.id.isEmpty() || seller.property == null) {
            handleDeepLink(seller.url)
        } else {
            if (seller.isShopping) {
                // The block waits until the activity is resumed. A non-numeric seller id makes
                // toInt throw inside runCatching, and that case and a failed or empty query all
                // leave store null, so nothing is pushed. The query runs on the IO dispatcher and
                // the push happens back in the lifecycle scope.
                activity.lifecycleScope.launchWhenResumed {
                    val store = runCatching {
                        withContext(Dispatchers.IO) {
                            ECBrandStoreDataManager.queryBrandStore(
                                2, seller.id.toInt()
                            )
                        }
                    }.getOrNull()
                    if (store != null) {
                        pushFragment(
                            ECFlagshipStoreMainFragment.newInstance(
                                categoryId = store.categoryId.toString(),
                                moduleId = store.moduleId
                            )
                        )
                    }
                }
            } else if (seller.isSas) {
                pushFragment(
                    ESStoreMainPageFragment.newInstance(storeId = seller.id)
                )
            }
        }
    }

    /**
     * A request whose inner conditionData is null is dropped without pushing anything.
     */
    fun handleStoreSearch(conditionData: SearchStoreCondition) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        if (conditionData.conditionData == null) {
            return
        }
        pushFragment(
            MonocleMerchantListFragment.newInstance(conditionData)
        )
    }

    /**
     * Nothing new is pushed: the keyword updates one of the two coupon apply screens in place when
     * it is on top. Any other top screen, or a null keyword, leaves everything unchanged.
     */
    fun handleCouponApplyItem(conditionData: CouponApplyItemConditionData) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        val keyword = conditionData.keyword ?: return

        val currentFragment = activity.findNavigationController()?.topFragment
        if (currentFragment is ECCouponApplyItemFragment) {
            currentFragment.updateApplyItemByKeyword(keyword)
        } else if (currentFragment is ECCouponApplySingleItemFragment) {
            currentFragment.updateApplyItemByKeyword(keyword)
        }
    }

    /**
     * Every push made by this class goes through here. The activity is checked again because
     * coroutine callers may reach this point after the activity is gone, and a missing navigation
     * controller makes the push a no-op.
     */
    fun pushFragment(fragment: ECFragment) {
        val activity = activityRef.get() ?: return
        if (activity.isValid().not()) {
            return
        }

        activity.findNavigationController()
            ?.pushChildFragment(childFragment = fragment)
    }
}
