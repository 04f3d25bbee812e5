/*
 * Shows a pull-to-refresh list of recent orders, fed by StoRecentOrderListViewModel, whose factory
 * receives the arguments that newInstance builds. onViewCreated links the swipe gesture to
 * viewModel.refresh, sends viewModel.items to a StoRecentOrderListAdapter, and watches isLoading
 * to drive the spinner and, once loading ends, the empty view. Taps on StoRatingOrderViewHolder
 * rows are split by the tapped view id: one path pushes StoOrderRatingListFragment for the order's
 * transaction and the other opens the store page. Both paths log a click event. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRecentOrderListBinding
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRecentOrderListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatingOrderViewHolder
import com.yahoo.mobile.client.android.ecstore.util.StoInternalDeepLinkUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoOrderRatingListViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRecentOrderListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class StoRecentOrderListFragment : StoFragment() {
    private var _binding: StoFragmentRecentOrderListBinding? = null
    /**
     * checkNotNull throws IllegalStateException if binding is read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Kept on the fragment rather than the view, so onViewCreated reuses the same adapter when the
     * view is recreated, for example on return from the back stack.
     */
    private var orderAdapter: StoRecentOrderListAdapter? = null

    /**
     * arguments may be null if the fragment was built without newInstance, and the factory
     * receives it as is.
     */
    private val viewModel: StoRecentOrderListViewModel by viewModels { StoRecentOrderListViewModel.Factory(arguments) }

    /**
     * The getter always returns the string resource, so a value assigned here reaches super but is
     * never read back through this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_recent_order)

    /**
     * Registered with viewLifecycleOwner, so it only fires while binding is non-null.
     */
    private val onLoadStateChanged = Observer<Boolean> { isLoading ->
        if (isLoading) {
            binding.ratingOrderRefreshLayout.isRefreshing = true
        } else {
            binding.ratingOrderRefreshLayout.isRefreshing = false
            // A null count counts as zero, so a finished load with no known total shows the empty
            // view.
            val totalCount = viewModel.totalCount.value ?: 0
            val hasData = totalCount != 0
            // Show the empty view only when there are no orders
            binding.emptyView.root.isVisible = !hasData
        }
    }

    private val onOrderClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Events from other holder types, or rows whose data is not a CartOrderItem, are
            // ignored.
            val holder = event.holder as? StoRatingOrderViewHolder ?: return
            val item = holder.configuration.data
            val order = item as? CartOrderItem ?: return
            val viewId = event.view.id
            // The content check wins if both match; a tap that hits neither area does nothing.
            when {
                holder.isClickedOnOrderContent(viewId) -> onContentClicked(order, holder.ratingButtonText)
                holder.isClickedOnStoreInfo(viewId) -> onStoreInfoClicked(order)
            }
        }
    }

    companion object {
        fun newInstance(
            repositoryClassName: String? = null,
            repositoryConfig: StoOrderRatingListViewModel.RepositoryConfig? = null
        ): StoRecentOrderListFragment {
            // These keys must match what the ViewModel factory reads; onContentClicked reads the
            // config key back from arguments.
            val args = bundleOf(
                "recent_order_pository_class_name" to repositoryClassName,
                "order_rating_list_repository_config" to repositoryConfig
            )
            return StoRecentOrderListFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentRecentOrderListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching unregisters the RecyclerView from the retained adapter, so the adapter does
        // not keep the destroyed view alive.
        binding.ratingOrderList.adapter = null
        // Cleared before super so that later binding access fails fast instead of touching a dead
        // view.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logFlurryEvent(
            "myorder_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_MY_ORDER)
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MY_ORDER, ECScreenParams())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ratingOrderList.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
        binding.emptyView.noResultText.apply {
            setText(R.string.sto_no_rating_order)
            setTextColor(color(R.color.sto_text_black))
        }
        binding.ratingOrderRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        // The first call creates and stores the adapter; later view creations reuse it.
        val recentOrderAdapter = orderAdapter ?: StoRecentOrderListAdapter().also { orderAdapter = it }
        // Only clicks on StoRatingOrderViewHolder rows are routed to onOrderClicked.
        recentOrderAdapter.eventHub {
            setOnClickListener(StoRatingOrderViewHolder::class.java, onOrderClicked)
        }
        binding.ratingOrderList.adapter = recentOrderAdapter
        binding.ratingOrderList.layoutManager = LinearLayoutManager(binding.ratingOrderList.context)
        // Each emitted list replaces the adapter contents through submitList.
        viewModel.items.observe(viewLifecycleOwner, recentOrderAdapter::submitList)
        viewModel.isLoading.observe(viewLifecycleOwner, onLoadStateChanged)
    }

    private fun onContentClicked(item: CartOrderItem, source: String?) {
        val transactionId = item.transactionId
        // Navigation is skipped for a null or empty transaction id, but the click event below is
        // still logged.
        if (!transactionId.isNullOrEmpty()) {
            findNavigationController()?.pushChildFragment(
                StoOrderRatingListFragment.newInstanceWithTransactionId(
                    transactionId,
                    FragmentDecorInfo(
                        fitBottomSystemBar = true
                    ),
                    arguments?.let {
                        // Passes on the repository config given to newInstance; this is null when
                        // no arguments or no config were supplied.
                        BundleCompat.getParcelable(
                            it,
                            "order_rating_list_repository_config",
                            StoOrderRatingListViewModel.RepositoryConfig::class.java
                        )
                    }
                )
            )
        }
        // source is the holder's ratingButtonText, so the logged link name follows the button
        // label and may be null.
        FlurryTracker.logFlurryEvent(
            "myorder_options_click",
            ECFlurryParams().apply { setLinkName(source) }
        )
    }

    private fun onStoreInfoClicked(item: CartOrderItem) {
        // As with content clicks, the store page opens only for a non-empty storeId, while the
        // event is always logged.
        if (!item.storeId.isNullOrEmpty()) {
            startActivity(StoInternalDeepLinkUtils.createIntentForStorePage(item.storeId))
        }
        FlurryTracker.logFlurryEvent(
            "myorder_options_click",
            ECFlurryParams().apply { setLinkName("store") }
        )
    }

}
