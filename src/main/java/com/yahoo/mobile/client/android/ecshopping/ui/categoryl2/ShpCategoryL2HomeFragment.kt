/*
 * Shows a category's second-level home page as one vertical RecyclerView list of mixed sections:
 * banner carousel, sub-category grid, promotions, coupons, brands, sales charts, sub-category
 * previews and a go-to-listing row. The view model publishes a pair of section list and diff info
 * through LiveData. The fragment hands that pair to a delegation adapter, then switches the
 * loading, empty and refresh views to match the result. Click listeners are fields built with the
 * fragment and wired into the adapter's delegates or its event hub. They open links as a deep link
 * or an in-app web page, push product-list or item-page fragments, and report each action to
 * viewModel.tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpCategoryL2PromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpSalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCategoryL2HomeBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.OnL2CouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBannerCarouselAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2BrandAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2BrandItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2CouponAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2GoToListingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2PromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2SubCategoryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2SubCategoryItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCategoryL2SubCategoryPreviewAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCouponViewListAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpSalesChartsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration.ShpCategoryL2HomeItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel.ShpCategoryL2HomeViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel.ShpCategoryL2HomeViewModelFactory
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2BrandItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2PromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ShpCategoryL2HomeFragment : ShpFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the view binding, which is only valid between onCreateView and onDestroyView; the
     * non-null getter throws if it is read outside that window.
     */
    private var _binding: ShpFragmentCategoryL2HomeBinding? = null
    private val binding get() = _binding!!
    /**
     * Built once in initRecyclerView and kept when the view is recreated, because onDestroyView
     * clears the binding but not this field.
     */
    private var delegationAdapter: ShpDelegationAdapter? = null

    /**
     * The factory reads requireArguments(), which throws if the fragment was created without
     * arguments, so instances should come from newInstance.
     */
    private val viewModel: ShpCategoryL2HomeViewModel by viewModels {
        ShpCategoryL2HomeViewModelFactory(requireArguments())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.toolbarTitle = getString(R.string.shp_category_l2_home)
    }

    /**
     * A banner click opens the banner's target URL and logs the click with its position;
     * page-selection callbacks are ignored.
     */
    private val onBannerClickListener = object : ShpBannerPromotionPagerAdapter.OnBannerClickListener {
        override fun onClick(
            bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel,
            position: Int
        ) {
            // Drops repeated taps that FastClickUtils reports as too fast, so a double tap does
            // not push the same page twice.
            if (FastClickUtils.isFastClick()) return
            handleExternalLink(bannerPromotionItemUiModel.targetUrl)
            viewModel.tracker.logBannerClick(bannerPromotionItemUiModel, position)
        }

        override fun onPageSelected(
            bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel,
            position: Int,
            isUserDragging: Boolean
        ) = Unit
    }

    /**
     * Handles the same way as banners, but the promotion link comes from its link field.
     */
    private val onPromotionClickListener = object : ShpCategoryL2PromotionPagerAdapter.OnPromotionClickListener {
        override fun onClick(promotionItemUiModel: ShpCategoryL2PromotionItemUiModel, position: Int) {
            if (FastClickUtils.isFastClick()) return
            handleExternalLink(promotionItemUiModel.link)
            viewModel.tracker.logPromotionClick(promotionItemUiModel, position)
        }
    }

    /**
     * Coupon row callbacks; both of them look up the tapped coupon by position in the row's own
     * item list.
     */
    private val onL2CouponItemClickListener = object : OnL2CouponItemClickListener {
        override fun onAcquireActionClick(
            l2CouponsUiModel: ShpCategoryL2CouponsUiModel,
            couponViewHolder: ShpCouponViewListAdapterDelegate.CouponViewHolder,
            position: Int
        ) {
            // Acquiring needs a signed-in user, so a signed-out tap only asks the user to log in
            // and stops, with no acquisition and no tracking.
            val accountManager = ShpAccountManager.getInstance()
            if (accountManager.isLogin.not()) {
                accountManager.askUserLogin(requireActivity())
                return
            }
            // getOrNull turns a stale or out-of-range position into a silent no-op instead of an
            // exception.
            val couponItemUiModel = l2CouponsUiModel.items.getOrNull(position) ?: return
            val campaignId = couponItemUiModel.campaignId
            if (campaignId.isNullOrEmpty()) return

            // Only coupons that are acquirable and in stock start an acquisition. The returned
            // flow is collected in the view lifecycle scope, so status updates stop once the view
            // is destroyed, and each emitted status is pushed straight into the tapped view
            // holder.
            if (couponItemUiModel.isAcquirable() && !couponItemUiModel.isOutOfStock) {
                val campaignId = couponItemUiModel.campaignId
                if (!campaignId.isNullOrEmpty()) {
                    viewModel.acquireCoupon(couponItemUiModel).onEach {
                        // Update coupon UI state
                        couponViewHolder.updateStatus(it)
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
                    viewModel.tracker.logCouponClick(couponItemUiModel, position)
                    return
                }
            }
            // Not acquirable: handle it like a click on the coupon item
            onCouponItemClick(l2CouponsUiModel, couponViewHolder, position)
        }

        // Opens the coupon detail screen with a copy of the whole coupon list and the tapped
        // index. The screen is pushed only when the host is an ECShoppingActivity, but the click
        // is still logged whenever the campaign id is present.
        override fun onCouponItemClick(
            l2CouponsUiModel: ShpCategoryL2CouponsUiModel,
            couponViewHolder: ShpCouponViewListAdapterDelegate.CouponViewHolder,
            position: Int
        ) {
            val couponItemUiModel = l2CouponsUiModel.items.getOrNull(position) ?: return
            val campaignId = couponItemUiModel.campaignId
            if (!campaignId.isNullOrEmpty()) {
                val activity = activity as? ECShoppingActivity
                if (activity != null) {
                    val childFragment = ShpCouponApplyItemFragment.newInstance(
                        position,
                        ArrayList(l2CouponsUiModel.items),
                        false
                    )
                    activity.findNavigationController()?.pushChildFragment(childFragment)
                }
                viewModel.tracker.logCouponClick(couponItemUiModel, position)
            }
        }
    }

    /**
     * Registered on the event hub for brand item holders; the holder's bound data supplies the
     * link and the tracking payload.
     */
    private val onBrandItemClickListener = OnViewHolderClickListener { event ->
        val vh = event.holder as? ShpCategoryL2BrandItemAdapterDelegate.L2BrandItemViewHolder
            ?: return@OnViewHolderClickListener
        val position = vh.bindingAdapterPosition
        // bindingAdapterPosition is NO_POSITION while a holder is being removed or rebound, so
        // such clicks are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return@OnViewHolderClickListener
        }

        val item = vh.configuration.data as? ShpCategoryL2BrandItemUiModel
            ?: return@OnViewHolderClickListener

        handleExternalLink(item.link)
        viewModel.tracker.logBrandClick(item, position)
    }

    /**
     * A single listener serves every sales chart item; the id of the clicked view decides between
     * the wish-list mask and a plain item tap.
     */
    private val onSalesChartItemClickListener = OnViewHolderClickListener { event ->
        val vh = event.holder as? ShpSalesChartViewHolder ?: return@OnViewHolderClickListener
        val id = event.view.id
        val position = vh.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return@OnViewHolderClickListener
        }

        val item = vh.configuration.data as? ShpSalesChartItemUiModel
            ?: return@OnViewHolderClickListener

        if (id == R.id.btn_add_to_wish_list_mask) {
            // The like button is toggled visually before the login check, so a signed-out user
            // also sees the toggle before being asked to log in.
            vh.triggerLikeButtonClick()
            val accountManager = ShpAccountManager.getInstance()
            if (accountManager.isLogin.not()) {
                val activity = activity ?: return@OnViewHolderClickListener
                accountManager.askUserLogin(activity)
                return@OnViewHolderClickListener
            }

            // The item's current liked flag picks the call. A liked item is removed; otherwise it
            // is added, and the button is reset if the add callback fires. The resulting "remove"
            // or "add" string goes to tracking.
            val action = if (item.isLiked) {
                viewModel.removeFromWishList(item.id)
                "remove"
            } else {
                viewModel.addToWishList(item.id) {
                    // Reset the view holder's like button
                    vh.setLikeButtonState(false)
                }
                "add"
            }

            // trigger favorite click tracking
            viewModel.tracker.logFavoriteClick(item, action, position + 1)
        } else {
            handleExternalLink(item.url)
            viewModel.tracker.logHotBuyClick(item, position + 1)
        }
    }

    /**
     * A sub-category tap builds a category from the item's id and title and opens the product list
     * filtered to it.
     */
    private val onSubCategoryItemClickListener = OnViewHolderClickListener { event ->
        val vh = event.holder as? ShpCategoryL2SubCategoryItemAdapterDelegate.L2SubCategoryItemViewHolder
            ?: return@OnViewHolderClickListener
        val position = vh.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return@OnViewHolderClickListener
        }

        val item = vh.configuration.data as? ShpCategoryL2SubCategoryItemUiModel
            ?: return@OnViewHolderClickListener

        val category = MNCCategory.Builder().setId(item.categoryId).setTitle(item.title).build()
        val searchCondition = MNCSearchConditionData(category = category)
        pushChildFragment(ShpMonocleProductListFragment.newInstance(searchCondition))
        viewModel.tracker.logCategoryClick(item)
    }

    /**
     * In a preview row, "watch all" opens the product list for the preview's category, and the
     * three product views open item pages.
     */
    private val onSubCategoryPreviewClickListener = OnViewHolderClickListener { event ->
        val vh = event.holder as? ShpCategoryL2SubCategoryPreviewAdapterDelegate.L2SubCategoryPreviewViewHolder
            ?: return@OnViewHolderClickListener
        val id = event.view.id
        val position = vh.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return@OnViewHolderClickListener
        }

        val item = vh.configuration.data as? ShpCategoryL2SubCategoryPreviewUiModel
            ?: return@OnViewHolderClickListener

        if (id == R.id.header_watch_all) {
            val category = MNCCategory.Builder().setId(item.categoryId).setTitle(item.title).build()
            val searchCondition = MNCSearchConditionData(category = category)
            pushChildFragment(ShpMonocleProductListFragment.newInstance(searchCondition))
            viewModel.tracker.logL3Click(item)
        } else if (id == R.id.product_1 || id == R.id.product_2 || id == R.id.product_3) {
            // Maps product_1, product_2 and product_3 to indexes 0, 1 and 2 of the item's product
            // list.
            val productId = when (id) {
                R.id.product_1 -> item.products[0].productId
                R.id.product_2 -> item.products[1].productId
                R.id.product_3 -> item.products[2].productId
                else -> null
            } ?: return@OnViewHolderClickListener
            // If no item page can be built for the product id, nothing is pushed, but the click is
            // still logged below.
            ShpItemPageUtils.getNormalItemPageByProductId(productId)?.let {
                pushChildFragment(it)
            }
            viewModel.tracker.logL3ItemClick(productId)
        }
    }

    /**
     * Asks the parent pager fragment to switch to page index 1; when the parent is some other
     * type, only the tracking call happens.
     */
    private val onGoToListingClickListener = OnViewHolderClickListener {
        (parentFragment as? ShpCategoryL2MainFragment)?.switchViewPager(1)
        viewModel.tracker.logMoreClick()
    }

    /**
     * Screen logging ignores triggerFrom and always goes through the view model's tracker.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentCategoryL2HomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Forwards show and hide changes to the adapter, whose delegates can react to the page
     * becoming hidden or visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        delegationAdapter?.onFragmentHiddenChange(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initRefreshLayout()
        initEmptyView()

        // Each emission is a pair of section list and diff layout info. A null emission skips the
        // data update but still resets the loading and empty views below.
        viewModel.categoryL2HomeLiveData.observe(viewLifecycleOwner) {
            it?.let { (viewTypes, showDiffLayoutViewTypes) ->
                val isIncomingBanner =
                    viewTypes.firstOrNull()?.viewType == R.layout.shp_listitem_banner_carousel
                // Read before setDataWithDiffResult so it reflects the old list. For example, if
                // the old first section was coupons and the new one is the banner carousel, the
                // list scrolls back to the top.
                val isCurrentBanner =
                    delegationAdapter?.data?.firstOrNull()?.viewType == R.layout.shp_listitem_banner_carousel
                delegationAdapter?.setDataWithDiffResult(viewTypes, showDiffLayoutViewTypes)
                // Need to scroll to top when switch from un-banner to banner
                if (isIncomingBanner && !isCurrentBanner) {
                    // Posted so the scroll runs after the adapter has applied the new data instead
                    // of against the old layout.
                    binding.recyclerView.post {
                        binding.recyclerView.scrollToPosition(0)
                    }
                }
            }
            resetLoadingAndEmptyView()
        }
    }

    /**
     * Detaches the adapter so the kept adapter stops holding the destroyed RecyclerView, and stops
     * the refresh spinner. The binding is nulled last because both steps still need it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.adapter = null
        binding.refreshLayout.isRefreshing = false
        _binding = null
    }

    /**
     * Swipe-to-refresh only asks the view model to reload; the spinner is cleared in
     * resetLoadingAndEmptyView when the LiveData emits again.
     */
    override fun onRefresh() {
        viewModel.refreshData()
    }

    /**
     * Returns a grid item width in pixels. The window width is converted to dp to pick a span
     * count of 4.6 below 600 dp or 7.6 otherwise. Padding and floor(spanCount) gaps are
     * subtracted, and the rest is divided by the fractional span count. Example: 1080 px at
     * density 3 is 360 dp, giving 4.6. With 48 px padding and 24 px gaps the math is 1080 - 48 -
     * 4*24 = 936, and 936 / 4.6 truncates to 203.
     */
    private fun calculateGridItemWidth(): Int {
        val screenWidth = ECSuperViewUtils.getWindowWidth(requireActivity())
        val actualScreenWidth = screenWidth / resources.displayMetrics.density
        val spanCount = if (actualScreenWidth < 600) 4.6 else 7.6
        val availableWidth = screenWidth -
            resources.getDimensionPixelSize(R.dimen.shp_category_l2_grid_padding) -
            resources.getDimensionPixelSize(R.dimen.shp_category_l2_grid_item_space) * Math.floor(spanCount)
        return (availableWidth / spanCount).toInt()
    }

    /**
     * Each delegate is keyed by a layout resource id, and those ids are the view types the
     * observer compares. The sub-category and brand grids share one computed item width.
     */
    private fun createAdapter(): ShpDelegationAdapter {
        val itemWidth = this.calculateGridItemWidth()
        val adapter = ShpDelegationAdapter()
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_banner_carousel,
            ShpBannerCarouselAdapterDelegate(onBannerClickListener)
        )
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_category_l2_sub_cateogry,
            ShpCategoryL2SubCategoryAdapterDelegate(itemWidth)
        )
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_category_l2_promotions,
            ShpCategoryL2PromotionAdapterDelegate(onPromotionClickListener)
        )
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_category_l2_coupons,
            ShpCategoryL2CouponAdapterDelegate(onL2CouponItemClickListener)
        )
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_category_l2_brand,
            ShpCategoryL2BrandAdapterDelegate(itemWidth)
        )
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_sales_charts,
            ShpSalesChartsAdapterDelegate()
        )
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_category_l2_sub_cateogry_preview,
            ShpCategoryL2SubCategoryPreviewAdapterDelegate()
        )
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_category_l2_go_to_listing,
            ShpCategoryL2GoToListingAdapterDelegate()
        )

        // Rows with nested clickable holders are routed through the event hub by holder class,
        // while the banner, promotion and coupon delegates take their listeners in their
        // constructors.
        adapter.eventHub {
            setOnClickListener(
                ShpCategoryL2BrandItemAdapterDelegate.L2BrandItemViewHolder::class.java,
                onBrandItemClickListener
            )
            setOnClickListener(
                ShpSalesChartViewHolder::class.java,
                onSalesChartItemClickListener
            )
            setOnClickListener(
                ShpCategoryL2SubCategoryItemAdapterDelegate.L2SubCategoryItemViewHolder::class.java,
                onSubCategoryItemClickListener
            )
            setOnClickListener(
                ShpCategoryL2SubCategoryPreviewAdapterDelegate.L2SubCategoryPreviewViewHolder::class.java,
                onSubCategoryPreviewClickListener
            )
            setOnClickListener(
                ShpCategoryL2GoToListingAdapterDelegate.L2GoToListingViewHolder::class.java,
                onGoToListingClickListener
            )
        }
        return adapter
    }

    /**
     * Runs for every new view. The adapter is reused if it exists, but the layout manager,
     * animator and item decoration are attached to the new RecyclerView each time.
     */
    private fun initRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            if (delegationAdapter == null) {
                delegationAdapter = createAdapter()
            }
            adapter = delegationAdapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(ShpCategoryL2HomeItemDecoration(requireContext()))
        }
    }

    private fun initRefreshLayout() {
        binding.refreshLayout.apply {
            // Routes swipe gestures to onRefresh and gives the refresh layout the no-result view
            // to manage.
            setOnRefreshListener(this@ShpCategoryL2HomeFragment)
            setNoResultView(binding.includeNoResultView.noResultView)
        }
    }

    private fun initEmptyView() {
        binding.includeNoResultView.noResultImg.setImageResource(R.drawable.shp_ic_warning)
    }

    /**
     * Null or empty links are ignored. A link is first tried as a deep link, and only if
     * runDeepLink returns false is it opened in an in-app web page.
     */
    private fun handleExternalLink(link: String?) {
        if (link.isNullOrEmpty()) return
        if (runDeepLink(link).not()) {
            pushChildFragment(ShpWebPageFragment.newInstance(link))
        }
    }

    override fun onScrollToTop() {
        ShpViewUtils.smoothScrollToPosition(binding.recyclerView, 0)
    }

    /**
     * Shows the offline toast whenever the network is unavailable, even if data arrived.
     */
    private fun resetLoadingAndEmptyView() {
        if (!ShpNetworkUtils.isNetworkAvailable()) {
            ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
        }
        // Without an adapter the method returns before hiding the loading view or stopping the
        // refresh spinner.
        if (delegationAdapter == null) return
        // An empty adapter swaps the list for the no-result view with the daily-deals error text
        // and the no-item icon; otherwise the list is shown and the no-result view hidden.
        if (delegationAdapter!!.itemCount <= 0) {
            showNoResultView(true, R.string.shp_dailydeals_error, R.drawable.shp_ic_noitem)
            binding.recyclerView.visibility = View.GONE
        } else {
            showNoResultView(false)
            binding.recyclerView.visibility = View.VISIBLE
        }
        binding.includeLoadingView.loadingContainer.visibility = View.GONE
        binding.refreshLayout.isRefreshing = false
    }

    /**
     * Does nothing if no navigation controller is found for this fragment.
     */
    private fun pushChildFragment(fragment: ShpFragment) {
        findNavigationController()?.pushChildFragment(fragment)
    }

    companion object {

        /**
         * Stores both category ids and the optional title as arguments; these arguments are what
         * the view model factory receives through requireArguments().
         */
        fun newInstance(
            categoryL1Id: String,
            categoryL2Id: String,
            categoryTitle: String? = null
        ) = ShpCategoryL2HomeFragment().apply {
            arguments = bundleOf(
                "category_l1_id" to categoryL1Id,
                "category_l2_id" to categoryL2Id,
                "category_title" to categoryTitle
            )
        }
    }
}
