/*
 * Shows a paged list of the user's bid listings for one AucBiddingStatus, which is read from the
 * fragment arguments. onCreate reads that status and subscribes to ECNotificationManager.
 * onViewCreated builds or reuses the paging adapter and feeds it the view model's page flow once
 * the view is started. Row clicks and updates go from the adapter to the view model and come back
 * as one-shot Event LiveData, which this fragment consumes to navigate, patch a row or show a
 * popup. Incoming bidding notifications mark listings unread and then either patch one row or
 * refresh the whole list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.paging.CombinedLoadStates
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucBidListingsPagedListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBiddedListingListBinding
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidListingUiModel
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatWithAppendingProductIdDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.ui.AucBiddingListingListPopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.hideNoResultView
import com.yahoo.mobile.client.android.ecauction.ui.showNoResultView
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionBidListingsFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionBidListingsViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionBidListingsViewModel.ItemClickEventPayload
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionBidListingsViewModel.ItemUpdateEventPayload
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionBidListingsViewModel.MoreButtonEventPayload
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionBidListingsViewModel.PopupWindowEventPayload
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Acts as the swipe-refresh listener and a notification subscriber. The subscription lives from
 * onCreate to onDestroy, longer than the view, so onNotify can run while no view exists; it
 * touches only pagingDataAdapter, which outlives the view.
 */
