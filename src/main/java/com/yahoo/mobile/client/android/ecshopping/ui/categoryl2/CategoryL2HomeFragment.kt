/*
 * Shows a second-level category home page as one vertical RecyclerView whose sections (banner
 * carousel, sub-categories, promotions, coupons, brands, sales charts, sub-category previews,
 * go-to-listing) are each drawn by a delegate registered on a DelegationAdapter. Data flows from
 * CategoryL2HomeViewModel's LiveData as a pair of list and diff result, which the observer applies
 * to the adapter before resetting the loading, refresh and empty views. Taps reach the fragment
 * through listeners passed to delegates or registered on the adapter's event hub, and lead to deep
 * links, web pages, product lists, item pages, coupon acquisition or wish-list changes, most of
 * them logged to YI13NTracker. The adapter outlives the view and saves its state into the view
 * model on stop and restores it on start.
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
import com.yahoo.mobile.client.android.ecshopping.adapters.BannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.CategoryL2PromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.SalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCategoryL2HomeBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BannerCarouselAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2BrandAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2BrandItemAdapterDelegate.L2BrandItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2CouponAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2GoToListingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2GoToListingAdapterDelegate.L2GoToListingViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2PromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2SubCategoryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2SubCategoryItemAdapterDelegate.L2SubCategoryItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2SubCategoryPreviewAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CategoryL2SubCategoryPreviewAdapterDelegate.L2SubCategoryPreviewViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CouponViewListAdapterDelegate.CouponViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.OnL2CouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.SalesChartsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration.CategoryL2HomeItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel.CategoryL2HomeViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel.CategoryL2HomeViewModelFactory
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.BannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2BrandItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2PromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2SubCategoryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2SubCategoryPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.floor

/**
 * Implements OnRefreshListener itself so the swipe-refresh layout can call onRefresh directly,
 * which hands the reload to the view model.
 */
class CategoryL2HomeFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {

        /**
         * Bundle keys written by newInstance and read back by the lazy properties below; both
         * sides must use the same constants.
         */
        private const val ARG_CATEGORY_L1_ID = "arg_category_l1_id"
        private const val ARG_CATEGORY_L2_ID = "arg_category_l2_id"
        private const val ARG_CATEGORY_TITLE = "category_title"

        /**
         * JvmOverloads adds a Java overload without categoryTitle; when the title is omitted, null
         * is stored under its key.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            categoryL1Id: String,
            categoryL2Id: String,
            categoryTitle: String? = null,
        ): CategoryL2HomeFragment {
            return CategoryL2HomeFragment().apply {
                arguments = bundleOf(
                    ARG_CATEGORY_L1_ID to categoryL1Id,
                    ARG_CATEGORY_L2_ID to categoryL2Id,
                    ARG_CATEGORY_TITLE to categoryTitle,
                )
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: ShpFragmentCategoryL2HomeBinding? = null

    /**
     * Kept outside the binding so the same adapter, with its data and saved state, is reused when
     * the view is recreated.
     */
    private var delegationAdapter: DelegationAdapter? = null

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, so only
     * view-lifecycle code may touch it.
     */
    private val binding
        get() = _binding!!

    /**
     * Read once, on first use; requireArguments throws if the fragment has no arguments, and a
     * missing key becomes an empty string.
     */
    private val categoryL1Id by lazy {
        requireArguments().getString(ARG_CATEGORY_L1_ID) ?: ""
    }

    private val categoryL2Id by lazy {
        requireArguments().getString(ARG_CATEGORY_L2_ID) ?: ""
    }

    /**
     * Stays null when newInstance got no title, so tracking calls may send a null content name.
     */
    private val categoryTitle by lazy {
        requireArguments().getString(ARG_CATEGORY_TITLE)
    }

    /**
     * The factory passes the L2 id into the view model, so the first access needs both the
     * arguments and an attached activity.
     */
    private val viewModel: CategoryL2HomeViewModel by viewModels {
        CategoryL2HomeViewModelFactory(
            application = requireActivity().application,
            l2CategoryId = categoryL2Id,
        )
    }

