/*
 * Shows a paged, pull-to-refresh list of live rooms, with a view model built over a local events
 * database and a footer that offers retry. The view model's page flow is collected on the view
 * lifecycle and handed to the paging adapter. The adapter's load-state listener drives the refresh
 * spinner and swaps the list for an empty view. Row clicks come through the adapter's event hub,
 * either confirming a delete or opening the player after a Wi-Fi alert. The binding and adapter
 * exist only between onCreateView and onDestroyView, so listeners are detached before the binding
 * is cleared.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyLiveEventsPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveMyReplayLiveRoomsBinding
import com.yahoo.mobile.client.android.ecauction.database.MyLiveEventsDatabase
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.LiveRegStatusCheckDelegate
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewholder.AucMyLiveEventViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyLiveEventsFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyLiveEventsFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AucMyLiveEventsFragment : AucFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var _binding: AucFragmentLiveMyReplayLiveRoomsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since the backing field is null
     * then.
     */
    private val binding: AucFragmentLiveMyReplayLiveRoomsBinding
        get() = _binding!!

    /**
     * Null until onViewCreated, so onRefresh and onDestroyView become no-ops before then.
     */
    private var pagingAdapter: AucMyLiveEventsPagingDataAdapter? = null

    private val liveRegStatusCheckDelegate: LiveRegStatusCheckDelegate by lazy {
        LiveRegStatusCheckDelegate(this)
    }

    /**
     * The factory runs on first access only, and the database is created with requireContext at
     * that point.
     */
    private val viewModel: AucMyLiveEventsFragmentViewModel by viewModels {
        AucMyLiveEventsFragmentViewModelFactory(
            MyLiveEventsDatabase.create(requireContext())
        )
    }

    /**
     * The empty view appears only when the remote mediator's append has reached its end and the
     * adapter holds no items. A null mediator counts as not ended, so the list stays visible.
     * Swipe is disabled while empty, which leaves the empty view's button as the only action.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { states ->
        binding.swipeRefresh.isRefreshing = states.isPullToRefresh()
        val isEndPage = states.mediator?.append?.endOfPaginationReached ?: false

        if (isEndPage && pagingAdapter?.itemCount == 0) {
            binding.emptyView.root.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.swipeRefresh.isEnabled = false
        } else {
            binding.emptyView.root.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            binding.swipeRefresh.isEnabled = true
        }
    }

    private val recordItemClickListener: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The cast holds because this listener is registered only for the Record holder class
            // in onViewCreated.
            val viewHolderType = event.holder as AucMyLiveEventViewHolder.Record
            // Rows whose configured data is not an ECLiveRoom are ignored.
            val liveRoom = (event.holder.getConfiguration().data as? ECLiveRoom) ?: return

            when {
                // The delete button is tested before the root view. Taps on any other child view
                // do nothing.
                viewHolderType.isDeleteButton(event.view) -> onDeleteButtonClicked(liveRoom)
                viewHolderType.isRootView(event.view) -> goLiveRoom(liveRoom)
                else -> {}
            }
        }
    }

    private fun consumeErrorEvent(event: Event<Throwable>) {
        // Acts only when contentIfNotHandled yields a value, so an event that was already consumed
        // is skipped.
        event.contentIfNotHandled?.let {
            // API failures pass their own error list under this fragment's TAG. Any other
            // throwable gets the common error handling.
            when (it) {
                is ApiRequestException -> ErrorHandleUtils.errorHandling(
                    it.errors,
                    null,
                    TAG
                )
                else -> ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }

    private fun goLiveRoom(liveRoom: ECLiveRoom) {
        ECLiveUtils.doWifiAlert(
            requireContext(),
            object : ECLiveUtils.WifiAlertListener {
                override fun gotoLive() {
                    // withStarted suspends until the view lifecycle is at least STARTED, so
                    // navigation is not pushed while the view is stopped. The coroutine is
                    // cancelled if the view is destroyed first.
                    val owner = viewLifecycleOwner
                    owner.lifecycleScope.launch {
                        // Wait until the view lifecycle is at least started
                        owner.withStarted {}
                        // If the fragment is no longer attached to an activity, no navigation
                        // happens.
                        activity?.findNavigationController()?.pushChildFragment(
                            AucLivePlayerForHelperFragment.newInstance(liveRoom)
                        )
                    }
                }

                override fun dismiss() {
                    // do nothing
                }
            }
        )
    }

    /**
     * The view model deletes only on the positive button. Cancel or a dismissal by tapping outside
     * leaves the room untouched.
     */
    private fun onDeleteButtonClicked(liveRoom: ECLiveRoom) {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_video_item_delete_alert_message)
            .setCancelable(true)
            .setPositiveButton(R.string.auc_btn_ok) { dialog, _ ->
                viewModel.deleteLiveRoom(liveRoom)
                dialog.dismiss()
            }.setNegativeButton(R.string.auc_btn_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun setDivider(recyclerView: RecyclerView) {
        // Vertical orientation draws a divider between stacked rows, using the drawable resolved
        // in the next step.
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(drawable(R.drawable.auc_divider, recyclerView.context))
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the view to the fragment machinery.
        _binding = AucFragmentLiveMyReplayLiveRoomsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Both listeners are removed before the binding is nulled. The load-state listener
        // dereferences binding and would throw if a later load-state change arrived.
        pagingAdapter?.removeLoadStateListener(loadStateListener)
        binding.swipeRefresh.setOnRefreshListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    /**
     * Restarts paging from the first page, which sets the spinner again through the load-state
     * listener.
     */
    override fun onRefresh() {
        pagingAdapter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pagingDataAdapter = AucMyLiveEventsPagingDataAdapter()
        // Registered before any data is submitted, so the very first load states reach the
        // listener.
        pagingDataAdapter.addLoadStateListener(loadStateListener)
        pagingDataAdapter.eventHub {
            setOnClickListener(AucMyLiveEventViewHolder.Record::class.java, recordItemClickListener)
        }
        pagingAdapter = pagingDataAdapter

        // The footer adapter's retry re-attempts the failed load on the same paging adapter.
        binding.recyclerView.let { recyclerView ->
            recyclerView.adapter = pagingDataAdapter.withLoadStateFooter(
                AucLoadStateAdapter { pagingDataAdapter.retry() }
            )

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
                // Returns the row views to the shared pool when the RecyclerView detaches, instead
                // of keeping them attached to the layout manager.
                recycleChildrenOnDetach = true
            }

            setDivider(recyclerView)
        }
        binding.swipeRefresh.setOnRefreshListener(this)

        // The throttled click starts the live registration status check through the delegate.
        binding.emptyView.btnEmptyContentAction.getThrottle().setOnClickListener {
            liveRegStatusCheckDelegate.check(
                LiveAccountManager.liveRegStatus
            )
        }

        // Tied to the view lifecycle, so observation stops in onDestroyView and restarts with a
        // new view.
        viewModel.errorEvent.observe(viewLifecycleOwner, ::consumeErrorEvent)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a still-running submitData when a newer PagingData is emitted,
            // so only the latest generation is shown.
            viewModel.pageFlow.collectLatest {
                pagingDataAdapter.submitData(it)
            }
        }
    }

    companion object {

        /**
         * Passed as the tag when API errors are handled.
         */
        private const val TAG = "MyLiveEventsFragment"

        /**
         * Takes no arguments, so the fragment needs no Bundle to work.
         */
        fun newInstance(): AucMyLiveEventsFragment {
            return AucMyLiveEventsFragment()
        }
    }
}
