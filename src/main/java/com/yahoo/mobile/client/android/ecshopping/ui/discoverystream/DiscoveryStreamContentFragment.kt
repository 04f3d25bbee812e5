/*
 * Shows one tab of the discovery stream as a grid RecyclerView. A DelegationAdapter with one
 * delegate per module layout draws the rows, and an event hub keyed by view holder class turns
 * taps into deep links, pushed child fragments, searches or cart actions, most of them followed by
 * a tracking event. Rows come from a DiscoveryStreamViewModel built once per tab and stored on the
 * parent fragment; it is fed by module tasks that differ between the All tab (id "-1") and
 * category tabs, and its item stream is diffed and applied on the main thread. Pull-to-refresh,
 * login and logout clear the view model and adapter and start the fetch again, while load-more
 * asks the view model for the next page. Display events found while the page is not visible to the
 * user are queued and run later, when the page becomes visible or its screen is logged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamContentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.FlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.DsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import io.reactivex.disposables.Disposable
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.BannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.BigPromotionsPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.TopicChannelBannerAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AIMagazinePicCollageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AnnouncementDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BannerChannelEntryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BrandPromoItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BrandPromoMainAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BrandsPromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ChannelEntryPageItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CoBrandedCardBrandItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CoBrandedCardBrandsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DailyDealsHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DailyDealsItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsDailyDealsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsPolicyAnnouncementAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsSalesChartsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsSalesChartsItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlagshipAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlagshipItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlashSaleNowMoreItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FrontPagePromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamKeywordItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamPromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSellerViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSmartCollectionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShopDailyItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlashSaleDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlashSaleNotNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlashSaleNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TopicChannelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TopicChannelItemThreeProductsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TopicChannelItemTwoProductsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.VipPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.WatchMoreAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.CMSBaseDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.FlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFlagshipStoreGalleryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageComboPackNormalViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.MiniDetailFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.SalesChartsFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollageUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.AnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BigPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandPromoItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandPromoMainUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandsPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DailyDealsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowMoreItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FrontPagePromoItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.createFlurryParams
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShopDailyItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.VipPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.ArrayList
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AIMagazinePicCollagesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamKeywordAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSellerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSmartCollectionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShopDailyAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShopDailyViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeDividerAdapterDelegate
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import android.util.Pair
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.task.CategorySalesChartsTask
import com.yahoo.mobile.client.android.ecshopping.task.CreditCardAdsTask
import com.yahoo.mobile.client.android.ecshopping.task.DailyDealsTask
import com.yahoo.mobile.client.android.ecshopping.task.DsCategoryTabTask
import com.yahoo.mobile.client.android.ecshopping.task.FlagshipStoreTask
import com.yahoo.mobile.client.android.ecshopping.task.FlashSaleNowTask
import com.yahoo.mobile.client.android.ecshopping.task.MegaStreamTask
import com.yahoo.mobile.client.android.ecshopping.task.ModuleTask
import com.yahoo.mobile.client.android.ecshopping.task.Task
import com.yahoo.mobile.client.android.ecshopping.task.SalesChartsTask
import com.yahoo.mobile.client.android.ecshopping.task.TargetingTask
import com.yahoo.mobile.client.android.ecshopping.task.YouMayLikeTask
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.task.AIMagazineTask
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.local.DiscoveryStreamLocalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.DiscoveryStreamRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.YouMayLikeRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.FlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.DiscoveryStreamItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import io.reactivex.observers.DisposableObserver
import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollagesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamUiModel
import com.yahoo.mobile.client.android.ecshopping.util.FastEventDetector
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * The fragment is its own refresh, adapter-loaded, load-more, view-holder-bind and account-status
 * listener, and also a sub-fragment of DiscoveryStreamFragment. Most override methods below are
 * therefore entry points called by the swipe layout, the adapter, the account manager or the
 * parent fragment, not by this class.
 */