    /**
     * Handles banner taps from the carousel delegate: rapid repeat taps are dropped, then the
     * target URL is opened and the click is logged with the banner's position.
     */
    private val onBannerClickListener = object : BannerPromotionPagerAdapter.OnBannerClickListener {
        override fun onClick(bannerPromotionItemUiModel: BannerPromotionItemUiModel, position: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            handleExternalLink(bannerPromotionItemUiModel.targetUrl)

            YI13NTracker.logEvent(
                "categoryhomel2_banner_click",
                ECFlurryParams()
                    .contentName(categoryTitle)
                    .contentId(categoryL2Id)
                    .targetId(bannerPromotionItemUiModel.targetUrl)
                    .linkPosition(position)
            )
        }

        // Page selection needs no handling here.
        override fun onPageSelected(bannerPromotionItemUiModel: BannerPromotionItemUiModel, position: Int, selected: Boolean) {
        }
    }

    /**
     * Same flow as the banner listener, but for promotion cards and their link field.
     */
    private val onPromotionClickListener = object : CategoryL2PromotionPagerAdapter.OnPromotionClickListener {
        override fun onClick(promotionItemUiModel: CategoryL2PromotionItemUiModel, position: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            handleExternalLink(promotionItemUiModel.link)

            YI13NTracker.logEvent(
                "categoryhomel2_promotion_click",
                ECFlurryParams()
                    .contentName(categoryTitle)
                    .contentId(categoryL2Id)
                    .targetId(promotionItemUiModel.link)
                    .linkPosition(position),
            )
        }
    }

    /**
     * Serves the coupon section: the acquire button either claims the coupon or falls back to
     * opening the coupon list, and tapping a coupon opens that list.
     */
    private val onL2CouponItemClickListener = object : OnL2CouponItemClickListener {

        // A logged-out user gets only a login prompt; nothing is acquired or logged.
        override fun onAcquireActionClick(
            l2CouponsUiModel: CategoryL2CouponsUiModel,
            couponViewHolder: CouponViewHolder,
            position: Int,
        ) {
            val instance = ShpAccountManager.getInstance()

            if (!instance.isLogin) {
                instance.askUserLogin(requireActivity())
                return
            }

            // A position outside the items list, or a coupon without a campaign id, ends the tap
            // silently.
            val coupon = l2CouponsUiModel.items.getOrNull(position) ?: return
            val couponCampaignId = coupon.campaignId

            if (couponCampaignId.isNullOrEmpty()) return

            // Only an acquirable, in-stock coupon is claimed; any other coupon is handled as a
            // plain item tap, which opens the coupon list instead.
            if (coupon.isAcquirable() && !coupon.isOutOfStock && !coupon.campaignId.isNullOrEmpty()) {
                // Each status the acquire flow emits is pushed into the tapped view holder; the
                // flow is collected in the fragment's lifecycleScope, so collection is cancelled
                // when the fragment is destroyed.
                viewModel
                    .acquireCoupon(coupon)
                    .onEach {
                        couponViewHolder.updateStatus(it)
                    }
                    .launchIn(lifecycleScope)

                YI13NTracker.logEvent(
                    "categoryhomel2_coupon_click",
                    ECFlurryParams()
                        .contentName(categoryTitle)
                        .contentId(categoryL2Id)
                        .targetId(coupon.campaignId)
                        .targetName(coupon.y13nName)
                        .linkPosition(position)
                )
            } else {
                onCouponItemClick(l2CouponsUiModel, couponViewHolder, position)
            }
        }

        // Opens the coupon detail list starting at the tapped coupon, passing a new ArrayList
        // built from all coupons in the section.
        override fun onCouponItemClick(
            l2CouponsUiModel: CategoryL2CouponsUiModel,
            couponViewHolder: CouponViewHolder,
            position: Int,
        ) {
            val coupon = l2CouponsUiModel.items.getOrNull(position) ?: return

            val couponCampaignId = coupon.campaignId

            if (couponCampaignId.isNullOrEmpty()) return

            // Navigation only happens when the host is an ECShoppingActivity with a navigation
            // controller, but the click is logged either way.
            val ecShoppingActivity = activity as? ECShoppingActivity

            ecShoppingActivity?.let {
                val couponApplyItemFragment = ECCouponApplyItemFragment.newInstance(
                    position,
                    ArrayList(l2CouponsUiModel.items),
                    false,
                )
                it.findNavigationController()?.pushChildFragment(couponApplyItemFragment)
            }

            YI13NTracker.logEvent(
                "categoryhomel2_coupon_click",
                ECFlurryParams()
                    .contentName(categoryTitle)
                    .contentId(categoryL2Id)
                    .targetId(coupon.campaignId)
                    .targetName(coupon.y13nName)
                    .linkPosition(position)
            )
        }
    }

