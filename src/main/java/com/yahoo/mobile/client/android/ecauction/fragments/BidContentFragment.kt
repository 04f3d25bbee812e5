/*
 * Shows the bid records for one auction listing as a paged, pull-to-refresh list, built from a
 * product detail passed in the fragment arguments. onCreate reads the arguments and subscribes to
 * notifications. onViewCreated wires a paging adapter with a retry footer and routes clicks on
 * record and header rows. It also collects the view model's page flow into the adapter and
 * observes the view model's error, processing, refresh and badge events. A swipe, a view-model
 * refresh request, or a bidding notification for this listing all reach the adapter through
 * onRefresh; the binding and adapter are cleared in onDestroyView, while the notification
 * subscription lasts from onCreate to onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.BidContentPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBidContentBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.BidContentItemViewHolder
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isPullToRefresh
import com.yahoo.mobile.client.android.ecauction.viewmodel.BidContentFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.BidContentFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.properties.Delegates
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class BidContentFragment : ECBaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    ECNotificationManager.NotificationSubscriber {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if read
     * outside that window.
     */
    private var _binding: AucFragmentBidContentBinding? = null
    private val binding get() = _binding!!

    /**
     * Kept so onRefresh and the event handlers can reach the adapter; it is null before
     * onViewCreated and after onDestroyView, and the safe calls then do nothing.
     */
    private var pagingDataAdapter: BidContentPagingDataAdapter? = null

    /**
     * Assigned in onCreate from the arguments; the view-model factory reads it, so viewModel must
     * not be touched before onCreate.
     */
    private lateinit var productDetail: ECProductDetail
    /**
     * Delegates.notNull throws if this is read before onCreate assigns it.
     */
    private var adjustContainerPaddingFlag: Boolean by Delegates.notNull()

    /**
     * The factory lambda runs on first access, by which time productDetail has been set.
     */
    private val viewModel by viewModels<BidContentFragmentViewModel> {
        BidContentFragmentViewModelFactory(productDetail = productDetail)
    }

    /**
     * Held as one stored instance so onDestroyView can remove exactly the listener that was added.
     * It keeps the swipe spinner in step with paging loads.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { loadStates ->
        binding.swipeRefreshBidContent.isRefreshing = loadStates.isPullToRefresh
    }

    /**
     * Handles clicks on bid record rows; a row whose configuration data is not a String is
     * ignored.
     */
    private val recordItemClickListener = object : OnViewHolderClickListener {
        @Suppress("NestedBlockDepth")
        override fun onClicked(event: ViewHolderEvent) {
            // This listener is registered only for Record holders, so the cast matches the holder
            // types it receives.
            val record = event.holder as BidContentItemViewHolder.Record
            val ecid = event.holder.getConfiguration().data as? String ?: return
            when (event.view) {
                record.nameOfBidder -> {
                    activity?.let {
                        // Nothing happens if the fragment is not attached to an activity.
                        it.findNavigationController()?.pushChildFragment(MyAuctionBoothFragment.newInstance(ecid))
                    }
                }
                record.deleteButton -> {
                    // A null product id is sent as an empty string.
                    viewModel.cancelBid(productDetail.id.orEmpty(), ecid)
                }
            }
        }
    }

    /**
     * Handles the header row, where the only reacting view is the add-to-schedule text.
     */
    private val headerItemClickListener = object : OnViewHolderClickListener {
        @Suppress("NestedBlockDepth")
        override fun onClicked(event: ViewHolderEvent) {
            val header = event.holder as BidContentItemViewHolder.Header
            when (event.view) {
                header.addToScheduleTv -> {
                    FlurryTracker.logEvent("item_calendar_click")

                    // A missing endTime is treated as epoch second 0, both in the formatted title
                    // and in the event times.
                    setCalendarIntent(
                        title = string(
                            R.string.auc_bid_add_calendar_title,
                            productDetail.title.orEmpty(),
                            TimesUtils.getFormatDateTimeStringFromEpochSecond(
                                productDetail.endTime ?: 0L,
                                "yyyy/MM/dd HH:mm"
                            )
                        ),
                        desc = string(
                            R.string.auc_bid_add_calendar_desc,
                            "https://auction.example/item/${productDetail.id}"
                        ),
                        endTime = productDetail.endTime ?: 0L
                    )
                }
            }
        }

        // Opens a calendar editor prefilled with the event; endTime is in epoch seconds, so for
        // endTime 1,000,000 the event ends at 1,000,000,000 ms and begins at 998,200,000 ms.
        private fun setCalendarIntent(title: String, desc: String, endTime: Long) {
            val endTimeInstant = Instant.ofEpochSecond(endTime)
            val intent = Intent(Intent.ACTION_EDIT).apply {
                type = "vnd.android.cursor.item/event"
                putExtra(CalendarContract.Events.TITLE, title)
                putExtra(CalendarContract.Events.DESCRIPTION, desc)
                // The calendar event starts 30 minutes before the auction ends
                putExtra(
                    CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                    endTimeInstant.minus(30, ChronoUnit.MINUTES).toEpochMilli()
                )
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeInstant.toEpochMilli())
            }
            startActivity(intent)
        }
    }

    companion object {
        private const val TAG = "BidContentFragment"

        /**
         * These keys are shared by newInstance, which writes the arguments, and onCreate, which
         * reads them back.
         */
        private const val ARG_PRODUCT_DETAIL = "product_detail"
        private const val ARG_ADJUST_CONTAINER_PADDING = "adjust_container_padding"

        @JvmStatic
        fun newInstance(productDetail: ECProductDetail): BidContentFragment = newInstance(productDetail, false)

        @JvmStatic
        fun newInstance(productDetail: ECProductDetail, shouldAdjustContainerPadding: Boolean): BidContentFragment =
            BidContentFragment().apply {
                // The product detail travels as a Parcelable, matching the getParcelable read in
                // onCreate.
                arguments = bundleOf(
                    ARG_PRODUCT_DETAIL to productDetail,
                    ARG_ADJUST_CONTAINER_PADDING to shouldAdjustContainerPadding
                )
            }
    }

    override fun getTitle(): String = getString(R.string.auc_bidding_content)

    override fun logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_BIDDING_DETAILS)
    }

    /**
     * Notification types this subscriber registers for; matching ones reach onNotify.
     */
    override fun getNotificationTypeFilter() = listOf(
        NotificationType.BIDDING_BUYER_OUT_BID,
        NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
        NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
        NotificationType.BIDDING_BUYER_WON
    )

    /**
     * Arguments are read here, before any view is created, so productDetail and the padding flag
     * are ready for onViewCreated and the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        isShowTab = false
        ECNotificationManager.subscribe(this@BidContentFragment)
        // Throws if the product detail argument is missing, which can happen when the fragment is
        // not built through newInstance.
        productDetail = requireArguments().getParcelable(ARG_PRODUCT_DETAIL)!!
        adjustContainerPaddingFlag = requireArguments().getBoolean(ARG_ADJUST_CONTAINER_PADDING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentBidContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When set, pads the root by the action bar height so the content starts below the bar.
        if (adjustContainerPaddingFlag) {
            view.updatePadding(
                top = pixelOffset(R.dimen.fuji_actionbar_size)
            )
        }

        // The first argument tells the adapter whether the signed-in account is this listing's
        // seller; the avatars come from the view model.
        val contentAdapter = BidContentPagingDataAdapter(
            ECAccountManager.getInstance().isCurrentUser(productDetail.sellerId),
            viewModel.avatars
        ).apply {
            addLoadStateListener(loadStateListener)
            eventHub {
                setOnClickListener(BidContentItemViewHolder.Record::class.java, recordItemClickListener)
                setOnClickListener(BidContentItemViewHolder.Header::class.java, headerItemClickListener)
            }
        }
        pagingDataAdapter = contentAdapter

        with(binding.rvBidContent) {
            layoutManager = LinearLayoutManager(context)
            // The footer shows load state, and its retry calls back into the content adapter.
            adapter = contentAdapter.withLoadStateFooter(AucLoadStateAdapter { contentAdapter.retry() })
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
        // before the binding is cleared.
        viewModel.errorEvent.observe(viewLifecycleOwner, ::handleErrorEvent)
        viewModel.isProcessing.observe(viewLifecycleOwner, ::observeProcessingState)
        viewModel.refreshRequestEvent.observe(viewLifecycleOwner, ::handleRefreshRequest)
        viewModel.userBadgeFetchedEvent.observe(viewLifecycleOwner, ::handleUserBadgeFetchedEvent)

        // collectLatest drops an unfinished submitData when a newer PagingData arrives, and the
        // scope ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest { pagingData ->
                contentAdapter.submitData(pagingData)
            }
        }

        binding.swipeRefreshBidContent.setOnRefreshListener(this)
    }

    /**
     * Reloads paging from the start; it does nothing while no view or adapter exists.
     */
    override fun onRefresh() {
        pagingDataAdapter?.refresh()
    }

    /**
     * API errors go to the shared handler with their error list and this activity; any other cause
     * shows the common error.
     */
    private fun handleErrorEvent(event: Event<Throwable>) {
        event.contentIfNotHandled?.let { cause ->
            if (cause is ApiRequestException) {
                ErrorHandleUtils.errorHandling(
                    cause.errors,
                    activity,
                    TAG
                )
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }

    /**
     * A refresh requested by the view model reuses the same path as a pull-to-refresh.
     */
    private fun handleRefreshRequest(event: Event<Unit>) {
        event.contentIfNotHandled?.let {
            onRefresh()
        }
    }

    /**
     * Rebinds every row so that user badges fetched later show up on rows that are already
     * displayed.
     */
    private fun handleUserBadgeFetchedEvent(event: Event<Unit>) {
        event.contentIfNotHandled?.let {
            pagingDataAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows or hides the loader overlay, following the processing flag.
     */
    private fun observeProcessingState(event: Event<Boolean>) {
        event.contentIfNotHandled?.let {
            binding.loaderBidContent.root.isVisible = it
        }
    }

    override fun onDestroyView() {
        // The load-state listener touches the binding, so it is removed before the binding is
        // cleared.
        pagingDataAdapter?.let { adapter ->
            adapter.removeLoadStateListener(loadStateListener)
            pagingDataAdapter = null
        }

        binding.swipeRefreshBidContent.setOnRefreshListener(null)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Always returns false. A refresh happens only for a bidding notification whose listingId
     * equals this product's non-empty id.
     */
    override fun onNotify(notificationType: NotificationType, notification: NotificationModel): Boolean {
        if (notification !is NotificationBidding) {
            return false
        }
        val productId = productDetail.id
        if (productId.isNullOrEmpty()) {
            return false
        }
        if (productId == notification.listingId) {
            onRefresh()
        }
        return false
    }

    /**
     * Pairs with the subscribe in onCreate. Between onDestroyView and this point, a matching
     * notification still calls onRefresh, which does nothing then because the adapter is null.
     */
    override fun onDestroy() {
        ECNotificationManager.unSubscribe(this)
        super.onDestroy()
    }
}
