package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamContentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.DsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import io.reactivex.disposables.Disposable

/**
 * Tab page of the discovery stream that refreshes on swipe, pages more items as the list nears its
 * end, and listens for account status changes so its content can follow the signed-in state.
 */
class DiscoveryStreamContentFragment : ECFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    DelegationAdapter.OnAdapterLoadedListener,
    DelegationAdapter.OnAdapterLoadMoreListener,
    DelegationAdapter.OnViewHolderBindListener,
    ECSuperAccountStatusListener,
    DiscoveryStreamFragment.IDiscoverySubFragment {

    companion object {
        /**
         * These keys are shared by the writer in newInstance and whatever reads the arguments
         * back; renaming one on only one side makes that tab value come back missing.
         */
        private const val ARG_TAB_ID = "tab_id"
        private const val ARG_TAB_NAME = "tab_name"
        private const val ARG_CATEGORY_IDS = "category_ids"
        private const val ARG_YOU_MAY_LIKE_CATEGORY_IDS = "you_may_like_category_ids"
        private const val ARG_YOU_MAY_LIKE_CATEGORY_LEVEL = "you_may_like_category_level"

        @JvmStatic
        fun newInstance(tabItem: DsTabFilterItem): DiscoveryStreamContentFragment {
            // The tab is passed through fragment arguments rather than a constructor, so the
            // system can rebuild the fragment with the same tab after recreation.
            val args = bundleOf(
                ARG_TAB_ID to tabItem.tabId,
                ARG_TAB_NAME to tabItem.tabName,
                ARG_CATEGORY_IDS to tabItem.categoryIds,
                ARG_YOU_MAY_LIKE_CATEGORY_IDS to tabItem.youMayLikeCategoryIds,
                ARG_YOU_MAY_LIKE_CATEGORY_LEVEL to tabItem.youMayLikeCategoryLevel
            )
            // Use this factory instead of the bare constructor, or the arguments bundle stays null
            // and the tab fields below never get values.
            return DiscoveryStreamContentFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Nullable because the view binding must not outlive the fragment's view; it is meant to be
     * set while the view exists and cleared when the view goes away.
     */
    private var _binding: ShpFragmentDiscoveryStreamContentBinding? = null
    private lateinit var discoveryStreamViewModel: DiscoveryStreamViewModel
    /**
     * Kept so an in-flight stream fetch can be disposed, for example before a new refresh or when
     * the view is torn down, so a late result never reaches a dead view.
     */
    private var fetchDiscoveryStreamDisposable: Disposable? = null

    private lateinit var adapter: DelegationAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    private var flashSaleActionDelegate: ShpFlashSaleDSActionDelegate? = null

    /**
     * Created only on first use, so tabs that never see a login event skip building the detector.
     */
    private val loginFastEventDetector by lazy {
        LazyFastEventDetector()
    }

    /**
     * lateinit: reading either before the arguments are copied in throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabId: String
    private lateinit var tabName: String
    /**
     * Nullable because a tab may carry no category filter.
     */
    private var categoryIds: String? = null
    private var youMayLikeCategoryIds: String? = null
    /**
     * Zero is the value until the tab arguments supply a level.
     */
    private var youMayLikeCategoryLevel: Int = 0

    private val landingToTopHelper = ShpDsLandingToTopHelper()
    /**
     * Lazy because requireActivity() throws while the fragment is not attached; the first use must
     * come after attachment.
     */
    private val shpAddToCartHelper by lazy {
        ShpAddToCartHelper(requireActivity(), lifecycle, enableFirebaseFeature = false)
    }
    /**
     * -1 means no "you might like" item has been viewed yet, since any real adapter position is
     * zero or greater.
     */
    private var lastViewedYouMightLikePosition = -1

    /**
     * Display work queued here is held back instead of run at once, so it can run later when the
     * page is actually showing.
     */
    private val pendingDisplayEvents = mutableListOf<Runnable>()

    private var isFirstRowYowMayLikeShow = false

    private val onBannerClickListener: OnBannerClickListener = TODO()
    private val onChannelEntryItemClickListener: OnChannelEntryItemClickListener = TODO()
    private val onBigPromotionActionListener: OnBigPromotionActionListener = TODO()
    private val onFlashSaleCheckAllClickListener: OnFlashSaleCheckAllClickListener = TODO()
    private val onTargetingItemClickListener: OnTargetingItemClickListener = TODO()
    private val onFlashSaleNowItemClickListener: OnFlashSaleNowItemClickListener = TODO()
    private val onFlashSaleNotStartedItemClickListener: OnFlashSaleNotStartedItemClickListener = TODO()
    private val onFlashSaleNowMoreItemClickListener: OnFlashSaleNowMoreItemClickListener = TODO()
    private val onFrontPagePromoClickListener: OnFrontPagePromoClickListener = TODO()
    private val onVipPromotionClickListener: OnVipPromotionClickListener = TODO()
    private val onSalesChartsClickListener: OnSalesChartsClickListener = TODO()
    private val onSalesChartsItemClickListener: OnSalesChartsItemClickListener = TODO()

    private val brandsPromoWatchAllClickListener: BrandsPromoWatchAllClickListener = TODO()
    private val brandPromoItemViewHolderOnClickViewHolderListener = TODO()
    private val brandPromoMainViewHolderOnClickViewHolderListener = TODO()

    private val topicChannelItemClickListener: TopicChannelItemClickListener = TODO()
    private val topicChannelItemThreeProductsClickListener: TopicChannelItemThreeProductsClickListener = TODO()
    private val topicChannelItemTwoProductsClickListener: TopicChannelItemTwoProductsClickListener = TODO()
    private val onTopicChannelBannerClickListener: OnTopicChannelBannerClickListener = TODO()

    private val dailyDealsHeaderClickListener: DailyDealsHeaderClickListener = TODO()
    private val dailyDealsItemClickListener: DailyDealsItemClickListener = TODO()
    private val onDailyDealsMoreItemClickListener: OnDailyDealsMoreItemClickListener = TODO()

    private val onFlagshipStoreClickListener: OnFlagshipStoreClickListener = TODO()
    private val onFlagshipItemClickListener: OnFlagshipItemClickListener = TODO()
    private val onFlagshipMoreItemClickListener: OnFlagshipMoreItemClickListener = TODO()
    private val creditCardAdsClickListener: CreditCardAdsClickListener = TODO()
    private val creditCardAdItemClickListener: CreditCardAdItemClickListener = TODO()

    private val aiMagazinePicCollagesWatchAllClickListener: AiMagazinePicCollagesWatchAllClickListener = TODO()
    private val aiMagazinePicCollageClickListener: AiMagazinePicCollageClickListener = TODO()
    private val youMayLikeItemClickListener: YouMayLikeItemClickListener = TODO()
    private val youMayLikeItemLongClickListener: YouMayLikeItemLongClickListener = TODO()

    private val megaStreamItemClickListener: MegaStreamItemClickListener = TODO()
    private val megaStreamItemLongClickListener: MegaStreamItemLongClickListener = TODO()
    private val megaStreamSellerClickListener: MegaStreamSellerClickListener = TODO()
    private val megaStreamKeywordItemClickListener: MegaStreamKeywordItemClickListener = TODO()
    private val megaStreamSmartCollectionClickListener: MegaStreamSmartCollectionClickListener = TODO()
    private val megaStreamPromotionClickListener: MegaStreamPromotionClickListener = TODO()

    private val coBrandedCardBrandsClickListener: CoBrandedCardBrandsClickListener = TODO()
    private val coBrandedCardBrandsItemClickListener: CoBrandedCardBrandsItemClickListener = TODO()

    private val announcementClickListener: AnnouncementClickListener = TODO()

    private val shopDailyClickListener: ShopDailyClickListener = TODO()
    private val shopDailyItemClickListener: ShopDailyItemClickListener = TODO()

    private val policyAnnouncementClickListener: PolicyAnnouncementClickListener = TODO()

}