    /**
     * Registered on the event hub for brand grid items; it opens the brand link and logs the raw
     * adapter position.
     */
    private val onBrandItemClickListener = OnViewHolderClickListener { event ->
        val holder = event.holder as? L2BrandItemViewHolder ?: return@OnViewHolderClickListener
        val position = holder.bindingAdapterPosition
        // bindingAdapterPosition is NO_POSITION for a holder that no longer maps to an adapter
        // item, so such taps are ignored.
        if (position == RecyclerView.NO_POSITION) return@OnViewHolderClickListener

        // The bound data must be a brand model; any other data type ends the tap.
        val categoryL2BrandItemUiModel = holder.configuration.data as? CategoryL2BrandItemUiModel ?: return@OnViewHolderClickListener

        handleExternalLink(categoryL2BrandItemUiModel.link)
        YI13NTracker.logEvent(
            "categoryhomel2_brand_click",
            ECFlurryParams()
                .contentName(categoryTitle)
                .contentId(categoryL2Id)
                .targetId(categoryL2BrandItemUiModel.link)
                .linkPosition(position)
        )
    }

    /**
     * One listener for sales-chart items with two outcomes chosen by the clicked view's id: the
     * wish-list mask toggles the favourite, any other view opens the item URL.
     */
    private val onSalesChartItemClickListener = OnViewHolderClickListener { event ->
        val holder = event.holder as? SalesChartViewHolder ?: return@OnViewHolderClickListener
        val eventId = event.view.id

        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return@OnViewHolderClickListener

        val salesChartItemUiModel = holder.configuration.data as? SalesChartItemUiModel ?: return@OnViewHolderClickListener

        if (eventId == R.id.btn_add_to_wish_list_mask) {
            // The like button animation is triggered before the login check, so it also runs for
            // logged-out users, who then only get the login prompt.
            holder.triggerLikeButtonClick()
            val instance = ShpAccountManager.getInstance()
            if (!instance.isLogin) {
                // Without an attached activity the login prompt cannot be shown and the tap is
                // dropped.
                instance.askUserLogin(activity ?: return@OnViewHolderClickListener)
                return@OnViewHolderClickListener
            }

            // The current isLiked value picks the action: liked items are removed, others are
            // added, and the chosen word is logged as the target type.
            val type = if (salesChartItemUiModel.isLiked) {
                viewModel.removeFromWishList(salesChartItemUiModel.id)
                "remove"
            } else {
                // The callback given to addToWishList sets the like button back to the unliked
                // state.
                viewModel.addToWishList(salesChartItemUiModel.id) {
                    holder.setLikeButtonState(false)
                }
                "add"
            }

            YI13NTracker.logEvent(
                "categoryhomel2_favorite_click",
                ECFlurryParams()
                    .contentName(categoryTitle)
                    .contentId(categoryL2Id)
                    .targetId(salesChartItemUiModel.id)
                    .targetType(type)
                    .linkPosition(position + 1)
            )
        } else {
            handleExternalLink(salesChartItemUiModel.url)
            YI13NTracker.logEvent(
                "categoryhomel2_hotbuy_click",
                ECFlurryParams()
                    .contentName(categoryTitle)
                    .contentId(categoryL2Id)
                    .targetId(salesChartItemUiModel.id)
                    .linkPosition(position + 1)
            )
        }
    }

