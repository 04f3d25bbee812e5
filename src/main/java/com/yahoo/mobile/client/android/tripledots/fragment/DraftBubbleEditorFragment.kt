/*
 * Hosts an editor where draft message bubbles are composed, previewed in a list and submitted.
 * onCreateView reads the config and keys from the arguments. onViewCreated then builds the error
 * handler, the toolbar and back handling, the bubble adapter and the fragment result listeners,
 * and only after that asks DraftBubbleViewModel to fetch data. New or edited drafts arrive as
 * fragment results keyed by requestKeyPrefix, while submit and edit requests leave through
 * FragmentEventHub keyed by requestKey. The adapter listener confirms removals, checks the message
 * limit before adding, and loads campaign extras into the shared channelCache.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSInterceptableButton
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.config.DraftBubbleEditorFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSBubbleStyle
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentDraftBubbleEditorBinding
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DraftBubbleViewModel
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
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
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.applyDefault
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isNoLimit
import com.yahoo.mobile.client.android.tripledots.model.remainingMsgCount
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.BubbleEditorTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.tint
import com.yahoo.mobile.client.android.tripledots.utils.toFileOrNull
import java.io.File
import java.lang.ref.WeakReference

/**
 * Draft Bubble Editor
 */
class DraftBubbleEditorFragment : Fragment(R.layout.tds_fragment_draft_bubble_editor) {
    companion object {
        const val TAG = "DraftBubbleEditorFragment"

        /**
         * Suffixes appended to requestKeyPrefix to form the two fragment result keys this editor
         * listens on, so a sender must use the same prefix.
         */
        const val REQUEST_KEY_CREATE_DRAFT_MESSAGE = "REQUEST_KEY_CREATE_DRAFT_MESSAGE"
        const val REQUEST_KEY_SAVE_LOTTERY = "REQUEST_KEY_SAVE_LOTTERY"

        /**
         * Suffixes appended to requestKey to name FragmentEventHub events. With the default key,
         * for example, the submit event is "BubbleEditorPickerFragment" followed by
         * "DraftBubbleEditorFragment.onSubmit".
         */
        const val ON_SUBMIT = "$TAG.onSubmit"
        const val ON_EDIT = "$TAG.onEdit"
    }

    private val binding by viewBinding(TdsFragmentDraftBubbleEditorBinding::bind)

    /**
     * The factory reads config and errorHandler when the view model is first touched. In
     * onViewCreated that happens at the observe call, which runs after errorHandler has been
     * assigned, so moving any view model access above that assignment hands a null handler to the
     * factory.
     */
    private val viewModel: DraftBubbleViewModel by viewModels {
        DraftBubbleViewModel.Factory(config, errorHandler)
    }

    /**
     * Set from the fragment arguments in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var config: DraftBubbleEditorFragmentConfig
    private lateinit var requestKeyPrefix: String

    /**
     * Copied from the arguments once and cleared after the picker is shown, so a later
     * onViewCreated on this instance does not open the picker again.
     */
    private var requestOpenBubbleTypePicker: Boolean = false

    /**
     * When the arguments carry no limit, this default (limit -1, current count 0) is kept.
     * onBubbleAddClicked consults it through isNoLimit and remainingMsgCount.
     */
    internal var msgLimitation: ChannelMsgLimit = ChannelMsgLimit(-1, 0)
    /**
     * Used to name FragmentEventHub events and passed to BubbleEditorPickerFragment. It is
     * overwritten from the arguments in onCreateView.
     */
    internal var requestKey = "BubbleEditorPickerFragment"

    // region data source & delegate
    private var errorHandlerFactory: TDSErrorHandlerFactory? = null
    /**
     * Built from errorHandlerFactory in the first onViewCreated. It survives view recreation,
     * because onDestroyView clears the factory but not this handler.
     */
    private var errorHandler: TDSErrorHandler? = null

    /**
     * Set by the host and cleared in onDestroyView. The adapter callbacks call requireNotNull on
     * it, so they throw if an event arrives while it is unset.
     */
    internal var channelDelegate: TDSChannelDelegate? = null
    internal var messageExtraDataSource: MessageExtraDataSource? = null
    // endregion

