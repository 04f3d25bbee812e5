package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.BannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.BigPromotionsPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.TopicChannelBannerAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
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
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNotNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNowItemAdapterDelegate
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
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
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
import com.yahoo.mobile.client.android.ecshopping.util.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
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

/**
 * Hosts one tab of the discovery stream. It owns the click, long-click and display listeners for
 * every module delegate, and turns each interaction into a navigation step (deep link, child
 * fragment, search or tab change) plus a tracking event.
 */
class DiscoveryStreamContentFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener,
    DelegationAdapter.OnAdapterLoadedListener, DelegationAdapter.OnAdapterLoadMoreListener,
    DelegationAdapter.OnViewHolderBindListener,
    ECSuperAccountStatusListener,
    DiscoveryStreamFragment.IDiscoverySubFragment {

    private lateinit var adapter: DelegationAdapter

    /**
     * Created on first use, so only users who add to cart pay for the helper.
     */
    private val shpAddToCartHelper: ShpAddToCartHelper by lazy {
        ShpAddToCartHelper(this)
    }

    /**
     * Starts at -1, meaning no "you may like" position recorded yet.
     */
    private var lastViewedYouMightLikePosition = -1

    private val pendingDisplayEvents: MutableList<Runnable> = ArrayList()

    private val onBannerClickListener = object : BannerPromotionPagerAdapter.OnBannerClickListener {
        override fun onClick(model: BannerPromotionItemUiModel, position: Int) {
            // Drops rapid repeated taps so one gesture can't push the same destination twice.
            if (FastClickUtils.isFastClick()) {
                return
            }
            val activity = requireActivity() as? ECShoppingActivity ?: return
            val linkType = model.linktype
            val linktypeid = model.linktypeid
            // Each branch reports whether it consumed the click. False, from an empty link id, a
            // logged-out user or an unknown type, lets the target-URL fallback below run.
            val isHandled = when (linkType) {
                CMSBaseDataModel.CmsLinkType.Keyword -> {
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
                        // Web page links try the in-app deep link rules first. A pushed web page
                        // is used only when no rule matched.
                        val isDeepLinkSuccess = this@DiscoveryStreamContentFragment.runDeepLink(linktypeid)
                        if (!isDeepLinkSuccess) {
                            "cannot handle External Link via deeplink rule => $linktypeid"
                            findNavigationController()?.pushChildFragment(ECWebPageFragment.newInstance(linktypeid))
                        }
                        true
                    }
                }
                CMSBaseDataModel.CmsLinkType.OrderStatus -> {
                    // Order status and tracking pages require login. When logged out the branch
                    // reports unhandled, so the banner's target URL is used instead.
                    if (!ShpAccountManager.getInstance().isLogin) {
                        false
                    } else {
                        findNavigationController()?.pushChildFragment(ECMyAccountOrderListFragment.newInstance())
                        true
                    }
                }
                CMSBaseDataModel.CmsLinkType.Cart -> {
                    activity.findTabBarController()?.changeTab(ShpMainTab.ShoppingCart.menuItemId)
                    true
                }
                CMSBaseDataModel.CmsLinkType.Track -> {
                    if (!ShpAccountManager.getInstance().isLogin) {
                        false
                    } else {
                        // Opens the footprints page at index 0.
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
            // If neither the link type nor a non-null target URL applies, the click does nothing
            // beyond the tracking event below, which is always sent.
            if (!isHandled && deepLinkUrl != null) {
                this@DiscoveryStreamContentFragment.runDeepLink(deepLinkUrl)
            }

            // Logged whether or not navigation happened. Model defaults to "cms" when the banner
            // carries none.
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
            // Page changes while this tab is not visible to the user are not logged. The swipe
            // event is only sent together with a display event.
            if(userVisibleHint) {
                YI13NTracker.logEvent("dailydeals_promotion_display",
                    createTabFlurryParams()
                        .contentId(model.linktypeid)
                        .contentType(if (model.linktype != null) model.linktype.readableName else "na")
                        .linkPosition(position)
                        .put("model", model.model ?: "cms")
                )
                if (isSwiped) {
                    YI13NTracker.logEvent("dailydeals_promotion_swipe")
                }
            }
        }
    }

    private val onChannelEntryItemClickListener = object : BannerChannelEntryAdapterDelegate.OnActionListener {
        override fun onChannelEntryItemClicked(holder: ChannelEntryPageItemAdapterDelegate.ChannelEntryPageItemViewHolder, position: Int) {
            val data = holder.configuration.data as? ChannelEntryItemUiModel ?: return
            // Stale or detached holders report NO_POSITION. The click is dropped so the logged
            // position is never -1.
            val rvPosition = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            (requireActivity() as? ECShoppingActivity)?.takeIf { it.isValid() }?.run {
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

    private val onBigPromotionActionListener = object : BigPromotionsPagerAdapter.OnBigPromotionActionListener {

        override fun onClick(item: BigPromotionUiModel) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            (requireActivity() as? ECShoppingActivity)?.takeIf { it.isValid() }?.run {
                this@DiscoveryStreamContentFragment.runDeepLink(item.link)
            }
            YI13NTracker.logEvent(
                "dailydeals_banner_click", ECFlurryParams()
                    .linkName(item.link)
                    .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                    .contsrc(UriUtils.getHppSafely(item.imgUrl))
            )
        }

        override fun onPageSelected(item: BigPromotionUiModel) {
            // The flag lives on the model, so each big promotion logs its display at most once per
            // model instance, even when the pager reselects it. It is set before the event is
            // queued so a repeat selection can't queue a second one.
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                // The event is handed to logOrPendingDisplayEvent rather than logged directly, so
                // its timing is decided there and not at page selection.
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        "dailydeals_banner_display", ECFlurryParams()
                            .linkName(item.link)
                    )
                }
            }
        }
    }

    private val onFlashSaleCheckAllClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpFlashSaleDSAdapterDelegate.FlashSaleNowViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            // A null or empty flash-sale list ends the click here. Only the first item's id and
            // start time drive the navigation and the event.
            val itemList = (holder.configuration.data as? FlashSaleNowUiModel)?.flashSaleItemUiModels.takeUnless { it.isNullOrEmpty() } ?: return
            val firstItem = itemList[0]

            // "Check all" opens the flash-sale page on its default tab, anchored by the first
            // item's id.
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

    private val onTargetingItemClickListener = object : TargetingAdapterDelegate.OnActionListener {
        override fun onClicked(holder: TargetingAdapterDelegate.TargetingViewHolder, position: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? TargetingUiModel ?: return
            val activity = requireActivity() as? ECShoppingActivity
            val imageLink = data.imageLinks[position]
            // Without the shopping activity, or when no deep link rule matches, the link opens as
            // a plain web page instead.
            if (activity == null || !this@DiscoveryStreamContentFragment.runDeepLink(imageLink)) {
                pushChildFragment(ECWebPageFragment.newInstance(imageLink))
            }
            YI13NTracker.logEvent(
                "dailydeals_targeting_click", ECFlurryParams()
                    .contentName(data.targetingTag)
                    .linkName(imageLink)
                    .linkPosition(position)
            )
        }
    }

    private val onFlashSaleNowItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpFlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? FlashSaleNowItemUiModel ?: return
            onFlashSaleItemClicked(data, position)
        }
    }

    private val onFlashSaleNotStartedItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpFlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? FlashSaleNowItemUiModel ?: return
            onFlashSaleItemClicked(data, position)
        }
    }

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

    private val onFrontPagePromoClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val rvHolder = event.holder as? FrontPagePromoAdapterDelegate.FrontPagePromoViewHolder ?: return
            rvHolder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = event.view.tag as? FrontPagePromoItemUiModel ?: return
            this@DiscoveryStreamContentFragment.runDeepLink(model.url)

            // A blank URL is logged as "na" so the tracking field is never empty; navigation above
            // still receives the raw value.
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

    private val onVipPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? VipPromotionAdapterDelegate.VipPromotionViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return

            val viewId = event.view.id
            val model = holder.configuration.data as? VipPromotionUiModel ?: return

            var forwardLink = ""
            val flurryParams = ECFlurryParams()
            if (viewId == R.id.icon1 || viewId == R.id.title1) {
                // The first icon or title opens the first promotion, the second pair the second,
                // and "more" opens the module link. Any other view leaves the link empty.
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

            findNavigationController()?.pushChildFragment(ECWebPageFragment.newInstance(forwardLink))
            YI13NTracker.logEvent("dailydeals_vip_click", flurryParams.contentId(forwardLink))
        }
    }

    private val onSalesChartsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DsSalesChartsAdapterDelegate.SalesChartsViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return

            val model = holder.configuration.data as? DsSalesChartsUiModel ?: return
            val tabName =
                if ("-1".equals(getTabId(), ignoreCase = true)) {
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

    private val onSalesChartsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DsSalesChartsItemAdapterDelegate.SalesChartsItemViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return

            val model = holder.configuration.data as? DsSalesChartsItemUiModel ?: return
            val tabName = if ("-1".equals(getTabId(), ignoreCase = true)) {
                string(R.string.shp_sales_charts)
            } else {
                string(R.string.shp_sales_charts_category)
            }
            // A null item list is replaced by an empty list so the charts page always receives a
            // list.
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

    private val brandsPromoWatchAllClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? BrandsPromoAdapterDelegate.BrandsPromoViewHolder ?: return
            if (event.view.id == R.id.watch_all) {
                val model = holder.configuration.data as? BrandsPromoUiModel ?: return
                (requireActivity() as? ECShoppingActivity)?.let {
                    // A null or empty brand-more link leads nowhere.
                    model.brandMore.takeUnless { it.isNullOrEmpty() }?.let { forwardLink ->
                        findNavigationController()?.pushChildFragment(ECWebPageFragment.newInstance(forwardLink))
                    }
                }
            }
        }
    }

    private val brandPromoItemViewHolderOnClickViewHolderListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? BrandPromoItemAdapterDelegate.BrandPromoItemViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? BrandPromoItemUiModel ?: return
            pushChildFragment(ESStoreMainPageFragment.newInstance(data.storeId))
        }
    }

    private val brandPromoMainViewHolderOnClickViewHolderListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? BrandPromoMainAdapterDelegate.BrandPromoMainViewHolder ?: return
            holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? BrandPromoMainUiModel ?: return
            pushChildFragment(ESStoreMainPageFragment.newInstance(data.storeId))
        }
    }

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
                // Null or blank watch-all URLs skip navigation and are logged as "na".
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

    private val onTopicChannelBannerClickListener = object : TopicChannelBannerAdapter.OnBannerClickListener {
        override fun onClick(bannerItemUiModel: TopicChannelBannerUiModel, position: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            val bannerLink = bannerItemUiModel.bannerLink
            bannerLink?.let {
                this@DiscoveryStreamContentFragment.runDeepLink(it)
            }
            // Same defaulting as the topic watch-all: no link means no navigation and an "na"
            // content URL.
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

    private val dailyDealsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holderRef = event.holder as? DailyDealsItemAdapterDelegate.DailyDealsItemViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()) {
                return
            }
            val position = holderRef.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val data = holderRef.configuration.data as? DailyDealsItemUiModel ?: return
            val deepLinkUrl = data.url

            // A non-empty deal URL always wins. The promotion type only decides the destination
            // when no URL is given.
            if (!deepLinkUrl.isNullOrEmpty()) {
                this@DiscoveryStreamContentFragment.runDeepLink(deepLinkUrl)
            } else {
                // Checked in order MIP, combo pack, NSM, then a normal item page. A deal matching
                // more than one type takes the first.
                val fragment: ECFragment? = when {
                    DealPromotionType.MIP == data.promotionType ->
                        PromotionProductsFragment.newInstance(
                            PromotionPageArgument(PromotionProductsFragment.PageType.MIP, data.id))
                    DealPromotionType.ComboPack == data.promotionType -> {
                        val argument = ItemPageComboPackArgument(data.id)
                        ItemPageFragment.newInstance(
                            ItemPageComboPackNormalViewModel::class.java, argument)
                    }
                    data.isNSM() -> ECNSMFragment.newInstance(data.id)
                    else -> ItemPageUtils.getNormalItemPageByProductId(data.id)
                }
                // When no destination can be built, nothing is pushed, but the click is still
                // logged below.
                fragment?.let { this@DiscoveryStreamContentFragment.pushChildFragment(it) }
            }

            val itemFlurryParams = ECFlurryParams()
                .linkPosition(position)
                .targetId(data.id)
                .targetName(data.title)
                .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                .contsrc(UriUtils.getHppSafely(deepLinkUrl))

            // The link name follows the same precedence as navigation, with an extra category case
            // before the generic "item".
            if (DealPromotionType.MIP == data.promotionType) {
                itemFlurryParams.linkName("mip")
            } else if (DealPromotionType.ComboPack == data.promotionType) {
                itemFlurryParams.linkName("item_combo")
            } else if (data.isNSM()) {
                itemFlurryParams.linkName("nsm")
            } else if (DealPromotionType.CategoryItem == data.promotionType) {
                itemFlurryParams.linkName("category")
            } else {
                itemFlurryParams.linkName("item")
            }

            YI13NTracker.logEvent("dailydeals_deals_click", itemFlurryParams)
        }
    }

    private val onDailyDealsMoreItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The watch-more delegate is shared by several modules. Only a watch-more cell nested
            // in the daily deals module is handled here; others are left to their own listeners.
            if (event.containerHolders.firstOrNull() !is DsDailyDealsAdapterDelegate.DsDailyDealsViewHolder) {
                return
            }

            val holder = event.holder as? WatchMoreAdapterDelegate.WatchMoreViewHolder ?: return
            val position = holder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            // Opens the deals page on the default category at the clicked position.
            pushChildFragment(ECDealsMainFragment.newInstance(ECConstants.DailyDealItemCategory.CATEGORY_DEFAULT.ordinal, position))

            YI13NTracker.logEvent(
                "dailydeals_deals_click", ECFlurryParams()
                    .linkPosition(position).targetName("more")
                    .targetId("na").linkName("more")
            )
        }
    }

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

            // Only the favorite icon toggles the collection. Any other tap inside the card opens
            // the flagship store and logs the click instead.
            if (event.view.id == R.id.favorite) {
                // Optimistic toggle: the heart is flipped before the request, so the user sees the
                // change at once. Every failure path must flip it back to stay consistent.
                val willAddFavorite = !holder.isFavorite()
                holder.reverseFavoriteState()
                // One error handler serves both add and remove. It undoes the optimistic flip,
                // shows a busy hint and reports the failure under a single tag.
                val errorAction = Consumer<Throwable> { throwable ->
                    holder.reverseFavoriteState()
                    val hint = this@DiscoveryStreamContentFragment.getString(
                        R.string.shp_error_hint_system_is_busy)
                    ViewUtils.showFujiToast(hint, Toast.LENGTH_LONG)
                    SplunkTracker.logRxError("addBrandToCollection", throwable)
                }
                if (willAddFavorite) {
                    // A logged-out user can't add a favorite. The optimistic flip is undone before
                    // the login prompt, so the heart stays empty, and no request is sent.
                    if (!ShpAccountManager.getInstance().isLogin) {
                        holder.reverseFavoriteState()
                        ShpAccountManager.getInstance().askUserLogin(requireActivity())
                        return
                    }
                    val ecShoppingClient = ECShoppingClient.getInstance()
                    ecShoppingClient.addFlagshipToCollection(model.catId.orEmpty())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Reconciles on success. If the state was toggled again while the
                            // request ran, it is forced back to favorite so the heart matches the
                            // server result.
                            if (!holder.isFavorite()) {
                                holder.reverseFavoriteState()
                            }
                        }, errorAction)
                } else {
                    val ecShoppingClient = ECShoppingClient.getInstance()
                    ecShoppingClient.removeFlagshipFromCollection(model.catId.orEmpty())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Mirror of the add case: after a successful removal the heart must
                            // end up not favorite, whatever taps happened in between.
                            if (holder.isFavorite()) {
                                holder.reverseFavoriteState()
                            }
                        }, errorAction)
                }
            } else {
                this@DiscoveryStreamContentFragment.pushChildFragment(
                    ECFlagshipStoreMainFragment.newInstance(model.catId, model.moduleId)
                )

                YI13NTracker.logEvent("dailydeals_flagship_click", flurryParams)
            }
        }
    }

    private val onFlagshipMoreItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Shares the watch-more delegate with daily deals. The container check keeps this
            // listener to watch-more cells inside the flagship module only.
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

    private val creditCardAdsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CreditCardAdsAdapterDelegate.CreditCardAdsViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            val model = holder.configuration.data as? CreditCardAdsUiModel ?: return
            // Only the watch-all view with a non-empty link navigates and logs; other taps on the
            // module are ignored.
            if (event.view.id == R.id.watch_all && model.morePromoLink.isNotEmpty()) {
                this@DiscoveryStreamContentFragment.runDeepLink(model.morePromoLink)

                YI13NTracker.logEvent("dailydeals_bankpromt_click",
                    ECFlurryParams().targetName("看更多"))
            }
        }
    }

    private val creditCardAdItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CreditCardAdItemAdapterDelegate.CreditCardAdItemViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            val data = holder.configuration.data as? CreditCardAdUiModel ?: return
            // An empty bank link stops the click before the deep link and the event.
            val bankLink = data.bankLink.takeIf(String::isNotEmpty) ?: return

            this@DiscoveryStreamContentFragment.runDeepLink(bankLink)

            YI13NTracker.logEvent(
                "dailydeals_bankpromt_click", ECFlurryParams()
                    .targetName(data.bankName)
            )
        }
    }

    private val aiMagazinePicCollagesWatchAllClickListener = object : OnViewHolderClickListener {
        // Only the watch-all view reacts; other taps on the module are ignored.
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

            // Builds the item from the banner and its position inside the collage, not from the
            // adapter position.
            val item = AIMagazineUIModel.StyleResolutionsItem.fromDataModel(model.banner, model.position)

            (requireParentFragment() as? DiscoveryStreamFragment)?.setCurrentTab("-2")
            // The selected collage travels in the bundle under "arg_ai_magazine_pic_collage"; the
            // listener for the request key reads it back from there.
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
        val separatorLayoutId = R.layout.shp_listitem_you_may_like_separator

        // Positions are counted past the "you may like" separator. Example: separator at adapter
        // position 10, so position 11 gives 0, 15 gives 4, and 10 or less gives -1.
        return if (rvAdapterPosition <= adapter.getFirstItemPosition(separatorLayoutId)) {
            -1
        } else {
            rvAdapterPosition - adapter.getFirstItemPosition(separatorLayoutId) - 1
        }
    }

    private val youMayLikeItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // A tap inside a nested view is reported against its outer container. The first
            // container holder is preferred, so the item view holder and its data are found
            // whichever child view was hit.
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            val itemViewHolder = (holder as? YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) ?: return
            val position = itemViewHolder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val viewId = event.view.id
            val model = holder.configuration.data as? YouMayLikeItemUiModel ?: return

            if (viewId == R.id.ymnc_srp_item_like_button) {
                // The like button logs "add" or "remove" from the holder's liked state when the
                // click arrives.
                YI13NTracker.logEvent("dailydeals_favorite_click", createTabFlurryParams()
                    .targetId(model.product.id)
                    .targetName(model.product.title)
                    .targetType(if (itemViewHolder.isLikeButtonLiked()) { "add" } else { "remove" })
                    .linkPosition(calcPositionInsideYouMightLikeSection(position))
                    .put("_req", model.requestId)
                    .put("ccode", model.ccode)
                )
            } else if (viewId == R.id.ymnc_srp_item_similar_button) {
                showSimilarProductsPanel(position, model.product)
            } else if (viewId == R.id.ymnc_srp_item_add_to_cart_button) {
                // Add to cart uses the model id, not the product id.
                shpAddToCartHelper.addToCart(model.id)
            } else if (this@DiscoveryStreamContentFragment.isValid()) {
                var fragment: ECFragment? = null
                // A missing extra type is passed as 0 to the NSM check.
                if (ItemPageUtils.isNSM(model.product.extra?.type ?: 0)) {
                    fragment = ECNSMFragment.newInstance(model.product.id)
                } else {
                    fragment = ItemPageUtils.getNormalItemPageByProductId(model.product.id)
                }
                // When no item page can be built, the product's own item URL is used as a deep
                // link, if it has one.
                if (fragment != null) {
                    this@DiscoveryStreamContentFragment.pushChildFragment(fragment)
                } else {
                    model.product.itemUrl?.let { this@DiscoveryStreamContentFragment.runDeepLink(it) }
                }
                YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                    .targetId(model.product.id)
                    .targetName(model.product.title)
                    .linkPosition(calcPositionInsideYouMightLikeSection(position))
                    .put("_req", model.requestId)
                    .put("ccode", model.ccode)
                )
            }
        }
    }

    private val youMayLikeItemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            // Same holder resolution as the click listener, so a long press on a nested child
            // still finds the item holder.
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            val itemViewHolder = (holder as? YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder) ?: return false
            val position = itemViewHolder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return false
            val model = holder.configuration.data as? YouMayLikeItemUiModel ?: return false

            // A long press opens the similar-products panel and consumes the event.
            showSimilarProductsPanel(position, model.product)
            return true
        }
    }

    private val megaStreamItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Prefers the container holder for the same reason as the "you may like" items: nested
            // child clicks must resolve to the item holder.
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            val itemViewHolder = (holder as? MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder) ?: return
            val position = itemViewHolder.bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: return
            val viewId = event.view.id
            val model = holder.configuration.data as? MegaStreamItemUiModel ?: return

            if (viewId == R.id.ymnc_srp_item_like_button) {
                YI13NTracker.logEvent("dailydeals_favorite_click", createTabFlurryParams()
                    .accept(createFlurryParams(model))
                    .targetType(if (itemViewHolder.isLikeButtonLiked()) { "add" } else { "remove" }))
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
                    .accept(createFlurryParams(model))
                )
            }
        }
    }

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

    private val megaStreamSellerClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamSellerViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamSellerUiModel ?: return

            this@DiscoveryStreamContentFragment.runDeepLink(model.sellerUrl)
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(createFlurryParams(model))
            )
        }
    }

    private val megaStreamKeywordItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamKeywordItemViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamKeywordItemUiModel ?: return
            val activity = requireActivity() as? ECShoppingActivity ?: return

            val mncSearchConditionData = MNCSearchConditionData(model.keyword)
            activity.performSearch(mncSearchConditionData)
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(createFlurryParams(model))
            )
        }
    }

    private val megaStreamSmartCollectionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamSmartCollectionViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamSmartCollectionUiModel ?: return

            // An empty URL ends the click with no navigation and no tracking event.
            if (model.url.isEmpty()) {
                return
            }
            pushChildFragment(ECWebPageFragment.newInstanceWithTitle(model.url,
                ShpSmartCollectionUtils.getCustomTitle(model.monocleProduct))
            )
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(createFlurryParams(model))
            )
        }
    }

    private val megaStreamPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MegaStreamPromotionViewHolder ?: return
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val model = holder.configuration.data as? MegaStreamPromotionUiModel ?: return

            // Same rule as smart collections: empty URL means no link and no event.
            if (model.url.isEmpty()) {
                return
            }
            this@DiscoveryStreamContentFragment.runDeepLink(model.url)
            YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams()
                .accept(createFlurryParams(model))
            )
        }
    }

    private val coBrandedCardBrandsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            val model = holder.configuration.data as? CoBrandedCardBrandsUiModel ?: return

            // Watch-all needs a non-empty link; the event's target name is "more".
            if (event.view.id == R.id.watch_all && model.moreBrandUrl.isNotEmpty()) {
                this@DiscoveryStreamContentFragment.runDeepLink(model.moreBrandUrl)

                YI13NTracker.logEvent("dailydeals_brands_click",
                    ECFlurryParams().targetName("more"))
            }
        }
    }

    private val coBrandedCardBrandsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? CoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder ?: return
            if (!this@DiscoveryStreamContentFragment.isValid()
                || requireActivity() !is ECShoppingActivity) {
                return
            }
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            val data = holder.configuration.data as? CoBrandedCardBrandUiModel ?: return
            // An empty brand URL stops the click, so no event is logged for it.
            val brandUrl = data.brandUrl.takeIf(String::isNotEmpty) ?: return

            this@DiscoveryStreamContentFragment.runDeepLink(brandUrl)

            YI13NTracker.logEvent("dailydeals_brands_click",
                ECFlurryParams().targetName(brandUrl))
        }
    }

    private val announcementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? AnnouncementDSAdapterDelegate.AnnouncementViewHolder ?: return
            val viewId = event.view.id
            if (viewId == R.id.discovery_announcement_title) {
                // The announcement model is read from the view tag, not from the holder
                // configuration.
                val model = holder.itemView.getTag(R.id.shp_listitem_data) as? AnnouncementUiModel ?: return
                activity ?: return

                // The marquee's current index picks both the link and the title, so they always
                // refer to the same rotating entry.
                val index = holder.currentIndex
                val forwardLink: String = model.subLinks[index]
                // An empty link skips navigation, but the click is still logged with the index.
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
                // A null or empty see-more link skips navigation; the click is still logged with
                // "na" as the position.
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

    private val shopDailyClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Ignored once the fragment has no activity.
            activity ?: return
            val viewId = event.view.id
            if (viewId == R.id.watch_all) {
                // Watch-all always goes to the fixed shop-daily URL, not to one from the model.
                this@DiscoveryStreamContentFragment.runDeepLink(WebConstants.URL_SHOP_DAILY)
                YI13NTracker.logEvent("dailydeals_seo_click", ECFlurryParams().linkName("more"))
            }
        }
    }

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

    private val policyAnnouncementClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder ?: return
            val model = holder.configuration.data as? DsPolicyAnnouncementUiModel ?: return
            // Announcements without a URL are ignored.
            val forwardLink = model.url ?: return
            activity ?: return
            pushChildFragment(ECWebPageFragment.newInstance(forwardLink))
        }
    }
}
