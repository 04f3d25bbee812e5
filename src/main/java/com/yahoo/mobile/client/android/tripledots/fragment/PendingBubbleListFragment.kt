package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentPendingBubbleListBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemPendingBubbleBinding
import com.yahoo.mobile.client.android.tripledots.datasource.LoadPendingBubblesResult
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubble
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubbleDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.PendingBubbleListViewModel
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.ConnectionSnackbarPresenter
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.DraftBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.ScheduledBubble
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

    interface EventListener {
        fun onBubbleClicked(tabIndex: Int, bubble: PendingBubble)
        fun onDeleteButtonClicked(tabIndex: Int, bubble: PendingBubble)
        fun onEmptyViewClicked(tabIndex: Int)
    }

    private val binding by viewBinding(TdsFragmentPendingBubbleListBinding::bind)
    private val telemetryTracker = TelemetryTracker()

    /**
     * Set through setDataSource before the view model is first used.
     */
    private lateinit var dataSource: PendingBubbleDataSource
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    private var eventListener: EventListener? = null
    private var campaignDataSource: TDSCampaignDataSource? = null
    private var channelDelegate: TDSChannelDelegate? = null
    private lateinit var errorHandler: TDSErrorHandler

    private var tabIndex = 0
    private lateinit var requestKey: String

    private val viewModel: PendingBubbleListViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PendingBubbleListViewModel(dataSource, telemetryTracker) as T
        }
    }

    private val adapter = PendingBubbleAdapter(
        onBubbleClicked = { eventListener?.onBubbleClicked(tabIndex, it) },
        onDeleteClicked = { eventListener?.onDeleteButtonClicked(tabIndex, it) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = FragmentArg(requireArguments())
        tabIndex = args.tabIndex
        requestKey = checkNotNull(args.requestKey) { "requestKey is missing" }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorHandler = DefaultErrorHandler(
            errorHandlerFactory.create(),
            WeakReference<ConnectionSnackbarPresenter>(null),
            telemetryTracker,
            WeakReference(this)
        )
        viewModel.onErrorOccurred = { errorHandler.onError(it) }

        val loadingView = binding.tdsPendingBubbleListLoadingViewStub.inflate().apply {
            visibility = View.GONE
        }
        viewModel._showLoading.observe(viewLifecycleOwner) { loadingView.isVisible = it }

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.tdsPendingBubbleList.layoutManager = layoutManager
        binding.tdsPendingBubbleList.adapter = adapter
        binding.tdsPendingBubbleList.addOnScrollListener(
            PreloadTrigger(layoutManager, adapter) { viewModel.loadMore() }
        )

        binding.tdsPendingBubbleListEmptyView.apply {
            setDescription(string(R.string.tds_pending_bubble_list_empty_description))
            setAction(string(R.string.tds_pending_bubble_list_empty_action))
            setActionListener { eventListener?.onEmptyViewClicked(tabIndex) }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.getDisplayPendingBubbles().collect { result ->
                if (result is LoadPendingBubblesResult.Succeed) {
                    adapter.submitList(result.bubbles)
                    binding.tdsPendingBubbleListEmptyView.isVisible =
                        result.bubbles.isEmpty() && !viewModel.isLoadingMore
                    // The channel shows how many bubbles are scheduled.
                    setFragmentResult(
                        requestKey + SCHEDULE_COUNT,
                        ResultArg().apply {
                            scheduleBubbleCount = result.bubbles.count { it is ScheduledBubble }
                        }.bundle
                    )
                }
            }
        }

        viewModel.refreshData()
    }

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

    fun refreshData() {
        viewModel.refreshData()
    }

    fun removeBubble(bubble: PendingBubble) {
        viewModel.removeBubble(bubble)
    }

    /**
     * One row per pending bubble: when it is sent, the text of its first text message, and a
     * delete button.
     */
    private class PendingBubbleAdapter(
        private val onBubbleClicked: (PendingBubble) -> Unit,
        private val onDeleteClicked: (PendingBubble) -> Unit
    ) : ListAdapter<PendingBubble, PendingBubbleAdapter.ViewHolder>(DIFF) {

        class ViewHolder(val binding: TdsListitemPendingBubbleBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(TdsListitemPendingBubbleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bubble = getItem(position)
            val context = holder.binding.root.context
            val texts = when (bubble) {
                is ScheduledBubble -> bubble.messages().map { it.content }
                is DraftBubble -> bubble.bubbles.map { it.message?.content }
                else -> emptyList()
            }
            holder.binding.tdsPendingBubbleTime.apply {
                isVisible = bubble is ScheduledBubble
                text = (bubble as? ScheduledBubble)?.let {
                    context.getString(
                        R.string.tds_schedule_time,
                        it.timeToSend().toSeconds().toTimeText(TDSDateTimeFormat.YMDHM)
                    )
                }
            }
            holder.binding.tdsPendingBubbleContent.text =
                texts.firstNotNullOfOrNull { (it as? TDSMessageContentText)?.content }
            holder.binding.root.getThrottle().setOnClickListener { onBubbleClicked(bubble) }
            holder.binding.tdsPendingBubbleDelete.getThrottle().setOnClickListener { onDeleteClicked(bubble) }
        }
    }

    class FragmentArg(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var tabIndex by IntArg()
        var channelId by StringArg()
        var requestKey by StringArg()
    }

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

        private val DIFF = object : DiffUtil.ItemCallback<PendingBubble>() {
            override fun areItemsTheSame(oldItem: PendingBubble, newItem: PendingBubble): Boolean =
                oldItem.areItemsTheSame(newItem)

            override fun areContentsTheSame(oldItem: PendingBubble, newItem: PendingBubble): Boolean =
                oldItem.areContentsTheSame(newItem)
        }
    }
}
