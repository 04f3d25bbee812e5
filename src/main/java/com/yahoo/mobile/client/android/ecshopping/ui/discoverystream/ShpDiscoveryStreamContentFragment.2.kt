package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpBigPromotionsPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDsSalesChartsProductListAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpMarketingAdItemAdapterPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpSalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.viewmodel.ShpDiscoveryStreamContentViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFlagshipGalleryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.ShpMiniDetailFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.ShpSalesChartsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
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
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastEventDetector
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * A single discovery-stream tab page. It routes clicks from every module in the delegation adapter
 * to navigation, deep links, search or collection calls, and logs each action through
 * viewModel.tracker.
 */
class ShpDiscoveryStreamContentFragment : ShpFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ShpDelegationAdapter.OnAdapterLoadedListener,
    ShpDelegationAdapter.OnAdapterLoadMoreListener,
    ShpDelegationAdapter.OnViewHolderBindListener,
    ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
    ECSuperAccountStatusListener,
    ShpDiscoveryStreamFragment.IDiscoverySubFragment {

    private lateinit var adapter: ShpDelegationAdapter

    /**
     * Read by the banner page listener to suppress display and swipe logs while the fragment is
     * hidden.
     */
    private var isFragmentHidden = false

    /**
     * requireArguments throws if the fragment was created without arguments. The factory builds
     * the view model from them.
     */
    private val viewModel: ShpDiscoveryStreamContentViewModel by viewModels {
        ShpDiscoveryStreamContentViewModel.Factory(requireArguments())
    }

    private val loginFastEventDetector by lazy { FastEventDetector() }

    private val landingToPositionHelper = ShpDsLandingToPositionHelper()

    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this) }

    private var lastViewedYouMightLikePosition = -1

    private val pendingDisplayEvents = mutableListOf<Runnable>()

    private val scrollStateCache = ScrollStateCache()

    /**
     * Handles banner taps by link type and logs banner display and swipe on page changes.
     */
    private val onBannerClickListener = object : ShpBannerPromotionPagerAdapter.OnBannerClickListener {

        override fun onClick(
            bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel,
            position: Int
        ) {
            // Repeated taps within the fast-click window are dropped, so one tap cannot open a
            // page twice.
            if (FastClickUtils.isFastClick()) {
                return
            }

            // requireActivity throws when the fragment is detached. A host other than
            // ECShoppingActivity makes the click a silent no-op.
            val shoppingActivity = requireActivity() as? ECShoppingActivity ?: return

            // Tracks whether a link type opened something. Unhandled cases fall back to targetUrl
            // below. These include an empty linkTypeId, a logged-out user on OrderStatus or Track,
            // and unknown types.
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
                        // runDeepLink returns false when the link was not handled, and then the
                        // URL opens in an in-app web page. Either way the click counts as handled,
                        // so targetUrl is not tried.
                        if (this@ShpDiscoveryStreamContentFragment.runDeepLink(linkTypeId).not()) {
                            findNavigationController(this@ShpDiscoveryStreamContentFragment)?.pushChildFragment(
                                ShpWebPageFragment.newInstance(
                                    linkTypeId
                                )
                            )
                        }
                        isHandled = true
                    }
                }

                ShpCmsLinkType.OrderStatus -> {
                    // When the user is logged out, nothing is pushed and isHandled stays false, so
                    // targetUrl may still be opened.
                    if (ShpAccountManager.getInstance().isLogin()) {
                        findNavigationController(this@ShpDiscoveryStreamContentFragment)?.pushChildFragment(
                            ShpMyAccountOrderListFragment.newInstance()
                        )
                        isHandled = true
                    }
                }

                ShpCmsLinkType.Cart -> {
                    // The cart tab is switched to without any login check.
                    findTabBarController(shoppingActivity)?.changeTab(ShpMainTab.ShoppingCart.menuItemId)
                    isHandled = true
                }

                ShpCmsLinkType.Track -> {
                    if (ShpAccountManager.getInstance().isLogin()) {
                        findNavigationController(this@ShpDiscoveryStreamContentFragment)?.pushChildFragment(
                            ShpMyFootPrintsFragment.newInstance(0)
                        )
                        isHandled = true
                    }
                }
                else -> {}
            }

            val targetUrl = bannerPromotionItemUiModel.targetUrl
            // This is the fallback only. If targetUrl is null and nothing else handled the click,
            // nothing opens, but the click is still logged.
            if (!isHandled && targetUrl != null) {
                this@ShpDiscoveryStreamContentFragment.runDeepLink(targetUrl)
            }

            // The click is logged whether or not anything was opened.
            viewModel.tracker.logPromotionClick(bannerPromotionItemUiModel)
        }

        override fun onPageSelected(
            bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel,
            position: Int,
            isUserDragging: Boolean
        ) {
            // Page changes that happen while this fragment is hidden are not logged as displays,
            // and no swipe is recorded for them either.
            if (isFragmentHidden) return
            viewModel.tracker.logPromotionDisplay(bannerPromotionItemUiModel, position)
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
            // A holder no longer bound to the adapter reports NO_POSITION, and such clicks are
            // dropped before any navigation or logging.
            if (position == RecyclerView.NO_POSITION) return
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            if (shoppingActivity?.isValid() == true) {
                shoppingActivity.runDeepLink(channelEntryItemUiModel.linkTypeId)
            }

            viewModel.tracker.logShortcutClick(channelEntryItemUiModel, position)
        }
    }

    private val onBigPromotionActionListener = object :
        ShpBigPromotionsPagerAdapter.OnBigPromotionActionListener {
        override fun onClick(position: Int, bigPromotionUiModel: ShpBigPromotionUiModel) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            if (shoppingActivity?.isValid() == true) {
                this@ShpDiscoveryStreamContentFragment.runDeepLink(bigPromotionUiModel.link)
            }
            viewModel.tracker.logBannerClick(position, bigPromotionUiModel)
        }

        override fun onPageSelected(bigPromotionUiModel: ShpBigPromotionUiModel) {
            // The flag is set on the model before logging, so each model instance reports its
            // display once, however often its page is selected again. The log call goes through
            // logOrPendingDisplayEvent rather than straight to the tracker.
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

    private val onMarketingAdListener = object : ShpMarketingAdItemAdapterPagerAdapter.OnMarketingAdActionListener {
        override fun onClick(position: Int, marketingAd: ShpMarketingAd) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            if (shoppingActivity?.isValid() == true) {
                // A null url is passed to runDeepLink as an empty string.
                this@ShpDiscoveryStreamContentFragment.runDeepLink(marketingAd.url ?: "")
            }
            viewModel.tracker.logMarketingAdClick(position, marketingAd)
        }

        override fun onFirstTimePageSwipe() {
            handleSwipeTrackEvent(ShpModuleSwipeType.MARKETING_AD)
        }

    }

    private val onFlashSaleCheckAllClickListener: OnViewHolderClickListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val viewHolder =
                    event.holder as? ShpFlashSaleDSAdapterDelegate.FlashSaleNowViewHolder ?: return
                if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                val flashSaleNowUiModel =
                    viewHolder.getConfiguration().getData<ShpFlashSaleNowUiModel>()
                        ?: return
                val data = flashSaleNowUiModel.flashSaleItemUiModels
                if (data.isEmpty()) return
                // "Check all" opens the flash-sale page at the first activity's id. An empty list
                // returns early above.
                var flashSaleNowActivityUiModel: ShpFlashSaleNowActivityUiModel = data[0]
                pushChildFragment(
                    ShpFlashSaleMainFragment.newInstanceToDefaultTab(
                        flashSaleNowActivityUiModel.id
                    )
                )
                viewModel.tracker.logFlashSaleClickMore(flashSaleNowActivityUiModel)
            }

        }

    private val onTargetingItemClickListener = object : ShpTargetingAdapterDelegate.OnActionListener {
        override fun onClicked(viewHolder: ShpTargetingAdapterDelegate.TargetingViewHolder, index: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val shpTargetingUiModel = viewHolder.getConfiguration().getData<ShpTargetingUiModel>() ?: return
            // index must be a valid index into imageLinks, or this throws.
            val url = shpTargetingUiModel.imageLinks[index]
            val shoppingActivity = requireActivity() as? ECShoppingActivity
            // Without an ECShoppingActivity host, or when the deep link is not handled, the URL
            // opens as an in-app web page.
            if (shoppingActivity == null || !this@ShpDiscoveryStreamContentFragment.runDeepLink(url)) {
                pushChildFragment(ShpWebPageFragment.newInstance(url))
            }

            viewModel.tracker.logTargetingClick(shpTargetingUiModel, url, index)
        }

    }

    private val onFlashSaleNowItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpFlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val flashSaleNowItemUiModel =
                holder.getConfiguration().getData<ShpFlashSaleNowItemUiModel>()
                    ?: return
            // Items that are on sale now share onFlashSaleItemClicked with the not-started handler
            // below, and both pass the same model type.
            onFlashSaleItemClicked(flashSaleNowItemUiModel, position)
        }
    }


    private val onFlashSaleNotStartedItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpFlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val flashSaleNowItemUiModel =
                holder.getConfiguration().getData<ShpFlashSaleNowItemUiModel>()
                    ?: return
            onFlashSaleItemClicked(flashSaleNowItemUiModel, position)
        }
    }

    private val onFlashSaleNowMoreItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpFlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val flashSaleNowMoreItemUiModel =
                holder.getConfiguration().getData<ShpFlashSaleNowMoreItemUiModel>()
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

            // The promo model comes from the tapped view's tag, not from the holder's
            // configuration, because one holder shows several promos.
            val frontPagePromoItemUiModel =
                event.view.tag as? ECSuperFrontPagePromoItemUiModel ?: return

            this@ShpDiscoveryStreamContentFragment.runDeepLink(frontPagePromoItemUiModel.url)

            viewModel.tracker.logSaleClick(
                frontPagePromoItemUiModel.moduleId,
                frontPagePromoItemUiModel.url
            )
        }
    }

    private val onSalesChartsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder =
                event.holder as? ShpDsSalesChartsAdapterDelegate.SalesChartsViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return

            val salesChartsUiModel =
                holder.getConfiguration().getData<ShpDsSalesChartsUiModel>()
                    ?: return

            // A tab id of "-1", compared case-insensitively, gets the "for you" title. Every other
            // tab gets the category title.
            val type = if ("-1".equals(viewModel.tabId, true)) {
                string(R.string.shp_sales_charts_for_you)
            } else string(R.string.shp_sales_charts_category)

            // The sales-charts page receives one category per chart item, in the same order, built
            // from each item's title and cid.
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

        // One listener instance serves every sales-charts row, so this flag is shared across them.
        var isTabUnselected = false

        // A tap on the wish-list mask toggles the like. Any other tap opens the product page and
        // logs the click.
        override fun onClick(viewHolder: ShpSalesChartViewHolder, event: ViewHolderEvent, updateLikedState: (isLiked: Boolean) -> Unit) {
            // check valid position
            val viewHolderPosition = viewHolder.bindingAdapterPosition
            if (viewHolderPosition == RecyclerView.NO_POSITION) {
                return
            }

            // check item valid
            val eventViewId = event.view.id
            val model = viewHolder.getConfiguration().getData<ShpSalesChartSmallItemUiModel>() ?: return

            // change like button state
            if (eventViewId == R.id.btn_add_to_wish_list_mask) {
                // Check login
                if (!ShpAccountManager.getInstance().isLogin()) {
                    ShpAccountManager.getInstance().askUserLogin(requireActivity())
                    return
                }
                // trigger animation
                viewHolder.triggerLikeButtonClick()

                // call add/remove from wish list
                if (model.isLiked) {
                    viewModel.contentUseCase.removeFromWishList(
                        model.id
                    ) { isSuccess -> if (isSuccess) updateLikedState(false) }
                } else {
                    viewModel.contentUseCase.addToWishList(
                        model.id
                    ) { isSuccess -> if (isSuccess) updateLikedState(true) }
                }

            } else { // handle item click
                val itemPage = ShpItemPageUtils.getNormalItemPageByProductId(model.id)
                if (itemPage != null) {
                    pushChildFragment(itemPage)
                }
                viewModel.tracker.logHotBuyClick(
                    model.categoryTitle + "_item", viewHolderPosition, model.id, model.title
                )
            }
        }

        // A category switch is logged only when this selection follows an unselection. A selection
        // with no prior unselection, such as the first one, is not logged. The flag is cleared so
        // that one switch logs once.
        override fun onTabSelected(position: Int, categoryTitle: String) {
            if (isTabUnselected) {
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

            // The model comes from the tapped view's tag, so each promo inside the holder carries
            // its own item.
            val model = event.view.tag as? ShpFrontPageSuperBrandPromoItemUiModel ?: return

            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.url)

            viewModel.tracker.logSaleClick(model.moduleId, model.url)
        }
    }

    private val onFlagshipClickListener: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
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
            val model = viewHolder.getConfiguration().getData<ShpFlagshipItemUiModel>()
                ?: return

            // Check like button click
            if (event.view.id == R.id.favorite) {
                // The target state is read before the optimistic flip. After reverseFavoriteState
                // it would be the opposite value.
                val isFavoriteTarget = !viewHolder.isFavorite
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
                        // Adding needs a login. The optimistic flip is undone before asking, so
                        // the icon does not show a favorite that was never sent.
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

                    ShpCollectionManager.sellerCollection
                        .add(collectionItem) { isSuccess -> if (!isSuccess) errorConsumer() }

                } else { // Call remove from favorite
                    // Removal has no login check here. A failed removal flips the icon back
                    // through errorConsumer.
                    ShpCollectionManager.sellerCollection
                        .remove(catId) { isSuccess -> if (!isSuccess) errorConsumer() }
                }

            } else { // Handle item page
                // The page opens with catId as it is, which may be null. Only the favorite path
                // stops when catId is null.
                val flagshipMainFragment = ShpFlagshipMainFragment.newInstance(model.catId, model.moduleId)
                pushChildFragment(flagshipMainFragment)

                // logging
                viewModel.tracker.logFlagshipClick(model, viewHolderPosition)
            }
        }
    }

    private val dsCouponListClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (!isValid()) return
            // Coupon watch-all is handled only when the fragment is valid and hosted by
            // ECShoppingActivity.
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
                // When no activity is attached, the login prompt is skipped and the tap does
                // nothing.
                val activity = activity ?: return
                ShpAccountManager.getInstance().askUserLogin(activity)
                return
            }

            // An acquirable coupon is acquired in place. Any other coupon opens the detail page
            // for its campaign.
            if (coupon.isAcquirable) { // Acquire coupon
                startAcquireCoupon(coupon, parentAdapterPosition, position)
                viewModel.tracker.logCouponClickAcquire(coupon)
            } else { //  Go to detail
                openCouponDetailPage(totalCoupons, coupon.campaignId, position)
                viewModel.tracker.logCouponClick(coupon, "coupon_main")
            }
        }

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
                // Only the watch-all view is handled. Taps elsewhere in this holder are ignored.
                if (event.view.id != R.id.watch_all) return

                val data = viewHolder.getConfiguration().getData<ShpBrandsPromoUiModel>() ?: return
                val activity = requireActivity() as? ECShoppingActivity
                val link = data.brandMore
                // Nothing opens and nothing is logged unless the host is ECShoppingActivity and
                // brandMore is non-empty.
                if (activity != null && !link.isNullOrEmpty()) {
                    val fragment = ShpWebPageFragment.newInstance(link)
                    findNavigationController(this@ShpDiscoveryStreamContentFragment)?.pushChildFragment(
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
                    viewHolder.getConfiguration()
                        .getData<ShpBrandPromoItemUiModel>() ?: return
                // Items without a storeId are ignored. No page opens and no click is logged.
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
                    viewHolder.getConfiguration()
                        .getData<ShpBrandPromoMainUiModel>() ?: return
                // Items without a storeId are ignored. No page opens and no click is logged.
                val storeId = data.storeId ?: return
                pushChildFragment(
                    ShpStoreMainPageFragment.newInstance(
                        storeId
                    )
                )
                viewModel.tracker.logDailyDealsHotStoreClick(storeId, "main_store", 0)
            }
        }

    private val coBrandedCardBrandsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpCoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder ?: return
            if (!isValid() || requireActivity() !is ECShoppingActivity) return
            val data = viewHolder.getConfiguration().getData<ShpCoBrandedCardBrandsUiModel>() ?: return
            if (event.view.id == R.id.watch_all) {
                val moreBrandUrl = data.moreBrandUrl
                // An empty moreBrandUrl means nothing opens and no click is logged.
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
            val data = viewHolder.getConfiguration().getData<ShpCoBrandedCardBrandUiModel>() ?: return
            val brandUrl = data.brandUrl
            // An empty brandUrl opens nothing, but the click is still logged below.
            if (brandUrl.isNotEmpty()) {
                this@ShpDiscoveryStreamContentFragment.runDeepLink(brandUrl)
            }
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
            val picCollageUiModel = holder.getConfiguration().getData<ShpAiMagazinePicCollageUiModel>() ?: return
            val styleItemUiModel = ShpAiMagazineUIModel.StyleResolutionsItem.fromDataModel(picCollageUiModel.banner, picCollageUiModel.position)
            (requireParentFragment() as? ShpDiscoveryStreamFragment)?.setCurrentTab("-2")
            // The same request key as watch-all is used, with the selected style item attached
            // under "arg_ai_magazine_pic_collage".
            setFragmentResult("arg_ai_magazine_pic_collage_request_key", bundleOf("arg_ai_magazine_pic_collage" to styleItemUiModel))

            viewModel.tracker.logAiClick(picCollageUiModel)
        }
    }

    private val youMayLikeItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // When the click came from a view nested inside another holder, the first container
            // holder is the item's own holder. Otherwise the event's holder is used. Without this,
            // clicks on inner views would fail the type check below and be dropped.
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val eventViewId = event.view.id
            val model = holder.getConfiguration().getData<ShpYouMayLikeItemUiModel>() ?: return

            // The like button only triggers logging here. "add" or "remove" is taken from the
            // button's liked state at the time of the click.
            if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_like_button) {
                viewModel.tracker.logFavoriteClick(
                    model,
                    if (holder.isLikeButtonLiked()) "add" else "remove",
                    calcPositionInsideYouMightLikeSection(position)
                )
            } else if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_similar_button) {
                showSimilarProductsPanel(position, model.product)

            } else if (eventViewId == com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_add_to_cart_button) {
                shpAddToCartHelper.addToCart(model.id)

            } else if (isValid()) {
                val extra = model.product.extra
                // A missing extra is treated as type 0 when deciding between the NSM page and the
                // normal item page.
                val type = extra?.type ?: 0

                val fragment: ShpFragment? = if (ShpItemPageUtils.isNSM(type)) {
                    ShpNsmFragment.newInstance(model.product.id)
                } else {
                    ShpItemPageUtils.getNormalItemPageByProductId(model.product.id)
                }

                // If no page can be built, the product's itemUrl is tried as a deep link. If
                // itemUrl is null, nothing opens, but the click is still logged.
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

    private val youMayLikeItemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) return false
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return false
            val model = holder.getConfiguration().getData<ShpYouMayLikeItemUiModel>() ?: return false
            showSimilarProductsPanel(position, model.product)
            // Returning true consumes the long press, so no click follows it.
            return true
        }

    }

    private val megaStreamItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val eventViewId = event.view.id
            val model = holder.getConfiguration().getData<ShpMegaStreamItemUiModel>() ?: return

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

    private val megaStreamItemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = if (event.containerHolders.firstOrNull() != null) { event.containerHolders.first() } else { event.holder }
            if (holder !is ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder) return false
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return false
            val model = holder.getConfiguration().getData<ShpMegaStreamItemUiModel>() ?: return false
            showSimilarProductsPanel(position, model.monocleProduct)
            return true
        }

    }

    private val megaStreamSellerClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpMegaStreamSellerViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val model = holder.getConfiguration().getData<ShpMegaStreamSellerUiModel>() ?: return
            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.sellerUrl)
            viewModel.tracker.logStreamClick(model)
        }
    }

    private val megaStreamKeywordItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpMegaStreamKeywordItemViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val model = holder.getConfiguration().getData<ShpMegaStreamKeywordItemUiModel>() ?: return

            val shoppingActivity = requireActivity() as? ECShoppingActivity ?: return
            shoppingActivity.performSearch(MNCSearchConditionData(model.keyword))

            viewModel.tracker.logStreamClick(model)
        }
    }

    private val megaStreamSmartCollectionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpMegaStreamSmartCollectionViewHolder ?: return
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val model = holder.getConfiguration().getData<ShpMegaStreamSmartCollectionUiModel>() ?: return
            // An empty url ends the click with nothing opened and nothing logged.
            if (model.url.isEmpty()) return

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
            val model = holder.getConfiguration().getData<ShpMegaStreamPromotionUiModel>() ?: return
            // An empty url ends the click with nothing opened and nothing logged.
            if (model.url.isEmpty()) return

            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.url)
            viewModel.tracker.logStreamClick(model)
        }
    }

    private val announcementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpAnnouncementDSAdapterDelegate.AnnouncementViewHolder ?: return
            when (event.view.id) {
                R.id.discovery_announcement_title -> {

                    val announcementModel =
                        viewHolder.itemView.getTag(R.id.shp_listitem_data) as? ShpAnnouncementUiModel
                            ?: return
                    // The model is read from the item view's tag under shp_listitem_data.
                    if (activity == null) return
                    val currentIndex = viewHolder.currentIndex
                    // currentIndex must be valid for both subLinks and titles, or this throws. An
                    // empty link opens nothing, but the click is still logged.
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
                    // The see-more click is logged even when the link is null or empty.
                    viewModel.tracker.logMarqueesClickMore(link)
                }
            }

        }
    }

    private val shopDailyClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (activity == null) return
            if (event.view.id == R.id.watch_all) {
                // Watch-all always opens this fixed link, whatever the item data is.
                val link = "https://shopping.example/shopdaily/"
                this@ShpDiscoveryStreamContentFragment.runDeepLink(link)
                viewModel.tracker.logSeoClickMore()
            }
        }
    }

    private val shopDailyItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpShopDailyItemViewHolder ?: return
            val model = viewHolder.getConfiguration().getData<ShpShopDailyItemUiModel>() ?: return
            if (activity == null) return
            this@ShpDiscoveryStreamContentFragment.runDeepLink(model.link)
            viewModel.tracker.logSeoClick(model.title)
        }
    }

    private val policyAnnouncementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ShpDsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder ?: return
            val model =
                viewHolder.getConfiguration().getData<ShpDsPolicyAnnouncementUiModel>()
                    ?: return
            val url = model.url
            // The page opens only when a url is present and an activity is attached. Otherwise the
            // tap does nothing.
            if (url != null && activity != null) {
                val fragment = ShpWebPageFragment.newInstance(url)
                pushChildFragment(fragment)
            }
        }
    }

    /**
     * Maps an adapter position to a zero-based index counted from just after the first "you may
     * like" separator. For example, if the separator is at 10 and the item is at 13, the result is
     * 13 - 10 - 1 = 2. Any position at or before the separator gives RecyclerView.NO_POSITION.
     */
    private fun calcPositionInsideYouMightLikeSection(adapterPosition: Int): Int {
        return if (adapterPosition <= adapter.getFirstItemPosition(R.layout.shp_listitem_you_may_like_separator)) {
            RecyclerView.NO_POSITION
        } else {
            adapterPosition - adapter.getFirstItemPosition(R.layout.shp_listitem_you_may_like_separator) - 1
        }
    }
}
