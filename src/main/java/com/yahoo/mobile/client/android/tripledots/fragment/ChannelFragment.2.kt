package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.isInvalidPartnerToken
import com.yahoo.mobile.client.android.tripledots.adapter.AnnouncementAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyProgressUpdatePayload
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.config.ScheduleMessageTimePickerConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.topicchannel.RelatedArticleDelegate
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.exception.UserNotInChannelException
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentCallback
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSSearchFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.repository.InputPanelFunctionRepository
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.LoadMessageResult
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultNavigationViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultNavigationViewModelFactory
import com.yahoo.mobile.client.android.tripledots.listener.InputPanelFunctionStatusListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.AutoPlayManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSOptionMode
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.applyDefault
import com.yahoo.mobile.client.android.tripledots.model.c2cProfileUrl
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.isNtkChannel
import com.yahoo.mobile.client.android.tripledots.model.isShoppingChannel
import com.yahoo.mobile.client.android.tripledots.model.isStoreOrderMessage
import com.yahoo.mobile.client.android.tripledots.model.isSuperContainOrderMessage
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.getFirstBadgeUrl
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackModule
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.ui.AccountBarShowListener
import com.yahoo.mobile.client.android.tripledots.ui.BidirectionalPreloadTrigger
import com.yahoo.mobile.client.android.tripledots.ui.ChannelAnnouncement
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderController
import com.yahoo.mobile.client.android.tripledots.ui.EmojiAnimation
import com.yahoo.mobile.client.android.tripledots.ui.FeelingAnimation
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.OnThresholdScrollListener
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.ui.TopicRelatedArticleView
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelHeaderState
import com.yahoo.mobile.client.android.tripledots.uimodel.DraftBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.InputPanelState
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.ShareUtils
import com.yahoo.mobile.client.android.tripledots.utils.isValid
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class ChannelFragment :
    Fragment(R.layout.tds_fragment_channel),
    ImageSlideshowFragment.EventListener {
    /**
     * Must be set before any lazy member or view model factory that reads it is first used.
     */
    private lateinit var channelId: String

    private lateinit var viewModel: ChannelViewModel

    /**
     * The factory reads channelId when the view model is first requested, so channelId must be set
     * before anything touches searchResultNavigationViewModel, or the lateinit access throws.
     */
    private val searchResultNavigationViewModel: SearchResultNavigationViewModel by viewModels {
        SearchResultNavigationViewModelFactory(channelId, telemetryTracker)
    }

    private val tracker = ChannelTracker(lifecycle)

    private val telemetryTracker = TelemetryTracker()

    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory

    var autoQnas: List<TDSAutoQna> = emptyList()

    private val defaultPermanentMenuConfig = PermanentMenuConfig(
        null, null, false
    )

    private lateinit var spec: TDSChannelTabUiSpec

    private val emojiAnimation = EmojiAnimation()

    private val feelingAnimation = FeelingAnimation()

    private val inputPanelController =
        InputPanelController(InputPanelState())

    private val channelHeaderController = ChannelHeaderController(ChannelHeaderState())

    private lateinit var channelDelegate: TDSChannelDelegate

    private val isDataLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Over the threshold refreshes and hides the back-to-bottom button and unread badge. Under it,
     * the button only appears outside preview mode, and the challenge button is hidden while it
     * shows.
     */
    private val thresholdScrollListener: OnThresholdScrollListener =
        OnThresholdScrollListener(
            onOverThreshold = {
                viewModel.autoRefreshOnScrolledToBottom()
                binding.tdsIvFragmentChannelBackToBottom.visibility = View.INVISIBLE
                binding.tdsTvFragmentChannelUnreadCount.visibility = View.INVISIBLE
                displayChallengeButton(visible = true)
            },
            onUnderThreshold = {
                if (!viewModel.isPreviewMode) {
                    binding.tdsIvFragmentChannelBackToBottom.visibility = View.VISIBLE
                    displayChallengeButton(visible = false)
                }
            }
        )
    /**
     * Only in functional tests, this marks the fragment busy while isDataLoading holds true.
     * isDataLoading is declared above this block, so it already holds its LiveData when it is
     * registered here.
     */
    init {
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("ChannelFragment") {
                register("isDataLoading")
                    .busyOn(isDataLoading, true)
            }
        }
    }

    /**
     * A preload fires when the visible item is within 20 items of either end of the list. Each
     * preload also hides the scroll-to-top button.
     */
    private val preloadTrigger = BidirectionalPreloadTrigger(
        visibleItemThreshold = 20,
        onPreloadPrevPage = { totalItem ->
            viewModel.preloadPrevPage(totalItem)
            binding.tdsFragmentChannelScrollToTop.visibility = View.GONE
        },
        onPreloadNextPage = { totalItem ->
            viewModel.preloadNextPage(totalItem)
            binding.tdsFragmentChannelScrollToTop.visibility = View.GONE
        }
    )

    private lateinit var layoutManager: LinearLayoutManager

    private val accountInfoShowListener = AccountBarShowListener { isNeedShow ->
        binding.tdsFragmentChannelAccountInfo.visibility =
            if (isNeedShow && binding.tdsFragmentChannelAccountInfo.isDataBinded) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private lateinit var bubbleListAdapter: MessageBubbleListAdapter

    private val imCoreListener = object : TDSCoreListener {
        override fun onConnectionError(error: Throwable) {
            if (!viewModel.isPreviewMode && !isTopicPreviewMode) {
                displayEmptyView(
                    TDSEmptyViewConfig(
                        message = string(R.string.tds_connection_warning),
                        action = string(R.string.tds_action_reconnect),
                        onActionClick = ReconnectHandler(this@ChannelFragment)
                    )
                )
            }
        }

        override fun onConnectionStatusChanged(status: TDSConnectionStatus) {
            if (!isValid) {
                return
            }
            if (status == TDSConnectionStatus.CONNECTED) {
                viewModel.updateUserBehavior(UserBehavior.EnterChannel)
                refreshChannel()
                displayEmptyView(null)
            }
        }

        override fun onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?) {
            // empty implementation
        }

        override fun onTotalUnreadCountReceived(
            totalUnread: Int,
            unreadMap: Map<TDSChannelType, Int>?,
            unreadCountList: List<TDSUnreadChannel>?
        ) {
        }
    }

    private var autoPlayManager: AutoPlayManager? = null

    /**
     * Built from channelId, so each channel fragment gets its own result key; lazy, so channelId
     * must be set before first use.
     */
    private val requestKeyOfRestoreLastViewedScrollTarget: String by lazy {
        "Restore last viewed scroll target from channel id = $channelId"
    }

    /**
     * Read once per fragment instance; a later preference change is not seen until a new fragment
     * is created.
     */
    private val enableSearch: Boolean by lazy {
        PreferenceUtils.enableSearch
    }

    private val enableMessageLimit: Boolean by lazy {
        PreferenceUtils.enableMessageLimit
    }

    private var requestKeyPrefix: String = ""

    var isTopicPreviewMode: Boolean = false

    private val binding: TdsFragmentChannelBinding by viewBinding(TdsFragmentChannelBinding::bind)

    private var messageBubblePopupWindow: PopupWindow? by autoClearedNullable()

    /**
     * Clearing the adapter when the binding is dropped keeps the list from holding on to the
     * adapter after the view is gone.
     */
    private var messageRecyclerview: RecyclerView by autoCleared { it.adapter = null }

    /**
     * Lazy, so the channel type, preference and spec are read once, at first access; a later
     * change of channelType does not update this value.
     */
    private val isEnableChallenge: Boolean by lazy {
        viewModel.channelType.value == TDSChannelType.BROADCAST &&
            PreferenceUtils.enableChallenge && spec.isChallengeMode
    }

    /**
     * A null result means the state cannot be decided yet, so the current block state is left as
     * it is.
     */
    private val blockUserListObserver = Observer<List<String>> { blockList ->
        viewModel.isBlockedUserInListOrNull(blockList)?.let { isBlocked ->
            inputPanelController.setBlockedPeerState(isBlocked)
        }
    }

    private val onRelatedArticleItemClickListener = object : TopicRelatedArticleView.ItemEventListener {
        override fun onItemClicked(position: Int, data: TDSMessage) {
            data.let {
                val fragment = TopicRelatedArticleListFragment().apply {
                    arguments = TopicRelatedArticleListFragment.FragmentArgs().apply {
                        channelId = this@ChannelFragment.channelId
                        spec = this@ChannelFragment.spec
                    }.bundle
                    setDelegate(relatedArticleDelegate)
                }
                fragment.show(childFragmentManager, "TopicRelatedArticleListFragment")
                tracker.logRelatedArticleClick()
            }
        }

        override fun onSwiped(position: Int, data: TDSMessage) {
            tracker.logRelatedArticleSwipe()
        }
    }

    private val relatedArticleDelegate = object : RelatedArticleDelegate {
        override fun onRelatedArticleItemClicked(content: TDSMessageContentArticle) {
            TDSLog.i("ChannelFragment", "relatedArticleDelegate: onRelatedArticleItemClicked(): ${content.link}")
            content.link?.let {
                if (URLUtil.isValidUrl(it)) {
                    channelDelegate.onUrlClicked(it)
                }
            }
        }
    }

    /**
     * Coroutines here run on the main thread, and uncaught failures go to the shared default
     * handler.
     */
    private val coroutineScope: CoroutineScope = MainScope() + Constants.defaultExceptionHandler

    // Hides the scroll-to-top button near the top of the list; removes itself once the button is no longer visible
    private val scrollToTopVisibilityListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Removal happens during the first scroll event after the button is hidden; the rest
            // of this call still runs once more.
            if (binding.tdsFragmentChannelScrollToTop.visibility != View.VISIBLE) {
                binding.tdsRvFragmentChannel.removeOnScrollListener(this)
            }
            if (recyclerView.layoutManager is LinearLayoutManager) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Positions 0 to 20 count as near the top, so the button hides once the first
                // visible item is in that range.
                if (linearLayoutManager.findFirstVisibleItemPosition() <= 20) {
                    binding.tdsFragmentChannelScrollToTop.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Broadcast channels hide bubble timestamps; every other type shows them.
     */
    private val onChannelUpdated = Observer<TDSChannel?> {
        if (it != null) {
            bubbleListAdapter.setHideTimestamp(it.type == TDSChannelType.BROADCAST)
        }
    }

    private val onChannelTypeUpdated = Observer<TDSChannelType?> { channelType ->
        if (channelType != null) {
            // This repeats the isEnableChallenge condition on every channel type change instead of
            // using the lazy value, so it reflects the type current at this moment.
            val isChallengeEnabled = viewModel.channelType.value == TDSChannelType.BROADCAST &&
                PreferenceUtils.enableChallenge && spec.isChallengeMode
            if (!isChallengeEnabled) {
                binding.tdsChannelFull
                    .isChallengingEnable = isChallengingEnable
            }
        }
    }

    private val onSelfUserInfoChanged = Observer<UserInfo?> {
        updatePermanentMenuState(viewModel.permanentMenuState.value)

        // Relies on isValid() meaning both the info and its yCookie are non-null; the !! calls
        // below throw otherwise.
        if (it.isValid()) {
            inputPanelController.setYCookie(it!!.yCookie!!)
            inputPanelController.setSsl(it.ssl)
            updateUserBehavior()

            // Single channels resync their status once valid user info arrives.
            if (channelType == TDSChannelType.SINGLE) {
                syncChannelStatus()
            }

            // A full rebind runs only when the current user's own uid is in the muted list.
            if (it!!.uid in viewModel.mutedUserIds) {
                binding.tdsRvFragmentChannel.adapter?.notifyDataSetChanged()
            }
        }
    }

    private val onBizConnectEntityUpdated = Observer<TDSBizConnectEntity?> {
        if (it != null) {
            val showDivider = channelType != TDSChannelType.SINGLE
            binding.tdsChannelHeader.setupBizConnectChannel(showDivider)

            // A null entity rule list and an empty one both count as having no rule.
            inputPanelController.setHasRule(it?.rules?.isNotEmpty().orFalse())
            // Auto Q&A entries are cleared whenever a biz-connect entity is present.
            inputPanelController.setAutoQnas(emptyList())
            setupPermanentMenu(viewModel.permanentMenuState.value, viewModel.entityPermission.value)
        }
    }

    private val onBizConnectFriendAdded = Observer<TDSBizConnectFriend?> {
        if (it != null) {
            viewModel.refreshBizConnectEntity()
        }
    }

    private val onChannelFeelingsUpdated = Observer<List<ChannelFeeling>> { channelFeelings ->
        if (channelFeelings != null) {
            spec.feelingPickerMode?.let { feelingPickerMode ->
                setupFeelingPicker(feelingPickerMode)
            }
        }
    }

    private val onUserUpdated = Observer<TDSImUser?> { tdsImUser ->
        inputPanelController.collapseAndUpdateHint(if (tdsImUser?.allowChatFlag == 1) null else string(R.string.tds_channel_chat_restriction))
    }

    /**
     * Entering or leaving preview mode reloads the biz-connect entity.
     */
    private val onPreviewModeUpdated: Observer<Boolean> = Observer {
        viewModel.refreshBizConnectEntity()
    }

    private val onMessageBubblesUpdated = Observer<List<MessageBubble>> { messageBubbles ->
        messageBubbles?.let {
            binding.tdsFragmentChannelScrollToTop.visibility = View.GONE
            // Clears the loading flag once a list arrives, so the preload trigger can request
            // another page.
            preloadTrigger.isDataLoading = false

            // The adapter gets its own copy, and the same list is reused below for the cached
            // bubble sync.
            val bubbleList = messageBubbles.toMutableList()
            val isDraftBubbleEnabled = Constants.isDraftBubbleEnabled && viewModel.channelType.value == TDSChannelType.BROADCAST
            val isChannelVideoPlayerAvailable = Constants.isChannelVideoPlayerAvailable
            bubbleListAdapter.submitList(
                bubbleList,
                viewModel.draftBubbles,
                isDraftBubbleEnabled,
                isChannelVideoPlayerAvailable
            )
            if (Constants.isEvBubbleEnabled) {
                syncCachedMessageBubbles(bubbleList)
            }
        }
    }

    private val onMessageReadCountInfoUpdated = Observer<Map<String, TDSReadCountInfo>> {
        it?.run {
            bubbleListAdapter.setReadInfoMap(this)
        }
    }

    private val onVideoBubbleClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val position = event.holder.absoluteAdapterPosition
            // Clicks are ignored when no player manager exists.
            val videoPlayerManager = autoPlayManager ?: return
            // In topic preview, a video click opens the full channel at that message through the
            // parent; it does not play inline.
            if (spec.isTopicPreViewMode) {
                val bubble = event.holder.configuration.data as? MessageBubble
                (bubble?.message?.messageId)?.also {
                    ((parentFragment as? TopicChannelFragment))?.launchChannelFragment(it)
                }
            } else {
                when (event.view.id) {
                    R.id.tds_cl_message_bubble_video_container,
                    R.id.tds_iv_message_bubble_video_play -> {
                        // A second tap on the video already playing opens it full screen. A failed
                        // upload is retried instead of played.
                        if (videoPlayerManager.isPlayingVideoAt(position)) {
                            videoPlayerManager.openVideoAt(position)
                        } else {
                            if (bubbleListAdapter.getItemAtOrNull(position)?.sendingStatus == MessageBubble.SendingStatus.FAILED) {
                                bubbleListAdapter.getItemAtOrNull(position)?.let { bubble ->
                                    viewModel.retrySendingMessageBubble(bubble)
                                }
                            } else {
                                videoPlayerManager.playVideoAt(position, isOpenSingleVideo = false)
                            }
                        }
                    }
                    R.id.tds_ib_message_bubble_video_mute -> {
                        videoPlayerManager.muteVideoAt(position)
                    }
                }
            }
        }
    }

    private val onTopBannerListener = OnTopBannerListener(this)

    private val onItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
        // Returning true keeps the list from scrolling or clicking under the popup.
        override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
            // Intercept touches while the popup is showing
            if (messageBubblePopupWindow?.isShowing == true) {
                return true
            }

            // A MOVE between DOWN and UP marks the gesture as a drag. Only a plain tap, with no
            // move, resets the input panel.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    collapseAnnouncementsIfExpanded()
                }
                MotionEvent.ACTION_MOVE -> {
                    isScrolling = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isScrolling) {
                        isScrolling = false
                    } else {
                        inputPanelController.setInitStatus()
                    }
                }
            }
            return false
        }
    }
    /**
     * Set by the touch listener above on MOVE and cleared on UP or CANCEL.
     */
    private var isScrolling = false

    /**
     * Returns the visible adapter range, for example 5..12, or null when the layout has no visible
     * item yet.
     */
    private val requestDisplayBubblesIndexRangeHandler = {
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
            null
        } else {
            firstPosition..lastPosition
        }
    }

    /**
     * Errors arriving while the fragment is below STARTED are dropped, not queued.
     */
    private val onSendingMessagePeerBlockedOccurred: (errorCode: TDSErrorCode) -> Unit = { errorCode ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            when (errorCode) {
                TDSErrorCode.IM_BLACKLIST_BLOCK_BY_RECEIVER,
                TDSErrorCode.IM_BLACKLIST_BLOCK_RECEIVER -> {
                    launchWhenStarted(lifecycle) {
                        updateChannelBlockState(true)
                        viewModel.updateBlacklist()
                        viewModel.updateUserBehavior(UserBehavior.ChannelSendMessageForbidden("ChannelFragment"))
                    }
                }
                TDSErrorCode.IM_EXCEED_MAX_ACTIVITY_CHANNEL_MESSAGE_COUNT -> {
                    showToastHandler(errorCode.message, TDSToastType.ERROR)
                    // With no limitation loaded, both the limit and the current count are shown as
                    // 0; a missing subscription falls back to a default one.
                    val limitation = viewModel.messageLimitation.value
                    val bcSubscription = (viewModel.bcSubscription.value ?: BcSubscription().applyDefault())
                    val dialog = MessageLimitationDialogFragment.newInstance(
                        MessageLimitationDialogFragment.Scenario.LimitExceeded,
                        limitation?.limit ?: 0,
                        limitation?.currentMsgCount ?: 0,
                        bcSubscription
                    ).also {
                        it.setEventListener(ExceedLimitListener(this, bcSubscription))
                    }
                    dialog.show(childFragmentManager, "MessageLimitationDialogFragment")
                }
                else -> {
                    TDSLog.e("ChannelFragment", "onSendingMessagePeerBlockedOccurred: $errorCode")
                }
            }
        }
    }

    /**
     * The index may be stale by the time progress arrives, so it is checked against the current
     * item count. The payload lets the holder do a partial rebind instead of a full one.
     */
    private val progressUpdateHandler = { index: Int ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            binding.tdsRvFragmentChannel.adapter?.run {
                if (index < itemCount) {
                    notifyItemChanged(index, NotifyProgressUpdatePayload())
                }
            }
        }
    }

    /**
     * Null or empty messages are dropped silently. The cast requires the fragment to still have a
     * view; with a null view the cast throws.
     */
    private val showToastHandler: (message: String?, type: TDSToastType) -> Unit = { message, type ->
        message?.takeIf { it.isNotEmpty() }?.let {
            TDSEnvironment.showToast(type, it, view as ViewGroup)
        }
    }

    /**
     * Cancellation is only logged. Any other error shows the empty view and tells the topic parent
     * that loading failed.
     */
    private val onTopicPreviewErrorOccurred: (error: Throwable) -> Unit = { error ->
        when (error) {
            is CancellationException -> {
                TDSLog.i("ChannelFragment", "the coroutine job is cancelled because viewmodel lifecycle ended")
            }
            else -> {
                displayEmptyView(TDSEmptyViewConfig(message = string(R.string.tds_topic_channel_connection_fail_text)))
                ((parentFragment as? TopicChannelFragment))?.notifyMessageFailure()
            }
        }
    }

    private val onErrorOccurred: (error: Throwable) -> Unit = { error ->
        val errorCode = error.getFirstErrorCode()
        val isOneIMBcChannel = UserProfileRegistry.isOneIM() && viewModel.channel.value?.type == TDSChannelType.BROADCAST
        when (error) {
            is CancellationException -> {
                TDSLog.i("ChannelFragment", "the coroutine job is cancelled because viewmodel lifecycle ended")
            }
            else -> {
                when {
                    // These branches are checked in order, so a not-a-member error in a OneIM
                    // broadcast channel switches to preview mode here and never reaches the
                    // not-a-member empty view below; moving that branch up would change this.
                    isOneIMBcChannel &&
                        errorCode == TDSErrorCode.IM_FORBIDDEN_NOT_BE_CHANNEL_MEMBER -> {
                        viewModel.enablePreviewMode(true)
                    }
                    errorCode == TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT ||
                        errorCode == TDSErrorCode.JWT_INVALID_TOKEN ||
                        errorCode == TDSErrorCode.MPTOKEN_EXPIRED ||
                        errorCode == TDSErrorCode.MPTOKEN_REQUEST_USERINFO_ERROR ||
                        errorCode == TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT -> {
                        // These token and permission errors only trigger a B2b profile refresh; no
                        // empty view is shown.
                        UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
                    }
                    errorCode == TDSErrorCode.IM_USER_STATUS_HAS_BANNED ||
                        errorCode == TDSErrorCode.IM_FORBIDDEN_NOT_BE_CHANNEL_MEMBER -> {
                        // Besides the message, a not-a-member error removes this channel's tab
                        // from the pager parent.
                        val message = if (errorCode == TDSErrorCode.IM_FORBIDDEN_NOT_BE_CHANNEL_MEMBER) {
                            (parentFragment as? ChannelPagerFragment)?.removeChannelTab(channelId)
                            string(R.string.tds_channel_not_a_channel_member)
                        } else {
                            string(R.string.tds_announcement_full)
                        }
                        displayEmptyView(TDSEmptyViewConfig(message = message))
                    }
                    error is UserNotInChannelException -> {
                        displayEmptyView(
                            TDSEmptyViewConfig(
                                message = string(R.string.tds_channel_kicked),
                                action = string(R.string.tds_channel_rejoin),
                                onActionClick = RejoinHandler(this)
                            )
                        )
                    }
                    error is TDSPartnerIllegalStateException -> {
                        // partner related error handling
                        if ((errorCode as TDSErrorCode).isInvalidPartnerToken()) {
                            UserProfileRegistry.requestAndUpdateUserProfile(UserProfileRegistry.requireUserProfileType())
                        }
                        // The channel data is reloaded and the empty view cleared, whether or not
                        // the profile was refreshed.
                        viewModel.refreshChannelData()
                        displayEmptyView(null)
                    }
                    errorCode == TDSErrorCode.NO_MOBILE_PHONE_VERIFICATION -> {
                        TDSEnvironment.showToast(
                            type = TDSToastType.ERROR,
                            message = string(R.string.tds_no_mobile_phone_verification),
                            tdsToastAction = TDSToastAction(
                                text = string(R.string.tds_phone_verification_action_text),
                                destDeeplink = "twimsdk://com.yahoo.mobile.client.android.tripledots/accountinfo/"
                            )
                        )
                    }
                    // The toast shows the error message followed by its code in parentheses.
                    errorCode == TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR -> {
                        val message = "${errorCode.message} (${errorCode.code})"
                        TDSEnvironment.showToast(TDSToastType.ERROR, message, view as ViewGroup)
                    }
                    else -> {
                        (parentFragment as? ChannelPagerFragment)?.notifyError(error)
                    }
                }
            }
        }
    }

    /**
     * Under the threshold, a new message schedules an auto-scroll to the bottom. Otherwise the
     * unread badge is shown, but only while the back-to-bottom button is visible.
     */
    private val onMessageReceived: () -> Unit = {
        if (thresholdScrollListener.isUnderThreshold) {
            viewModel.autoScrollHelper.scheduleNextScrollTo(ScrollTarget.Bottom)
        } else if (binding.tdsIvFragmentChannelBackToBottom.visibility == View.VISIBLE) {
            binding.tdsTvFragmentChannelUnreadCount.visibility = View.VISIBLE
        }
        channelDelegate.onMessageReceived()
    }

    /**
     * If the channel is still null, the observer returns early and skips the header updates and
     * setupPermanentMenu below.
     */
    private val onUserProfileChanged = Observer<TDSUserProfile> { userProfile ->
        updatePermanentMenuState(viewModel.permanentMenuState.value)
        updateTitleAlertViewState(viewModel.channel.value ?: return@Observer)
        updateHeaderTitleWithAccountIcon(viewModel.channel.value ?: return@Observer)
        setupPermanentMenu(viewModel.permanentMenuState.value, viewModel.entityPermission.value)
    }

    private val onAdapterEvent = object : OnAdapterEvent(this@ChannelFragment) {}

    private val onInputPanelEvent = object : OnInputPanelEvent(this@ChannelFragment) {}

    private val onChannelHeaderEvent = object : ChannelHeader.EventListener {
        override fun onChannelHeaderInterceptTouchEvent() {
            collapseAnnouncementsIfExpanded()
        }

        override fun onShareClicked() {
            val entity = viewModel.bizConnectEntity.value
            val alias = entity?.alias
            val title = entity?.title
            val categories = entity?.categories

            // Nothing is shared or tracked when the entity has no alias.
            if (alias != null) {
                val intent = ShareUtils.getShareTextIntent(
                    intentContent = "https://tw.bc.yahoo.com/p/$alias",
                    shareTitle = title
                )
                startActivity(intent)

                tracker.logShareBizConnectClick(
                    section = TrackSection.ChannelBroadcastPreview.i13nValue,
                    linkName = TrackLinkName.ShareUrl.i13nValue,
                    categories = categories.orEmpty(),
                    path = alias,
                    entityId = entity?.id.orEmpty()
                )
            }
        }

        override fun onShowMoreMenuClicked() {
            when (spec.optionMode) {
                TDSOptionMode.DROP_DOWN -> {
                    showDropDownMenu()
                }
                TDSOptionMode.BOTTOM_SHEET -> {
                    showChannelInfoFragment()
                }
                else -> {
                    // empty implementation
                }
            }
            tracker.logMoreClick(TrackLinkName.More.i13nValue)
        }

        override fun onTimerStopped() {
            channelDelegate.onTimerStopped()
        }

        override fun onTimerUpdate(remainingSeconds: Long) {
            channelDelegate.onTimerUpdate(remainingSeconds)
        }

        override fun onTitleClicked() {
            // A null type is treated as UNKNOWN, so the title click goes to the delegate.
            val channelType = viewModel.channelType.value ?: TDSChannelType.UNKNOWN
            if ((channelType == TDSChannelType.SINGLE || channelType == TDSChannelType.BROADCAST) &&
                UserProfileRegistry.isOneIM()
            ) {
                showChannelInfoFragment()
            } else {
                channelDelegate.onChannelHeaderTitleClicked()
            }
        }
    }

    private val searchDelegate: SearchDelegate = SearchDelegate(this@ChannelFragment)

    private inner class SearchClickedCallback : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            tracker.logSearchPathClick(AuthView)
        }
    }

    private val onChannelInfoFragmentEvent = object : ChannelInfoFragment.EventListener {
        override fun onExitChannelClicked(title: String, subTitle: String) {
            viewModel.viewModelScope.launch {
                exitChannelClicked(
                    title, subTitle
                )
            }
        }

        override fun onNotificationClicked(isEnabled: Boolean, listener: InputPanelFunctionStatusListener) {
            viewModel.viewModelScope.launch {
                notificationClicked(isEnabled, listener)
            }
            tracker.logMoreClick(if (isEnabled) TrackLinkName.UnMute.i13nValue else TrackLinkName.Mute.i13nValue)
        }

        override fun onBlockClicked(isBlocked: Boolean, listener: InputPanelFunctionStatusListener) {
            this@ChannelFragment.updateChannelBlockState(isBlocked, listener)
        }

        override fun onInputPanelFunctionClicked(function: TDSInputPanelFunction) {
            channelDelegate.onInputPanelFunctionClicked(function)
        }

        override fun onSearchClicked() {
            val channel = viewModel.channel.value
            // NTK channels search with no tabs. If the spec has no search config, a tab-less
            // default config is built.
            val searchConfig = if (channel?.isNtkChannel == true) {
                spec.searchConfig?.copy(
                    tabs = emptyList()
                ) ?: TDSSearchConfig(tabs = emptyList())
            } else {
                spec.searchConfig
            }
            TDSSearchFragmentFactory.create(
                searchFactoryConfig = TDSSearchFactoryConfig(
                    errorHandlerFactory = this@ChannelFragment.errorHandlerFactory,
                    searchConfig = searchConfig
                ),
                categoryId = this@ChannelFragment.channelId,
                channelType = this@ChannelFragment.viewModel.channelType.value,
                entry = SearchEntry.Channel,
                delegate = this@ChannelFragment.searchDelegate,
                viewLifecycleOwner = viewLifecycleOwner,
                onSearchClickedCallback = SearchClickedCallback()
            )
            this@ChannelFragment.tracker.logSearchBarClick()
        }

        override fun onQrCodeClicked() {
            // The QR sheet needs the entity, its alias and its title; any of them null aborts with
            // no tracking.
            val entity = viewModel.bizConnectEntity.value ?: return
            val alias = entity.alias ?: return
            val title = entity.title ?: return
            val categories = entity.categories
            val content = with(viewModel.channel.value) {
                // Shopping channels share a buy URL; all others share the bc URL with the same
                // alias.
                if (this?.isShoppingChannel == true) {
                    " https://tw.buy.yahoo.com/p/%s".format(alias)
                } else {
                    "https://tw.bc.yahoo.com/p/%s".format(alias)
                }
            }

            ShareQrCodeFragment().apply {
                arguments = ShareQrCodeFragment.FragmentArgs().apply {
                    this.content = content
                    channelName = title
                    channelBadgeUrl = entity.badges?.getFirstBadgeUrl() ?: ""
                    channelIconUrl = entity.avatar?.url ?: ""
                    aliasId = entity.alias
                    entityId = entity.id ?: ""
                }.bundle
                logDownloadQrCodeClickHandler = {}
            }.also {
                it.show(childFragmentManager, "ShareQrCodeFragment")
            }

            tracker.logShareBizConnectClick(
                section = TrackSection.ChannelBroadcastAudience.i13nValue,
                module = TrackModule.MoreMenu.i13nValue,
                linkName = TrackLinkName.ShareQrCode.i13nValue,
                categories = categories.orEmpty(),
                path = alias,
                entityId = entity.id.orEmpty()
            )
        }

        override fun onShareClicked() {
            when (viewModel.channelType.value) {
                TDSChannelType.SINGLE -> {
                    val user = viewModel.user.value ?: return
                    val url = user.c2cProfileUrl ?: return
                    // Single channels share the peer's profile URL through a chooser; other
                    // channel types use the share intent directly.
                    val intent = Intent.createChooser(ShareUtils.getShareTextIntent(url), null)
                    startActivity(intent)
                }
                else -> {
                    val entity = viewModel.bizConnectEntity.value
                    val alias = entity?.alias
                    val title = entity?.title
                    val categories = entity?.categories
                    val channel = viewModel.channel.value

                    if (alias != null) {
                        val content = with(channel) {
                            if (this?.isShoppingChannel == true) {
                                " https://tw.buy.yahoo.com/p/%s".format(alias)
                            } else {
                                "https://tw.bc.yahoo.com/p/%s".format(alias)
                            }
                        }
                        val intent = ShareUtils.getShareTextIntent(
                            intentContent = content,
                            shareTitle = title
                        )
                        startActivity(intent)

                        tracker.logShareBizConnectClick(
                            section = TrackSection.ChannelBroadcastAudience.i13nValue,
                            module = TrackModule.MoreMenu.i13nValue,
                            linkName = TrackLinkName.ShareUrl.i13nValue,
                            categories = categories.orEmpty(),
                            path = alias,
                            entityId = entity?.id.orEmpty()
                        )
                    }
                }
            }
        }

        override fun onTagClicked() {
            val channel = viewModel.channel.value ?: return
            val iconUrl: String? = channel.imageUrl
            val title: String? = channel.subject
            val userId: String? = when (channel.type) {
                TDSChannelType.SINGLE -> peerUserId
                else -> channel.creatorId
            }
            // The icon falls back from the channel image to the cached avatar of the peer (single)
            // or the creator, then to an empty string.
            val iconUrlStr: String = iconUrl
                .takeIf { !it.isNullOrEmpty() }
                ?: userId
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    viewModel.channelCache.getUserInfoOrNull(it)?.avatar
                }.orEmpty()

            // The title follows the same fallback, ending in the cached nickname, then an empty
            // string.
            val titleStr: String = title.takeIf { !it.isNullOrEmpty() }
                ?: userId
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    viewModel.channelCache.getUserInfoOrNull(it)?.nickname
                }.orEmpty()

            val channelAttrsDialogFragment = ChannelAttrDialogFragment.Builder()
                .setChannel(channel)
                .setName(titleStr)
                .setAvatarUrl(iconUrlStr)
                .setTelemetryTracker(telemetryTracker)
                .setForceThemeId(spec.forceThemeId)
                .build()
            channelAttrsDialogFragment.show(childFragmentManager, "ChannelAttrDialogFragment")
        }
    }

    private val onRandomProfilePickerEvent = object : OnRandomProfilePickerEvent(this@ChannelFragment) {}

    private val onLotteryResultEvent = object : OnLotteryResultEvent(this@ChannelFragment) {}

    private val onAnnouncementEvent = object : AnnouncementAdapter.EventListener {
        override fun onAnnouncementClicked(announcement: Announcement) {
            val isMessageAnnouncement = announcement.type == Announcement.Type.MESSAGE.value
            if (isMessageAnnouncement) {
                // The message must be loaded before the click can act. The result is observed on
                // the view lifecycle, so it is dropped if the view goes away first.
                announcement.attributes?.msgId?.let { msgId ->
                    viewModel.loadMessage(msgId).observe(this@ChannelFragment.viewLifecycleOwner) { result ->
                        when (result) {
                            is LoadMessageResult.Succeed -> {
                                performClickOnAnnouncement(announcement, result.message)
                            }
                            is LoadMessageResult.Failed -> {
                                onErrorOccurred.invoke(result.error)
                                telemetryTracker.logUiEvent(
                                    source = "ChannelFragment",
                                    message = "load message fail. ${result.error.message}"
                                )
                            }
                        }
                    }
                }
            } else if (announcement.type == Announcement.Type.TEXT.value &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            ) {
                // A text announcement needs a loaded channel; this throws if the channel is still
                // null.
                val channel = viewModel.channel.value
                    ?: throw IllegalStateException("channel is null")

                // Showing the dialog through childFragmentManager requires the fragment to be
                // attached.
                if (isAdded) {
                    AnnouncementDialogFragment
                        .newInstance(announcement = announcement, channel = channel)
                        .also {
                            it.setListener(onAdapterEvent)
                        }.show(
                            childFragmentManager,
                            "ChannelFragment show AnnouncementDialogFragment"
                        )
                }
            }
        }

        override fun onAnnouncementRequestTitle(announcement: Announcement) {
            viewModel.loadAnnouncementTitle(announcement)
        }

        override fun onAnnouncementRequestDescription(announcement: Announcement) {
            viewModel.loadAnnouncementDescription(announcement)
        }

        override fun onAnnouncementRequestRules() {
            viewModel.loadAnnouncementRules()
        }

        override fun onAnnouncementExpand(expandedStatus: ChannelAnnouncement.ExpandedStatus) {
            inputPanelController.setInitStatus()
            binding.tdsChannelAnnouncement.setExpandedStatus(expandedStatus)
            onAnnouncementLayoutChanged()
        }

        override fun onAnnouncementDelete(announcementIds: List<String>) {
            viewModel.deleteAnnouncement(announcementIds)
        }

        private fun performClickOnAnnouncement(
            announcement: Announcement,
            message: TDSMessage
        ) {
            // A recalled message only gets a toast; its content is not opened.
            if (message.recallStatus != null) {
                showToastHandler(
                    string(R.string.tds_reply_message_view_recalled),
                    TDSToastType.NORMAL
                )
                return
            }
            val attribute = announcement.attributes ?: return
            val msgId = attribute.msgId ?: return
            when (message.content?.messageType) {
                TDSMessageType.IMAGE -> {
                    with(message.content as TDSMessageContentImage) {
                        val imageLink: String? = origin?.url
                        if (imageLink != null) openImageSlideShow(imageLink)
                    }
                }
                TDSMessageType.VIDEO -> {
                    autoPlayManager?.openVideo(message)
                }
                TDSMessageType.ORDER -> {
                    val orderContent = message.content
                    val orderExtra = if (orderContent is TDSMessageContentOrder) {
                        viewModel.channelCache.getOrderExtraOrNull(orderContent)
                    } else {
                        null
                    }
                    when {
                        // A viewer acting as biz-connect gets an info toast for store and
                        // super-contain orders instead of the order page.
                        UserProfileRegistry.isViewAsBizConnect() && (
                            message.isStoreOrderMessage ||
                                message.isSuperContainOrderMessage
                            ) -> {
                            TDSEnvironment.showToast(
                                type = TDSToastType.NORMAL,
                                message = string(R.string.tds_channel_message_order_b2b_info),
                                view = view as ViewGroup
                            )
                        }
                        else -> {
                            channelDelegate.onOrderMessageClicked(message, orderExtra)
                        }
                    }
                }
                TDSMessageType.CAMPAIGN -> {
                    val campaignContent = message.content
                    val campaignExtra = if (campaignContent is TDSMessageContentCampaign) {
                        viewModel.channelCache.getCampaignExtraOrNull(campaignContent)
                    } else {
                        null
                    }
                    channelDelegate.onCampaignMessageClicked(message, campaignExtra)
                }
                TDSMessageType.LISTING -> {
                    channelDelegate.onProductMessageClicked(message)
                }
                else -> {
                    // Other message types scroll the list to the announced message once the
                    // fragment is started.
                    launchWhenStarted(lifecycle) {
                        scrollToTypedMessage(
                            safeScrollTargetTypeFromAnnouncement(announcement),
                            msgId
                        )
                    }
                }
            }
        }
    }

    private val onMessageBubblePopupEvent = object : OnMessageBubblePopupEvent(this@ChannelFragment) {}

    private val inputPanelFunctionsObserver = object : InputPanelFunctionRepository.DataObserver {
        override fun onDataChanged(functions: List<TDSInputPanelFunction>) {
            inputPanelController.inputPanelView?.replaceFunctions(functions)
        }
    }

    private val onEditorClosed = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            findNavController().navigateUp()
        }
    }

    private val onEditorMessageCreated = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            (data as? TDSMessage)?.run {
                viewModel.sendMessage(this)
                tracker.logSendMessage(this)
            }
        }
    }

    private val onEditorDataCreated = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            // The lottery editor is shown even without an id. Without an id, though, nothing is
            // cached and no result is posted.
            val lottery = data as? TDSLottery ?: return
            val fragment = bubbleEditorRegistry.createLotteryBubbleEditorFactory()
                .create(lottery)
            val emojiList = viewModel.channelFeelings.value.orEmpty().mapNotNull {
                FeelingPickerType.convertByFeeling(it)
            }
            this@ChannelFragment.showBubbleEditor(fragment = fragment)
            val cachedId = lottery.id ?: return
            viewModel.channelCache.saveCachedLottery(cachedId, lottery)

            // The key shares the prefix given to the editors, so only the matching listener gets
            // the saved lottery.
            val requestKey = requestKeyPrefix + "REQUEST_KEY_SAVE_LOTTERY"
            val args = DraftBubbleEditorFragment.SaveLotteryResultArgs().apply {
                eventId = cachedId
                this.lottery = lottery
                this.emojiList = emojiList
            }

            setFragmentResult(requestKey, args.bundle)
        }
    }

    private val onSubmitDraftBubbles = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            val request = data as? DraftBubbleEditorFragment.SubmitRequest ?: return

            ScheduleMessageTimePickerFragment().apply {
                arguments = ScheduleMessageTimePickerFragment.FragmentArgs().apply {
                    requestKey = this@ChannelFragment.requestKeyPrefix
                    config = createScheduleMessageTimePickerConfig()
                }.bundle
                // The submitted bubbles are wrapped in a draft with an empty id.
                setDraftBubble(DraftBubble("", request.bubbles))
                setChannelDelegate(this@ChannelFragment.channelDelegate)
                setErrorHandlerFactory(this@ChannelFragment.errorHandlerFactory)
                setOnErrorOccurred(this@ChannelFragment.onErrorOccurred)
            }.also {
                // The picker is pushed through the navigation controller instead of being shown as
                // a dialog.
                findNavController()
                    .push(it) {}
            }
        }

        private fun createScheduleMessageTimePickerConfig() =
            if (Constants.isFunctionalTest) {
                val sp = ContextRegistry.getApplicationContext()
                    .getSharedPreferences("tds_testing", Context.MODE_PRIVATE)
                // Functional tests may preset the picker time in preferences. A stored 0 means
                // none, and takeIf turns it into a null calendar.
                val defaultTimeInMillis = sp.getLong("schedule_message_default_time", 0L)
                ScheduleMessageTimePickerConfig(
                    channelId = channelId,
                    defaultCalendar =
                        Calendar.getInstance()
                            .apply { timeInMillis = defaultTimeInMillis }
                            .takeIf { defaultTimeInMillis != 0L }
                )
            } else {
                ScheduleMessageTimePickerConfig(
                    channelId = channelId
                )
            }
    }

    private val onEditDraftBubble = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            val request = data as? DraftBubbleEditorFragment.EditRequest ?: return

            val fragment = when (val content = request.content) {
                is TDSMessageContentText -> {
                    bubbleEditorRegistry.createTextBubbleEditorFactory()
                        .create(content)
                }
                is TDSMessageContentCollection -> {
                    bubbleEditorRegistry.createCollectionBubbleEditorFactory()
                        .create(content)
                }
                is TDSMessageContentCarousel -> {
                    CarouselMessageBubbleEditorFragment().apply {
                        arguments = CarouselMessageBubbleEditorFragment.FragmentArgs().apply {
                            this.content = content
                        }.bundle
                        setChannelDelegate(this@ChannelFragment.channelDelegate)
                    }
                }
                is TDSMessageContentBizConnectCoupon -> {
                    // A coupon cannot be edited without the entity alias, so the whole edit is
                    // dropped.
                    val alias = viewModel.bizConnectEntity.value?.alias ?: return
                    BizConnectCouponEditorFragment().apply {
                        arguments = BizConnectCouponEditorFragment.FragmentArgs().apply {
                            this.entityAlias = alias
                            this.content = content
                        }.bundle
                        setChannelDelegate(this@ChannelFragment.channelDelegate)
                    }
                }
                else -> {
                    null
                }
            }
            fragment?.let {
                this@ChannelFragment.showBubbleEditor(
                    fragment = it,
                    fragmentTag = "DraftBubbleEditorFragment",
                    requestCode = request.position
                )
            }
        }
    }

    private val onSendBubble = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            // The send runs once the lifecycle reaches STARTED, not at callback time.
            launchWhenStarted(lifecycle, SendBubbleBlock(this@ChannelFragment))
        }
    }

    private val onCancelMessage = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            launchWhenStarted(lifecycle, CancelMessageBlock(this@ChannelFragment))
        }
    }

    private val onRestoreLastViewedScrollTarget = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            // Only message-id targets are restored; any other data is ignored.
            val messageId = data as? ScrollTarget.MessageId ?: return
            viewModel.autoScrollHelper.setLastViewedScrollTarget(messageId)
        }
    }
}