class DiscoveryStreamContentFragment : ECFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    DelegationAdapter.OnAdapterLoadedListener,
    DelegationAdapter.OnAdapterLoadMoreListener,
    DelegationAdapter.OnViewHolderBindListener,
    ECSuperAccountStatusListener,
    DiscoveryStreamFragment.IDiscoverySubFragment {


    /**
     * Created once, in onActivityCreated, and kept when the view is recreated, because only the
     * recycler view drops its reference in onDestroyView. onHiddenChanged checks isInitialized
     * because a hide or show can arrive before the adapter exists.
     */
    private lateinit var adapter: DelegationAdapter
    /**
     * Built on first use with this fragment as its host. The You May Like and mega stream
     * listeners share it for their add-to-cart buttons and pass only the model id.
     */
    private val shpAddToCartHelper: ShpAddToCartHelper by lazy {
        ShpAddToCartHelper(this)
    }
    /**
     * Highest adapter position of a stream item that onViewHolderBound has handled, or -1 when
     * none has. It only moves forward, so rebinding rows on the way back up logs nothing again.
     * reloadDiscoveryStream sets it back to RecyclerView.NO_POSITION, which is the same -1.
     */
    private var lastViewedYouMightLikePosition = -1
    /**
     * Holds display-tracking runnables that logOrPendingDisplayEvent queued while userVisibleHint
     * was false. onPageVisibleToUser and onLogScreen run the queued runnables and empty the list,
     * so each one runs at most once.
     */
    private val pendingDisplayEvents: MutableList<Runnable> = ArrayList()
    /**
     * Handles taps and page changes of the top banner carousel. createAdapter passes it, together
     * with the channel-entry and big-promotion listeners, to BannerChannelEntryAdapterDelegate.
     */
    private val onBannerClickListener = object : BannerPromotionPagerAdapter.OnBannerClickListener {
        override fun onClick(model: BannerPromotionItemUiModel, position: Int) {
            // Repeated taps in quick succession are dropped before any navigation or tracking.
            // Several listeners below start with the same guard.
            if (FastClickUtils.isFastClick()) {
                return
            }
            // Keyword search needs ECShoppingActivity, so with any other host the whole tap is
            // ignored, tracking included.
            val activity = requireActivity() as? ECShoppingActivity ?: return
            val linkType = model.linktype
            val linktypeid = model.linktypeid
            // isHandled records whether the link type led to navigation. false sends control to
            // the targetUrl fallback below. For example, a Track link tapped by a logged-out user
            // gives false, so a non-null targetUrl is then opened through the deep link rules
            // instead.
            val isHandled = when (linkType) {
                CMSBaseDataModel.CmsLinkType.Keyword -> {
                    // An empty keyword cannot form a search, so it counts as unhandled and the
                    // targetUrl fallback runs.
                    if (linktypeid.isNullOrEmpty()) {
                        false
                    } else {
                        val mncSearchConditionData = MNCSearchConditionData(linktypeid)
                        activity.performSearch(mncSearchConditionData)
                        true
                    }
                }
                CMSBaseDataModel.CmsLinkType.WebPage -> {
                    if (linktypeid.isNullOrEmpty()) {
                        false
                    } else {
                        // A URL that no deep link rule accepts opens in an in-app web page
                        // instead. Either way the branch reports the link as handled, so the
                        // targetUrl fallback is skipped.
                        val isDeepLinkSuccess = this@DiscoveryStreamContentFragment.runDeepLink(linktypeid)
                        if (!isDeepLinkSuccess) {
                            "cannot handle External Link via deeplink rule => $linktypeid"
                            findNavigationController()?.pushChildFragment(ECWebPageFragment.newInstance(linktypeid))
                        }
                        true
                    }
                }
                CMSBaseDataModel.CmsLinkType.OrderStatus -> {
                    // Order status needs a signed-in account. A logged-out user is not asked to
                    // log in here; the link counts as unhandled and falls through to targetUrl.
                    if (!ShpAccountManager.getInstance().isLogin) {
                        false
                    } else {
                        findNavigationController()?.pushChildFragment(ECMyAccountOrderListFragment.newInstance())
                        true
                    }
                }
                CMSBaseDataModel.CmsLinkType.Cart -> {
                    // Switches the main tab bar to the shopping cart. This branch reports true
                    // even when no tab bar controller is found.
                    activity.findTabBarController()?.changeTab(ShpMainTab.ShoppingCart.menuItemId)
                    true
                }
                CMSBaseDataModel.CmsLinkType.Track -> {
                    // Same login rule as order status: footprints open only for a signed-in user,
                    // and otherwise targetUrl is tried.
                    if (!ShpAccountManager.getInstance().isLogin) {
                        false
                    } else {
                        findNavigationController()?.pushChildFragment(ECMyFootPrintsFragment.newInstance(0))
                        true
                    }
                }
                else -> {
                    false
                }
            }

            // Fall back to the banner's target URL when the link type was not handled above
            val deepLinkUrl = model.targetUrl
            // A null targetUrl means an unhandled tap only logs the click event.
            if (!isHandled && deepLinkUrl != null) {
                this@DiscoveryStreamContentFragment.runDeepLink(deepLinkUrl)
            }

            // The click is logged for every tap that got past the guards, whether it was handled
            // or not. The model field falls back to "cms" when the banner has none, and
            // contentType is empty when there is no link type.
            YI13NTracker.logEvent(
                "dailydeals_promotion_click", createTabFlurryParams()
                    .contentId(linktypeid)
                    .contentType(linkType?.readableName.orEmpty())
                    .linkPosition(model.position)
                    .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                    .contsrc(UriUtils.getHppSafely(linktypeid))
                    .group(model.group)
                    .put("model", model.model ?: "cms")
            )
        }

        override fun onPageSelected(model: BannerPromotionItemUiModel, position: Int, isSwiped: Boolean) {
            // Page changes are logged only while the fragment is visible to the user. Unlike the
            // other display events, they are dropped rather than queued when it is not.
            if(userVisibleHint) {
                YI13NTracker.logEvent("dailydeals_promotion_display",
                    createTabFlurryParams()
                        .contentId(model.linktypeid)
                        .contentType(if (model.linktype != null) model.linktype.getReadableName() else "na")
                        .linkPosition(position)
                        .put("model", model.model ?: "cms")
                )
                // A swipe logs a separate swipe event in addition to the display event for the
                // page it lands on.
                if (isSwiped) {
                    YI13NTracker.logEvent("dailydeals_promotion_swipe")
                }
            }
        }
    }
    /**
     * Shortcut entries in the banner module open their linkTypeId through the deep link rules and
     * log the entry title with its adapter position.
     */
    private val onChannelEntryItemClickListener = object : BannerChannelEntryAdapterDelegate.OnActionListener {
        override fun onChannelEntryItemClicked(holder: ChannelEntryPageItemAdapterDelegate.ChannelEntryPageItemViewHolder, position: Int) {
            val data = holder.configuration.data as? ChannelEntryItemUiModel ?: return
            // A holder that is no longer bound to a row reports NO_POSITION; the tap is dropped so
            // that stale data is not opened. Most listeners below apply the same check before
            // reading holder data.
            val rvPosition = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            (requireActivity() as? ECShoppingActivity)?.takeIf { it.isValid() }?.run {
                // The deep link runs only while the activity is valid, but the click is logged
                // either way.
                runDeepLink(data.linkTypeId)
            }
            YI13NTracker.logEvent(
                "dailydeals_shortcut_click",
                createTabFlurryParams()
                    .contentName(data.title)
                    .linkPosition(rvPosition)
            )
        }
    }
    /**
     * Receives clicks and page selections from the big promotion pager inside the banner module.
     */
    private val onBigPromotionActionListener = object : BigPromotionsPagerAdapter.OnBigPromotionActionListener {

        override fun onClick(item: BigPromotionUiModel) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            (requireActivity() as? ECShoppingActivity)?.takeIf { it.isValid() }?.run {
                this@DiscoveryStreamContentFragment.runDeepLink(item.link)
            }
            // This click is logged with plain ECFlurryParams, without the tab fields that
            // createTabFlurryParams adds, and records the link and the host of the image URL.
            YI13NTracker.logEvent(
                "dailydeals_banner_click", ECFlurryParams()
                    .linkName(item.link)
                    .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                    .contsrc(UriUtils.getHppSafely(item.imgUrl))
            )
        }

        override fun onPageSelected(item: BigPromotionUiModel) {
            // hasDisplayLogged is kept on the model, so selecting the same promotion page again
            // does not log its display a second time. The event itself may still wait in the
            // pending queue until the page becomes visible.
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        "dailydeals_banner_display", ECFlurryParams()
                            .linkName(item.link)
                    )
                }
            }
        }
    }
    /**
     * Tapping the flash sale module opens the flash sale main page on the activity of the first
     * item. The tap is ignored when the item list is null or empty, because there is no id to
     * open.
     */
    private val onFlashSaleCheckAllClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? FlashSaleDSAdapterDelegate.FlashSaleNowViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            // takeUnless turns both a null list and an empty list into null, so itemList[0] below
            // is always present.
            val itemList = (holder.configuration.data as? FlashSaleNowUiModel)?.flashSaleItemUiModels.takeUnless { it.isNullOrEmpty() } ?: return
            val firstItem = itemList[0]

            pushChildFragment(FlashSaleMainFragment.newInstanceToDefaultTab(firstItem.id))
            YI13NTracker.logEvent(
                "dailydeals_flashsale_click", ECFlurryParams()
                    .linkPosition("na")
                    .contentName(firstItem.startTimeI13NText)
                    .targetId("na")
                    .targetName("more")
            )
        }
    }
    /**
     * The position passed by the delegate indexes getImageLinks(); the adapter position is only
     * checked for NO_POSITION. Position must lie within that list, or the lookup throws.
     */
    private val onTargetingItemClickListener = object : TargetingAdapterDelegate.OnActionListener {
        override fun onClicked(holder: TargetingAdapterDelegate.TargetingViewHolder, position: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? TargetingUiModel ?: return
            val activity = requireActivity() as? ECShoppingActivity
            val imageLink = data.getImageLinks()[position]
            // Because of the short-circuit, the deep link is not even tried when the host is not
            // ECShoppingActivity, and the web page opens directly. The web page also opens when a
            // deep link is tried but no rule accepts it.
            if (activity == null || !this@DiscoveryStreamContentFragment.runDeepLink(imageLink)) {
                pushChildFragment(ECWebPageFragment.newInstance(imageLink))
            }
            YI13NTracker.logEvent(
                "dailydeals_targeting_click", ECFlurryParams()
                    .contentName(data.getTargetingTag())
                    .linkName(imageLink)
                    .linkPosition(position)
            )
        }
    }
    /**
     * Flash sale items that have already started and those that have not yet started use the same
     * model type, so both listeners pass it on to onFlashSaleItemClicked.
     */
    private val onFlashSaleNowItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? FlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? FlashSaleNowItemUiModel ?: return
            onFlashSaleItemClicked(data, position)
        }
    }
    /**
     * Same path as the started-item listener; only the holder class differs.
     */
    private val onFlashSaleNotStartedItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? FlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? FlashSaleNowItemUiModel ?: return
            onFlashSaleItemClicked(data, position)
        }
    }
    /**
     * The trailing "more" tile opens the activity's default tab without moving any product to the
     * top, and logs its own adapter position.
     */
    private val onFlashSaleNowMoreItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? FlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? FlashSaleNowMoreItemUiModel ?: return

            pushChildFragment(FlashSaleMainFragment.newInstanceToDefaultTab(data.activityId))
            YI13NTracker.logEvent(
                "dailydeals_flashsale_click", ECFlurryParams()
                    .linkPosition(position)
                    .contentName(data.startTimeI13NText)
                    .targetId("na")
                    .targetName("more")
            )
        }
    }
    /**
     * The tapped promo is read from the clicked view's tag, not from the holder configuration, so
     * each promo view must carry its FrontPagePromoItemUiModel as its tag.
     */
    private val onFrontPagePromoClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val rvHolder = event.holder as? FrontPagePromoAdapterDelegate.FrontPagePromoViewHolder ?: return
            rvHolder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = event.view.tag as? FrontPagePromoItemUiModel ?: return
            this@DiscoveryStreamContentFragment.runDeepLink(model.url)

            // Blank URLs are logged as "na" for contentUrl. The deep link above has already been
            // tried with the raw value.
            val url = model.url.takeUnless { it.isBlank() } ?: "na"

            YI13NTracker.logEvent(
                "dailydeals_sale_click", ECFlurryParams()
                    .linkName(model.moduleId)
                    .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                    .contsrc(UriUtils.getHppSafely(model.url))
                    .contentUrl(url)
            )
        }
    }
    /**
     * Maps the tapped view to a link: icon1 or title1 to the first promotion, icon2 or title2 to
     * the second, and more to moreLink.
     */
    private val onVipPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? VipPromotionAdapterDelegate.VipPromotionViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return

            val viewId = event.view.id
            val model = holder.configuration.data as? VipPromotionUiModel ?: return

            var forwardLink = ""
            val flurryParams = ECFlurryParams()
            if (viewId == R.id.icon1 || viewId == R.id.title1) {
                // Precondition: promotions holds at least two Promotion entries whenever these
                // views can be tapped, since indexes 0 and 1 are read and cast without checks.
                val hyperLink = (model.promotions[0] as VipPromotionUiModel.Promotion).link
                forwardLink = hyperLink
                flurryParams.contentName((model.promotions[0] as VipPromotionUiModel.Promotion).title)
            } else if (viewId == R.id.icon2 || viewId == R.id.title2) {
                val hyperLink = (model.promotions[1] as VipPromotionUiModel.Promotion).link
                forwardLink = hyperLink
                flurryParams.contentName((model.promotions[1] as VipPromotionUiModel.Promotion).link)
            } else if (viewId == R.id.more) {
                forwardLink = model.moreLink
                flurryParams.contentName("more")
            }

            // The chosen link always opens in an in-app web page and never goes through the deep
            // link rules.
            findNavigationController()?.pushChildFragment(ECWebPageFragment.newInstance(forwardLink))
            YI13NTracker.logEvent("dailydeals_vip_click", flurryParams.contentId(forwardLink))
        }
    }
    /**
     * The "more" link of the sales charts module opens the full charts page with every loaded
     * chart item and no category id.
     */
    private val onSalesChartsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DsSalesChartsAdapterDelegate.SalesChartsViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return

            val model = holder.configuration.data as? DsSalesChartsUiModel ?: return
            // The All tab ("-1") uses the general charts title and category tabs use the category
            // title. The item listener below picks the title the same way.
            val tabName =
                if ("-1".equals(tabId, ignoreCase = true)) {
                    string(R.string.shp_sales_charts)
                } else {
                    string(R.string.shp_sales_charts_category)
                }
            pushChildFragment(SalesChartsFragment.newInstance(model.salesChartsItemUiModels, null, tabName))
            YI13NTracker.logEvent("dailydeals_hotbuy_click",
                createTabFlurryParams()
                    .contentName("more")
                    .linkPosition("na")
            )
        }
    }
    /**
     * A single chart entry opens the charts page for its cid and passes its own item list. A null
     * list is passed as empty.
     */
    private val onSalesChartsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DsSalesChartsItemAdapterDelegate.SalesChartsItemViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return

            val model = holder.configuration.data as? DsSalesChartsItemUiModel ?: return
            // This local tabName shadows the fragment field, so the .tab(tabName) call below
            // receives this title string, not the tab name from the arguments.
            val tabName = if ("-1".equals(tabId, ignoreCase = true)) {
                string(R.string.shp_sales_charts)
            } else {
                string(R.string.shp_sales_charts_category)
            }
            pushChildFragment(SalesChartsFragment.newInstance(
                model.dsSalesChartsItemUiModels ?: listOf(), model.cid, tabName))
            YI13NTracker.logEvent(
                "dailydeals_hotbuy_click", createTabFlurryParams()
                    .contentName(model.title)
                    .linkPosition(position)
                    .tab(tabName)
            )
        }
    }
    /**
     * Only the watch_all view reacts. A null or empty brandMore, or a host other than
     * ECShoppingActivity, makes the tap do nothing, and no event is logged in any case.
     */
    private val brandsPromoWatchAllClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? BrandsPromoAdapterDelegate.BrandsPromoViewHolder ?: return
            if (event.view.id == R.id.watch_all) {
                val model = holder.configuration.data as? BrandsPromoUiModel ?: return
                (requireActivity() as? ECShoppingActivity)?.let {
                    model.brandMore.takeUnless { it.isNullOrEmpty() }?.let { forwardLink ->
                        findNavigationController()?.pushChildFragment(ECWebPageFragment.newInstance(forwardLink))
                    }
                }
            }
        }
    }
    /**
     * A brand promo item opens the seller store page for its storeId and logs no tracking event.
     */
    private val brandPromoItemViewHolderOnClickViewHolderListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? BrandPromoItemAdapterDelegate.BrandPromoItemViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? BrandPromoItemUiModel ?: return
            pushChildFragment(ESStoreMainPageFragment.newInstance(data.storeId))
        }
    }
    /**
     * The main brand promo card behaves like the item listener above: it opens the store by
     * storeId and logs nothing.
     */
    private val brandPromoMainViewHolderOnClickViewHolderListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? BrandPromoMainAdapterDelegate.BrandPromoMainViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? BrandPromoMainUiModel ?: return
            pushChildFragment(ESStoreMainPageFragment.newInstance(data.storeId))
        }
    }
    /**
     * Only the channel_watch_all view reacts. The deep link is skipped for a null URL, the URL is
     * logged as "na" when null or blank, and linkPosition records the module as
     * "module_<position>", for example "module_4".
     */
    private val topicChannelItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? TopicChannelAdapterDelegate.TopicChannelViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? TopicChannelUiModel ?: return
            if (event.view.id == R.id.channel_watch_all) {
                val channelWatchAllUrl = model.channelWatchAllUrl
                channelWatchAllUrl?.let {
                    this@DiscoveryStreamContentFragment.runDeepLink(it)
                }
                val url: String = channelWatchAllUrl.takeUnless { it.isNullOrBlank() } ?: "na"

                YI13NTracker.logEvent(
                    "dailydeals_topic_click", createTabFlurryParams()
                        .contentName(model.channelTitle)
                        .targetType("na")
                        .linkName("more")
                        .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                        .contsrc(UriUtils.getHppSafely(channelWatchAllUrl))
                        .linkPosition("module_$position")
                        .contentUrl(url)
                )
            }
        }
    }
    /**
     * Three-product and two-product topic rows differ only in holder type. Both hand the holder to
     * handleTopicChannelItemProductClick.
     */
    private val topicChannelItemThreeProductsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? TopicChannelItemThreeProductsAdapterDelegate.TopicChannelItemThreeProductsViewHolder ?: return
            handleTopicChannelItemProductClick(holder)
        }
    }
    private val topicChannelItemTwoProductsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? TopicChannelItemTwoProductsAdapterDelegate.TopicChannelItemTwoProductsViewHolder ?: return
            handleTopicChannelItemProductClick(holder)
        }
    }
    /**
     * Handles the banner inside a topic channel. linkPosition becomes "banner_<position>", so the
     * first banner logs "banner_0", and a null or blank link is logged as "na" for contentUrl.
     */
    private val onTopicChannelBannerClickListener = object : TopicChannelBannerAdapter.OnBannerClickListener {
        override fun onClick(bannerItemUiModel: TopicChannelBannerUiModel, position: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            val bannerLink = bannerItemUiModel.bannerLink
            bannerLink?.let {
                this@DiscoveryStreamContentFragment.runDeepLink(it)
            }
            val url: String = bannerLink.takeUnless { it.isNullOrBlank() } ?: "na"

            YI13NTracker.logEvent(
                "dailydeals_topic_click", createTabFlurryParams()
                    .contentName(bannerItemUiModel.topicChannelTitle)
                    .targetType("刊頭圖片")
                    .linkName(bannerLink)
                    .linkPosition("banner_$position")
                    .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                    .contsrc(UriUtils.getHppSafely(bannerLink))
                    .contentUrl(url)
                    .group(bannerItemUiModel.group)
            )
        }
    }
    /**
     * The daily deals header "more" link logs first and then opens the deals page with its default
     * arguments.
     */
    private val dailyDealsHeaderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DailyDealsHeaderAdapterDelegate.DailyDealsHeaderViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            YI13NTracker.logEvent(
                "dailydeals_segments_click", ECFlurryParams()
                    .linkName("top_more").linkPosition("na")
                    .targetId("na").targetName("top_more")
            )
            pushChildFragment(ECDealsMainFragment.newInstance())
        }
    }
    /**
     * For a daily deal tile, a non-empty url always takes priority. Without one, the promotion
     * type picks which page to open.
     */
    private val dailyDealsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holderRef = event.holder as? DailyDealsItemAdapterDelegate.DailyDealsItemViewHolder ?: return
            // Checked before the holder is read, so that nothing is pushed for a fragment that is
            // no longer valid.
            if (!this@DiscoveryStreamContentFragment.isValid()) {
                return
            }
            val position = holderRef.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holderRef.configuration.data as? DailyDealsItemUiModel ?: return
            val deepLinkUrl = data.url

            if (!deepLinkUrl.isNullOrEmpty()) {
                this@DiscoveryStreamContentFragment.runDeepLink(deepLinkUrl)
            } else {
                // The order matters. MIP and ComboPack are checked before isNSM, so a deal marked
                // NSM with a MIP type still opens the promotion page. The else branch can return
                // null; then nothing is pushed, but the click is still logged.
                val fragment: ECFragment? = when {
                    DealPromotionType.MIP == data.promotionType ->
                        PromotionProductsFragment.newInstance(
                            PromotionPageArgument(PromotionProductsFragment.PageType.MIP, data.id))
                    DealPromotionType.ComboPack == data.promotionType -> {
                        val argument = ItemPageComboPackArgument(data.id)
                        ItemPageFragment.newInstance(
                            ItemPageComboPackNormalViewModel::class.java, argument)
                    }
                    data.isNSM -> ECNSMFragment.newInstance(data.id)
                    else -> ItemPageUtils.getNormalItemPageByProductId(data.id)
                }
                fragment?.let { this@DiscoveryStreamContentFragment.pushChildFragment(it) }
            }

            val itemFlurryParams = ECFlurryParams()
                .linkPosition(position)
                .targetId(data.id)
                .targetName(data.title)
                .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                .contsrc(UriUtils.getHppSafely(deepLinkUrl))

            // linkName follows the same order as the navigation above, with one extra "category"
            // label for CategoryItem deals, which navigate like plain items.
            if (DealPromotionType.MIP == data.promotionType) {
                itemFlurryParams.linkName("mip")
            } else if (DealPromotionType.ComboPack == data.promotionType) {
                itemFlurryParams.linkName("item_combo")
            } else if (data.isNSM) {
                itemFlurryParams.linkName("nsm")
            } else if (DealPromotionType.CategoryItem == data.promotionType) {
                itemFlurryParams.linkName("category")
            } else {
                itemFlurryParams.linkName("item")
            }

            YI13NTracker.logEvent("dailydeals_deals_click", itemFlurryParams)
        }
    }
    /**
     * Watch-more holders appear in more than one module, so this listener acts only when the
     * outermost container holder is the daily deals module. onFlagshipMoreItemClickListener makes
     * the same check for the flagship module.
     */
    private val onDailyDealsMoreItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (event.containerHolders.firstOrNull() !is DsDailyDealsAdapterDelegate.DsDailyDealsViewHolder) {
                return
            }

            val holder = event.holder as? WatchMoreAdapterDelegate.WatchMoreViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            // Opens the deals page on the default category, given as the enum ordinal, and passes
            // the watch-more holder's adapter position as the second argument.
            pushChildFragment(ECDealsMainFragment.newInstance(ECConstants.DailyDealItemCategory.CATEGORY_DEFAULT.ordinal, position))

            YI13NTracker.logEvent(
                "dailydeals_deals_click", ECFlurryParams()
                    .linkPosition(position).targetName("more")
                    .targetId("na").linkName("more")
            )
        }
    }
    /**
     * Only the module's watch_all view reacts. It opens the store gallery and logs "top_more".
     */
    private val onFlagshipStoreClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (event.view.id == R.id.watch_all) {
                pushChildFragment(ECFlagshipStoreGalleryFragment.newInstance())
                YI13NTracker.logEvent(
                    "dailydeals_flagship_click", ECFlurryParams()
                        .linkPosition("na")
                        .targetId("na")
                        .targetName("top_more")
                )
            }
        }
    }
    /**
     * A tap on the favorite view toggles the holder at once and then syncs with the server. Any
     * other tap opens the flagship store.
     */
    private val onFlagshipItemClickListener = object : OnViewHolderClickListener {
        @SuppressLint("CheckResult")
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? FlagshipItemAdapterDelegate.FlagshipStoreItemViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? FlagshipItemUiModel ?: return
            val flurryParams = ECFlurryParams()
                .linkPosition(position)
                .targetId(model.catId)
                .linkName(model.title)

            if (event.view.id == R.id.favorite) {
                // Read before the toggle, so it records what the user asked for. Example: the
                // store is not a favorite, so willAddFavorite is true; the holder shows favorite
                // at once and the add request is sent.
                val willAddFavorite = !holder.isFavorite()
                holder.reverseFavoriteState()
                // Shared by add and remove. It flips the holder back to undo the optimistic
                // change, shows the busy hint and reports the error with the
                // "addBrandToCollection" tag for both directions.
                val errorAction = Consumer<Throwable> { throwable ->
                    holder.reverseFavoriteState()
                    val hint = this@DiscoveryStreamContentFragment.getString(
                        R.string.shp_error_hint_system_is_busy)
                    ViewUtils.showFujiToast(hint, Toast.LENGTH_LONG)
                    SplunkTracker.logRxError("addBrandToCollection", throwable)
                }
                if (willAddFavorite) {
                    // Adding needs an account. For a logged-out user the toggle is undone, login
                    // is requested and no request is sent. Removing does not check login.
                    if (!ShpAccountManager.getInstance().isLogin) {
                        holder.reverseFavoriteState()
                        ShpAccountManager.getInstance().askUserLogin(requireActivity())
                        return
                    }
                    val ecShoppingClient = ECShoppingClient.getInstance()
                    ecShoppingClient.addFlagshipToCollection(model.catId.orEmpty())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // On success the holder is flipped only if it does not already show
                            // the requested state, so a success never toggles it away from what
                            // was asked.
                            if (!holder.isFavorite()) {
                                holder.reverseFavoriteState()
                            }
                        }, errorAction)
                } else {
                    val ecShoppingClient = ECShoppingClient.getInstance()
                    ecShoppingClient.removeFlagshipFromCollection(model.catId.orEmpty())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Same idea for removal: the holder is flipped only if it still shows
                            // favorite.
                            if (holder.isFavorite()) {
                                holder.reverseFavoriteState()
                            }
                        }, errorAction)
                }
            } else {
                this@DiscoveryStreamContentFragment.pushChildFragment(
                    ECFlagshipStoreMainFragment.newInstance(model.catId, model.moduleId)
                )

                // Only store opens are logged; the favorite branch above logs no tracking event.
                YI13NTracker.logEvent("dailydeals_flagship_click", flurryParams)
            }
        }
    }
    /**
     * Counterpart of onDailyDealsMoreItemClickListener for the same watch-more holder type. It
     * acts only inside the flagship module and opens the store gallery with the tile's adapter
     * position in the log.
     */
    private val onFlagshipMoreItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (event.containerHolders.firstOrNull() !is FlagshipAdapterDelegate.FlagshipStoreViewHolder) {
                return
            }

            val holder = event.holder as? WatchMoreAdapterDelegate.WatchMoreViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return

            pushChildFragment(ECFlagshipStoreGalleryFragment.newInstance())

            YI13NTracker.logEvent(
                "dailydeals_flagship_click", ECFlurryParams()
                    .linkPosition(position)
                    .targetId("na")
                    .targetName("more")
            )
        }
    }
    /**
     * Returns when the fragment is no longer valid or is not hosted by ECShoppingActivity. Only
     * watch_all with a non-empty morePromoLink navigates and logs.
     */
    private val creditCardAdsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CreditCardAdsAdapterDelegate.CreditCardAdsViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            val model = holder.configuration.data as? CreditCardAdsUiModel ?: return
            if (event.view.id == R.id.watch_all && model.morePromoLink.isNotEmpty()) {
                this@DiscoveryStreamContentFragment.runDeepLink(model.morePromoLink)

                YI13NTracker.logEvent("dailydeals_bankpromt_click",
                    ECFlurryParams().targetName("看更多"))
            }
        }
    }
    /**
     * A bank tile with an empty bankLink is ignored, and its tracking is skipped too.
     */
    private val creditCardAdItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CreditCardAdItemAdapterDelegate.CreditCardAdItemViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            val data = holder.configuration.data as? CreditCardAdUiModel ?: return
            val bankLink = data.bankLink.takeIf(String::isNotEmpty) ?: return

            this@DiscoveryStreamContentFragment.runDeepLink(bankLink)

            YI13NTracker.logEvent(
                "dailydeals_bankpromt_click", ECFlurryParams()
                    .targetName(data.bankName)
            )
        }
    }
    /**
     * The AI magazine watch-all switches the parent to tab "-2" and publishes an empty bundle
     * under the same request key that single collage taps use. A listener for that key therefore
     * gets no collage item in this case.
     */
    private val aiMagazinePicCollagesWatchAllClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (event.view.id == R.id.watch_all) {
                (requireParentFragment() as? DiscoveryStreamFragment)?.setCurrentTab("-2")
                setFragmentResult("arg_ai_magazine_pic_collage_request_key", Bundle.EMPTY)

                YI13NTracker.logEvent("dailydeals_ai_more_click")
            }
        }
    }
    private val aiMagazinePicCollageClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? AIMagazinePicCollageAdapterDelegate.AIMagazinePicCollageViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? AIMagazinePicCollageUIModel ?: return

            // Turns the tapped collage and its position into the item that is sent on in the
            // fragment result bundle.
            val item = AIMagazineUIModel.StyleResolutionsItem.fromDataModel(model.banner, model.position)

            (requireParentFragment() as? DiscoveryStreamFragment)?.setCurrentTab("-2")
            // setFragmentResult delivers through the parent fragment manager to whichever listener
            // is registered for this key. The tab switch just before it makes the target tab
            // current first.
            setFragmentResult(
                "arg_ai_magazine_pic_collage_request_key",
                bundleOf("arg_ai_magazine_pic_collage" to item)
            )
            YI13NTracker.logEvent(
                "dailydeals_ai_click", ECFlurryParams()
                    .put("sec", model.theme)
                    .put("slk", model.campaignName)
                    .put("source", model.source)
                    .put("model", model.model)
                    .put("userTag", model.userTag)
                    .put("pos", model.position)
            )
        }
    }
    // Position counted from the "you may like" separator, or -1 when at or above it
    private fun calcPositionInsideYouMightLikeSection(rvAdapterPosition: Int): Int {
        // Worked example: with the separator at adapter position 12, position 13 gives 0, position
        // 20 gives 7, and position 12 or any lower one gives -1.
        val separatorLayoutId = R.layout.shp_listitem_you_may_like_separator

        return if (rvAdapterPosition <= adapter.getFirstItemPosition(separatorLayoutId)) {
            -1
        } else {
            rvAdapterPosition - adapter.getFirstItemPosition(separatorLayoutId) - 1
        }
    }
    /**
     * Serves both the item holder and the product image holder nested in it. The first container
     * holder is used when there is one, so a tap on the inner image resolves to the outer item and
     * its model.
     */
    private val youMayLikeItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            val itemViewHolder = (holder as? YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) ?: return
            val position = itemViewHolder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val viewId = event.view.id
            val model = holder.configuration.data as? YouMayLikeItemUiModel ?: return

            // Like taps are only logged here. The holder's liked state at event time chooses "add"
            // or "remove", and linkPosition is the position inside the You May Like section.
            if (viewId == R.id.ymnc_srp_item_like_button) {
                YI13NTracker.logEvent("dailydeals_favorite_click", createTabFlurryParams()
                    .targetId(model.product.id)
                    .targetName(model.product.getTitle())
                    .targetType(if (itemViewHolder.isLikeButtonLiked()) { "add" } else { "remove" })
                    .linkPosition(calcPositionInsideYouMightLikeSection(position))
                    .put("_req", model.requestId)
                    .put("ccode", model.ccode)
                )
            } else if (viewId == R.id.ymnc_srp_item_similar_button) {
                // The similar button opens the same panel as a long press on the item.
                showSimilarProductsPanel(position, model.product)
            } else if (viewId == R.id.ymnc_srp_item_add_to_cart_button) {
                // Adds the item to the cart by model id through the shared helper; no event is
                // logged in this branch.
                shpAddToCartHelper.addToCart(model.id)
            } else if (this@DiscoveryStreamContentFragment.isValid()) {
                var fragment: ECFragment? = null
                // A missing extra counts as type 0 for the NSM check.
                if (ItemPageUtils.isNSM(model.product.extra?.type ?: 0)) {
                    fragment = ECNSMFragment.newInstance(model.product.id)
                } else {
                    fragment = ItemPageUtils.getNormalItemPageByProductId(model.product.id)
                }
                // When no item page can be built, the product's itemUrl is tried as a deep link. A
                // null itemUrl opens nothing, but the click is still logged.
                if (fragment != null) {
                    this@DiscoveryStreamContentFragment.pushChildFragment(fragment)
                } else {
                    model.product.itemUrl?.let { this@DiscoveryStreamContentFragment.runDeepLink(it) }
                }
                YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                    .targetId(model.product.id)
                    .targetName(model.product.getTitle())
                    .linkPosition(calcPositionInsideYouMightLikeSection(position))
                    .put("_req", model.requestId)
                    .put("ccode", model.ccode)
                )
            }
        }
    }
    /**
     * A long press opens the similar products panel and consumes the event. Any failed lookup
     * returns false, so the event is not consumed.
     */
    private val youMayLikeItemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            val itemViewHolder = (holder as? YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) ?: return false
            val position = itemViewHolder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return false
            val model = holder.configuration.data as? YouMayLikeItemUiModel ?: return false

            showSimilarProductsPanel(position, model.product)
            return true
        }
    }
    /**
     * Dispatches like youMayLikeItemClickListener, but for mega stream items and with one extra
     * step. Items with micro info open a mini detail page, and only items without it go on to the
     * NSM or item page path.
     */
    private val megaStreamItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            val itemViewHolder = (holder as? MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder) ?: return
            val position = itemViewHolder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val viewId = event.view.id
            val model = holder.configuration.data as? MegaStreamItemUiModel ?: return

            if (viewId == R.id.ymnc_srp_item_like_button) {
                // The tracking fields come from the model's createFlurryParams, added to the tab
                // params by accept, instead of being set one by one as in the You May Like
                // listener.
                YI13NTracker.logEvent("dailydeals_favorite_click", createTabFlurryParams()
                    .accept(model.createFlurryParams())
                    .targetType(if (itemViewHolder.isLikeButtonLiked) { "add" } else { "remove" }))
            } else if (viewId == R.id.ymnc_srp_item_similar_button) {
                showSimilarProductsPanel(position, model.monocleProduct)
            } else if (viewId == R.id.ymnc_srp_item_add_to_cart_button) {
                shpAddToCartHelper.addToCart(model.id)
            } else if (model.hasMicroInfo) {
                pushChildFragment(MiniDetailFragment.newInstance(model.monocleProduct))
            } else if (this@DiscoveryStreamContentFragment.isValid()) {
                var fragment: ECFragment? = null
                if (ItemPageUtils.isNSM(model.monocleProduct.extra?.type ?: 0)) {
                    fragment = ECNSMFragment.newInstance(model.monocleProduct.id)
                } else {
                    fragment = ItemPageUtils.getNormalItemPageByProductId(model.monocleProduct.id)
                }
                if (fragment != null) {
                    this@DiscoveryStreamContentFragment.pushChildFragment(fragment)
                } else {
                    model.monocleProduct.itemUrl?.let {
                        this@DiscoveryStreamContentFragment.runDeepLink(it)
                    }
                }
                YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                    .accept(model.createFlurryParams())
                )
            }
        }
    }
    /**
     * Long press works as in the You May Like listener, using the mega stream product.
     */
    private val megaStreamItemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            val itemViewHolder = (holder as? MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder) ?: return false
            val position = itemViewHolder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return false
            val model = holder.configuration.data as? MegaStreamItemUiModel ?: return false

            showSimilarProductsPanel(position, model.monocleProduct)
            return true
        }
    }
    /**
     * Seller cards open their sellerUrl through the deep link rules, with no empty check, and log
     * a stream click.
     */
    private val megaStreamSellerClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamSellerViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamSellerUiModel ?: return

            this@DiscoveryStreamContentFragment.runDeepLink(model.sellerUrl)
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(model.createFlurryParams())
            )
        }
    }
    /**
     * Keyword chips run an in-app search for their keyword. Without an ECShoppingActivity host
     * nothing happens, not even tracking.
     */
    private val megaStreamKeywordItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamKeywordItemViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamKeywordItemUiModel ?: return
            val activity = requireActivity() as? ECShoppingActivity ?: return

            val mncSearchConditionData = MNCSearchConditionData(model.keyword)
            activity.performSearch(mncSearchConditionData)
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(model.createFlurryParams())
            )
        }
    }
    /**
     * Empty URLs are ignored. Otherwise the collection opens in a web page whose title comes from
     * ShpSmartCollectionUtils for the product.
     */
    private val megaStreamSmartCollectionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamSmartCollectionViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamSmartCollectionUiModel ?: return

            if (model.url.isEmpty()) {
                return
            }
            pushChildFragment(ECWebPageFragment.newInstanceWithTitle(model.url,
                ShpSmartCollectionUtils.getCustomTitle(model.monocleProduct))
            )
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(model.createFlurryParams())
            )
        }
    }
    /**
     * Promotion cards with an empty URL are ignored; the others open through the deep link rules.
     */
    private val megaStreamPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamPromotionViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamPromotionUiModel ?: return

            if (model.url.isEmpty()) {
                return
            }
            this@DiscoveryStreamContentFragment.runDeepLink(model.url)
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(model.createFlurryParams())
            )
        }
    }
    /**
     * Uses the same guards as the credit card listeners. Only watch_all with a non-empty
     * moreBrandUrl navigates and logs "more".
     */
    private val coBrandedCardBrandsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            val model = holder.configuration.data as? CoBrandedCardBrandsUiModel ?: return

            if (event.view.id == R.id.watch_all && model.moreBrandUrl.isNotEmpty()) {
                this@DiscoveryStreamContentFragment.runDeepLink(model.moreBrandUrl)

                YI13NTracker.logEvent("dailydeals_brands_click",
                    ECFlurryParams().targetName("more"))
            }
        }
    }
    /**
     * A brand tile needs a bound position and a non-empty brandUrl. The URL itself is logged as
     * the target name.
     */
    private val coBrandedCardBrandsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? CoBrandedCardBrandUiModel ?: return
            val brandUrl = data.brandUrl.takeIf(String::isNotEmpty) ?: return

            this@DiscoveryStreamContentFragment.runDeepLink(brandUrl)

            YI13NTracker.logEvent("dailydeals_brands_click",
                ECFlurryParams().targetName(brandUrl))
        }
    }
    /**
     * The marquee announcement reads its model from the item view's tag under shp_listitem_data
     * rather than from the holder configuration. A missing tag, or a fragment with no activity,
     * ends the tap.
     */
    private val announcementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? AnnouncementDSAdapterDelegate.AnnouncementViewHolder ?: return
            val viewId = event.view.id
            if (viewId == R.id.discovery_announcement_title) {
                val model = holder.itemView.getTag(R.id.shp_listitem_data) as? AnnouncementUiModel ?: return
                activity ?: return

                // currentIndex is the entry shown at tap time and must be valid for both subLinks
                // and titles. Example: index 2 opens subLinks[2] and logs titles[2] at
                // linkPosition 2.
                val index = holder.currentIndex
                val forwardLink: String = model.subLinks[index]
                // An empty link skips navigation, but the tap is still logged.
                if (forwardLink.isNotEmpty()) {
                    this@DiscoveryStreamContentFragment.runDeepLink(forwardLink)
                }
                YI13NTracker.logEvent(
                    "dailydeals_marquees_click", ECFlurryParams()
                        .targetName(model.titles[index])
                        .linkName(forwardLink)
                        .linkPosition(index)
                        .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                        .contsrc(UriUtils.getHppSafely(forwardLink))
                )
            } else if (viewId == R.id.discovery_announcement_seemore) {
                val model = holder.itemView.getTag(R.id.shp_listitem_data) as? AnnouncementUiModel ?: return
                activity ?: return
                val forwardLink = model.seemoreLink
                // A null or empty see-more link also skips navigation while still logging the tap.
                if (!forwardLink.isNullOrEmpty()) {
                    this@DiscoveryStreamContentFragment.runDeepLink(forwardLink)
                }
                YI13NTracker.logEvent(
                    "dailydeals_marquees_click", ECFlurryParams()
                        .targetName("more")
                        .linkName(forwardLink)
                        .linkPosition("na")
                        .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                        .contsrc(UriUtils.getHppSafely(forwardLink))
                )
            }
        }
    }
    /**
     * Only watch_all reacts; it opens the fixed shop daily URL through the deep link rules.
     */
    private val shopDailyClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            activity ?: return
            val viewId = event.view.id
            if (viewId == R.id.watch_all) {
                this@DiscoveryStreamContentFragment.runDeepLink(WebConstants.URL_SHOP_DAILY)
                YI13NTracker.logEvent("dailydeals_seo_click", ECFlurryParams().linkName("more"))
            }
        }
    }
    /**
     * An item opens its link through the deep link rules and logs its title. A fragment with no
     * activity stops first.
     */
    private val shopDailyItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShopDailyItemViewHolder ?: return
            val model = holder.configuration.data as? ShopDailyItemUiModel ?: return
            activity ?: return

            val forwardLink = model.link
            this@DiscoveryStreamContentFragment.runDeepLink(forwardLink)
            YI13NTracker.logEvent("dailydeals_seo_click", ECFlurryParams().linkName(model.title))
        }
    }
    /**
     * A null url returns before the activity check. The link always opens in a web page, and no
     * event is logged.
     */
    private val policyAnnouncementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder ?: return
            val model = holder.configuration.data as? DsPolicyAnnouncementUiModel ?: return
            val forwardLink = model.url ?: return
            activity ?: return
            pushChildFragment(ECWebPageFragment.newInstance(forwardLink))
        }
    }


    private val vm by viewModels<DiscoveryStreamViewModel>()
    /**
     * Created in createAdapter and destroyed in onDestroy. It stays null until the adapter is
     * built.
     */
    private var flashSaleActionDelegate: FlashSaleDSActionDelegate? = null
    /**
     * Builds the adapter once. It sets this fragment as bind, loaded and load-more listener,
     * registers one delegate per module layout id, and maps view holder classes to the click
     * listeners above. It reads binding, so it must run after onCreateView. Every layout id that
     * startFetchDiscoveryStreamItems passes to setModuleLayout has a delegate registered here, so
     * a new module layout needs both a delegate and a layout entry.
     */
    private fun createAdapter(): DelegationAdapter {
        return DelegationAdapter().also { adapter ->
            adapter.setViewHolderBindListener(this)
            adapter.setAdapterLoadedListener(this)

            adapter.setAdapterLoadMoreListener(this)
            adapter.enableLoadMore()
            // Starts at 0. onAdapterLoadMore raises it to 5 after the first load-more, and nothing
            // sets it back, not even a reload.
            adapter.setLoadMoreThreshold(0)

            // Bound to the current recycler view and the flash sale layout, and shared with the
            // flash sale delegate registered below.
            flashSaleActionDelegate = FlashSaleDSActionDelegate(
                this,
                binding.discoveryRecyclerView,
                R.layout.shp_listitem_deals_flash_sale_now
            )

            // One delegate draws the banner carousel, the channel shortcuts and the big
            // promotions, each wired to its own listener.
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_banner_channel_entry,
                BannerChannelEntryAdapterDelegate(
                    onBannerClickListener,
                    onChannelEntryItemClickListener,
                    onBigPromotionActionListener
                )
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_announcement,
                AnnouncementDSAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_targeting,
                TargetingAdapterDelegate(onTargetingItemClickListener)
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_flash_sale_now,
                FlashSaleDSAdapterDelegate(flashSaleActionDelegate)
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_front_page_promo,
                FrontPagePromoAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_vip_promotion,
                VipPromotionAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_category_header,
                DailyDealsHeaderAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_daily_deals,
                DsDailyDealsAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_sales_charts,
                DsSalesChartsAdapterDelegate()
            )


            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_brands_promotion,
                BrandsPromoAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_topic_channel, TopicChannelAdapterDelegate(
                    onTopicChannelBannerClickListener
                )
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_flagship_store,
                FlagshipAdapterDelegate()
            )


            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_credit_card_ads,
                CreditCardAdsAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_cobranded_card_brands,
                CoBrandedCardBrandsAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_ai_magazine_pic_collages,
                AIMagazinePicCollagesAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_you_may_like_separator,
                YouMayLikeDividerAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_you_may_like,
                YouMayLikeItemAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_shop_daily,
                ShopDailyAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_policy_announcement,
                DsPolicyAnnouncementAdapterDelegate()
            )

            // Mega Stream
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_item,
                MegaStreamItemAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_seller,
                MegaStreamSellerAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_smart_collection,
                MegaStreamSmartCollectionAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_keyword,
                MegaStreamKeywordAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_promotion,
                MegaStreamPromotionAdapterDelegate()
            )

            // Listeners are registered by view holder class. Each listener above also checks the
            // holder type itself and returns on a mismatch.
            adapter.eventHub {
                // Flash Sale Now
                setOnClickListener(
                    FlashSaleDSAdapterDelegate.FlashSaleNowViewHolder::class.java,
                    onFlashSaleCheckAllClickListener
                )
                setOnClickListener(
                    FlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder::class.java,
                    onFlashSaleNowItemClickListener
                )
                setOnClickListener(
                    FlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder::class.java,
                    onFlashSaleNotStartedItemClickListener
                )
                setOnClickListener(

                    FlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder::class.java,
                    onFlashSaleNowMoreItemClickListener
                )

                // FrontPage Promo
                setOnClickListener(
                    FrontPagePromoAdapterDelegate.FrontPagePromoViewHolder::class.java,
                    onFrontPagePromoClickListener
                )

                // Vip Promotion
                setOnClickListener(
                    VipPromotionAdapterDelegate.VipPromotionViewHolder::class.java,
                    onVipPromotionClickListener
                )

                // Sales Charts
                setOnClickListener(
                    DsSalesChartsAdapterDelegate.SalesChartsViewHolder::class.java,
                    onSalesChartsClickListener
                )
                setOnClickListener(
                    DsSalesChartsItemAdapterDelegate.SalesChartsItemViewHolder::class.java,
                    onSalesChartsItemClickListener
                )

                // Brands Promotion
                setOnClickListener(
                    BrandPromoMainAdapterDelegate.BrandPromoMainViewHolder::class.java,
                    brandPromoMainViewHolderOnClickViewHolderListener
                )
                setOnClickListener(
                    BrandPromoItemAdapterDelegate.BrandPromoItemViewHolder::class.java,
                    brandPromoItemViewHolderOnClickViewHolderListener
                )
                setOnClickListener(BrandsPromoAdapterDelegate.BrandsPromoViewHolder::class.java, brandsPromoWatchAllClickListener)

                // Daily Deals
                setOnClickListener(
                    DailyDealsHeaderAdapterDelegate.DailyDealsHeaderViewHolder::class.java,
                    dailyDealsHeaderClickListener
                )
                setOnClickListener(
                    DailyDealsItemAdapterDelegate.DailyDealsItemViewHolder::class.java,
                    dailyDealsItemClickListener
                )
                // WatchMoreViewHolder is registered here and again for the flagship module with a
                // different listener. Each listener checks the container holder to tell its module
                // apart.
                setOnClickListener(
                    WatchMoreAdapterDelegate.WatchMoreViewHolder::class.java,
                    onDailyDealsMoreItemClickListener
                )

                // Flagship
                setOnClickListener(
                    FlagshipAdapterDelegate.FlagshipStoreViewHolder::class.java,
                    onFlagshipStoreClickListener
                )
                setOnClickListener(
                    FlagshipItemAdapterDelegate.FlagshipStoreItemViewHolder::class.java,
                    onFlagshipItemClickListener
                )
                // Second registration for the shared watch-more holder; this listener acts only
                // inside the flagship module.
                setOnClickListener(
                    WatchMoreAdapterDelegate.WatchMoreViewHolder::class.java,
                    onFlagshipMoreItemClickListener
                )

                // Credit Card Ads
                setOnClickListener(
                    CreditCardAdsAdapterDelegate.CreditCardAdsViewHolder::class.java,
                    creditCardAdsClickListener
                )
                setOnClickListener(
                    CreditCardAdItemAdapterDelegate.CreditCardAdItemViewHolder::class.java,
                    creditCardAdItemClickListener
                )

                // CoBranded Card Brands
                setOnClickListener(
                    CoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder::class.java,
                    coBrandedCardBrandsClickListener
                )

                setOnClickListener(
                    CoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder::class.java,
                    coBrandedCardBrandsItemClickListener
                )

                // You May Like
                setOnClickListener(
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    youMayLikeItemClickListener
                )
                // The product image holder is registered here for You May Like and again below for
                // mega stream. Each listener resolves the container holder and returns when it is
                // not its own item type.
                setOnClickListener(
                    MNCProductImageViewHolder::class.java,
                    youMayLikeItemClickListener
                )
                setOnLongClickListener(
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    youMayLikeItemLongClickListener
                )
                setOnLongClickListener(
                    MNCProductImageViewHolder::class.java,
                    youMayLikeItemLongClickListener
                )

                // Topic Channel
                setOnClickListener(
                    TopicChannelAdapterDelegate.TopicChannelViewHolder::class.java,
                    topicChannelItemClickListener
                )
                setOnClickListener(
                    TopicChannelItemThreeProductsAdapterDelegate.TopicChannelItemThreeProductsViewHolder::class.java,
                    topicChannelItemThreeProductsClickListener
                )
                setOnClickListener(
                    TopicChannelItemTwoProductsAdapterDelegate.TopicChannelItemTwoProductsViewHolder::class.java,
                    topicChannelItemTwoProductsClickListener
                )

                //Announcement
                setOnClickListener(AnnouncementDSAdapterDelegate.AnnouncementViewHolder::class.java, announcementClickListener)

                // Shop Daily
                setOnClickListener(ShopDailyViewHolder::class.java, shopDailyClickListener)
                setOnClickListener(ShopDailyItemViewHolder::class.java, shopDailyItemClickListener)

                // Policy Announcement
                setOnClickListener(DsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder::class.java, policyAnnouncementClickListener)

                // AI Magazine
                setOnClickListener(
                    AIMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder::class.java,
                    aiMagazinePicCollagesWatchAllClickListener
                )
                setOnClickListener(
                    AIMagazinePicCollageAdapterDelegate.AIMagazinePicCollageViewHolder::class.java,
                    aiMagazinePicCollageClickListener
                )

                // Mega Stream (same view holders as You May Like)
                setOnClickListener(
                    MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java,
                    megaStreamItemClickListener
                )
                // Same image holder class as in You May Like. The mega stream listener returns
                // unless the container is a mega stream item holder.
                setOnClickListener(
                    MNCProductImageViewHolder::class.java,
                    megaStreamItemClickListener
                )
                setOnLongClickListener(
                    MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java,
                    megaStreamItemLongClickListener
                )
                setOnLongClickListener(
                    MNCProductImageViewHolder::class.java,
                    megaStreamItemLongClickListener
                )

                // Mega Stream (Seller)
                setOnClickListener(
                    MegaStreamSellerViewHolder::class.java,
                    megaStreamSellerClickListener
                )

                // Mega Stream (Keyword)
                setOnClickListener(
                    MegaStreamKeywordItemViewHolder::class.java,
                    megaStreamKeywordItemClickListener
                )

                // Mega Stream (Smart Collection)
                setOnClickListener(
                    MegaStreamSmartCollectionViewHolder::class.java,
                    megaStreamSmartCollectionClickListener
                )

                // Mega Stream (Promotion)
                setOnClickListener(
                    MegaStreamPromotionViewHolder::class.java,
                    megaStreamPromotionClickListener
                )
            }
        }
    }


    /**
     * Built in startFetchDiscoveryStreamItems and stored in the parent fragment's ViewModelStore
     * under this tab's id. reloadDiscoveryStream and onAdapterLoadMore use it directly, so both
     * need a fetch to have run first.
     */
    private lateinit var discoveryStreamViewModel: DiscoveryStreamViewModel
    /**
     * Set when the first stream display event fires and cleared on every reload, so that a new
     * stream logs its display again.
     */
    private var isFirstRowYowMayLikeShow = false
    /**
     * Shared by the two-product and three-product topic rows. The link is opened when non-null and
     * logged as "na" when null or blank. targetType joins the row index and the layout's yI13nText
     * with "_", so row 1 gives "1_" followed by that text, and a null layoutType gives "1_null"
     * through string templating.
     */
    private fun handleTopicChannelItemProductClick(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        // getConfiguration reads the configuration from any holder type, so the same code works
        // for both row holders.
        val iConfiguration = getConfiguration(viewHolder)
        val channelItemUiModel = iConfiguration.data as? TopicChannelItemUiModel ?: return

        val link = channelItemUiModel.link
        if (link != null) {
            runDeepLink(link)
        }
        val uri = if (link.isNullOrBlank()) "na" else link
        YI13NTracker.logEvent(
            "dailydeals_topic_click",
            createTabFlurryParams()
                .contentName(channelItemUiModel.channelTitle)
                .targetType(
                    "${channelItemUiModel.rowIndex}_${channelItemUiModel.layoutType?.yI13nText}"
                )
                .linkName(channelItemUiModel.title)
                .linkPosition(channelItemUiModel.columnIndex)
                .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                .contsrc(UriUtils.getHppSafely(link))
                .contentUrl(uri)
                .group(channelItemUiModel.group)
        )
    }
    // Display events are held back until the fragment is visible to the user
    private fun logOrPendingDisplayEvent(runnable: Runnable) {
        // userVisibleHint decides between logging now and queuing the event for
        // onPageVisibleToUser or onLogScreen.
        if (userVisibleHint) {
            runnable.run()
        } else {
            pendingDisplayEvents.add(runnable)
        }
    }
    /**
     * Opens the flash sale activity with the tapped product moved to the top, and logs the adapter
     * position as a string with the product's id and title.
     */
    private fun onFlashSaleItemClicked(flashSaleNowItemUiModel: FlashSaleNowItemUiModel, adapterPosition: Int) {
        val fragment = FlashSaleMainFragment.newInstanceAndMoveProductToTop(
            flashSaleNowItemUiModel.activityId,
            flashSaleNowItemUiModel.searchProductId
        )
        pushChildFragment(fragment)
        YI13NTracker.logEvent(
            "dailydeals_flashsale_click",
            ECFlurryParams()
                .linkPosition(adapterPosition.toString())
                .contentName(flashSaleNowItemUiModel.startTimeI13NText)
                .targetId(flashSaleNowItemUiModel.productId)
                .targetName(flashSaleNowItemUiModel.title)
        )
    }
    private fun logStreamDisplay(discoveryStreamContentFragment: DiscoveryStreamContentFragment, traceId: String, cccode: String) {
        YI13NTracker.logEvent(
            "dailydeals_stream_display",
            discoveryStreamContentFragment.createTabFlurryParams()
                .put("_req", traceId)
                .put("cccode", cccode)
        )
    }
    private fun logStreamViewed(discoveryStreamContentFragment: DiscoveryStreamContentFragment, adapterPosition: Int, traceId: String, cccode: String) {
        YI13NTracker.logEvent(
            "dailydeals_stream_viewed",
            discoveryStreamContentFragment.createTabFlurryParams()
                .linkPosition(adapterPosition)
                .put("_req", traceId)
                .put("cccode", cccode)
        )
    }
    private fun logTargetingDisplay(uiModel: UIModel<*>) {
        val targetingUiModel = uiModel as TargetingUiModel
        YI13NTracker.logEvent(
            "dailydeals_targeting_display",
            ECFlurryParams().contentName(targetingUiModel.getTargetingTag())
        )
    }
    private fun logTopicDisplay(discoveryStreamContentFragment: DiscoveryStreamContentFragment, uiModel: UIModel<*>) {
        val topicChannelUiModel = uiModel as TopicChannelUiModel
        YI13NTracker.logEvent(
            "dailydeals_topic_display",
            discoveryStreamContentFragment.createTabFlurryParams()
                .contentName(topicChannelUiModel.channelTitle)
        )
    }
    private fun logBankPromptDisplay(uiModel: UIModel<*>) {
        val creditCardAdsUiModel = uiModel as CreditCardAdsUiModel
        YI13NTracker.logEvent(
            "dailydeals_bankPromt_display",
            ECFlurryParams().contentName(creditCardAdsUiModel.morePromoLink)
        )
    }
    /**
     * Resets both display-tracking markers, clears the view model before the adapter, then starts
     * a new fetch. Pull-to-refresh passes true; login and logout pass false. The view model must
     * already exist, because it is used before startFetchDiscoveryStreamItems could create it.
     */
    private fun reloadDiscoveryStream(isRefresh: Boolean) {
        isFirstRowYowMayLikeShow = false
        // reset view tracking
        lastViewedYouMightLikePosition = RecyclerView.NO_POSITION

        // clear view model data first then adapter data
        discoveryStreamViewModel.refresh()
        // After the view model is cleared the adapter is emptied, so the next onNext sees a
        // previous count of 0 and schedules the scroll to top.
        adapter.clearData()
        // isRefresh reaches DailyDealsTask only when the view model is first built. Later calls
        // reuse the existing tasks, so on a reload the flag changes nothing.
        startFetchDiscoveryStreamItems(isRefresh)
    }
    /**
     * Called after the adapter loads and when the stream fails. It shows a toast when offline,
     * then shows either the empty view or the list, and hides both the loading view and the
     * refresh spinner.
     */
    private fun resetLoadingAndEmptyView() {
        with(binding) {
            val hasNetwork = NetworkUtils.isNetworkAvailable
            if (!hasNetwork) {
                ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
            }
            // While a refresh is still running with no items, it returns early after the offline
            // toast, so the spinner, the loading view and the list visibility stay as they are.
            if (adapter.itemCount <= 0 && binding.refreshLayout.isRefreshing) {
                return@with
            }
            // With an empty list the no-result view is shown and the list is made INVISIBLE, which
            // keeps its layout space.
            if (adapter.itemCount <= 0) {
                showNoResultView(true, R.string.shp_dailydeals_error, R.drawable.shp_ic_noitem)
                binding.discoveryRecyclerView.visibility = View.INVISIBLE
            } else {
                showNoResultView(false)
                binding.discoveryRecyclerView.visibility = View.VISIBLE
            }

            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            binding.refreshLayout.isRefreshing = false
        }
    }
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Tab id read from the arguments. "-1" marks the All tab throughout this class, and the same
     * id is the key for the view model.
     */
    internal lateinit var tabId: String
    /**
     * Tab name from the arguments, sent with most tracking events through createTabFlurryParams.
     */
    private lateinit var tabName: String
    /**
     * Category filter for CategorySalesChartsTask on category tabs; null is passed there as an
     * empty string.
     */
    private var categoryIds: String? = null
    /**
     * Together with youMayLikeCategoryLevel, decides whether a category tab gets a YouMayLikeTask.
     */
    private var youMayLikeCategoryIds: String? = null
    /**
     * Read with getInt, so a missing argument gives 0, which leaves You May Like out.
     */
    private var youMayLikeCategoryLevel = 0
    /**
     * Scrolls the list to the top after data first lands in an empty adapter. It is attached to
     * the view lifecycle in onActivityCreated.
     */
    private val landingToTopHelper = ShpDsLandingToTopHelper()
    /**
     * Replaced on every fetch start after the previous subscription is disposed; onDestroy
     * disposes the last one.
     */
    private var fetchDiscoveryStreamDisposable: Disposable? = null
    /**
     * Stops any running subscription, builds the view model on the first call, subscribes to its
     * diffed item stream and then calls initLoad. The reset flag matters only on the call that
     * builds the view model, where it goes into DailyDealsTask.
     */
    private fun startFetchDiscoveryStreamItems(reset: Boolean) {
        stopFetchDiscoveryStreamItems()
        // The view model is created at most once per fragment instance, and only when a parent
        // fragment exists. The parent must be present on the first call, because
        // discoveryStreamViewModel is read below whether or not this block ran.
        if (!this::discoveryStreamViewModel.isInitialized && parentFragment != null) {
            val remoteRepository = DiscoveryStreamRemoteRepository()
            val localRepository = DiscoveryStreamLocalRepository()
            val discoveryStreamRepository = DiscoveryStreamRepository(
                remoteRepository,
                localRepository
            )
            val flashSaleActivitiesRepository =
                FlashSaleActivitiesRepository()
            // One You May Like repository serves MegaStreamTask on the All tab and YouMayLikeTask
            // on category tabs.
            val remoteRepositoryDsYouMayLike =
                YouMayLikeRemoteRepository("dsYouMayLike")
            val youMayLikeRepository =
                YouMayLikeRepository(remoteRepositoryDsYouMayLike)
            val discoveryStreamConfigBuilder =
                DiscoveryStreamViewModel.Config.Builder()
            // The All tab loads the full set of modules, including daily deals, flash sales and
            // the mega stream. Category tabs load a smaller set in the else branch.
            if ("-1" == tabId) {
                // moduleTasks for ALL Tab
                val allTabModuleTasks = ArrayList<ModuleTask<*>>()
                // On the All tab the category task gets a null tab id; on category tabs it gets
                // the tab id.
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
                // asStreamTasks casts the typed module tasks to list-producing tasks for the
                // config builder. Each intArrayOf groups the layouts one module can produce; the
                // mega stream group lists its five card layouts.
                discoveryStreamConfigBuilder
                    .setTasks(allTabModuleTasks.asStreamTasks())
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
                        tabId
                    )
                )
                // Sales charts on category tabs are filtered by categoryIds.
                dsOtherTabModuleTasks.add(
                    CategorySalesChartsTask(discoveryStreamRepository, categoryIds ?: "")
                )
                // You May Like needs non-empty category ids and a positive level. For example, ids
                // with level 0, or level 2 with no ids, add no task.
                if (!youMayLikeCategoryIds.isNullOrEmpty() && youMayLikeCategoryLevel > 0) {
                    val youMayLikeParams =
                        DealsApiParams(ECConstants.DealType.YOU_MAY_LIKE, "discovery", 0, 20)
                            .setCategory(youMayLikeCategoryLevel, youMayLikeCategoryIds)
                    dsOtherTabModuleTasks.add(YouMayLikeTask(youMayLikeRepository, youMayLikeParams))
                }
                discoveryStreamConfigBuilder
                    .setTasks(dsOtherTabModuleTasks.asStreamTasks())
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
            // Scoped to the parent fragment and keyed by tabId, so each tab gets its own instance.
            // A recreated content fragment for the same tab gets the existing instance back, and
            // the factory config is used only when the instance is first created.
            discoveryStreamViewModel =
                ViewModelProvider(
                    requireParentFragment(),
                    DiscoveryStreamViewModel.provideFactory(discoveryStreamConfigBuilder.build())
                )
                    .get(
                        tabId,
                        DiscoveryStreamViewModel::class.java
                    )
        }
        // calcDiffAbleDataStream pairs each list from the view model with a DiffUtil result, and
        // onNext applies both together.
        fetchDiscoveryStreamDisposable = adapter.calcDiffAbleDataStream(
            discoveryStreamViewModel.getDiscoveryStreamItems()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object :
                    DisposableObserver<Pair<List<DiffAbleUiModel>, DiffUtil.DiffResult?>>() {
                    override fun onNext(listDiffResultPair: Pair<List<DiffAbleUiModel>, DiffUtil.DiffResult?>) {
                        val list = listDiffResultPair.first
                        val diffResult = listDiffResultPair.second
                        // Read before the diff is applied, so a first load into an empty adapter
                        // can be detected. For example, 0 before and 30 after schedules the scroll
                        // to top.
                        val previousCount = adapter.itemCount
                        adapter.setDataWithDiffResult(list, diffResult)

                        // First data loaded into an empty list
                        if (previousCount == 0) {
                            // Both the recycler view and the layout manager are scrolled, the
                            // latter with offset 0 so the first row sits at the very top.
                            landingToTopHelper.scheduleScrollToTop(lifecycleScope) {
                                binding.discoveryRecyclerView.scrollToPosition(0)
                                gridLayoutManager.scrollToPositionWithOffset(0, 0)
                            }
                        }
                        // Gets the count from before the update; the new count is already in the
                        // adapter.
                        landingToTopHelper.notifyItemCountChanged(previousCount)
                    }

                    // An error ends load-more, restores the empty or list view and shows the busy
                    // hint. In RxJava an error also ends the subscription, so only a later
                    // refresh, login or logout starts the stream again.
                    override fun onError(e: Throwable) {
                        adapter.finishLoadMore()
                        resetLoadingAndEmptyView()
                        ViewUtils.showFujiToast(
                            getString(R.string.shp_error_hint_system_is_busy),
                            Toast.LENGTH_LONG
                        )

                        SplunkTracker.logRxError("dsGetItems", e)
                    }

                    // Completion only ends the load-more state; views are reset through
                    // onAdapterLoaded.
                    override fun onComplete() {
                        adapter.finishLoadMore()
                    }
                }
            )
        // Called after subscribing, so the observer is already attached when loading starts.
        discoveryStreamViewModel.initLoad()
    }
    /**
     * Base tracking params with tab and tab name. The All tab ("-1", compared without case) is
     * reported as "ds" and every other tab by its id. It needs tabId and tabName, which are set in
     * onCreate.
     */
    fun createTabFlurryParams(): ECFlurryParams {
        return ECFlurryParams()
            .tab(if ("-1".equals(tabId, ignoreCase = true)) "ds" else tabId)
            .tabName(tabName)
    }
    /**
     * Sets up the view: refresh listener, empty view, the adapter (created once), a grid layout
     * manager whose span count comes from the adapter, item decoration, animator and the
     * scroll-to-top helper, then starts the first fetch. A new layout manager and decoration are
     * made for each view, while the adapter instance is reused.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.noResultView)
        if (!this::adapter.isInitialized) {
            adapter = createAdapter()
        }
        // The span count is the adapter's largest span count; enableDynamicSpan then lets the
        // adapter give each row its own span size on this manager.
        gridLayoutManager = object : GridLayoutManager(requireContext(), adapter.getMaxSpanCount()) {}
        adapter.enableDynamicSpan(gridLayoutManager)
        val recyclerView: RecyclerView = binding.discoveryRecyclerView
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DiscoveryStreamItemDecoration(requireContext()))
        recyclerView.adapter = adapter
        val itemAnimator = DefaultItemAnimator()
        recyclerView.itemAnimator = itemAnimator
        landingToTopHelper.attach(viewLifecycleOwner, recyclerView)
        startFetchDiscoveryStreamItems(false)
    }
    /**
     * Asks the view model for the next page; the rows arrive through the stream subscribed in
     * startFetchDiscoveryStreamItems. The threshold of 5 stays for the rest of the fragment's
     * life.
     */
    override fun onAdapterLoadMore() {
        discoveryStreamViewModel.loadMore()
        adapter.setLoadMoreThreshold(5)
    }
    private var _binding: ShpFragmentDiscoveryStreamContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * One detector serves both onLoggedIn and onLoggedOut, so a login and a logout in quick
     * succession count against the same detector.
     */
    private val loginFastEventDetector: FastEventDetector by lazy { FastEventDetector() }
    /**
     * Reads the tab arguments and registers for account changes; onDestroy removes the
     * registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)
        // Arguments must carry the tab id and tab name, or requireNotNull throws with the given
        // message. The category fields may be absent, and getInt returns 0 for a missing level.
        arguments?.also {
            tabId = requireNotNull(it.getString(KEY_TAB_ID)) {
                "arguments: tab id is null"
            }
            tabName = requireNotNull(it.getString(KEY_TAB_NAME)) {
                "arguments: tab name is null"
            }
            categoryIds = it.getString(KEY_CATEGORY_IDS)
            youMayLikeCategoryIds = it.getString(KEY_YOU_MAY_LIKE_CATEGORY_IDS)
            youMayLikeCategoryLevel = it.getInt(KEY_YOU_MAY_LIKE_CATEGORY_LEVEL)
        }

        ShpAccountManager.getInstance().addAccountStatusListener(this)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ShpFragmentDiscoveryStreamContentBinding.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }
    /**
     * Releases what lives longer than the view: the account listener, the fetch subscription and
     * the flash sale delegate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        stopFetchDiscoveryStreamItems()
        resetFlashSaleActionDelegate()
    }
    /**
     * Removes the refresh listener, detaches the adapter and drops the binding. The adapter itself
     * is kept for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.refreshLayout.setOnRefreshListener(null)
        binding.discoveryRecyclerView.adapter = null
        _binding = null
    }
    /**
     * Passes visibility changes to the adapter once it exists.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::adapter.isInitialized) {
            adapter.onFragmentHiddenChange(hidden)
        }
    }
    /**
     * On the All tab, back first scrolls to the top and is consumed whenever the first fully
     * visible row is not 0. That includes NO_POSITION, returned when no row is fully visible.
     * Other tabs, or a list already at the top, get the default handling.
     */
    override fun onBackPressed(): Boolean {
        if ("-1".equals(tabId, true)) {
            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                scrollToTop()
                return true
            }
        }

        return super.onBackPressed()
    }
    override fun onLoginCancelled() {
        super.onLoginCancelled()
    }
    /**
     * Repeated account events in quick succession are ignored. Otherwise the stream is rebuilt
     * with the refresh flag off.
     */
    override fun onLoggedIn() {
        if (loginFastEventDetector.isFastEvent()) {
            return
        }
        reloadDiscoveryStream(false)
    }
    /**
     * Same handling as a login: debounce, then reload.
     */
    override fun onLoggedOut(explicit: Boolean) {
        if (loginFastEventDetector.isFastEvent()) {
            return
        }
        reloadDiscoveryStream(false)
    }
    /**
     * Starts the refresh timer that onAdapterLoaded stops, reloads this tab and then passes the
     * refresh on to the parent fragment.
     */
    override fun onRefresh() {
        YI13NTracker.logDurationStart("content_refresh")
        reloadDiscoveryStream(true)
        (requireParentFragment() as? DiscoveryStreamFragment)?.onRefresh()
    }
    /**
     * Stops the "content_refresh" timer, halts any scroll in progress and resets the loading and
     * empty views.
     */
    override fun onAdapterLoaded(numItems: Int) {
        YI13NTracker.logDurationStop("content_refresh")
        binding.discoveryRecyclerView.stopScroll()
        resetLoadingAndEmptyView()
    }
    /**
     * Runs for every bound row and logs display tracking. Stream items log a display event once
     * one full row of the section has been reached, and a viewed event at every tenth position
     * after that. The other module types log one display event per model through hasDisplayLogged.
     * Every event goes through logOrPendingDisplayEvent.
     */
    override fun onViewHolderBound(holder: RecyclerView.ViewHolder, item: UIModel<Any>) {
        val adapterPosition = holder.bindingAdapterPosition

        // You May Like items and mega stream cards share one position counter and the same section
        // position.
        if (item is YouMayLikeItemUiModel || item is MegaStreamUiModel) {

            // Skip positions that were already handled
            if (lastViewedYouMightLikePosition >= adapterPosition) {
                return
            }

            lastViewedYouMightLikePosition = adapterPosition

            val (requestId, ccode) = when (item) {
                is YouMayLikeItemUiModel -> item.requestId to item.ccode
                is MegaStreamUiModel -> item.requestId to item.ccode
                else -> "na" to "na"
            }
            // Position inside the section below the separator, or -1 above it.
            val position =
                calcPositionInsideYouMightLikeSection(adapterPosition)
            // True once the item sits at or past one full row of spans. With 2 spans, section
            // positions 0 and 1 fail and 2 passes.
            val isFirstRow = position >= gridLayoutManager.spanCount

            // Because of else-if, the bind that fires the first display event does not also log
            // viewed. The display event fires only once per load.
            if (!isFirstRowYowMayLikeShow && isFirstRow) {
                isFirstRowYowMayLikeShow = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        "dailydeals_stream_display",
                        createTabFlurryParams()
                            .put("_req", requestId)
                            .put("ccode", ccode)
                    )
                }
            } else if (position > 0 && position % 10 == 0) {
                // Example: section position 10 logs linkPosition 11 and position 20 logs 21.
                // Position 0 never logs here.
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        "dailydeals_stream_viewed",
                        createTabFlurryParams()
                            .put("_req", requestId)
                            .put("ccode", ccode)
                            .linkPosition(position + 1)
                    )
                }
            }
        } else if (holder is TargetingAdapterDelegate.TargetingViewHolder && item is TargetingUiModel) {
            // The flag on the model keeps rebinds from logging the same targeting block twice.
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        "dailydeals_targeting_display",
                        ECFlurryParams().contentName(item.getTargetingTag())
                    )
                }
            }
        } else if (holder is FlagshipAdapterDelegate.FlagshipStoreViewHolder && item is FlagshipItemUiModel) {
            // Flagship, topic, bank prompt and AI magazine blocks below follow the same
            // once-per-model rule.
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent("dailydeals_flagship_display")
                }
            }
        } else if (holder is TopicChannelAdapterDelegate.TopicChannelViewHolder && item is TopicChannelUiModel) {
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent("dailydeals_topic_display", createTabFlurryParams().contentName(item.channelTitle))
                }
            }
        } else if (holder is CreditCardAdsAdapterDelegate.CreditCardAdsViewHolder && item is CreditCardAdsUiModel) {
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent("dailydeals_bankPromt_display", ECFlurryParams().contentName(item.morePromoLink))
                }
            }
        } else if (holder is AIMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder && item is AIMagazinePicCollagesUIModel) {
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent("dailydeals_ai_display")
                }
            }
        }
    }
    /**
     * Runs queued display events only when the fragment is not hidden. A hidden fragment keeps
     * them for a later call or for onLogScreen.
     */
    override fun onPageVisibleToUser() {
        // Display events held back while the page was out of sight are logged now.
        if (!isHidden) {
            pendingDisplayEvents.forEach { runnable -> runnable.run() }
            pendingDisplayEvents.clear()
        }
    }
    /**
     * Logs the screen to both trackers, with main or category naming chosen by the All tab check,
     * then drains the queued display events.
     */
    protected override fun onLogScreen(triggerFrom: String) {
        val isAllSelected = "-1".equals(tabId, true)
        val screenName = if (isAllSelected) {
            YI13NTracker.SCREENNAME_DAILYDEALS_MAIN
        } else {
            YI13NTracker.SCREENNAME_DAILYDEALS_CATE
        }
        val tabIdParam: String = if (isAllSelected) "ds" else tabId
        val pageType = if (isAllSelected) "main" else "category"

        YI13NTracker.logScreen(
            screenName,
            ECScreenParams().tab(tabIdParam).tabName(tabName),
        )
        // Firebase receives the same screen name, a fixed content group and a page type of "main"
        // or "category".
        FirebaseTracker.logScreen(screenName, bundleOf("content_group" to "frontpage",
                                                       "page_type" to pageType))
        // Each event is removed right after it runs, so an event runs only once even when both
        // flush paths are used.
        val iterator = pendingDisplayEvents.iterator()
        while (iterator.hasNext()) {
            iterator.next().run()
            iterator.remove()
        }
    }
    /**
     * The panel's callback logs a similar-products click with the position inside the section. For
     * example, adapter position 15 with the separator at 12 logs 2.
     */
    private fun showSimilarProductsPanel(position: Int, product: MNCProduct) {
        MonocleUtils.showSimilarProductsPanel(this, product) {
            YI13NTracker.logEvent(
                "dailydeals_similar_click",
                createTabFlurryParams()
                    .targetId(product.id)
                    .targetName(product.getTitle())
                    .linkPosition(calcPositionInsideYouMightLikeSection(position))
            )
        }
    }
    private fun resetFlashSaleActionDelegate() {
        flashSaleActionDelegate?.destroy()
    }
    private fun stopFetchDiscoveryStreamItems() {
        fetchDiscoveryStreamDisposable?.dispose()
    }
    /**
     * Does nothing when no navigation controller is found.
     */
    private fun pushChildFragment(fragment: ECFragment) {
        findNavigationController()?.pushChildFragment(fragment)
    }
    /**
     * Reads binding, so it needs a live view.
     */
    override fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView) {
        campaignView.playMoveAnimationOnScrollChanged(binding.discoveryRecyclerView)
    }
    override fun onScrollToTop() {
        ViewUtils.smoothScrollToPosition(binding.discoveryRecyclerView, 0)
    }

    companion object {

        private const val ARG_TAB_ID = "tab_id"
        private const val ARG_TAB_NAME = "tab_name"
        private const val ARG_CATEGORY_IDS = "category_ids"
        private const val ARG_YOU_MAY_LIKE_CATEGORY_IDS = "you_may_like_category_ids"
        private const val ARG_YOU_MAY_LIKE_CATEGORY_LEVEL = "you_may_like_category_level"
        /**
         * onCreate requires the tab id and tab name that this puts into the arguments. The
         * category ids, You May Like ids and level may be null or zero.
         */
        @JvmStatic
        fun newInstance(tabItem: DsTabFilterItem): DiscoveryStreamContentFragment {
            val args = bundleOf(
                ARG_TAB_ID to tabItem.tabId,
                ARG_TAB_NAME to tabItem.tabName,
                ARG_CATEGORY_IDS to tabItem.categoryIds,
                ARG_YOU_MAY_LIKE_CATEGORY_IDS to tabItem.youMayLikeCategoryIds,
                ARG_YOU_MAY_LIKE_CATEGORY_LEVEL to tabItem.youMayLikeCategoryLevel
            )
            return DiscoveryStreamContentFragment().apply {
                arguments = args
            }
        }
    

        /**
         * These KEY_ constants are read in onCreate, while newInstance writes with the ARG_
         * constants. The two sets hold equal strings and must stay equal, or onCreate finds no tab
         * id.
         */
        private const val KEY_TAB_ID = "tab_id"
        private const val KEY_TAB_NAME = "tab_name"
        private const val KEY_CATEGORY_IDS = "category_ids"
        private const val KEY_YOU_MAY_LIKE_CATEGORY_IDS = "you_may_like_category_ids"
        private const val KEY_YOU_MAY_LIKE_CATEGORY_LEVEL = "you_may_like_category_level"
    }
}

/**
 * Each module task loads its own kind of ui model; the stream takes every module as a list of
 * [DiffAbleUiModel].
 */
@Suppress("UNCHECKED_CAST")
private fun List<ModuleTask<*>>.asStreamTasks(): List<Task<List<DiffAbleUiModel>>> =
    this as List<Task<List<DiffAbleUiModel>>>
