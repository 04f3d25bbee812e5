package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamContentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AIMagazinePicCollagesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlagshipAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TopicChannelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.DsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollagesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.FastEventDetector
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import io.reactivex.disposables.Disposable

/**
 * One tab's content in the discovery stream. It loads and reloads the feed, and logs screen and
 * display events for what is shown.
 */
class DiscoveryStreamContentFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener, DelegationAdapter.OnAdapterLoadedListener, DelegationAdapter.OnAdapterLoadMoreListener, DelegationAdapter.OnViewHolderBindListener, ECSuperAccountStatusListener, DiscoveryStreamFragment.IDiscoverySubFragment {
    companion object {
        private const val KEY_TAB_ID = "tab_id"
        private const val KEY_TAB_NAME = "tab_name"
        private const val KEY_CATEGORY_IDS = "category_ids"
        private const val KEY_YOU_MAY_LIKE_CATEGORY_IDS = "you_may_like_category_ids"
        private const val KEY_YOU_MAY_LIKE_CATEGORY_LEVEL = "you_may_like_category_level"

        @JvmStatic
        fun newInstance(tabItem: DsTabFilterItem): DiscoveryStreamContentFragment {
            val args = bundleOf(
                KEY_TAB_ID to tabItem.tabId,
                KEY_TAB_NAME to tabItem.tabName,
                KEY_CATEGORY_IDS to tabItem.categoryIds,
                KEY_YOU_MAY_LIKE_CATEGORY_IDS to tabItem.youMayLikeCategoryIds,
                KEY_YOU_MAY_LIKE_CATEGORY_LEVEL to tabItem.youMayLikeCategoryLevel,
            )
            return DiscoveryStreamContentFragment().apply {
                arguments = args
            }
        }
    }

    private var _binding: ShpFragmentDiscoveryStreamContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var gridLayoutManager: GridLayoutManager

