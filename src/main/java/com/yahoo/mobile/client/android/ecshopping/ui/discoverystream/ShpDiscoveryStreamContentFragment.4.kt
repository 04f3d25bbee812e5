package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamContentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main.ShpDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.viewmodel.ShpDiscoveryStreamContentViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFlagshipGalleryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNightTimeSalesFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.ShpSalesChartsFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsSectionUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipSectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesSectionUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelModuleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYahooAIUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpFastEventDetector
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

@StabilityInferred(parameters = 0)
class ShpDiscoveryStreamContentFragment :
    ShpFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ShpDelegationAdapter.OnAdapterLoadedListener,
    ShpDelegationAdapter.OnAdapterLoadMoreListener,
    ShpDelegationAdapter.OnViewHolderBindListener,
    ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
    ECSuperAccountStatusListener,
    ShpDiscoveryStreamFragment.IDiscoverySubFragment {

    private val viewModel by viewModels<ShpDiscoveryStreamContentViewModel>()

    private val loginFastEventDetector: ShpFastEventDetector by lazy { ShpFastEventDetector() }

    private val shpAddToCartHelper: ShpAddToCartHelper by lazy { ShpAddToCartHelper(this) }

    /**
     * The `!!` throws NullPointerException if this is read while _binding is null.
     */
    private val binding: ShpFragmentDiscoveryStreamContentBinding get() = _binding!!

    private var _binding: ShpFragmentDiscoveryStreamContentBinding? = null

    /**
     * Starts false so events log straight away until onHiddenChanged reports the fragment hidden.
     */
    private var isFragmentHidden: Boolean = false

    // Display events held back while the fragment is hidden
    private val pendingDisplayEvents = mutableListOf<Runnable>()

    private fun handleClickOnCreditCardAdsMoreButton(morePromoLink: String) {
        viewModel.tracker.logBankPromotionClickMore()
        runDeepLink(morePromoLink)
    }

    private fun handleClickCreditCardAdItem(item: ShpCreditCardAdUiModel) {
        // An empty link returns before tracking, so the click is not logged. Topic channel clicks,
        // by contrast, are logged even when their link is empty.
        val bankLink = item.bankLink
        if (bankLink.isEmpty()) {
            return
        }
        runDeepLink(bankLink)
        viewModel.tracker.logBankPromotionClick(item.bankName)
    }

    /**
     * A non-empty url always wins. Otherwise the page is chosen in this order: MIP promotion,
     * combo pack, NSM, then the normal item page. The click is tracked whether or not anything
     * opened.
     */
    private fun handleClickOnDailyDealsItem(position: Int, uiModel: ShpDailyDealsItemUiModel) {
        val url = uiModel.url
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
            // The normal item page lookup can yield null, and then no page is pushed.
            fragment?.let(::pushChildFragment)
        }

        viewModel.tracker.logDealsClick(
            uiModel,
            position
        )
    }

    private fun handleClickOnDailyDealsMoreButtonFromCard(position: Int) {
        // The deals page opens on the default category's ordinal, along with the clicked card
        // position.
        pushChildFragment(
            ShpDealsMainFragment.newInstance(
                ShpConstants.DailyDealItemCategory.CATEGORY_DEFAULT.ordinal,
                position
            )
        )
        viewModel.tracker.logDealsClickMore(position)
    }

    private fun handleClickOnDailyDealsMoreButtonFromSection() {
        viewModel.tracker.logSegmentsClickMore()
        pushChildFragment(ShpDealsMainFragment.newInstance())
    }

    private fun handleClickOnNightTimeSalesMore(targetName: String) {
        viewModel.tracker.logNightTimeSalesClickMore(targetName)
        pushChildFragment(ShpNightTimeSalesFragment.newInstance())
    }

    private fun handleClickOnMarketingTopicItem(position: Int, item: ShpTopicItem) {
        // A null url skips the deep link, but the click is still tracked.
        item.url?.let { runDeepLink(it) }
        viewModel.tracker.logMarketingTopicClick(position, item)
    }

    private fun handleClickOnFlagshipMoreButtonFromCard(position: Int) {
        // A click can arrive after the view holder has lost its adapter position. In that case
        // neither navigation nor tracking happens.
        if (position == RecyclerView.NO_POSITION) return

        pushChildFragment(ShpFlagshipGalleryFragment.newInstance())
        viewModel.tracker.logFlagshipClickMore(position)
    }

    private fun handleClickTopicChannelItem(uiModel: ShpTopicChannelItemUiModel) {
        if (uiModel.link.isNotEmpty()) {
            runDeepLink(uiModel.link)
        }
        viewModel.tracker.logTopicClick(uiModel)
    }

    private fun handleClickTopicChannelBanner(uiModel: ShpTopicChannelBannerUiModel) {
        if (uiModel.bannerLink.isNotEmpty()) {
            runDeepLink(uiModel.bannerLink)
        }
        viewModel.tracker.logTopicClick(uiModel)
    }

    private fun openCouponDetailPage(coupons: List<ShpAcquireCouponItem>, couponCode: String, position: Int) {
        // The code is only checked for being non-empty. With an empty code nothing opens, and the
        // code itself is not passed on.
        if (couponCode.isNotEmpty()) {
            // The coupons go into a new ArrayList, so the list handed to the detail page is
            // separate from the caller's list.
            val currCoupons = ArrayList<ShpAcquireCouponItem>()
            currCoupons.addAll(coupons)
            val couponDetailFragment = ShpCouponApplyItemFragment.Companion
                .newInstance(position, currCoupons, isFromFrontpage = true)
            findNavigationController(this)?.pushChildFragment(couponDetailFragment)
        }
    }

    private fun openAvailableCouponsPage(tagName: String) {
        val couponListFragment = ShpCouponAcquireListFragment.newInstance()
        findNavigationController(this)?.pushChildFragment(couponListFragment)
        viewModel.tracker.logCouponClickMore(tagName)
    }

    private fun handleSwipeTrackEvent(type: ShpModuleSwipeType) {
        viewModel.tracker.logModuleSwipe(type.value)
    }

    private fun handleClickOnSalesChartsMoreButtonFromCard(
        categories: List<ShpSalesChartsCategoriesUIModel>,
        position: Int
    ) {
        // The position must be a valid index into categories. RecyclerView.NO_POSITION (-1) or an
        // out-of-range value throws IndexOutOfBoundsException here, before any navigation or
        // tracking.
        val categoryModel = categories[position]
        pushChildFragment(
            ShpSalesChartsFragment.newInstance(
                categories = categories,
                categoryModelId = categoryModel.cid,
                categoryName = categoryModel.title
            )
        )
        viewModel.tracker.logHotBuyClick(
            categoryName = categoryModel.title,
            position = position
        )
    }

    private fun handleClickOnNightTimeSalesItem(promotionInfo: ShpNightTimeSalesUiModel.PromotionInfo) {
        viewModel.tracker.logNightTimeSalesClick(promotionInfo)

        // The click is tracked before navigation, so it is logged even if neither the deep link
        // nor the web page opens.
        val url = promotionInfo.url
        // Fall back to a web page when the link is not a handled deep link
        if (!runDeepLink(url)) {
            pushChildFragment(ShpWebPageFragment.newInstance(url))
        }
    }

    /**
     * If no navigation controller is found, the push is silently skipped.
     */
    private fun pushChildFragment(fragment: ShpFragment) {
        findNavigationController(this)?.pushChildFragment(fragment)
    }

    /**
     * This runs on every bind, so an item that scrolls back into view and is bound again logs its
     * display again. Item types not listed here log nothing.
     */
    private fun onViewHolderBound(item: ShpUiModel, position: Int, layoutPosition: Int) {
        when (item) {
            is ShpDailyDealsSectionUIModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logStreamDisplay(
                        item.serviceRequestId,
                        item.requestCountryCode
                    )
                }
            }

            is ShpDailyDealsItemUiModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logStreamViewed(
                        item.serviceRequestId,
                        item.requestCountryCode,
                        layoutPosition
                    )
                }
            }

            is ShpTargetingUiModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logTargetingDisplay(item.targetingTag)
                }
            }

            is ShpFlagshipSectionUiModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logFlagshipDisplay()
                }
            }

            is ShpTopicChannelModuleUiModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logTopicDisplay(item.banner.tagTitle)
                }
            }

            is ShpCreditCardAdsUiModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logBankPromotionDisplay(item.morePromoLink)
                }
            }

            is ShpYahooAIUiModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logAiDisplay()
                }
            }

            is ShpNightTimeSalesSectionUIModel -> {
                logOrPendingDisplayEvent {
                    viewModel.tracker.logNightTimeSalesDisplay()
                }
            }
        }
    }

    private fun onFlashSaleItemClicked(flashSaleNowItemUiModel: ShpFlashSaleNowItemUiModel, position: Int) {
        pushChildFragment(
            ShpFlashSaleMainFragment.newInstanceAndMoveProductToTop(
                flashSaleNowItemUiModel.activityId,
                flashSaleNowItemUiModel.searchProductId
            )
        )
        viewModel.tracker.logFlashSaleItemClick(flashSaleNowItemUiModel, position)
    }

    /**
     * Display events run at once while the fragment is visible. While it is hidden they are queued
     * and replayed in order when it is shown again, so impressions are logged only while the user
     * can see them.
     */
    private fun logOrPendingDisplayEvent(runnable: Runnable) {
        if (!isFragmentHidden) {
            runnable.run()
        } else {
            pendingDisplayEvents.add(runnable)
        }
    }

    /**
     * The flag is set before the replay, so later binds while visible log directly instead of
     * being queued. The queue is cleared only after every held event has run. Nothing is removed
     * as duplicate, so an item bound twice while hidden logs twice once shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentHidden = hidden
        if (!hidden) {
            pendingDisplayEvents.forEach { runnable ->
                runnable.run()
            }
            pendingDisplayEvents.clear()
        }
    }

    companion object {
        private const val ARG_TAB_ITEM = "ARG_TAB_ITEM"

        fun newInstance(tabItem: ShpDsTabFilterItem): ShpDiscoveryStreamContentFragment {
            return ShpDiscoveryStreamContentFragment().apply {
                // The tab item is stored under ARG_TAB_ITEM. bundleOf throws
                // IllegalArgumentException if the value's type cannot go into a Bundle.
                arguments = bundleOf(
                    ARG_TAB_ITEM to tabItem
                )
            }
        }
    }
}
