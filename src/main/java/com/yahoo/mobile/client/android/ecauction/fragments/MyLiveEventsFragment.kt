/*
 * Shows the user's live events as a paged list with pull-to-refresh, backed by a view model whose
 * factory builds it on a local database. onViewCreated creates the paging adapter and wires its
 * load-state listener, row clicks, retry footer and refresh. It then collects the view model's
 * page flow into the adapter. The load-state listener switches between the list and an empty view,
 * and row clicks either delete a room after a confirmation dialog or open the player after a Wi-Fi
 * alert. The binding exists only between onCreateView and onDestroyView, so every binding access
 * must fall inside that window.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.MyLiveEventsPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveMyReplayLiveRoomsBinding
import com.yahoo.mobile.client.android.ecauction.database.MyLiveEventsDatabase
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.LiveRegStatusCheckDelegate
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.MyLiveEventViewHolder
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isPullToRefresh
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyLiveEventsFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyLiveEventsFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MyLiveEventsFragment : ECBaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private const val TAG = "MyLiveEventsFragment"

        fun newInstance(): MyLiveEventsFragment {
            return MyLiveEventsFragment()
        }
    }

    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: AucFragmentLiveMyReplayLiveRoomsBinding? = null
    /**
     * Assigned in onViewCreated, so onRefresh before that does nothing, and the listener's
     * item-count check there compares null with 0 and reads false.
     */
    private var pagingAdapter: MyLiveEventsPagingDataAdapter? = null
    private val liveRegStatusCheckDelegate: LiveRegStatusCheckDelegate by lazy {
        LiveRegStatusCheckDelegate(this)
    }

    /**
     * The factory calls requireContext on first access, so the view model must not be touched
     * before the fragment is attached.
     */
    val viewModel: MyLiveEventsFragmentViewModel by viewModels {
        MyLiveEventsFragmentViewModelFactory(
            MyLiveEventsDatabase.create(
                requireContext()
            )
        )
    }

    private val binding get() = _binding!!

    /**
     * Kept as one stored lambda so the exact same instance can be removed in onDestroyView.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { loadStates ->
        val isPullToRefresh = loadStates.isPullToRefresh
        binding.swipeRefresh.isRefreshing = isPullToRefresh

        val isEnd = loadStates.mediator?.append?.endOfPaginationReached ?: false
        val isAdapterEmpty = pagingAdapter?.itemCount == 0
        if (isEnd && isAdapterEmpty == true) {
            // Reached only when the remote mediator reports the end of appending and the adapter
            // holds no items; with no mediator isEnd is false, so an empty list still shows the
            // list rather than the empty view.
            binding.emptyView.root.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.swipeRefresh.isEnabled = false
        } else {
            binding.emptyView.root.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            binding.swipeRefresh.isEnabled = true
        }
    }

    /**
     * The cast to Record assumes this listener is only registered for that holder type, as
     * onViewCreated does; rows whose data is not an ECLiveRoom, and clicks on other child views,
     * are ignored.
     */
    private val recordItemClickListener = OnViewHolderClickListener {
        val holder = it.holder as MyLiveEventViewHolder.Record
        val data = it.holder.getConfiguration().data
        if (data is ECLiveRoom) {
            when {
                holder.isDeleteButton(it.view) -> onDeleteButtonClicked(data)
                holder.isRootView(it.view) -> goLiveRoom(data)
            }
        }
    }

    /**
     * Does nothing when contentIfNotHandled is null; API errors are handled with their own error
     * list, any other throwable falls back to the common error handling.
     */
    private fun consumeErrorEvent(errorEvent: Event<Throwable>) {
        errorEvent.contentIfNotHandled?.let { e ->
            when (e) {
                is ApiRequestException -> {
                    ErrorHandleUtils.errorHandling(e.errors, null, TAG)
                }
                else -> {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                }
            }
        }
    }

    /**
     * Navigation happens only if the Wi-Fi alert calls gotoLive; launchWhenStarted holds the push
     * until the view lifecycle is at least started.
     */
    private fun goLiveRoom(liveRoom: ECLiveRoom) {
        val listener = object : ECLiveUtils.WifiAlertListener {
            override fun gotoLive() {
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    activity?.findNavigationController()?.pushChildFragment(
                        LivePlayerForHelperFragment.newInstance(liveRoom)
                    )
                }
            }

            override fun dismiss() { /* no-op */ }
        }
        ECLiveUtils.doWifiAlert(requireContext(), listener)
    }

    /**
     * The room is deleted only from the positive button; cancelling, or dismissing the cancelable
     * dialog, leaves it untouched.
     */
    private fun onDeleteButtonClicked(liveRoom: ECLiveRoom) {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_video_item_delete_alert_message)
            .setCancelable(true)
            .setPositiveButton(R.string.auc_btn_ok) { dialog, _ ->
                viewModel.deleteLiveRoom(liveRoom)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun setDivider(rv: RecyclerView) {
        val drawableRes = R.drawable.auc_divider
        // The divider drawable is resolved from the RecyclerView's context before being set on the
        // vertical decoration.
        val drawable = drawableRes.drawable(rv.context)
        val decor = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            setDrawable(drawable)
        }
        rv.addItemDecoration(decor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentLiveMyReplayLiveRoomsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        pagingAdapter?.removeLoadStateListener(loadStateListener)
        binding.swipeRefresh.setOnRefreshListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onRefresh() {
        // Reloads through the paging adapter; the resulting load states drive the refresh spinner
        // via isPullToRefresh.
        pagingAdapter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MyLiveEventsPagingDataAdapter().apply {
            // Registered before any data is submitted (collection starts below), so the first load
            // states reach the listener.
            addLoadStateListener(loadStateListener)
            eventHub {
                setOnClickListener(MyLiveEventViewHolder.Record::class.java, recordItemClickListener)
            }
            pagingAdapter = this
        }.also { adapter ->
            binding.recyclerView.apply {
                // The footer's retry action re-attempts the failed load on the same adapter.
                this.adapter = adapter.withLoadStateFooter(
                    footer = AucLoadStateAdapter { adapter.retry() }
                )
                layoutManager = LinearLayoutManager(context).apply {
                    // Lets the layout manager hand its children back to the view pool when the
                    // RecyclerView is detached.
                    recycleChildrenOnDetach = true
                }

                setDivider(this)
            }
            binding.swipeRefresh.setOnRefreshListener(this)
            binding.emptyView.btnEmptyContentAction.getThrottle().setOnClickListener {
                // Throttled so repeated taps on the empty view's action do not start several
                // registration checks.
                liveRegStatusCheckDelegate.check(LiveAccountManager.liveRegStatus)
            }
            viewModel.errorEvent.observe(viewLifecycleOwner) { consumeErrorEvent(it) }
            // Tied to the view lifecycle scope so collection stops when the view is destroyed;
            // collectLatest drops an unfinished submitData when a newer page set arrives.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.pageFlow.collectLatest {
                    adapter.submitData(it)
                }
            }
        }
    }
}
