/*
 * Shows one discovery stream tab as a grid RecyclerView backed by a ShpDelegationAdapter, where
 * each delegate renders one kind of section, and turns clicks, swipes and displays in those
 * sections into navigation, deep links or tracker calls. onViewCreated builds the adapter once,
 * attaches a GridLayoutManager with dynamic spans, then starts collecting the view model's content
 * use case stream. Each emitted list is diffed into the adapter. Refresh, login and logout reset
 * per-load state and restart that collection. Display logs raised while the fragment is hidden
 * wait in pendingDisplayEvents until it is shown or its screen is logged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamContentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import kotlinx.coroutines.Job
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBigPromotionsPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDsSalesChartsProductListAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpMarketingAdItemAdapterPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpSalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAiMagazinePicCollageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAnnouncementDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBannerChannelEntryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBrandPromoItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBrandPromoMainAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBrandsPromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCoBrandedCardBrandItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCoBrandedCardBrandsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsCouponsItemAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsPolicyAnnouncementAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsSalesChartsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNotNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNowMoreItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFrontPageSuperBrandPromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamKeywordItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamPromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSellerViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSmartCollectionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpShopDailyItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpTargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMarketingAd
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCmsLinkType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.viewmodel.ShpDiscoveryStreamContentViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFlagshipGalleryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.ShpMiniDetailFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.ShpSalesChartsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBigPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandPromoItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandPromoMainUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandsPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowMoreItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPageSuperBrandPromoItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartSmallItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpShopDailyItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFastEventDetector
import com.yahoo.mobile.client.android.ecshopping.task.ShpTask
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getData
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAiMagazinePicCollagesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCreditCardAdsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsCouponsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsDailyDealsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsMarketingTopicAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFrontPagePromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFrontPagePromoBottomPartAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMarketingAdAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamKeywordAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSellerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSmartCollectionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpNightTimeSalesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpShopDailyAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpShopDailyViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpTopicChannelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeDividerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main.ShpDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNightTimeSalesFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsSectionUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipSectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesSectionUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelModuleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYahooAIUiModel
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.executeDisplayLogic
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.launch
import android.widget.Toast
import androidx.lifecycle.viewModelScope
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
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.task.ShpAiMagazineTask
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDailyDealsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpYouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpDiscoveryStreamRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpYouMayLikeRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.usecase.ShpDiscoveryStreamContentUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.ShpFlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.ui.nighttime.repository.ShpNightTimeSalesRepository
import com.yahoo.mobile.client.android.ecshopping.usecase.coupons.ShpGetAcquirableCouponsUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenResumed
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDsCouponReminderView
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import kotlinx.coroutines.isActive
import kotlinx.coroutines.currentCoroutineContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import kotlinx.coroutines.yield
import androidx.recyclerview.widget.DefaultItemAnimator
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.ShpDsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpDiscoveryStreamItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollagesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils

/**
 * Implements the refresh, adapter load/bind, flash sale action, account status and discovery
 * sub-fragment callbacks, so the swipe layout, the adapter, the flash sale delegate, the account
 * manager and the parent discovery fragment all call back into this one page.
 */
