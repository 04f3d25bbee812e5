/*
 * Shows the user's listings that are waiting to go live and lets them refresh the list, reorder it
 * by dragging, delete one item or all items after a confirmation dialog, and open an item. The
 * view model holds the list and publishes LiveData. Observers registered in onViewCreated pass
 * each value to a handler, which updates the adapter and switches between the RecyclerView and the
 * empty view. Each handler reads contentIfNotHandled and returns when it is null. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyWaitToLiveItemsAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveMyWaitToLiveItemsBinding
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyWaitToLiveItemsFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

/**
 * Show all items to remind them to live.
 */
class AucMyWaitToLiveItemsFragment : AucFragment(),
    AucMyWaitToLiveItemsAdapter.ItemTouchHelperAdapter,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scoped to this fragment through viewModels(), so the list and any pending events outlive
     * view recreation, such as a configuration change.
     */
    private val viewModel by viewModels<AucMyWaitToLiveItemsFragmentViewModel>()

    /**
     * Use local binding, cleared in onDestroyView.
     */
    private var _binding: AucFragmentLiveMyWaitToLiveItemsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView. Any handler that touches the view
     * must run inside that window.
     */
    private val binding get() = _binding!!

    /**
     * Set in onViewCreated. Handlers reach it through safe calls, so they do nothing while it is
     * still null.
     */
    private var adapter: AucMyWaitToLiveItemsAdapter? = null

    /**
     * The header row's click asks the user to confirm clearing the whole list. The dialog is only
     * shown when this fragment sits inside a parent fragment.
     */
    private val onHeaderClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (parentFragment != null) {
                DialogueFactory.newDialogueBuilderInstance(requireContext())
                    .setTitle(getString(R.string.auc_live_video_item_delete_alert_message))
                    .setPositiveButtonText(getString(R.string.auc_btn_ok))
                    .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                    .setCancellable(true)
                    .setGroupActionButtonClickListener(object :
                        Dialogue.GroupActionButtonClickListener {
                        override fun onNegativeButtonClicked(dialog: Dialog) {
                            dialog.cancel()
                        }

                        override fun onPositiveButtonClicked(dialog: Dialog) {
                            // The view model does the removal. The list is only cleared on screen
                            // when allItemRemovedEvent reaches onAllItemRemoved.
                            viewModel.removeAllCandidateListings()
                            dialog.cancel()
                        }

                        override fun onNeutralButtonClicked(dialog: Dialog) {
                            // no-op
                        }
                    })
                    .build()
                    .show(childFragmentManager, TAG)
            }
        }
    }

    /**
     * Handle item click event, including the delete button.
     */
    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Rows whose data is not an ECLiveListing are ignored.
            val liveListing = event.holder.getConfiguration().data as? ECLiveListing ?: return
            // The position is captured at click time, carried through the delete dialog to the
            // view model, and returned later in itemRemovedEvent.
            val adapterPosition = event.holder.bindingAdapterPosition
            val view = event.view

            // The delete button and the rest of the row share one listener, and the view id
            // decides which action runs.
            if (view.id == R.id.btn_delete) {
                onItemDeleteClicked(adapterPosition, liveListing)
            } else {
                onItemClicked(liveListing)
            }
        }
    }

    private fun enableLoader(enabled: Boolean) {
        binding.loaderMyWaitToLive.isVisible = enabled
    }

    private fun hideEmptyContentHint() {
        binding.emptyView.root.isVisible = false
        binding.recyclerView.isVisible = true
    }

    @VisibleForTesting
    internal fun onAllItemRemoved(event: Event<Unit>) {
        // A null result means the event was already consumed, for example when the observer is
        // registered again after the view is recreated, so the list is not cleared twice.
        val contentIfNotHandled = event.contentIfNotHandled

        if (contentIfNotHandled != null) {
            adapter?.removeAllLiveListing()
            showEmptyContentHint()
        }
    }

    @VisibleForTesting
    internal fun onError(event: Event<out Throwable>?) {
        val throwable = event?.contentIfNotHandled ?: return

        // The view model reports an empty list as a Throwable whose message equals IDS_EMPTY. That
        // case shows the empty view instead of going through the general error handling.
        if (IDS_EMPTY == throwable.message) {
            showEmptyContentHint()
        } else {
            ErrorHandleUtils.errorHandling(
                throwable,
                requireActivity(),
                TAG
            )
        }
    }

    private fun onItemClicked(liveListing: ECLiveListing) {
        // Returns without navigating if the fragment is detached, or if the listing has a null or
        // empty appListingId.
        val activity = activity ?: return

        val appListingId = liveListing.appListingId
        if (appListingId.isNullOrEmpty()) {
            return
        }

        val property = liveListing.property

        // Auction listings open the item page inside the navigation stack. Shopping listings go
        // through a deep link. Any other property does nothing.
        if (property == ECSuperProperty.Auction.propertyName) {
            activity?.findNavigationController()?.pushChildFragment(
                AucItemPageContainerFragmentV2.newInstance(appListingId)
            )
        } else if (property == ECSuperProperty.Shopping.propertyName) {
            // If the listing has no URL, or an empty one, an https link is built on a fixed host,
            // with appListingId as the gdid query parameter.
            val url = liveListing.url?.takeIf { it.isNotEmpty() }
                ?: Uri.Builder()
                    .scheme("https")
                    .authority("tw.buy.yahoo.com")
                    .appendPath("gdsale")
                    .appendPath("gdsale.asp")
                    .appendQueryParameter("gdid", appListingId)
                    .toString()
            activity?.runDeepLink(url)
        }
    }

    private fun onItemDeleteClicked(adapterPosition: Int, liveListing: ECLiveListing) {

        if (parentFragment != null) {
            DialogueFactory.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_live_video_item_delete_alert_message))
                .setPositiveButtonText(getString(R.string.auc_btn_ok))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setCancellable(true)
                .setGroupActionButtonClickListener(object :
                    Dialogue.GroupActionButtonClickListener {
                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }

                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        // The position is forwarded unchanged. onItemRemoved receives it back and
                        // removes that adapter row.
                        viewModel.removeCandidateListing(liveListing, adapterPosition)
                        dialog.cancel()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog) {
                        // no-op
                    }
                })
                .build()
                .show(childFragmentManager, TAG)
        }
    }

    @VisibleForTesting
    internal fun onItemRemoved(event: Event<Int>) {
        val position = event.contentIfNotHandled ?: return
        adapter?.removeLiveListing(position)
        // Once the last row is removed, the empty view replaces the list.
        if (adapter?.itemCount == 0) {
            showEmptyContentHint()
        } else {
            hideEmptyContentHint()
        }
    }

    @VisibleForTesting
    internal fun onReceiveRequestStateEvent(event: Event<RequestState>) {
        val requestState = event.contentIfNotHandled ?: return

        when (requestState.status) {
            RequestState.Status.LOADING -> {
                // The full-screen loader follows isInitializing and the swipe indicator follows
                // isRefreshing, so a pull-to-refresh does not also show the loader.
                enableLoader(viewModel.isInitializing)
                binding.swipeRefresh.isRefreshing = viewModel.isRefreshing
                hideEmptyContentHint()
            }
            // Both end states stop the indicators. Details of a failure arrive separately through
            // errorEvent.
            RequestState.Status.LOADED, RequestState.Status.FAILED -> {
                enableLoader(false)
                binding.swipeRefresh.isRefreshing = false
            }
            else -> Unit
        }
    }

    private fun showEmptyContentHint() {
        binding.emptyView.root.isVisible = true
        binding.recyclerView.isVisible = false
    }

    @VisibleForTesting
    internal fun updateWaitToLiveItems(candidateListingList: List<ECLiveListing>) {
        // Does nothing until the adapter exists. Otherwise the visible view is chosen from the
        // item count after the update.
        adapter?.run {
            updateProductDetailItems(candidateListingList)
            if (itemCount > 0) {
                hideEmptyContentHint()
            } else {
                showEmptyContentHint()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentLiveMyWaitToLiveItemsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefresh.setOnRefreshListener(this)
        // Configured as a local value and then stored in the field, so the handlers can reach it.
        val adapter = AucMyWaitToLiveItemsAdapter()
        // Listeners are bound per view holder class: the header triggers delete-all, and item rows
        // trigger open or delete.
        adapter.eventHub {
            setOnClickListener(AucMyWaitToLiveItemsAdapter.WaitToLiveHeaderViewHolder::class.java, onHeaderClicked)
            setOnClickListener(AucMyWaitToLiveItemsAdapter.WaitToLiveItemViewHolder::class.java, onItemClicked)
        }
        this.adapter = adapter

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            val dividerDecoration = DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
            dividerDecoration.setDrawable(
                drawable(
                    R.drawable.auc_divider,
                    requireContext()
                )
            )
            addItemDecoration(dividerDecoration)
        }
        // DragAndDrop receives this fragment as its ItemTouchHelperAdapter, so every drag step
        // calls onItemMove.
        val itemTouchHelper = ItemTouchHelper(
            AucMyWaitToLiveItemsAdapter.DragAndDrop(this)
        )
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        // The throttled click opens the live tutorial pager as a child dialog.
        binding.emptyView.btnEmptyContentAction.getThrottle().setOnClickListener {
            AucLiveTutorialPagersFragment.newInstance()
                .show(childFragmentManager, "LiveTutorialPagersFragment")
        }

        // Observers are tied to viewLifecycleOwner, so they stop at onDestroyView before the
        // binding is cleared.
        viewModel.waitToLiveItems.observe(viewLifecycleOwner) { candidateListingList ->
            updateWaitToLiveItems(candidateListingList)
        }

        viewModel.requestStateEvent.observe(viewLifecycleOwner) {
            onReceiveRequestStateEvent(it)
        }

        viewModel.allItemRemovedEvent.observe(viewLifecycleOwner) {
            onAllItemRemoved(it)
        }

        viewModel.itemRemovedEvent.observe(viewLifecycleOwner) {
            onItemRemoved(it)
        }

        viewModel.errorEvent.observe(viewLifecycleOwner) {
            onError(it)
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter from the RecyclerView. This must come before _binding is nulled,
        // because binding throws after that.
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onItemMove(
        source: AucMyWaitToLiveItemsAdapter.WaitToLiveItemViewHolder,
        target: AucMyWaitToLiveItemsAdapter.WaitToLiveItemViewHolder
    ): Boolean {

        // A row without a listing id cannot be moved, so the drag is rejected by returning false.
        val sourceListingId = source.getAppListingId() ?: return false

        // Converts an adapter position into a list index by subtracting the header rows. For
        // example, with one header, a target at adapter position 3 becomes index 2. With no
        // adapter, no offset is subtracted.
        val newTargetPosition = target.bindingAdapterPosition - (adapter?.headerCount ?: 0)

        // The view model records the new order first, and then the adapter moves the row on
        // screen.
        viewModel.onItemMove(sourceListingId, newTargetPosition)
        // Returns false if the adapter is missing, which cancels the move.
        return adapter?.notifyItemMoved(source, target) ?: false
    }

    override fun onRefresh() {
        // The view model then emits LOADING with isRefreshing set, which keeps the swipe indicator
        // showing until LOADED or FAILED arrives.
        viewModel.refresh()
    }

    /**
     * triggerFrom is not passed on, so screen logging is the same whatever triggered it.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    companion object {
        private const val TAG = "ECMyWaitToLiveItemsFragment"

        /**
         * Matched against Throwable.message in onError to recognise an empty list.
         */
        const val IDS_EMPTY = "IDsEmpty"

        /**
         * Takes no arguments. All data comes from the view model.
         */
        fun newInstance(): AucMyWaitToLiveItemsFragment {
            return AucMyWaitToLiveItemsFragment()
        }
    }
}