    /**
     * A sub-category tap builds a category from the item's id and title and opens the product list
     * filtered by that category.
     */
    private val onSubCategoryItemClickListener = OnViewHolderClickListener { event ->
        val holder = event.holder as? L2SubCategoryItemViewHolder ?: return@OnViewHolderClickListener
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnViewHolderClickListener
        val categoryL2SubCategoryUiItemModel = holder.configuration.data as? CategoryL2SubCategoryItemUiModel ?: return@OnViewHolderClickListener

        val category = MNCCategory.Builder()
            .setId(categoryL2SubCategoryUiItemModel.categoryId)
            .setTitle(categoryL2SubCategoryUiItemModel.title)
            .build()
        val searchConditionData = MNCSearchConditionData(
            category = category,
        )

        pushChildFragment(
            MonocleProductListFragment.newInstance(
                condition = searchConditionData,
            )
        )

        YI13NTracker.logEvent(
            "categoryhomel2_category_click",
            ECFlurryParams()
                .contentName(categoryTitle)
                .contentId(categoryL2Id)
                .targetId(categoryL2SubCategoryUiItemModel.categoryId)
                .targetName(categoryL2SubCategoryUiItemModel.title)
        )
    }

    /**
     * Preview rows have two tap targets: the header's watch-all link opens the full product list
     * for that sub-category, and the three product slots open item pages.
     */
    private val onSubCategoryPreviewClickListener = OnViewHolderClickListener { event ->
        val holder = event.holder as? L2SubCategoryPreviewViewHolder ?: return@OnViewHolderClickListener
        val eventId = event.view.id

        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnViewHolderClickListener
        val categoryL2SubCategoryUiPreviewModel = holder.configuration.data as? CategoryL2SubCategoryPreviewUiModel ?: return@OnViewHolderClickListener

        if (eventId == R.id.header_watch_all) {
            val category = MNCCategory.Builder()
                .setId(categoryL2SubCategoryUiPreviewModel.categoryId)
                .setTitle(categoryL2SubCategoryUiPreviewModel.title)
                .build()
            val searchConditionData = MNCSearchConditionData(
                category = category,
            )

            pushChildFragment(
                MonocleProductListFragment.newInstance(
                    condition = searchConditionData,
                )
            )

            YI13NTracker.logEvent(
                "categoryhomel2_l3_click",
                ECFlurryParams()
                    .contentName(categoryTitle)
                    .contentId(categoryL2Id)
                    .targetId(categoryL2SubCategoryUiPreviewModel.categoryId)
                    .targetName(categoryL2SubCategoryUiPreviewModel.title)
            )
        } else if (eventId == R.id.product_1 || eventId == R.id.product_2 || eventId == R.id.product_3) {
            // The three product views map to product indexes 0, 1 and 2; a null product id ends
            // the tap.
            val productId = when (eventId) {
                R.id.product_1 -> {
                    categoryL2SubCategoryUiPreviewModel.products[0].productId
                }

                R.id.product_2 -> {
                    categoryL2SubCategoryUiPreviewModel.products[1].productId
                }

                R.id.product_3 -> {
                    categoryL2SubCategoryUiPreviewModel.products[2].productId
                }

                else -> null
            } ?: return@OnViewHolderClickListener

            // The item page helper can return null, in which case nothing is pushed but the click
            // is still logged.
            val fragment = ItemPageUtils.getNormalItemPageByProductId(productId = productId)

            fragment?.let {
                pushChildFragment(it)
            }

            YI13NTracker.logEvent(
                "categoryhomel2_l3_item_click",
                ECFlurryParams()
                    .contentName(categoryTitle)
                    .contentId(categoryL2Id)
                    .targetId(productId)
            )
        }
    }

    /**
     * Asks the parent pager to switch to page index 1; if the parent is not a
     * CategoryL2MainFragment nothing moves, though the event is still logged.
     */
    private val onGoToListingClickListener = OnViewHolderClickListener {
        (parentFragment as? CategoryL2MainFragment)?.switchViewPager(1)
        YI13NTracker.logEvent("categoryhomel2_more_click")
    }

    /**
     * Derives one grid item's width by splitting the remaining screen width over a fractional
     * column count. Example: a 1080 px, 360 dp screen with 48 px padding and 16 px spacing uses
     * 4.6 columns, so 1080 - 48 - 16 × 4 = 968 and 968 / 4.6 ≈ 210.4, truncated to 210 px.
     */
    private fun calculateGridItemWidth(): Int {
        // Screens narrower than 600 dp use 4.6 columns, wider ones 7.6; floor keeps only whole
        // gaps (4 or 7) in the spacing subtraction.
        val numOfColumns = if (ViewUtils.getScreenWidthInDp() < 600) 4.6 else 7.6
        val viewPagerWidth = ViewUtils.getScreenWidth() -
            resources.getDimensionPixelSize(R.dimen.shp_category_l2_grid_padding) -
            resources.getDimensionPixelSize(R.dimen.shp_category_l2_grid_item_space) * floor(numOfColumns)
        return (viewPagerWidth / numOfColumns).toInt()
    }

