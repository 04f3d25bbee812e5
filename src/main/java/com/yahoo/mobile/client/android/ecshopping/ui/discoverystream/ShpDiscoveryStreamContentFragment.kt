package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.ViewModelProviders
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

/**
 * Content page shown inside ShpDiscoveryStreamFragment. It takes pull-to-refresh, adapter load,
 * load-more and bind callbacks, flash sale actions and account status changes.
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
     * Null whenever no view binding is held.
     */
    private var _binding: ShpFragmentDiscoveryStreamContentBinding? = null
    private lateinit var adapter: ShpDelegationAdapter
    private var fetchDiscoveryStreamJob: Job? = null
    private var flashSaleActionDelegate: ShpFlashSaleDSActionDelegate? = null
    private lateinit var gridLayoutManager: GridLayoutManager
    private var isFirstRowYowMayLikeShow: Boolean = false
    private var isFragmentHidden: Boolean = false
    @JvmField
    internal var isShowNightTimeSalesPromotion: Boolean = false

    /**
     * Scoped to the activity, so every fragment of the same activity using this factory gets the
     * same instance. Lazy with activity!!, so the first access must happen while the fragment is
     * attached, or it throws.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            activity!!,
            DiscoveryStreamViewModel.ViewModelFactory()
        ).get(DiscoveryStreamViewModel::class.java)
    }

    /**
     * Lazy, so it captures context at first access; that first access must come while attached, or
     * context is null. Every argument but onLoginHandler is taken from viewModel.loginFastHelper.
     */
    private val loginFastEventDetector by lazy {
        with(viewModel.loginFastHelper) {
            LoginFastEventDetector(
                context,
                loginHelper,
                loginFastClickedEvent,
                onLoginHandler = null,
                loginFastBubbleHelper
            )
        }
    }

    private val landingToPositionHelper = ShpDsLandingToPositionHelper()
    /**
     * Built only on first use.
     */
    private val shpAddToCartHelper by lazy { ShpAddToCartHelper() }

    /**
     * RecyclerView.NO_POSITION (-1) stands for no position recorded yet.
     */
    private var lastViewedYouMightLikePosition = RecyclerView.NO_POSITION
    private val pendingDisplayEvents = mutableListOf<Runnable>()
    private val scrollStateCache = ScrollStateCache()

    private val onBannerClickListener = object {}
    private val onChannelEntryItemClickListener = object {}
    private val onBigPromotionActionListener = object {}
    private val onFlashSaleCheckAllClickListener = object {}
    private val onTargetingItemClickListener = object {}
    private val onFlashSaleNowItemClickListener = object {}
    private val onFlashSaleNotStartedItemClickListener = object {}
    private val onFlashSaleNowMoreItemClickListener = object {}
    private val onFrontPagePromoClickListener = object {}
    private val onSalesChartsClickListener = object {}
    private val onSalesChartsItemClickListener = object {}
    private val brandsPromoWatchAllClickListener = object {}
    private val brandPromoItemViewHolderOnClickViewHolderListener = object {}
    private val brandPromoMainViewHolderOnClickViewHolderListener = object {}
    private val onCouponItemClickListener = object {}
    private val onFrontPageSuperBrandPromoClickListener = object {}
    private val onFlagshipClickListener = object {}
    private val onFlagshipItemClickListener = object {}
    private val dsCouponListClickListener = object {}
    private val aiMagazinePicCollagesWatchAllClickListener = object {}
    private val aiMagazinePicCollageClickListener = object {}
    private val youMayLikeItemClickListener = object {}
    private val youMayLikeItemLongClickListener = object {}
    private val megaStreamItemClickListener = object {}
    private val megaStreamItemLongClickListener = object {}
    private val megaStreamSellerClickListener = object {}
    private val megaStreamKeywordItemClickListener = object {}
    private val megaStreamSmartCollectionClickListener = object {}
    private val megaStreamPromotionClickListener = object {}
    private val coBrandedCardBrandsClickListener = object {}
    private val coBrandedCardBrandsItemClickListener = object {}
    private val announcementClickListener = object {}
    private val shopDailyClickListener = object {}
    private val shopDailyItemClickListener = object {}
    private val policyAnnouncementClickListener = object {}
    private val onMarketingAdListener = object {}
}