    internal val channelCache = ChannelCache().apply { setCurrentChannel(TDSChannel()) }
    /**
     * True while a campaign extra request is in flight. In functional tests the init block
     * registers it as a busy resource.
     */
    internal val isLoadingDataSource = MutableLiveData(false)

    // region bubble
    internal lateinit var bubbleAdapter: MessageBubbleListAdapter
    // endregion

    // region tracking
    private val telemetryTracker = TelemetryTracker()

    /**
     * Bound to the fragment lifecycle. onStart asks it to log the screen, and the tracker decides
     * whether that is needed.
     */
    private val tracker = BubbleEditorTracker(lifecycle)
    // endregion

    private var emojiList: List<FeelingPickerType.Feeling> = emptyList()

    /**
     * Created on first use by the back and remove confirmation dialogs.
     */
    private val dialogFactory by lazy { DialogueFactory() }

    // region init & destroy
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // checkNotNull fails fast with IllegalStateException when the caller omits config or
        // requestKey. openBubbleTypePickerByDefault is copied into requestOpenBubbleTypePicker and
        // then set to false on the arguments wrapper.
        val fragmentArgs = FragmentArgs(requireArguments()).also {
            config = checkNotNull(it.config) { "missing hostConfig" }
            requestKeyPrefix = checkNotNull(it.requestKey) { "missing request key" }
            requestOpenBubbleTypePicker = it.openBubbleTypePickerByDefault
            it.openBubbleTypePickerByDefault = false
        }

