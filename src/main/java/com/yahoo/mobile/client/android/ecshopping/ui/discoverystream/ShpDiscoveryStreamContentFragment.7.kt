package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamContentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsCouponsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDsCouponReminderView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class ShpDiscoveryStreamContentFragment : ShpFragment(),
    ///////////////////////////////////////////////////////////////////////////
    // Listeners
    ///////////////////////////////////////////////////////////////////////////
    // Layout listeners
    SwipeRefreshLayout.OnRefreshListener,
    // Adapter listeners
    ShpDelegationAdapter.OnAdapterLoadedListener,
    ShpDelegationAdapter.OnAdapterLoadMoreListener,
    ShpDelegationAdapter.OnViewHolderBindListener,
    // Flash sale action listener
    ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
    ECSuperAccountStatusListener,
    // Discovery stream sub fragment
    ShpDiscoveryStreamFragment.IDiscoverySubFragment{

    ///////////////////////////////////////////////////////////////////////////
    // Data binding
    ///////////////////////////////////////////////////////////////////////////
    private var _binding: ShpFragmentDiscoveryStreamContentBinding? = null

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////
    private lateinit var adapter: ShpDelegationAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    private val pendingDisplayEvents = mutableListOf<Runnable>()
    private var fetchDiscoveryStreamJob: Job? = null
    private var isFragmentHidden: Boolean = false


    private fun stopFetchDiscoveryStreamItems() {
        // This can be called repeatedly, because the job is cancelled once and then cleared.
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
        // This is null when the position has no laid-out holder, and then nothing is updated.
        val dsCouponsViewHolder =
            binding.discoveryRecyclerView.findViewHolderForAdapterPosition(parentAdapterPosition)
        if (dsCouponsViewHolder is ShpDsCouponsAdapterDelegate.DsCouponsViewHolder) {
            dsCouponsViewHolder.updateChildStatus(position, status)
        }
    }

    fun notifyOnScrollToNightTimeSaleModule() {
        // The owner is read once so the same view lifecycle gates the call. whenResumed suspends
        // until RESUMED, and the job is cancelled when that view is destroyed.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.whenResumed {
                notifyOnScrollToNightTimeSaleModule(owner)
            }
        }
    }

    override fun onAdapterLoadMore() {
        viewModel.contentUseCase.loadMore()

        // Reset load more threshold
        adapter.setLoadMoreThreshold(5)
    }

    override fun onAdapterLoaded(startPosition: Int) {
        // This closes the duration opened under the same key in onRefresh.
        YI13NTracker.logDurationStop("content_refresh")
        binding.discoveryRecyclerView.stopScroll()
        resetLoadingAndEmptyView()
    }

    override fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView) {
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            onAttachToCampaignView(campaignView, viewLifecycleOwner)
        }
    }

    override fun onAttachToCouponReminderView(
        couponReminderView: ShpDsCouponReminderView,
        onListTouchTop: ((isAtTop: Boolean) -> Unit)?,
        onListScrolling: (() -> Unit)?
    ) {
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            onAttachToCouponReminderView(couponReminderView, viewLifecycleOwner, onListTouchTop, onListScrolling)
        }
    }

    override fun onBackPressed(): Boolean {
        // On tab "-1", back first scrolls the list to the top and consumes the press. Only when
        // the first item is fully visible does the default handling run.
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
        _binding = ShpFragmentDiscoveryStreamContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The listener, layout manager and adapter are released while the binding is still set,
        // before _binding is cleared.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.discoveryRecyclerView.layoutManager = null
        binding.discoveryRecyclerView.adapter = null

        stopFetchDiscoveryStreamItems()
        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentHidden = hidden
        // This callback can arrive before the adapter is set, and reading an unset lateinit
        // property throws.
        if (this::adapter.isInitialized) {
            adapter.onFragmentHiddenChange(hidden)
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()

        // Each queued display event runs once and is removed through the iterator, so the list can
        // be emptied while it is walked. The events run only after the screen has been logged.
        pendingDisplayEvents.iterator().run {
            while (hasNext()) {
                next().run()
                remove()
            }
        }
    }

    override fun onLoggedIn() {
        // Login and logout both reload without forcing. A status change flagged as a fast event is
        // ignored.
        if (loginFastEventDetector.isFastEvent()) return
        reloadDiscoveryStream(forceUpdate = false)
    }

    override fun onLoggedOut(isSwitchAccount: Boolean) {
        if (loginFastEventDetector.isFastEvent()) return
        reloadDiscoveryStream(forceUpdate = false)
    }

    override fun onRefresh() {
        YI13NTracker.logDurationStart("content_refresh")
        // A user refresh forces the reload. The parent is told only when it is a
        // ShpDiscoveryStreamFragment.
        reloadDiscoveryStream(forceUpdate = true)
        (requireParentFragment() as? ShpDiscoveryStreamFragment)?.onRefresh()
    }

    override fun onRefreshFlashSale(flashSaleNowActivities: List<ShpFlashSaleNowActivityUiModel>) {
        if (!isValid) return

        // Nothing is refreshed unless the list's adapter is a ShpDelegationAdapter.
        val adapter = binding.discoveryRecyclerView.adapter as? ShpDelegationAdapter ?: return

        lifecycleScope.launch {
            refreshFlashSale(adapter, flashSaleNowActivities, viewLifecycleOwner)
        }
    }

    override fun onRemoveFlashSale() {
        if (!isValid) return
        val adapter = binding.discoveryRecyclerView.adapter as? ShpDelegationAdapter ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // RecyclerView rejects adapter changes while it is computing a layout, so this loop
            // retries after each yield until the pass is over. The loop ends when the view
            // lifecycle scope is cancelled.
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
}
