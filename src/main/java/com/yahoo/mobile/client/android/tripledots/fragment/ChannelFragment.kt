package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.AutoClearedNullableValue
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.AutoClearedValue
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectMessageBubbleAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.behavior.ChannelCloseBehavior
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelBinding
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.AutoPlayManager
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.AccountBarShowListener
import com.yahoo.mobile.client.android.tripledots.ui.BidirectionalPreloadTrigger
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderController
import com.yahoo.mobile.client.android.tripledots.ui.EmojiAnimation
import com.yahoo.mobile.client.android.tripledots.ui.FeelingAnimation
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubblePopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.OnThresholdScrollListener
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.BubbleLongClickEvent
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.lang.ref.WeakReference

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {

    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    /**
     * Runs during construction, so TDSEnvironment must already provide a property when the
     * fragment is instantiated.
     */
    private val property = TDSEnvironment.requireProperty().copy()

    /**
     * Built at construction from the property above, so it does not depend on view or lifecycle
     * state.
     */
    private val service: BaseCoreService =
        TDSCoreServiceManager.getInternalCoreService(configProvider = ConfigProvider.get(property))

    private val searchResultNavigationViewModel: SearchResultNavigationViewModel by activityViewModels()

    private lateinit var dialogFactory: DialogueFactory
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    private val telemetryTracker = TelemetryTracker()

    private var _bubbleEditorRegistry: TDSBubbleEditorRegistry? = null

    private var launchFromInternal = false

    private var isTopicPreviewMode = false
    private var isFeelingAnimationPlayed: Boolean = false

    private lateinit var channelDelegate: TDSChannelDelegate

    private lateinit var channelId: String

    private lateinit var spec: TDSChannelTabUiSpec

    private var inputPanelFunction: TDSInputPanelFunction? = null

    private var autoPlayManager: AutoPlayManager? = null

    private val tracker = ChannelTracker()

    lateinit var closeBehavior: ChannelCloseBehavior

    private lateinit var bubbleListAdapter: MessageBubbleListAdapter
    private lateinit var bizConnectAdapter: BizConnectMessageBubbleAdapter
    private lateinit var footerAdapter: BizConnectMessageBubbleAdapter

    private var loadShortcutsRequest: TDSCancellableRequest? = null

    /**
     * Held weakly so this fragment does not keep the search fragment alive.
     */
    private var searchFragmentRef: WeakReference<SearchFragment>? = null

    /**
     * Stays 0, which is transparent as a colour int, until it is resolved. A span built before
     * then has no visible colour.
     */
    @ColorInt
    private var tdsTextPrimary: Int = 0

    @ColorInt
    private var tdsTextPrice: Int = 0

    private var isScrolling: Boolean = false

    private var hasAutoQnaHeader = false

    private var handleTopicRefreshing = false

    private var referralUrl: String? = null

    private var navigateSearchResultConfig: NavigateSearchResultConfig? = null
    private var messageExtraDataSource: MessageExtraDataSource? = null

    private var dailyCheckInState: TDSDailyCheckInState? = null

    private val defaultPermanentMenuConfig = PermanentMenuConfig()

    private val emojiAnimation = EmojiAnimation()
    private val feelingAnimation = FeelingAnimation()

    private val inputPanelController: InputPanelController = InputPanelController()

    private val channelHeaderController = ChannelHeaderController()

    /**
     * Starts as loading until the first data arrives.
     */
    private val isDataLoading = MutableLiveData(true)
    private val thresholdScrollListener = OnThresholdScrollListener()
    private val preloadTrigger = BidirectionalPreloadTrigger()
    private val accountInfoShowListener = AccountBarShowListener()
    private val imCoreListener = object : ImCoreListener {}

    /**
     * requestKeyPrefix must be assigned before the first read, or the lateinit access throws.
     */
    private val requestKeyOfRestoreLastViewedScrollTarget by lazy {
        "${requestKeyPrefix}RestoreLastViewedScrollTarget"
    }

    private var autoQnas: List<TDSAutoQna> = listOf()
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var viewModel: ChannelViewModel

    /**
     * Gets show flag for enabling search in a TDS channel.
     *
     * @return Boolean flag.
     */
    private val enableSearch by lazy {
        // Evaluated once. If the channel has not loaded by the first read, search stays off for
        // the lifetime of the fragment. A null or empty search function list also disables it, as
        // does the delegate flag.
        viewModel.tdsChannel.value?.peerPackage?.let {
            val hasSearchFunction = !(it.functions?.search?.isNullOrEmpty() ?: true)
            return@lazy hasSearchFunction && channelDelegate.enableChannelSearch
        }

        return@lazy false
    }

    /**
     * Gets show flag for enabling message limit banner (free message/bubbles)
     *
     * @return Boolean flag.
     */
    private val enableMessageLimit by lazy {
        // Evaluated once on first read. All three conditions must hold at that moment.
        viewModel.messageLimitModel != null && !viewModel.peerPackage.isNullOrEmpty() && channelDelegate.enableMessageLimit
    }

    private lateinit var requestKeyPrefix: String


    /**
     * Provides [TdsFragmentChannelBinding] with cleared when view destroyed
     */
    private val binding: TdsFragmentChannelBinding? by viewBinding(TdsFragmentChannelBinding::bind)

    /**
     * Provides [MessageBubblePopupWindow] with current is showing
     */
    private var messageBubblePopupWindow by AutoClearedNullableValue<MessageBubblePopupWindow>(this)

    /**
     * Provides [RecyclerView] with cleared when view destroyed
     */
    private var messageRecyclerview by AutoClearedValue<RecyclerView>(this)

    /**
     * channelDelegate must be initialized before the first read, and the value is then fixed.
     */
    private val isEnableChallenge by lazy {
        channelDelegate.enableChallenge
    }

    private val blockUserListObserver = Observer<List<String>> {
        viewModel.onBlockUserListChanged()
    }

    private val onRelatedArticleItemClickListener = object : OnRelatedArticleItemClickListener {}

    private val relatedArticleDelegate = object : RelatedArticleDelegate {}

    /**
     * MainScope runs on the main dispatcher with a supervisor job, so one failing child does not
     * cancel the others. It is not bound to the fragment or view lifecycle.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    private val scrollToTopVisibilityListener = object : ScrollToTopVisibilityListener {}

    private lateinit var inputPanelConfig: TDSInputPanelConfig

    private lateinit var previewInputPanelConfig: TDSInputPanelConfig

    private val onChannelUpdated = Observer<TDSChannel> { channel ->
        binding?.bizConnectHeaderView?.server = channel.server

        // While data is loading, only the header server is updated. Related articles and the input
        // panel wait until loading finishes.
        if (!viewModel.isDataLoading) {
            relatedArticleDelegate.updateRelatedArticlesHeader(viewModel)
            inputPanelController.updateUi(viewModel.tdsChannel.value, isTopicPreviewMode)
        }

        // Forwards each channel change to EventListener.onChannelUpdated, even while data is still
        // loading.
        viewModel.notifyEvent(EventListener::onChannelUpdated, channel)
    }

    // channel type can be updated
    private val onChannelTypeUpdated = Observer<TDSChannelType> {
        dispatchChannelTypeUpdatedEvent(it)
    }

    private val onSelfUserInfoChanged = Observer<UserInfo> {
        adapter.setSelfUserInfo(it)
    }

    private val onBizConnectEntityUpdated = Observer<TDSBizConnectEntity> {
        binding?.bizConnectHeaderView?.apply {
            bizConnectEntity = it
        }
    }

    private val onBizConnectFriendAdded = Observer<TDSBizConnectFriend> { bizFriend ->
        binding?.subscribeActionView?.let { view ->
            spec.showBubbleGreetingOnAdding(view, bizFriend)
        }
    }

    private val onChannelFeelingsUpdated = Observer<List<ChannelFeeling>> {

        emojiAnimation.updateEmojis(it)

        // wait for the list to finish updating before preparing the feeling animation
        binding?.messageList?.post {
            // The feeling animation is prepared only when the channel's last feeling reports a new
            // one.
            if (viewModel.tdsChannel.value?.lastFeeling?.hasNewFeeling() == true) {
                feelingAnimation.prepare()
            }
        }
    }

    private val onUserUpdated = Observer<TDSImUser> { user ->
        adapter.updateUser(user)
    }

    private val onPreviewModeUpdated = Observer<Boolean> {
        // A null value is treated as not in preview mode.
        val previewStatus = it == true
        isTopicPreviewMode = previewStatus
        // Switching preview mode swaps the list adapter.
        binding?.messageList?.adapter = getAdapter(isTopicPreviewMode)
        if (!viewModel.isDataLoading) {
            inputPanelController.updateUi(viewModel.tdsChannel.value, isTopicPreviewMode)
        }
    }

    private val onMessageBubblesUpdated = Observer<List<MessageBubble>> { _ ->

        if (viewModel.bubblesEmpty) {
            // An empty bubble list never triggers scrolling or tracking.
            return@Observer
        }

        var scrollTo = RecyclerView.NO_POSITION

        if (isFirstVisibleItem()) {
            // When launchFromInternal is set, this branch scrolls and then returns early. On this
            // path handleTopicRefreshing is not reset and peer-block exposure is not tracked. When
            // the flag is not set, the target is position 0.
            scrollTo = if (launchFromInternal) {
                scrollToLastBubble(
                    layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition()
                )

                // With an auto QnA header, item 1 is kept bubble_space pixels below the top, so
                // the item at position 0 sits above the viewport.
                if (hasAutoQnaHeader) {
                    layoutManager.scrollToPositionWithOffset(
                        1,
                        resources.getDimensionPixelSize(
                            R.dimen.bubble_space
                        )
                    )
                }
                launchFromInternal = true

                return@Observer
            } else {
                0
            }
        } else if (isLastVisibleItem()) {
            // This only applies when the first item is not completely visible but the last adapter
            // item is at least partly visible.
            scrollTo = 0
        }

        val allowAnimate = scrollTo == 0 && !handleTopicRefreshing
        layoutManager.run {
            // Smooth scrolling is used only when the target is position 0, no topic refresh is in
            // progress and the device runs API 23 (M) or later. Every other case jumps straight to
            // the position.
            if (allowAnimate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the view binding is gone, this returns from the whole observer. The flag
                // reset and the peer-block exposure below are then skipped as well.
                smoothScrollToPosition(binding?.messageList ?: return@Observer, null, scrollTo)
            } else {
                scrollToPosition(scrollTo)
            }
        }
        // The flag covers a single update, so only the first list change after a topic refresh
        // skips the animation.
        handleTopicRefreshing = false
        if (viewModel.isInPeerBlockList) {
            tracker.exposurePeerBlocked()
        }
    }

    private val onMessageReadCountInfoUpdated = Observer<Map<String, TDSReadCountInfo>> { info ->
        val idx = viewModel.findBubbleIndexByPredicate { it is TextBubble || it is FormMagicPinBubble || it is BizMessageBubble }
        if (idx != RecyclerView.NO_POSITION) {
            // Read-count entries are matched to the bubble by the message id in string form. If
            // nothing matches, no bubble changes, but the pending ids below are still cleared.
            info.entries.firstOrNull { it.value.messageIdInString == viewModel.bubblesPage[idx].messageId }?.let {
                var message = if (viewModel.bubblesPage[idx] is TextBubble) {
                    val text = getString(R.string.tds_zh_tw_message_with_channel_name_read_count_and_price, it.value.readCountToDisplay, viewModel.tdsChannel.value?.channelName ?: "")
                    SpannableStringBuilder(text).apply {
                        // Colours the first N characters, where N is the length of
                        // readCountToDisplayString. For "128" that is chars 0 to 3. A null string
                        // gives an empty span.
                        setSpan(
                            ColorTextAppearanceSpan(tdsTextPrimary), 0, it.value.readCountToDisplayString?.length ?: 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    getString(R.string.tds_zh_tw_message_read_count_template, it.value.readCountToDisplayString)
                }

                // without a price, only the read count is displayed
                if (it.value.paidTotalPriceToDisplayString != null && it.value.paidTotalPriceToDisplayString.isNotEmpty()) {
                    message = if (message is SpannableStringBuilder) {
                        // read count and price info
                        message.apply {
                            append(tdsMessageSeparator)
                            underlineContent { content, _ -> append(content) }
                            // The span covers the last price.length + separator.length characters.
                            // For example, with a final length of 40, a price of length 5 and a
                            // separator of length 3, it covers 32 to 40.
                            setSpan(
                                StyleTextAppearanceSpan(
                                    Favorite,
                                    tdsTextPrice
                                ),
                                message.length - it.value.paidTotalPriceToDisplayString.length - tdsMessageSeparator.length,
                                message.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        // A plain String message has no span yet, so it is wrapped into a builder
                        // first.
                        val messageWithSeparatorUnderline =
                            (message as String) + tdsMessageSeparator
                        SpannableStringBuilder(messageWithSeparatorUnderline)
                            .apply {
                                underlineContent { content, _ ->
                                    append(content)
                                }
                                // The span starts where message plus separator ends, so it covers
                                // only the text that underlineContent appends.
                                setSpan(
                                    StyleTextAppearanceSpan(
                                        Favorite,
                                        tdsTextPrice
                                    ),
                                    messageWithSeparatorUnderline.length,
                                    this.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                    }
                }

                // Only TextBubble carries existPaidRead. Other matched kinds are written back
                // unchanged but are still notified as changed.
                when (val bubble = viewModel.bubblesPage[idx]) {
                    is TextBubble -> bubble.copy(
                        readCountMessage = message,
                        existPaidRead = it.value.existPaidRead
                    )
                    is FormMagicPinBubble -> bubble.copy(
                        readCountMessage = message
                    )
                    else -> bubble
                }.also { newBubble ->
                    viewModel.bubblesPage[idx] = newBubble
                    adapter.notifyItemChanged(idx)
                }
            }
        }

        // Cleared after every delivery, whether or not a bubble matched.
        viewModel.unDisplayedReadMessageIds.clear()
    }

    private fun isFirstVisibleItem(): Boolean {
        // A first item that is only partly visible does not count.
        return layoutManager.findFirstCompletelyVisibleItemPosition() == 0
    }

    private fun isLastVisibleItem(): Boolean {
        // With no adapter, the count is taken as 1, so the last-item check compares against
        // position 0.
        val itemCount = binding?.messageList?.adapter?.itemCount ?: 1
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        return lastVisibleItemPosition == itemCount - 1
    }

    private val onVideoBubbleClicked = object : OnVideoBubbleClicked {
        override fun onVideoBubbleClicked(
            anchorView: View?,
            position: Int,
            bubble: VideoBubble
        ) {
            // find the controller on the video bubble view
            val controller =
                anchorView?.findViewById<TripleDotsMediaController>(R.id.mediaController)
            // Nothing is shown when there is no anchor view or it has no media controller.
            controller?.setMediaPlayer(
                ChannelMediaPlayerControl(anchorView, position, adapter)
            )
            controller?.showController()
        }
    }

    private val onTopBannerListener = object : OnTopBannerListener {}

    /**
     * Handles touch events on the message list for bubbles with slideable content.
     */
    private val onItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Only ACTION_DOWN is forwarded, and only to a SlideableContentView under the
                    // touch point.
                    rv.findChildViewWithBubble<SlideableContentView>(e.x, e.y)?.apply {
                        setOnInterceptTouchEventImpl(e)
                    }
                }
            }

            // Returning false means the list never takes over the gesture, so the slideable view
            // and normal scrolling both still receive it.
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
        }
    }

    private var longClickEvent: BubbleLongClickEvent? = null

    private val requestDisplayBubblesIndexRangeHandler: () -> IntRange = {
        findVisibleIndexRangeWithSoftKeyboardPosition()
    }

    private val onSendingMessagePeerBlockedOccurred: (errorCode: TDSErrorCode) -> Unit = {
        dispatchErrorEvent(it, ::onTopicPreviewModeChanged)
    }

    private val progressUpdateHandler: (Int) -> Unit = {
        feelingAnimation.updateProgressTranslationY(it)
    }

    private val showToastHandler: (message: String, TDSToastType) -> Unit = { message, toastType ->
        activity?.run {
            // The toast is created with an empty title.
            TDSToastFactory.createToast(
                this,
                "",
                message,
                toastType = toastType
            )
                .show(binding?.inputPanel?.id ?: binding?.inputText?.id ?: -1)
        }
    }

    private val onTopicPreviewErrorOccurred = { throwable: Throwable? ->
        dispatchErrorEvent(throwable, ::onTopicPreviewModeChanged)
    }

    private val onErrorOccurred = { throwable: Throwable? ->
        dispatchErrorEvent(throwable, ::onErrorModeChanged)
    }

    /**
     * Each received message triggers a mark-read request, debounced in the view model.
     */
    private val onMessageReceived = {
        viewModel.requestMarkReadWithDebounce()
    }

    private val onUserProfileChanged = Observer<TDSUserProfile> { userProfile ->
        inputPanelFunction?.setUserProfile(userProfile)
    }

    private val onAdapterEvent = object : OnAdapterEvent {}

    private val onInputPanelEvent = object : OnInputPanelEvent {}

    /**
     * Callbacks for channel header events.
     */
    private val onChannelHeaderEvent = object : OnChannelHeaderEvent {}

    private val searchDelegate = object : SearchDelegate {}

    private val onChannelInfoFragmentEvent = object : OnChannelInfoFragmentEvent {}

    private val onRandomProfilePickerEvent = object : OnRandomProfilePickerEvent {}

    private val onLotteryResultEvent = object : OnLotteryResultEvent {}

    private val onAnnouncementEvent = object : OnAnnouncementEvent {}

    private val onMessageBubblePopupEvent = object : OnMessageBubblePopupEvent {}

    private val inputPanelFunctionsObserver = object : InputPanelFunctionsObserver {}

    private val onEditorClosed = object : OnEditorClosed {}
    private val onEditorMessageCreated = object : OnEditorMessageCreated {}
    private val onEditorDataCreated = object : OnEditorDataCreated {}
    private val onSubmitDraftBubbles = object : OnSubmitDraftBubbles {}
    private val onEditDraftBubble = object : OnEditDraftBubble {}
    private val onSendBubble = object : OnSendBubble {}
    private val onCancelMessage = object : OnCancelMessage {}
    private val onRestoreLastViewedScrollTarget = object : OnRestoreLastViewedScrollTarget {}

    companion object {
        const val HAS_MESSAGE_SENT = "HasMessageSent"
        const val TAG = "ChannelFragment"
    }
}