        // Both fallbacks match the field initialisers, so missing arguments leave the defaults
        // unchanged.
        msgLimitation = fragmentArgs.msgLimitation ?: ChannelMsgLimit(-1, 0)
        requestKey = fragmentArgs.requestKey ?: "BubbleEditorPickerFragment"
        // Super inflates the layout passed to the Fragment constructor, using the styled inflater
        // from onGetLayoutInflater.
        return super.onCreateView(inflater, parent, savedInstanceState)
    }

    /**
     * Host-supplied references are dropped along with the view. onViewCreated only needs the
     * factory again while errorHandler is still null.
     */
    override fun onDestroyView() {
        errorHandlerFactory = null
        messageExtraDataSource = null
        channelDelegate = null
        super.onDestroyView()
    }

    /**
     * Views inflated through this fragment's inflater get a context wrapped with the TDS style, so
     * theme attributes such as tdsIconHeader resolve.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val originalInflater = super.onGetLayoutInflater(savedInstanceState)
        val context = requireContext()
            .withTdsStyle()

        return originalInflater.cloneInContext(context)
    }

    override fun onStart() {
        super.onStart()
        tracker.logScreenIfRequired()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar takes margins for the system bars, while the primary button adds only the
        // bottom inset so it sits above the navigation bar.
        binding.tdsToolbar.edgeToEdgeModifier
            .fitsSystemBarsByMargin(true)
        binding.tdsPrimaryButton.edgeToEdgeModifier
            .fitsSystemBarsByMargin(bottom = true)

        if (errorHandler == null) {
            // Wraps the host's base handler with telemetry and a weak reference to this fragment;
            // the other weak reference is created empty.
            errorHandler = requireNotNull(errorHandlerFactory).create().let { baseErrorHandler ->
                DefaultErrorHandler(
                    baseErrorHandler,
                    WeakReference(null),
                    telemetryTracker,
                    WeakReference(this),
                )
            }
        }

        // The listener is attached from a coroutine that runs once the lifecycle is at least
        // CREATED, not inline.
        lifecycleScope.launchWhenCreated {
            binding.tdsToolbar.setNavigationOnClickListener {
                handleBackAction()
            }
        }

        binding.tdsToolbar.setNavigationIcon(
            drawable(R.drawable.tds_vt_ic_back)
                .tint(
                    requireThemedContext()
                        .getStyledAttrs()
                        .getColor(R.attr.tdsIconHeader),
                ),
        )
        // The callback is tied to viewLifecycleOwner, so it is removed with the view. System back
        // and the toolbar arrow both go through handleBackAction.
        findNavController().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackAction()
                }
            })

        // Sends only the draft bubbles without the footer, as a SubmitRequest under requestKey +
        // ON_SUBMIT.
        binding.tdsPrimaryButton.setOnClickListener {
            FragmentEventHub.call(
                requestKey + ON_SUBMIT,
                SubmitRequest(viewModel.getDraftBubblesWithoutFooter()),
            )
        }

        // The scroll target is consumed in the commit callback, after the new list has been
        // applied to the adapter.
        viewModel.displayDraftBubbles.observe(viewLifecycleOwner) { messageBubbles ->
            bubbleAdapter.submitList(messageBubbles) {
                viewModel.consumeScrollTargetIfExists(binding.tdsDraftBubbles)
            }

            // The button is enabled while at least one displayed bubble has a message. An empty
            // list, or one where every message is null, disables it.
            binding.tdsPrimaryButton.isEnabled =
                messageBubbles.any { messageBubble -> messageBubble.message != null }
        }

        // region setup Recycler View
        val themedContext = context

        binding.tdsDraftBubbles.run {
            layoutManager = LinearLayoutManager(themedContext, RecyclerView.VERTICAL, false)
            // The adapter shares channelCache with this fragment, so lotteries and campaign extras
            // saved here are visible to it. Campaign key action buttons are hidden in the editor.
            bubbleAdapter = MessageBubbleListAdapter(
                viewLifecycleOwnerLiveData,
                channelCache,
                dataBindCallback = null,
                onAdapterEvent,
                spec = TDSChannelTabUiSpec(
                    bubbleStyle = TDSBubbleStyle(),
                    timestampDisplayMode = TDSTimestampDisplayMode.SESSION,
                ),
                hideCampaignKeyActionButton = true,
            ).apply {
                // Hands over the emoji list held when the view is created; updateEmojiList only
                // changes the fragment field.
                updateEmojiList(emojiList)
            }

            adapter = bubbleAdapter
        }
        // endregion

        // region Result listener
        setFragmentResultListener(this, requestKeyPrefix + REQUEST_KEY_CREATE_DRAFT_MESSAGE, this, listener = fragmentResultListener)
        // Both keys share one handler, which dispatches on the full key.
        setFragmentResultListener(this, requestKeyPrefix + REQUEST_KEY_SAVE_LOTTERY, this, listener = fragmentResultListener)
        // The picker opens at most once per flag; clearing the flag keeps a later onViewCreated
        // from showing it again.
        if (requestOpenBubbleTypePicker) {
            BubbleEditorPickerFragment.show(
                childFragmentManager,
                channelId = config.channelId,
                requestKey = requestKey,
            )
            requestOpenBubbleTypePicker = false
        }

        // Fetching starts only after the observer and the result listeners are registered.
        viewModel.fetchData()
    }

    // endregion

    // region Result listener
    private val fragmentResultListener = FragmentResultListener { requestKey, result ->
        when (requestKey) {
            // Result from the draft composer. An updatePosition of -1 appends a new draft bubble;
            // any other value replaces the bubble at that index (2, for example, replaces the
            // third). A result without a message is ignored.
            this.requestKeyPrefix + REQUEST_KEY_CREATE_DRAFT_MESSAGE -> {
                val createDraftMessageResultArgs = CreateDraftMessageResultArgs(result)
                createDraftMessageResultArgs.message?.let {
                    val shouldUpdatePosition = createDraftMessageResultArgs.updatePosition
                    if (shouldUpdatePosition != -1) {
                        viewModel.updateBubble(
                            position = shouldUpdatePosition,
                            bubble = MessageBubble.createDraftBubble(it),
                        )
                    } else {
                        viewModel.appendBubble(
                            MessageBubble.createDraftBubble(it),
                        )
                    }
                }
            }
            // Both eventId and lottery are required, and missing either drops the whole result. A
            // non-empty emoji list replaces the stored list before the lottery is cached.
            this.requestKeyPrefix + REQUEST_KEY_SAVE_LOTTERY -> {
                val saveLotteryResultArgs = SaveLotteryResultArgs(result)
                val eventId = saveLotteryResultArgs.eventId ?: return@FragmentResultListener
                val saveLottery = saveLotteryResultArgs.lottery ?: return@FragmentResultListener
                val emojiList = saveLotteryResultArgs.emojiList
                if (!emojiList.isNullOrEmpty()) {
                    updateEmojiList(emojiList)
                }

                saveCachedLottery(eventId, saveLottery)
            }
        }
    }
    // endregion

    init {
        // Runs at construction. Busy-resource hooks are registered only for functional tests and
        // mark the fragment busy while isLoadingDataSource is true.
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoadingDataSource").busyOn(isLoadingDataSource, true)
            }
        }
    }

    // region function
    private fun handleBackAction() {
        // Launched in lifecycleScope so the suspending confirm dialog can await the user's answer.
        // With no drafts, it navigates back without asking.
        lifecycleScope.launchWhenStarted {
            if (viewModel.isDraftBubblesEmpty()) {
                findNavController().navigateBack()
            } else {
                // Suspends until the dialog is answered; true means the user agreed to leave.
                val shouldExits = dialogFactory.confirmDraftBubbleClosed(
                    getThemedContext(),
                    childFragmentManager,
                )

                if (shouldExits) {
                    findNavController().navigateBack()
                }
            }
        }
    }

    private fun saveCachedLottery(eventId: String, lottery: TDSLottery) {
        // Stored in the shared channelCache under eventId, where the bubble adapter can read it.
        channelCache.saveCachedLottery(eventId, lottery)
    }

    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }

    /**
     * Must be called before the first onViewCreated, which calls requireNotNull on the factory
     * while no error handler exists yet.
     */
    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        errorHandlerFactory = factory
    }

    /**
     * Optional; without a source, no campaign extra requests are sent.
     */
    fun setMessageExtraDataSource(source: MessageExtraDataSource?) {
        messageExtraDataSource = source
    }

    /**
     * Only the field changes here; the adapter receives the list when the view is created.
     */
    fun updateEmojiList(list: List<FeelingPickerType.Feeling>) {
        this.emojiList = list
    }
    // endregion

    // region listener
    // listener for [MessageBubbleListAdapter]
    private val onAdapterEvent = object : MessageBubbleListAdapter.EventListener {

        override fun onBubbleRemoveClicked(bubble: MessageBubble) {
            // Do nothing.
        }

        // Removal waits for user confirmation. The view model returns the removed bubble so that
        // its local media file can be deleted.
        override fun onDraftRemoveClicked(bubble: MessageBubble, position: Int) {
            lifecycleScope.launchWhenStarted {
                if (dialogFactory.confirmDraftBubbleRemoved(getThemedContext(), childFragmentManager)) {
                    val removedBubble = viewModel.removeDraftBubbleAt(position)
                    removeMediaCache(removedBubble)
                }
            }
        }

        /**
         * Removes the cached media file of a removed draft bubble to release file space.
         */
        private fun removeMediaCache(removedBubble: MessageBubble) {
            // Only video and image drafts are checked for local files; other content types leave
            // nothing to delete.
            when (val content = removedBubble.message?.content) {
                is TDSMessageContentVideo -> {
                    content.getLocalVideoUriOrNull()?.toFileOrNull()?.let { file ->
                        removeFile(file)
                    }
                }
                is TDSMessageContentImage -> {
                    // A missing path, or a file that no longer exists, is skipped.
                    content.localImagePath.orEmpty()
                        .let(::File)
                        .takeIf { file -> file.exists() }
                        ?.let { file ->
                            removeFile(file)
                        }
                }
                else -> {
                    // do nothing.
                }
            }
        }

        // Only deletes files that live in the media upload cache directory.
        private fun removeFile(file: File) {
            // Matching compares exact path strings, so the same file reached through a different
            // path form is kept. If listFiles returns null, for example when the directory is
            // missing, nothing is deleted.
            if (MediaUploader.cacheDirectory
                    .listFiles { targetFile ->
                        file.path == targetFile?.path
                    }
                    ?.isNotEmpty() == true
            ) {
                file.delete()
            }
        }

        override fun onBubbleEventButtonClicked(actionUrl: String, linkId: String?, messageId: String?) {
            // Only strings that URLUtil accepts as valid URLs are handed to the host delegate.
            if (!URLUtil.isValidUrl(actionUrl)) {
                return
            }
            requireNotNull(channelDelegate).onUrlClicked(actionUrl)
        }

        override fun onDraftEditClicked(bubble: MessageBubble, position: Int) {
            // Bubbles without message content raise no event. Otherwise the host receives the
            // content and the list position under requestKey + ON_EDIT.
            bubble.message?.content?.also { content ->
                FragmentEventHub.call(
                    requestKey + ON_EDIT,
                    EditRequest(content = content, position = position),
                )
            }
        }

        override fun onBubbleAddClicked() {
            val shouldOpenCampaignPicker =
                when {
                    // With nothing displayed, the host may intercept the empty-state button, and a
                    // true return from onInterceptButtonClicked stops here. With bubbles present,
                    // the flow always continues.
                    viewModel.displayDraftBubbles.value.isNullOrEmpty() ->
                        requireNotNull(channelDelegate)
                            .onInterceptButtonClicked(TDSInterceptableButton.BroadcastHostChannelEmptyViewActionButton).not()
                    else -> true
                }

            if (!shouldOpenCampaignPicker) {
                return
            }

            val draftBubbles = viewModel.getDraftBubblesWithoutFooter()
            val isNoLimit = msgLimitation.isNoLimit()

            // Compares the draft count, footer excluded, with the remaining quota. With
            // remainingMsgCount 3, for example, three drafts show the limitation dialog, while two
            // open the picker.
            val shouldShowMessageLimitationDialog = !isNoLimit && draftBubbles.size >= msgLimitation.remainingMsgCount()
            if (shouldShowMessageLimitationDialog) {
                // Falls back to a default subscription so the dialog has data before the view
                // model provides one.
                val bcSubscription = viewModel.bcSubscription.value ?: BcSubscription().applyDefault()
                lifecycleScope.launchWhenStarted {
                    MessageLimitationDialogFragment.newInstance(
                        MessageLimitationDialogFragment.Scenario.WillLimitExceeded,
                        msgLimitation.limit,
                        msgLimitation.currentMsgCount,
                        bcSubscription,
                    ).apply {
                        setEventListener(object : MessageLimitationDialogFragment.EventListener {
                            override fun onUpgradeClicked() {
                                // Opens the subscription URL through the host, or a fixed fallback
                                // URL when the subscription has none.
                                requireNotNull(channelDelegate)
                                    .onUrlClicked(
                                        bcSubscription.url ?: "https://plans.example/",
                                    )
                            }

                            override fun onDismiss() {
                            }
                        })
                    }.show(childFragmentManager, "MessageLimitationDialogFragment")
                }
            } else {
                BubbleEditorPickerFragment.show(childFragmentManager, config.channelId, requestKey)
            }
        }

        override fun onBubbleLongClicked(bubble: MessageBubble, messageBubbleView: ViewGroup, x: Int, y: Int): Boolean {
            // Returns true so that long presses on drafts are reported as handled.
            return true
        }

        override fun onLinkClicked(url: String, message: TDSMessage?, index: Int) {
        }

        override fun onReplyMessageViewClicked(replyMsgId: String) {
        }

        override fun onAvatarClicked(bubble: MessageBubble) {
        }

        override fun onAddFriendClicked(bubble: MessageBubble) {
        }

        override fun onSwipeToReplyMessage(bubble: MessageBubble) {
        }

        override fun onBubbleCampaignKeyActionClicked(bubble: MessageBubble) {
        }

        override fun onLotteryKeyActionClicked(lottery: TDSLottery) {
        }

        override fun onAcquireCouponClicked(bubble: MessageBubble) {
        }

        override fun onLotteryEmojiClicked(type: FeelingPickerType, bubble: MessageBubble, isOverTime: Boolean) {
        }

        override fun onBubbleCollectionBlockClicked(block: TDSMessageContentCollection.Block, bubble: MessageBubble) {
        }

        override fun onBubbleEventActionClicked(
            action: TDSMessageContentEvent.Action,
            event: TDSMessage.Event,
            linkedChannelId: String,
            linkedMsgId: String,
        ) {
        }

        override fun onBubbleCampaignClicked(bubble: MessageBubble) {
        }

        override fun onBubbleDownloadClicked(bubble: MessageBubble) {
        }

        override fun onBubbleImageClicked(bubble: MessageBubble) {
        }

        override fun onBubbleOrderClicked(bubble: MessageBubble) {
        }

        override fun onBubbleAnalyticsClicked(bubble: MessageBubble) {
        }

        override fun onBubbleListingClicked(bubble: MessageBubble) {
        }

        override fun onBubbleListingAddToCartClicked(bubble: MessageBubble) {
        }

        override fun onBubbleListingDataBound(bubble: MessageBubble) {
        }

        override fun onBubbleRetryClicked(bubble: MessageBubble) {
            // Do nothing.
        }

        override fun syncVideoState(position: Int) {
        }

        override fun requestExtra(bubble: MessageBubble) {
            val message = bubble.message
            val content = message?.content

            // Only campaign content triggers a request; other bubbles return here.
            if (content !is TDSMessageContentCampaign) {
                return
            }

            isLoadingDataSource.value = true
            messageExtraDataSource?.campaignDataSource?.loadCampaignMessageExtra(
                content,
                object : TDSCallback<TDSCampaignMessageExtra> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(response: TDSCampaignMessageExtra) {
                        // The extra is cached before the refresh, so rebound bubbles find it in
                        // channelCache.
                        channelCache.saveCachedCampaignExtra(content, response)
                        // Skips the refresh when the view is gone, because binding cannot be read
                        // after onDestroyView.
                        if (this@DraftBubbleEditorFragment.view != null) with(binding.tdsDraftBubbles) {
                            // Defer the refresh while the RecyclerView is computing its layout.
                            if (isComputingLayout) {
                                post {
                                    // Calling notifyDataSetChanged while RecyclerView computes its
                                    // layout throws IllegalStateException, so the call is posted
                                    // to run after that pass.
                                    bubbleAdapter.notifyDataSetChanged()
                                }
                            } else {
                                bubbleAdapter.notifyDataSetChanged()
                            }
                        }
                        isLoadingDataSource.value = false
                    }

                    override fun onFailure(throwable: Throwable) {
                        // Failure is only logged and the loading flag is cleared; the bubble keeps
                        // showing without the extra.
                        TDSLog.e(TAG, throwable.getStackTraceString())
                        isLoadingDataSource.value = false
                    }
                },
            )
        }

        override fun requestUserInfo(bubble: MessageBubble) {
        }

        override fun requestReplySpec(bubble: MessageBubble) {
        }
    }

    // endregion

    // region argument
    class CreateDraftMessageResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        /**
         * Read by the result listener, where -1 means append and any other value is the index to
         * replace.
         */
        var updatePosition by IntArg()
        var message by ParcelableArg<TDSMessage>()
    }

    class SaveLotteryResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var eventId by StringArg()
        var lottery by ParcelableArg<TDSLottery>()
        var emojiList by ParcelableListArg<FeelingPickerType.Feeling>()
    }

    /**
     * config and requestKey are required by onCreateView; a missing msgLimitation falls back to
     * the default limit.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var config by ParcelableArg<DraftBubbleEditorFragmentConfig>()
        var openBubbleTypePickerByDefault by BooleanArg()
        var msgLimitation by ParcelableArg<ChannelMsgLimit>()
        var requestKey: String? by StringArg()
    }
    // endregion

    // region event data
    class EditRequest(val content: TDSMessageContent, val position: Int)
    /**
     * Payload of the ON_SUBMIT event, holding the draft bubbles without the footer.
     */
    class SubmitRequest(val bubbles: List<MessageBubble>)
    // endregion
}
