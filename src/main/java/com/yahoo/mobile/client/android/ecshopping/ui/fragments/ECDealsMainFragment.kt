/*
 * Shows the daily deals as tabbed pages and serves every tab from one shared product list.
 * onViewCreated creates the repository and starts a load. The load runs on the IO thread and
 * flattens today's deals into dailyDealProducts on the main thread. It then appends the newly MIP
 * items and tells each tab page when each step ends. Pages built in prepareFragmentPage get this
 * fragment as their delegate, and they read items back through getData and getItemCount, which
 * filter the shared list by the category tied to their tab index. A click on an item either runs a
 * deep link or pushes a matching child fragment, and then logs a tracking event.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayDeals
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.local.DiscoveryStreamLocalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.DiscoveryStreamRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageComboPackNormalViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmOverloads

class ECDealsMainFragment :
    ECTabViewPagerBaseTabContainerFragment(),
    ECDealsContentFragment.DealsContentFragmentDelegate {

    // init with default
    private var initTabIndex = -1
    /**
     * Item position to scroll the current tab to once the first load finishes. -1 means no scroll
     * is pending, and the value is reset to -1 after one scroll so later loads don't jump again.
     */
    private var initItemPosition = -1

    /**
     * Copied from the size of the tab title array in onCreate. It drives the page count and the
     * loops that notify each tab page.
     */
    private var tabsCount = 0
    private var tabTitles: List<String> = emptyList()
    /**
     * Holds all main products first, then all sub-products, then any appended newly MIP items. It
     * is null before the first load and after a failed one. getData and getItemCount treat null
     * and empty the same way.
     */
    private var dailyDealProducts: MutableList<DailyDealProduct>? = null

    /**
     * Created only once in onViewCreated, so it survives when the view is recreated.
     */
    private var discoveryStreamRepository: DiscoveryStreamRepository? = null
    /**
     * Cleared in onDestroyView so the container can be reused by a new view, and disposed for good
     * in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        private const val ARG_INIT_TAB_INDEX = "arg_tabIndex" // used to push to Tab index
        private const val ARG_INIT_ITEM_POSITION = "arg_itemPosition" // previously item is clicked

        // Another fragment can post a result under this key on the parent fragment manager to
        // switch tabs. The tab position is read from the key below.
        const val DEALS_PENDING_TRANSACTION_TAB_REQUEST_KEY = "arg_pending_tab_request_key"
        const val DEALS_PENDING_TRANSACTION_TAB_POSITION = "arg_pending_tab_position"

        // The -1 defaults mean no tab is preset and no scroll is pending. Java callers can leave
        // out either argument.
        @JvmOverloads
        fun newInstance(
            initTabIndex: Int = -1,
            initItemPosition: Int = -1
        ): ECDealsMainFragment {
            return ECDealsMainFragment().apply {
                arguments = bundleOf(
                    ARG_INIT_TAB_INDEX to initTabIndex,
                    ARG_INIT_ITEM_POSITION to initItemPosition
                )
            }
        }
    }

    /**
     * Tab 0 and any index above 4 fall to CATEGORY_DEFAULT, which keeps every product. For
     * example, tab 3 maps to CATEGORY_3C.
     */
    private fun convertDealItemCategoryFromTabIndex(tabIndex: Int): ECConstants.DailyDealItemCategory {
        return when (tabIndex) {
            1 -> ECConstants.DailyDealItemCategory.CATEGORY_8H
            2 -> ECConstants.DailyDealItemCategory.CATEGORY_FASHION
            3 -> ECConstants.DailyDealItemCategory.CATEGORY_3C
            4 -> ECConstants.DailyDealItemCategory.CATEGORY_LIFE
            else -> ECConstants.DailyDealItemCategory.CATEGORY_DEFAULT
        }
    }

    /**
     * Builds a fresh cold stream over the current list each call, so the results include items
     * appended after the load. Tab 1 (8H) matches on the isFastDelivery flag instead of
     * dealItemCategory.
     */
    private fun getDailyDealsObservable(category: ECConstants.DailyDealItemCategory): Observable<DailyDealProduct> {
        return dailyDealProducts?.let {
            if (it.isEmpty()) {
                Observable.empty()
            } else {
                Observable.fromIterable(it)
                    .filter { product ->
                        when (category) {
                            ECConstants.DailyDealItemCategory.CATEGORY_DEFAULT -> true
                            ECConstants.DailyDealItemCategory.CATEGORY_8H -> product.isFastDelivery
                            else -> product.dealItemCategory == category
                        }
                    }
            }
        } ?: Observable.empty()
    }

    /**
     * isNeedUpdateCache is passed to the repository: false on view creation, true on a pull to
     * refresh. Nothing happens if there is no repository or the fragment is not valid.
     */
    private fun updateDealsProducts(isNeedUpdateCache: Boolean) {
        discoveryStreamRepository?.takeIf { isValid() }?.let { repository ->
            compositeDisposable.add(
                repository.getTodayDeals(isNeedUpdateCache)
                    .subscribeOn(Schedulers.io())
                    .map { todayDeals: TodayDeals ->
                        val mainProducts = mutableListOf<DailyDealProduct>()
                        // Sub-products are gathered apart so that they all come after the main
                        // products. For example, deals A(subs a1, a2) and B(sub b1) give A, B, a1,
                        // a2, b1.
                        val subProducts = mutableListOf<DailyDealProduct>()
                        val deals = todayDeals.todayDeals
                        deals.forEach { deal ->
                            if (!deal.mainProduct.isNeedFilterOut) {
                                mainProducts.add(deal.mainProduct)
                            }
                            // A null or empty sub-product list adds nothing.
                            deal.subProducts?.takeIf { it.isNotEmpty() }?.forEach { subProduct ->
                                if (!subProduct.isNeedFilterOut) {
                                    subProducts.add(subProduct)
                                }
                            }
                        }
                        mainProducts.addAll(subProducts)
                        return@map mainProducts
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        // update tab page
                        repeat(tabsCount) { index ->
                            (getFragment(index) as? ECDealsContentFragment)?.onLoadDealsComplete()
                        }
                        // auto scroll to previous position
                        (getCurrentFragment() as? ECDealsContentFragment)
                            ?.takeIf { initItemPosition >= 0 && it.isValid() }?.let { fragment ->
                                fragment.scrollToCenter(initItemPosition)
                                // Reset so the restore scroll happens only once.
                                initItemPosition = -1
                            }
                        // update newly MIP
                        if (dailyDealProducts != null) {
                            // A failed load sets the list to null, so the newly MIP items are
                            // fetched only after a successful load.
                            updateNewlyMIP()
                        }
                    }
                    .subscribe(
                        { products: MutableList<DailyDealProduct> ->
                            this.dailyDealProducts = products
                        },
                        { error: Throwable? ->
                            dailyDealProducts = null
                        }
                    )
            )
        }
    }

    /**
     * Flattens the repository's item lists, drops filtered-out items and collects them into one
     * list. That list is appended to dailyDealProducts, and a new list is created if none exists.
     * Errors are ignored, and each tab page is still told the step ended through doFinally.
     */
    private fun updateNewlyMIP() {
        discoveryStreamRepository?.takeIf { isValid() }?.let { repository ->
            compositeDisposable.add(
                repository.getNewlyMIPItems()
                    .subscribeOn(Schedulers.io())
                    .flatMap { Observable.fromIterable(it) }
                    .filter { !it.isNeedFilterOut }
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        repeat(tabsCount) { index ->
                            (getFragment(index) as? ECDealsContentFragment)?.onLoadNewlyMIPComplete()
                        }
                    }
                    .subscribe(
                        { newProducts ->
                            val updateProducts = dailyDealProducts
                                ?: mutableListOf<DailyDealProduct>().also { dailyDealProducts = it }
                            updateProducts.addAll(newProducts)
                        },
                        { error -> }
                    )
            )
        }
    }

    /**
     * Runs the category filter and takes the element at index. A Maybe with no element gives null
     * from blockingGet, and runCatching turns exceptions into null. For example, on tab 1 with
     * fast-delivery items at list positions 2 and 5, index 1 returns the item at position 5.
     */
    override fun getData(tabIndex: Int, index: Int): DailyDealProduct? {
        if (dailyDealProducts.isNullOrEmpty()) {
            return null
        }
        val category = convertDealItemCategoryFromTabIndex(tabIndex)
        return runCatching {
            getDailyDealsObservable(category = category).elementAt(index.toLong()).blockingGet()
        }.getOrNull()
    }

    override fun getItemCount(tabIndex: Int): Int {
        if (dailyDealProducts.isNullOrEmpty()) {
            return 0
        }
        // Counts without waiting on another thread, because fromIterable with no scheduler emits
        // on the calling thread.
        return getDailyDealsObservable(convertDealItemCategoryFromTabIndex(tabIndex)).count().blockingGet().toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_title_daily_deals)

        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        arguments?.let {
            initTabIndex = it.getInt(ARG_INIT_TAB_INDEX)
            initItemPosition = it.getInt(ARG_INIT_ITEM_POSITION)
            // Only a non-negative index presets the tab, so -1 keeps the base class's default tab.
            if (initTabIndex >= 0) {
                setDefaultTab(initTabIndex)
            }
        }
        // The tab count equals the length of this array, so every tab index used elsewhere must
        // fall within it.
        tabTitles = resources.getStringArray(R.array.shp_deals_tab_name).toList()
        tabsCount = tabTitles.size
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    override fun onInitSearchTrackingParams() {
        val screenName = YI13NTracker.SCREENNAME_DEALS
        searchTrackingParams = MNCTrackingParams.buildTrackingParams {
            setSpaceId(screenName.name, screenName.spaceId)
        }
    }

    /**
     * Returns early when no item is at that position, when the fragment is not valid, or on a fast
     * repeat click. A non-empty url wins when the activity is ECShoppingActivity; otherwise a page
     * is chosen by promotion type. The click is logged on both paths.
     */
    override fun onItemClick(tabIndex: Int, position: Int) {
        val item = getData(tabIndex, position) ?: return

        if (!isValid() || FastClickUtils.isFastClick()) {
            return
        }

        val productId = item.productId
        val promotionType = item.promotionType

        var targetFragment: ECFragment? = null
        val context = activity
        val url = item.url
        if (!url.isNullOrEmpty() && context is ECShoppingActivity) {
            context.runDeepLink(url)
        } else {
            when {
                promotionType === DealPromotionType.MIP -> {
                    targetFragment = PromotionProductsFragment.newInstance(
                        PromotionPageArgument(
                            PromotionProductsFragment.PageType.MIP,
                            productId
                        )
                    )
                }
                promotionType === DealPromotionType.ComboPack -> {
                    targetFragment = ItemPageFragment.newInstance(
                        ItemPageComboPackNormalViewModel::class.java,
                        ItemPageComboPackArgument(productId)
                    )
                }
                // CategoryItem has no branch here, so it opens the NSM page or the normal item
                // page. Only the tracking link name tells it apart.
                item.isNSM -> {
                    targetFragment = ECNSMFragment.newInstance(promotionId = productId)
                }
                else -> {
                    targetFragment = ItemPageUtils.getNormalItemPageByProductId(productId)
                }
            }
            // If there is no navigation controller, nothing is pushed.
            targetFragment?.let { findNavigationController()?.pushChildFragment(it) }
        }

        // tabIndex indexes tabTitles directly, so it must be a valid tab.
        val params = ECFlurryParams()
            .contentName(tabTitles[tabIndex])
            .linkPosition(position)
            .targetId(productId)
            .targetName(item.title)
        params.linkName(
            when {
                DealPromotionType.MIP == promotionType -> {
                    "mip"
                }
                DealPromotionType.ComboPack == promotionType -> {
                    "item_combo"
                }
                DealPromotionType.CategoryItem == promotionType -> {
                    "category"
                }
                item.isNSM -> {
                    "nsm"
                }
                else -> {
                    "item"
                }
            }
        )
        YI13NTracker.logEvent("deals_deals_click", params)
    }

    /**
     * Logs the screen of the page that has just become current.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        (getCurrentFragment() as? ECSuperFragment)?.performLogScreen("onPageSelected")
    }

    override fun onScrollToTop() {
        (getCurrentFragment() as ECDealsContentFragment?)?.scrollToTop()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        super.onTabReselected(tab)
        (getCurrentFragment() as? ECDealsContentFragment)?.scrollToTop()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        YI13NTracker.logEvent(
            "deals_segments_click",
            ECFlurryParams().targetName(tabTitles[tab.position])
        )
    }

    /**
     * The result listener is bound to the view lifecycle, so it is removed with the view. The
     * first load allows cached data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (discoveryStreamRepository == null) {
            discoveryStreamRepository = DiscoveryStreamRepository(
                DiscoveryStreamRemoteRepository(),
                DiscoveryStreamLocalRepository()
            )
        }
        parentFragmentManager.setFragmentResultListener(
            DEALS_PENDING_TRANSACTION_TAB_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, result ->
            setCurrentTab(result.getInt(DEALS_PENDING_TRANSACTION_TAB_POSITION))
        }
        updateDealsProducts(false)
    }

    // region ECTabViewPagerBaseTabContainerFragment

    override fun prepareFragmentPageCount(): Int {
        return tabsCount
    }

    override fun prepareFragmentPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

    /**
     * Each page gets its position, which getData later maps to a category, and this fragment as
     * its data delegate.
     */
    override fun prepareFragmentPage(position: Int): Fragment {
        return ECDealsContentFragment.newInstance(position, tabTitles[position])
            .apply {
                setDealsContentDelegate(this@ECDealsMainFragment)
            }
    }

    // endregion

    override fun onLogScreen(triggerFrom: String) {
        // Marks orders placed from here as coming from deals.
        ECShoppingApplication.setOrderSourceTypeInApp(ECReferralCodeUtils.OrderSourceInAppType.DEALS)
    }

    override fun onRefresh() {
        // Forces the repository to update its cache, unlike the first load.
        updateDealsProducts(true)
    }
}
