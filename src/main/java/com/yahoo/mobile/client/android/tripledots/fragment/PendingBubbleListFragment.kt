/*
 * A page fragment that lists the pending bubbles, scheduled or draft, for one tab index. Its view
 * model loads pages from a PendingBubbleDataSource. The fragment collects the results while the
 * view is started. Each success refreshes the list, shows or hides the empty view, and publishes
 * the scheduled count as a fragment result under requestKey + SCHEDULE_COUNT. Each row nests its
 * own MessageBubbleListAdapter to draw the bubble's messages, and all nested adapters share one
 * ChannelCache that is filled with campaign extras on demand. The host must call setDataSource and
 * setErrorHandlerFactory before the view is created and must put tabIndex and requestKey in the
 * arguments.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSBubbleStyle
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentPendingBubbleListBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemPendingBubbleBinding
import com.yahoo.mobile.client.android.tripledots.datasource.LoadPendingBubblesResult
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubble
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubbleDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.PendingBubbleListViewModel
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.ConnectionSnackbarPresenter
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.DraftBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.ScheduledBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import java.lang.ref.WeakReference

/**
 * One page of [PendingBubblePagerFragment]: lists the pending bubbles that its data source loads,
 * page by page, and reports clicks to the pager through [EventListener].
 */
class PendingBubbleListFragment : Fragment(R.layout.tds_fragment_pending_bubble_list) {

    /**
     * Every callback carries this page's tab index from the arguments, so one listener can serve
     * several pages.
     */
    interface EventListener {
        fun onBubbleClicked(tabIndex: Int, bubble: PendingBubble)
        fun onDeleteButtonClicked(tabIndex: Int, bubble: PendingBubble)
        fun onEmptyViewClicked(tabIndex: Int)
    }

    private val binding by viewBinding(TdsFragmentPendingBubbleListBinding::bind)
    /**
     * One instance shared by the view model and the error handler.
     */
    private val telemetryTracker = TelemetryTracker()

    /**
     * Set through setDataSource before the view model is first used.
     */
    private lateinit var dataSource: PendingBubbleDataSource
    /**
     * Read in onViewCreated to build the error handler, so it must be set before the view exists.
     */
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    /**
     * While null, row, delete and empty-view taps are dropped.
     */
    private var eventListener: EventListener? = null
    /**
     * While null, campaign extras are never requested, and campaign bubbles draw without them.
     */
    private var campaignDataSource: TDSCampaignDataSource? = null
    private var channelDelegate: TDSChannelDelegate? = null
    /**
     * Rebuilt on every onViewCreated, together with the view model's error callback that points to
     * it.
     */
    private lateinit var errorHandler: TDSErrorHandler

    /**
     * Replaced in onCreate by the argument value. The row click lambdas read it at click time, not
     * when they are created.
     */
    private var tabIndex = 0
    private lateinit var requestKey: String