class ShpDiscoveryStreamContentFragment : ShpFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ShpDelegationAdapter.OnAdapterLoadedListener,
    ShpDelegationAdapter.OnAdapterLoadMoreListener,
    ShpDelegationAdapter.OnViewHolderBindListener,
    ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
    ECSuperAccountStatusListener,
    ShpDiscoveryStreamFragment.IDiscoverySubFragment {


    /**
     * Built by createAdapter the first time onViewCreated runs and then kept, because
     * onViewCreated only creates it when not yet initialized; onDestroyView detaches it from the
     * list but keeps the instance, so the next view reuses the same adapter and delegates.
     */
    private lateinit var adapter: ShpDelegationAdapter
    /**
     * Holds the last value given to onHiddenChanged. While it is true, display logs are queued by
     * logOrPendingDisplayEvent instead of run, and banner page selections are not logged at all.
     */
    private var isFragmentHidden = false
    /**
     * The factory is given the fragment arguments, so requireArguments throws when the fragment
     * was created without the bundle that newInstance builds.
     */
    private val viewModel: ShpDiscoveryStreamContentViewModel by viewModels {
        ShpDiscoveryStreamContentViewModel.Factory(requireArguments())
    }
    /**
     * onLoggedIn and onLoggedOut drop any account event this detector reports as fast, so a quick
     * burst of account callbacks does not start several reloads in a row.
     */
    private val loginFastEventDetector by lazy { ShpFastEventDetector() }
    /**
     * Attached to the list in onViewCreated. After each applied diff it is told the old item
     * count, and it performs the landing scroll scheduled on the first load into an empty adapter
     * or for the night time sales module.
     */
    private val landingToPositionHelper = ShpDsLandingToPositionHelper()
    /**
     * Created on first use, because it is built from this fragment, which is only fully usable
     * once attached.
     */
    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this) }
    /**
     * Highest adapter position of a You May Like or mega stream item whose bind was already
     * handled. onViewHolderBound ignores binds at or below it, so scrolling back up does not log
     * again. reloadDiscoveryStream resets it to -1.
     */
    private var lastViewedYouMightLikePosition = -1
    /**
     * Display log actions held while the fragment is hidden. They run in insertion order and the
     * list is emptied by onHiddenChanged(false), onPageVisibleToUser and onLogScreen.
     */
    private val pendingDisplayEvents = mutableListOf<Runnable>()
    /**
     * Shared by the daily deals, credit card ads and marketing topic delegates so that their inner
     * scroll positions survive rebinding. Every reload clears it, so old positions are not
     * restored onto newly loaded rows.
     */
    private val scrollStateCache = ScrollStateCache()
    /**
     * Handles banner taps by branching on the banner's CMS link type. When no branch acts, the
     * banner's targetUrl is used as a fallback; page selections are also logged here.
     */
    private val onBannerClickListener = object : ShpBannerPromotionPagerAdapter.OnBannerClickListener {

        override fun onClick(
            bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel,
            position: Int
        ) {
            // Taps that FastClickUtils reports as too fast are ignored, so one quick double tap
            // does not open two pages or log two clicks.
            if (FastClickUtils.isFastClick()) {
                return
            }

            // Search and tab switching need the shopping activity. Under any other host activity
            // the tap returns here without navigation and without a click log.
            val shoppingActivity = requireActivity() as? ECShoppingActivity ?: return

            // A branch sets this only when it actually acted. A Keyword or WebPage banner with an
            // empty id, or an OrderStatus or Track banner while logged out, leaves it false, so
            // the targetUrl fallback below still runs.
            var isHandled = false
            val linkType = bannerPromotionItemUiModel.linktype

            val linkTypeId = bannerPromotionItemUiModel.linktypeid

            when (linkType) {
                ShpCmsLinkType.Keyword -> {
                    if (!linkTypeId.isNullOrEmpty()) {
                        shoppingActivity.performSearch(
                            MNCSearchConditionData(linkTypeId)
                        )
                        isHandled = true
                    }
                }

                ShpCmsLinkType.WebPage -> {
                    if (!linkTypeId.isNullOrEmpty()) {
                        // The id is tried as a deep link first. Only when runDeepLink reports the
                        // link was not handled is it opened in an in-app web page. Either way the
                        // banner counts as handled.
                        if (this@ShpDiscoveryStreamContentFragment.runDeepLink(linkTypeId).not()) {
                            this@ShpDiscoveryStreamContentFragment.findNavigationController()?.pushChildFragment(
                                ShpWebPageFragment.newInstance(
                                    linkTypeId
                                )
                            )
                        }
                        isHandled = true
                    }
                }

                ShpCmsLinkType.OrderStatus -> {
                    // The order list opens only for a logged-in user. A logged-out tap is not
                    // marked handled, so it falls through to the targetUrl.
                    if (ShpAccountManager.getInstance().isLogin()) {
                        this@ShpDiscoveryStreamContentFragment.findNavigationController()?.pushChildFragment(
                            ShpMyAccountOrderListFragment.newInstance()
                        )
                        isHandled = true
                    }
                }

                ShpCmsLinkType.Cart -> {
                    // Cart banners switch the bottom tab instead of pushing a page. They count as
                    // handled even when no tab bar controller is found and nothing changes.
                    shoppingActivity.findTabBarController()?.changeTab(ShpMainTab.ShoppingCart.menuItemId)
                    isHandled = true
                }

                ShpCmsLinkType.Track -> {
                    if (ShpAccountManager.getInstance().isLogin()) {
                        this@ShpDiscoveryStreamContentFragment.findNavigationController()?.pushChildFragment(
                            ShpMyFootPrintsFragment.newInstance(0)
                        )
                        isHandled = true
                    }
                }
                else -> {}
            }

            // Example: a Track banner tapped while logged out leaves isHandled false, so a
            // non-null targetUrl is passed to runDeepLink. A null targetUrl means the tap opens
            // nothing.
            val targetUrl = bannerPromotionItemUiModel.targetUrl
            if (!isHandled && targetUrl != null) {
                this@ShpDiscoveryStreamContentFragment.runDeepLink(targetUrl)
            }

            // Reached for every tap that passed the fast-click and activity guards, whether or not
            // anything opened.
            viewModel.tracker.logPromotionClick(bannerPromotionItemUiModel)
        }

        override fun onPageSelected(
            bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel,
            position: Int,
            isUserDragging: Boolean
        ) {
            // Selections while hidden are dropped, not queued. This differs from big promotion
            // displays, which go through logOrPendingDisplayEvent.
            if (isFragmentHidden) return
            viewModel.tracker.logPromotionDisplay(bannerPromotionItemUiModel, position)
            // A separate swipe log is added only when the page change came with isUserDragging
            // set.
            if (isUserDragging) {
                viewModel.tracker.logPromotionSwipe()
            }
        }
    }
    private val onChannelEntryItemClickListener = object :
        ShpBannerChannelEntryAdapterDelegate.OnActionListener {
        override fun onChannelEntryItemClicked(
            channelEntryItemUiModel: ShpChannelEntryItemUiModel,
            position: Int
        ) {
            // A tap on a holder that no longer has a bound position is dropped before any
            // navigation or logging.
            if (position == RecyclerView.NO_POSITION) return
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            // The deep link runs only while the shopping activity is valid, but the shortcut click
            // is logged in either case.
            if (shoppingActivity?.isValid() == true) {
                shoppingActivity.runDeepLink(channelEntryItemUiModel.linkTypeId)
            }

            viewModel.tracker.logShortcutClick(channelEntryItemUiModel, position)
        }
    }
    /**
     * Big promotion pager: taps open the promotion link, each promotion's display is logged once,
     * and the first swipe is reported as a BANNER module swipe.
     */
    private val onBigPromotionActionListener = object :
        ShpBigPromotionsPagerAdapter.OnBigPromotionActionListener {
        override fun onClick(position: Int, bigPromotionUiModel: ShpBigPromotionUiModel) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            if (shoppingActivity?.isValid() == true) {
                // The link runs only when the host is a valid shopping activity. The click is
                // logged regardless, with the pager position.
                this@ShpDiscoveryStreamContentFragment.runDeepLink(bigPromotionUiModel.link)
            }
            viewModel.tracker.logBannerClick(position, bigPromotionUiModel)
        }

        override fun onPageSelected(bigPromotionUiModel: ShpBigPromotionUiModel) {
            // The flag lives on the ui model and is set before the log is run or queued. A model
            // seen again while hidden is therefore not queued twice, and each model instance logs
            // its display at most once.
            if (bigPromotionUiModel.hasDisplayLogged.not()) {
                bigPromotionUiModel.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    viewModel.tracker.logBannerDisplay(bigPromotionUiModel)
                }
            }
        }

        override fun onFirstTimePageSwipe() {
            handleSwipeTrackEvent(ShpModuleSwipeType.BANNER)
        }
    }
    /**
     * Marketing ad pager: a tap opens the ad URL through runDeepLink, and the first swipe is
     * reported with the MARKETING_AD swipe type.
     */
    private val onMarketingAdListener = object : ShpMarketingAdItemAdapterPagerAdapter.OnMarketingAdActionListener {
        override fun onClick(position: Int, marketingAd: ShpMarketingAd) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            if (shoppingActivity?.isValid() == true) {
                // A null ad URL is passed on as an empty string. The tap is still logged with its
                // position.
                this@ShpDiscoveryStreamContentFragment.runDeepLink(marketingAd.url ?: "")
            }
            viewModel.tracker.logMarketingAdClick(position, marketingAd)
        }

        override fun onFirstTimePageSwipe() {
            handleSwipeTrackEvent(ShpModuleSwipeType.MARKETING_AD)
        }

    }
    /**
     * Handles the "check all" action on the flash sale section holder by opening the main flash
     * sale page on the first activity's default tab.
     */
    private val onFlashSaleCheckAllClickListener: OnViewHolderClickListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val viewHolder =
                    event.holder as? ShpFlashSaleDSAdapterDelegate.FlashSaleNowViewHolder ?: return
                if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                val flashSaleNowUiModel =
                    viewHolder.getData<ShpFlashSaleNowUiModel?>()
                        ?: return
                val data = flashSaleNowUiModel.flashSaleItemUiModels
                // With no activities there is no id to open, so the tap is ignored and not logged.
                if (data.isEmpty()) return
                // Only the first activity is used, both for the page to open and for the
                // click-more log.
                var flashSaleNowActivityUiModel: ShpFlashSaleNowActivityUiModel = data[0]
                pushChildFragment(
                    ShpFlashSaleMainFragment.newInstanceToDefaultTab(
                        flashSaleNowActivityUiModel.id
                    )
                )
                viewModel.tracker.logFlashSaleClickMore(flashSaleNowActivityUiModel)
            }

        }
    /**
     * Targeting banners: the delegate passes the tapped image index, which selects the link from
     * imageLinks.
     */
    private val onTargetingItemClickListener = object : ShpTargetingAdapterDelegate.OnActionListener {
        override fun onClicked(viewHolder: ShpTargetingAdapterDelegate.TargetingViewHolder, index: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val shpTargetingUiModel = viewHolder.getData<ShpTargetingUiModel?>() ?: return
            val url = shpTargetingUiModel.imageLinks[index]
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            // The link is tried as a deep link only when the shopping activity is present. If the
            // host is another activity, or the deep link is not handled, the link opens in an
            // in-app web page instead. The short circuit skips runDeepLink when there is no
            // shopping activity.
            if (shoppingActivity == null || !this@ShpDiscoveryStreamContentFragment.runDeepLink(url)) {
                pushChildFragment(ShpWebPageFragment.newInstance(url))
            }

            viewModel.tracker.logTargetingClick(shpTargetingUiModel, url, index)
        }

    }
    /**
     * Flash sale items that are on sale now open the flash sale page through
     * onFlashSaleItemClicked, with the tapped product moved to the top.
     */
    private val onFlashSaleNowItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpFlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val flashSaleNowItemUiModel =
                holder.getData<ShpFlashSaleNowItemUiModel?>()
                    ?: return
            onFlashSaleItemClicked(flashSaleNowItemUiModel, position)
        }
    }
    /**
     * Items whose sale has not started share the ui model type and the click route of the on-sale
     * items, and are told apart only by holder class.
     */
    private val onFlashSaleNotStartedItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpFlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val flashSaleNowItemUiModel =
                holder.getData<ShpFlashSaleNowItemUiModel?>()
                    ?: return
            onFlashSaleItemClicked(flashSaleNowItemUiModel, position)
        }
    }
    /**
     * The trailing "more" card opens the flash sale page by activityId alone, with no product, and
     * logs with its adapter position.
     */
    private val onFlashSaleNowMoreItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpFlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val flashSaleNowMoreItemUiModel =
                holder.getData<ShpFlashSaleNowMoreItemUiModel?>()
                    ?: return
            pushChildFragment(
                ShpFlashSaleMainFragment.newInstanceToDefaultTab(
                    flashSaleNowMoreItemUiModel.activityId
                )
            )
            viewModel.tracker.logFlashSaleClickMore(flashSaleNowMoreItemUiModel, position)
        }
    }
    private val onFrontPagePromoClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder =
                event.holder as? ECSuperFrontPagePromoViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return

            // The promo item comes from the tapped view's tag, not from the holder data, so each
            // sub-view of the promo card opens and logs its own item.
            val frontPagePromoItemUiModel =
                event.view.tag as? ECSuperFrontPagePromoItemUiModel ?: return

            this@ShpDiscoveryStreamContentFragment.runDeepLink(frontPagePromoItemUiModel.url)

            viewModel.tracker.logSaleClick(
                frontPagePromoItemUiModel.moduleId,
                frontPagePromoItemUiModel.url
            )
        }
    }
    /**
     * The sales charts card's own "more" action opens the sales charts page with every category in
     * the card.
     */
    private val onSalesChartsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder =
                event.holder as? ShpDsSalesChartsAdapterDelegate.SalesChartsViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return

            val salesChartsUiModel =
                holder.getData<ShpDsSalesChartsUiModel?>()
                    ?: return

            // A tab id of "-1", compared ignoring case, gets the "for you" title; every other tab
            // gets the category title.
            val type = if ("-1".equals(viewModel.tabId, true)) {
                string(R.string.shp_sales_charts_for_you)
            } else string(R.string.shp_sales_charts_category)

            // Each chart item becomes a category of title and cid, so the opened page gets the
            // whole list and not just the visible category.
            val categories = salesChartsUiModel.salesChartsItemUiModels.map {
                ShpSalesChartsCategoriesUIModel(
                    it.title,
                    it.cid
                )
            }

            pushChildFragment(
                ShpSalesChartsFragment.newInstance(
                    categories, title = type
                )
            )

            viewModel.tracker.logHotBuyClickMore()
        }
    }
    private val onSalesChartsItemClickListener = object : ShpDsSalesChartsProductListAdapter.OnActionListener {

        // Set by onTabUnselected and consumed by onTabSelected, so a selection is logged only when
        // an unselect came before it. A selection without a prior unselect is not logged. The flag
        // lives in the listener object, so it is shared by every sales charts row.
        var isTabUnselected = false

        override fun onClick(viewHolder: ShpSalesChartViewHolder, event: ViewHolderEvent, updateLikedState: (isLiked: Boolean) -> Unit) {
            // check valid position
            val viewHolderPosition = viewHolder.bindingAdapterPosition
            // Without a bound position the product cannot be logged at a position, so the tap is
            // dropped.
            if (viewHolderPosition == RecyclerView.NO_POSITION) {
                return
            }

            // check item valid
            val eventViewId = event.view.id
            val model = viewHolder.getData<ShpSalesChartSmallItemUiModel?>() ?: return

            // change like button state
            if (eventViewId == R.id.btn_add_to_wish_list_mask) {
                // Check login
                if (!ShpAccountManager.getInstance().isLogin()) {
                    // A logged-out user is asked to log in, and no animation or wish list request
                    // happens.
                    ShpAccountManager.getInstance().askUserLogin(requireActivity())
                    return
                }
                // trigger animation
                viewHolder.triggerLikeButtonClick()

                // call add/remove from wish list
                if (model.isLiked) {
                    // model.isLiked picks the direction: liked items are removed, the rest are
                    // added. updateLikedState is called only when the request reports success, so
                    // a failed request never changes the liked state reported back to the row.
                    viewModel.contentUseCase.removeFromWishList(
                        model.id
                    ) { isSuccess -> if (isSuccess) updateLikedState(false) }
                } else {
                    viewModel.contentUseCase.addToWishList(
                        model.id
                    ) { isSuccess -> if (isSuccess) updateLikedState(true) }
                }

            } else { // handle item click
                // getNormalItemPageByProductId can return null. In that case nothing opens, but
                // the click is still logged with "_item" appended to the category title.
                val itemPage = ShpItemPageUtils.getNormalItemPageByProductId(model.id)
                if (itemPage != null) {
                    pushChildFragment(itemPage)
                }
                viewModel.tracker.logHotBuyClick(
                    model.categoryTitle + "_item", viewHolderPosition, model.id, model.title
                )
            }
        }

        override fun onTabSelected(position: Int, categoryTitle: String) {
            if (isTabUnselected) {
                // Logged with "_switch" appended to the category title and the new tab position.
                // The flag is cleared so that only the first selection after an unselect logs.
                viewModel.tracker.logHotBuyClick(categoryTitle + "_switch", position)
                isTabUnselected = false
            }
        }

        override fun onTabUnselected() {
            isTabUnselected = true
        }
    }
    private val onFrontPageSuperBrandPromoClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpFrontPageSuperBrandPromoAdapterDelegate.FrontPageSuperBrandPromoViewHolder ?: return
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return

            // As with the front page promo, the item comes from the tapped view's tag, so each
            // brand tile carries its own url and module id.
            val model = event.view.tag as? ShpFrontPageSuperBrandPromoItemUiModel ?: return

            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.url)

            viewModel.tracker.logSaleClick(model.moduleId, model.url)
        }
    }
    private val onFlagshipClickListener: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Only the watch-all view acts. Other taps on the flagship section holder are handled
            // by the item listener registered for the inner item holders.
            if (event.view.id == R.id.watch_all) {
                val fragment = ShpFlagshipGalleryFragment.newInstance()
                pushChildFragment(fragment)

                viewModel.tracker.logFlagshipClickTopMore()
            }
        }
    }
    private val onFlagshipItemClickListener: OnViewHolderClickListener = object : OnViewHolderClickListener {
        @SuppressLint("CheckResult")
        override fun onClicked(event: ViewHolderEvent) {
            // check valid position
            val viewHolder = event.holder as? ShpFlagshipItemAdapterDelegate.FlagshipItemViewHolder ?: return
            val viewHolderPosition = viewHolder.bindingAdapterPosition
            if (viewHolderPosition == RecyclerView.NO_POSITION) {
                return
            }

            // check item valid
            val model = viewHolder.getData<ShpFlagshipItemUiModel?>()
                ?: return

            // Check like button click
            if (event.view.id == R.id.favorite) {
                // The target state is read from the view before it is flipped. The view flips at
                // once, and errorConsumer flips it back if the collection request fails, so the
                // shown state follows the request result.
                val isFavoriteTarget = !viewHolder.isFavorite()
                viewHolder.reverseFavoriteState()

                // Restores the favorite state when the collection request fails
                val errorConsumer = {
                    if (this@ShpDiscoveryStreamContentFragment.isValid()) {
                        viewHolder.reverseFavoriteState()
                    }
                }
                val catId = model.catId ?: return

                if (isFavoriteTarget) {

                    // Check login
                    if (!ShpAccountManager.getInstance().isLogin()) {
                        // The flip is undone before a logged-out user is asked to log in, so the
                        // heart does not stay in the liked state.
                        viewHolder.reverseFavoriteState()
                        ShpAccountManager.getInstance().askUserLogin(requireActivity())
                        return
                    }

                    // Call add to favorite
                    val collectionItem = CollectionItem(
                        catId,
                        ShpCollectionSeller(
                            ShpCollectionSellerType.FLAGSHIP,
                            catId
                        )
                    )

                    // The flagship's catId is both the collection item key and the flagship seller
                    // id. The remove branch passes the same catId, so adds and removes address the
                    // same entry.
                    ShpCollectionManager.sellerCollection
                        .add(collectionItem, object : CollectionManager.OnTaskCompleteListener {
                            override fun onComplete(error: Throwable?) {
                                if (error != null) errorConsumer()
                            }
                        })

                } else { // Call remove from favorite
                    ShpCollectionManager.sellerCollection
                        .remove(catId, object : CollectionManager.OnTaskCompleteListener {
                            override fun onComplete(error: Throwable?) {
                                if (error != null) errorConsumer()
                            }
                        })
                }

            } else { // Handle item page
                // Any view other than the favorite button opens the flagship main page for the
                // model's catId and moduleId, then logs the click with the adapter position.
                val flagshipMainFragment = ShpFlagshipMainFragment.newInstance(model.catId, model.moduleId)
                pushChildFragment(flagshipMainFragment)

                // logging
                viewModel.tracker.logFlagshipClick(model, viewHolderPosition)
            }
        }
    }
    private val dsCouponListClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Taps are dropped unless the fragment is valid and hosted by the shopping activity.
            // Only the watch-all view opens the coupon list, and it is tagged "top_more" for
            // tracking.
            if (!isValid()) return
            if (requireActivity() !is ECShoppingActivity) return
            if (event.view.id == R.id.listitem_ds_coupons_watch_all) {
                openAvailableCouponsPage("top_more")
            }
        }
    }
    private val onCouponItemClickListener = object : ShpDsCouponsItemAdapter.OnCouponItemClickListener {
        override fun onAcquireActionClick(
            totalCoupons: List<ShpAcquireCouponItem>,
            coupon: ShpAcquireCouponItem,
            parentAdapterPosition: Int,
            position: Int
        ) {
            // Check login
            if (!ShpAccountManager.getInstance().isLogin()) {
                // A logged-out user goes to login for both acquire and detail actions. If the
                // fragment is not attached to an activity, nothing happens.
                val activity = activity ?: return
                ShpAccountManager.getInstance().askUserLogin(activity)
                return
            }

            // An acquirable coupon starts an in-place acquire request. Any other coupon opens the
            // detail page at its position within the full coupon list.
            if (coupon.isAcquirable()) { // Acquire coupon
                startAcquireCoupon(coupon, parentAdapterPosition, position)
                viewModel.tracker.logCouponClickAcquire(coupon)
            } else { //  Go to detail
                openCouponDetailPage(totalCoupons, coupon.campaignId, position)
                viewModel.tracker.logCouponClick(coupon, "coupon_main")
            }
        }

        // Tapping the coupon body always opens the detail page and never acquires, whatever the
        // login state.
        override fun onCouponItemClick(totalCoupons: List<ShpAcquireCouponItem>, coupon: ShpAcquireCouponItem, position: Int) {
            openCouponDetailPage(totalCoupons, coupon.campaignId, position)
            viewModel.tracker.logCouponClick(coupon, "coupon_main")
        }
    }
    private val brandsPromoWatchAllClickListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val viewHolder =
                    event.holder as? ShpBrandsPromoAdapterDelegate.BrandsPromoViewHolder ?: return
                // Only the watch-all view of the brands promotion holder acts. Store tiles inside
                // it are handled by the brand promo item and main listeners.
                if (event.view.id != R.id.watch_all) return

                val data = viewHolder.getData<ShpBrandsPromoUiModel?>() ?: return
                val activity = requireActivity() as? ECShoppingActivity
                val link = data.brandMore
                // Needs both the shopping activity and a non-empty brandMore link. Otherwise
                // nothing is opened or logged. The log passes "na" for store and position.
                if (activity != null && !link.isNullOrEmpty()) {
                    val fragment = ShpWebPageFragment.newInstance(link)
                    this@ShpDiscoveryStreamContentFragment.findNavigationController()?.pushChildFragment(
                        fragment
                    )
                    viewModel.tracker.logDailyDealsHotStoreClick("na", "more", "na")
                }
            }
        }
    private val brandPromoItemViewHolderOnClickViewHolderListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val viewHolder =
                    event.holder as? ShpBrandPromoItemAdapterDelegate.BrandPromoItemViewHolder ?: return
                if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                val data =
                    viewHolder.getData<ShpBrandPromoItemUiModel?>() ?: return
                // An item without a store id cannot open a store page, so it is neither opened nor
                // logged.
                val storeId = data.storeId ?: return
                pushChildFragment(
                    ShpStoreMainPageFragment.newInstance(
                        storeId
                    )
                )
                viewModel.tracker.logDailyDealsHotStoreClick(
                    storeId, "logo", data.position
                )
            }
        }
    private val brandPromoMainViewHolderOnClickViewHolderListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val viewHolder =
                    event.holder as? ShpBrandPromoMainAdapterDelegate.BrandPromoMainViewHolder
                        ?: return
                if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                val data =
                    viewHolder.getData<ShpBrandPromoMainUiModel?>() ?: return
                val storeId = data.storeId ?: return
                pushChildFragment(
                    ShpStoreMainPageFragment.newInstance(
                        storeId
                    )
                )
                // The main store is always logged at position 0. Item tiles log the position
                // stored on their own model.
                viewModel.tracker.logDailyDealsHotStoreClick(storeId, "main_store", 0)
            }
        }
    private val coBrandedCardBrandsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpCoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder ?: return
            // Requires a valid fragment in the shopping activity. Only the watch-all view acts,
            // and it logs only when a more-brands URL exists.
            if (!isValid() || requireActivity() !is ECShoppingActivity) return
            val data = viewHolder.getData<ShpCoBrandedCardBrandsUiModel?>() ?: return
            if (event.view.id == R.id.watch_all) {
                val moreBrandUrl = data.moreBrandUrl
                if (moreBrandUrl.isNotEmpty()) {
                    this@ShpDiscoveryStreamContentFragment.runDeepLink(moreBrandUrl)
                    viewModel.tracker.logBrandsClickMore()
                }
            }
        }
    }
    private val coBrandedCardBrandsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpCoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder ?: return
            if (!isValid() || requireActivity() !is ECShoppingActivity) return
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val data = viewHolder.getData<ShpCoBrandedCardBrandUiModel?>() ?: return
            val brandUrl = data.brandUrl
            if (brandUrl.isNotEmpty()) {
                this@ShpDiscoveryStreamContentFragment.runDeepLink(brandUrl)
            }
            // The brand click is logged even when brandUrl is empty and nothing opened.
            viewModel.tracker.logBrandsClick(data)
        }
    }
    private val aiMagazinePicCollagesWatchAllClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (event.view.id == R.id.watch_all) {
                (requireParentFragment() as? ShpDiscoveryStreamFragment)?.setCurrentTab("-2")
                setFragmentResult("arg_ai_magazine_pic_collage_request_key", Bundle.EMPTY)
                viewModel.tracker.logAiClickMore()
            }
        }
    }
    private val aiMagazinePicCollageClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpAiMagazinePicCollageAdapterDelegate.AIMagazinePicCollageViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val picCollageUiModel = holder.getData<ShpAiMagazinePicCollageUiModel?>() ?: return
            // The tapped collage's banner and position become a style item. It is sent under the
            // same request key as watch-all, in the "arg_ai_magazine_pic_collage" entry, after
            // switching to tab "-2".
            val styleItemUiModel = ShpAiMagazineUIModel.StyleResolutionsItem.fromDataModel(picCollageUiModel.banner, picCollageUiModel.position)
            (requireParentFragment() as? ShpDiscoveryStreamFragment)?.setCurrentTab("-2")
            setFragmentResult("arg_ai_magazine_pic_collage_request_key", bundleOf("arg_ai_magazine_pic_collage" to styleItemUiModel))

            viewModel.tracker.logAiClick(picCollageUiModel)
        }
    }
    private val youMayLikeItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // When the event came through nested holders, the first containing holder is the card.
            // Otherwise the event's own holder is used. This lets the same handler serve taps that
            // arrive from the product image holder registered below.
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val eventViewId = event.view.id
            val model = holder.getData<ShpYouMayLikeItemUiModel?>() ?: return

            // These button ids come from monocle R. A tap on the like button only logs here, using
            // the button's current state to choose "add" or "remove", and the position within the
            // You May Like section.
            if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_like_button) {
                viewModel.tracker.logFavoriteClick(
                    model,
                    if (holder.isLikeButtonLiked()) "add" else "remove",
                    calcPositionInsideYouMightLikeSection(position)
                )
            } else if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_similar_button) {
                showSimilarProductsPanel(position, model.product)

            } else if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_add_to_cart_button) {
                // Add to cart goes through the shared helper with the item id. It is not logged
                // here.
                shpAddToCartHelper.addToCart(model.id)

            } else if (isValid()) {
                val extra = model.product.extra
                val type = extra?.type ?: 0

                val fragment: ShpFragment? = if (ShpItemPageUtils.isNSM(type)) {
                    ShpNsmFragment.newInstance(model.product.id)
                } else {
                    ShpItemPageUtils.getNormalItemPageByProductId(model.product.id)
                }

                // When neither the NSM page nor a normal item page can be built, the product's
                // itemUrl, if any, is opened as a deep link. The stream click is logged in every
                // branch.
                if (fragment != null) {
                    pushChildFragment(fragment)
                } else {
                    model.product.itemUrl?.let { this@ShpDiscoveryStreamContentFragment.runDeepLink(it) }
                }

                viewModel.tracker.logStreamClick(
                    model,
                    calcPositionInsideYouMightLikeSection(position)
                )
            }
        }
    }
    /**
     * A long press on a You May Like card opens the similar products panel. It returns true to
     * mark the press consumed, or false when the holder, position or model is missing so that
     * other handlers can take it.
     */
    private val youMayLikeItemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) return false
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return false
            val model = holder.getData<ShpYouMayLikeItemUiModel?>() ?: return false
            showSimilarProductsPanel(position, model.product)
            return true
        }

    }
    /**
     * Same routing as the You May Like handler, with one extra branch: products with micro info
     * open the mini detail page. Logs here carry no section position.
     */
    private val megaStreamItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val eventViewId = event.view.id
            val model = holder.getData<ShpMegaStreamItemUiModel?>() ?: return

            if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_like_button) {
                viewModel.tracker.logFavoriteClick(
                    model,
                    if (holder.isLikeButtonLiked()) "add" else "remove"
                )
            } else if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_similar_button) {
                showSimilarProductsPanel(position, model.monocleProduct)

            } else if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_add_to_cart_button) {
                shpAddToCartHelper.addToCart(model.id)

            } else if (model.hasMicroInfo) {
                // hasMicroInfo is checked before isValid, so the mini detail page is pushed
                // without the validity check used by the item page branch.
                pushChildFragment(ShpMiniDetailFragment.newInstance(model.monocleProduct))

            } else if (isValid()) {
                val extra = model.monocleProduct.extra
                val type = extra?.type ?: 0

                val fragment: ShpFragment? = if (ShpItemPageUtils.isNSM(type)) {
                    ShpNsmFragment.newInstance(model.monocleProduct.id)
                } else {
                    ShpItemPageUtils.getNormalItemPageByProductId(model.monocleProduct.id)
                }

                if (fragment != null) {
                    pushChildFragment(fragment)
                } else {
                    model.monocleProduct.itemUrl?.let { this@ShpDiscoveryStreamContentFragment.runDeepLink(it) }
                }

                viewModel.tracker.logStreamClick(model)
            }
        }
    }
    /**
     * Long press on a mega stream card opens the similar products panel, like the You May Like
     * long press.
     */
    private val megaStreamItemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder) return false
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return false
            val model = holder.getData<ShpMegaStreamItemUiModel?>() ?: return false
            showSimilarProductsPanel(position, model.monocleProduct)
            return true
        }

    }
    private val megaStreamSellerClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpMegaStreamSellerViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val model = holder.getData<ShpMegaStreamSellerUiModel?>() ?: return
            // Seller cards open the seller URL as a deep link and log the click. There is no check
            // for an empty URL here.
            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.sellerUrl)
            viewModel.tracker.logStreamClick(model)
        }
    }
    private val megaStreamKeywordItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpMegaStreamKeywordItemViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val model = holder.getData<ShpMegaStreamKeywordItemUiModel?>() ?: return

            // Keyword search needs the shopping activity. Without it the tap is neither handled
            // nor logged.
            val shoppingActivity = requireActivity() as? ECShoppingActivity ?: return
            shoppingActivity.performSearch(MNCSearchConditionData(model.keyword))

            viewModel.tracker.logStreamClick(model)
        }
    }
    private val megaStreamSmartCollectionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpMegaStreamSmartCollectionViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val model = holder.getData<ShpMegaStreamSmartCollectionUiModel?>() ?: return
            // Smart collection cards with an empty URL are ignored, including the log.
            if (model.url.isEmpty()) return

            // Opens the collection in an in-app web page titled by
            // ShpSmartCollectionUtils.getCustomTitle for the card's product.
            val fragment = ShpWebPageFragment.newInstance(
                model.url,
                ShpSmartCollectionUtils.getCustomTitle(model.monocleProduct),
                false
            )
            pushChildFragment(fragment)
            viewModel.tracker.logStreamClick(model)
        }
    }
    private val megaStreamPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpMegaStreamPromotionViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val model = holder.getData<ShpMegaStreamPromotionUiModel?>() ?: return
            // An empty promotion URL returns before the deep link, so nothing is logged either.
            if (model.url.isEmpty()) return

            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.url)
            viewModel.tracker.logStreamClick(model)
        }
    }
    private val announcementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpAnnouncementDSAdapterDelegate.AnnouncementViewHolder ?: return
            // The title and see-more views of the announcement marquee are told apart by view id.
            // In both cases the model is read from the item view's tag rather than through
            // getData.
            when (event.view.id) {
                R.id.discovery_announcement_title -> {

                    val announcementModel =
                        viewHolder.itemView.getTag(R.id.shp_listitem_data) as? ShpAnnouncementUiModel
                            ?: return
                    if (activity == null) return
                    // currentIndex is the marquee entry currently shown. The same index picks both
                    // the link and the title for the log, and the log is written even when the
                    // link is empty.
                    val currentIndex = viewHolder.currentIndex
                    val itemLink = announcementModel.subLinks[currentIndex]

                    if (itemLink.isNotEmpty()) {
                        this@ShpDiscoveryStreamContentFragment.runDeepLink(itemLink)
                    }
                    viewModel.tracker.logMarqueesClick(itemLink, announcementModel.titles[currentIndex], currentIndex)
                }


                R.id.discovery_announcement_seemore -> {
                    val announcementModel =
                        viewHolder.itemView.getTag(R.id.shp_listitem_data) as? ShpAnnouncementUiModel
                            ?: return

                    if (activity == null) return

                    val link = announcementModel.seemoreLink
                    if (!link.isNullOrEmpty()) {
                        this@ShpDiscoveryStreamContentFragment.runDeepLink(link)
                    }
                    // See-more is logged even when its link is null or empty and nothing opened.
                    viewModel.tracker.logMarqueesClickMore(link)
                }
            }

        }
    }
    private val shopDailyClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (activity == null) return
            // Only the shop daily watch-all view acts. It opens a fixed address through
            // runDeepLink and logs a click-more.
            if (event.view.id == R.id.watch_all) {
                val link = "https://shopping.example/shopdaily/"
                this@ShpDiscoveryStreamContentFragment.runDeepLink(link)
                viewModel.tracker.logSeoClickMore()
            }
        }
    }
    private val shopDailyItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpShopDailyItemViewHolder ?: return
            // Unlike most item handlers, no bound-position check is made. The model alone provides
            // the link and the title to log.
            val model = viewHolder.getData<ShpShopDailyItemUiModel?>() ?: return
            if (activity == null) return
            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.link)
            viewModel.tracker.logSeoClick(model.title)
        }
    }
    private val policyAnnouncementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpDsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder ?: return
            val model =
                viewHolder.getData<ShpDsPolicyAnnouncementUiModel?>()
                    ?: return
            val url = model.url
            // Opens only when the model has a URL and the fragment is attached. No tracking is
            // done for this section.
            if (url != null && activity != null) {
                val fragment = ShpWebPageFragment.newInstance(url)
                pushChildFragment(fragment)
            }
        }
    }
    /**
     * Turns an adapter position into a 0-based index counted from the first You May Like
     * separator. Example: with the separator at 12, position 13 gives 0 and 20 gives 7; positions
     * at or before 12 give NO_POSITION. When the separator is absent and -1 is returned, the
     * position comes back unchanged.
     */
    private fun calcPositionInsideYouMightLikeSection(adapterPosition: Int): Int {
        return if (adapterPosition <= adapter.getFirstItemPosition(R.layout.shp_listitem_you_may_like_separator)) {
            RecyclerView.NO_POSITION
        } else {
            adapterPosition - adapter.getFirstItemPosition(R.layout.shp_listitem_you_may_like_separator) - 1
        }
    }


    /*
    Flash Sale
     */
    private var flashSaleActionDelegate: ShpFlashSaleDSActionDelegate? = null
    /*
    Banners
     */
    /**
     * Creates the adapter displaying the content of this fragment
     */
    private fun createAdapter(): ShpDelegationAdapter {
        // The window width lambdas below call requireActivity each time they run, so they read the
        // current width when invoked. That differs from isManyItemsPerScreen, which is read once
        // here.
        val activity = requireActivity()
        // Read once, when the adapter is built. It is passed as shouldDisplayMoreCardsPerRow to the You May Like
        // and mega stream delegates, which keep that value until createAdapter() runs again, even
        // if the window later changes.
        val isManyItemsPerScreen = ShpViewUtils.shouldDisplayMoreCardsPerRow(activity)
        // One item inflater is shared by every product card delegate built below.
        val inflater = ShpSearchUtils.createItemInflater(requireContext())
        return ShpDelegationAdapter().apply {
            // This fragment receives bind, loaded and load-more callbacks, which drive display
            // logging, the loading and empty views, and paging.
            setViewHolderBindListener(this@ShpDiscoveryStreamContentFragment)
            setAdapterLoadedListener(this@ShpDiscoveryStreamContentFragment)
            setAdapterLoadMoreListener(this@ShpDiscoveryStreamContentFragment)
            enableLoadMore()
            // The first page uses threshold 0. onAdapterLoadMore raises it to 5 after the first
            // load-more request. The flash sale action delegate created next gets this fragment as
            // listener and calls back onRefreshFlashSale and onRemoveFlashSale.
            setLoadMoreThreshold(0)

            // initialize the delegate
            flashSaleActionDelegate = ShpFlashSaleDSActionDelegate(
                scope = lifecycleScope,
                listener = this@ShpDiscoveryStreamContentFragment
            )

            // banner section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_banner_channel_entry,
                    ShpBannerChannelEntryAdapterDelegate(
                        onBannerClickListener,
                        onChannelEntryItemClickListener,
                        onBigPromotionActionListener,
                        { ECSuperViewUtils.getWindowWidth(requireActivity()) }
                    )
            )

            // Announcement section
            addAdapterDelegate(
                R.layout.shp_listitem_deals_announcement,
                ShpAnnouncementDSAdapterDelegate()
            )

            // targeting section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_targeting,
                    ShpTargetingAdapterDelegate(
                        onActionListener = onTargetingItemClickListener
                    )
            )

            // Night-time sales section
            addAdapterDelegate(
                R.layout.shp_listitem_night_time_sales,
                ShpNightTimeSalesAdapterDelegate(
                    onClickMoreListener = this@ShpDiscoveryStreamContentFragment::handleClickOnNightTimeSalesMore,
                    onClickItemListener = this@ShpDiscoveryStreamContentFragment::handleClickOnNightTimeSalesItem
                )
            )

            // flash sale section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_flash_sale_now,
                    ShpFlashSaleDSAdapterDelegate(
                        countDownEventListener = flashSaleActionDelegate
                    )
            )

            // daily deals section
            addAdapterDelegate(
                    R.id.shp_daily_deals,
                    ShpDsDailyDealsAdapterDelegate(
                            scrollStateCache = scrollStateCache,
                            onClickItem = this@ShpDiscoveryStreamContentFragment::handleClickOnDailyDealsItem,
                            onClickSeeMoreFromCard = this@ShpDiscoveryStreamContentFragment::handleClickOnDailyDealsMoreButtonFromCard,
                            onClickSeeMoreFromSection = this@ShpDiscoveryStreamContentFragment::handleClickOnDailyDealsMoreButtonFromSection,
                            onFirstTimeSwipe = this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                    )
            )

            // front page promo
            addAdapterDelegate(
                com.yahoo.mobile.client.android.libs.ecmix.base.R.layout.ecsuper_item_front_page_promo,
                ShpFrontPagePromoAdapterDelegate()
            )

            // front page promo bottom part
            addAdapterDelegate(
                    R.id.shp_frontpagePromo_c_d,
                    ShpFrontPagePromoBottomPartAdapterDelegate()
            )

            // marketing ads
            addAdapterDelegate(
                R.layout.shp_listitem_marketing_ads,
                ShpMarketingAdAdapterDelegate(
                    onMarketingAdListener = onMarketingAdListener,
                    getWindowWidth = { ECSuperViewUtils.getWindowWidth(requireActivity()) }
                )
            )

            // super brand promo section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_front_page_super_brand_promo,
                    ShpFrontPageSuperBrandPromoAdapterDelegate()
            )

            // Sales Charts section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_sales_charts,
                    ShpDsSalesChartsAdapterDelegate(
                            onSalesChartsItemClickListener = onSalesChartsItemClickListener,
                            onClickSeeMore = this@ShpDiscoveryStreamContentFragment::handleClickOnSalesChartsMoreButtonFromCard
                    )
            )

            // Brands Promotion section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_brands_promotion,
                    ShpBrandsPromoAdapterDelegate(
                        onFirstTimeSwipe = this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                    )
            )

            // Topic Channel section
            addAdapterDelegate(
                    R.id.shp_topic_channel,
                    ShpTopicChannelAdapterDelegate(
                        onClickBanner = this@ShpDiscoveryStreamContentFragment::handleClickTopicChannelBanner,
                        onClickItem = this@ShpDiscoveryStreamContentFragment::handleClickTopicChannelItem)
            )

            // Flagship section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_flagship,
                    ShpFlagshipAdapterDelegate(
                        onClickSeeMoreFromCard = this@ShpDiscoveryStreamContentFragment::handleClickOnFlagshipMoreButtonFromCard,
                        onFirstTimeSwipe = this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                    )
            )

            // Credit card ads section
            addAdapterDelegate(
                R.id.shp_credit_card_ads,
                ShpCreditCardAdsAdapterDelegate(
                    scrollStateCache,
                    this@ShpDiscoveryStreamContentFragment::handleClickCreditCardAdItem,
                    this@ShpDiscoveryStreamContentFragment::handleClickOnCreditCardAdsMoreButton,
                    this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                )
            )

            // Coupons section
            addAdapterDelegate(
                    R.layout.shp_listitem_ds_coupons,
                    ShpDsCouponsAdapterDelegate(
                            onCouponItemClickListener,
                            { openAvailableCouponsPage("more") },
                            this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                    )
            )

            // Co-branded Cards section
            addAdapterDelegate(
                R.layout.shp_listitem_deals_cobranded_card_brands,
                ShpCoBrandedCardBrandsAdapterDelegate(
                    onFirstTimeSwipe = this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                )
            )

            // AI Magazine Pic Collages section
            addAdapterDelegate(
                R.layout.shp_listitem_deals_ai_magazine_pic_collages,
                ShpAiMagazinePicCollagesAdapterDelegate(
                    onFirstTimeSwipe = this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                )
            )

            // Each delegate is keyed by a layout or view id. The same keys are used in
            // setModuleLayout and in getFirstItemPosition lookups, so a key changed here must
            // change there too. The separator's position is the base for every You May Like
            // section index.
            addAdapterDelegate(
                    R.layout.shp_listitem_you_may_like_separator,
                    ShpYouMayLikeDividerAdapterDelegate()
            )

            // You May Like cards use the shared inflater and the card density flag fixed when the
            // adapter was built.
            addAdapterDelegate(
                    R.layout.shp_listitem_you_may_like,
                    ShpYouMayLikeItemAdapterDelegate(
                            itemInflater = inflater,
                            shouldDisplayMoreCardsPerRow = isManyItemsPerScreen
                    )
            )

            // Shop daily reads the window width through a lambda, so the width is taken when the
            // delegate asks for it.
            addAdapterDelegate(
                R.layout.shp_listitem_deals_shop_daily,
                ShpShopDailyAdapterDelegate(
                    getWindowWidth = { ECSuperViewUtils.getWindowWidth(requireActivity()) }
                )
            )

            // Policy announcements need no callbacks. Their taps arrive through the eventHub
            // listener registered below.
            addAdapterDelegate(
                R.layout.shp_listitem_deals_policy_announcement,
                ShpDsPolicyAnnouncementAdapterDelegate()
            )

            // Mega Stream section
            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_item,
                    ShpMegaStreamItemAdapterDelegate(
                            itemInflater = inflater,
                            shouldDisplayMoreCardsPerRow = isManyItemsPerScreen
                    )
            )

            // The seller, smart collection, keyword and promotion delegates below share the mega
            // stream module slot with the mega stream item delegate in setModuleLayout.
            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_seller,
                    ShpMegaStreamSellerAdapterDelegate(
                            itemInflater = inflater,
                            shouldDisplayMoreCardsPerRow = isManyItemsPerScreen
                    )
            )

            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_smart_collection,
                    ShpMegaStreamSmartCollectionAdapterDelegate(
                            itemInflater = inflater,
                            shouldDisplayMoreCardsPerRow = isManyItemsPerScreen
                    )
            )

            // Keyword cards take only the density flag and no inflater.
            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_keyword,
                    ShpMegaStreamKeywordAdapterDelegate(
                            shouldDisplayMoreCardsPerRow = isManyItemsPerScreen
                    )
            )

            // Promotion cards are the last mega stream layout. Their taps go to
            // megaStreamPromotionClickListener by holder class.
            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_promotion,
                    ShpMegaStreamPromotionAdapterDelegate(
                            itemInflater = inflater,
                            shouldDisplayMoreCardsPerRow = isManyItemsPerScreen
                    )
            )

            // Marketing Topic section
            addAdapterDelegate(
                    R.id.shp_marketing_topic,
                    ShpDsMarketingTopicAdapterDelegate(
                        scrollStateCache = scrollStateCache,
                        onItemClick = this@ShpDiscoveryStreamContentFragment::handleClickOnMarketingTopicItem,
                        onFirstTimeSwipe = this@ShpDiscoveryStreamContentFragment::handleSwipeTrackEvent
                    )
            )

            // click and long-click listeners bound per view holder type
            eventHub {
                // Listeners are keyed by holder class, so each handler only gets events whose
                // holder class was registered for it. Inner holders, such as flash sale items and
                // brand tiles, have their own entries apart from their section holder.
                setOnClickListener(ShpFlashSaleDSAdapterDelegate.FlashSaleNowViewHolder::class.java, onFlashSaleCheckAllClickListener)
                setOnClickListener(ShpFlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder::class.java, onFlashSaleNowItemClickListener)
                setOnClickListener(ShpFlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder::class.java, onFlashSaleNowMoreItemClickListener)
                setOnClickListener(ShpFlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder::class.java, onFlashSaleNotStartedItemClickListener)
                setOnClickListener(ECSuperFrontPagePromoViewHolder::class.java, onFrontPagePromoClickListener)
                setOnClickListener(ShpDsSalesChartsAdapterDelegate.SalesChartsViewHolder::class.java, onSalesChartsClickListener)
                setOnClickListener(ShpBrandPromoMainAdapterDelegate.BrandPromoMainViewHolder::class.java, brandPromoMainViewHolderOnClickViewHolderListener)
                setOnClickListener(ShpBrandPromoItemAdapterDelegate.BrandPromoItemViewHolder::class.java, brandPromoItemViewHolderOnClickViewHolderListener)
                setOnClickListener(ShpBrandsPromoAdapterDelegate.BrandsPromoViewHolder::class.java, brandsPromoWatchAllClickListener)
                setOnClickListener(ShpFrontPageSuperBrandPromoAdapterDelegate.FrontPageSuperBrandPromoViewHolder::class.java, onFrontPageSuperBrandPromoClickListener)
                setOnClickListener(ShpFlagshipAdapterDelegate.FlagshipViewHolder::class.java, onFlagshipClickListener)
                setOnClickListener(ShpFlagshipItemAdapterDelegate.FlagshipItemViewHolder::class.java, onFlagshipItemClickListener)
                setOnClickListener(ShpDsCouponsAdapterDelegate.DsCouponsViewHolder::class.java, dsCouponListClickListener)
                setOnClickListener(ShpCoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder::class.java, coBrandedCardBrandsClickListener)
                setOnClickListener(ShpCoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder::class.java, coBrandedCardBrandsItemClickListener)
                setOnClickListener(ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java, youMayLikeItemClickListener)
                // The product image holder is registered here for the You May Like handlers and
                // again below for the mega stream handlers. Each of those handlers looks up the
                // containing holder and returns early when its type does not match.
                setOnClickListener(MNCProductImageViewHolder::class.java, youMayLikeItemClickListener)
                setOnLongClickListener(ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java, youMayLikeItemLongClickListener)
                setOnLongClickListener(MNCProductImageViewHolder::class.java, youMayLikeItemLongClickListener)
                setOnClickListener(ShpAnnouncementDSAdapterDelegate.AnnouncementViewHolder::class.java, announcementClickListener)
                setOnClickListener(ShpShopDailyViewHolder::class.java, shopDailyClickListener)
                setOnClickListener(ShpShopDailyItemViewHolder::class.java, shopDailyItemClickListener)
                setOnClickListener(ShpDsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder::class.java, policyAnnouncementClickListener)
                setOnClickListener(ShpAiMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder::class.java, aiMagazinePicCollagesWatchAllClickListener)
                setOnClickListener(ShpAiMagazinePicCollageAdapterDelegate.AIMagazinePicCollageViewHolder::class.java, aiMagazinePicCollageClickListener)
                setOnClickListener(ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java, megaStreamItemClickListener)
                setOnClickListener(MNCProductImageViewHolder::class.java, megaStreamItemClickListener)
                setOnLongClickListener(ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java, megaStreamItemLongClickListener)
                setOnLongClickListener(MNCProductImageViewHolder::class.java, megaStreamItemLongClickListener)
                setOnClickListener(ShpMegaStreamSellerViewHolder::class.java, megaStreamSellerClickListener)
                setOnClickListener(ShpMegaStreamKeywordItemViewHolder::class.java, megaStreamKeywordItemClickListener)
                setOnClickListener(ShpMegaStreamSmartCollectionViewHolder::class.java, megaStreamSmartCollectionClickListener)
                setOnClickListener(ShpMegaStreamPromotionViewHolder::class.java, megaStreamPromotionClickListener)
            }

        }
    }
    /**
     * Usable only between onCreateView and onDestroyView. Outside that window _binding is null and
     * the !! throws.
     */
    internal val binding: ShpFragmentDiscoveryStreamContentBinding get() = _binding!!
    private var _binding: ShpFragmentDiscoveryStreamContentBinding? = null
    internal fun handleClickOnCreditCardAdsMoreButton(morePromoLink: String) {
        // The click is logged before the deep link is run.
        viewModel.tracker.logBankPromotionClickMore()
        runDeepLink(morePromoLink)
    }
    internal fun handleClickCreditCardAdItem(item: ShpCreditCardAdUiModel) {
        val bankLink = item.bankLink
        // Items without a bank link are ignored, including the log.
        if (bankLink.isEmpty()) {
            return
        }
        runDeepLink(bankLink)
        viewModel.tracker.logBankPromotionClick(item.bankName)
    }
    internal fun handleClickOnDailyDealsItem(position: Int, uiModel: ShpDailyDealsItemUiModel) {
        val url = uiModel.url
        // A URL on the deal takes priority. Otherwise the promotion type picks the page: MIP opens
        // the promotion products page, ComboPack opens a combo pack item page, NSM opens the NSM
        // page, and anything else opens the normal item page, which may be null so that nothing
        // opens.
        if (!url.isNullOrEmpty()) {
            runDeepLink(url)
        } else {
            val fragment = if (uiModel.promotionType == ShpDealPromotionType.MIP) {
                ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.MIP,
                        uiModel.id
                    )
                )
            } else if (uiModel.promotionType == ShpDealPromotionType.ComboPack) {
                val argument = ShpItemPageComboPackArgument(uiModel.id)
                ShpItemPageFragment.newInstance(ShpItemPageType.ComboPack, argument)
            } else if (uiModel.isNSM) {
                ShpNsmFragment.newInstance(uiModel.id)
            } else {
                ShpItemPageUtils.getNormalItemPageByProductId(uiModel.id)
            }
            fragment?.let(::pushChildFragment)
        }

        // The deal click is logged whichever route was taken, even when no page opened.
        viewModel.tracker.logDealsClick(
            uiModel,
            position
        )
    }
    internal fun handleClickOnDailyDealsMoreButtonFromCard(position: Int) {
        // Opens deals main on the default category's ordinal, passing the tapped card position.
        pushChildFragment(
            ShpDealsMainFragment.newInstance(
                ShpConstants.DailyDealItemCategory.CATEGORY_DEFAULT.ordinal,
                position
            )
        )
        viewModel.tracker.logDealsClickMore(position)
    }
    internal fun handleClickOnDailyDealsMoreButtonFromSection() {
        // The section-level "more" logs before navigating and opens deals main with its default
        // arguments.
        viewModel.tracker.logSegmentsClickMore()
        pushChildFragment(ShpDealsMainFragment.newInstance())
    }
    internal fun handleClickOnNightTimeSalesMore(targetName: String) {
        viewModel.tracker.logNightTimeSalesClickMore(targetName)
        pushChildFragment(ShpNightTimeSalesFragment.newInstance())
    }
    internal fun handleClickOnMarketingTopicItem(position: Int, item: ShpTopicItem) {
        // A null topic URL opens nothing, but the click is still logged.
        item.url?.let { runDeepLink(it) }
        viewModel.tracker.logMarketingTopicClick(position, item)
    }
    internal fun handleClickOnFlagshipMoreButtonFromCard(position: Int) {
        // The delegate may pass NO_POSITION when its holder is unbound. Such taps are dropped.
        if (position == RecyclerView.NO_POSITION) return

        pushChildFragment(ShpFlagshipGalleryFragment.newInstance())
        viewModel.tracker.logFlagshipClickMore(position)
    }
    internal fun handleClickTopicChannelItem(uiModel: ShpTopicChannelItemUiModel) {
        // Topic items and banners open their link only when it is non-empty, and are logged either
        // way.
        if (uiModel.link.isNotEmpty()) {
            runDeepLink(uiModel.link)
        }
        viewModel.tracker.logTopicClick(uiModel)
    }
    internal fun handleClickTopicChannelBanner(uiModel: ShpTopicChannelBannerUiModel) {
        if (uiModel.bannerLink.isNotEmpty()) {
            runDeepLink(uiModel.bannerLink)
        }
        viewModel.tracker.logTopicClick(uiModel)
    }
    /**
     * An empty couponCode opens nothing. Otherwise the list is copied into an ArrayList for the
     * fragment factory, and the page is given the tapped index within it.
     */
    private fun openCouponDetailPage(coupons: List<ShpAcquireCouponItem>, couponCode: String, position: Int) {
        if (couponCode.isNotEmpty()) {
            val currCoupons = ArrayList<ShpAcquireCouponItem>()
            currCoupons.addAll(coupons)
            val couponDetailFragment = ShpCouponApplyItemFragment.Companion
                .newInstance(position, currCoupons, loadMode = false)
            findNavigationController()?.pushChildFragment(couponDetailFragment)
        }
    }
    private fun openAvailableCouponsPage(tagName: String) {
        // tagName tells tracking which control opened the list: "top_more" from the watch-all
        // view, "more" from the section's more action.
        val couponListFragment = ShpCouponAcquireListFragment.newInstance()
        findNavigationController()?.pushChildFragment(couponListFragment)
        viewModel.tracker.logCouponClickMore(tagName)
    }
    internal fun handleSwipeTrackEvent(type: ShpModuleSwipeType) {
        // Every section's first swipe arrives here with its module type. Only the type's value is
        // logged.
        viewModel.tracker.logModuleSwipe(type.value)
    }
    internal fun handleClickOnSalesChartsMoreButtonFromCard(
        categories: List<ShpSalesChartsCategoriesUIModel>,
        position: Int
    ) {
        // position indexes categories. The tapped category becomes the default and the title,
        // while the full list is still passed so the other categories stay available.
        val categoryModel = categories[position]
        pushChildFragment(
            ShpSalesChartsFragment.newInstance(
                bestSellersCategories = categories,
                defaultCategoryId = categoryModel.cid,
                title = categoryModel.title
            )
        )
        viewModel.tracker.logHotBuyClick(
            contentName = categoryModel.title,
            linkPosition = position
        )
    }
    internal fun handleClickOnNightTimeSalesItem(promotionInfo: ShpNightTimeSalesUiModel.PromotionInfo) {
        // Logged before navigating, so the click is recorded even if the link opens nothing.
        viewModel.tracker.logNightTimeSalesClick(promotionInfo)

        val url = promotionInfo.url
        // Fall back to a web page when the link is not a handled deep link
        if (!runDeepLink(url)) {
            pushChildFragment(ShpWebPageFragment.newInstance(url))
        }
    }
    /**
     * Does nothing when no navigation controller is found, so callers cannot tell whether the page
     * opened.
     */
    private fun pushChildFragment(fragment: ShpFragment) {
        findNavigationController()?.pushChildFragment(fragment)
    }
    private fun onFlashSaleItemClicked(flashSaleNowItemUiModel: ShpFlashSaleNowItemUiModel, position: Int) {
        // Opens the flash sale page for the item's activity and asks it to move the item's product
        // to the top.
        pushChildFragment(
            ShpFlashSaleMainFragment.newInstanceAndMoveProductToTop(
                flashSaleNowItemUiModel.activityId,
                flashSaleNowItemUiModel.searchProductId
            )
        )
        viewModel.tracker.logFlashSaleItemClick(flashSaleNowItemUiModel, position)
    }
    /**
     * Runs the runnable at once while visible, otherwise queues it. A queued runnable keeps the ui
     * model it captured, so it logs that model later even if the list has changed since.
     */
    private fun logOrPendingDisplayEvent(runnable: Runnable) {
        if (!isFragmentHidden) {
            runnable.run()
        } else {
            pendingDisplayEvents.add(runnable)
        }
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The flag is set before the queue is drained. Runnables that reach
        // logOrPendingDisplayEvent therefore run directly instead of being queued again.
        isFragmentHidden = hidden
        if (!hidden) {
            pendingDisplayEvents.forEach { runnable ->
                runnable.run()
            }
            pendingDisplayEvents.clear()
        }
        // The adapter may not exist yet when this is called, so it is told about the hidden state
        // only once initialized.
        if (this::adapter.isInitialized) {
            adapter.onFragmentHiddenChange(hidden)
        }
    }
    /**
     * Becomes true the first time a bind reaches the second row of the You May Like section. It is
     * reset on reload, so the first-row event logs once per load.
     */
    private var isFirstRowYowMayLikeShow: Boolean = false
    /**
     * Order matters: per-load tracking state and the scroll cache are reset, the use case
     * refreshes, the adapter is emptied, then collection restarts. Emptying the adapter makes the
     * next emission a load from count 0, which schedules the landing scroll again.
     */
    private fun reloadDiscoveryStream(forceUpdate: Boolean) {
        isFirstRowYowMayLikeShow = false
        lastViewedYouMightLikePosition = -1
        scrollStateCache.clearCache()
        viewModel.contentUseCase.refresh()
        adapter.clearData()
        startFetchDiscoveryStreamItems(forceUpdate)
    }
    private fun resetLoadingAndEmptyView() {
        // The offline toast shows on every call, even when items are present.
        if (!ShpNetworkUtils.isNetworkAvailable()) {
            ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
        }

        // While refreshing with an empty list, the views are left as they are, so the empty view
        // does not flash before data arrives.
        if (adapter.itemCount <= 0 && binding.refreshLayout.isRefreshing) {
            return
        }

        when {
            // With no items the empty view shows and the list becomes INVISIBLE, which keeps its
            // layout space. Otherwise the empty view hides and the list shows.
            adapter.itemCount <= 0 -> {
                showNoResultView(true, R.string.shp_dailydeals_error, R.drawable.shp_ic_noitem)
                binding.discoveryRecyclerView.visibility = View.INVISIBLE
            }

            else -> {
                showNoResultView(false)
                binding.discoveryRecyclerView.visibility = View.VISIBLE
            }
        }

        // The loading indicator is hidden and the refresh spinner stopped in both cases.
        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        binding.refreshLayout.isRefreshing = false
    }
    internal fun scrollToNightTimeSales() {
        // getFirstItemPosition gives -1 when the night time sales row is absent. Then there is
        // nowhere to scroll.
        val adapterPosition = adapter.getFirstItemPosition(R.layout.shp_listitem_night_time_sales)
        if (adapterPosition == -1) return
        ShpViewUtils.smoothScrollToPosition(binding.discoveryRecyclerView, adapterPosition)
    }
    private fun showCouponAcquireFailToast(isExceedLimitFailed: Boolean) {
        // Exceeding the acquire limit gets its own message. Every other failure shares the generic
        // one.
        if (isExceedLimitFailed) {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail_exceed_limit, 1)
        } else {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail, 1)
        }
    }
    /**
     * Removes the night time sales item when [showUiModel] is null and it should no longer be displayed,
     * otherwise inserts it in front of the flash sale item if it is not in the list yet.
     */
    private fun showHideNightTimeSales(showUiModel: ShpNightTimeSalesUiModel?) {
        val nightTimeSalesLayout = R.layout.shp_listitem_night_time_sales
        // RecyclerView does not allow adapter changes while it computes a layout, so this call
        // returns in that state and is not retried. The next status change re-runs it.
        if (binding.discoveryRecyclerView.isComputingLayout) return

        if (showUiModel == null) {
            val itemPosition = adapter.getFirstItemPosition(nightTimeSalesLayout)
            val item = adapter.getItem(itemPosition)
            // An existing row is removed only when executeDisplayLogic on that item returns null.
            // A null showUiModel alone is not enough to remove it.
            if (item != null && (item as ShpNightTimeSalesUiModel).executeDisplayLogic() == null) {
                adapter.removeDataWithType(nightTimeSalesLayout)
            }
        } else {
            if (adapter.getFirstItemPosition(nightTimeSalesLayout) == -1) {
                val flashSalePosition = adapter.getFirstItemPosition(R.layout.shp_listitem_deals_flash_sale_now)
                // Without a flash sale row there is no anchor, so the night time sales item is not
                // inserted at all.
                if (flashSalePosition != -1) {
                    adapter.addData(flashSalePosition, listOf(showUiModel))
                }
            }
        }
    }
    private fun showSimilarProductsPanel(position: Int, product: MNCProduct) {
        // The position is turned into a section index only for the log, which runs when the panel
        // calls back.
        ShpSearchUtils.showSimilarProductsPanel(this, product) {
            viewModel.tracker.logSimilarClick(product, calcPositionInsideYouMightLikeSection(position))
        }
    }
    private fun startAcquireCoupon(
        coupon: ShpAcquireCouponItem,
        parentAdapterPosition: Int,
        position: Int
    ) {
        // Checked again here, so a coupon that is out of stock or no longer acquirable is ignored
        // whatever the caller checked.
        if (!coupon.isAcquirable() || coupon.isOutOfStock) return

        val campaignId = coupon.campaignId

        // Runs on the view lifecycle scope, so the request and its view updates stop when the view
        // is destroyed.
        viewLifecycleOwner
            .lifecycleScope
            .launch {
                // The child view shows acquiring and the coupon is marked acquired before the
                // request. Any exception in the block, including from the request, goes to
                // onFailure, which reverts both.
                runCatching {
                    updateCouponViewByPosition(
                        parentAdapterPosition, position,
                        ShpCouponView.Status.ACQUIRING
                    )
                    coupon.setAcquired()
                    viewModel.contentUseCase.acquireCoupon(campaignId, coupon.viewCode)
                }
                    .onSuccess { status ->
                        if (status.campaignId != null &&
                            (status.error == null || status.isAlreadyAcquired)
                        ) {
                            // Success needs a campaignId plus either no error or an
                            // already-acquired error. Both cases leave the coupon acquired, show
                            // the animated acquired state and a toast.
                            coupon.setAcquired()
                            updateCouponViewByPosition(
                                parentAdapterPosition, position,
                                ShpCouponView.Status.ACQUIRED_WITH_ANIMATION
                            )
                            ShpViewUtils.showFujiToast(
                                coupon
                                    .setAvailableMessage(requireContext())
                                    .let { R.string.shp_coupon_state_acquired },
                                2
                            )
                        } else {
                            // Any other status reverts the coupon and the child view to
                            // acquirable. isExceedLimit picks the failure message.
                            coupon.setAcquirable()
                            updateCouponViewByPosition(
                                parentAdapterPosition, position,
                                ShpCouponView.Status.ACQUIRABLE
                            )
                            showCouponAcquireFailToast(status.isExceedLimit)
                        }
                    }
                    .onFailure {
                        // A thrown exception reverts the same way and always uses the generic
                        // failure message.
                        coupon.setAcquirable()
                        updateCouponViewByPosition(
                            parentAdapterPosition, position,
                            ShpCouponView.Status.ACQUIRABLE
                        )
                        showCouponAcquireFailToast(false)
                    }
            }
    }
    /**
     * The running collection of the content stream. It is cancelled before every restart and in
     * onDestroyView, so only one collector feeds the adapter.
     */
    private var fetchDiscoveryStreamJob: Job? = null
    /**
     * The first call builds the content use case and stores it in the view model, which outlives
     * the view. Later calls reuse it and only rebuild the collector.
     */
    private fun startFetchDiscoveryStreamItems(forceUpdate: Boolean) {
        // Cancels any previous collector first, so a reload does not leave two flows writing into
        // the adapter.
        stopFetchDiscoveryStreamItems()

        if (!viewModel.isContentUseCaseInitialized()) {
            val tabId = viewModel.tabId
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

            // Tab "-1" gets the full set of section tasks. Any other tab gets only the category
            // tab and category sales charts tasks, plus You May Like when configured.
            if ("-1" == tabId) {
                // forceUpdate reaches only the daily deals task. A refresh's force flag does not
                // apply to the other tasks.
                val tasks = mutableListOf<ShpTask<List<ShpDiffAbleUiModel>>>(
                    ShpDsCategoryTabTask(requireContext(), repository, null),
                    ShpDsFlagshipTask(repository),
                    ShpCreditCardAdsTask(repository),
                    ShpDsCouponListTask(ShpGetAcquirableCouponsUseCase.create()).asStreamTask(),
                    ShpSalesChartsTask(repository),
                    ShpNightTimeSalesTask(nightTimeSalesRepository).asStreamTask(),
                    ShpFlashSaleNowTask(flashSaleActivitiesRepository).asStreamTask(),
                    ShpTargetingTask(repository),
                    ShpDailyDealsTask(
                        ShpDailyDealsRepository.getInstance(),
                        forceUpdate
                    ),
                    ShpAiMagazineTask().asStreamTask(),
                    ShpMegaStreamTask(
                        youMayLikeRepository,
                        ShpDealsApiParams(
                            "discovery",
                            0,
                            20
                        )
                    ).asStreamTask()
                )

                // Each intArrayOf is one module slot listing the adapter keys that may fill it.
                // The mega stream slot lists all five mega stream layouts. The keys must match the
                // ones registered in createAdapter.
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
                // Category lists and the You May Like level come from the view model, which reads
                // them from the arguments set by newInstance.
                val categoryIds = viewModel.categoryIds
                val youMayLikeCategoryIds = viewModel.youMayLikeCategoryIds
                val youMayLikeLevelId = viewModel.youMayLikeCategoryLevel

                val tasks = mutableListOf<ShpTask<List<ShpDiffAbleUiModel>>>(
                    ShpDsCategoryTabTask(requireContext(), repository, tabId),
                    ShpCategorySalesChartsTask(repository, categoryIds)
                )

                // Example: ids present and level 2 adds the You May Like task; level 0 or an empty
                // id list leaves the tab without one.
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

            // The use case runs in viewModelScope, so its loading work is tied to the view model
            // rather than to the current view.
            val contentUseCase =
                ShpDiscoveryStreamContentUseCase(
                    viewModel.viewModelScope,
                    contentUseCaseConfigBuilder.build(),
                    ShpProductWishListUseCase(),
                    ShpAcquireCouponRepositoryImpl()
                )

            // Stored once. isContentUseCaseInitialized is true afterwards, so later fetches skip
            // the whole build block.
            viewModel.initContentUseCase(contentUseCase)
        }

        // Each emitted list is copied to a mutable list, and calcDiffAbleDataStream pairs it with
        // a diff result for the adapter.
        adapter
            .calcDiffAbleDataStream(viewModel.contentUseCase.getDiscoveryStreamItems().map { it.toMutableList() })
            .onEach {
                val items = it.first
                val diffResult = it.second
                // Read before applying the diff, so a change from an empty adapter can be
                // detected.
                val oldCount = adapter.itemCount
                adapter.setDataWithDiffResult(items, diffResult)

                // The first emission into an empty adapter, on first load or after reload,
                // schedules the landing scroll once items exist.
                if (oldCount == 0) {
                    landingToPositionHelper.scheduleScrollTo(
                        lifecycleScope,
                        ScrollToLandingPosition(this)
                    )
                }

                // Tells the helper the count before this update, so it can decide whether a
                // scheduled landing position is now reachable.
                landingToPositionHelper.notifyItemCountChanged(oldCount)
            }
            .catch {
                // An upstream error completes the flow after this block. Load more is stopped, the
                // loading and empty views are reset, a toast is shown and the error is logged
                // under "dsGetItems". No more items arrive until the fetch restarts.
                adapter.finishLoadMore()
                resetLoadingAndEmptyView()
                ShpViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), Toast.LENGTH_LONG)
                ShpSplunkTracker.logThrowableError(
                    "dsGetItems",
                    it
                )
            }
            .mapLatest {
                // After each applied emission, load more is closed once the use case reports that
                // nothing more can load. mapLatest is used only for this side effect.
                if (!viewModel.contentUseCase.canLoadMore()) {
                    adapter.finishLoadMore()
                }
            }
            .launchIn(
                viewLifecycleOwner.lifecycleScope
            )
            .also {
                fetchDiscoveryStreamJob = it
            }

        // Loading is triggered only after the collector is launched, so the same call starts both
        // the first load and any reload on a reused use case.
        viewModel.contentUseCase.initLoad()
    }
    /**
     * Replaced with each new view in onViewCreated. onBackPressed and onViewHolderBound read it,
     * so both expect a view to have been created.
     */
    private lateinit var gridLayoutManager: GridLayoutManager
    private fun stopFetchDiscoveryStreamItems() {
        // Cancelling is safe to repeat. The job reference is cleared so the next start begins from
        // a clean state.
        if (fetchDiscoveryStreamJob != null) {
            fetchDiscoveryStreamJob?.cancel()
            fetchDiscoveryStreamJob = null
        }
    }
    private fun updateCouponViewByPosition(
        parentAdapterPosition: Int,
        position: Int,
        status: ShpCouponView.Status
    ) {
        // The lookup returns null when the coupons row is off screen or at another position. The
        // child update is then skipped, while the coupon model keeps the state already set on it.
        val dsCouponsViewHolder =
            binding.discoveryRecyclerView.findViewHolderForAdapterPosition(parentAdapterPosition)
        if (dsCouponsViewHolder is ShpDsCouponsAdapterDelegate.DsCouponsViewHolder) {
            dsCouponsViewHolder.updateChildStatus(position, status)
        }
    }
    /**
     * Waits until the view lifecycle is resumed before showing the night time sales module. It is
     * launched on the view scope, so it is dropped if the view is destroyed first.
     */
    fun notifyOnScrollToNightTimeSaleModule() {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.whenResumed {
                showNightTimeSalesOnResume(owner, this@ShpDiscoveryStreamContentFragment)
            }
        }
    }
    override fun onAdapterLoadMore() {
        // Asks the use case for the next page, then raises the threshold from the initial 0 to 5.
        viewModel.contentUseCase.loadMore()

        // Reset load more threshold
        adapter.setLoadMoreThreshold(5)
    }
    override fun onAdapterLoaded(startPosition: Int) {
        // Ends the "content_refresh" duration started in onRefresh. It stops any ongoing scroll
        // and resets the loading and empty views once the adapter reports loading done.
        YI13NTracker.logDurationStop("content_refresh")
        binding.discoveryRecyclerView.stopScroll()
        resetLoadingAndEmptyView()
    }
    override fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView) {
        // The campaign move animation starts only after the lifecycle reaches STARTED.
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            playCampaignMoveAnimation(campaignView, this@ShpDiscoveryStreamContentFragment)
        }
    }
    override fun onAttachToCouponReminderView(
        couponReminderView: ShpDsCouponReminderView,
        onListTouchTop: ((isAtTop: Boolean) -> Unit)?,
        onListScrolling: (() -> Unit)?
    ) {
        // Null callbacks are replaced with no-ops, so the fade animation never has to handle
        // missing callbacks.
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            playCouponReminderFadeAnimation(
                couponReminderView,
                this@ShpDiscoveryStreamContentFragment,
                onListTouchTop ?: {},
                onListScrolling ?: {}
            )
        }
    }
    /**
     * Display events held while the page was hidden are logged once the page is shown to the
     * user as the selected tab.
     */
    override fun onPageVisibleToUser() {
        // Runs queued display logs only when the fragment is not hidden. Otherwise they wait for
        // onHiddenChanged(false) or onLogScreen.
        if (!isFragmentHidden) {
            pendingDisplayEvents.forEach { runnable -> runnable.run() }
            pendingDisplayEvents.clear()
        }
    }
    override fun onBackPressed(): Boolean {
        // On tab "-1", back first scrolls to the top unless item 0 is already fully visible. The
        // next back press then goes to the default handling.
        if ("-1".equals(viewModel.tabId, ignoreCase = true) &&
            gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0
        ) {
            scrollToTop()
            return true
        }
        return super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in _binding until onDestroyView, which is the window in which
        // binding can be read.
        _binding = ShpFragmentDiscoveryStreamContentBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onDestroyView() {
        // The refresh listener, layout manager and adapter are detached so the destroyed view does
        // not hold this fragment or the adapter, which the fragment keeps for its next view.
        // Listener removal pairs with the add in onViewCreated. _binding is cleared last, after
        // every use of binding.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.discoveryRecyclerView.layoutManager = null
        binding.discoveryRecyclerView.adapter = null

        stopFetchDiscoveryStreamItems()
        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        _binding = null
        super.onDestroyView()
    }
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()

        // Each queued display log runs and is removed through the iterator, even while the
        // fragment is hidden.
        pendingDisplayEvents.iterator().run {
            while (hasNext()) {
                next().run()
                remove()
            }
        }
    }
    override fun onLoggedIn() {
        // Account changes reload without forcing an update, so the daily deals task gets
        // forceUpdate false.
        if (loginFastEventDetector.isFastEvent()) return
        reloadDiscoveryStream(forceUpdate = false)
    }
    override fun onLoggedOut(isSwitchAccount: Boolean) {
        if (loginFastEventDetector.isFastEvent()) return
        reloadDiscoveryStream(forceUpdate = false)
    }
    override fun onRefresh() {
        // Starts the duration that onAdapterLoaded stops. The reload forces an update, and the
        // parent fragment's onRefresh runs as well.
        YI13NTracker.logDurationStart("content_refresh")
        reloadDiscoveryStream(forceUpdate = true)
        (requireParentFragment() as? ShpDiscoveryStreamFragment)?.onRefresh()
    }
    override fun onRefreshFlashSale(flashSaleNowActivities: List<ShpFlashSaleNowActivityUiModel>) {
        if (!isValid()) return

        // The adapter is read from the list rather than the field, so nothing happens when the
        // current view has no adapter attached.
        val adapter = binding.discoveryRecyclerView.adapter as? ShpDelegationAdapter ?: return

        lifecycleScope.launch {
            refreshFlashSale(adapter, flashSaleNowActivities, viewLifecycleOwner)
        }
    }
    /**
     * Replaces the activities shown by the flash sale row with [flashSaleNowActivities]. It waits
     * until [owner] is started and, like onRemoveFlashSale, until the list is not computing a
     * layout. Nothing changes when the list has no flash sale row.
     */
    private suspend fun refreshFlashSale(
        adapter: ShpDelegationAdapter,
        flashSaleNowActivities: List<ShpFlashSaleNowActivityUiModel>,
        owner: LifecycleOwner
    ) {
        // withStarted suspends until the owner is at least STARTED, so the row is not changed
        // while the screen is stopped.
        owner.withStarted {}
        // Polls once per yield until the list is not computing a layout, then makes a single
        // update and returns.
        while (currentCoroutineContext().isActive) {
            if (!binding.discoveryRecyclerView.isComputingLayout) {
                val position = adapter.getFirstItemPosition(R.layout.shp_listitem_deals_flash_sale_now)
                // Modifies the row's activity list in place and notifies only that position, so
                // the diff stream is not involved.
                val flashSaleNowUiModel = adapter.getItem(position) as? ShpFlashSaleNowUiModel ?: return
                flashSaleNowUiModel.flashSaleItemUiModels.clear()
                flashSaleNowUiModel.flashSaleItemUiModels.addAll(flashSaleNowActivities)
                adapter.notifyItemChanged(position)
                return
            }
            yield() // check for coroutine cancellation as soon as possible
        }
    }
    override fun onRemoveFlashSale() {
        if (!isValid()) return
        val adapter = binding.discoveryRecyclerView.adapter as? ShpDelegationAdapter ?: return
        // Launched on the view lifecycle scope, whereas refreshFlashSale runs on the fragment
        // scope and also waits for STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            // Polls with yield until layout computation ends, then removes the flash sale row by
            // its layout key and stops.
            while (isActive) {
                if (!binding.discoveryRecyclerView.isComputingLayout) {
                    adapter.removeDataWithType(R.layout.shp_listitem_deals_flash_sale_now)
                    break
                }
                yield() // check for coroutine cancellation as soon as possible
            }
        }
    }
    override fun onScrollToTop() {
        ShpViewUtils.smoothScrollToPosition(binding.discoveryRecyclerView, 0)
    }
    /**
     * Consumed once and reset by the night time sales status observer in onViewCreated. When true,
     * the next status change scrolls to the module or shows a not-yet toast.
     */
    internal var isShowNightTimeSalesPromotion: Boolean = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers for login and logout callbacks. onDestroyView removes this listener.
        ShpAccountManager.getInstance().addAccountStatusListener(this)

        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.noResultView)

        // The adapter survives view recreation, so its delegates and listener objects are built
        // only once per fragment.
        if (!this::adapter.isInitialized) {
            adapter = createAdapter()
        }

        // Uses the adapter's maximum span count as the grid width. enableDynamicSpan then lets
        // each item take its own span size.
        gridLayoutManager = object : GridLayoutManager(requireContext(), adapter.getMaxSpanCount()) {}
        adapter.enableDynamicSpan(gridLayoutManager)
        with(binding.discoveryRecyclerView) {
            layoutManager = gridLayoutManager
            // Fixed size tells RecyclerView that content changes do not resize the list itself.
            setHasFixedSize(true)
            addItemDecoration(ShpDiscoveryStreamItemDecoration())
            adapter = this@ShpDiscoveryStreamContentFragment.adapter
            itemAnimator = DefaultItemAnimator()
        }
        // Bound to the view lifecycle, so scheduled landing scrolls do not outlive this list.
        landingToPositionHelper.attach(owner = viewLifecycleOwner, listView = binding.discoveryRecyclerView)

        ShpDataCacheManager.getInstance().nightTimeSalesStatus.observe(viewLifecycleOwner) {
            // Every status change re-evaluates whether the night time sales row is shown, using
            // the use case's current model.
            showHideNightTimeSales(viewModel.contentUseCase.getNightTimeSales())
            // Only a pending promotion request causes a scroll or a toast. Afterwards the request
            // is cleared, whether data existed or not.
            if (isShowNightTimeSalesPromotion) {
                if (ShpDataCacheManager.getInstance().hasNightTimeSalesData()) {
                    // Scroll to the night time sales module once the list is ready
                    landingToPositionHelper.scheduleScrollTo(lifecycleScope) {
                        // The landing target is the first night time sales item. indexOfFirst
                        // returns -1 when there is none.
                        adapter.data.indexOfFirst { it is ShpNightTimeSalesUiModel }
                    }
                } else {
                    ShpNightTimeSalesUtils.showNotYetToast(
                        hasWindowFocus = requireActivity().hasWindowFocus(),
                        viewTreeObserver = binding.root.viewTreeObserver
                    )
                }
                isShowNightTimeSalesPromotion = false
            }
        }

        // The fetch starts last, after the list, the landing helper and the observer are in place
        // to receive its first emission.
        startFetchDiscoveryStreamItems(forceUpdate = false)
    }
    override fun onViewHolderBound(holder: RecyclerView.ViewHolder, item: ShpUiModel<Any>) {
        // All display tracking for the list goes through here, on each bind, with the bound
        // position.
        val adapterPosition = holder.bindingAdapterPosition
        when {
            // You May Like and mega stream items share one position watermark, so each position
            // logs at most once, and only while binding moves to higher positions.
            item is ShpYouMayLikeItemUiModel || item is ShpMegaStreamUiModel -> {

                // Avoid double logging event, the event is already fired.
                if (lastViewedYouMightLikePosition >= adapterPosition) return
                lastViewedYouMightLikePosition = adapterPosition

                // requestId and ccode are taken from whichever of the two model types the item is.
                var requestId = "na"
                if (item is ShpYouMayLikeItemUiModel) {
                    requestId = item.requestId
                } else if (item is ShpMegaStreamUiModel) {
                    requestId = item.requestId
                }

                var ccode = "na"
                if (item is ShpYouMayLikeItemUiModel) {
                    ccode = item.ccode
                } else if (item is ShpMegaStreamUiModel) {
                    ccode = item.ccode
                }

                // Detect YowMayLike section second row
                val itemPositionInSection = calcPositionInsideYouMightLikeSection(adapterPosition)
                // Example with spanCount 2: section indices 0 and 1 are the first row, and index 2
                // starts the second row, so binding it logs the first-row event once. The return
                // skips the row refresh check for that bind.
                val isShowSecondRow = (itemPositionInSection >= (gridLayoutManager.spanCount))
                if (!isFirstRowYowMayLikeShow && isShowSecondRow) {
                    isFirstRowYowMayLikeShow = true
                    logOrPendingDisplayEvent {
                        viewModel.onYouMayLikeItemListShownFirstRow(
                            requestId = requestId,
                            ccode = ccode
                        )
                    }
                    return
                }
                // Detect You May Like by row refresh
                if (itemPositionInSection > 0 && itemPositionInSection % 10 == 0) {
                    logOrPendingDisplayEvent {
                        viewModel.onYouMayLikeItemListShownByRowRefresh(
                            requestId = requestId,
                            ccode = ccode,
                            position = itemPositionInSection
                        )
                    }
                }
            }
            holder is ShpTargetingAdapterDelegate.TargetingViewHolder && item is ShpTargetingUiModel -> {
                // The remaining sections log display once per model through hasDisplayLogged. The
                // flag is set before logging or queuing, so a hidden fragment does not queue the
                // same model twice.
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onTargetingDisplayLogRequested(item) }
                }
            }
            holder is ShpFlagshipAdapterDelegate.FlagshipViewHolder && item is ShpFlagshipItemUiModel -> {
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onFlagshipDisplayLogRequested() }
                }
            }
            holder is ShpTopicChannelAdapterDelegate.TopicChannelViewHolder && item is ShpTopicChannelModuleUiModel -> {
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onTopicChannelDisplayLogRequested(item) }
                }
            }
            holder is ShpCreditCardAdsAdapterDelegate.CreditCardAdsViewHolder && item is ShpCreditCardAdsUiModel -> {
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onCreditCardAdsDisplayLogRequested(item) }
                }
            }
            holder is ShpAiMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder &&
                item is ShpAiMagazinePicCollagesUiModel -> {
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onAiMagazinePicCollagesDisplayLogRequested() }
                }
            }
            holder is ShpNightTimeSalesAdapterDelegate.NightTimeSalesViewHolder && item is ShpNightTimeSalesUiModel -> {
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onNightTimeSalesDisplayLogRequested() }
                }
            }
        }
    }

    companion object {

        /**
         * The fragment arguments carry every tab field, so the view model factory can read tab id,
         * name and category settings from requireArguments.
         */
        fun newInstance(tabItem: ShpDsTabFilterItem): ShpDiscoveryStreamContentFragment {
            return ShpDiscoveryStreamContentFragment().apply {
                // The tab's fields go under the keys the view model's factory reads.
                arguments = bundleOf(
                    ShpDiscoveryStreamContentViewModel.KEY_TAB_ID to tabItem.tabId,
                    ShpDiscoveryStreamContentViewModel.KEY_TAB_NAME to tabItem.tabName,
                    ShpDiscoveryStreamContentViewModel.KEY_CATEGORY_IDS to tabItem.categoryIds,
                    ShpDiscoveryStreamContentViewModel.KEY_YOU_MAY_LIKE_CATEGORY_IDS to tabItem.youMayLikeCategoryIds,
                    ShpDiscoveryStreamContentViewModel.KEY_YOU_MAY_LIKE_CATEGORY_LEVEL to tabItem.youMayLikeCategoryLevel,
                )
            }
        }
    
    }
}

/**
 * Each section task loads its own kind of ui model; the stream takes every section as a list of
 * [ShpDiffAbleUiModel].
 */
@Suppress("UNCHECKED_CAST")
internal fun ShpTask<out List<ShpDiffAbleUiModel?>>.asStreamTask(): ShpTask<List<ShpDiffAbleUiModel>> =
    this as ShpTask<List<ShpDiffAbleUiModel>>
