package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.task.ShpCategorySalesChartsTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpCreditCardAdsTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpDailyDealsTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpDsCategoryTabTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpDsCouponListTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpDsFlagshipTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpFlashSaleNowTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMegaStreamTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpNightTimeSalesTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpSalesChartsTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpTargetingTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpYouMayLikeTask
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.task.ShpAiMagazineTask
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDailyDealsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpYouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpDiscoveryStreamRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpYouMayLikeRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.usecase.ShpDiscoveryStreamContentUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.ShpFlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nighttime.repository.ShpNightTimeSalesRepository
import com.yahoo.mobile.client.android.ecshopping.usecase.coupons.ShpGetAcquirableCouponsUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

class ShpDiscoveryStreamContentFragment: ShpFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        ShpDelegationAdapter.OnAdapterLoadedListener,
        ShpDelegationAdapter.OnAdapterLoadMoreListener,
        ShpDelegationAdapter.OnViewHolderBindListener,
        ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
        ECSuperAccountStatusListener,
        ShpDiscoveryStreamFragment.IDiscoverySubFragment {

    private lateinit var adapter: ShpDelegationAdapter

    private var fetchDiscoveryStreamJob: Job? = null

    private val landingToPositionHelper = ShpDsLandingToPositionHelper()

    /**
     * Restarts the stream collection. The use case is built only once per view model and reused
     * after that, so forceUpdate only reaches ShpDailyDealsTask on the call that first builds it.
     */
    private fun startFetchDiscoveryStreamItems(forceUpdate: Boolean) {
        // Cancel any earlier collection first, so that two collectors never write into the same
        // adapter.
        stopFetchDiscoveryStreamItems()

        // The use case lives in the view model and outlives this view. When the view is recreated,
        // it reuses the existing use case instead of rebuilding its tasks and repositories.
        if (!getViewModel().isContentUseCaseInitialized) {
            val tabId = getViewModel().tabId
            val remoteRepository = ShpDiscoveryStreamRemoteRepository()
            val repository = ShpDiscoveryStreamRepository(remoteRepository)
            val nightTimeSalesRepository = ShpNightTimeSalesRepository()
            val flashSaleActivitiesRepository = ShpFlashSaleActivitiesRepository()
            val youMayLikeRepository = ShpYouMayLikeRepository(
                ShpYouMayLikeRemoteRepository(
                "dsYouMayLike"
            )
            )
            val contentUseCaseConfigBuilder = ShpDiscoveryStreamContentUseCase.Config.Builder()

            // Tab id "-1" gets the full set of tasks. Every other tab gets only its category tab
            // and sales charts, plus you-may-like when that is configured.
            if ("-1" == tabId) {
                val tasks = mutableListOf<IShpDiscoveryStreamTask<*, *>>(
                    ShpDsCategoryTabTask(requireContext(), repository, null),
                    ShpDsFlagshipTask(repository),
                    ShpCreditCardAdsTask(repository),
                    ShpDsCouponListTask(ShpGetAcquirableCouponsUseCase.create()),
                    ShpSalesChartsTask(repository),
                    ShpNightTimeSalesTask(nightTimeSalesRepository),
                    ShpFlashSaleNowTask(flashSaleActivitiesRepository),
                    ShpTargetingTask(repository),
                    ShpDailyDealsTask(
                        ShpDailyDealsRepository.getInstance(),
                        forceUpdate
                    ),
                    ShpAiMagazineTask(),
                    ShpMegaStreamTask(
                        youMayLikeRepository,
                        ShpDealsApiParams(
                            "discovery",
                            0,
                            20
                        )
                    )
                )

                // Each array lists the ids for one module, and it mixes layout ids and view ids as
                // they stand. The mega stream entry groups five layouts in one array.
                contentUseCaseConfigBuilder
                    .setTasks(tasks)
                        .setModuleLayout(
                            intArrayOf(R.layout.shp_listitem_deals_banner_channel_entry),
                            intArrayOf(R.layout.shp_listitem_deals_announcement),
                            intArrayOf(R.layout.shp_listitem_deals_targeting),
                            intArrayOf(com.yahoo.mobile.client.android.libs.ecmix.base.R.layout.ecsuper_item_front_page_promo),
                            intArrayOf(R.layout.shp_listitem_night_time_sales),
                            intArrayOf(R.layout.shp_listitem_deals_flash_sale_now),
                            intArrayOf(R.id.shp_marketing_topic),
                            intArrayOf(R.layout.shp_listitem_marketing_ads),
                            intArrayOf(R.id.shp_daily_deals),
                            intArrayOf(R.layout.shp_listitem_deals_front_page_super_brand_promo),
                            intArrayOf(R.layout.shp_listitem_deals_flagship),
                            intArrayOf(R.layout.shp_listitem_deals_cobranded_card_brands),
                            intArrayOf(R.layout.shp_listitem_deals_sales_charts),
                            intArrayOf(R.id.shp_credit_card_ads),
                            intArrayOf(R.layout.shp_listitem_ds_coupons),
                            intArrayOf(R.id.shp_frontpagePromo_c_d),
                            intArrayOf(R.id.shp_topic_channel),
                            intArrayOf(R.layout.shp_listitem_deals_brands_promotion),
                            intArrayOf(R.layout.shp_listitem_deals_ai_magazine_pic_collages),
                            intArrayOf(R.layout.shp_listitem_you_may_like_separator),
                            intArrayOf(R.layout.shp_listitem_you_may_like),
                            intArrayOf(
                                R.layout.shp_listitem_mega_stream_item,
                                R.layout.shp_listitem_mega_stream_seller,
                                R.layout.shp_listitem_mega_stream_smart_collection,
                                R.layout.shp_listitem_mega_stream_keyword,
                                R.layout.shp_listitem_mega_stream_promotion
                            ),
                            intArrayOf(R.layout.shp_listitem_deals_shop_daily),
                            intArrayOf(R.layout.shp_listitem_deals_policy_announcement),
                        )
            } else {
                val categoryIds = getViewModel().categoryIds
                val youMayLikeCategoryIds = getViewModel().youMayLikeCategoryIds
                val youMayLikeLevelId = getViewModel().youMayLikeCategoryLevel

                val tasks = mutableListOf<IShpDiscoveryStreamTask<*, *>>(
                    ShpDsCategoryTabTask(requireContext(), repository, tabId),
                    ShpCategorySalesChartsTask(repository, categoryIds)
                )

                // You-may-like is added only when there is at least one category id and the level
                // is positive. Otherwise the tab shows just the two tasks above.
                if (youMayLikeCategoryIds.isNotEmpty() && youMayLikeLevelId > 0) {
                    tasks.add(
                        ShpYouMayLikeTask(
                            youMayLikeRepository,
                            ShpDealsApiParams(
                                "discovery",
                                0,
                                20
                            ).setCategory(youMayLikeLevelId, youMayLikeCategoryIds)
                        )
                    )
                }

                contentUseCaseConfigBuilder
                    .setTasks(tasks)
                        .setModuleLayout(
                            intArrayOf(R.layout.shp_listitem_deals_banner_channel_entry),
                            intArrayOf(R.layout.shp_listitem_deals_announcement),
                            intArrayOf(R.layout.shp_listitem_deals_sales_charts),
                            intArrayOf(R.id.shp_topic_channel),
                            intArrayOf(R.layout.shp_listitem_you_may_like_separator),
                            intArrayOf(R.layout.shp_listitem_you_may_like)
                        )
            }

            // The use case works in viewModelScope, so its loading survives view recreation. The
            // collector below is tied to the view lifecycle instead.
            val contentUseCase =
                ShpDiscoveryStreamContentUseCase(
                    getViewModel().viewModelScope,
                    contentUseCaseConfigBuilder.build(),
                    ShpProductWishListUseCase(),
                    ShpAcquireCouponRepositoryImpl()
                )

            getViewModel().initContentUseCase(contentUseCase)
        }

        // Collection runs in the view lifecycle scope, so it ends when the view is destroyed. The
        // returned job is kept so that the next start can cancel it.
        adapter
            .calcDiffAbleDataStream(getViewModel().contentUseCase.discoveryStreamItems)
            .onEach {
                val items = it.first
                val diffResult = it.second
                // Read the count before setting the new data. It shows whether the list was empty
                // and is what the landing helper is told afterwards.
                val oldCount = adapter.itemCount
                adapter.setDataWithDiffResult(items, diffResult)

                // The landing scroll is scheduled only when the adapter goes from empty to filled,
                // such as on the first delivery or after the list was emptied.
                if (oldCount == 0) {
                    landingToPositionHelper.scheduleScrollTo(
                        lifecycleScope,
                        ScrollToLandingPosition(this)
                    )
                }

                landingToPositionHelper.notifyItemCountChanged(oldCount)
            }
            .catch {
                adapter.finishLoadMore()
                resetLoadingAndEmptyView()
                // The error is shown to the user and logged under "dsGetItems", and the loading
                // state is reset so the screen is not left spinning.
                ShpViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), Toast.LENGTH_LONG)
                ShpSplunkTracker.logThrowableError(
                    "dsGetItems",
                    it
                )
            }
            .mapLatest {
                // After each delivered list, close the load-more footer once the use case reports
                // nothing more to load.
                if (!getViewModel().contentUseCase.canLoadMore()) {
                    adapter.finishLoadMore()
                }
            }
            .launchIn(
                viewLifecycleOwner.lifecycleScope
            )
            .also {
                fetchDiscoveryStreamJob = it
            }

        // The load starts after the collector is attached. This runs on every start, including
        // when an existing use case is reused.
        getViewModel().contentUseCase.initLoad()
    }
}