    lateinit var tabId: String
        private set
    private lateinit var tabName: String
    private var categoryIds: String? = null
    private var youMayLikeCategoryIds: String? = null
    private var youMayLikeCategoryLevel: Int = 0
    private val loginFastEventDetector: FastEventDetector by lazy { FastEventDetector() }
    private var fetchDiscoveryStreamDisposable: Disposable? = null
    private lateinit var adapter: DelegationAdapter
    private val shpAddToCartHelper: ShpAddToCartHelper by lazy { createShpAddToCartHelper() }
    private var flashSaleActionDelegate: ShpFlashSaleDSActionDelegate? = null
    private var isFirstRowYowMayLikeShow: Boolean = false
    private var lastViewedYouMightLikePosition: Int = 0
    private val pendingDisplayEvents = mutableListOf<Runnable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)
        arguments?.also {
            // tabId and tabName are required and fail fast when missing, so newInstance is the
            // only supported way to create this fragment. The category values are optional, and
            // the level defaults to 0.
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

        // The listener is added in onCreate and removed in onDestroy, not tied to the view, so
        // account changes still reach this fragment while its view is destroyed.
        ShpAccountManager.getInstance().addAccountStatusListener(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ShpFragmentDiscoveryStreamContentBinding.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }

    /**
     * The fetch and the flash sale delegate are released with the fragment, not the view, matching
     * the listener's lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        stopFetchDiscoveryStreamItems()
        resetFlashSaleActionDelegate()
    }

    /**
     * super runs first here, while the binding is still set. The refresh listener and adapter are
     * detached before the binding is cleared so the RecyclerView does not keep a reference to the
     * adapter after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.refreshLayout.setOnRefreshListener(null)
        binding.discoveryRecyclerView.adapter = null
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This callback can come before the adapter is created, so it is skipped until then.
        if (::adapter.isInitialized) {
            adapter.onFragmentHiddenChange(hidden)
        }
    }

    override fun onBackPressed(): Boolean {
        // The tab id "-1" is the "all" tab. In that tab, back first scrolls the list to the top
        // and is consumed; it only falls through once the first item is fully visible.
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

    override fun onLoggedIn() {
        // Login and logout share one detector, so a second status change that comes right after
        // another is ignored and the stream does not reload twice.
        if (loginFastEventDetector.isFastEvent()) {
            return
        }
        reloadDiscoveryStream(false)
    }

    override fun onLoggedOut(explicit: Boolean) {
        if (loginFastEventDetector.isFastEvent()) {
            return
        }
        reloadDiscoveryStream(false)
    }

    override fun onRefresh() {
        YI13NTracker.logDurationStart("content_refresh")
        reloadDiscoveryStream(true)
        (requireParentFragment() as? DiscoveryStreamFragment)?.onRefresh()
    }

    /**
     * Ends the duration started in onRefresh and stops any fling so the list does not keep moving
     * over the reloaded items.
     */
    override fun onAdapterLoaded(numItems: Int) {
        YI13NTracker.logDurationStop("content_refresh")
        binding.discoveryRecyclerView.stopScroll()
        resetLoadingAndEmptyView()
    }

    override fun onViewHolderBound(holder: RecyclerView.ViewHolder, item: UIModel<Any>) {
        // bindingAdapterPosition is the position within this holder's own adapter, so it is the
        // index the You May Like section math works from; it can be RecyclerView.NO_POSITION while
        // a change is pending.
        val adapterPosition = holder.bindingAdapterPosition

        if (item is YouMayLikeItemUiModel || item is MegaStreamUiModel) {

            // Skip positions that were already handled
            if (lastViewedYouMightLikePosition >= adapterPosition) {
                return
            }

            lastViewedYouMightLikePosition = adapterPosition

            // The else branch cannot be reached because of the check above; it only gives the
            // destructuring a value of the same type.
            val (requestId, ccode) = when (item) {
                is YouMayLikeItemUiModel -> item.requestId to item.ccode
                is MegaStreamUiModel -> item.requestId to item.ccode
                else -> "na" to "na"
            }
            val position =
                calcPositionInsideYouMightLikeSection(adapterPosition)
            // The flag is true once the position reaches the second row. With a span count of 2,
            // positions 0 and 1 leave it false and position 2 first sets it.
            val isFirstRow = position >= gridLayoutManager.spanCount

            // The first-row display event fires at most once per fragment instance. After that,
            // every tenth position fires a load-more event, so position 10 logs link position 11.
            if (!isFirstRowYowMayLikeShow && isFirstRow) {
                isFirstRowYowMayLikeShow = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        YI13NTracker.EVENT_DS_YOU_MAY_LIKE_DISPLAY,
                        createTabFlurryParams()
                            .requestId(requestId)
                            .ccode(ccode)
                    )
                }
            } else if (position > 0 && position % 10 == 0) {
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        YI13NTracker.EVENT_DS_LOAD_MORE_YOU_MAY_LIKE_DISPLAY,
                        createTabFlurryParams()
                            .requestId(requestId)
                            .ccode(ccode)
                            .linkPosition(position + 1)
                    )
                }
            }
        } else if (holder is TargetingAdapterDelegate.TargetingViewHolder && item is TargetingUiModel) {
            // Each of these models carries its own hasDisplayLogged flag, so a rebind of the same
            // item after recycling does not log it again. The flag is set before the event is
            // logged or queued, so a queued event still counts as logged.
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent(
                        YI13NTracker.EVENT_DS_LOAD_MORE_TARGETING_STREAM_DISPLAY,
                        ECScreenParams()
                            .linkPositionX(item.stream.horizontalIndex)
                            .linkPositionY(item.stream.verticalIndex)
                    )
                }
            }
        } else if (holder is FlagshipAdapterDelegate.FlagshipStoreViewHolder && item is FlagshipItemUiModel) {
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent {
                    YI13NTracker.logEvent("dailydeals_flagship_display")
                }
            }
        } else if (holder is TopicChannelAdapterDelegate.TopicChannelViewHolder && item is TopicChannelUiModel) {
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent { item.logDisplay(createTabFlurryParams()) }
            }
        } else if (holder is CreditCardAdsAdapterDelegate.CreditCardAdsViewHolder && item is CreditCardAdsUiModel) {
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                logOrPendingDisplayEvent { item.logDisplay() }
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

    override fun onPageVisibleToUser() {
        FragmentVisibilityLogger.onPageVisibleToUser(this)
    }

    protected override fun onLogScreen(triggerFrom: String) {
        // "-1" marks the "all" tab, which is logged under the main screen name with tab "ds".
        // Every other tab is logged as a category screen under its own id.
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
        FirebaseTracker.logScreen(screenName, bundleOf("content_group" to "frontpage",
                                                       "page_type" to pageType))
        // Display events held back until the screen is logged run here, after the screen events,
        // so display events never come before their screen. The iterator removes each one after it
        // runs so none runs twice.
        val iterator = pendingDisplayEvents.iterator()
        while (iterator.hasNext()) {
            iterator.next().run()
            iterator.remove()
        }
    }

    private fun showSimilarProductsPanel(position: Int, product: MNCProduct) {
        MonocleUtils.showSimilarProductsPanel(this, product) {
            YI13NTracker.logEvent(
                "dailydeals_similar_click",
                createTabFlurryParams()
                    .targetId(product.id)
                    .targetName(product.title)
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

    private fun pushChildFragment(fragment: ECFragment) {
        findNavigationController()?.pushChildFragment(fragment)
    }

    override fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView) {
        campaignView.playMoveAnimationOnScrollChanged(binding.discoveryRecyclerView)
    }

    override fun onScrollToTop() {
        ViewUtils.smoothScrollToPosition(binding.discoveryRecyclerView, 0)
    }
}
