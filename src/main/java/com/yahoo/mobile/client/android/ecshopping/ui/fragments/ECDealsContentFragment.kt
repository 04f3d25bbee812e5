/*
 * Displays one daily deals tab as a grid with pull-to-refresh, taking its items, clicks and
 * refreshes from a delegate held by weak reference. The adapter asks this fragment for data
 * through DealsContentDataDelegate, and the fragment forwards those calls to the delegate only
 * when the section matches its own tabIndex. The owner calls setDealsContentDelegate, then
 * onLoadDealsComplete or onLoadNewlyMIPComplete after loads so the grid rebinds. The scroll
 * methods post their work to the RecyclerView and may show a "more deals" hint, which hides on the
 * next scroll state change or when tapped.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.DealsContentDataAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDealsTabBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDealsItemDecoration as DealsItemDecoration
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import java.lang.ref.WeakReference

/**
 * The "Daily Deals" tab content fragment
 *
 * Deals each category will have its own `ECDealsContentFragment`.
 */
class ECDealsContentFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener,
    DealsContentDataAdapter.DealsContentDataDelegate {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws through checkNotNull
     * outside that window.
     */
    private var _binding: ShpFragmentDealsTabBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Section number of this tab; data requests for any other section get null or 0.
     */
    private var tabIndex: Int = 0
    private lateinit var tabName: String
    /**
     * Weak, so this fragment does not keep its delegate alive. Once the delegate is collected,
     * data calls return null or 0, and refresh and clicks do nothing.
     */
    private var listenerRef: WeakReference<DealsContentFragmentDelegate>? = null
    /**
     * Kept in a field so a recreated view reuses the same adapter instead of building a new one.
     */
    private var dealsRecyclerAdapter: DealsContentDataAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was created without arguments, as newInstance
        // supplies them; a missing name becomes an empty string.
        requireArguments().let {
            tabIndex = it.getInt(ARG_TAB_INDEX)
            tabName = it.getString(ARG_TAB_NAME) ?: ""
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            refreshLayout.setOnRefreshListener(this@ECDealsContentFragment)

            // Reuses the adapter from an earlier view if there is one; otherwise creates one bound
            // to this tab, with this fragment as its data delegate.
            val recyclerAdapter = dealsRecyclerAdapter
                ?: DealsContentDataAdapter(tabIndex, this@ECDealsContentFragment)
                    .also { dealsRecyclerAdapter = it }
            // Registers the click listener for grid product holders; this runs on every view
            // creation, including when the adapter is reused.
            recyclerAdapter.eventHub {
                setOnClickListener(
                    DealsContentDataAdapter.GridProductViewHolder::class.java,
                    clickListener
                )
            }
            rvDeals.adapter = recyclerAdapter
            rvDeals.setupItemDecoration(DealsItemDecoration())
            // If the layout manager is not a GridLayoutManager, the field stays null, so the span
            // count is left unchanged and both scroll methods return without scrolling.
            gridLayoutManager = rvDeals.layoutManager as? GridLayoutManager
            // For example, a screenInches of 6.5 gives three columns, while exactly 6 gives two.
            gridLayoutManager?.spanCount = if (ViewUtils.screenInches > 6) {
                3 // 3 columns for large screen
            } else {
                2 // 2 columns for small/medium screen
            }
        }
    }

    /**
     * Each teardown step reads binding, so all of them run before _binding is nulled; hiding the
     * hint also removes the scroll listener.
     */
    override fun onDestroyView() {
        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        binding.refreshLayout.setOnRefreshListener(null)
        hideMoreDealsHint()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Called when the daily deals loading is completed.
     */
    fun onLoadDealsComplete() {
        // Stops the spinner started by pull-to-refresh, then rebinds every item.
        binding.refreshLayout.isRefreshing = false
        dealsRecyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Called when the newly MIP loading is completed.
     */
    fun onLoadNewlyMIPComplete() {
        dealsRecyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Forwards pull-to-refresh to the delegate; the spinner stays on until onLoadDealsComplete
     * clears it.
     */
    override fun onRefresh() {
        listenerRef?.get()?.onRefresh()
    }

    /**
     * Get the [DailyDealProduct] for the target position in the target section.
     *
     * @param section Index of the section. [section] should be the same with this [tabIndex].
     * @param position Index of the product item.
     */
    override fun getData(section: Int, position: Int): DailyDealProduct? =
        if (section == tabIndex) listenerRef?.get()?.getData(section, position) else null

    /**
     * Get the amount of product items for the target section.
     *
     * @param section Index of the section. [section] should be the same with this [tabIndex].
     */
    override fun getItemCount(section: Int): Int {
        // The loading view is hidden whenever the adapter asks for a count, so it disappears on
        // the first count request.
        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        // With tabIndex 2, getItemCount(2) returns the delegate's count, or 0 with no delegate,
        // while getItemCount(1) returns 0.
        return if (section == tabIndex) {
            listenerRef?.get()?.getItemCount(section) ?: 0
        } else {
            0
        }
    }

    /**
     * Scroll the [recyclerView] to [position] to make it shows at the center.
     *
     * @param position Index of item to which the recycler view should scroll.
     */
    fun scrollToCenter(position: Int) {
        // Returns without scrolling when no adapter exists yet or when position is outside 0 until
        // itemCount.
        val recyclerAdapter = dealsRecyclerAdapter ?: return
        if (position < 0 || position >= recyclerAdapter.itemCount) {
            return
        }
        // Posting moves the work to a later main-thread message. The view may be gone by then,
        // which the _binding check handles.
        binding.rvDeals.post {
            _binding?.rvDeals?.let { _ ->
                val manager = gridLayoutManager ?: return@post
                val recyclerHeight = binding.rvDeals.height
                val itemHeight = binding.rvDeals.getChildAt(0)?.height ?: 0
                // A 1000 px list with a 300 px first child gives 500 - 150 = 350, so the item's
                // top lands 350 px down and the item sits centered. If no child is laid out,
                // itemHeight is 0 and the item's top lands at the middle.
                val offset = (recyclerHeight / 2) - (itemHeight / 2)
                manager.scrollToPositionWithOffset(position, offset)
                // The hint appears only for targets other than the first item.
                if (position != 0) {
                    showMoreDealsHint()
                }
            }
        }
    }

    /**
     * Scroll the [recyclerView] to [position] to make it shows at top with little offset.
     *
     * @param position Index of item to which the recycler view should scroll.
     */
    fun scrollToPosition(position: Int) {
        val recyclerAdapter = dealsRecyclerAdapter ?: return
        if (position < 0 || position >= recyclerAdapter.itemCount) {
            return
        }
        binding.rvDeals.post {
            if (_binding == null) return@post
            val manager = gridLayoutManager ?: return@post
            // Leaves a small margin above the target item instead of pinning it flush to the top.
            manager.scrollToPositionWithOffset(
                position,
                pixelSize(R.dimen.shp_common_margin_s)
            )
            if (position != 0) {
                showMoreDealsHint()
            }
        }
    }

    /**
     * Scroll the recycler view to top with smooth animation
     */
    override fun onScrollToTop() {
        ViewUtils.smoothScrollToPosition(binding.rvDeals, 0)
    }

    /**
     * Tapping the hint hides it and scrolls down by one deal row height plus the small margin. The
     * scroll listener added below hides the hint on the next scroll state change.
     */
    private fun showMoreDealsHint() {
        with(binding.tvDealsMoreHint) {
            visibility = View.VISIBLE
            setOnClickListener {
                hideMoreDealsHint()
                binding.rvDeals.smoothScrollBy(
                    0, pixelSize(R.dimen.shp_dailydeals_list_item_height) +
                            pixelSize(R.dimen.shp_common_margin_s)
                )
            }
        }
        binding.rvDeals.addOnScrollListener(scrollListener)
    }

    /**
     * After the listener is removed, scrolls stop calling back here until the hint is shown again.
     */
    private fun hideMoreDealsHint() {
        binding.rvDeals.removeOnScrollListener(scrollListener)
        binding.tvDealsMoreHint.apply { visibility = View.INVISIBLE }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Events
    // /////////////////////////////////////////////////////////////////////////

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Any change of scroll state, such as a drag starting, hides the hint.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            hideMoreDealsHint()
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Event Handlers
    // /////////////////////////////////////////////////////////////////////////

    private val clickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Drops clicks while isValid() is false.
            if (!isValid()) {
                return
            }
            // Reports the holder's position in this adapter together with this tab's index.
            listenerRef?.get()?.onItemClick(tabIndex, event.holder.bindingAdapterPosition)
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Util Methods
    // /////////////////////////////////////////////////////////////////////////

    fun setDealsContentDelegate(listener: DealsContentFragmentDelegate) {
        // Replaces any earlier delegate, so only the last one set receives calls.
        listenerRef = WeakReference(listener)
    }

    // /////////////////////////////////////////////////////////////////////////
    // Companion object
    // /////////////////////////////////////////////////////////////////////////

    companion object {
        private const val ARG_TAB_INDEX = "arg_tab_index"
        private const val ARG_TAB_NAME = "arg_tab_name"

        /**
         * Tab index and name travel in the arguments, which onCreate reads back, so the same
         * values are available when the fragment is recreated from its arguments.
         */
        fun newInstance(index: Int, tabName: String): ECDealsContentFragment {
            return ECDealsContentFragment().apply {
                arguments = bundleOf(
                    ARG_TAB_INDEX to index,
                    ARG_TAB_NAME to tabName
                )
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Tracking
    // /////////////////////////////////////////////////////////////////////////

    override fun onLogScreen(triggerFrom: String) {
        // Logs the screen with the tab name as its content name, then logs it again to Firebase
        // under the same screen name with a fixed content group.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_DEALS,
            ECScreenParams().contentName(tabName)
        )
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_DEALS,
            bundleOf(
                "content_group" to "bestbuy"
            )
        )
    }

    // /////////////////////////////////////////////////////////////////////////
    // The Fragment delegate interface
    // /////////////////////////////////////////////////////////////////////////

    interface DealsContentFragmentDelegate : DealsContentDataAdapter.DealsContentDataDelegate {

        /**
         * The [RecyclerView] should setup onItemClick event.
         *
         * @param tabIndex Index of the section(category).
         * @param position Index of the item in the section.
         */
        fun onItemClick(tabIndex: Int, position: Int)

        /**
         * Called when user is pulling down the [RecyclerView].
         */
        fun onRefresh()
    }
}
