/*
 * Shows a full-screen dialog that lists chart items in a vertical RecyclerView, fed by
 * BizConnectChartViewModel and rendered by BizConnectChartAdapter. onCreate reads the start
 * position from the arguments. onViewCreated then sets up insets, swipe-to-refresh, preloading,
 * the back-to-top button and item clicks, and finally asks the view model for the first load at
 * that position. The list LiveData submits items and, when it carries a position, scrolls there,
 * while the loading LiveData drives both the loading view and the refresh spinner.
 * setDiscoverDelegate must be called before any item is clicked, because the click handler reads
 * that lateinit field.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectChartAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBizConnectChartBinding
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.BizConnectChartViewModel
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectChartViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.DiscoverTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.adjustHeaderGuideline
import com.yahoo.mobile.client.android.tripledots.utils.applyStatusBarColor
import com.yahoo.mobile.client.android.tripledots.utils.enableEdgeToEdge

internal class BizConnectChartFragment : DialogFragment(R.layout.tds_fragment_biz_connect_chart) {

    private val binding: TdsFragmentBizConnectChartBinding by viewBinding(TdsFragmentBizConnectChartBinding::bind)

    private val viewModel: BizConnectChartViewModel by viewModels()

    private val adapter: BizConnectChartAdapter by lazy {
        BizConnectChartAdapter()
    }

    /**
     * Set once in onCreate from the arguments and passed only to the initial fetch at the end of
     * onViewCreated.
     */
    private var startPosition = 0
    /**
     * Stays uninitialized until setDiscoverDelegate runs, so an item click before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var discoverDelegate: TDSDiscoverDelegate

    private val onRefreshEvent = SwipeRefreshLayout.OnRefreshListener {
        // Skips the reload if a refresh callback arrives after the fragment is destroyed.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            viewModel.refreshData()
        }
    }

    private val tracker = DiscoverTracker(lifecycle)

    /**
     * Tied to the view lifecycle and assigned in onViewCreated before the loading observer, which
     * reads it, is registered.
     */
    private var loadingView by autoCleared<View>()

    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks on holders whose data is not a DiscoverPopularBizConnect.Item are ignored.
            val item = event.holder.configuration.data as? DiscoverPopularBizConnect.Item
            if (item != null) {
                // Opens the item's channel as a broadcast channel, and asks for a bottom sheet
                // only when the user is not logged in.
                discoverDelegate.onChannelItemClicked(
                    channel = TDSChannel(id = item.imChannelId, type = TDSChannelType.BROADCAST),
                    state = TDSLaunchState.exportState(isFromDiscover = true, needBottomSheet = !UserProfileRegistry.isLoggedIn())
                )
                // Logs a 1-based rank, so the holder at adapter position 0 is reported as 1; a
                // null aliasId is sent as an empty string.
                tracker.logPopularBizConnectListClick(item.aliasId.orEmpty(), event.holder.bindingAdapterPosition + 1)
            }
        }
    }

    private fun buildBackToTopScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Re-checks visibility on each scroll-state change (dragging, settling, idle)
                // rather than on every scrolled pixel.
                updateBackToTopButtonVisibility()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog_AdjustResize)
        startPosition = FragmentArgs(requireArguments()).startPosition
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The qualified receiver is needed because inside apply, this refers to the Dialog.
            this@BizConnectChartFragment.enableEdgeToEdge(window)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        // Clones the inflater so every view in this dialog is inflated with the TDS theme applied
        // on top of the host context.
        return baseInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar color is applied manually only on API 23 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) applyStatusBarColor()
        binding.tdsIvBack.edgeToEdgeModifier.fitsSystemBarsByMargin(top = true)
        binding.tdsSwipeRefresh.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)
        binding.tdsFabBackTopTop.edgeToEdgeModifier.fitsSystemBarsByMargin(bottom = true)
        adjustHeaderGuideline(binding.tdsGuidelineHeader)
        // dismissAllowingStateLoss lets the back button close the dialog even after the state has
        // been saved.
        binding.tdsIvBack.throttle.setOnClickListener {
            dismissAllowingStateLoss()
        }

        with(binding.tdsRecyclerview) {
            val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            layoutManager = manager
            adapter = this@BizConnectChartFragment.adapter
            // The preload trigger, built from the layout manager and the adapter, calls
            // loadMoreData to fetch the next page.
            addOnScrollListener(
                PreloadTrigger(
                    manager,
                    this@BizConnectChartFragment.adapter
                ) {
                    viewModel.loadMoreData()
                }
            )
        }

        binding.tdsRecyclerview.addOnScrollListener(buildBackToTopScrollListener())

        binding.tdsFabBackTopTop.setOnClickListener {
            // Hides the button right away instead of waiting for the scroll listener, since
            // scrollToPosition jumps without any scroll-state change.
            binding.tdsFabBackTopTop.hide()
            binding.tdsRecyclerview.scrollToPosition(0)
        }

        adapter.eventHub {
            setOnClickListener(BizConnectChartViewHolder::class.java, onItemClicked)
        }

        binding.tdsSwipeRefresh.setOnRefreshListener(onRefreshEvent)
        binding.tdsSwipeRefresh.setColorSchemeColors(
            requireThemedContext().styledAttrs.getColor(R.attr.tdsSwipeRefreshIndicatorColor)
        )

        val recyclerView = binding.tdsRecyclerview
        // The emitted pair holds the items and an optional position; the destructured
        // startPosition shadows the field.
        viewModel.bizConnectChartItemList.observe(viewLifecycleOwner) { itemListWithIndex ->
            val (itemList, startPosition) = itemListWithIndex

            adapter.submitList(itemList)
            // A non-null position scrolls that item to 30dp below the top of the list. Visibility
            // is re-checked after layout, because the scroll offset is only correct once the new
            // items are laid out.
            if (startPosition != null) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(startPosition, getDpInt(30))
                recyclerView.doOnLayout {
                    updateBackToTopButtonVisibility()
                }
            }
        }

        // A ViewStub can be inflated only once, so this runs once per view creation.
        loadingView = binding.tdsViewStubLoading.inflate()
        viewModel.showLoading.observe(viewLifecycleOwner) { showLoading ->
            loadingView.isVisible = showLoading
            // The swipe spinner mirrors the same flag, so a pull-to-refresh stops spinning when
            // loading ends.
            binding.tdsSwipeRefresh.isRefreshing = showLoading
        }

        // Populate page
        viewModel.fetchBizConnectChartItemList(isTrigger = true, startPosition = startPosition)
    }

    private fun updateBackToTopButtonVisibility() {
        // Reached from scroll and layout callbacks; it returns early unless the view is at least
        // STARTED, so the binding is not touched outside that state.
        if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        // The button appears once the list is scrolled more than one full list height: with a
        // height of 1000px, an offset of 1200 shows it and an offset of 800 hides it.
        if (binding.tdsRecyclerview.computeVerticalScrollOffset() > binding.tdsRecyclerview.height) {
            binding.tdsFabBackTopTop.show()
        } else {
            binding.tdsFabBackTopTop.hide()
        }
    }

    fun setDiscoverDelegate(delegate: TDSDiscoverDelegate) {
        this.discoverDelegate = delegate
    }

    /**
     * Wraps the bundle that onCreate reads as requireArguments(); startPosition is exposed as an
     * Int through the IntArg delegate.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var startPosition: Int by IntArg()
    }
}
