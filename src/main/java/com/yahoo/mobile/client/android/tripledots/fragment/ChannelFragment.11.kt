package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.repository.InputPanelFunctionRepository
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.isNtkChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.isSearchSupportedByPAPI
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.gql.getRewardType
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.ui.AccountInfoView
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderController
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderLifecycleEventListener
import com.yahoo.mobile.client.android.tripledots.ui.EmojiAnimation
import com.yahoo.mobile.client.android.tripledots.ui.FeelingAnimation
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.transferToExtendedFunctions
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenResumed
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener

import java.lang.ref.WeakReference

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {

    /**
     * The config is read once, when the fragment is constructed.
     */
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService(
        config = ConfigProvider.get(property)
    )

    internal lateinit var viewModel: ChannelViewModel
    internal lateinit var emojiAnimation: EmojiAnimation
    internal lateinit var feelingAnimation: FeelingAnimation
    private lateinit var channelHeaderController: ChannelHeaderController
    internal lateinit var inputPanelController: InputPanelController
    @ColorInt
    private var tdsTextPrimary: Int = 0
    @ColorInt
    private var tdsTextPrice: Int = 0
    private var dailyCheckInState: TDSDailyCheckInState? = null

    private lateinit var inputPanelConfig: TDSInputPanelConfig
    internal lateinit var channelId: String
    internal lateinit var spec: TDSChannelTabUiSpec
    private var launchFromInternal: Boolean = false
    private var navigateSearchResultConfig: NavigateSearchResultConfig? = null

    internal var isTopicPreviewMode: Boolean = false

    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    private lateinit var blockUserListObserver: Observer<List<String>>

    private lateinit var onRelatedArticleItemClickListener: RelatedArticleItemClickListener
    // Listener
    private lateinit var onChannelUpdated: Observer<TDSChannel?>
    private lateinit var onChannelTypeUpdated: Observer<TDSChannelType?>
    private lateinit var onBizConnectEntityUpdated: Observer<TDSBizConnectEntity?>
    private lateinit var onBizConnectFriendAdded: Observer<TDSBizConnectFriend?>
    private lateinit var onChannelFeelingsUpdated: Observer<List<ChannelFeeling>>
    private lateinit var onUserUpdated: Observer<TDSImUser?>
    private lateinit var onPreviewModeUpdated: Observer<Boolean>
    private lateinit var onMessageBubblesUpdated: Observer<List<MessageBubble?>?>
    private lateinit var onMessageReadCountInfoUpdated: Observer<Map<String, TDSReadCountInfo?>>
    private lateinit var requestDisplayBubblesIndexRangeHandler: Function0<IntRange>
    private lateinit var onSendingMessagePeerBlockedOccurred: Function1<TDSErrorCode?, Unit>
    private lateinit var progressUpdateHandler: Function1<Int, Unit>
    internal lateinit var showToastHandler: Function2<String?, TDSToastType?, Unit>
    private lateinit var onTopicPreviewErrorOccurred: Function1<Throwable?, Unit>
    internal lateinit var onErrorOccurred: Function1<Throwable?, Unit>
    private lateinit var onMessageReceived: Function0<Unit>
    private lateinit var onUserProfileChanged: Observer<TDSUserProfile?>
    private lateinit var onChannelHeaderEvent: ChannelHeaderEventHandler
    private lateinit var onAnnouncementEvent: AnnouncementEventHandler
    private lateinit var inputPanelFunctionsObserver: InputPanelFunctionsObserver
    private lateinit var onEditorClosed: EditorClosedHandler
    private lateinit var onEditorMessageCreated: EditorMessageCreatedHandler
    private lateinit var onEditorDataCreated: EditorDataCreatedHandler
    private lateinit var onSubmitDraftBubbles: SubmitDraftBubblesHandler
    private lateinit var onEditDraftBubble: EditDraftBubbleHandler
    private lateinit var onSendBubble: SendBubbleHandler
    private lateinit var onCancelMessage: CancelMessageHandler
    private lateinit var onRestoreLastViewedScrollTarget: RestoreLastViewedScrollTargetHandler

    internal lateinit var requestKeyPrefix: String
    internal lateinit var dialogFactory: DialogueFactory


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsBtnFragmentChannelChallenge.setOnClickListener {
            // A tap triggers check-in only once a check-in state is known; otherwise it does
            // nothing.
            dailyCheckInState?.let { state ->
                channelHeaderController.triggerDailyCheckIn()
            }
        }

        // The reward type is applied only if a state exists when the view is created and
        // getRewardType returns a value.
        dailyCheckInState?.let { state ->
            getRewardType(state.appId)?.let { type ->
                binding.tdsBtnFragmentChannelChallenge.setRewardType(type)
            }
        }
        dialogFactory = DialogueFactory()
        tdsTextPrimary = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsTextPrimary)

        tdsTextPrice = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsTextPrice)

        // A ViewStub can be inflated only once. The returned view is reused by the loading
        // observer and by the topic-preview constraints below.
        val loadingView = binding.tdsChannelLoadingViewStub.inflate()

        binding.tdsIvFragmentChannelBackToBottom.getThrottle().setOnClickListener {
            collapseAnnouncementsIfExpanded()
            viewModel.refreshOrScrollToBottom()
        }

        binding.tdsFragmentChannelScrollToTop.getThrottle().setOnClickListener {
            // Either preview flag, from the view model or the fragment, counts as preview mode.
            if (viewModel.isPreviewMode() || isTopicPreviewMode) {
                // When in preview mode, simply scroll to top.
                binding.tdsRvFragmentChannel.smoothScrollToPosition(0)
            } else {
                binding.tdsRvFragmentChannel.smoothScrollToPosition(20)
            }
            // The button hides after any tap, whichever scroll target was used.
            binding.tdsFragmentChannelScrollToTop.isVisible = false
        }

        emojiAnimation.attach(requireThemedContext(), binding.tdsLottieFragmentChannelEmoji)
        feelingAnimation.attach(requireThemedContext(), binding.tdsLottieFragmentChannelFeeling)
        // These handlers are handed to the view model so its callbacks reach the fragment's
        // lambdas.
        viewModel.showToastHandler = showToastHandler
        viewModel.onErrorOccurred = onErrorOccurred
        viewModel.onTopicPreviewErrorOccurred = onTopicPreviewErrorOccurred
        viewModel.onSendingMessagePeerBlockedOccurred = onSendingMessagePeerBlockedOccurred
        viewModel.requestDisplayBubblesIndexRangeHandler = requestDisplayBubblesIndexRangeHandler
        viewModel.onMessageReceived = onMessageReceived
        viewModel.progressUpdateHandler = progressUpdateHandler
        viewModel.onDismiss = DismissHandler(closeBehavior)
        // The config object is changed in place before it reaches the controller. A null config is
        // still assigned and clears the controller's config.
        viewModel.headerConfig.observe(viewLifecycleOwner) {
            it?.launchFromInternal = launchFromInternal
            it?.launchTopicChannelInternal = spec.launchTopicChannelInternal
            channelHeaderController.config = it
        }
        // With more than four functions the list is converted by transferToExtendedFunctions; four
        // or fewer pass through unchanged. For example, 5 functions become the extended form and 4
        // stay as they are. copy keeps the other input panel settings. If inputPanelView is null,
        // only spec holds the new list.
        viewModel.channelFunctions.observe(viewLifecycleOwner) { channelFunctions ->
            spec.inputPanelConfig = spec.inputPanelConfig.copy(
                functions = if (channelFunctions.size > 4) {
                    channelFunctions.transferToExtendedFunctions()
                } else {
                    channelFunctions
                }
            )

            inputPanelController.inputPanelView?.replaceFunctions(spec.inputPanelConfig.functions)
        }
        viewModel.channel.observe(viewLifecycleOwner, onChannelUpdated)
        viewModel.channelType.observe(viewLifecycleOwner, onChannelTypeUpdated)
        viewModel.displayBubbles.observe(viewLifecycleOwner, onMessageBubblesUpdated)
        viewModel.messageReadCountMap.observe(viewLifecycleOwner, onMessageReadCountInfoUpdated)
        viewModel.bizConnectEntity.observe(viewLifecycleOwner, onBizConnectEntityUpdated)
        viewModel.bizConnectFriend.observe(viewLifecycleOwner, onBizConnectFriendAdded)
        viewModel.channelFeelings.observe(viewLifecycleOwner, onChannelFeelingsUpdated)
        viewModel.user.observe(viewLifecycleOwner, onUserUpdated)
        viewModel.previewMode.observe(viewLifecycleOwner, onPreviewModeUpdated)

        viewModel.announcements.observe(viewLifecycleOwner) { data ->
            binding.tdsChannelAnnouncement.isVisible = !viewModel.isPreviewMode()
            binding.tdsChannelAnnouncement.setData(data)
            onAnnouncementLayoutChanged()
        }

        viewModel.showLoading.observe(viewLifecycleOwner, LoadingObserver(loadingView))

        viewModel.replyMessagePreview.observe(viewLifecycleOwner) { replyMessageViewUiSpec ->
            inputPanelController.replyMessagePreview = replyMessageViewUiSpec
        }

        viewModel.inputPanelStickers.observe(viewLifecycleOwner) { stickers ->
            inputPanelController.stickerSuites = stickers
        }
        viewModel.inputPanelFeelings.observe(viewLifecycleOwner) { feelings ->
            inputPanelController.channelFeelings = feelings
        }

        viewModel.inputPanelStatus.observe(viewLifecycleOwner) { keyboardStatus ->
            inputPanelController.keyboardStatus = keyboardStatus
        }

        viewModel.refreshHint.observe(viewLifecycleOwner) { newHint ->
            if (newHint == true) {
                binding.tdsIvFragmentChannelBackToBottom.isVisible = true
                binding.tdsTvFragmentChannelUnreadCount.isVisible = true
                displayChallengeButton(expand = false)
            }
        }

        viewModel.channelCanPin.observe(viewLifecycleOwner) {
            // A null value counts as not pinnable.
            binding.tdsChannelAnnouncement.enableDeletion(it == true)
        }

        viewModel.announcementRule.observe(viewLifecycleOwner) { rule ->
            binding.tdsChannelAnnouncement.setRule(rule ?: "")
        }
        viewModel.onFirstPageLoadedEvent.observe(viewLifecycleOwner) { listIsEmpty ->
            lifecycle.launchWhenResumed(ChannelFragmentFirstPageLoaded(this, listIsEmpty))
        }

        // Registration is keyed by channelId, not by the view lifecycle.
        InputPanelFunctionRepository.registerObserver(channelId, inputPanelFunctionsObserver)
        service.blockedUserIds.observe(viewLifecycleOwner, blockUserListObserver)

        viewModel.dailyCheckIn.observe(viewLifecycleOwner) {
            updateDailyCheckInState(it == true)
        }
        // The handler is held only through a WeakReference, so the controller does not keep it
        // alive. The onChannelHeaderEvent field holds the strong reference, and the listener is
        // tied to the view lifecycle.
        channelHeaderController.listener = ChannelHeaderLifecycleEventListener(
            viewLifecycleOwner.lifecycle,
            WeakReference(onChannelHeaderEvent)
        )
        binding.tdsChannelAnnouncement.setListener(onAnnouncementEvent)

        binding.tdsFragmentChannelAccountInfo.setEventListener(object : AccountInfoView.EventListener {
            override fun onAddFriendClicked() {
                handleAddFriendClicked()
            }
        })

        viewModel.bcSubscription.observe(viewLifecycleOwner) { bcSubscription ->
            binding.tdsChannelMessageLimitationUpgrade.text = bcSubscription.text
            binding.tdsChannelMessageLimitationUpgrade.getThrottle().setOnClickListener(
                BcSubscriptionClickListener(this, bcSubscription)
            )
        }

        initRecyclerView()

        // This observer is bound to the fragment, not to viewLifecycleOwner.
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
        // Result keys carry requestKeyPrefix, so a fragment only receives results sent with its
        // own prefix.
        setFragmentResultListener(
            "${requestKeyPrefix}PendingBubblePagerFragment",
            this
        ) { _, bundle ->
            val args = PendingBubblePagerFragment.ResultArgs(bundle)
            // When an action is present, the sticky pending view closes with that action and the
            // plain close is skipped. Exactly one of the two close calls runs.
            args.action?.let {
                stickyClosePendingWithAction(it)
                return@setFragmentResultListener
            }
            stickyClosePending()
        }

        setFragmentResultListener(
            "${requestKeyPrefix}PendingBubbleListFragment",
            this
        ) { _, bundle ->
            val args = PendingBubbleListFragment.ResultArgs(bundle)
            args.action?.let {
                // The pending message is selected from status and index before the close runs, so
                // the close sees the new selection.
                selectPendingMessage(args.status, args.index)
                stickyClosePendingWithAction(it)
                return@setFragmentResultListener
            }
            stickyClosePending()
        }

        setFragmentResultListener(
            "${requestKeyPrefix}BubbleEditorPickerFragment",
            this
        ) { _, bundle ->
            val args = BubbleEditorPickerFragment.ResultArgs(bundle)
            args.selectedFunction?.let { function ->
                showBubbleEditorByFunction(function)
            }
        }
        // Event hub callbacks are keyed with the same prefix and bound to the view lifecycle.
        FragmentEventHub.setCallback("${requestKeyPrefix}TDSBubbleEditorFragment.onEditorClose", viewLifecycleOwner, onEditorClosed)
        FragmentEventHub.setCallback("${requestKeyPrefix}TDSBubbleEditorFragment.onMessageCreated", viewLifecycleOwner, onEditorMessageCreated)
        FragmentEventHub.setCallback("${requestKeyPrefix}TDSBubbleEditorFragment.onDataCreated", viewLifecycleOwner, onEditorDataCreated)
        FragmentEventHub.setCallback("${requestKeyPrefix}DraftBubbleEditorFragment.onSubmit", viewLifecycleOwner, onSubmitDraftBubbles)
        FragmentEventHub.setCallback("${requestKeyPrefix}DraftBubbleEditorFragment.onEdit", viewLifecycleOwner, onEditDraftBubble)
        FragmentEventHub.setCallback(getRequestKeyOfRestoreLastViewedScrollTarget(), viewLifecycleOwner, onRestoreLastViewedScrollTarget)

        // Scheduled send and pending-cancel callbacks are registered only for OneIM.
        if (UserProfileRegistry.isOneIM()) {
            FragmentEventHub.setCallback("${requestKeyPrefix}ScheduleMessageTimePickerFragment.onSEND", viewLifecycleOwner, onSendBubble)
            FragmentEventHub.setCallback("${requestKeyPrefix}PendingBubblePagerFragment.onCancel", viewLifecycleOwner, onCancelMessage)
        }

        // Navigation runs only for message types that isSearchSupportedByPAPI accepts; other types
        // are ignored.
        navigateSearchResultConfig?.let {
            if (it.msgType.isSearchSupportedByPAPI()) {
                navigateSearchResult(it)
            }
        }

        // Related articles are wired only outside topic preview. Visibility needs a non-empty list
        // and an NTK channel, and it is worked out only when the articles change, using the
        // channel value at that moment.
        if (!isTopicPreviewMode) {
            viewModel.articleMessages.observe(viewLifecycleOwner) { data ->
                binding.tdsFragmentChannelRelatedArticle.isVisible = data.isNotEmpty() && viewModel.channel.value?.isNtkChannel() == true
                binding.tdsFragmentChannelRelatedArticle.setData(data)
            }
            binding.tdsFragmentChannelRelatedArticle.setOnItemClickListener(onRelatedArticleItemClickListener)
        }

        // Topic preview layout: the empty view loses its bottom constraint, and the loading view's
        // top is anchored to the 25% guideline.
        if (isTopicPreviewMode) {
            // clone copies the container's current constraints, so only the changes below differ
            // when applyTo writes them back.
            ConstraintSet().also {
                it.clone(binding.tdsChannelContainer)
                it.clear(R.id.tds_empty_view, ConstraintSet.BOTTOM)
                it.connect(
                    loadingView.id,
                    ConstraintSet.TOP,
                    R.id.tds_channel_guideline_percent_25,
                    ConstraintSet.BOTTOM
                )
                it.applyTo(binding.tdsChannelContainer)
            }

            ConstraintSet().also {
                it.clone(binding.tdsEmptyView)
                it.clear(R.id.tds_empty_view_desc, ConstraintSet.BOTTOM)
                it.applyTo(binding.tdsEmptyView)
            }

            // Only the top padding changes, to 24dp; the other sides keep their values.
            binding.tdsEmptyView.setPadding(binding.tdsEmptyView.paddingLeft,
                24.getDpInt(),
                binding.tdsEmptyView.paddingRight,
                binding.tdsEmptyView.paddingBottom
            )

            // The loading view wraps its content instead of using its layout height.
            loadingView.updateLayoutParams { height = ConstraintSet.WRAP_CONTENT }

            // The list and the empty view share the same level-3 background in topic preview.
            val background = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsBackgroundLevel3)
            binding.tdsRvFragmentChannel.setBackgroundColor(background)
            binding.tdsEmptyView.setBackgroundColor(background)
        }
    }

}
