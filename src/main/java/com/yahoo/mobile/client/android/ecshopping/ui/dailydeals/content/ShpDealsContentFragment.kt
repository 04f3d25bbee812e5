/*
 * Shows one tab of a daily deals grid in a RecyclerView without holding any list data itself. Its
 * adapter asks this fragment for counts and items, and the fragment forwards those requests to a
 * delegate set through setDealsContentDelegate, answering zero or null when the requested tab
 * index is not its own. The host drives refresh and scrolling: pull-to-refresh is passed to the
 * delegate, onLoadDealsComplete stops the spinner and rebinds the list, and the scroll methods
 * jump to an item and reveal a "more deals" hint that the next scroll dismisses.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDealsTabBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDealsItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.viewmodel.ShpDealsContentViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class ShpDealsContentFragment : ShpFragment(), SwipeRefreshLayout.OnRefreshListener, ShpDealsContentDataDelegate {

    companion object {
        /**
         * The bundle is what the view model factory receives through requireArguments, so these
         * keys must match what that factory reads.
         */
        fun newInstance(tabIndex: Int, tabName: String) =
            ShpDealsContentFragment().apply {
                arguments = bundleOf(
                    "tag_index" to tabIndex,
                    "tab_name" to tabName,
                )
            }
    }

    private var _binding: ShpFragmentDealsTabBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, so every helper that touches
     * views must run inside that span.
     */
    private val binding get() = _binding!!

    private val viewModel: ShpDealsContentViewModel by viewModels {
        ShpDealsContentViewModel.produceFactory(requireArguments())
    }
    private var dealsRecyclerAdapter: ShpDealsContentDataAdapter? = null
    /**
     * Held weakly so this fragment does not keep the delegate alive; once it is collected, counts
     * become zero and refresh and click events are dropped.
     */
    private var listenerRef: WeakReference<ShpDealsContentFragmentDelegate>? = null
    private var gridLayoutManager: GridLayoutManager? = null

    /**
     * A single shared instance, so removeOnScrollListener in hideMoreDealsHint removes exactly the
     * listener that showMoreDealsHint added; any scroll state change hides the hint.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideMoreDealsHint()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentDealsTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs hideMoreDealsHint before clearing _binding because that helper reads the binding. The
     * adapter is dropped here, so each new view gets a fresh adapter in onViewCreated.
     */
    override fun onDestroyView() {
        binding.ecLoadingViewLayout.loadingView.isInvisible = true
        binding.refreshLayout.setOnRefreshListener(null)
        binding.rvDeals.layoutManager = null
        binding.rvDeals.adapter = null
        dealsRecyclerAdapter = null
        hideMoreDealsHint()
        _binding = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        listenerRef?.get()?.onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup the layout
        binding.refreshLayout.setOnRefreshListener(this)
        // setup the adapter
        val adapter = dealsRecyclerAdapter ?: ShpDealsContentDataAdapter(
            viewModel.tabIndex,
            this
        ) { _: ShpDailyDealProduct, position: Int ->
            onDealsClicked(position)
        }.also { newAdapter ->
            dealsRecyclerAdapter = newAdapter
        }
        binding.rvDeals.apply {
            this.adapter = adapter
            setupItemDecoration(
                ShpDealsItemDecoration()
            )
        }
        // The layout manager comes from the inflated layout; if it is not a GridLayoutManager, the
        // cast yields null and the span setup and later scroll jumps do nothing.
        gridLayoutManager = binding.rvDeals.layoutManager as? GridLayoutManager
        gridLayoutManager?.spanCount = if (ShpViewUtils.shouldDisplayMoreCardsPerRow(requireActivity())) {
            3
        } else {
            2
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun getItemCount(tabIndex: Int): Int {
        // Each time the adapter asks for a count, the loading view is hidden as a side effect.
        binding.ecLoadingViewLayout.loadingView.isInvisible = true
        // Guards against a request for another tab's data; for example, with tabIndex 1 asked from
        // tab 0, the result is 0.
        return if (tabIndex == viewModel.tabIndex) {
            listenerRef?.get()?.getItemCount(tabIndex) ?: 0
        } else {
            0
        }
    }

    override fun getData(tabIndex: Int, position: Int): ShpDailyDealProduct? {
        return if (tabIndex == viewModel.tabIndex) {
            listenerRef?.get()?.getData(tabIndex, position)
        } else {
            null
        }
    }

    override fun onScrollToTop() {
        ShpViewUtils.smoothScrollToPosition(binding.rvDeals, 0)
    }

    fun onLoadDealsComplete() {
        if (!isValid()) {
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // withStarted waits until the view lifecycle is at least STARTED, so a completion that
            // arrives while the screen is stopped rebinds only once it is visible again.
            withStarted {
                binding.refreshLayout.isRefreshing = false
                dealsRecyclerAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun scrollToPosition(position: Int) {
        if (dealsRecyclerAdapter == null) {
            return
        }
        // For example, with 10 items, positions 0 through 9 pass. The scroll is posted so that it
        // runs after pending layout work.
        if (position in 0 until (dealsRecyclerAdapter?.itemCount ?: 0)) {
            binding.rvDeals.post {
                gridLayoutManager?.let { layoutManager ->
                    layoutManager.scrollToPositionWithOffset(
                        position,
                        pixelSize(R.dimen.shp_common_margin_s)
                    )
                    // Jumping back to the top needs no hint that more deals lie below.
                    if (position != 0) {
                        showMoreDealsHint()
                    }
                }
            }
        }
    }

    fun scrollToCenter(position: Int) {
        val adapter = dealsRecyclerAdapter ?: return
        // Null or out-of-range positions are ignored before any view work is posted.
        if (position !in 0 until adapter.itemCount) return

        binding.rvDeals.post {
            // The posted block may run after onDestroyView, when accessing binding would throw.
            if (_binding == null) return@post

            binding.rvDeals.let { recyclerView ->
                val layoutManager = gridLayoutManager ?: return@post

                val recyclerViewHeight = recyclerView.height
                // the first child's height is used as the item height
                val itemView = recyclerView.getChildAt(0)
                val itemViewHeight = itemView?.height ?: 0

                // This offset centres the item. For example, with a height of 1000 and a first
                // child of 300, the offset is 500 − 150 = 350. With no child laid out, the item's
                // top sits at mid-height.
                layoutManager.scrollToPositionWithOffset(
                    position,
                    (recyclerViewHeight / 2) - (itemViewHeight / 2)
                )
                if (position != 0) {
                    showMoreDealsHint()
                }
            }
        }
    }

    fun setDealsContentDelegate(listener: ShpDealsContentFragmentDelegate) {
        listenerRef = WeakReference(listener)
    }

    private fun onDealsClicked(position: Int) {
        if (!isValid()) {
            return
        }
        listenerRef?.get()?.onItemClick(viewModel.tabIndex, position)
    }

    /**
     * Safe to call repeatedly; removing a listener that is not attached and hiding an already
     * invisible hint change nothing.
     */
    private fun hideMoreDealsHint() {
        binding.rvDeals.removeOnScrollListener(scrollListener)
        binding.tvDealsMoreHint.isInvisible = true
    }

    private fun showMoreDealsHint() {
        binding.tvDealsMoreHint.isVisible = true
        binding.tvDealsMoreHint.setOnClickListener { v: View? ->
            hideMoreDealsHint()
            // Tapping the hint scrolls down by roughly one list item plus a small margin, after
            // hiding the hint.
            val offset = pixelSize(R.dimen.shp_dailydeals_list_item_height) + pixelSize(R.dimen.shp_common_margin_s)
            binding.rvDeals.smoothScrollBy(
                0,
                offset
            )
        }
        binding.rvDeals.addOnScrollListener(
            scrollListener
        )
    }
}
