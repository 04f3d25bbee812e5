/*
 * Shows a pull-to-refresh list of recent orders. The adapter built in onViewCreated reports back
 * to this fragment through listener hooks: loaded item counts, refresh completion and item clicks.
 * onDataReady uses the count to switch a shared empty view between a reload prompt (-1) and a
 * no-orders message (0), and hides it for any other count. Swipe-to-refresh and the reload button
 * both end in onRefresh, which asks the adapter to refresh; onRefreshCompleted then stops the
 * spinner. Order clicks open a rating screen for the transaction, store clicks open the store
 * page, and both log a tracking event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRecentOrderListBinding
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRatingOrderContentClickListener
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECRecentOrderListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatingOrderViewHolder
import com.yahoo.mobile.client.android.ecstore.util.DeepLinkIntentUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * Fragment that shows a list of recent orders.
 */
class ECRecentOrderListFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener, OnDataReadyListener,
    OnRefreshCompletedListener, OnRatingOrderContentClickListener {
    private var _binding: StoFragmentRecentOrderListBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, so
     * callbacks that may arrive outside that window must check first.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance(): ECRecentOrderListFragment {
            return ECRecentOrderListFragment()
        }
    }

    /**
     * Null when the list has no adapter or one of another type, so callers use safe calls and
     * onRefresh then does nothing.
     */
    private val recentOrderAdapter: ECRecentOrderListAdapter?
        get() {
            val adapter = binding.ratingOrderList.adapter
            return if (adapter is ECRecentOrderListAdapter) adapter else null
        }

    /**
     * The getter always returns the recent-order string, whatever was assigned; the setter only
     * forwards to the superclass.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_recent_order)
    }

    override fun logScreen() {
        FlurryTracker.logFlurryEvent(
            "myorder_view_classic",
            ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_MY_ORDER)
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MY_ORDER, ECScreenParams())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentRecentOrderListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDataReady(dataSize: Int) {
        if (!isValid()) {
            return
        }

        // -1: loading failed, offer a reload; 0: no orders
        if (dataSize == -1) {
            binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_reload)
            binding.emptyView.noResultText.setText(R.string.sto_error_no_result)
            // When tapped, the empty view stays visible only if the adapter exists and is still
            // empty, so a failed first load keeps its message while reloading. The spinner is set
            // by hand and onRefresh is called directly, because setting isRefreshing does not fire
            // the refresh listener.
            binding.emptyView.optionButton.getThrottle().setOnClickListener {
                val adapter = recentOrderAdapter
                binding.emptyView.noResultView.visibility =
                    if (adapter != null && adapter.isEmpty) View.VISIBLE else View.GONE
                binding.ratingOrderRefreshLayout.isRefreshing = true
                onRefresh()
            }
            binding.emptyView.optionButton.visibility = View.VISIBLE
        } else if (dataSize == 0) {
            // Restores the same image and text that onViewCreated sets, undoing an earlier -1
            // state, and hides the reload button.
            binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
            binding.emptyView.noResultText.setText(R.string.sto_no_rating_order)
            binding.emptyView.optionButton.visibility = View.GONE
        }

        // Applied after either branch, so a size of 0 or a failed load (-1) shows the empty view.
        binding.emptyView.noResultView.visibility =
            if (dataSize == 0 || dataSize == -1) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed; any later read of
        // binding throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onOrderContentClicked(viewHolder: RatingOrderViewHolder) {
        val item = viewHolder.getData()
        val transactionId: String? = item.transactionId
        // Only a non-empty transaction id opens the rating list.
        if (item != null && !transactionId.isNullOrEmpty()) {
            this.findNavigationController()?.pushChildFragment(
                ECOrderRatingListFragment.newInstanceWithTransactionId(transactionId),
                R.anim.sto_enter,
                R.anim.sto_exit,
                R.anim.sto_enter_pop,
                R.anim.sto_exit_pop
            )
        }
        // Logged on every click, using the rating button's current text as the link name.
        FlurryTracker.logFlurryEvent(
            "myorder_options_click",
            ECFlurryParams()
                .setLinkName(viewHolder.ratingButton.text.toString())
        )
    }

    override fun onRefresh() {
        recentOrderAdapter?.refreshData()
    }

    override fun onRefreshCompleted() {
        // Safe calls make a completion that arrives after onDestroyView a no-op.
        _binding?.ratingOrderRefreshLayout?.isRefreshing = false
    }

    override fun onStoreInfoClicked(viewHolder: RatingOrderViewHolder) {
        val item = viewHolder.getData()
        // Opens the store page only for a non-empty store id; the event below is logged either
        // way, with the fixed link name "store".
        if (item != null && !item.storeId.isNullOrEmpty()) {
            startActivity(DeepLinkIntentUtils.createIntentForStorePage(item.storeId))
        }
        FlurryTracker.logFlurryEvent(
            "myorder_options_click",
            ECFlurryParams()
                .setLinkName("store")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Default empty-view content, matching the dataSize 0 state; the reload label set here
        // shows only when onDataReady makes the button visible for -1.
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
        binding.emptyView.noResultText.setText(R.string.sto_no_rating_order)
        binding.emptyView.noResultText.setTextColor(color(R.color.sto_text_black))
        binding.emptyView.optionButton.setText(R.string.sto_reload)
        binding.ratingOrderRefreshLayout.setOnRefreshListener(this)
        binding.ratingOrderList.layoutManager = LinearLayoutManager(context)
        val adapter = ECRecentOrderListAdapter()
        // The fragment is the listener for all three adapter hooks, so adapter events come back
        // into onDataReady, onRefreshCompleted and the click handlers.
        adapter.setOnDataReadyListener(this)
        adapter.setOnRefreshCompletedListener(this)
        adapter.setOnOrderContentClickedListener(this)
        binding.ratingOrderList.adapter = adapter
    }
}
