/*
 * Shows the messages of one scheduled broadcast bubble as a read-only list and lets the user
 * delete the schedule. The host must call setChannelDelegate and setScheduledBubble before the
 * view is created, and may call setMessageExtraDataSource. onViewCreated reads the arguments, then
 * sets up the toolbar, the cancel button, window insets, the schedule time, the list adapter and,
 * if a video component exists, autoplay, and finally loads the bubbles. Tapping cancel opens a
 * confirm dialog whose OK button calls the view model's delete. On success the fragment posts a
 * need_refresh result under TAG, shows a toast and navigates up; on failure it hides the loading
 * view and shows an error toast. Taps from the list adapter are mostly forwarded to the channel
 * delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSInterceptableButton
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSBubbleStyle
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentScheduledBubbleEditorBinding
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.VideoBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.AutoPlayManager
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.ScheduledBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.MessageBubbleUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.tint
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import com.yahoo.mobile.client.android.tripledots.utils.triggerUrlIntent
import kotlinx.coroutines.launch

class ScheduledBubbleEditorFragment : Fragment(R.layout.tds_fragment_scheduled_bubble_editor), ImageSlideshowFragment.EventListener {

    /**
     * Wraps the arguments bundle. channelId is read in onViewCreated; spec is read only when the
     * view model factory runs, and a missing spec throws at that point, not at creation.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId: String? by StringArg()
        var spec: TDSChannelTabUiSpec? by ParcelableArg()
    }

    /**
     * Set at the start of onViewCreated. The view model factory reads it, so viewModel must not be
     * touched before the view exists.
     */
    private lateinit var channelId: String

    private lateinit var adapter: MessageBubbleListAdapter
    private val dialogFactory by lazy { DialogueFactory() }
    /**
     * Built lazily on first access. The factory reads channelId, messageExtraDataSource and
     * channelDelegate at that moment, so all setters must have run before the first delete,
     * remove, order or add-to-cart event touches viewModel.
     */
    private val viewModel by viewModels<ChannelViewModel> {
        ChannelViewModelFactory(
            channelId = channelId,
            messageExtraDataSource = messageExtraDataSource,
            delegate = channelDelegate,
            spec = FragmentArgs(requireArguments()).spec ?: throw IllegalStateException("spec is null"),
            tracker = ChannelTracker(lifecycle),
            telemetryTracker = TelemetryTracker()
        )
    }
    private val binding by viewBinding(TdsFragmentScheduledBubbleEditorBinding::bind)

    /**
     * Holds the inflated stub from onViewCreated. It is shown while a delete request is pending
     * and hidden again on failure.
     */
    private var loadingView by autoCleared<View>()

    /**
     * Must be set through setChannelDelegate before any adapter event or view model creation;
     * reading it earlier throws because it is lateinit.
     */
    private lateinit var channelDelegate: TDSChannelDelegate
    /**
     * Starts with an empty TDSChannel as the current channel. The same cache is given to the
     * adapter, and requestExtra stores campaign extras here so rebinding and
     * onBubbleCampaignClicked can read them.
     */
    private val channelCache = ChannelCache().apply { setCurrentChannel(TDSChannel())}
    private var messageExtraDataSource: MessageExtraDataSource? = null
    /**
     * Stays null when no video component is configured. Every use goes through a safe call or an
     * early return.
     */
    private var autoPlayManager: AutoPlayManager? = null

    /**
     * Must be set through setScheduledBubble before onViewCreated, which reads its send time and
     * its messages.
     */
    private lateinit var scheduledBubble: ScheduledBubble
    lateinit var onDraftSaved : () -> Unit

    /**
     * Clones the inflater with the TDS style so views inflated from this layout resolve TDS theme
     * attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val themedContext = requireContext().withTdsStyle()
        return inflater.cloneInContext(themedContext)
    }

    /**
     * Called by the slideshow opened from openImageSlideShow, whose save button is turned on.
     */
    override fun onImageDownloadClicked(imageUrl: String) {
        channelDelegate.onImageDownloadClicked(imageUrl)
    }

    private fun openImageSlideShow(imageUrl: String) {
        val fragment = ImageSlideshowFragment()
        fragment.arguments = ImageSlideshowFragment.FragmentArgs().also {
            it.url = imageUrl
            it.showSaveButton = true

        }.bundle
        // Shown as a child dialog, tagged with the slideshow class's simple name.
        fragment.show(childFragmentManager, fragment::class.java.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // error throws IllegalStateException when the argument is missing, before any view setup
        // runs.
        channelId = FragmentArgs(requireArguments()).channelId
            ?: error("channelId is null")

        // Inflates the stub once and hides it; only the delete flow changes its visibility
        // afterwards.
        loadingView = binding.tdsLoadingViewStub.inflate().apply {
            visibility = View.GONE
        }
        binding.tdsToolbar.apply {
            getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
            // Resolves the tdsIconHeader color from the themed context and tints the back arrow
            // with it.
            navigationIcon = requireThemedContext().getStyledAttrs().run {
                @ColorInt
                val color = getColor(R.attr.tdsIconHeader)
                R.drawable.tds_vt_ic_back.drawable().tint(color)
            }
        }
        binding.tdsCancelScheduledBubble.apply{
            getEdgeToEdgeModifier().fitsSystemBarsByMargin(bottom = true)
            setOnClickListener {
                // OK runs cancelDialogListener's positive branch, which starts the deletion.
                // Cancel only dismisses the dialog.
                val dialog = dialogFactory.createDialogueBuilder(getThemedContext())
                    .setTitle(string(R.string.tds_pending_bubble_delete_confirm_title))
                    .setSubtitle(string(R.string.tds_pending_bubble_delete_confirm_content))
                    .setPositiveButtonText(string(R.string.tds_btn_ok))
                    .setNegativeButtonText(string(R.string.tds_btn_cancel))
                    .setGroupActionButtonClickListener(cancelDialogListener)
                    .build()
                dialog.show(childFragmentManager, this@ScheduledBubbleEditorFragment.tag)
            }

        }

        // Captured once, outside the listener, so each insets pass adds the bottom inset to the
        // layout height instead of to the last result. For example, 56 plus a 24 inset gives 80 on
        // every pass, not 104 on the second.
        val initialHeight = binding.tdsActionBackground.layoutParams.height

        binding.tdsActionBackground.apply {
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                layoutParams.height = initialHeight + insets.bottom
                // Assigning layoutParams back requests a new layout, so the changed height takes
                // effect.
                layoutParams = layoutParams
                windowInsets
            }
        }

        // Converts the send time to seconds and formats it as year-month-day hour-minute inside
        // the schedule time string.
        binding.tdsScheduleTime.text = string(R.string.tds_schedule_time, scheduledBubble.timeToSend().toSeconds().toTimeText(
            TDSDateTimeFormat.YMDHM))

        binding.tdsScheduledBubbles.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )


        // The adapter gets its own spec, a default bubble style with session timestamps, not the
        // spec from the arguments; only the view model uses that one.
        adapter = MessageBubbleListAdapter(
            viewLifecycleOwnerLiveData,
            channelCache,
            dataBindCallback = null,
            onAdapterEvent,
            spec = TDSChannelTabUiSpec(
                bubbleStyle = TDSBubbleStyle(),
                timestampDisplayMode = TDSTimestampDisplayMode.SESSION
            ),
            true
        )
        binding.tdsScheduledBubbles.adapter = adapter

        // Autoplay and the video click handler are wired only when a video component is
        // configured. Without one, video taps reach no handler here.
        TDSEnvironment.config.videoComponent?.let { videoComponent ->
            autoPlayManager = AutoPlayManager(
                context = getThemedContext(),
                lifecycle = viewLifecycleOwner.lifecycle,
                videoComponent = videoComponent,
                recyclerView = binding.tdsScheduledBubbles,
                adapter = adapter,
                shouldAutoPlay = if (Constants.isFunctionalTest) {
                    // Functional tests take the autoplay choice from PreferenceUtils; otherwise
                    // the behavior delegate decides.
                    PreferenceUtils::testAutoPlayOption
                } else {
                    TDSEnvironment.config.behaviorDelegate::shouldAutoPlay
                }
            )
            // The channel is treated as broadcast, matching the session positions computed in
            // loadScheduledBubbles.
            autoPlayManager?.notifyChannelTypeUpdated(channelId, TDSChannelType.BROADCAST)
            adapter.eventHub {
                setOnClickListener(
                    VideoBubbleViewHolder::class.java,
                    onVideoBubbleClicked
                )
            }
        }
        // Runs last because it needs the adapter and autoPlayManager to be ready.
        loadScheduledBubbles()
    }

    private fun deleteScheduledMessagesFromJuiker(dialog: Dialog?) {
        // Collects the non-null ids of all messages. If none has an id, ifEmpty yields null and
        // the list falls back to the id of the bubble's main message. For example, ids a, null, b
        // give [a, b], and all null gives [message.messageId].
        val messageIds = scheduledBubble.messages().mapNotNull { tdsMessage -> tdsMessage.messageId }.ifEmpty { null }
            ?: listOf(scheduledBubble.message.messageId)

        // Observed with the view lifecycle owner, so the result is delivered only while the view
        // exists.
        viewModel.deleteScheduleMessage(messageIds).observe(viewLifecycleOwner) { result ->
            if (result){
                // Lets the screen that opened this one know that it should reload after the
                // deletion.
                val bundle = Bundle().apply { putBoolean("need_refresh", true) }
                setFragmentResult(this, TAG, bundle)
                TDSEnvironment.showToast(
                    TDSToastType.SUCCESS,
                    string(R.string.tds_pending_bubble_delete_success),
                    view as ViewGroup
                )
                // On success the dialog closes before navigating up. On failure the dialog stays
                // open and loading is hidden, so the user can press OK again or cancel.
                dialog?.dismiss()
                findNavController().navigateUp()
            } else {
                loadingView.visibility = View.GONE
                TDSEnvironment.showToast(
                    TDSToastType.ERROR,
                    string(R.string.tds_pending_bubble_delete_failure),
                    view as ViewGroup
                )
            }
        }
    }

    /**
     * Positive shows the loading view first, so it covers the list while the request runs.
     */
    private val cancelDialogListener = object : DialogueFactory.SimpleDialogueGroupActionButtonClickListener() {
        override fun onPositiveButtonClicked(dialog: Dialog?) {
            loadingView.visibility = View.VISIBLE
            deleteScheduledMessagesFromJuiker(dialog)
        }

        override fun onNegativeButtonClicked(dialog: Dialog?) {
            dialog?.dismiss()
        }
    }

    /**
     * Does nothing when autoplay is not configured. A tap on the container or play icon opens the
     * video if it is already playing at that position, and otherwise starts playback there with
     * manually false. The mute button mutes at that position; other views are ignored.
     */
    private val onVideoBubbleClicked = OnViewHolderClickListener { event ->
        val adapterPosition = event.holder.absoluteAdapterPosition
        val autoPlayManager = autoPlayManager ?: return@OnViewHolderClickListener
        when (event.view.id) {
            R.id.tds_cl_message_bubble_video_container,
            R.id.tds_iv_message_bubble_video_play -> {
                if (autoPlayManager.isPlayingVideoAt(adapterPosition)) {
                    autoPlayManager.openVideoAt(adapterPosition)
                } else {
                    autoPlayManager.playVideoAt(adapterPosition, manually = false)
                }
            }
            R.id.tds_ib_message_bubble_video_mute -> {
                autoPlayManager.muteVideoAt(adapterPosition)
            }
            else -> {}
        }
    }

    private fun loadScheduledBubbles(){
        // Each message is copied with isLocal set to true and wrapped as a SENT bubble, so the
        // list shows no sending or retry state.
        val messages = scheduledBubble.messages().map { MessageBubble(message = it.copy(isLocal = true), sendingStatus = MessageBubble.SendingStatus.SENT) }.toMutableList()
        // Computes session positions in place on the mutable list before it is submitted.
        MessageBubbleUtils.setupSessionPositions(messages, TDSChannelType.BROADCAST)
        // The callback runs after the list diff is applied, so the scroll targets real items; with
        // 3 messages it scrolls to position 2.
        adapter.submitList(messages) {
            binding.tdsScheduledBubbles.scrollToPosition(scheduledBubble.messages().count() -1)
            // Waits until the fragment is at least started before autoplaying the last video.
            lifecycleScope.launchWhenStarted {
                autoPlayManager?.playVideoAtLast()
            }
        }
    }

    /**
     * Only some events act here: listing, image, order, collection, campaign, add, download, event
     * button, remove, link, add-to-cart, extra requests and video sync. The remaining callbacks
     * are empty.
     */
    private val onAdapterEvent = object : MessageBubbleListAdapter.EventListener {
        override fun onSwipeToReplyMessage(bubble: MessageBubble) {}

        override fun onBubbleListingDataBound(bubble: MessageBubble) {}

        override fun onReplyMessageViewClicked(replyMsgId: String) {}

        // Does nothing when the bubble carries no message.
        override fun onBubbleListingClicked(bubble: MessageBubble) {
            TDSLog.d(TAG, "onBubbleListingClicked $bubble")
            bubble.message?.let { channelDelegate.onProductMessageClicked(message = it) }
        }

        override fun onBubbleImageClicked(bubble: MessageBubble) {
            TDSLog.d(TAG, "onBubbleImageClicked $bubble")
            // Only image content with an origin URL opens the slideshow; other content is ignored.
            bubble.message?.safeContent<TDSMessageContentImage, _>{ imageContent ->
                imageContent.origin?.url?.let {
                    openImageSlideShow(it)
                }

            }
        }

        override fun onBubbleOrderClicked(bubble: MessageBubble) {
            TDSLog.d(TAG, "onBubbleOrderClicked $bubble")
            // The order extra comes from the view model's channel cache, not this fragment's
            // cache. It may be null, and the delegate is still called.
            bubble.message?.let { message ->
                val order = message.safeContent<TDSMessageContentOrder, _> { orderContent ->
                    viewModel.channelCache.getOrderExtraOrNull(orderContent)
                }
                channelDelegate.onOrderMessageClicked(message = message, extra = order)
            }
        }

        override fun onBubbleCollectionBlockClicked(block: TDSMessageContentCollection.Block, bubble: MessageBubble) {
            bubble.message?.let { channelDelegate.onCollectionMessageBlockClicked(block = block, message = it) }
        }

        override fun onBubbleCampaignClicked(bubble: MessageBubble) {
            TDSLog.d(TAG, "onBubbleCampaignClicked: $bubble")
            bubble.message?.let { message ->
                val campaignContent : TDSMessageContent? = message.content
                // Reads from the fragment cache that requestExtra fills. It is null for
                // non-campaign content or when the extra has not loaded yet.
                val campaign = if (campaignContent is TDSMessageContentCampaign){
                    channelCache.getCampaignExtraOrNull(campaignContent)
                } else {
                    null
                }
                channelDelegate.onCampaignMessageClicked(message,campaign?.campaignExtraData)
            }
        }

        override fun onBubbleAddClicked() {
            channelDelegate.onInterceptButtonClicked(
                TDSInterceptableButton.BroadcastHostChannelEmptyViewActionButton
            )
        }

        override fun onAcquireCouponClicked(bubble: MessageBubble) {}

        override fun onAddFriendClicked(bubble: MessageBubble) {}

        override fun onAvatarClicked(bubble: MessageBubble) {}

        override fun onBubbleAnalyticsClicked(bubble: MessageBubble) {}

        override fun onBubbleCampaignKeyActionClicked(bubble: MessageBubble) {}

        override fun onBubbleDownloadClicked(bubble: MessageBubble) {
            TDSLog.d(TAG, "onBubbleDownloadClicked $bubble")
            // Images download their origin URL. Videos use the first resized rendition and fall
            // back to the source URL. A null or other content reaches the empty else branch.
            bubble.message?.content.apply {
                when (this) {
                    is TDSMessageContentImage -> {
                        origin?.url?.let { imageUrl ->
                            channelDelegate.onImageDownloadClicked(imageUrl = imageUrl)
                        }
                    }
                    is TDSMessageContentVideo -> {
                        (resizeVideos?.getOrNull(0)?.url ?: src?.url)?.let { videoUrl ->
                            channelDelegate.onVideoDownloadClicked(videoUrl = videoUrl)
                        }
                    }
                    else -> {}
                }
            }
        }

        override fun onBubbleEventActionClicked(action: TDSMessageContentEvent.Action, event: TDSMessage.Event, linkedChannelId: String, linkedMsgId: String) {}

        override fun onBubbleEventButtonClicked(actionUrl: String, linkId: String?, messageId: String?) {
            // Invalid URLs are dropped. Unlike onLinkClicked, a false result from the delegate
            // triggers no fallback intent.
            if (URLUtil.isValidUrl(actionUrl)) {
                channelDelegate.onUrlClicked(actionUrl)
            }
        }

        override fun onBubbleRemoveClicked(bubble: MessageBubble) {
            TDSLog.d(TAG, "onBubbleRemoveClicked $bubble")
            // Goes through the view model, which is created here if nothing has used it yet.
            viewModel.removeMessageBubble(bubble)
        }

        override fun onBubbleRetryClicked(bubble: MessageBubble) {}


        override fun onDraftEditClicked(bubble: MessageBubble, position: Int) {}

        override fun onDraftRemoveClicked(bubble: MessageBubble, position: Int) {}


        override fun onLinkClicked(url: String, message: TDSMessage?, index: Int) {
            // Fall back to a URL intent when the delegate does not handle the link
            if (!channelDelegate.onUrlClicked(url = url)) {
                this@ScheduledBubbleEditorFragment.triggerUrlIntent(url)
            }
        }

        override fun onLotteryEmojiClicked(type: FeelingPickerType, bubble: MessageBubble, isOverTime: Boolean) {}

        override fun onLotteryKeyActionClicked(lottery: TDSLottery) {}

        override fun onBubbleListingAddToCartClicked(bubble: MessageBubble) {
            TDSLog.d(TAG, "onBubbleListingAddToCartClicked $bubble")
            // Three gates apply in turn: a message must exist, click events must be enabled, and
            // the channel must not be blocked. The blocked check is suspended inside the
            // coroutine.
            val message = bubble.message ?: return
            if (!viewModel.isClickEventEnabled()) {
                return
            }
            // Runs in the view model's scope, so it is not tied to this fragment's view lifecycle.
            viewModel.viewModelScope.launch {
                if (!viewModel.isChannelBlocked()) {
                    channelDelegate.onProductMessageAddToCartClicked(message = message)
                }
            }
        }

        // Loads only for campaign content, and only when both the extra data source and its
        // campaign source exist. A result is cached in channelCache and the whole list is rebound
        // so bubbles can read it; a failure is only logged.
        override fun requestExtra(bubble: MessageBubble) {
            val campaignContent = bubble.message?.content
            messageExtraDataSource?.let { messageExtraDataSource ->
                if (campaignContent is TDSMessageContentCampaign){
                    messageExtraDataSource.campaignDataSource?.loadCampaignMessageExtra(
                        campaignContent = campaignContent,
                        callback = object :
                            TDSCallback<TDSCampaignMessageExtra> {
                            override fun onFailure(throwable: Throwable) {
                                TDSLog.e(TAG, throwable.getStackTraceString())
                            }

                            @SuppressLint("NotifyDataSetChanged")
                            override fun onSuccess(response: TDSCampaignMessageExtra) {
                                channelCache.saveCachedCampaignExtra(campaignContent, response)
                                // The callback may arrive after the view is destroyed, so the view
                                // is checked before binding is touched. RecyclerView rejects
                                // adapter notifications while it computes a layout, so in that
                                // case the notify is posted to run afterwards.
                                if (this@ScheduledBubbleEditorFragment.view != null) binding.tdsScheduledBubbles.apply {
                                    if (isComputingLayout) {
                                        post {
                                            this@ScheduledBubbleEditorFragment.adapter.notifyDataSetChanged()
                                        }
                                    } else {
                                        this@ScheduledBubbleEditorFragment.adapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        })
                }
            }
        }

        override fun requestReplySpec(bubble: MessageBubble) {}
        override fun requestUserInfo(bubble: MessageBubble) {}

        override fun syncVideoState(position: Int) {
            // Posted so the sync runs after the current layout and bind pass.
            binding.tdsScheduledBubbles.post {
                autoPlayManager?.syncVideoStateAt(adapterPosition = position)
            }
        }
    }
    /**
     * Must be called before the view model is created, because the factory captures the delegate.
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate){
        this.channelDelegate = delegate
    }

    /**
     * Optional; when it is null, requestExtra does nothing. It must be set before the view model
     * is created to reach the factory.
     */
    fun setMessageExtraDataSource(source: MessageExtraDataSource?){
        this.messageExtraDataSource = source
    }

    /**
     * Must be called before onViewCreated.
     */
    fun setScheduledBubble( bubble: ScheduledBubble){
        this.scheduledBubble = bubble
    }

    companion object {
        /**
         * Also used as the key of the fragment result posted after a successful delete.
         */
        const val TAG = "ScheduledBubbleEditorFragment"
    }
}