    /**
     * Builds the adapter once per fragment: each section layout id is tied to its delegate, and
     * one grid width is computed and shared by the sub-category and brand delegates.
     */
    private fun createAdapter(): DelegationAdapter {
        val gridItemWidth = calculateGridItemWidth()
        return DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_banner_carousel,
                BannerCarouselAdapterDelegate(onBannerClickListener),
            )
            addAdapterDelegate(
                R.layout.shp_listitem_category_l2_sub_cateogry,
                CategoryL2SubCategoryAdapterDelegate(gridItemWidth = gridItemWidth),
            )
            addAdapterDelegate(
                R.layout.shp_listitem_category_l2_promotions,
                CategoryL2PromotionAdapterDelegate(onPromotionClickListener),
            )
            addAdapterDelegate(
                R.layout.shp_listitem_category_l2_coupons,
                CategoryL2CouponAdapterDelegate(onL2CouponItemClickListener),
            )
            addAdapterDelegate(
                R.layout.shp_listitem_category_l2_brand,
                CategoryL2BrandAdapterDelegate(gridItemWidth = gridItemWidth),
            )
            addAdapterDelegate(
                R.layout.shp_listitem_sales_charts,
                SalesChartsAdapterDelegate(),
            )
            addAdapterDelegate(
                R.layout.shp_listitem_category_l2_sub_cateogry_preview,
                CategoryL2SubCategoryPreviewAdapterDelegate(),
            )
            addAdapterDelegate(
                R.layout.shp_listitem_category_l2_go_to_listing,
                CategoryL2GoToListingAdapterDelegate(),
            )

