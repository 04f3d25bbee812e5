package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.os.Bundle
import android.util.Pair
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.task.CategorySalesChartsTask
import com.yahoo.mobile.client.android.ecshopping.task.CreditCardAdsTask
import com.yahoo.mobile.client.android.ecshopping.task.DailyDealsTask
import com.yahoo.mobile.client.android.ecshopping.task.DsCategoryTabTask
import com.yahoo.mobile.client.android.ecshopping.task.FlagshipStoreTask
import com.yahoo.mobile.client.android.ecshopping.task.FlashSaleNowTask
import com.yahoo.mobile.client.android.ecshopping.task.MegaStreamTask
import com.yahoo.mobile.client.android.ecshopping.task.ModuleTask
import com.yahoo.mobile.client.android.ecshopping.task.SalesChartsTask
import com.yahoo.mobile.client.android.ecshopping.task.TargetingTask
import com.yahoo.mobile.client.android.ecshopping.task.YouMayLikeTask
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.task.AIMagazineTask
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.DsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.local.DiscoveryStreamLocalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.DiscoveryStreamRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.YouMayLikeRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.FlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.DiscoveryStreamItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

class DiscoveryStreamContentFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener,
    DelegationAdapter.OnAdapterLoadedListener,
    DelegationAdapter.OnAdapterLoadMoreListener,
    DelegationAdapter.OnViewHolderBindListener,
    ECSuperAccountStatusListener,
    DiscoveryStreamFragment.IDiscoverySubFragment {
    private lateinit var adapter: DelegationAdapter
    private lateinit var discoveryStreamViewModel: DiscoveryStreamViewModel
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var tabId: String
    private lateinit var tabName: String
    private var categoryIds: String? = null
    private var youMayLikeCategoryIds: String? = null
    private var youMayLikeCategoryLevel = 0

    private val landingToTopHelper = ShpDsLandingToTopHelper()

    private var fetchDiscoveryStreamDisposable: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(tabItem: DsTabFilterItem): DiscoveryStreamContentFragment {
            val bundle = bundleOf(
                "tab_id" to tabItem.tabId,
                "tab_name" to tabItem.tabName,
                "category_ids" to tabItem.categoryIds,
                "you_may_like_category_ids" to tabItem.youMayLikeCategoryIds,
                "you_may_like_category_level" to tabItem.youMayLikeCategoryLevel
            )
            val fragment = DiscoveryStreamContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun startFetchDiscoveryStreamItems(reset: Boolean) {
        // Any earlier subscription is disposed first, so repeated calls (such as a refresh) leave
        // exactly one active observer on the item stream.
        stopFetchDiscoveryStreamItems()
        // The view model and its task list are built only once per fragment instance, and only
        // while attached to a parent fragment, because the view model is scoped to that parent.
        if (!this::discoveryStreamViewModel.isInitialized && parentFragment != null) {
            val remoteRepository = DiscoveryStreamRemoteRepository()
            val localRepository = DiscoveryStreamLocalRepository()
            val discoveryStreamRepository = DiscoveryStreamRepository(
                remoteRepository,
                localRepository
            )
            val flashSaleActivitiesRepository =
                FlashSaleActivitiesRepository()
            val remoteRepositoryDsYouMayLike =
                YouMayLikeRemoteRepository("dsYouMayLike")
            val youMayLikeRepository =
                YouMayLikeRepository(remoteRepositoryDsYouMayLike)
            val discoveryStreamConfigBuilder =
                DiscoveryStreamViewModel.Config.Builder()
            // The tab id "-1" selects the full module set; every other tab gets the reduced,
            // category-scoped set below.
            if ("-1" == getTabId()) {
                // moduleTasks for ALL Tab
                val allTabModuleTasks = ArrayList<ModuleTask<*>>()
                allTabModuleTasks.add(
                    DsCategoryTabTask(
                        requireContext(),
                        discoveryStreamRepository,
                        null
                    )
                )
                allTabModuleTasks.add(
                    FlagshipStoreTask(discoveryStreamRepository)
                )
                allTabModuleTasks.add(
                    CreditCardAdsTask(discoveryStreamRepository)
                )
                allTabModuleTasks.add(
                    SalesChartsTask(discoveryStreamRepository)
                )
                allTabModuleTasks.add(
                    FlashSaleNowTask(flashSaleActivitiesRepository)
                )
                allTabModuleTasks.add(
                    TargetingTask(discoveryStreamRepository)
                )
                allTabModuleTasks.add(
                    DailyDealsTask(discoveryStreamRepository, reset)
                )
                allTabModuleTasks.add(AIMagazineTask())
                // Mega Stream requests start at offset 0 with a page size of 20.
                val megaStreamParams = DealsApiParams(
                    ECConstants.DealType.YOU_MAY_LIKE,
                    "discovery", 0, 20
                )
                allTabModuleTasks.add(
                    MegaStreamTask(
                        youMayLikeRepository,
                        megaStreamParams
                    )
                )
                // The module layouts are passed in the same sequence the modules are rendered, so
                // reordering these arrays changes which view types the adapter can build; the Mega
                // Stream entry lists several layouts because one module renders several item
                // kinds.
                discoveryStreamConfigBuilder
                    .setTasks(allTabModuleTasks)
                    .setModuleLayout(
                        intArrayOf(R.layout.shp_listitem_deals_banner_channel_entry),  // Banner
                        intArrayOf(R.layout.shp_listitem_deals_announcement),  // Announcement
                        intArrayOf(R.layout.shp_listitem_deals_targeting),  // Targeting
                        intArrayOf(R.layout.shp_listitem_deals_flash_sale_now),
                        intArrayOf(R.layout.shp_listitem_deals_front_page_promo),
                        intArrayOf(R.layout.shp_listitem_deals_vip_promotion),
                        intArrayOf(
                            R.layout.shp_listitem_deals_category_header
                        ),  // CategoryTab
                        intArrayOf(R.layout.shp_listitem_deals_daily_deals),  // DailyDeals
                        intArrayOf(R.layout.shp_listitem_deals_flagship_store),  // FlagshipStore
                        intArrayOf(R.layout.shp_listitem_deals_credit_card_ads),  // CreditCardAds
                        intArrayOf(R.layout.shp_listitem_deals_cobranded_card_brands),  // CobrandedCardBrands
                        intArrayOf(R.layout.shp_listitem_deals_sales_charts),  // SalesCharts
                        intArrayOf(
                            R.layout.shp_listitem_deals_topic_channel
                        ),
                        intArrayOf(
                            R.layout.shp_listitem_deals_brands_promotion
                        ),  // BrandsPromotion
                        intArrayOf(R.layout.shp_listitem_deals_ai_magazine_pic_collages),
                        intArrayOf(
                            R.layout.shp_listitem_you_may_like_separator
                        ),
                        intArrayOf(R.layout.shp_listitem_you_may_like),
                        intArrayOf(
                            R.layout.shp_listitem_mega_stream_item,
                            R.layout.shp_listitem_mega_stream_seller,
                            R.layout.shp_listitem_mega_stream_smart_collection,
                            R.layout.shp_listitem_mega_stream_keyword,
                            R.layout.shp_listitem_mega_stream_promotion
                        ),  // Mega Stream
                        intArrayOf(
                            R.layout.shp_listitem_deals_shop_daily
                        ),  // Shopping Daily Banner
                        intArrayOf(R.layout.shp_listitem_deals_policy_announcement)
                    )
            } else {
                // moduleTasks for other Tabs except ALL Tab
                val dsOtherTabModuleTasks =
                    ArrayList<ModuleTask<*>>()
                dsOtherTabModuleTasks.add(
                    DsCategoryTabTask(
                        requireContext(),
                        discoveryStreamRepository,
                        getTabId()
                    )
                )
                // A null category id list is passed on as an empty string, so the task always
                // receives a non-null value.
                dsOtherTabModuleTasks.add(
                    CategorySalesChartsTask(discoveryStreamRepository, categoryIds ?: "")
                )
                // You May Like is added only when the tab has both category ids and a positive
                // category level; without them the query would have no category to filter by, so
                // the module is left out.
                if (!youMayLikeCategoryIds.isNullOrEmpty() && youMayLikeCategoryLevel > 0) {
                    val youMayLikeParams =
                        DealsApiParams(ECConstants.DealType.YOU_MAY_LIKE, "discovery", 0, 20)
                            .setCategory(youMayLikeCategoryLevel, youMayLikeCategoryIds)
                    dsOtherTabModuleTasks.add(YouMayLikeTask(youMayLikeRepository, youMayLikeParams))
                }
                discoveryStreamConfigBuilder
                    .setTasks(dsOtherTabModuleTasks)
                    .setModuleLayout(
                        intArrayOf(R.layout.shp_listitem_deals_banner_channel_entry),  // Banner
                        intArrayOf(R.layout.shp_listitem_deals_announcement),  // Announcement
                        intArrayOf(R.layout.shp_listitem_deals_sales_charts),  // SalesCharts
                        intArrayOf(
                            R.layout.shp_listitem_deals_topic_channel
                        ),
                        intArrayOf(
                            R.layout.shp_listitem_you_may_like_separator
                        ),
                        intArrayOf(R.layout.shp_listitem_you_may_like)
                    )
            }
            // The view model is stored in the parent fragment's ViewModelStore under the tab id as
            // key, so each tab keeps its own instance and data across this fragment being
            // recreated; the config passed to the factory is only used when no instance exists for
            // that key yet.
            discoveryStreamViewModel =
                ViewModelProvider(
                    requireParentFragment(),
                    DiscoveryStreamViewModel.provideFactory(discoveryStreamConfigBuilder.build())
                )
                    .get(
                        getTabId(),
                        DiscoveryStreamViewModel::class.java
                    )
        }
        // Subscribes to the view model's item stream through the adapter's diff calculation; the
        // disposable is kept so a later call can dispose it before subscribing again, otherwise
        // two subscriptions would both write into the same adapter.
        fetchDiscoveryStreamDisposable = adapter.calcDiffAbleDataStream(
            discoveryStreamViewModel.discoveryStreamItems
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object :
                    DisposableObserver<Pair<List<DiffAbleUiModel<*>>, DiffUtil.DiffResult>>() {
                    override fun onNext(listDiffResultPair: Pair<List<DiffAbleUiModel<*>>, DiffUtil.DiffResult>) {
                        val list = listDiffResultPair.first
                        val diffResult = listDiffResultPair.second
                        val previousCount = adapter.itemCount
                        adapter.setDataWithDiffResult(list, diffResult)

                        // First data loaded into an empty list
                        if (previousCount == 0) {
                            landingToTopHelper.scheduleScrollToTop(lifecycleScope) {
                                getBinding().discoveryRecyclerView.scrollToPosition(0)
                                // Scrolling the RecyclerView and then the layout manager with
                                // offset 0 places item 0 flush with the top edge instead of only
                                // making it visible.
                                gridLayoutManager.scrollToPositionWithOffset(0, 0)
                            }
                        }
                        // The helper is told the count from before this update on every emission,
                        // not just the first.
                        landingToTopHelper.notifyItemCountChanged(previousCount)
                    }

                    // On failure, load-more is ended and the loading and empty views are reset, so
                    // the list does not stay stuck in a loading state; the error is shown to the
                    // user as a toast and logged under "dsGetItems".
                    override fun onError(e: Throwable) {
                        adapter.finishLoadMore()
                        resetLoadingAndEmptyView()
                        ViewUtils.showFujiToast(
                            getString(R.string.shp_error_hint_system_is_busy),
                            Toast.LENGTH_LONG
                        )

                        SplunkTracker.logRxError("dsGetItems", e)
                    }

                    override fun onComplete() {
                        adapter.finishLoadMore()
                    }
                }
            )
        // Loading starts only after the observer is attached, so the first emission from the view
        // model is not missed.
        discoveryStreamViewModel.initLoad()
    }

    /**
     * For the tab id "-1" the tab is reported as "ds"; every other tab is reported under its own
     * id.
     */
    fun createTabFlurryParams(): ECFlurryParams {
        return ECFlurryParams()
            .tab(if ("-1".equals(getTabId(), ignoreCase = true)) "ds" else getTabId())
            .tabName(tabName)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getBinding().refreshLayout.setOnRefreshListener(this)
        getBinding().refreshLayout.setNoResultView(getBinding().includeEmptyContent.noResultView)
        // The adapter survives view recreation and is only created the first time, while the
        // layout manager, decoration and animator are rebuilt for each new view.
        if (!this::adapter.isInitialized) {
            adapter = createAdapter()
        }
        // The grid uses the adapter's largest span count as its column count, and dynamic span
        // lets each item claim its own share of that width.
        gridLayoutManager = object : GridLayoutManager(requireContext(), adapter.maxSpanCount) {}
        adapter.enableDynamicSpan(gridLayoutManager)
        val recyclerView: RecyclerView = getBinding().discoveryRecyclerView
        recyclerView.layoutManager = gridLayoutManager
        // Fixed size is enabled, so adapter changes do not cause the RecyclerView itself to be
        // measured again.
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DiscoveryStreamItemDecoration(requireContext()))
        recyclerView.adapter = adapter
        val itemAnimator = DefaultItemAnimator()
        recyclerView.itemAnimator = itemAnimator
        // The helper is bound to the view lifecycle, not the fragment, so it lives no longer than
        // the RecyclerView it scrolls.
        landingToTopHelper.attach(viewLifecycleOwner, recyclerView)
        startFetchDiscoveryStreamItems(false)
    }

    /**
     * Each load-more request asks the view model for the next page, then sets the threshold to 5
     * items before the end for the next trigger.
     */
    override fun onAdapterLoadMore() {
        discoveryStreamViewModel.loadMore()
        adapter.setLoadMoreThreshold(5)
    }
}