    /**
     * The factory runs on the first access to viewModel and reads dataSource at that point. Any
     * access before setDataSource throws UninitializedPropertyAccessException, including through
     * refreshData and removeBubble.
     */
    private val viewModel: PendingBubbleListViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PendingBubbleListViewModel(dataSource, telemetryTracker) as T
        }
    }

    /**
     * The extras (campaigns) that the bubbles of every row ask for.
     */
    private val channelCache = ChannelCache().apply { setCurrentChannel(TDSChannel()) }

    /**
     * The nested adapter is built only when a row is created. The lambda therefore reads
     * viewLifecycleOwnerLiveData, channelDelegate and onBubbleEvent at that time. This matters
     * because onBubbleEvent is initialised after this field and would still be null if read here.
     * Every row uses the default bubble style with SESSION timestamps.
     */
    private val adapter = PendingBubbleAdapter(
        onBubbleClicked = { eventListener?.onBubbleClicked(tabIndex, it) },
        onDeleteClicked = { eventListener?.onDeleteButtonClicked(tabIndex, it) },
        createBubbleAdapter = {
            MessageBubbleListAdapter(
                viewLifecycleOwnerLiveData,
                channelCache,
                channelDelegate,
                onBubbleEvent,
                TDSChannelTabUiSpec(bubbleStyle = TDSBubbleStyle(), timestampDisplayMode = TDSTimestampDisplayMode.SESSION),
                hideCampaignKeyActionButton = true,
                fromPendingBubblePage = true
            )
        }
    )

    /**
     * The bubbles of a pending broadcast are shown, not used: only the campaign extras they ask
     * for are loaded (from the campaign data source); the shown bubbles are redrawn when one
     * arrives.
     */
    private val onBubbleEvent = object : MessageBubbleListAdapter.EventListener {
        // Only campaign content asks for an extra here. Any other content returns at once.
        override fun requestExtra(bubble: MessageBubble) {
            val content = bubble.message?.content as? TDSMessageContentCampaign ?: return
            campaignDataSource?.loadCampaignMessageExtra(content, object : TDSCallback<TDSCampaignMessageExtra> {
                override fun onSuccess(response: TDSCampaignMessageExtra) {
                    // Saved before the redraw, so the rebound bubbles find the extra in the cache.
                    channelCache.saveCachedCampaignExtra(content, response)
                    // The answer can arrive after the view is destroyed, and the view check keeps
                    // the binding from being touched then. The redraw is posted and fully rebinds
                    // the nested adapter of every attached row, not only the row that asked. Rows
                    // attached later pick the extra up from the cache when they are bound.
                    if (this@PendingBubbleListFragment.view != null) binding.tdsPendingBubbleList.post {
                        binding.tdsPendingBubbleList.children.forEach {
                            (binding.tdsPendingBubbleList.getChildViewHolder(it) as PendingBubbleAdapter.ViewHolder).bubbleAdapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    // A failure is only logged. The campaign bubble stays without its extra, and
                    // since no retry happens here, a later request has to come from a rebind.
                    TDSLog.e(TAG, throwable.getStackTraceString())
                }
            })
        }

        // Every other bubble event is ignored here. Taps on a whole row and its delete button are
        // handled by PendingBubbleAdapter.
        override fun requestUserInfo(bubble: MessageBubble) {}
        override fun requestReplySpec(bubble: MessageBubble) {}
        override fun onAvatarClicked(bubble: MessageBubble) {}
        override fun onBubbleRetryClicked(bubble: MessageBubble) {}
        override fun onBubbleDownloadClicked(bubble: MessageBubble) {}
        override fun onDraftEditClicked(bubble: MessageBubble, position: Int) {}
        override fun onDraftRemoveClicked(bubble: MessageBubble, position: Int) {}
        override fun onReplyMessageViewClicked(replyMsgId: String) {}
        override fun onBubbleAnalyticsClicked(bubble: MessageBubble) {}
        override fun onSwipeToReplyMessage(bubble: MessageBubble) {}
        override fun onLinkClicked(url: String, message: TDSMessage?, index: Int) {}
        override fun onBubbleImageClicked(bubble: MessageBubble) {}
        override fun onBubbleListingClicked(bubble: MessageBubble) {}
        override fun onBubbleRemoveClicked(bubble: MessageBubble) {}
        override fun onBubbleListingAddToCartClicked(bubble: MessageBubble) {}
        override fun onBubbleListingDataBound(bubble: MessageBubble) {}
        override fun onBubbleEventButtonClicked(actionUrl: String, linkId: String?, messageId: String?) {}
        override fun onAddFriendClicked(bubble: MessageBubble) {}
        override fun onAcquireCouponClicked(bubble: MessageBubble) {}
        override fun onBubbleOrderClicked(bubble: MessageBubble) {}
        override fun onBubbleCollectionBlockClicked(block: TDSMessageContentCollection.Block, bubble: MessageBubble) {}
        override fun onBubbleCampaignClicked(bubble: MessageBubble) {}
        override fun onBubbleCampaignKeyActionClicked(bubble: MessageBubble) {}
        override fun onLotteryKeyActionClicked(lottery: TDSLottery) {}
        override fun onLotteryEmojiClicked(type: FeelingPickerType, bubble: MessageBubble, isOverTime: Boolean) {}
        override fun onBubbleEventActionClicked(
            action: TDSMessageContentEvent.Action,
            event: TDSMessage.Event,
            linkedChannelId: String,
            linkedMsgId: String
        ) {}
        override fun onBubbleAddClicked() {}
        override fun syncVideoState(position: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // checkNotNull throws IllegalStateException with the given message when requestKey is
        // absent, so the fragment cannot start without one.
        val args = FragmentArg(requireArguments())
        tabIndex = args.tabIndex
        requestKey = checkNotNull(args.requestKey) { "requestKey is missing" }
    }

    /**
     * Every view inflated for this fragment uses the context returned by withTdsStyle, so the
     * layout resolves the TDS style attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handler gets an empty presenter reference and weak references back to this fragment.
        // It is rebuilt for each view and replaces the previous view's one.
        errorHandler = DefaultErrorHandler(
            errorHandlerFactory.create(),
            WeakReference<ConnectionSnackbarPresenter>(null),
            telemetryTracker,
            WeakReference(this)
        )
        viewModel.onErrorOccurred = { errorHandler.onError(it) }

        // A ViewStub can be inflated only once, which holds because each new view brings a new
        // stub. The view starts hidden, and only the view model's loading flag shows it.
        val loadingView = binding.tdsPendingBubbleListLoadingViewStub.inflate().apply {
            visibility = View.GONE
        }
        viewModel._showLoading.observe(viewLifecycleOwner) { loadingView.isVisible = it }

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.tdsPendingBubbleList.layoutManager = layoutManager
        binding.tdsPendingBubbleList.adapter = adapter
        // The trigger watches scrolling with the layout manager and adapter and calls loadMore on
        // the view model when it fires.
        binding.tdsPendingBubbleList.addOnScrollListener(
            PreloadTrigger(layoutManager, adapter) { viewModel.loadMore() }
        )

        binding.tdsPendingBubbleListEmptyView.apply {
            setDescription(string(R.string.tds_pending_bubble_list_empty_description))
            setAction(string(R.string.tds_pending_bubble_list_empty_action))
            setActionListener { eventListener?.onEmptyViewClicked(tabIndex) }
        }

        // Collection pauses while the view is below STARTED and ends when the view's lifecycle is
        // destroyed. Results other than Succeed are skipped.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.getDisplayPendingBubbles().collect { result ->
                if (result is LoadPendingBubblesResult.Succeed) {
                    adapter.submitList(result.bubbles)
                    // The empty view stays hidden while another page is loading. For example, an
                    // empty list with isLoadingMore false shows it, while the same list during a
                    // loadMore does not.
                    binding.tdsPendingBubbleListEmptyView.isVisible =
                        result.bubbles.isEmpty() && !viewModel.isLoadingMore
                    // The channel shows how many bubbles are scheduled.
                    setFragmentResult(
                        requestKey + SCHEDULE_COUNT,
                        ResultArg().apply {
                            // Only scheduled bubbles count: two scheduled and one draft give 2.
                            // The result is sent after every successful load, so the channel's
                            // count follows refreshes and removals.
                            scheduleBubbleCount = result.bubbles.count { it is ScheduledBubble }
                        }.bundle
                    )
                }
            }
        }

        // The first load of each view starts here, after the collector has been launched. Its
        // results reach the list once the view is started.
        viewModel.refreshData()
    }

    /**
     * Must be set before the view model is first used. It is held only in memory.
     */
    fun setDataSource(dataSource: PendingBubbleDataSource) {
        this.dataSource = dataSource
    }

    fun setEventListener(listener: EventListener) {
        this.eventListener = listener
    }

    fun setCampaignDataSource(campaignDataSource: TDSCampaignDataSource?) {
        this.campaignDataSource = campaignDataSource
    }

    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        this.channelDelegate = delegate
    }

    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    /**
     * Both go through the view model. The new list comes back through the collector in
     * onViewCreated.
     */
    fun refreshData() {
        viewModel.refreshData()
    }

    fun removeBubble(bubble: PendingBubble) {
        viewModel.removeBubble(bubble)
    }

    /**
     * One row per pending bubble: when it is sent, its messages drawn by the bubble holders, and a
     * delete button.
     */
    private class PendingBubbleAdapter(
        private val onBubbleClicked: (PendingBubble) -> Unit,
        private val onDeleteClicked: (PendingBubble) -> Unit,
        private val createBubbleAdapter: () -> MessageBubbleListAdapter
    ) : ListAdapter<PendingBubble, PendingBubbleAdapter.ViewHolder>(DIFF) {

        /**
         * The holder keeps its nested adapter for its whole life. A rebind only submits a new list
         * to it.
         */
        class ViewHolder(val binding: TdsListitemPendingBubbleBinding, val bubbleAdapter: MessageBubbleListAdapter) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = TdsListitemPendingBubbleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            /**
             * One nested adapter per holder, not per bind, so a recycled row reuses its own
             * adapter.
             */
            val bubbleAdapter = createBubbleAdapter()
            binding.tdsPendingBubbleContent.layoutManager = LinearLayoutManager(parent.context)
            binding.tdsPendingBubbleContent.adapter = bubbleAdapter
            return ViewHolder(binding, bubbleAdapter)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bubble = getItem(position)
            val context = holder.binding.root.context
            // Scheduled bubbles wrap each message as a SENT MessageBubble, so the nested adapter
            // draws them as already sent. Drafts already hold MessageBubbles. Any other
            // PendingBubble draws an empty list.
            val bubbles = when (bubble) {
                is ScheduledBubble -> bubble.messages().map { MessageBubble(message = it, sendingStatus = MessageBubble.SendingStatus.SENT) }
                is DraftBubble -> bubble.bubbles
                else -> emptyList()
            }
            // For drafts the text is null and the line is hidden. For scheduled bubbles,
            // timeToSend is converted to seconds and formatted year to minute into the
            // schedule-time string.
            holder.binding.tdsPendingBubbleTime.apply {
                isVisible = bubble is ScheduledBubble
                text = (bubble as? ScheduledBubble)?.let {
                    context.getString(
                        R.string.tds_schedule_time,
                        it.timeToSend().toSeconds().toTimeText(TDSDateTimeFormat.YMDHM)
                    )
                }
            }
            holder.bubbleAdapter.submitList(bubbles)
            // The listeners are set again on every bind and capture this bind's item, so a
            // recycled row reports the bubble it shows now. getThrottle wraps both listeners
            // against repeated taps.
            holder.binding.root.getThrottle().setOnClickListener { onBubbleClicked(bubble) }
            holder.binding.tdsPendingBubbleDelete.getThrottle().setOnClickListener { onDeleteClicked(bubble) }
        }
    }

    /**
     * onCreate reads tabIndex and requestKey from these arguments.
     */
    class FragmentArg(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var tabIndex by IntArg()
        var channelId by StringArg()
        var requestKey by StringArg()
    }

    /**
     * The bundle of the fragment result sent under requestKey + SCHEDULE_COUNT after each
     * successful load.
     */
    class ResultArg(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var scheduleBubbleCount by IntArg()
    }

    class ResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var action by StringArg()
        var status by StringArg()
        var index by IntArg()
    }

    companion object {
        const val TAG = "PendingBubbleListFragment"

        /**
         * Used as requestKey + SCHEDULE_COUNT, with a [ResultArg] holding the count.
         */
        const val SCHEDULE_COUNT = "$TAG.scheduleCount"

        /**
         * Identity and content checks are left to PendingBubble itself, so the diff follows each
         * bubble type's own rules for sameness.
         */
        private val DIFF = object : DiffUtil.ItemCallback<PendingBubble>() {
            override fun areItemsTheSame(oldItem: PendingBubble, newItem: PendingBubble): Boolean =
                oldItem.areItemsTheSame(newItem)

            override fun areContentsTheSame(oldItem: PendingBubble, newItem: PendingBubble): Boolean =
                oldItem.areContentsTheSame(newItem)
        }
    }
}