@ExperimentalPagingApi
class AucBidListingListFragment : AucFragment(), SwipeRefreshLayout.OnRefreshListener,
    ECNotificationManager.NotificationSubscriber {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: AucFragmentBiddedListingListBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreate. The viewModel factory reads it, so viewModel must not be accessed
     * before onCreate runs.
     */
    private lateinit var biddingStatus: AucBiddingStatus
    /**
     * Kept across view destruction, so loaded pages and unread keys survive a back-stack round
     * trip; onViewCreated reuses it instead of building a new one.
     */
    private var pagingDataAdapter: AucBidListingsPagedListAdapter? = null
    /**
     * The factory runs lazily on first access, so it captures whatever biddingStatus holds at that
     * moment.
     */
    internal val viewModel: AucMyAuctionBidListingsViewModel by viewModels {
        AucMyAuctionBidListingsFragmentViewModelFactory(
            biddingStatus,
            AucAddToCartHelper(this)
        )
    }
    /**
     * Holds the popup currently shown; onMoreButtonClicked dismisses it before opening another, so
     * at most one is visible.
     */
    private var bidListingPopupWindow: AucBiddingListingListPopupWindow? = null
    /**
     * Lazy because resources can only be read once the fragment is attached.
     */
    private val dropDownPopupWindowPadding: Int by lazy {
        resources.getDimensionPixelOffset(R.dimen.auc_padding_large)
    }
    /**
     * Weak so this fragment does not keep its parent alive. Until setParentFragment is called it
     * is empty, and removeParentRedDot then skips the parent update.
     */
    private var parentFragment: WeakReference<AucFragment?> = WeakReference(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // On API 33+ the typed overload is used; older versions cast with as?, so a value of
        // another type becomes null.
        val status = if (args == null) {
            null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable(ARGS_BIDDING_STATUS, AucBiddingStatus::class.java)
        } else {
            args.getSerializable(ARGS_BIDDING_STATUS) as? AucBiddingStatus
        }
        // Throws IllegalArgumentException when the argument is missing, so instances must be
        // created through newInstance.
        biddingStatus = requireNotNull(status)
        ECNotificationManager.subscribe(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBiddedListingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On first view creation the adapter is built with the unread bid-listing keys stored for
        // this status. Afterwards the same adapter is reused. The load-state listener is added on
        // every view creation and removed in onDestroyView, so it is never registered twice.
        val adapter = (pagingDataAdapter ?: AucBidListingsPagedListAdapter(
            biddingStatus,
            viewModel,
            ECNotificationStorage.getUnreadBidListingsNotification(biddingStatus)
        ).also {
            pagingDataAdapter = it
        }).apply { addLoadStateListener(loadStateListener) }

        binding.rvBiddedList.run {
            layoutManager = LinearLayoutManager(context)
            // The footer's retry action calls the adapter's retry, which repeats the failed load.
            this.adapter = adapter.withLoadStateFooter(
                AucLoadStateAdapter {
                    adapter.retry()
                }
            )
            addItemDecoration(
                LinearItemDecoration(
                    R.dimen.auc_divider_width,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
        }
        binding.swipeRefresh.setOnRefreshListener(this)
        val lifecycleOwner = viewLifecycleOwner
        // Launched in the view lifecycle scope, so collection stops at onDestroyView.
        // collectLatest cancels the previous submitData whenever a new PagingData arrives.
        lifecycleOwner.lifecycleScope.launch {
            // Wait until the view is at least started before collecting pages
            lifecycleOwner.withStarted { }
            viewModel.pageFlow.collectLatest {
                adapter.submitData(viewLifecycleOwner.lifecycle, it)
            }
        }

        // Each observer calls getContentIfNotHandled, so a payload that LiveData redelivers after
        // the view is recreated is handled only once.
        viewModel.itemClickEvent.observe(viewLifecycleOwner, ::onItemClicked)
        viewModel.itemUpdatedEvent.observe(viewLifecycleOwner, ::onItemUpdated)
        viewModel.moreButtonClickEvent.observe(viewLifecycleOwner, ::onMoreButtonClicked)
        viewModel.popupWindowClickEvent.observe(viewLifecycleOwner, ::onPopupWindowItemClicked)
        viewModel.paymentClickEvent.observe(viewLifecycleOwner, ::onPaymentClicked)
    }

    override fun onDestroy() {
        ECNotificationManager.unSubscribe(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The listener is removed before _binding is cleared because the listener dereferences
        // binding. Detaching the adapter stops the retained adapter from being tied to the old
        // RecyclerView.
        pagingDataAdapter?.removeLoadStateListener(loadStateListener)
        binding.rvBiddedList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * The getter ignores anything the setter stores and always returns the bidded-listing title
     * resource.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_myauction_management_bidded_listing)
    }

    /**
     * Reloads the list from the start, the same as a pull-to-refresh.
     */
    override fun onRefreshPage() {
        pagingDataAdapter?.refresh()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    /**
     * The full-screen loader shows only during the initial load while the adapter has zero items.
     * The empty check runs before the error check. Example: prepend at end of pagination with 0
     * items hides the list, disables swipe and shows the no-result text with the status
     * description. A refresh error with items shows the error view with swipe still enabled, so
     * the user can pull to retry.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { state ->
        val isLoading = state.isInitializing() && pagingDataAdapter?.getItemCount() == 0
        binding.loader.root.isVisible = isLoading
        binding.swipeRefresh.isRefreshing = state.isPullToRefresh()
        if (state.prepend.endOfPaginationReached &&
            pagingDataAdapter?.getItemCount() == 0
        ) {
            binding.rvBiddedList.isGone = true
            binding.swipeRefresh.run {
                isEnabled = false
            }
            showNoResultView(
                this,
                true,
                string(
                    R.string.auc_bidded_listing_no_result_text,
                    string(biddingStatus.descResId)
                ),
                R.drawable.auc_vt_icon_dots
            )
        } else if (state.refresh is LoadState.Error) {
            binding.rvBiddedList.isGone = true
            binding.swipeRefresh.run {
                isEnabled = true
            }
            showNoResultView(
                this,
                true,
                getString(R.string.auc_common_error),
                R.drawable.auc_vt_icon_oops
            )
        } else {
            hideNoResultView(this)
            binding.rvBiddedList.isVisible = true
            binding.swipeRefresh.isEnabled = true
        }
    }

    /**
     * Clears unread state in three places: the parent red dot, the adapter key (followed by a
     * redraw of that row), and storage, so a new adapter does not reload the key. It then pushes
     * the item page.
     */
    internal fun onItemClicked(
        event: Event<ItemClickEventPayload>
    ) {
        event.getContentIfNotHandled()?.let {
            removeParentRedDot()
            pagingDataAdapter?.removeUnreadNotificationKeys(it.listingId)
            pagingDataAdapter?.notifyItemChanged(
                it.position
            )
            ECNotificationStorage.removeUnreadBidListingsNotification(it.listingId)
            val fragment = AucItemPageContainerFragmentV2.newInstance(
                it.listingId
            )
            activity?.let { activity -> activity?.findNavigationController() }?.pushChildFragment(fragment)
        }
    }

    /**
     * Replaces the UI model at the payload's position with the updated listing.
     */
    internal fun onItemUpdated(event: Event<ItemUpdateEventPayload>) {
        event.getContentIfNotHandled()?.let {
            pagingDataAdapter?.updateUiModel(it.position, it.listingItem)
        }
    }

    /**
     * The content view is measured with UNSPECIFIED specs so its size is known before showing. The
     * popup is offset upward by the padding, e.g. y = -auc_padding_large pixels, so it overlaps
     * the button.
     */
    internal fun onMoreButtonClicked(event: Event<MoreButtonEventPayload>) {
        event.getContentIfNotHandled()?.let {
            bidListingPopupWindow?.dismiss()

            bidListingPopupWindow =
                AucBiddingListingListPopupWindow(requireContext(), it.position).apply {
                    setPopupWindowItemClickListener(viewModel)
                    isFocusable = true
                    contentView.measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED
                    )
                    showAsDropDown(
                        it.buttonView,
                        0,
                        -dropDownPopupWindowPadding
                    )
                }
        }
    }

    /**
     * newInstance may return null; in that case return@let skips navigation.
     */
    internal fun onPaymentClicked(event: Event<String>) {
        event.getContentIfNotHandled()?.let {
            val fragment = AucMyOrderDetailFragment.newInstance(
                AucMyOrderDetailFragment.PageType.ORDER_LIST,
                ECConstants.OrderViewType.BUYER,
                it
            ) ?: return@let
            activity?.let { activity -> activity?.findNavigationController() }?.pushChildFragment(fragment)
        }
    }

    /**
     * Reads the row from the adapter's current snapshot. An index out of range, a null placeholder
     * or a row that is not a Record ends the method. IM starts a chat deep link, with an empty
     * seller id when the seller is missing. BID opens the bidding panel, tagged with
     * dialog.toString().
     */
    internal fun onPopupWindowItemClicked(event: Event<PopupWindowEventPayload>) {
        event.getContentIfNotHandled()?.let { payload ->
            val record =
                (pagingDataAdapter?.snapshot()?.getOrNull(payload.position) as? BidListingUiModel.Record)
                    ?: return
            val listingId = record.listingItem.id
            when (payload.action) {
                AucBiddingListingListPopupWindow.PopupWindowAction.IM -> {
                    val activity = requireActivity()

                    runDeepLink(
                        AucChatWithAppendingProductIdDeepLinkRunnable(
                            activity,
                            record.listingItem.seller?.ecid ?: "",
                            listingId,
                            isSplashEnd = true,
                            isRedirectFromApp = true
                        )
                    )
                }
                AucBiddingListingListPopupWindow.PopupWindowAction.BID -> {
                    val dialog = AucBiddingPanelDialogFragmentV2.newInstance(listingId)
                    dialog.show(
                        childFragmentManager,
                        dialog.toString()
                    )
                }
                else -> {
                    //no-op
                }
            }
        }
    }

    /**
     * Returns the notification types that match this fragment's status.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> {
        return biddingStatus.getCorrespondingNotificationTypes()
    }

    /**
     * Bidding maps to three buyer types, WonBid to the won type, and every other status to an
     * empty list.
     */
    private fun AucBiddingStatus.getCorrespondingNotificationTypes(): List<NotificationType> {
        return when (this) {
            AucBiddingStatus.Bidding -> {
                listOf(
                    NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
                    NotificationType.BIDDING_BUYER_OUT_BID,
                    NotificationType.BIDDING_BUYER_UPCOMING_ENDED
                )
            }
            AucBiddingStatus.WonBid -> {
                listOf(
                    NotificationType.BIDDING_BUYER_WON
                )
            }
            else -> emptyList()
        }
    }

    /**
     * Returns false on every path. Non-bidding models, and bidding models with an empty listingId
     * or notifyType, change nothing. Otherwise the listing is marked unread. Cancel, out-bid and
     * upcoming-ended notices ask the view model to update that listing in the current snapshot. A
     * won notice reloads the whole list, because the set of won listings itself changes.
     */
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        if (model is NotificationBidding) {
            val listingId = model.listingId
            val notifyType = model.notifyType
            if (listingId.isNullOrEmpty() || notifyType.isNullOrEmpty()) {
                return false
            }
            pagingDataAdapter?.addUnreadNotificationKeys(listingId)
            when (type) {
                NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
                NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
                NotificationType.BIDDING_BUYER_OUT_BID -> {
                    pagingDataAdapter?.let {
                        viewModel.updateBidListing(it.snapshot(), listingId)
                    } ?: return false
                }
                NotificationType.BIDDING_BUYER_WON -> {
                    pagingDataAdapter?.refresh()
                }
                else -> {
                    //no-op
                }
            }
        }
        return false
    }

    /**
     * Picks the red-dot flag from the status, then asks the parent, if it is still alive, to
     * refresh its notification state.
     */
    private fun removeParentRedDot() {
        when (biddingStatus) {
            AucBiddingStatus.Bidding -> {
                // Red-dot flag of the bidding category
                ECNotificationManager.removeRedDotFlag(64)
            }
            AucBiddingStatus.WonBid -> {
                // Red-dot flag of the won-bid category
                ECNotificationManager.removeRedDotFlag(128)
            }
            else -> {
                //no-op
            }
        }
        parentFragment.get()?.updateNotificationStatus()
    }

    /**
     * Triggered by the swipe gesture; the listener then drives isRefreshing from the resulting
     * load states.
     */
    override fun onRefresh() {
        pagingDataAdapter?.refresh()
    }

    /**
     * Wraps the parent in a new WeakReference; passing null clears it.
     */
    fun setParentFragment(fragment: AucFragment?) {
        parentFragment = WeakReference(fragment)
    }

    companion object {
        /**
         * Stores the status under the key that onCreate reads back with getSerializable.
         */
        fun newInstance(biddingStatus: AucBiddingStatus) =
            AucBidListingListFragment().apply {
                arguments = bundleOf(
                    ARGS_BIDDING_STATUS to biddingStatus
                )
            }
        private const val TAG = "BidListingListFragment"
        private const val ARGS_BIDDING_STATUS = "args_bidding_status"
    }
}
