/*
 * Shows one auction listing's bid records as a paged list inside a pull-to-refresh container, with
 * a header row and one row per record. The fragment's arguments reach a view model through its
 * factory, and the view model's page flow is submitted to a paging adapter. Refreshes come from
 * swipe gestures, view-model refresh events and bidding notifications for the same listing. Row
 * clicks arrive through the adapter's event hub and open a calendar insert, push a booth fragment
 * or ask the view model to cancel a record. The binding and adapter are held from view creation
 * until onDestroyView, while the notification subscription runs from onCreate to onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucBidContentPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBidContentBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.error.AucCancelBuyerBidRecordException
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidContentUiModel
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBidContentItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBidContentFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBidContentFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class AucBidContentFragment :
    AucFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ECNotificationManager.NotificationSubscriber {

    /**
     * Created lazily on first access, and the factory reads requireArguments(), so the arguments
     * bundle from newInstance must already be set.
     */
    private val viewModel: AucBidContentFragmentViewModel by viewModels {
        AucBidContentFragmentViewModelFactory(requireArguments())
    }
    private var _binding: AucFragmentBidContentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Nullable so that onRefresh does nothing when no view exists, for example when a notification
     * arrives after onDestroyView.
     */
    private var pagingDataAdapter: AucBidContentPagingDataAdapter? = null
    /**
     * The notNull delegate throws if this is read before onCreate assigns it, so the insets
     * listener relies on onCreate having run first.
     */
    private var adjustContainerPaddingFlag by Delegates.notNull<Boolean>()

    /**
     * Kept in a field so that onDestroyView can remove this exact instance; the spinner stays on
     * while isPullToRefresh reports true for the combined states.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = {
        binding.swipeRefreshBidContent.isRefreshing = it.isPullToRefresh()
    }

    private val headerItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The cast holds because this listener is registered only for the Header view holder
            // class in onViewCreated.
            val holder = event.holder as AucBidContentItemViewHolder.Header
            if (event.view == holder.addToScheduleTv) {
                FlurryTracker.logEvent("item_calendar_click")
                val itemLink = "https://auction.example/item/${viewModel.getListingId()}"
                val listingEndInstant = viewModel.getListingEndInstant()
                // The end time is formatted with the yyyy/MM/dd HH:mm pattern after
                // localDateTime() converts it, and a missing listing title becomes an empty
                // string.
                val title = string(
                    R.string.auc_bid_add_calendar_title,
                    viewModel.getListingTitle().orEmpty(),
                    DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").format(listingEndInstant.localDateTime())
                )
                val desc = string(R.string.auc_bid_add_calendar_desc, itemLink)
                setCalendarIntent(title, desc, listingEndInstant)
            }
        }

        private fun setCalendarIntent(title: String, desc: String, endInstant: Instant) {
            // The calendar event spans the 30 minutes before the listing ends; an end of 20:00
            // gives an event from 19:30 to 20:00.
            val beginInstant = endInstant.minus(30, ChronoUnit.MINUTES)
            val intent = Intent(Intent.ACTION_INSERT)
            intent.data = CalendarContract.Events.CONTENT_URI
            intent.putExtra(CalendarContract.Events.TITLE, title)
            intent.putExtra(CalendarContract.Events.DESCRIPTION, desc)
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginInstant.toEpochMilli())
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endInstant.toEpochMilli())

            startActivity(intent)
        }
    }

    private val recordItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as AucBidContentItemViewHolder.Record
            // The record id is read from the row's configuration data, and a click is ignored when
            // that data is not a String.
            val recordId = holder.configuration.data as? String ?: return
            val clickedView = event.view
            // if clicking the buyer's name, navigate to the buyer's booth
            if (clickedView == holder.nameOfBidder) {
                // The same id serves as the booth identifier here and as the bid record id in the
                // cancel branch.
                activity?.findNavigationController()
                    ?.pushChildFragment(AucBoothFragment.newInstance(recordId))
                // Returning here keeps a name click from reaching the delete check below.
                return
            }
            // if clicking the deleteButton, cancel the user's bid record
            if (clickedView == holder.deleteButton) {
                // A null listing id is sent as an empty string; the result arrives later through
                // errorEvent, isProcessing or refreshRequestEvent.
                viewModel.cancelBidRecord(viewModel.getListingId().orEmpty(), recordId)
            }
        }
    }

    /**
     * Handler
     */
    private fun handleCancelBidRecordErrorEvent(event: Event<AucCancelBuyerBidRecordException?>) {
        // A missing reason or message id falls back to the generic error string, and the toast is
        // anchored to the root view.
        event.contentIfNotHandled?.let { exception ->
            val errorStringId = exception.reason?.messageId ?: R.string.auc_common_error
            FujiToastUtils.showFujiToast(
                context = requireContext(),
                message = getString(errorStringId),
                style = ToastStyle.Attention,
                anchorView = binding.root
            )
        }
    }

    private fun observeProcessingState(event: Event<Boolean>) {
        // Shows or hides the loader overlay that sits on top of the list.
        event.contentIfNotHandled?.let { isProcessing ->
            binding.loaderBidContent.root.isVisible = isProcessing
        }
    }

    private fun handleRefreshRequest(event: Event<Unit>) {
        event.contentIfNotHandled?.let {
            onRefresh()
        }
    }

    private fun handleUserBadgeFetchedEvent(event: Event<Unit>) {
        event.contentIfNotHandled?.let {
            // Rebinds every row so they can show the badge data the view model has just fetched.
            pagingDataAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Life Cycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
        // Subscribing here, with the matching unSubscribe in onDestroy, means notifications can
        // arrive while no view exists.
        ECNotificationManager.subscribe(this)
        adjustContainerPaddingFlag = requireArguments().getBoolean(ARG_ADJUST_CONTAINER_PADDING)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBidContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the flag is set, top padding is the status bar inset plus the action bar size, so
        // 24px plus 56px gives 80px. The insets are returned unconsumed so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { rootView, insets ->
            if (adjustContainerPaddingFlag) {
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val actionBarHeight = pixelOffset(com.yahoo.mobile.client.android.fuji.R.dimen.fuji_actionbar_size)
                rootView.updatePadding(top = statusBarHeight + actionBarHeight)
            }
            return@setOnApplyWindowInsetsListener insets
        }

        //region create PagingDataAdapter
        val isCurrentUser = AucAccountManager.getInstance().isCurrentUser(viewModel.getSellerId())
        // operateAsSeller is true when the signed-in account is this listing's seller, and the
        // adapter shares the view model's avatars map.
        val adapter = AucBidContentPagingDataAdapter(
            viewLifecycleOwnerLiveData = viewLifecycleOwnerLiveData,
            operateAsSeller = isCurrentUser,
            avatarMap = viewModel.avatars
        ).apply {
            addLoadStateListener(loadStateListener)
            eventHub {
                setOnClickListener(AucBidContentItemViewHolder.Record::class.java, recordItemClickListener)
                setOnClickListener(AucBidContentItemViewHolder.Header::class.java, headerItemClickListener)
            }
        }
        pagingDataAdapter = adapter
        //endregion create PagingDataAdapter

        with(binding) {
            rvBidContent.apply {
                layoutManager = LinearLayoutManager(context)
                // The footer shows load state below the records, and its retry action re-runs the
                // failed page load through the adapter.
                this.adapter = adapter.withLoadStateFooter(AucLoadStateAdapter { adapter.retry() })
                addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            }
        }

        // region setup live data from view model
        viewModel.errorEvent.observe(viewLifecycleOwner, ::handleCancelBidRecordErrorEvent)
        viewModel.isProcessing.observe(viewLifecycleOwner, ::observeProcessingState)
        viewModel.refreshRequestEvent.observe(viewLifecycleOwner, ::handleRefreshRequest)
        viewModel.userBadgeFetchedEvent.observe(viewLifecycleOwner, ::handleUserBadgeFetchedEvent)

        // collectLatest cancels a pending submitData when newer PagingData arrives, and the launch
        // is tied to the view lifecycle, so collection stops with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
        // endregion setup live data from view model

        binding.swipeRefreshBidContent.setOnRefreshListener(this)
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_BIDDING_DETAILS)
    }

    /**
     * The load state listener is removed before _binding is cleared, because the listener
     * dereferences binding and would throw if it fired afterwards.
     */
    override fun onDestroyView() {
        pagingDataAdapter?.let {
            it.removeLoadStateListener(loadStateListener)
            pagingDataAdapter = null
        }
        // Clearing the refresh listener drops the layout's reference to this fragment before the
        // binding is released.
        binding.swipeRefreshBidContent.setOnRefreshListener(null)
        _binding = null

        super.onDestroyView()
    }

    override fun onDestroy() {
        ECNotificationManager.unSubscribe(this)
        super.onDestroy()
    }

    /**
     * BaseFragment, ECNotificationManager
     */
    // only refresh page when the notification belongs to this listing
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        // Non-bidding models are ignored, and the filter below limits which types arrive here.
        if (model !is NotificationBidding) return false
        // A refresh happens only when both ids match and the view model's id is non-empty, so a
        // notification for another listing is ignored.
        if (!viewModel.getListingId().isNullOrEmpty() && viewModel.getListingId() == model.listingId) {
            onRefresh()
        }
        // false is returned whether or not a refresh was triggered.
        return false
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // The getter ignores any assigned value and always returns the bidding-content string.
        return getString(R.string.auc_bidding_content)
    }

    /**
     * These four buyer-side bidding types are the ones this fragment asks to receive.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> = listOf(
        NotificationType.BIDDING_BUYER_OUT_BID,
        NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
        NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
        NotificationType.BIDDING_BUYER_WON
    )

    /**
     * SwipeRefreshLayout.OnRefreshListener
     */
    override fun onRefresh() {
        // Reloads from the first page and does nothing when no adapter exists.
        pagingDataAdapter?.refresh()
    }

    companion object {
        private const val TAG = "BidContentFragment"

        private const val ARG_ADJUST_CONTAINER_PADDING = "adjust_container_padding"

        /**
         * The whole bundle reaches the view model factory; the padding flag defaults to false and
         * is read back in onCreate.
         */
        fun newInstance(listingItem: AucListingItem,
                        shouldAdjustContainerPadding: Boolean = false): AucBidContentFragment {
            val args = bundleOf(
                "arg_ui_model" to BidContentUiModel.from(listingItem),
                ARG_ADJUST_CONTAINER_PADDING to shouldAdjustContainerPadding
            )
            return AucBidContentFragment().apply {
                arguments = args
            }
        }
    }
}
