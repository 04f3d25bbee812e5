/*
 * Shows the daily deals as a tabbed pager with one content fragment per tab title from a string
 * array resource. It acts as each tab's data source through the content delegate. onCreate builds
 * the tabs and applies an optional starting tab from the arguments. onViewCreated observes the
 * view model's view state and requests products; each state then either scrolls the current list
 * to a requested item once or tells every tab that loading finished. Item clicks open the
 * product's URL as a deep link when there is one, otherwise push a page chosen by promotion type,
 * and then log the click.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentTabViewpagerBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.content.ShpDealsContentFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.content.ShpDealsContentFragmentDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDailyDealsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.ShpTabViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.ShpTabViewPagerHelper
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

class ShpDealsMainFragment : ShpFragment(), ShpTabViewPager, ShpDealsContentFragmentDelegate {
    companion object {
        /**
         * Request key and bundle key for a fragment result that switches the pager to another tab;
         * the result has to be set on this fragment's parent fragment manager.
         */
        const val DEALS_PENDING_TRANSACTION_TAB_REQUEST_KEY = "arg_pending_tab_request_key"
        const val DEALS_PENDING_TRANSACTION_TAB_POSITION = "arg_pending_tab_position"
        /**
         * Either argument left at -1 means no starting tab or no item to scroll to, because
         * onCreate and checkShouldScrollToCenterPosition act only on values of 0 or more.
         */
        fun newInstance(initTabIndex: Int = -1, initItemPosition: Int = -1): ShpDealsMainFragment {
            return ShpDealsMainFragment().apply {
                arguments = bundleOf(
                    "tab_index" to initTabIndex,
                    "item_position" to initItemPosition,
                )
            }
        }
    }

    /**
     * Created lazily on first access, with a factory that receives the repository from
     * ShpDailyDealsRepository.getInstance().
     */
    private val viewModel: ShpDealsMainViewModel by viewModels {
        ShpDealsMainViewModel.provideFactory(ShpDailyDealsRepository.getInstance())
    }

    private var _binding: ShpFragmentTabViewpagerBinding? = null

    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var viewPagerHelper: ShpTabViewPagerHelper? = null
    private var initTabIndex: Int = -1
    /**
     * Consumed once: checkShouldScrollToCenterPosition resets it to -1 after scrolling, so later
     * state updates do not scroll again.
     */
    private var initItemPosition: Int = -1
    private var tabTitles = emptyList<String>()
    private var tabsCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbarTitle = getString(R.string.shp_title_daily_deals)
        setEnableSearchMenu(false)

        setHasOptionsMenu(false)

        setIsShowActionBar(false)

        // init tab view pager
        tabTitles = resources.getStringArray(R.array.shp_deals_tab_name).toList()

        // Kept so notifyDailyDealsLoaded can visit every tab index without going back to the title
        // list.
        tabsCount = tabTitles.count()

        ShpTabViewPagerHelper(fragment = this).apply {
            // The lambda parameter named categoryUrl receives the tab title, and it is passed both
            // to the content fragment and to addTab.
            tabTitles.mapIndexed { index, categoryUrl ->
                val dealsContentFragment = ShpDealsContentFragment.newInstance(index, categoryUrl)
                // Lets the content fragment call back into getItemCount, getData and onItemClick
                // for its own tab index.
                dealsContentFragment.setDealsContentDelegate(this@ShpDealsMainFragment)
                addTab(categoryUrl) {
                    // The factory returns the instance built above, so every call yields the same
                    // fragment object for that tab.
                    dealsContentFragment
                }
            }
        }.also {
            viewPagerHelper = it
        }

        arguments?.let {
            // getInt falls back to 0 when a key is missing, but newInstance always sets both keys,
            // defaulting to -1.
            initTabIndex = it.getInt("tab_index")
            initItemPosition = it.getInt("item_position")

            if (initTabIndex >= 0) {
                setDefaultTab(initTabIndex)
            }
        }
    }

    /**
     * Each screen log marks DEALS as the in-app order source in ShpReferralCodeUtils.
     */
    override fun onLogScreen(triggerFrom: String) {
        ShpReferralCodeUtils.orderSourceTypeInApp = ShpReferralCodeUtils.OrderSourceInAppType.DEALS
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the listener goes away with the view. A bundle without
        // the position key gives 0, which selects the first tab.
        parentFragmentManager.setFragmentResultListener(
            DEALS_PENDING_TRANSACTION_TAB_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, bundle ->
            val result = bundle.getInt(DEALS_PENDING_TRANSACTION_TAB_POSITION)
            setCurrentTab(result)
        }

        viewModel.dailyDealsViewState.observe(viewLifecycleOwner) { viewState ->
            renderViewState(viewState)
        }
        // Passes false for the first load; onRefresh passes true.
        viewModel.updateDealsProducts(false)
    }

    private fun renderViewState(viewState: ShpDealsMainViewState) {
        // States other than these two are ignored here.
        when (viewState) {
            ShpDealsMainViewState.CheckShouldScrollToCenterPosition -> checkShouldScrollToCenterPosition()
            ShpDealsMainViewState.NotifyDailyDealsLoaded -> notifyDailyDealsLoaded()
            else -> Unit
        }
    }

    private fun checkShouldScrollToCenterPosition() {
        val fragment = getCurrentFragment()
        // An early return leaves initItemPosition untouched, so a later
        // CheckShouldScrollToCenterPosition can still scroll. Example: newInstance(1, 5) opens tab
        // 1, and the first valid check scrolls that tab's list to item 5.
        if (initItemPosition < 0 || fragment !is ShpDealsContentFragment || !fragment.isValid()) return

        fragment.scrollToCenter(initItemPosition)

        initItemPosition = -1
    }

    private fun notifyDailyDealsLoaded() {
        // Tabs whose fragment is null or is not a ShpDealsContentFragment are skipped by the safe
        // cast.
        for (tabIndex in 0 until tabsCount) {
            (getFragment(tabIndex) as? ShpDealsContentFragment)?.onLoadDealsComplete()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentTabViewpagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        viewPagerHelper?.onHiddenChanged(hidden)
    }

    override fun onRefresh() {
        viewModel.updateDealsProducts(true)
    }

    /**
     * Does nothing when there is no current fragment.
     */
    override fun onScrollToTop() {
        (getCurrentFragment() as ShpDealsContentFragment?)?.scrollToTop()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // log the screen of the newly selected page
        (getCurrentFragment() as? ECSuperFragment)?.performLogScreen("onPageSelected")
    }

    /**
     * Returns -1 when the helper is absent; the other getters below behave the same way.
     */
    override fun getCurrentTab(): Int = viewPagerHelper?.getCurrentTab() ?: -1

    override fun setCurrentTab(position: Int) {
        viewPagerHelper?.setCurrentTab(position)
    }

    override fun setCurrentTab(position: Int, smoothScroll: Boolean) {
        viewPagerHelper?.setCurrentTab(position, smoothScroll)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // tab.position indexes tabTitles directly, because the tabs were added in title order in
        // onCreate.
        viewModel.tracker.logTabClick(targetName = tabTitles[tab.position])
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        super.onTabUnselected(tab)
    }

    /**
     * Reselecting the visible tab scrolls its list back to the top.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        super.onTabReselected(tab)
        // scrollToTop when reselect the current tab
        (getCurrentFragment() as? ShpDealsContentFragment)?.scrollToTop()
    }

    /**
     * Both lookups go to the view model per tab, so the content fragments read data through this
     * delegate.
     */
    override fun getItemCount(tabIndex: Int): Int = viewModel.getDailyDealProductsItemCounts(tabIndex)

    override fun getData(tabIndex: Int, position: Int): ShpDailyDealProduct? {
        return viewModel.getDailyDealProducts(tabIndex, position)
    }

    override fun getCurrentFragment(): Fragment? = viewPagerHelper?.getCurrentFragment()

    override fun getFragment(position: Int): Fragment? = viewPagerHelper?.getFragment(position)

    override fun notifyTabPagerDataSetChanged() {
        viewPagerHelper?.notifyTabPagerDataSetChanged()
    }

    override fun getDefaultTab(): Int = viewPagerHelper?.getDefaultTab() ?: -1

    override fun setDefaultTab(defaultTab: Int) {
        viewPagerHelper?.setDefaultTab(defaultTab)
    }

    override fun setTabMode(tabMode: Int) {
        viewPagerHelper?.setTabMode(tabMode)
    }

    override fun setTabVisible(tabVisible: Boolean) {
        viewPagerHelper?.setTabVisible(tabVisible)
    }

    override fun setTabIndicatorFullWidth(tabIndicatorFullWidth: Boolean) {
        viewPagerHelper?.setTabIndicatorFullWidth(tabIndicatorFullWidth)
    }

    override fun onInitSearchTrackingParams() {
        val screenName = YI13NTracker.SCREENNAME_DEALS
        // The search tracking parameters carry the deals screen's name and space id.
        searchTrackingParams = MNCTrackingParams.buildTrackingParams {
            setSpaceId(screenName.name, screenName.spaceId)
        }
    }

    override fun onItemClick(tabIndex: Int, position: Int) {
        val shpDailyDealProduct = getData(tabIndex, position)

        // Stops when no product exists at this tab and position, or when the fragment fails the
        // isValid check.
        if (shpDailyDealProduct == null ||
            !isValid()
        ) {
            return
        }

        // Repeated taps within FastClickUtils' window are dropped before any navigation or
        // logging.
        if (FastClickUtils.isFastClick()) return

        val id = shpDailyDealProduct.getProductId()
        val promotionType = shpDailyDealProduct.promotionType
        val activity = activity
        val url = shpDailyDealProduct.url

        // The deep link path needs both a non-empty URL and an ECShoppingActivity host; if either
        // is missing, the code falls back to building a page from the product id.
        if (!url.isNullOrEmpty() && activity is ECShoppingActivity) {
            activity.runDeepLink(url)
        } else {
            // MIP opens a promotion products page and ComboPack opens a combo item page. Any other
            // type opens an NSM page when isNSM is set, otherwise a normal item page. A null id
            // becomes an empty string in every branch.
            val pageFragment = when (promotionType) {
                ShpDealPromotionType.MIP -> ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.MIP,
                        id.orEmpty()
                    )
                )
                ShpDealPromotionType.ComboPack -> ShpItemPageFragment.newInstance(
                    ShpItemPageType.ComboPack,
                    ShpItemPageComboPackArgument(
                        id.orEmpty()
                    )
                )
                else -> {
                    when {
                        shpDailyDealProduct.isNSM -> ShpNsmFragment.newInstance(
                            id.orEmpty()
                        )
                        else -> ShpItemPageUtils.getNormalItemPageByProductId(
                            id.orEmpty()
                        )
                    }
                }
            }

            // Nothing is pushed when no page was produced or no navigation controller is found.
            pageFragment?.let { fragment ->
                findNavigationController()?.pushChildFragment(fragment)
            }
        }
        // The click is logged on every path that gets past the guards, with the tab title as the
        // content name.
        viewModel.tracker.logItemClick(
            shpDailyDealProduct,
            contentName = tabTitles[tabIndex],
            position
        )
    }
}