            // Listeners are registered by view holder class, so a tap is routed to the listener
            // whose class matches the holder that received it; banner, promotion and coupon
            // listeners are passed into their delegates instead.
            eventHub {
                setOnClickListener(
                    holderClass = L2BrandItemViewHolder::class.java,
                    listener = onBrandItemClickListener,
                )

                setOnClickListener(
                    holderClass = SalesChartViewHolder::class.java,
                    listener = onSalesChartItemClickListener,
                )

                setOnClickListener(
                    holderClass = L2SubCategoryItemViewHolder::class.java,
                    listener = onSubCategoryItemClickListener,
                )

                setOnClickListener(
                    holderClass = L2SubCategoryPreviewViewHolder::class.java,
                    listener = onSubCategoryPreviewClickListener,
                )

                setOnClickListener(
                    holderClass = L2GoToListingViewHolder::class.java,
                    listener = onGoToListingClickListener,
                )
            }
        }
    }

    /**
     * Empty or null links are ignored; a link that runDeepLink does not handle is opened in an
     * in-app web page.
     */
    private fun handleExternalLink(linkUrl: String?) {
        if (linkUrl.isNullOrEmpty()) return
        if (!runDeepLink(linkUrl)) {
            pushChildFragment(ECWebPageFragment.newInstance(linkUrl))
        }
    }

    /**
     * A new layout manager, animator and decoration are set on each new RecyclerView, while the
     * adapter is created only when none exists yet.
     */
    private fun initRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = delegationAdapter ?: createAdapter().also {
                delegationAdapter = it
            }
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(CategoryL2HomeItemDecoration(requireContext()))
        }
    }

    private fun initRefreshLayout() {
        binding.refreshLayout.apply {
            setOnRefreshListener(this@CategoryL2HomeFragment)
            // The refresh layout is given the included no-result view so it can show it for empty
            // results.
            setNoResultView(binding.includeNoResultView.noResultView)
        }
    }

    /**
     * Called after every LiveData emission to settle the screen: warn when offline, then show the
     * list or the empty state, and hide loading.
     */
    private fun resetLoadingAndEmptyView() {
        if (!NetworkUtils.isNetworkAvailable) {
            // The offline toast does not stop the rest of the method; cached data can still be
            // shown.
            ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
        }
        // With no adapter the loading view and refresh spinner are left as they are.
        val delegationAdapter = delegationAdapter ?: return
        // An empty adapter shows the no-result view with the error text and hides the list; any
        // item restores the list.
        if (delegationAdapter.itemCount <= 0) {
            showNoResultView(true, R.string.shp_dailydeals_error, R.drawable.shp_ic_noitem)
            binding.recyclerView.visibility = View.GONE
        } else {
            showNoResultView(false)
            binding.recyclerView.visibility = View.VISIBLE
        }
        binding.includeLoadingView.loadingContainer.visibility = View.GONE
        binding.refreshLayout.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar text is always the fixed string resource; the categoryTitle argument is only
        // used for tracking.
        val toolBarText = getString(R.string.shp_category_l2_home)
        toolbarTitle = toolBarText
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ShpFragmentCategoryL2HomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapter is detached from the RecyclerView being destroyed, since the adapter itself is
     * kept for the next view; the binding is cleared last because the lines above still use it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.adapter = null
        binding.refreshLayout.isRefreshing = false
        _binding = null
    }

    /**
     * Forwards hidden-state changes to the adapter so its sections can react when the fragment is
     * hidden or shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        delegationAdapter?.onFragmentHiddenChange(hidden)
    }

    /**
     * Logs the same screen name to both trackers; the Firebase event carries the L1 and L2 ids and
     * sends empty third and fourth category levels.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_CATEGORY_HOME_L2, ECScreenParams())

        FirebaseTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_CATEGORY_HOME_L2,
            params = bundleOf(
                "content_group" to "catalog_taxnomony",
                "category" to categoryL1Id,
                "category_2" to categoryL2Id,
                "category_3" to "",
                "category_4" to "",
            )
        )
    }

    /**
     * Only starts the reload; the spinner is stopped later by resetLoadingAndEmptyView once the
     * observer receives the new data.
     */
    override fun onRefresh() {
        viewModel.refreshData()
    }

    override fun onScrollToTop() {
        ViewUtils.smoothScrollToPosition(binding.recyclerView, 0)
    }

    /**
     * Restores adapter state from the view model, which outlives view recreation, so state saved
     * in onStop comes back here.
     */
    override fun onStart() {
        super.onStart()
        delegationAdapter?.onRestoreInstanceState(viewModel.savedState)
    }

    /**
     * Saves adapter state into the view model each time the fragment stops, to be read back in the
     * next onStart.
     */
    override fun onStop() {
        super.onStop()
        delegationAdapter?.onSaveInstanceState(viewModel.savedState)
    }

    /**
     * Views are set up before observing, because the LiveData may deliver its current value as
     * soon as observation starts and the observer needs the adapter and binding ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initRefreshLayout()
        initEmptyView()
        // A null pair skips the data update but still resets the loading and empty views.
        viewModel.categoryL2HomeLiveData.observe(viewLifecycleOwner) { pair ->
            pair?.let { (data, diffResult) ->
                val isNewDataHasBanner = data.firstOrNull()?.viewType == R.layout.shp_listitem_banner_carousel
                // The old first item must be read before setDataWithDiffResult replaces the data,
                // so the banner check compares the list before and after.
                val isOldDataHasBanner = delegationAdapter?.getData()?.firstOrNull()?.viewType == R.layout.shp_listitem_banner_carousel
                delegationAdapter?.setDataWithDiffResult(data, diffResult)
                // When a banner newly appears at the top (old first item a sub-category row, new
                // first item the carousel), the list is scrolled back to 0 after the update is
                // laid out, so the inserted banner is visible.
                if (isNewDataHasBanner && !isOldDataHasBanner) {
                    binding.recyclerView.post {
                        binding.recyclerView.scrollToPosition(0)
                    }
                }
            }
            resetLoadingAndEmptyView()
        }
    }

    private fun initEmptyView() {
        // The empty view always uses the warning image; showNoResultView supplies the text and its
        // own drawable when the list is empty.
        binding.includeNoResultView.noResultImg.setImageResource(R.drawable.shp_ic_warning)
    }

    /**
     * Pushes through this fragment's navigation controller; when none is found the fragment is
     * silently not shown.
     */
    private fun pushChildFragment(fragment: ECFragment) {
        this@CategoryL2HomeFragment.findNavigationController()
            ?.pushChildFragment(fragment)
    }
}
