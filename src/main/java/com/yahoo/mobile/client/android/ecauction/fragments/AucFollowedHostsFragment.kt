/*
 * Shows a paged, pull-to-refresh list of followed live hosts, where tapping a row opens that
 * host's live profile. The paging adapter is built once per fragment instance and reused when the
 * view is recreated, while the view binding exists only between onCreateView and onDestroyView.
 * The view model's paging LiveData feeds the adapter, its total count fills the header text, and
 * the adapter's load states drive the loader and the swipe spinner. Follow-button results come
 * back through onFollowStatusChanged, which finds the host in the adapter snapshot and rebinds
 * that row.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedHostsPaginDataAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucAllFollowedHostsFragmentBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.ecauction.viewholder.AucFollowedHostViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucFollowedHostsFragmentViewModel
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
class AucFollowedHostsFragment :
    AucFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> {
    /**
     * Null until the first onViewCreated, then kept for the fragment's lifetime so loaded pages
     * survive the view being destroyed and recreated.
     */
    private var pagingDataAdapter: AucFollowedHostsPaginDataAdapter? = null

    private val viewModel: AucFollowedHostsFragmentViewModel by viewModels()

    /**
     * Maps adapter load states onto the view: the full-screen loader is visible only while
     * isInitializing holds, and the swipe spinner follows isPullToRefresh.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { combinedLoadStates ->
        "combinedLoadStates = $combinedLoadStates".also {
            binding.loader.visibility = if (combinedLoadStates.isInitializing()) View.VISIBLE else View.GONE
            binding.swipeRefresh.isRefreshing = combinedLoadStates.isPullToRefresh()
        }
    }

    /**
     * The getter always returns the fixed resource title, so a value assigned here is forwarded to
     * the superclass but never read back through this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return resources.getString(R.string.auc_live_hosts_list_title)
    }

    private var _binding: AucAllFollowedHostsFragmentBinding? = null

    /**
     * Throws a NullPointerException if used outside the window between onCreateView and
     * onDestroyView.
     */
    private val binding: AucAllFollowedHostsFragmentBinding
        get() = _binding!!

    companion object {
        private const val TAG = "FollowedHostsFragment"
        fun newInstance(): AucFollowedHostsFragment {
            return AucFollowedHostsFragment()
        }
    }

    /**
     * Clicks are ignored when the holder's data is not an ECLiveHost or its id is null or empty;
     * otherwise the profile fragment for that id is pushed as a child fragment, and nothing
     * happens if the activity is gone.
     */
    private val onItemClicked =
        OnViewHolderClickListener { event ->
            val host = event.holder.getConfiguration().data as? ECLiveHost ?: return@OnViewHolderClickListener

            val hid = host.id
            if (hid.isNullOrEmpty()) return@OnViewHolderClickListener

            activity?.findNavigationController()
                ?.pushChildFragment(
                    AucMyAuctionLiveProfileFragment.newInstance(
                        hid,
                    ),
                )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucAllFollowedHostsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Detaches the refresh listener and the adapter before dropping the binding, so the
     * RecyclerView stops holding the adapter the fragment keeps.
     */
    override fun onDestroyView() {
        binding.swipeRefresh.setOnRefreshListener(null)
        binding.hostsListRv.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_FAVORITES_BROADCAST)
    }

    /**
     * The spinner is turned off later by loadStateListener once the refresh load state settles,
     * not here.
     */
    override fun onRefresh() {
        pagingDataAdapter?.refresh()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefresh.setOnRefreshListener(this)

        // Reuses an existing adapter so the load-state listener and click handler are attached
        // only once, when the adapter is first created.
        var dataAdapter = pagingDataAdapter
        if (dataAdapter == null) {
            dataAdapter = AucFollowedHostsPaginDataAdapter(requireActivity(), this).apply {
                addLoadStateListener(loadStateListener)
                eventHub {
                    setOnClickListener(
                        AucFollowedHostViewHolder::class.java,
                        onItemClicked,
                    )
                }
            }
            pagingDataAdapter = dataAdapter
        }

        binding.hostsListRv.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The footer shows the append load state, and its retry action retries the failed page
            // load on the same adapter.
            adapter = dataAdapter.withLoadStateFooter(AucLoadStateAdapter { dataAdapter.retry() })

            addItemDecoration(
                LinearItemDecoration(
                    R.dimen.auc_divider_width,
                    RecyclerView.VERTICAL,
                    false,
                ),
            )
        }

        viewModel.pageLiveData.observe(viewLifecycleOwner) {
            // Submitting against the view lifecycle stops collection of this page data when the
            // view is destroyed.
            dataAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }

        viewModel.totalCount.observe(viewLifecycleOwner) {
            binding.hostCountTv.text = string(
                R.string.auc_myauction_host_count,
                it,
            )
        }
    }

    override fun onClicked(
        button: FollowCapsuleButton,
        isFollowed: Boolean,
        host: ECLiveHost?,
    ) {
        // Explicitly calls the interface's own implementation, since the supertype must be named
        // to pick it.
        super<AbstractFollowEventDelegate.OnFollowEventListener>.onClicked(button, isFollowed, host)
    }

    override fun onFollowStatusChanged(
        view: FollowCapsuleButton,
        isFollowed: Boolean,
        requestApiSuccess: Boolean,
        data: ECLiveHost?,
    ) {
        // Does nothing once the fragment is no longer valid or when no host is given.
        if (isValid() && data != null) {
            val adapter = pagingDataAdapter
            val pagedList = adapter?.snapshot()
            // The position is -1 when there is no adapter or the host is not in the currently
            // loaded items; indexOf relies on ECLiveHost equality.
            val position = if (adapter != null && pagedList != null) pagedList.indexOf(data) else -1
            if (position < 0) return

            // The adjustment follows isFollowed: for example, a failed request with isFollowed
            // false lowers appFollowerCount by 1, and with isFollowed true raises it by 1.
            if (!requestApiSuccess) {
                // If request failed, revert the delta
                data.appFollowerCount += if (isFollowed) 1 else -1
            }

            // rebind if found a match
            pagingDataAdapter?.notifyItemChanged(position)

        }
    }
}
