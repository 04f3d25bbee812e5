package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAiMagazinePicCollagesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCreditCardAdsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpNightTimeSalesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpTargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpTopicChannelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.ShpDsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpDiscoveryStreamItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollagesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelModuleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener

class ShpDiscoveryStreamContentFragment : ShpFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ShpDelegationAdapter.OnAdapterLoadedListener,
    ShpDelegationAdapter.OnAdapterLoadMoreListener,
    ShpDelegationAdapter.OnViewHolderBindListener,
    ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
    ECSuperAccountStatusListener,
    ShpDiscoveryStreamFragment.IDiscoverySubFragment {

    companion object {

        /**
         * Tab fields go into the fragment arguments Bundle, which Android restores when it
         * recreates the fragment, unlike constructor parameters.
         */
        fun newInstance(tabItem: ShpDsTabFilterItem): ShpDiscoveryStreamContentFragment {
            val args = bundleOf(
                "tab_id" to tabItem.tabId,
                "tab_name" to tabItem.tabName,
                "category_ids" to tabItem.categoryIds,
                "you_may_like_category_ids" to tabItem.youMayLikeCategoryIds,
                "you_may_like_category_level" to tabItem.youMayLikeCategoryLevel
            )
            return ShpDiscoveryStreamContentFragment().apply { arguments = args }
        }
    }

    private lateinit var adapter: ShpDelegationAdapter
    private val landingToPositionHelper = ShpDsLandingToPositionHelper()
    private lateinit var gridLayoutManager: GridLayoutManager

    /** Records the first time we show both the You May Like item and its subsequent by row refresh */
    private var lastViewedYouMightLikePosition: Int = 0
    private var isFirstRowYowMayLikeShow: Boolean = false

    internal var isShowNightTimeSalesPromotion: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ShpAccountManager.getInstance().addAccountStatusListener(this)

        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.noResultView)

        // The adapter is kept across view recreation, so its items survive when only the view is
        // rebuilt; the layout manager below is rebuilt for each new RecyclerView.
        if (!this::adapter.isInitialized) {
            adapter = createAdapter()
        }

        // Starts with the adapter's largest span count; enableDynamicSpan then works against this
        // same manager.
        gridLayoutManager = object : GridLayoutManager(requireContext(), adapter.maxSpanCount) {}
        adapter.enableDynamicSpan(gridLayoutManager)
        with(binding.discoveryRecyclerView) {
            layoutManager = gridLayoutManager
            setHasFixedSize(true)
            addItemDecoration(ShpDiscoveryStreamItemDecoration())
            adapter = this@ShpDiscoveryStreamContentFragment.adapter
            itemAnimator = DefaultItemAnimator()
        }
        landingToPositionHelper.attach(owner = viewLifecycleOwner, listView = binding.discoveryRecyclerView)

        // Bound to the view lifecycle, so the observer stops when the view is destroyed, even
        // though the fragment lives on.
        ShpDataCacheManager.getInstance().nightTimeSalesStatus.observe(viewLifecycleOwner) {
            showHideNightTimeSales(viewModel.contentUseCase.getNightTimeSales())
            if (isShowNightTimeSalesPromotion) {
                if (ShpDataCacheManager.getInstance().hasNightTimeSalesData()) {
                    // Scroll to the night time sales module once the list is ready
                    landingToPositionHelper.scheduleScrollTo(lifecycleScope) {
                        // Gives -1 when no night-time sales module is in the list.
                        adapter.items.indexOfFirst { it is ShpNightTimeSalesUiModel }
                    }
                } else {
                    ShpNightTimeSalesUtils.showNotYetToast(
                        windowHasFocus = requireActivity().hasWindowFocus(),
                        rootViewTreeObserver = binding.root.viewTreeObserver
                    )
                }
                // Cleared after one handling, so later status changes neither scroll nor toast
                // again until the flag is set once more.
                isShowNightTimeSalesPromotion = false
            }
        }

        // Runs last, after the adapter, layout manager and observers are in place.
        startFetchDiscoveryStreamItems(forceUpdate = false)
    }

    override fun onViewHolderBound(holder: RecyclerView.ViewHolder, item: ShpUiModel<Any>) {
        val adapterPosition = holder.bindingAdapterPosition
        when {
            item is ShpYouMayLikeItemUiModel || item is ShpMegaStreamUiModel -> {

                // Avoid double logging event, the event is already fired.
                if (lastViewedYouMightLikePosition >= adapterPosition) return
                // Positions only move forward, so scrolling back up rebinds earlier items without
                // logging them again.
                lastViewedYouMightLikePosition = adapterPosition

                // In this branch the item is always one of the two types, so "na" is always
                // replaced; the same holds for ccode.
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
                // A position at or beyond the span count is past the first row; with 2 spans,
                // position 2 and up count as the second row.
                val isShowSecondRow = (itemPositionInSection >= (gridLayoutManager.spanCount))
                // The first-row event fires once per fragment instance, and the return skips the
                // row-refresh check for this bind.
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
                // The flag sits on the UI model rather than the holder, so rebinding a recycled
                // holder to the same item does not log again.
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onTargetingDisplayLogRequested(item) }
                }
            }
            holder is ShpFlagshipAdapterDelegate.FlagshipViewHolder && item is ShpFlagshipItemUiModel -> {
                // Logs once per item instance, as above.
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onFlagshipDisplayLogRequested() }
                }
            }
            holder is ShpTopicChannelAdapterDelegate.TopicChannelViewHolder && item is ShpTopicChannelModuleUiModel -> {
                // Logs once per item instance, as above.
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onTopicChannelDisplayLogRequested(item) }
                }
            }
            holder is ShpCreditCardAdsAdapterDelegate.CreditCardAdsViewHolder && item is ShpCreditCardAdsUiModel -> {
                // Logs once per item instance, as above.
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onCreditCardAdsDisplayLogRequested(item) }
                }
            }
            holder is ShpAiMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder &&
                item is ShpAiMagazinePicCollagesUiModel -> {
                // Logs once per item instance, as above.
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onAiMagazinePicCollagesDisplayLogRequested() }
                }
            }
            holder is ShpNightTimeSalesAdapterDelegate.NightTimeSalesViewHolder && item is ShpNightTimeSalesUiModel -> {
                // Logs once per item instance, as above.
                if ((item.hasDisplayLogged.not())) {
                    item.hasDisplayLogged = true
                    logOrPendingDisplayEvent { viewModel.onNightTimeSalesDisplayLogRequested() }
                }
            }
        }
    }
}
