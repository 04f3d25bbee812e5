package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification
import android.net.Uri
import android.text.format.DateUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSMessageStartPosition
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.behavior.ChannelCloseBehavior
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.database.DatabaseRegistry
import com.yahoo.mobile.client.android.tripledots.database.WebPageMetaLocalDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDataDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.exception.BlockedChannelException
import com.yahoo.mobile.client.android.tripledots.exception.ExceedVideoUploadSizeException
import com.yahoo.mobile.client.android.tripledots.exception.InvalidMessageException
import com.yahoo.mobile.client.android.tripledots.exception.NullOrEmptyMessageIdException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.BaseChannelRepository
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.DefaultChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadProgress
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadState
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadTask
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UploadVideoBubbleManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.converter.JuikerFeelingsConverter
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.CustomData
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.L10nString
import com.yahoo.mobile.client.android.tripledots.model.MessageAttribute
import com.yahoo.mobile.client.android.tripledots.model.ServiceThrottleType
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSystem
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.TDSVideo
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.firstErrorMessage
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.isFriend
import com.yahoo.mobile.client.android.tripledots.model.hasConversation
import com.yahoo.mobile.client.android.tripledots.model.isAdmin
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.model.isBlackCat
import com.yahoo.mobile.client.android.tripledots.model.isMuted
import com.yahoo.mobile.client.android.tripledots.model.isNtkChannel
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.model.isReadCountAnalyticsEnabled
import com.yahoo.mobile.client.android.tripledots.model.isShoppingChannel
import com.yahoo.mobile.client.android.tripledots.model.meInMembers
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import com.yahoo.mobile.client.android.tripledots.model.stackTraceString
import com.yahoo.mobile.client.android.tripledots.model.toUpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackScreen
import com.yahoo.mobile.client.android.tripledots.ui.MessagesAutoScroller
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel.Status
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSOrderMessageExtra
import com.yahoo.mobile.client.android.tripledots.utils.ImageUploadHelper
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.ThrottleUtils
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.stripeHtmlTag
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.IntRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The constructor parameters feed the parts built in init. content is handed to MessageDataSource,
 * and extraDataSource supplies the order and campaign sources used by requestExtra.
 * channelDelegate is passed to the repository and is also used for styleable text, the video
 * upload notification and the regulation rule. isTopicPreviewMode is OR-ed with isPreviewMode
 * wherever a load asks for preview behaviour, so either flag makes loads run as previews.
 */
class ChannelViewModel(
    private val channelId: String,
    content: TDSMessageContent? = null,
    internal val extraDataSource: MessageExtraDataSource? = null,
    private val channelDelegate: TDSChannelDelegate? = null,
    internal val spec: TDSChannelTabUiSpec,
    internal val tracker: ChannelTracker,
    internal val telemetryTracker: TelemetryTracker,
    internal val isTopicPreviewMode: Boolean = false
) : ViewModel(),
    TDSChannelListener {

    /**
     * The current channel. Each new value runs channelObserver, which init registers with
     * observeForever. The repository receives this same LiveData in createChannelRepository, so it
     * can publish channels too, and several methods here reassign it after changing a copy or
     * changing the object in place.
     */
    internal val _channel = MutableLiveData<TDSChannel>()

    val channel: LiveData<TDSChannel> = _channel

    private val _headerConfig = MutableLiveData<ChannelHeaderConfig>()

    val headerConfig: LiveData<ChannelHeaderConfig> = _headerConfig

    private val _channelFunctions = MutableLiveData<List<TDSInputPanelFunction>>()

    val channelFunctions: LiveData<List<TDSInputPanelFunction>> = _channelFunctions

    /**
     * Many send, load and tracking paths read the channel type from here. postMessage,
     * postImageMessage, handleUploadVideoCompleted and others return early while it holds no
     * value, so nothing is sent until the type is known.
     */
    internal val _channelType = MutableLiveData<TDSChannelType>()

    val channelType: LiveData<TDSChannelType> = _channelType

    private val _announcements = MutableLiveData<List<Announcement>>()

    val announcements: LiveData<List<Announcement>> = _announcements

    /**
     * Drives the loading spinner. It is set true by the biz-connect friend calls and by
     * refreshTopicChannel, and cleared in their finally blocks. loadMessagesForFirstPage and
     * onCleared also clear it.
     */
    internal val _showLoading = MutableLiveData<Boolean>()

    val showLoading: LiveData<Boolean> = _showLoading

    internal val _inputPanelStickers = MutableLiveData<List<StickerSet.StickerSuites>>()

    val inputPanelStickers: LiveData<List<StickerSet.StickerSuites>> = _inputPanelStickers

    private val _inputPanelFeelings = MutableLiveData<List<ChannelFeeling>>()

    val inputPanelFeelings: LiveData<List<ChannelFeeling>> = _inputPanelFeelings

    private val _channelFeelings = MutableLiveData<List<ChannelFeeling>>()

    val channelFeelings: LiveData<List<ChannelFeeling>> = _channelFeelings

    private val _inputPanelStatus = MutableLiveData<KeyboardPanel.Status>()

    val inputPanelStatus: LiveData<KeyboardPanel.Status> = _inputPanelStatus

    /**
     * True while newer pages exist than the ones loaded. While it is true,
     * appendReceivedMessageIfRequired drops incoming messages. autoRefreshOnScrolledToBottom and
     * refreshOrScrollToBottom reload the latest page when it is set and then clear it.
     */
    private val _refreshHint = MutableLiveData<Boolean>()

    val refreshHint: LiveData<Boolean> = _refreshHint

    internal val _channelCanPin = MutableLiveData<Boolean>()

    val channelCanPin: LiveData<Boolean> = _channelCanPin

    private val _announcementRule = MutableLiveData<String>()

    val announcementRule: LiveData<String> = _announcementRule

    /**
     * Written with postValue from the onFirstPageLoaded callback set in init, carrying the flag
     * that callback receives.
     */
    internal val _onFirstPageLoadedEvent = MutableLiveData<Boolean>()

    val onFirstPageLoadedEvent: LiveData<Boolean> = _onFirstPageLoadedEvent

    internal val _messageReadCountMap = MutableLiveData<Map<String, TDSReadCountInfo>>()

    val messageReadCountMap: LiveData<Map<String, TDSReadCountInfo>> = _messageReadCountMap

    private val _bizConnectEntity = MutableLiveData<TDSBizConnectEntity>()

    val bizConnectEntity: LiveData<TDSBizConnectEntity> = _bizConnectEntity

    private val _bizConnectFriend = MutableLiveData<TDSBizConnectFriend>()

    val bizConnectFriend: LiveData<TDSBizConnectFriend> = _bizConnectFriend

    private val _previewMode = MutableLiveData<Boolean>()

    val previewMode: LiveData<Boolean> = _previewMode

    private val _messageLimitation = MutableLiveData<ChannelMsgLimit>()

    val messageLimitation: LiveData<ChannelMsgLimit> = _messageLimitation

    private val _bcSubscription = MutableLiveData<BcSubscription>()

    val bcSubscription: LiveData<BcSubscription> = _bcSubscription

    private val _articleMessages = MutableLiveData<List<TDSMessage>>()

    val articleMessages: LiveData<List<TDSMessage>> = _articleMessages

    private val _hasSentMessage = MutableLiveData<Boolean>()

    val hasSentMessage: LiveData<Boolean> = _hasSentMessage

    private val _channelFeelingCounts = MutableLiveData<List<ChannelFeeling>>()

    val channelFeelingCounts: LiveData<List<ChannelFeeling>> = _channelFeelingCounts

    /**
     * Maps the stored check-in timestamp to true only when DateUtils.isToday accepts it; a null
     * timestamp maps to false. A check-in stored on an earlier day therefore reads as false on the
     * next day without any write.
     */
    internal val dailyCheckIn = PreferenceUtils.dailyCheckedTimestampLivedata.map { timestamp ->
        timestamp != null && DateUtils.isToday(timestamp)
    }

    private val _selfUserInfo = MutableLiveData<UserInfo>()

    val selfUserInfo: LiveData<UserInfo> = _selfUserInfo

    private val _user = MutableLiveData<TDSImUser>()

    val user: LiveData<TDSImUser> = _user

    /**
     * _addingAnnouncement is set true in makeAsAnnouncement and cleared only when an
     * ADD_CHANNEL_ANNOUNCEMENT system message arrives. Together with the flags below, it is
     * registered as a busy resource in init when functional tests run.
     */
    private val _addingAnnouncement = MutableLiveData<Boolean>()

    /**
     * Set true when deleteAnnouncement starts and cleared when the DELETE_CHANNEL_ANNOUNCEMENT
     * system message arrives in onMessageReceived, not when the request returns.
     */
    private val _deletingAnnouncement = MutableLiveData<Boolean>()

    private val _loadingReplySpec = MutableLiveData<Boolean>()

    private val _isCreatingStyleContent = MutableLiveData<Boolean>()

    private val _isDeletingScheduleMessage = MutableLiveData<Boolean>()

    private val _isExtraLoading = MutableLiveData<Boolean>()

    /**
     * Set true in onLoadMoreCompleted before the read counts of a newly loaded page are requested.
     */
    internal val _messageReadCountLoading = MutableLiveData<Boolean>()

    /**
     * Guard for loadMessages: while it is true, another call returns at once, so only one page
     * load runs at a time. refreshTopicChannel checks and sets the same flag. isDataLoading reads
     * it.
     */
    private val _isMessageLoading = MutableLiveData<Boolean>()

    /**
     * True from postVideoMessage until handleUploadVideoState sees a Completed or Error state, or
     * until the upload fails to start.
     */
    private val _isVideoUploading = MutableLiveData<Boolean>()

    private val _isChannelLoading = MutableLiveData<Boolean>()

    /**
     * True while the channel or its messages are being fetched.
     */
    val isDataLoading: Boolean
        get() = _isChannelLoading.value == true || _isMessageLoading.value == true

    /**
     * Links each upload task to its uploading bubble and keeps retry info for failed videos. The
     * retry info is keyed either by the uploaded url or by a local path. The same instance is
     * handed to BubbleSender in init and cleared in onCleared.
     */
    private val uploadVideoBubbleManager: UploadVideoBubbleManager =
        UploadVideoBubbleManager()

    /**
     * Created in init over messageDataSource. The code calls scrollTo when the target bubble is
     * already loaded, and calls scheduleNextScrollTo just before a load that should bring the
     * target into the list.
     */
    internal lateinit var autoScrollHelper: MessagesAutoScroller

    // TDS Services
    internal val channelCache: ChannelCache = ChannelCache()

    /**
     * Written by the onFirstPageLoaded callback set in init.
     */
    var hasUnreadMessage = false

    /**
     * The job started by fetchData or refreshTopicChannel. refreshTopicChannel sets it back to
     * null in its finally block, and cancelActiveFetchJobIfNeeded decides whether to cancel it
     * before fetchData starts another.
     */
    internal var activeFetchDataJob: Job? = null

    /**
     * Runs for every value of _channel, including values the repository publishes. Because it is
     * registered with observeForever, onCleared must remove it or it would keep this view model
     * alive. The biz-connect load runs in its own coroutine, so its errors are caught and logged
     * without stopping the input panel update below.
     */
    private val channelObserver = Observer<TDSChannel> { channel ->
        log("_channel changed, channel = $channel")
        channelCache.setCurrentChannel(channel)
        // Messages load in fetchData; the biz-connect entity of a broadcast channel loads here.
        viewModelScope.launch {
            try {
                loadBizConnectEntityIfNeeded(channel)
            } catch (t: Throwable) {
                TDSLog.e("ChannelViewModel", "[loadBizConnectEntityIfNeeded]${t.getStackTraceString()}")
                telemetryTracker.logEvent(t)
            }
        }
        _channelFunctions.value = spec.getInputPanelFunctions(channel)
    }

    /**
     * Watches the data source's loading view. Each time loading turns off, the refresh hint is
     * recomputed and the number of bubbles now shown is reported to the tracker.
     */
    private val isLoadingObserver = Observer<Boolean> {
        if (!it) {
            // After loading ends, the refresh hint shows when a newer page is still to load.
            _refreshHint.value = canLoadNextPage()
            tracker.traceMessageViewSeen(messageDataSource.currentMessages.count().toString())
        }
    }

    /**
     * Handed to the repository, BubbleSender and ImageUploadHelper, and called after a local send
     * appends a bubble. If newer pages are still unloaded, the list is reloaded from the latest
     * page so the new bubble can be seen; otherwise it schedules a scroll to the bottom and
     * redraws.
     */
    private val onMessageAppended: () -> Unit = {
        if (canLoadNextPage()) {
            refreshBubbles()
        } else {
            autoScrollHelper.scheduleNextScrollTo(ScrollTarget.Bottom)
            messageDataSource.notifyDataSetChanged("onMessageAppended")
        }
    }

    /**
     * Assigned to messageDataSource.onLoadMoreCompleted in init. The direction is ignored; read
     * counts are loaded for the bubbles of the new page only.
     */
    private val onLoadMoreCompleted: (LoadMoreDirection, List<MessageBubble>) -> Unit =
        { _, newMessages ->
            // Mark the read counts of the loaded page as loading
            _messageReadCountLoading.value = true

            viewModelScope.launch {
                loadMessageReadCounts(this@ChannelViewModel, newMessages)
            }
        }

    // Handler / Callback

    internal var requestDisplayBubblesIndexRangeHandler: (() -> IntRange?)? = null

    /**
     * Receives the list position of a bubble whose upload progress changed.
     * handleUploadVideoProgressChanged reads it on each call. The repository receives the value
     * held while init runs, and imageUploadHelper receives the value held at its first use.
     */
    var progressUpdateHandler: ((Int) -> Unit)? = null

    /**
     * Shows a toast with the given text and type. It is used for the abuse report, the biz-connect
     * friend, recall, notification and video size messages.
     */
    internal var showToastHandler: ((response: String, type: TDSToastType) -> Unit)? = null

    internal var onDismiss: ((timeStamp: Long) -> Unit)? = null

    /**
     * The general error channel to the screen. Cancellations are filtered out before it in
     * loadHeaderConfig, loadChannelFeelingCountsIfNeeded and updateUserBehavior, but most other
     * paths pass any Throwable.
     */
    internal var onErrorOccurred: ((error: Throwable) -> Unit)? = null

    /**
     * Used only by refreshTopicChannel, in place of onErrorOccurred, for errors other than
     * cancellation.
     */
    internal var onTopicPreviewErrorOccurred: ((error: Throwable) -> Unit)? = null

    var onMessageReceived: (() -> Unit)? = null

    /**
     * Receives the first error code when validation fails with one of the three block or limit
     * codes listed in handleValidateError.
     */
    internal var onSendingMessagePeerBlockedOccurred: ((error: TDSErrorCode) -> Unit)? = null

    /**
     * Converts feelings between the map stored on messages and the custom message payload sent by
     * tagEmoji. onMessageReceived uses toMap to apply emoji updates that arrive from others.
     */
    private val feelingsConverter by lazy {
        JuikerFeelingsConverter()
    }

    /**
     * Built on first use, so channel must hold a value by then or requireNotNull throws. The
     * helper keeps that channel and the handler values of that moment for all later uploads.
     */
    private val imageUploadHelper by lazy {
        ImageUploadHelper(
            requireNotNull(channel.value),
            mediaUploader,
            messageDataSource,
            progressUpdateHandler,
            onMessageAppended
        )
    }

    /**
     * Assigned in init before createChannelRepository runs, because the repository is built with
     * it.
     */
    private lateinit var mediaUploader: MediaUploader

    internal val repository: BaseChannelRepository

    /**
     * Assigned in init right after the repository. Most members read it, so any call that reaches
     * them before init finishes would throw for an uninitialised lateinit.
     */
    private lateinit var messageDataSource: MessageDataSource

    /**
     * A copy, so later changes to the environment's property don't affect this view model.
     * The order and campaign sources come from extraDataSource. Either may be null.
     */
    private val property = TDSEnvironment.requireProperty().copy()

    private val orderDataSource: TDSOrderDataSource? =
        extraDataSource?.orderDataSource

    private val campaignDataSource: TDSCampaignDataSource? =
        extraDataSource?.campaignDataSource

    private lateinit var bubbleSender: BubbleSender

    /**
     * The internal core service. This view model registers with it as the channel listener, and it
     * serves the block list, schedule deletion and the partner service.
     */
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService()

    internal val partnerService: PartnerService = service.partnerService

    /**
     * The register id that the most recent fetchData started with; cancelActiveFetchJobIfNeeded
     * compares the current id against it.
     */
    private var registerIdForFetchingData: String? = null

    /**
     * NextPage moves toward newer messages, which is what canLoadNextPage and the refresh hint
     * track. PrevPage moves toward older messages. BiDirection loads around an anchor, either a
     * read timestamp or a target message's send time.
     */
    enum class LoadMoreDirection {
        PrevPage,
        NextPage,
        BiDirection
    }

    /**
     * Adds a message that arrived from the server to the bubble list when it belongs there. It
     * drops the message while the refresh hint is showing, when the id or content is missing, when
     * the content is not displayable, when the repository rejects the bubble, or when a bubble
     * with the same transId is already present. The last check keeps a locally sent message from
     * appearing twice when its echo arrives.
     */
    private fun appendReceivedMessageIfRequired(message: TDSMessage) {
        // Skip while newer pages are still not loaded.
        if (_refreshHint.value == true) {
            return
        }

        // Incoming messages are built as already sent, so they never show sending or failed
        // states.
        val newBubble = MessageBubble(message, MessageBubble.SendingStatus.SENT)
        val messageId = message.messageId
        val content = message.content
        if (messageId == null || content == null) {
            return
        } // drop the message without id or content
        if (!content.shouldDisplayInChannel()) {
            return
        }

        // Read counts are requested before the repository and transId checks, so a bubble that is
        // later dropped still has its read count requested.
        viewModelScope.launch {
            fetchMessageReadCountInfoIfNeeded(listOf(newBubble))
        }

        // Let the repository decide whether the bubble belongs in the list.
        if (!repository.shouldAppendReceivedBubble(newBubble)) {
            return
        }
        // Skip if a bubble with the same transId is already present.
        if (messageDataSource.findMessageBubbleByTransId(newBubble.message?.transId) != null) {
            return
        }

        viewModelScope.launch {
            try {
                // The cache, the reply preview and the emoji position are filled in before the
                // append, so the first draw of the new bubble already has them.
                channelCache.saveCachedMessage(messageId, message)
                setReplyMessageUiSpec(newBubble, message)
                messageDataSource.updateLastAddEmojiIconPosition(newBubble)
                val isMessageAppended =
                    messageDataSource.appendMessageBubble(channel.value, newBubble)
                if (isMessageAppended) {
                    onMessageReceived?.invoke()
                    // Duplicates are removed only after an append that succeeded, and the list is
                    // redrawn once afterwards.
                    messageDataSource.distinctMessageBubbles()
                    messageDataSource.notifyDataSetChanged("onMessageReceived()")
                }
                // The hint is recomputed even when nothing was appended, because the append can
                // change whether newer pages remain.
                _refreshHint.value = canLoadNextPage()
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[appendReceivedMessageIfRequired]" + t.getStackTraceString())
                telemetryTracker.logEvent(t)
            }
        }
    }

    private fun canLoadNextPage(): Boolean {
        return messageDataSource.canLoadNextPage()
    }

    /**
     * Only acts while a fetch job exists. If the current register id differs from the one that job
     * started with, the job is cancelled and cleared; if it is the same, the method only logs.
     * fetchData then records the current id and starts its own job.
     */
    private fun cancelActiveFetchJobIfNeeded() {
        val registerId = UserProfileRegistry.getCurrentRegisterId()
        if (activeFetchDataJob != null) {
            if (registerId != registerIdForFetchingData) {
                activeFetchDataJob?.cancel()
                activeFetchDataJob = null
                TDSLog.i(TAG, "fetchData(): cancel previous then run, registerId=" + registerId)
            } else {
                TDSLog.i(TAG, "fetchData(): fetching..skip! registerId=" + registerId)
            }
        }
    }

    /**
     * Needs mediaUploader, so init calls it after the uploader is built. progressUpdateHandler and
     * onMessageAppended are passed as the values they hold at that moment.
     */
    private fun createChannelRepository(): DefaultChannelRepository = DefaultChannelRepository(
        channelId = channelId,
        channelLiveData = _channel,
        dataDelegate = channelDelegate,
        spec = spec,
        channelCache = channelCache,
        webPageMetaLocalDataSource = WebPageMetaLocalDataSource(DatabaseRegistry.database.webPageMetaDao()),
        mediaUploader = mediaUploader,
        progressUpdateHandler = progressUpdateHandler,
        onMessageAppended = onMessageAppended,
    )

    /**
     * Asks the repository whether the message id is available to the current user; isLegacy is
     * passed through unchanged.
     */
    private suspend fun checkMessageExistedForCurrentUser(messageId: String, isLegacy: Boolean): Boolean =
        repository.isMessageExistedForCurrentUser(messageId, isLegacy)

    /**
     * Turns the delegate's callback into a suspend call. Both outcomes remove the pending bubble
     * and post a message: the styled content on success, or the original text on failure. The
     * failure is then resumed as an exception, which postStyleableMessage catches and reports. If
     * the coroutine is cancelled, the delegate's call is cancelled when the delegate returned one.
     */
    private suspend fun createStyleableContentAndPost(
        content: TDSMessageContentText,
        pendingBubble: MessageBubble,
        delegate: TDSChannelDelegate
    ) {
        suspendCancellableCoroutine<Unit> { continuation ->
            _isCreatingStyleContent.value = true

            val call = delegate.createStyleableContent(
                content.copy(),
                object : TDSCallback<TDSMessageContentText> {
                    override fun onSuccess(response: TDSMessageContentText) {
                        messageDataSource.removeMessageBubble(pendingBubble)
                        postMessage(response.createMessage())
                        messageDataSource.notifyDataSetChanged("postStyleableMessage")
                        _isCreatingStyleContent.value = false
                        continuation.resume(Unit)
                    }

                    // Falls back to posting the original text, then reports the failure.
                    override fun onFailure(throwable: Throwable) {
                        messageDataSource.removeMessageBubble(pendingBubble)
                        postMessage(content.createMessage())
                        messageDataSource.notifyDataSetChanged("postStyleableMessage")
                        _isCreatingStyleContent.value = false
                        continuation.resumeWithException(throwable)
                    }
                }
            )

            continuation.invokeOnCancellation { call?.cancel() }
        }
    }

    /**
     * Turns a completed upload into a video message from myUserId. A result that is not a
     * PixelFrameVideoUploadResult throws IllegalStateException through error(). Resize videos and
     * the thumbnail stay null when the upload has none. sentByMe, sender and displaySender are set
     * after createMessage, so they replace whatever it produced.
     */
    internal fun createVideoMessageFromResult(
        state: MediaUploader.UploadState.Completed,
        myUserId: String
    ): TDSMessage {
        val videoUpload = state.result as? PixelFrameVideoUploadResult
            ?: error("video upload error")
        val resizeVideos = videoUpload.resizeVideos?.map { it.toTDSVideo() }
        val content = TDSMessageContentVideo(
            pixelframeId = videoUpload.id,
            src = TDSVideo(
                videoUpload.url,
                videoUpload.width,
                videoUpload.height
            ),
            resizeVideos = resizeVideos,
            thumbnail = videoUpload.thumbnail?.toTDSVideoThumbnail()
        ).createMessage()
        return content.apply {
            sentByMe = true
            sender = myUserId
            displaySender = myUserId
        }
    }

    /**
     * Used by reportAbuse when the environment config has no abuse report delegate. On success it
     * shows the "report sent" toast and tracks the click; on failure nothing is tracked as a
     * click.
     */
    private fun defaultAbuseReport(messageId: String) {
        TDSLog.i(TAG, "defaultAbuseReport called")
        viewModelScope.launch {
            try {
                repository.reportAbuseMessage(messageId)
                showToastHandler?.invoke(
                    string(R.string.tds_message_bubble_popup_window_report_abuse_has_sent),
                    TDSToastType.NORMAL
                )
                tracker.run { logMessageClick(TrackLinkName.AbuseMessageSend.i13nValue) }
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[defaultAbuseReport]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Loads every ARTICLE message of the channel, newest first, 40 per request, following
     * pagination.nextOffset until it comes back null. The list is published once, at the end. If
     * any request fails, nothing is published, even pages already fetched, and the error is only
     * logged and tracked. For example, if the server returns offsets 40 and 80 and then none,
     * three requests are made and all of their messages are published together.
     */
    internal suspend fun fetchArticleMessage() {
        runCatching {
            val articles = ArrayList<TDSMessage>().apply {
                val channelMessages = ApiClient.getMessages(
                    channelId = channelId,
                    channelType = null,
                    msgId = null,
                    msgType = TDSMessageType.ARTICLE.value,
                    content = null,
                    createdTs = null,
                    senderId = null,
                    offset = null,
                    participator = null,
                    limit = 40,
                    sortBy = TDSCoreService.getValueForSortBy(
                        sortBy = TDSCoreService.SortBy.CREATE_TIME,
                        orderBy = TDSCoreService.SortOrder.DESCENDING
                    )
                )
                addAll(channelMessages.messages.orEmpty())
                var nextOffset = channelMessages.pagination?.nextOffset
                while (nextOffset != null) {
                    val nextChannelMessages = ApiClient.getMessages(
                        channelId = channelId,
                        channelType = null,
                        msgId = null,
                        msgType = TDSMessageType.ARTICLE.value,
                        content = null,
                        createdTs = null,
                        senderId = null,
                        participator = null,
                        offset = nextOffset,
                        limit = 40,
                        sortBy = TDSCoreService.getValueForSortBy(
                            sortBy = TDSCoreService.SortBy.CREATE_TIME,
                            orderBy = TDSCoreService.SortOrder.DESCENDING
                        )
                    )
                    val nextArticles = nextChannelMessages.messages.orEmpty()
                    addAll(nextArticles)
                    nextOffset = nextChannelMessages.pagination?.nextOffset
                }
            }
            _articleMessages.value = articles
        }.onFailure { throwable ->
            TDSLog.e(TAG, "[fetchArticleMessage]${throwable.getStackTraceString()}")
            telemetryTracker.logEvent(throwable)
        }
    }

    /**
     * Loads the channel and publishes it to _channel, which also runs channelObserver. In either
     * preview mode, members and admins are not loaded. Otherwise each supervisorScope returns only
     * after its async child finishes, so the members load completes before the admins load starts.
     * A failure in either load is rethrown by await, and the channel is not published. The final
     * copy merges the loaded members and admins into the channel from the repository or the
     * fallback.
     */
    internal suspend fun getChannelWithInitialData(): TDSChannel {
        // Fall back to a bare single channel when the peer is known and the channel is accessible
        val tdsChannel = try {
            repository.getChannel() ?: error("Can't find this channel")
        } catch (t: Throwable) {
            if (peerUserId.isNullOrEmpty() || !UserProfileRegistry.isAccessibleSingleChannel(channelId)) throw t
            TDSChannel(channelId, TDSChannelType.SINGLE)
        }

        return if (isPreviewMode || isTopicPreviewMode)
            tdsChannel.also { _channel.value = it }
        else {
            val loadMembers = supervisorScope { loadMembersAsync(tdsChannel) }
            val loadAdmins = supervisorScope { loadAdminsAsync(tdsChannel) }

            // Wait for all the deferred operations to complete
            tdsChannel.copy(
                members = loadMembers.await().members,
                admins = loadAdmins.await().admins,
            ).also {
                _channel.value = it
            }
        }
    }

    /**
     * Starts loading the channel's members; the result is [channel] with them filled in.
     */
    private fun CoroutineScope.loadMembersAsync(channel: TDSChannel): Deferred<TDSChannel> = async {
        channel.copy(members = repository.getChannelMembers(channelId))
    }

    /**
     * Starts loading the channel's admins; the result is [channel] with them filled in.
     */
    private fun CoroutineScope.loadAdminsAsync(channel: TDSChannel): Deferred<TDSChannel> = async {
        channel.copy(admins = repository.getAdminsInMembers(channelId))
    }

    /**
     * Returns the cached user info when present, otherwise fetches it. Either way the result is
     * saved back to the cache. Returns null instead of throwing, after logging and tracking the
     * failure.
     */
    private suspend fun getUserInfo(userId: String): UserInfo? {
        val cachedUserInfo = channelCache.getUserInfoOrNull(userId)
        return try {
            val userInfo = cachedUserInfo
                ?: repository.getUserInfo(userId)
            channelCache.saveCachedUserInfo(userId, userInfo)
            userInfo
        } catch (throwable: Throwable) {
            TDSLog.e(TAG, "[getUserInfo]" + throwable.getStackTraceString())
            telemetryTracker.logEvent(throwable)
            null
        }
    }

    /**
     * Only messages whose event has an id load a lottery. When it arrives, it is cached, and
     * bubbles whose content equals msgEntity are marked dirty within the visible range widened by
     * three on each side.
     */
    private fun getLottery(tdsMessage: TDSMessage, msgEntity: TDSMessageContent) {
        val tdsLottery = tdsMessage.event ?: return
        val lotteryId = tdsLottery.id ?: return

        viewModelScope.launch {
            try {
                val tdsLottery = repository.getLottery(lotteryId)
                channelCache.saveCachedLottery(lotteryId, tdsLottery)
                updateCurrentVisibleBubbles(
                    threshold = 3,
                    predicate = { it.message?.content == msgEntity }
                )
            } catch (t: Throwable) {
                TDSLog.e("ChannelViewModel", "[getLottery]${t.getStackTraceString()}")
                telemetryTracker.logEvent(t)
            }
        }
    }

    /**
     * Read counts are requested only for channels with read count analytics enabled.
     */
    internal suspend fun fetchMessageReadCountInfoIfNeeded(bubbleMessages: List<MessageBubble>) {
        // Only fetch read count if the channel supports it
        if (channel.value?.isReadCountAnalyticsEnabled != true) {
            return
        }

        // Keep messages that have an id and are sent on or after the read count start date
        val messagesToFetch = bubbleMessages.filter {
            // A message without a send time counts as 0, so the date check below drops it.
            val sendTime = it.message?.sendTime ?: 0L
            it.message?.messageId?.isNotEmpty() == true &&
                    sendTime >= Constants.JUIKER_READ_COUNT_START_DATE.timeInMillis
        }

        // Fetch read count info for the filtered messages
        val messageIds = messagesToFetch.map { it.message?.messageId.orEmpty() }
        supervisorScope {
            fetchReadCountInfo(messageIds.toList(), parentScope = this@ChannelViewModel)
        }
    }

    /**
     * A failure to refresh the block list is logged and tracked but not rethrown. The method then
     * returns whatever list the service currently holds, which is empty when that list is null.
     */
    internal suspend fun getUserBlockList(forced: Boolean = false): List<String> {
        runCatching {
            service.getUserBlockList(forced)
        }.onFailure { t ->
            TDSLog.e("ChannelViewModel", "[getUserBlockList]${t.getStackTraceString()}")
            telemetryTracker.logEvent(t)
        }
        return service.blockedUserIds.value.orEmpty()
    }

    /**
     * Returns the avatar and nickname of the first user the API returns for imUserId. It returns
     * Pair(null, null) when the request fails or no user comes back, so callers cannot tell those
     * two cases apart.
     */
    private suspend fun getC2cUserInfo(imUserId: String): Pair<String?, String?> = runCatching {
        val userList = ApiClient.getUserInfo(
            listOf(imUserId)
        ).users

        userList?.firstOrNull()?.let {
            it.avatar to it.nickname
        }
    }.onFailure { t ->
        t.printStackTrace()
        TDSLog.e("ChannelViewModel", "[getUserInfo]${t.getStackTraceString()}")
        telemetryTracker.logEvent(t)
    }.getOrNull() ?: Pair(null, null)

    /**
     * GROUP channels map to the black-cat screen or the group screen, and BROADCAST to the host or
     * audience screen depending on isOwner. Any other type gives null.
     */
    internal fun getTrackScreen(channelType: TDSChannelType) = when (channelType) {
        TDSChannelType.SINGLE -> TrackScreen.ChannelSingle
        TDSChannelType.GROUP -> {
            if (channel.value?.isBlackCat == true) {
                TrackScreen.ChannelBlackCat
            } else {
                TrackScreen.ChannelGroup
            }
        }
        TDSChannelType.BROADCAST -> {
            if (channel.value?.isOwner() == true) {
                TrackScreen.ChannelBroadcastHost
            } else {
                TrackScreen.ChannelBroadcastAudience
            }
        }
        else -> null
    }

    /**
     * Sends the video bubble once its upload has completed. It returns early, before the task is
     * removed or its file deleted, when the channel or channel type has no value. The task is
     * removed and its file deleted right away, while the send itself runs in a coroutine that
     * keeps its own reference to the bubble.
     */
    private fun handleUploadVideoCompleted(
        task: UploadTask,
        state: UploadState.Completed,
        sendingCallback: TDSCallback<Uri>
    ) {
        val ch = channel.value ?: return
        val channelType = this.channelType.value ?: return
        val pixelFrameResult =
            state.result as? PixelFrameVideoUploadResult ?: throw IllegalStateException("video upload error")

        val videoBubble = uploadVideoBubbleManager.getUploadingBubble(task)
        if (videoBubble != null) {
            // == Send video
            viewModelScope.launch {
                try {
                    bubbleSender.sendVideoBubble(ch, channelType, videoBubble, pixelFrameResult)

                    sendingCallback.onSuccess(task.originalUri)
                    logSendMessage(videoBubble.message)
                } catch (e: Throwable) {
                    TDSLog.e("ChannelViewModel", "[handleUploadVideoCompleted]${getStackTraceString(e)}")

                    // == Cache for video retry

                    pixelFrameResult.url?.let {
                        uploadVideoBubbleManager.addPendingRetryVideo(
                            it,
                            UploadVideoBubbleManager.VideoRetryInfo(task.originalUri, sendingCallback)
                        )
                    }

                    videoBubble.setSendingStatus(MessageBubble.SendingStatus.FAILED)
                    messageDataSource.notifyDataSetChanged("notifyVideoUploadStateChanged().Completed")

                    telemetryTracker.logEvent(e)
                }
            }
        }

        // == Remove uploading task

        uploadVideoBubbleManager.removeUploadingBubble(task)
        task.deleteFileIfRequired()
    }

    /**
     * Marks the bubble failed, removes the task, shows a generic error toast and passes the error,
     * or a new IllegalStateException when the state has none, to the sending callback. Retry info
     * is then stored under the task's local file path.
     */
    private fun handleUploadVideoFailed(
        task: UploadTask,
        state: UploadState.Error,
        sendingCallback: TDSCallback<Uri>
    ) {
        val videoBubble = uploadVideoBubbleManager.getUploadingBubble(task)

        if (videoBubble != null) {
            videoBubble.setSendingStatus(MessageBubble.SendingStatus.FAILED)
            messageDataSource.notifyDataSetChanged("notifyVideoUploadStateChanged().Error")
        }

        // == Remove uploading task
        uploadVideoBubbleManager.removeUploadingBubble(task)

        // == Toast
        showToastHandler?.invoke(string(R.string.tds_error_message_default), TDSToastType.ERROR)

        sendingCallback.onFailure(
            state.error ?: IllegalStateException("${task.originalUri} video upload error")
        )

        TDSLog.e("ChannelViewModel", "video uploading error: ${state.error?.let { getStackTraceString(it) }}")

        val localVideoPath = task.file.path
        uploadVideoBubbleManager.addPendingRetryVideo(
            localVideoPath,
            UploadVideoBubbleManager.VideoRetryInfo(task.originalUri, sendingCallback)
        )
    }

    /**
     * Progress is scaled to 0..95 from the bytes sent. For example, 50 of 200 bytes gives (50 *
     * 95) / 200 = 23. The bubble is updated and the handler called only when that whole number
     * changes, which limits redraws to at most one per percent step.
     */
    internal fun handleUploadVideoProgressChanged(task: UploadTask, progress: UploadProgress) {
        val videoBubble = uploadVideoBubbleManager.getUploadingBubble(task)

        if (videoBubble != null) {
            val progressPercentage = ((progress.bytesCurrent * 95) / progress.bytesTotal).toInt()

            if (videoBubble.getSendingProgress() != progressPercentage) {
                videoBubble.setSendingProgress(progressPercentage)
                val position = messageDataSource.currentMessages.indexOf(videoBubble)
                progressUpdateHandler?.invoke(position)
            }
        }

        TDSLog.d("ChannelViewModel", "upload bytes: ${progress.bytesCurrent}, task ${task.id}")
    }

    /**
     * Only Completed and Error end the upload, and both clear _isVideoUploading before they are
     * handled. Any other state is only logged.
     */
    internal fun handleUploadVideoState(task: UploadTask, state: UploadState, sendingCallback: TDSCallback<Uri>) {
        if (state is UploadState.Completed) {
            _isVideoUploading.value = false
            handleUploadVideoCompleted(task, state, sendingCallback)
        } else if (state is UploadState.Error) {
            _isVideoUploading.value = false
            handleUploadVideoFailed(task, state, sendingCallback)
        }

        TDSLog.d("ChannelViewModel", "upload state ${state.javaClass.canonicalName} , task ${task.id}")
    }

    /**
     * The two blacklist codes and the activity channel message limit code go to
     * onSendingMessagePeerBlockedOccurred; any other error goes to onErrorOccurred. firstErrorCode
     * cannot be null in the first branch because it matched one of those constants.
     */
    private fun handleValidateError(error: Throwable) {
        TDSLog.e("ChannelViewModel", "[handleValidateError]${getStackTraceString(error)}")
        telemetryTracker.logEvent(error)

        val firstErrorCode = error.getFirstErrorCode()
        when (firstErrorCode) {
            TDSErrorCode.IM_BLACKLIST_BLOCK_BY_RECEIVER,
            TDSErrorCode.IM_BLACKLIST_BLOCK_RECEIVER,
            TDSErrorCode.IM_EXCEED_MAX_ACTIVITY_CHANNEL_MESSAGE_COUNT -> {
                onSendingMessagePeerBlockedOccurred?.invoke(firstErrorCode!!)
            }
            else -> {
                onErrorOccurred?.invoke(error)
            }
        }
    }

    /**
     * A null result leaves the current subscription value unchanged.
     */
    suspend fun loadBcSubscription() {
        repository.getCmsForBcSubscription()?.let {
            _bcSubscription.value = it
        }
    }

    /**
     * Only BROADCAST channels with a non-empty id load an entity. For a shopping channel whose
     * entity is not yet a friend, the friend is added without a toast. The loaded entity, which
     * may be null, is always published for a broadcast channel with a non-empty id.
     */
    private suspend fun loadBizConnectEntityIfNeeded(channel: TDSChannel): TDSBizConnectEntity? {
        val bcId = channel.id

        return if (bcId != null && bcId.isNotEmpty() && channel.type == TDSChannelType.BROADCAST) {
            val bizConnectEntity = repository.getBizConnectByChannelId(channel.id)

            val bizConnectId = bizConnectEntity?.id

            if (bizConnectId != null && !bizConnectEntity.isFriend && channel.isShoppingChannel) {
                addBizConnectFriend(bizConnectId, null, false)
            }

            _bizConnectEntity.value = bizConnectEntity
            bizConnectEntity
        } else {
            null
        }
    }

    /**
     * Only GROUP channels that are NTK channels load feeling counts.
     */
    internal suspend fun loadChannelFeelingCountsIfNeeded(channel: TDSChannel) {
        val channelId = channel.id
        if (channelId != null &&
            channel.type == TDSChannelType.GROUP &&
            channel.isNtkChannel
        ) {
            try {
                _channelFeelingCounts.value = repository.getChannelFeelingCounts(channelId)
            } catch (geiEx: Throwable) {
                if (geiEx !is CancellationException) {
                    TDSLog.e("ChannelViewModel", "[loadChannelFeelingCounts]${getStackTraceString(geiEx)}")
                    onErrorOccurred?.invoke(geiEx)
                    telemetryTracker.logEvent(geiEx)
                }
            }
        }
    }

    /**
     * Does nothing unless emoji reactions are enabled in the config. The input panel receives
     * feelings only for GROUP NTK channels, while channel feelings are set for every type. A
     * failure clears both lists to empty and is only logged, not passed to onErrorOccurred.
     */
    internal suspend fun loadChannelFeelings(channel: TDSChannel) {
        if (!TDSEnvironment.configProvider.enableEmojiReaction) {
            return
        }
        try {
            val feelings = repository.getChannelFeelings()
            if (channel.type == TDSChannelType.GROUP && channel.isNtkChannel()) {
                _inputPanelFeelings.value = feelings
            }
            _channelFeelings.value = feelings
        } catch (error: Throwable) {
            TDSLog.e("ChannelViewModel", "[getChannelFeelings]${error.getStackTraceString()}")
            _inputPanelFeelings.value = emptyList()
            _channelFeelings.value = emptyList()
        }
    }

    /**
     * Default broadcast viewer functions are loaded only for a BROADCAST channel outside both
     * preview modes, when the spec defines no viewer functions of its own and the
     * enableChannelFunctions preference is on. A null result from the API clears the functions to
     * an empty list.
     */
    internal suspend fun loadDefaultChannelFunctionsIfNeeded(channel: TDSChannel) {
        if (isPreviewMode || spec.inputPanelConfig.broadcastViewerFunctions.isNotEmpty() ||
            channelType.value != TDSChannelType.BROADCAST || isTopicPreviewMode
        ) {
            return
        }

        // If not set enableChannelFunctions, then do not load default broadcast viewer functions
        if (PreferenceUtils.enableChannelFunctions.not()) {
            return
        }

        try {
            val papiProperty = TDSEnvironment.configProvider.papiProperty

            val channelId = channel.id
            checkNotNull(channelId) { "channelId is missing" }
            val functions = ApiClient.getChannelFunctions(papiProperty, channelId)
            _channelFunctions.value = functions ?: emptyList()
        } catch (error: Throwable) {
            TDSLog.e("ChannelViewModel", error.getStackTraceString())
            onErrorOccurred?.invoke(error)
            telemetryTracker.logEvent(error)
        }
    }

    /**
     * Builds the header for the given channel and type. The preview flag is the OR of both preview
     * modes, and the result goes through updateHeaderConfig so the top feeling rule applies.
     */
    internal suspend fun loadHeaderConfig(channel: TDSChannel, channelType: TDSChannelType) {
        try {
            val headerConfig = repository.getHeaderConfig(
                channelType = channelType,
                channel = channel,
                peerUserId = peerUserId,
                enablePreviewMode = isPreviewMode || isTopicPreviewMode
            )
            updateHeaderConfig(headerConfig)
        } catch (e: Throwable) {
            // Cancellation is not reported as an error
            if (e !is CancellationException) {
                TDSLog.e("ChannelViewModel", "[loadHeaderConfig]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Loads one page through messageDataSource under the _isMessageLoading guard. A call made
     * while another load runs is dropped, not queued. The throttle check comes first, so a
     * throttled request never reaches the data source. Errors reach onErrorOccurred only when a
     * channel was known, and the flag is reset in finally whatever happens.
     */
    private suspend fun loadMessages(
        direction: LoadMoreDirection,
        pageToken: PageToken,
        isRefresh: Boolean,
        enablePreviewMode: Boolean,
        anchorFromLegacy: Boolean = false
    ) {
        if (_isMessageLoading.value == true) {
            return
        }
        _isMessageLoading.value = true
        val channel: TDSChannel? = channel.value
        try {
            repository.checkServiceThrottle(ServiceThrottleType.GetMessage)
            messageDataSource.load(
                channel, direction, pageToken, isRefresh, enablePreviewMode, anchorFromLegacy
            )
        } catch (error: Throwable) {
            TDSLog.e("ChannelViewModel", "[loadMessages]${error.getStackTraceString()}")
            if (channel != null) {
                onErrorOccurred?.invoke(error)
            }
            telemetryTracker.logEvent(error)
        } finally {
            _isMessageLoading.value = false
        }
    }

    /**
     * OPEN_FROM_DEFAULT makes scrollToMessageSuspendable check that the target is available to the
     * current user, and reload the latest bubbles instead of scrolling when it is not.
     */
    enum class ScrollType {
        OPEN_FROM_DEFAULT,
    }

    /**
     * Chooses how the first page opens. With no bubbles yet, the order is: the last viewed scroll
     * target, then the spec's default message (outside preview mode and only if the user can see
     * it), then an unread position around lastReadTimestamp, and finally a PrevPage load. With
     * bubbles already present, the loading spinner is turned off, the list is redrawn, and the
     * refresh hint is set when the server's latest message differs from the last sent bubble on
     * screen.
     */
    internal suspend fun loadMessagesForFirstPage(channel: TDSChannel) {
        val messages = messageDataSource.currentMessages
        when {
            messages.isEmpty() -> {
                val lastViewedScrollTarget = autoScrollHelper.lastViewedScrollTarget
                val timestamp = channel.lastReadTimestamp
                val defaultScrolledToMessageId = spec.defaultScrolledToMessageId
                val unread =  spec.messageStartPosition?.let { it == TDSMessageStartPosition.UNREAD } ?: false
                when {
                    lastViewedScrollTarget != null -> {
                        scrollToMessageSuspendable(
                            lastViewedScrollTarget.id,
                            ScrollType.OPEN_FROM_DEFAULT,
                            offset = lastViewedScrollTarget.offsetFromTop,
                            animateHighlight = lastViewedScrollTarget.animateHighlight
                        )
                        // Cleared once used, so a later open does not return to the same spot
                        // again.
                        autoScrollHelper.lastViewedScrollTarget = null
                    }
                    defaultScrolledToMessageId != null && !isPreviewMode &&
                        checkMessageExistedForCurrentUser(defaultScrolledToMessageId, false) -> {
                        scrollToMessageSuspendable(defaultScrolledToMessageId, ScrollType.OPEN_FROM_DEFAULT)
                    }
                    else -> {
                        val isPreviewMode = isPreviewMode || isTopicPreviewMode
                        if (unread && timestamp != null) {
                            loadMessages(LoadMoreDirection.BiDirection, PageToken.ByTimestamp(timestamp),
                                isRefresh = false, enablePreviewMode = isPreviewMode)
                        } else {
                            loadMessages(LoadMoreDirection.PrevPage, PageToken.ByMessageId(""),
                                isRefresh = false, enablePreviewMode = isPreviewMode)
                        }
                    }
                }
            }
            else -> {
                _showLoading.value = false
                // Show a refresh hint when a newer displayable message exists than the last sent one on screen
                messages.findLast { it.getSendingStatus() == MessageBubble.SendingStatus.SENT }
                    ?.message
                    ?.messageId
                    ?.let { latestDisplayedMessageId ->
                        repository.getLatestMessageOrNull()?.let { latest ->
                            if (latest.messageId != latestDisplayedMessageId &&  latest.content?.shouldDisplayInChannel() == true) {
                                _refreshHint.value = true
                            }
                        }
                    }
                messageDataSource.notifyDataSetChanged("loadMessagesForFirstPage")
            }
        }
    }

    /**
     * Stickers are loaded only when the stickers preference is on; the load runs in its own
     * coroutine.
     */
    internal fun loadStickersIfNeeded(channelType: TDSChannelType) {
        if (!PreferenceUtils.enableStickers) {
            return
        }

        viewModelScope.launch {
            loadStickers(channelType, this@ChannelViewModel)
        }
    }

    /**
     * Passed to BubbleSender in init as its success callback.
     */
    private fun onBubbleSent(bubble: MessageBubble) {
        bubble.setSendingStatus(MessageBubble.SendingStatus.SENT)
        messageDataSource.notifyDataSetChanged("onBubbleSent")
    }

    /**
     * Passed to BubbleSender in init as its failure callback. It marks the bubble failed, so the
     * user can retry it through retrySendingMessageBubble.
     */
    private fun onBubbleSendError(bubble: MessageBubble, error: Throwable) {
        bubble.setSendingStatus(MessageBubble.SendingStatus.FAILED)
        messageDataSource.notifyDataSetChanged("onBubbleSendError")
        onErrorOccurred?.invoke(error)
    }

    /**
     * GROUP channels log with category id, subject and the view model's channelId; other types log
     * with the channel's id and subject. Messages with no type are not logged.
     */
    private fun logSendMessage(message: TDSMessage?) {
        if (message == null) {
            return
        }

        val messageType = message.type ?: return
        val channel = channel.value
        val channelType = channelType.value
        when (channelType) {
            TDSChannelType.GROUP -> {
                tracker.logGroupChannelMessageSend(messageType, channel?.category?.id.orEmpty(),
                    channel?.subject.orEmpty(), channelId)
            }
            else -> {
                tracker.logSendMessage(channel?.id, channel?.subject, messageType)
            }
        }
    }

    /**
     * Applies an UPDATE_CHANNEL system message. Fields that are null in the update keep their
     * current value, and an empty endTs is treated as null, so it also keeps the current value.
     * For example, an update with subject null and imageUrl "b" over subject "A" gives subject "A"
     * and imageUrl "b". The header title and end time are then refreshed to match.
     */
    private fun modifyChannel(channel: TDSMessageContentSystem.Channel) {
        val currentChannel = this@ChannelViewModel.channel.value
        val updatedChannel = currentChannel?.run {
            this.copy(
                subject = channel.subject ?: subject,
                imageUrl = channel.imageUrl ?: imageUrl,
                endTs = channel.endTs?.let { if (it.isNotEmpty()) it else null } ?: endTs)
        }
        _channel.value = updatedChannel
        val config = headerConfig.value
        updateHeaderConfig(config?.copy(
            title = updatedChannel?.subject, endTs = updatedChannel?.endTs
        ))
        messageDataSource.notifyDataSetChanged("modifyChannel()")
    }

    /**
     * The scroll target is scheduled before the reload starts. Preview mode goes to the bottom;
     * otherwise it goes to the last viewed target when one exists, or else to the last read
     * message. The reload is a refresh PrevPage load, which replaces the loaded pages with the
     * same request loadMessagesForFirstPage makes last.
     */
    private fun refreshBubbles() {
        if (isPreviewMode) {
            autoScrollHelper.scheduleNextScrollTo(ScrollTarget.Bottom)
        } else {
            val lastViewedScrollTarget = autoScrollHelper.lastViewedScrollTarget
            if (lastViewedScrollTarget == null) {
                autoScrollHelper.scheduleNextScrollTo(ScrollTarget.LastReadMessage())
            } else {
                autoScrollHelper.scheduleNextScrollTo(lastViewedScrollTarget)
            }
        }
        viewModelScope.launch {
            loadMessages(LoadMoreDirection.PrevPage, PageToken.ByMessageId(""), isRefresh = true,
                enablePreviewMode = isPreviewMode || isTopicPreviewMode)
        }
    }

    /**
     * An image that already has an uploaded url is posted as it is; otherwise it is uploaded again
     * from the bubble's local path. A bubble without a local path sends nothing.
     */
    private fun sendImageMessage(targetBubble: MessageBubble, viewModel: ChannelViewModel, newMessage: TDSMessage) {
        val imagePath = targetBubble.localImagePath
        if (!imagePath.isNullOrEmpty()) {
            if ((newMessage.content as? TDSMessageContentImage)?.src?.url.orEmpty().isNotEmpty()) {
                viewModel.postMessage(newMessage)
            } else {
                viewModel.postImageMessage(imagePath)
            }
        }
    }

    /**
     * Sends an already uploaded video bubble again. On success the first attempt's callback, kept
     * under the video's url, is told; a failure marks the bubble failed again.
     */
    private suspend fun retrySendVideo(
        viewModel: ChannelViewModel,
        channel: TDSChannel,
        channelType: TDSChannelType,
        targetBubble: MessageBubble
    ) {
        // Retry info for a video is looked up by the uploaded url, the same key
        // handleUploadVideoCompleted stores it under.
        val url = (targetBubble.message?.content as? TDSMessageContentVideo)?.src?.url.orEmpty()
        val retryInfo = viewModel.uploadVideoBubbleManager.getPendingRetryVideo(url)
        try {
            viewModel.bubbleSender.resendBubble(channelType, targetBubble)
            retryInfo?.let { it.callback.onSuccess(it.uri) }
            viewModel.logSendMessage(targetBubble.message)
        } catch (e: Throwable) {
            TDSLog.e("ChannelViewModel", "[retrySendVideo]${getStackTraceString(e)}")
            targetBubble.setSendingStatus(MessageBubble.SendingStatus.FAILED)
            viewModel.messageDataSource.notifyDataSetChanged("retrySendVideo")
            viewModel.telemetryTracker.logEvent(e)
        }
    }

    /**
     * A video that already has an uploaded url is put back in the list and sent again without
     * uploading. Otherwise the upload is restarted from the retry info stored under the local
     * thumbnail path. When no retry info is found, nothing is sent, and the bubble stays removed
     * by retrySendingMessageBubble.
     */
    private fun sendVideoMessage(
        viewModel: ChannelViewModel,
        targetBubble: MessageBubble,
        channel: TDSChannel,
        channelType: TDSChannelType,
        newMessage: TDSMessage
    ) {
        val videoContent = newMessage.content as TDSMessageContentVideo
        if (videoContent.src?.url.orEmpty().isNotEmpty()) {
            viewModel.messageDataSource.appendMessageBubble(channel, targetBubble)
            viewModel.viewModelScope.launch {
                retrySendVideo(viewModel, channel, channelType, targetBubble)
            }
        } else {
            val uploadInfo = videoContent.localThumbnailPath?.let {
                viewModel.uploadVideoBubbleManager.getPendingRetryVideo(it)
            }
            uploadInfo?.let {
                viewModel.postVideoMessage(it.uri, it.callback)
            }
        }
    }

    /**
     * Runs only when the spec names a default message and _previewMode is explicitly false; a null
     * preview value also returns. The scroll happens only if the message is available to the
     * current user.
     */
    private fun scrollToDefaultMessageIfNeeded() {
        val messageId = spec.defaultScrolledToMessageId?.takeIf { _previewMode.value == false }
            ?: return
        viewModelScope.launch {
            if (checkMessageExistedForCurrentUser(messageId, false)) {
                scrollToMessage(messageId, null, 0, true)
            }
        }
    }

    /**
     * Scrolls to a message, loading it first when needed. A recalled message only shows a toast.
     * If the bubble is already loaded, the list scrolls to the last bubble with that id at once.
     * Otherwise the target is scheduled and a refresh loads both directions around the message's
     * send time, or around 0 when it has none. Errors go to onErrorOccurred but are not tracked.
     */
    private suspend fun scrollToMessageSuspendable(
        msgId: String,
        scrollType: ScrollType? = null,
        offset: Int = 0,
        animateHighlight: Boolean = true,
    ) {
        try {
            val message = repository.getMessage(msgId)

            if (message.recallStatus != null) {
                showToastHandler?.invoke(
                    string(R.string.tds_reply_message_view_recalled),
                    TDSToastType.NORMAL
                )
                return
            }

            if (scrollType === ScrollType.OPEN_FROM_DEFAULT
                && !repository.isMessageExistedForCurrentUser(message)
            ) {
                // The message is not available to the current user.
                refreshBubbles()
                return
            }

            val bubbles = this.messageDataSource.currentMessages

            // it means bubble has been loaded, we can scroll into it synchronously
            val indexSync = bubbles.indexOfLast { b -> b.message?.messageId == msgId }
            if (indexSync >= 0) {
                autoScrollHelper.scrollTo(
                    ScrollTarget.IndexWithOffset(indexSync, offset, animateHighlight)
                )
                return
            }

            // otherwise, we need to load the message first and then scroll into it asynchronously
            autoScrollHelper.scheduleNextScrollTo(
                ScrollTarget.MessageId(msgId, offset, animateHighlight)
            )
            loadMessages(
                // Need to load messages in both directions around the target message.
                LoadMoreDirection.BiDirection,
                PageToken.ByTimestamp(message.sendTime ?: 0L),
                isRefresh = true,
                enablePreviewMode = isPreviewMode || isTopicPreviewMode,
                anchorFromLegacy = message.isLegacy
            )
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[scrollToMessageSuspendable]" + t.getStackTraceString())
            this.onErrorOccurred?.invoke(t)
        }
    }

    /**
     * Builds a reply preview for the replied message, with the nickname fetched from the
     * repository. The spec is attached to the bubble only when it is valid, and the return value
     * tells the caller whether that happened, so requestReplySpec redraws only when something
     * changed.
     */
    private suspend fun setReplyMessageUiSpec(
        bubble: MessageBubble,
        message: TDSMessage
    ): Boolean {
        val spec = ReplyMessageViewUiSpec(
            replyMessage = message,
            nickname = repository.getNickname(message),
            isReplyToMe = message.isSentByMe,
        )
        return if (spec?.isValid() == true) {
            bubble.replyMessageViewUiSpec = spec
            true
        } else {
            false
        }
    }

    /**
     * Update replaces matching announcements in place, Delete removes them, and Insert adds new
     * ones at the front.
     */
    enum class AnnouncementStatus {
        Update, Delete, Insert,
    }

    /**
     * Publishes a header config while keeping the top feeling from moving down. For example, a
     * current top feeling with count 5 stays when the new config's top feeling has count 3 or is
     * null, and is replaced when the new one has count 7. A null config is ignored.
     */
    internal fun updateHeaderConfig(config: ChannelHeaderConfig?) {
        if (config == null) return

        val originTopFeeling: ChannelFeeling? = headerConfig.value?.topFeeling
        val newTopFeeling: ChannelFeeling? = config.topFeeling

        val toUpdate = if (
            originTopFeeling != null &&
            (newTopFeeling == null || originTopFeeling.count >= newTopFeeling.count)
        ) {
            // 如果原本的 top feeling 數量不比新的少（或新的沒有），就保留原本的 top feeling
            config.copy(topFeeling = originTopFeeling)
        } else {
            config
        }

        this._headerConfig.value = toUpdate
    }

    /**
     * Whether the header shows the peer as blacklisted.
     */
    val isInPeerBlockList: Boolean
        get() = headerConfig.value?.isInBlacklist == true

    /**
     * Reads again whether the peer is in the blacklist, then updates the header and input panel.
     * Without a peer nothing is read.
     */
    fun updateBlacklist() {
        val peerId = peerUserId ?: return
        viewModelScope.launch {
            updateHeaderConfig(repository.checkIsInBlacklist(peerId))
        }
    }

    /**
     * Without a current header, no header is published, because copy on null gives null. The input
     * panel status is still set either way.
     */
    internal fun updateHeaderConfig(isInBlacklist: Boolean) {
        updateHeaderConfig(headerConfig.value?.copy(isInBlacklist = isInBlacklist))
        this._inputPanelStatus.value = if (isInBlacklist) Status.MUTED else Status.INITIAL
    }

    /**
     * A blacklisted, muted or read-only channel shows MUTED (the panel's "may not send" state).
     * When nothing matches, the current status is left as is rather than reset.
     */
    internal fun updateInputPanelStatusIfForbidden(channel: TDSChannel) = this._inputPanelStatus.run {
        when {
            _headerConfig.value?.isInBlacklist == true -> value = Status.MUTED
            channel.meInMembers?.isMuted() == true -> value = Status.MUTED
            channel.isReadOnly -> value = Status.MUTED
        }
    }

    // returns message if successful, else null
    private suspend fun uploadAndCreateVideoMessage(
        videoContent: TDSMessageContentVideo,
        callback: ProgressCallback<Unit>? = null
    ): TDSMessage? {
        val localVideoUriOrNull = videoContent.getLocalVideoUriOrNull() ?: return null
        return uploadVideo(localVideoUriOrNull, callback)
    }

    /**
     * Merges changed announcements into the current list by id. Update replaces items whose id
     * matches and ignores ids that are not yet present. Delete removes every item whose id appears
     * in the list. Insert puts the new list, reversed, at the front: current [A, B] with new [C,
     * D] becomes [D, C, A, B]. A null list changes nothing.
     */
    internal fun updateAnnouncement(
        newAnnouncements: List<Announcement>?,
        annoStatus: AnnouncementStatus
    ) {
        if (newAnnouncements == null) return
        val updated = (this._announcements.value?.toMutableList() ?: mutableListOf())
        val size = updated.size
        when (annoStatus) {
            AnnouncementStatus.Update -> {
                for (i in 0 until size) {
                    val old = updated[i]
                    val newAnno = newAnnouncements.firstOrNull { it.id == old.id }
                    if (newAnno != null) {
                        updated[i] = newAnno
                    }
                }
            }

            AnnouncementStatus.Delete -> {
                updated.removeAll { ann: Announcement ->
                    newAnnouncements.firstOrNull { it.id == ann.id } != null
                }
            }

            AnnouncementStatus.Insert -> {
                updated.addAll(0, newAnnouncements.reversed()) // 這邊要注意，新的要放在舊的前面，且順序，不能反過來
            }

        }
        this._announcements.value = updated
    }

    /**
     * Only image content is uploaded. The uploaded result is written into the existing content
     * object, so the message that holds it sees the new image data.
     */
    private suspend fun uploadAndUpdateImageMessage(bubble: MessageBubble, needAppend: Boolean = true) {
        val message = bubble.message
        val content = message?.content
        if (content is TDSMessageContentImage) {
            val newContent = imageUploadHelper.upload(bubble, needAppend)

            content.updateImage(newContent)
        }
    }

    /**
     * Suspends until the upload settles. Before uploading it checks that the channel is not
     * blocked, and records the register id at the start for MediaUploaderStateListener, which
     * receives the continuation. If starting fails, the continuation resumes with the error. An
     * oversized video becomes a TDS_VIDEO_SIZE_ERROR request exception, and other errors are
     * tracked only when they are request exceptions.
     */
    private suspend fun uploadVideo(
        videoUri: Uri,
        callback: ProgressCallback<Unit>? = null
    ): TDSMessage =
        suspendCoroutine { continuation ->

            viewModelScope.launch {
                try {
                    // check whether the target channel is blocked before uploading the video
                    if (isChannelBlocked()) {
                        throw BlockedChannelException()
                    }

                    val registerId = UserProfileRegistry.requireRegisterId()
                    val uploadTask = mediaUploader.upload(
                        uri = videoUri,
                        mediaType = MediaUploader.MediaType.Video,
                        channelType = _channel.value?.type ?: TDSChannelType.UNKNOWN
                    )
                    val uploadStateUpdater =
                        MediaUploader.UploadStateUpdater(uploadTask, UploadStateUpdaterCallback())
                    uploadStateUpdater.setProgressListener(UploadProgressForwarder(callback))
                    uploadStateUpdater.setStateListener(
                        MediaUploaderStateListener(this@ChannelViewModel, registerId, continuation)
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (e is ExceedVideoUploadSizeException) {
                        val error = TDSErrorCode.TDS_VIDEO_SIZE_ERROR.let {
                            TDSRequestException.Factory.createRequestException(it.code, it.message)
                        }
                        continuation.resumeWith(Result.failure(error))

                        telemetryTracker.logEvent(error)
                    } else {
                        continuation.resumeWith(Result.failure(e))

                        if (e is TDSRequestException) {
                            telemetryTracker.logEvent(e)
                        }
                    }
                }
            }
        }

    /**
     * Adds the biz-connect friend of the loaded entity and shows a toast; without an entity id
     * nothing happens.
     */
    fun addBizConnectFriend(referralUrl: String?) {
        val value = _bizConnectEntity.value
        val bizConnectId = value?.id
        // Null or empty ids are ignored; past this check bizConnectId is a non-empty string.
        if (bizConnectId.isNullOrEmpty()) return

        viewModelScope.launch {
            addBizConnectFriend(
                bizConnectId = bizConnectId, referralUrl = referralUrl, showToast = true
            )
        }
    }

    /**
     * Only acts while the refresh hint is showing; it reloads the latest bubbles and then hides
     * the hint.
     */
    fun autoRefreshOnScrolledToBottom() {
        if (_refreshHint.value != true) return

        refreshBubbles()

        _refreshHint.value = false
    }

    /**
     * Bans one member through the repository; failures are reported and tracked.
     */
    fun banUser(userId: String) {
        viewModelScope.launch {
            try {
                repository.banChannelMembers(userIds = listOf(userId), isBanned = true)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[banUser]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)

                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * The cancelled lottery is cached under eventId, but no bubble is redrawn here.
     */
    fun cancelLotteryEvent(eventId: String, cancelReason: String) {
        viewModelScope.launch {
            try {
                val lottery = repository.cancelLottery(eventId, cancelReason)
                channelCache.saveCachedLottery(eventId, lottery)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[cancelLotteryEvent]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * On success the announcements the server returns are removed locally by id.
     * _deletingAnnouncement stays true until the matching system message arrives.
     */
    fun deleteAnnouncement(announcementIds: List<String>) {
        this.viewModelScope.launch {
            try {
                _deletingAnnouncement.value = true

                val announcements = repository.deleteAnnouncement(channelId, announcementIds)

                updateAnnouncement(announcements.announcements, AnnouncementStatus.Delete)
            } catch (throwable: Throwable) {
                TDSLog.e(TAG, "[deleteAnnouncement]" + getStackTraceString(throwable))
                // Re-emit the current list so observers drop any optimistic removal
                _announcements.value = announcements.value
                onErrorOccurred?.invoke(throwable)
                telemetryTracker.logEvent(throwable)
            }
        }
    }

    /**
     * Takes the friend from the entity first, then from _bizConnectFriend. With a target id, the
     * friend is deleted, the core service is notified, and the screen closes after 1600 ms.
     * Without one, the screen closes immediately and no request is made.
     */
    internal fun deleteBizConnectFriend(closeBehavior: ChannelCloseBehavior) {
        val bizConnectFriend = _bizConnectEntity.value?.friend ?: _bizConnectFriend.value

        _showLoading.value = true

        if (bizConnectFriend?.targetId != null) {
            this.viewModelScope.launch {
                try {
                    repository.deleteBizConnectFriend(bizConnectFriend.targetId)

                    TDSCoreServiceManager
                        .getInternalCoreService()
                        .notifyFriendChanged(
                            false,
                            bizConnectFriend.targetId
                        )
                    closeBehavior.closeWithDelay(1600L)
                } catch (throwable: Throwable) {
                    onErrorOccurred?.invoke(throwable)
                    TDSLog.e(TAG, "[deleteBizConnectFriend]" + getStackTraceString(throwable))
                    telemetryTracker.logEvent(throwable)
                } finally {
                    _showLoading.value = false
                }
            }
        } else {
            closeBehavior.closeImmediately()
        }
    }

    /**
     * Unblocks a user through the core service; failures are logged, tracked and reported.
     */
    fun deleteBlockUser(id: String) {
        this.viewModelScope.launch {
            try {
                service.deleteBlockUser(id)
            } catch (throwable: Throwable) {
                TDSLog.e(TAG, "[deleteBlockUser]" + getStackTraceString(throwable))

                telemetryTracker.logEvent(throwable)

                onErrorOccurred?.invoke(throwable)
            }
        }
    }

    /**
     * Each call returns its own LiveData, which receives true on success and false on failure.
     * _isDeletingScheduleMessage brackets the request.
     */
    fun deleteScheduleMessage(messageIds: List<String>): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        _isDeletingScheduleMessage.value = true

        this.viewModelScope.launch {
            try {
                service.deleteScheduleMessage(messageIds)

                result.value = true
            } catch (throwable: Throwable) {
                telemetryTracker.logEvent(throwable)
                result.value = false
            } finally {
                _isDeletingScheduleMessage.value = false
            }
        }

        return result
    }

    fun enablePreviewMode(enable: Boolean) {
        _previewMode.value = enable
    }

    /**
     * Only GROUP channels send a leave request. The spinner is cleared in finally, but only on
     * that path.
     */
    fun exitChannel() {
        this.viewModelScope.launch {
            // Only group channels are left on the server side
            if (channelType.value == TDSChannelType.GROUP) {
                try {
                    repository.leaveChannel()
                } catch (throwable: Throwable) {
                    TDSLog.e(TAG, "[exitChannel]" + getStackTraceString(throwable))
                    onErrorOccurred?.invoke(throwable)
                    telemetryTracker.logEvent(throwable)
                } finally {
                    _showLoading.value = false
                }
            }
        }
    }

    /**
     * Starts the full data load for the current register id. Any earlier job is handled by
     * cancelActiveFetchJobIfNeeded first, and the new job is kept in activeFetchDataJob.
     */
    fun fetchData() {
        cancelActiveFetchJobIfNeeded()

        val currentRegisterId = UserProfileRegistry.getCurrentRegisterId()
        registerIdForFetchingData = currentRegisterId
        TDSLog.i(TAG, "fetchData(): registerId=$currentRegisterId")
        activeFetchDataJob = viewModelScope.launch { fetchDataCoroutine(currentRegisterId, this@ChannelViewModel) }
    }

    /**
     * The mini channel shows the channel's latest messages, so it loads the same data as the full
     * channel.
     */
    fun fetchMiniChannelData() {
        fetchData()
    }

    private val TAG = "ChannelViewModel"

    /**
     * Logs under this view model's tag at the given android.util.Log priority.
     */
    private fun log(message: String, priority: Int = Log.DEBUG) {
        when (priority) {
            Log.VERBOSE -> TDSLog.v(TAG, message)
            Log.INFO -> TDSLog.i(TAG, message)
            Log.WARN -> TDSLog.w(TAG, message)
            Log.ERROR -> TDSLog.e(TAG, message)
            else -> TDSLog.d(TAG, message)
        }
    }

    /**
     * Skips the request when a check-in is already recorded for today. The stored flag is set only
     * when the server reports that the user has checked in.
     */
    fun fetchDsDailyCheckIn() {
        if (PreferenceUtils.isDailyChecked()) {
            return
        }
        viewModelScope.launch {
            try {
                val checkIn = repository.getDsDailyCheckIn()
                if (checkIn != null && checkIn.hasCheckedIn) {
                    PreferenceUtils.setDailyChecked()
                }
            } catch (ex: Throwable) {
                onErrorOccurred?.invoke(ex)
                TDSLog.e(TAG, "[fetchDsDailyCheckIn]${ex.getStackTraceString()}")
                telemetryTracker.logEvent(ex)
            }
        }
    }

    /**
     * Errors propagate to the caller.
     */
    suspend fun getCancelReasons(): List<String> {
        return repository.getLotteryCancelReasons().cancelReasons
    }

    /**
     * Cached user info is reused unless forced or unless its counters are empty. The limit
     * defaults to -1 when the user info has none, and the count to 0 when no counter matches the
     * channel. For example, a limit of 10 and counters [{c1, 3}] for channel c1 give
     * ChannelMsgLimit(10, 3). When the request fails, cached counters are used when present,
     * otherwise ChannelMsgLimit(-1, 0). The finally block copies the result into
     * _messageLimitation.
     */
    fun getChannelMsgLimit(forced: Boolean): LiveData<ChannelMsgLimit?> {
        val channelMsgLimit = MutableLiveData<ChannelMsgLimit?>()
        viewModelScope.launch {
            try {
                val channel = channel.value
                val registerId = UserProfileRegistry.requireRegisterId()
                var userInfo = channelCache.getUserInfoOrNull(registerId)
                val userInfoIsInvalid = userInfo?.activityChannelCounters.isNullOrEmpty()
                if (userInfoIsInvalid || forced) {
                    userInfo = repository.getUserInfo(registerId)
                    channelCache.saveCachedUserInfo(registerId, userInfo)
                }
                val msgLimit = userInfo?.activityChannelMsgLimit ?: -1
                val msgCount = userInfo?.activityChannelCounters
                    ?.firstOrNull { it.channelId == channel?.id }?.count ?: 0
                channelMsgLimit.value = ChannelMsgLimit(msgLimit, msgCount)
            } catch (ex: Throwable) {
                UserProfileRegistry.getCurrentRegisterId()?.let { registerId ->
                    val userInfo = channelCache.getUserInfoOrNull(registerId)
                    val counters = userInfo?.activityChannelCounters
                    if (!counters.isNullOrEmpty()) {
                        val msgLimit = userInfo?.activityChannelMsgLimit ?: -1
                        val msgCount = counters.firstOrNull {
                            it.channelId == peerUserId
                        }?.count ?: 0
                        channelMsgLimit.value = ChannelMsgLimit(msgLimit, msgCount)
                    } else {
                        // fail to retrieve user's profile, just return empty
                        channelMsgLimit.value = ChannelMsgLimit(-1, 0)
                    }
                } ?: run {
                    channelMsgLimit.value = ChannelMsgLimit(-1, 0)
                }
            } finally {
                _messageLimitation.value = channelMsgLimit.value
            }
        }
        return channelMsgLimit
    }

    /**
     * Computed on each read from channelId and the current register id by the partner service; it
     * is null when there is no register id.
     */
    val peerUserId: String? get() = UserProfileRegistry.getCurrentRegisterId()?.let {
        partnerService.getPeerIdFromSingleTypeChannelId(channelId, it)
    }

    /**
     * Read from messageDataSource on each access, so it reflects the data source built in init.
     */
    val displayBubbles: LiveData<List<MessageBubble>?>
        get() = messageDataSource.messageBubblesWatcher

    internal val replyMessagePreview: LiveData<ReplyMessageViewUiSpec?>
        get() = bubbleSender.getRepliedMessage()

    /*
        Now only for Broadcast channel

     */
    fun getScheduleMessagesCount(): LiveData<Int?> {
        // The LiveData stays empty for channels that are not broadcasts owned by the user. A
        // failure posts 0.
        val result = MutableLiveData<Int?>()
        viewModelScope.launch {
            if (channelType.value != TDSChannelType.BROADCAST || channel.value?.isOwner() != true) return@launch
            try {
                val scheduleMsgCount = repository.getScheduleMessagesByTimestamp(
                    timestamp = now(),
                    isPrevPage = true,
                    10,
                    includeSelfMessage = false
                ).orEmpty().size
                result.value = scheduleMsgCount
            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[getScheduleMessagesCount]${ex.getStackTraceString()}")
                telemetryTracker.logEvent(ex)
                result.value = 0
            }
        }
        return result
    }

    /**
     * Uploads the media messages of a batch in order and returns the list with the uploaded
     * results in place. Progress is reported between 0 and 95. With no media, 95 is reported at
     * once. A single image reports 20, 40 and 60 with 300 ms pauses. With several media, each
     * image adds 95 / mediaSize, so 2 media add 47 per image, capped at 95.
     */
    suspend fun handleMediaMessageIfRequired(
        messages: List<TDSMessage>,
        callback: ProgressCallback<Unit>?
    ): List<TDSMessage> {
        val list: MutableList<TDSMessage> = messages.toMutableList()
        val mediaSize: Int = list.count { message: TDSMessage ->
            message.content is TDSMessageContentVideo || message.content is TDSMessageContentImage
        }
        var progress = 0
        if (mediaSize == 0) {
            callback?.onProgressUpdated(95)
        }
        for (i: Int in list.indices) {
            val message: TDSMessage = list[i]
            when (val content: TDSMessageContent? = message.content) {
                is TDSMessageContentVideo -> {
                    val subCallback: ProgressCallback<Unit> = object : ProgressCallback<Unit> {
                        // Only progress goes through here; the upload's result or error comes
                        // back from uploadAndCreateVideoMessage itself.
                        override fun onSuccess(response: Unit) = Unit

                        override fun onFailure(throwable: Throwable) = Unit

                        override fun onProgressUpdated(m: Int) {
                            callback?.onProgressUpdated(m)
                            val completeMessageSize: Int = getNumberOfCompleteMessages(
                                list
                            )
                            // For example, with 2 media, no completed messages and m = 50,
                            // progress is ((50 + 0) * 95) / 200 = 23. The raw m is also forwarded
                            // just above, so the callback receives both values.
                            progress = ((m + completeMessageSize * 100) * 95) / (mediaSize * 100)
                            callback?.onProgressUpdated(progress)
                        }
                    }
                    val videoMessage: TDSMessage? =
                        uploadAndCreateVideoMessage(content, subCallback)
                    // A video without a local uri returns null, and the original message stays in
                    // the list.
                    videoMessage?.let { list[i] = videoMessage }
                }

                is TDSMessageContentImage -> {
                    // The temporary bubble is not appended; its upload writes into the same
                    // content object that the list's message holds.
                    uploadAndUpdateImageMessage(MessageBubble(message), needAppend = false)
                    if (mediaSize == 1) {
                        repeat(3) {
                            progress += 20
                            callback?.onProgressUpdated(progress)
                            delay(300)
                        }
                    } else {
                        progress += 95 / mediaSize
                        callback?.onProgressUpdated(progress.coerceAtMost(95))
                    }
                }
            }
        }
        return list
    }

    /**
     * Clears the reply preview that BubbleSender keeps.
     */
    fun hideReplyMessagePreview() {
        bubbleSender.clearRepliedMessage()
    }

    /**
     * Check the channel is blocked or not.
     */
    suspend fun isChannelBlocked(): Boolean {
        // only check 1 on 1 channel
        if (channel.value?.type != TDSChannelType.SINGLE) {
            return false
        }

        // Validates a text message against the single channel id returned by ensureChannelExists.
        // Any thrown error counts as blocked, after handleValidateError has reported it.
        return try {
            val message: String = "fake message which checks the channel is blocked or not"
            val realChannelId: String = repository.ensureChannelExists(TDSChannelType.SINGLE)
            val content: TDSMessageContentText = TDSMessageContentText(message)
            repository.validateMessage(
                message = content.createMessage(),
                peerUserId = peerUserId,
                badWordTreatment = spec.badWordTreatment,
                channelId = realChannelId
            )

            // Channel is not blocked.
            false
        } catch (e: Throwable) {
            handleValidateError(e)
            true
        }
    }

    /**
     * Clicks are disabled while the input panel is MUTED; retrySendingMessageBubble checks this
     * before resending.
     */
    fun isClickEventEnabled(): Boolean {
        return _inputPanelStatus.value != KeyboardPanel.Status.MUTED
    }

    /**
     * True when preview mode was switched on here or the spec asks for it. The topic preview flag
     * is separate and is OR-ed in at each load.
     */
    val isPreviewMode: Boolean
        get() {
            return _previewMode.value == true || spec.isPreviewMode
        }

    /**
     * Only non-admin members of a GROUP leave on their own, and only when the spec enables it. The
     * listener is removed before leaving, so no further events reach this view model.
     */
    fun leaveChannelIfRequired() {
        val channelType: TDSChannelType? = channelType.value
        val channel: TDSChannel? = channel.value
        val isAdmin: Boolean =
            channel?.let { isAdmin(it, UserProfileRegistry.getCurrentRegisterId()) } ?: false

        // auto exit non-admin group when leave the channel page
        if (channelType == TDSChannelType.GROUP && !isAdmin && spec.enableAutoExitChannel) {
            service.unregisterChannelListener(this, channelId)
            exitChannel()
        }
    }

    /**
     * Fills in an announcement's "source" description with the creator's name. Anonymous channels
     * take the nickname of the first member returned for the creator id; other channels use the
     * creator's user info. Only GROUP and SINGLE channels are handled, and failures are only
     * logged and tracked.
     */
    fun loadAnnouncementDescription(announcement: Announcement) {
        val creatorId: String = announcement.creatorId ?: return
        val channelType: TDSChannelType? = channelType.value

        if (channelType == TDSChannelType.GROUP || channelType == TDSChannelType.SINGLE) {
            viewModelScope.launch {
                try {
                    val creatorName: String = if (channel.value?.isAnonymous == true) {
                        repository.getChannelMembers(channelId, creatorId)[0].nickname.orEmpty()
                    } else {
                        repository.getUserInfo(creatorId).nickname.orEmpty()
                    }
                    val described = announcement.copy(description = string(
                        R.string.tds_channel_announcements_source,
                        creatorName
                    ))
                    updateAnnouncement(listOf(described), AnnouncementStatus.Update)
                } catch (e: Throwable) {
                    TDSLog.e(
                        TAG,
                        "[${::loadAnnouncementDescription.name}]${e.getStackTraceString()}"
                    )
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }

    fun loadAnnouncementRules() {

        viewModelScope.launch {
            try {
                val rule = repository.getLocalization(L10nString.KeyType.ANNOUNCEMENT_RULES)
                _announcementRule.value = rule
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[loadAnnouncementRules]" + e.getStackTraceString())
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Only announcements whose attributes carry the CAMPAIGN message type load a title.
     */
    fun loadAnnouncementTitle(announcement: Announcement) {
        announcement.attributes.let {
            if (it?.msgType == TDSMessageType.CAMPAIGN.value) {
                viewModelScope.launch {
                    loadAnnouncementTitleCoroutine(announcement)
                }
            }
        }

    }

    /**
     * Gives a campaign announcement the title of its campaign, which comes with the extra data of
     * the campaign message. Without a campaign data source the title stays as it is; a failure is
     * logged and tracked.
     */
    private suspend fun loadAnnouncementTitleCoroutine(announcement: Announcement) {
        val msgId = announcement.attributes?.msgId ?: return
        val dataSource = campaignDataSource ?: return
        try {
            val content = repository.getMessage(msgId).content as? TDSMessageContentCampaign ?: return
            // Turns the data source's callback into a suspend call; a failure resumes as an
            // exception, which the catch below handles.
            val extra = suspendCoroutine<TDSCampaignMessageExtra> { continuation ->
                dataSource.loadCampaignMessageExtra(
                    content,
                    object : TDSCallback<TDSCampaignMessageExtra> {
                        override fun onSuccess(response: TDSCampaignMessageExtra) {
                            continuation.resume(response)
                        }

                        override fun onFailure(throwable: Throwable) {
                            continuation.resumeWithException(throwable)
                        }
                    }
                )
            }
            channelCache.saveCachedCampaignExtra(content, extra)
            updateAnnouncement(listOf(announcement.copy(title = extra.title)), AnnouncementStatus.Update)
        } catch (e: Throwable) {
            TDSLog.e(TAG, "[loadAnnouncementTitle]${e.getStackTraceString()}")
            telemetryTracker.logEvent(e)
        }
    }

    /**
     * Each call returns its own LiveData, which receives Succeed with the message or Failed with
     * the error.
     */
    fun loadMessage(msgId: String): LiveData<LoadMessageResult> {
        val posLiveData = MutableLiveData<LoadMessageResult>()
        viewModelScope.launch {
            try {
                val message = repository.getMessage(msgId)
                posLiveData.value = LoadMessageResult.Succeed(message)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[loadMessage]" + e.getStackTraceString())
                posLiveData.value = LoadMessageResult.Failed(e)
                telemetryTracker.logEvent(e)
            }
        }
        return posLiveData
    }

    /**
     * Posts the message as an announcement unless the channel is blocked. The new item reaches the
     * list through the ADD_CHANNEL_ANNOUNCEMENT system message, not from this call.
     */
    fun makeAsAnnouncement(bubble: MessageBubble) {
        val message = bubble.message ?: return
        viewModelScope.launch {
            try {
                _addingAnnouncement.value = true
                if (!isChannelBlocked()) {
                    repository.postAnnouncement(channelId, Announcement.fromMessage(message))
                }
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[makeAsAnnouncement]" + e.getStackTraceString())
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Undoes what init set up: the channel listener, both observeForever observers and the running
     * uploads. The spinner is also cleared before the base class runs.
     */
    override fun onCleared() {
        service.unregisterChannelListener(this, channelId)
        channel.removeObserver(channelObserver)
        messageDataSource.isLoadingViewVisible.removeObserver(isLoadingObserver)
        mediaUploader.cancelUploadingTasks()
        uploadVideoBubbleManager.clearAll()
        _showLoading.value = false
        super.onCleared()
    }

    /**
     * The early return compares the current total before the type check. Only GROUP channels
     * publish the new total and rebuild the header with it.
     */
    override fun onMemberCountChanged(channelId: String, memberCount: Long) {

        val oldChannel = channel.value
        val channelType = channelType.value ?: TDSChannelType.UNKNOWN

        // skip if memberCount does not change
        if (oldChannel?.memberTotal == memberCount) return

        // For group chat only
        if (channelType == TDSChannelType.GROUP) {
            val newChannel = oldChannel?.copy(memberTotal = memberCount)
            _channel.value = newChannel

            viewModelScope.launch {
                try {
                    val headerConfig = repository.getHeaderConfig(
                        channelType,
                        newChannel,
                        peerUserId,
                        isPreviewMode || isTopicPreviewMode
                    )
                    updateHeaderConfig(headerConfig)
                } catch (e: Throwable) {
                    TDSLog.e(TAG, "[onMemberCountChanged]" + e.getStackTraceString())
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }

    /**
     * Adjusts the total by the difference, treating a missing total as 0. For example, 10 with a
     * difference of -2 gives 8. Only GROUP channels are handled, and the header is rebuilt with
     * the new total.
     */
    override fun onMemberCountDifferenceChanged(channelId: String, difference: Int) {

        val oldChannel = channel.value
        val channelType = channelType.value ?: TDSChannelType.UNKNOWN

        // For group chat only
        if (channelType == TDSChannelType.GROUP) {
            val memberTotal = oldChannel?.memberTotal ?: 0
            val newChannel = oldChannel?.copy(memberTotal = (memberTotal + difference))
            _channel.value = newChannel

            viewModelScope.launch {
                try {
                    val headerConfig = repository.getHeaderConfig(
                        channelType,
                        newChannel,
                        peerUserId,
                        isPreviewMode || isTopicPreviewMode
                    )
                    updateHeaderConfig(headerConfig)
                } catch (e: Throwable) {
                    TDSLog.e(TAG, "[onMemberCountDifferenceChanged]" + e.getStackTraceString())
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }

    // region Channel Listener

    override fun onMemberKicked(channelId: String, userIds: List<String>) {
        // When the current user is among the kicked ids, the channel data is reloaded; other kicks
        // are ignored.
        viewModelScope.launch {
            if (UserProfileRegistry.currentRegisterId in userIds) {
                refreshChannelData()
            }
        }
    }

    /**
     * The last bubble with the recalled id is changed in place, and then matching visible bubbles
     * are redrawn. If no loaded bubble has that id, nothing happens.
     */
    override fun onMessageRecalled(
        channelId: String,
        recallMessageId: String,
        recallStatus: TDSMessage.RecallStatus?
    ) {
        val bubble =
            messageDataSource.currentMessages.lastOrNull { it.message?.messageId == recallMessageId }
                ?: return

        bubble.message?.recall(recallStatus)

        updateCurrentVisibleBubbles { it.message?.messageId == recallMessageId }
    }

    /**
     * Read info is sent for every received message, system ones included, before anything else.
     * UPDATE_CHANNEL, mute, unmute and emoji count actions return after they are applied, so they
     * never become bubbles. Announcement actions update the list and then fall through to the
     * append step like any other message.
     */
    override fun onMessageReceived(
        channelId: String,
        channelType: TDSChannelType,
        message: TDSMessage
    ) {
        TDSLog.i("ChannelViewModel", "onMessageReceived: $channelId, message: $message")

        // Read Info update
        putReadInfo(message.sendTime, channel.value.toUpdateReadInfoType())

        // System message
        val content = message.content
        if (content is TDSMessageContentSystem) {
            TDSLog.i("ChannelViewModel", "onMessageReceived: $channelId, ${content.action}")
            when (content.action) {
                TDSMessageContentSystem.Action.UPDATE_CHANNEL.value -> {
                    // Update Channel Info
                    content.channel?.let { modifyChannel(it) }
                    return
                }
                TDSMessageContentSystem.Action.ADD_CHANNEL_ANNOUNCEMENT.value -> {
                    updateAnnouncement(content.announcements, AnnouncementStatus.Insert)
                    _addingAnnouncement.value = false
                }
                TDSMessageContentSystem.Action.UPDATE_CHANNEL_ANNOUNCEMENT.value -> {
                    updateAnnouncement(content.announcements, AnnouncementStatus.Update)
                }
                TDSMessageContentSystem.Action.DELETE_CHANNEL_ANNOUNCEMENT.value -> {
                    updateAnnouncement(content.announcements, AnnouncementStatus.Delete)
                    _deletingAnnouncement.value = false
                }
                TDSMessageContentSystem.Action.MUTE_CHANNEL_MEMBER.value -> {
                    if (content.userId == UserProfileRegistry.currentRegisterId) {
                        _inputPanelStatus.value = KeyboardPanel.Status.MUTED
                    }
                    return
                }
                TDSMessageContentSystem.Action.UNMUTE_CHANNEL_MEMBER.value -> {
                    if (content.userId == UserProfileRegistry.currentRegisterId) {
                        _inputPanelStatus.value = KeyboardPanel.Status.INITIAL
                    }
                    return
                }
                TDSMessageContentSystem.Action.UPDATE_EMOJI_COUNT.value -> {
                    val emojiData = content.customData
                    if (emojiData is CustomData.UpdateEmoji) {
                        val target = emojiData.messageId
                        val targetMessage = messageDataSource
                            .findMessageBubbleByMessageId(target)
                            ?.message
                        if (targetMessage != null) {
                            // My own feeling changes only with an update that came from me.
                            targetMessage.feelings = feelingsConverter.toMap(emojiData.feelings)
                            if (message.isSentByMe) {
                                targetMessage.myFeeling = emojiData.myFeeling
                            }
                            messageDataSource.notifyItemChanged(target)
                        }
                    }
                    return
                }
            }
        }

        // Event message
        if (content is TDSMessageContentEvent) {
            getLottery(message, content)
        }

        // Append the message if required
        appendReceivedMessageIfRequired(message)
    }

    /**
     * Only the other user's read updates in a SINGLE channel mark this user's messages as read.
     */
    override fun onReadInfoUpdated(channelId: String, userId: String, readTimestamp: Long) {
        if (channelType.value == TDSChannelType.SINGLE &&
            userId != UserProfileRegistry.currentRegisterId
        ) {
            // Cache Read info
            channelCache.saveCachedReadInfo(userId, readTimestamp)
            // Update UI
            messageDataSource.markMyMessageAsRead()
            messageDataSource.notifyDataSetChanged("onReadInfoUpdated()")
        }
    }

    /**
     * Any setting change reloads the channel data, but not the messages.
     */
    override fun onSettingUpdated(channelId: String) {
        refreshChannelData()
    }

    // endregion

    // region Block users

    fun postBlockUser(ids: List<String>) {
        // Blocks users through the core service; failures are logged, tracked and reported.
        viewModelScope.launch {
            try {
                service.postBlockUser(ids)
            } catch (error: Throwable) {
                TDSLog.e("ChannelViewModel", "[postBlockUser]" + error.stackTraceString)
                telemetryTracker.logEvent(error)
                onErrorOccurred?.invoke(error)
            }
        }
    }

    // endregion

    // endregion

    // region Channel Feeling
    fun postChannelFeelingCounts(feeling: ChannelFeeling) {
        // The request runs independently of the local update below, and its failure is only
        // logged. Without a header nothing is updated locally.
        viewModelScope.launch {
            try {
                repository.postChannelFeelingCounts(channelId, feeling.id)
            } catch (error: Throwable) {
                TDSLog.e("ChannelViewModel", "[postChannelFeeling]" + error.stackTraceString)
            }
        }

        val config = _headerConfig.value ?: return
        val counts = channelFeelingCounts.value

        val clickedFeeling = counts?.firstOrNull { it.id == feeling.id } ?: feeling

        // This changes the count on the object held in the counts list when it is found there, so
        // the list itself changes too.
        clickedFeeling.count++

        val topFeeling = counts?.maxByOrNull { it.count } ?: clickedFeeling
        // The top feeling is picked after the increment. For example, with counts a = 4 and b = 6,
        // clicking a gives 5 and b stays on top, while clicking b gives 7 and b is chosen.
        if (clickedFeeling.count >= topFeeling.count) {
            _headerConfig.value = config.copy(topFeeling = clickedFeeling)
        } else {
            _headerConfig.value = config.copy(topFeeling = topFeeling)
        }
    }

    fun postImageMessage(imagePath: String) {
        val channel = channel.value ?: return
        val type = channelType.value ?: return

        // The uploading bubble is built first. It is uploaded, which appends it, and then sent; a
        // failure at either step is reported.
        val pendingBubble = MessageBubble.createImageUploadingBubble(imagePath)
        viewModelScope.launch {
            try {
                uploadAndUpdateImageMessage(pendingBubble)
                bubbleSender.sendImage(channel, type, pendingBubble)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postImageMessage]${e.getStackTraceString()}")
                telemetryTracker.logEvent(e)
                onErrorOccurred?.invoke(e)
            }
        }
    }

    /**
     * Post a message.
     * @param message the [TDSMessage] to send.
     */
    fun postMessage(message: TDSMessage) {
        val channel = channel.value ?: return
        val type = channelType.value ?: return
        // Set before the broadcast check, so it is true even when the send is refused.
        _hasSentMessage.value = true

        // Only the owner may post in a broadcast channel. Other users get a request exception with
        // the forbidden code, and nothing is sent.
        if (type == TDSChannelType.BROADCAST && !channel.isOwner()) {
            val code = TDSErrorCode.IM_FORBIDDEN_SEND_MESSAGE_TO_OTHERS_ACTIVITY_CHANNEL
            onErrorOccurred?.invoke(
                TDSRequestException.Factory.createRequestException(code.code, code.message)
            )
            return
        }

        viewModelScope.launch {
            try {
                bubbleSender.sendMessage(channel, type, message)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postMessage]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Post messages.
     * @param messages List of [TDSMessage] to send.
     */
    fun postMessages(messages: List<TDSMessage>) {
        // Sends the messages as one batch through BubbleSender; without a channel or type nothing
        // is sent.
        val channel = channel.value ?: return
        val type = channelType.value ?: return
        _hasSentMessage.value = true

        viewModelScope.launch {
            try {
                bubbleSender.sendMessages(channel, type, messages)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postMessages]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Schedule send messages.
     * @param timeToSend the timing to send a scheduled message.
     * @param messages list of [TDSMessage] to send.
     */
    suspend fun postScheduleMessage(
        timeToSend: Long,
        messages: List<TDSMessage>,
        resultCallback: TDSCallback<Unit>?
    ) {
        // Returns as soon as the send starts, and reports the outcome only through resultCallback.
        val channel = channel.value ?: return
        val type = channelType.value ?: return

        viewModelScope.launch {
            try {
                bubbleSender.sendMessages(channel, type, messages, timeToSend)
                resultCallback?.onSuccess(Unit)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postScheduleMessage]${e.getStackTraceString()}")
                telemetryTracker.logEvent(e)
                resultCallback?.onFailure(e)
            }
        }
    }

    /**
     * Appends a pending bubble and then asks the delegate to style the text. Without a
     * channelDelegate, the coroutine returns before anything is appended.
     */
    fun postStyleableMessage(content: TDSMessageContentText) {
        val channel = channel.value ?: return
        viewModelScope.launch {
            try {
                val delegate = channelDelegate ?: return@launch
                val message = content.createMessage()

                val bubble = bubbleSender.appendPendingStyleableMessage(channel, message)
                createStyleableContentAndPost(content, bubble, delegate)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postStyleableMessage]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Without a channel nothing happens, and validationCallback is not called. Once the uploading
     * bubble is sent, the progress and state listeners take over, and VideoUploadStateListener
     * receives this view model for the rest of the upload.
     */
    fun postVideoMessage(uri: Uri, validationCallback: TDSCallback<Uri>) {
        channel.value?.let {
            viewModelScope.launch {
                try {
                    _isVideoUploading.value = true
                    val updater = bubbleSender.sendUploadingVideoBubble(it, uri, validationCallback)
                    // The uploading bubble shows the progress; from here on the updater's state
                    // listener, not this coroutine, decides when uploading ends.
                    updater.setProgressListener(VideoUploadProgressListener(this@ChannelViewModel))
                    updater.setStateListener(VideoUploadStateListener(this@ChannelViewModel))
                } catch (e: Throwable) {
                    _isVideoUploading.value = false
                    e.printStackTrace()
                    // An oversized video shows the error code's message as a toast and is reported
                    // through the callback as a request exception. Other errors are reported
                    // through the callback and tracked only when they are request exceptions.
                    if (e is ExceedVideoUploadSizeException) {
                        val errorCode = TDSErrorCode.TDS_VIDEO_SIZE_ERROR
                        val exception = TDSRequestException.Factory.createRequestException(
                            code = errorCode.code,
                            message = errorCode.message
                        )
                        showToastHandler?.invoke(exception.firstErrorMessage.orEmpty(), TDSToastType.ERROR)
                        validationCallback.onFailure(exception)
                        telemetryTracker.logEvent(exception)
                    } else {
                        validationCallback.onFailure(e)
                        if (e is TDSRequestException) {
                            telemetryTracker.logEvent(e)
                        }
                    }
                }
            }
        }
    }

    // triggerPosition is only used for logging
    fun preloadNextPage(triggerPosition: Int) {
        // Loads the next page from the data source's cursor when it allows preloading.
        // loadMessages drops the request if a load is already running.
        if (!messageDataSource.canPreloadNextPage()) {
            return
        }
        messageDataSource.getNextPageToken()?.let { cursor ->
            TDSLog.d("ChannelViewModel", "preloadNextPage($triggerPosition)")
            viewModelScope.launch {
                loadMessages(
                    LoadMoreDirection.NextPage,
                    cursor,
                    false,
                    isPreviewMode || isTopicPreviewMode
                )
            }
        }
    }

    // triggerPosition is only used for logging
    fun preloadPrevPage(triggerPosition: Int) {
        // Same as preloadNextPage, for older messages.
        if (!messageDataSource.canPreloadPrevPage()) {
            return
        }
        messageDataSource.getPrevPageToken()?.let { cursor ->
            TDSLog.d("ChannelViewModel", "preloadPrevPage($triggerPosition)")
            viewModelScope.launch {
                loadMessages(
                    LoadMoreDirection.PrevPage,
                    cursor,
                    false,
                    isPreviewMode || isTopicPreviewMode
                )
            }
        }
    }

    /**
     * Only channels that have a conversation send read info. A PAPI update also notifies the core
     * service that the group read state changed for the current user. Failures are logged and
     * tracked.
     */
    fun putReadInfo(readTimestamp: Long?, type: UpdateReadInfoType) {
        viewModelScope.launch {
            try {
                channel.value?.takeIf { it.hasConversation() }?.run {
                    val prevUnreadCount = this.unreadCount
                    repository.putReadInfo(readTimestamp, type)
                    if (type == UpdateReadInfoType.PAPI) {
                        TDSCoreServiceManager.getInternalCoreService()
                            .notifyGroupReadUpdated(
                                this@ChannelViewModel.channelId,
                                UserProfileRegistry.requireRegisterId()
                            )
                    }
                }
            } catch (e: Throwable) {
                TDSLog.e("ChannelViewModel", "[putReadInfo]${e.getStackTraceString()}")
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Recalls the message through BubbleSender. A blocked channel ends silently, a missing message
     * id shows a generic toast, and other errors are reported and tracked.
     */
    fun recall(bubble: MessageBubble) {
        val message = bubble.message ?: return
        viewModelScope.launch {
            try {
                bubbleSender.recall(message)
            } catch (t: Throwable) {
                TDSLog.e("ChannelViewModel", "[recall]${t.getStackTraceString()}")
                when (t) {
                    is BlockedChannelException -> {
                        // no-op
                    }
                    is NullOrEmptyMessageIdException -> {
                        showToastHandler?.invoke(string(R.string.tds_error_message_default), TDSToastType.NORMAL)
                    }
                    else -> {
                        onErrorOccurred?.invoke(t)
                        telemetryTracker.logEvent(t)
                    }
                }
            }
        }
    }

    // endregion

    // region Public functions

    fun refreshChannel() {
        // The channel reload runs in a coroutine, while refreshBubbles and the default scroll
        // start at once without waiting for it.
        viewModelScope.launch {
            try {
                _isChannelLoading.value = true
                supervisorScope {
                    getChannelWithInitialData()
                }
            } catch (exception: Throwable) {
                TDSLog.e("ChannelViewModel", "[refreshChannel]${exception.getStackTraceString()}")
                onErrorOccurred?.invoke(exception)
                telemetryTracker.logEvent(exception)
            } finally {
                _isChannelLoading.value = false
            }
        }
        refreshBubbles()
        scrollToDefaultMessageIfNeeded()
    }

    /**
     * Reloads the channel, members and admins, but not the messages.
     */
    fun refreshChannelData() {
        viewModelScope.launch {
            try {
                _isChannelLoading.value = true
                getChannelWithInitialData()
            } catch (exception: Throwable) {
                TDSLog.e("ChannelViewModel", "[refreshChannelData]${exception.getStackTraceString()}")
                onErrorOccurred?.invoke(exception)
                telemetryTracker.logEvent(exception)
            } finally {
                _isChannelLoading.value = false
            }
        }
    }

    /**
     * Reloads when a newer page is pending, whether or not the hint shows it; otherwise it scrolls
     * straight to the bottom.
     */
    fun refreshOrScrollToBottom() {
        if (_refreshHint.value == true || canLoadNextPage()) {
            refreshBubbles()
            _refreshHint.value = false
        } else {
            autoScrollHelper.scrollTo(ScrollTarget.Bottom)
        }
    }

    /**
     * Loads the newest topic preview messages. It uses the current channel, or loads the channel
     * first when there is none. The job replaces activeFetchDataJob and clears it when done. A
     * cancellation is only logged at info level.
     */
    fun refreshTopicChannel() {
        activeFetchDataJob = viewModelScope.launch {
            try {
                _showLoading.value = true
                _isChannelLoading.value = true
                // Skip the fetch while messages are already being loaded.
                if (_isMessageLoading.value != true) {
                    _isMessageLoading.value = true
                    val channel = channel.value ?: getChannelWithInitialData()
                    repository.checkServiceThrottle(ServiceThrottleType.GetMessage)
                    messageDataSource.loadTopicChannelPreViewMessage(
                        channel,
                        LoadMoreDirection.PrevPage,
                        PageToken.ByTimestamp(now()),
                        false,
                        isTopicPreviewMode)
                }
            } catch (exception: Throwable) {
                if (exception is CancellationException) {
                    TDSLog.i("ChannelViewModel", "refreshTopicChannel(): cancelled.")
                } else {
                    TDSLog.e("ChannelViewModel", "[refreshTopicChannel]${exception.getStackTraceString()}")
                    onTopicPreviewErrorOccurred?.invoke(exception)
                    telemetryTracker.logEvent(exception)
                }
            } finally {
                _showLoading.value = false
                _isChannelLoading.value = false
                activeFetchDataJob = null
                _isMessageLoading.value = false
            }
        }
    }

    // endregion

    // region MessageBubble manipulation

    // endregion

    // region MessageBubble manipulation

    fun removeAttachedMessage(message: TDSMessage) {
        // Only the last bubble is checked, and only when it is ATTACHED and holds this same
        // message.
        messageDataSource.currentMessages.lastOrNull()?.let {
            (it.takeIf { it.getSendingStatus() == MessageBubble.SendingStatus.ATTACHED && it.message == message })
        }?.let {
            if (messageDataSource.removeMessageBubble(it)) {
                messageDataSource.clearAttachedMessage()
                updateCurrentVisibleBubbles()
            }
        }
    }

    /**
     * An ATTACHED bubble is cleared through clearAttachedMessage; any other bubble is removed from
     * the list, and the list is redrawn only if the removal succeeded.
     */
    fun removeMessageBubble(bubble: MessageBubble) {
        when (bubble.getSendingStatus()) {
            MessageBubble.SendingStatus.ATTACHED -> {
                messageDataSource.clearAttachedMessage()
                updateCurrentVisibleBubbles()
            }
            else -> {
                if (messageDataSource.removeMessageBubble(bubble)) {
                    updateCurrentVisibleBubbles()
                }
            }
        }
    }

    /**
     * Sets the message as the reply target in BubbleSender; failures are only logged.
     */
    fun reply(bubble: MessageBubble) {
        val message = bubble.message ?: return
        viewModelScope.launch {
            try {
                bubbleSender.reply(message)
            } catch (exception: Throwable) {
                TDSLog.e("ChannelViewModel", "[reply]${exception.getStackTraceString()}")
            }
        }
    }

    /**
     * A delegate in the environment config handles the report when present; otherwise
     * defaultAbuseReport does. Bubbles without a message id are ignored.
     */
    fun reportAbuse(bubble: MessageBubble) {
        bubble.message?.messageId?.let { messageId ->
            TDSEnvironment.config.abuseReportDelegate?.reportAbuseMessage(messageId)
                ?: defaultAbuseReport(messageId)
        }
    }

    // endregion

    fun requestExtra(bubble: MessageBubble) {
        val content = bubble.message?.content
        TDSLog.d(TAG, "requestExtra $content")
        when (content) {
            is TDSMessageContentOrder -> {
                orderDataSource?.run {
                    _isExtraLoading.value = true
                    loadOrderMessageExtra(
                        content,
                        bubble.isSentByMe(),
                        object : TDSCallback<TDSOrderMessageExtra> {
                            override fun onSuccess(response: TDSOrderMessageExtra) {
                                channelCache.saveCachedOrderExtra(content, response)
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content }
                                )
                                _isExtraLoading.value = false
                            }

                            override fun onFailure(throwable: Throwable) {
                                TDSLog.e(TAG, "[requestExtra:TDSMessageContentOrder]" + throwable.getStackTraceString())
                                channelCache.saveCachedOrderExtra(content, TDSOrderMessageExtra())
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content }
                                )
                                telemetryTracker.logEvent(throwable)
                                _isExtraLoading.value = false
                            }
                        }
                    )
                }
            }
            is TDSMessageContentCampaign -> {
                campaignDataSource?.run {
                    _isExtraLoading.value = true
                    loadCampaignMessageExtra(
                        content,
                        object : TDSCallback<TDSCampaignMessageExtra> {
                            override fun onSuccess(response: TDSCampaignMessageExtra) {
                                channelCache.saveCachedCampaignExtra(content, response)
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content },
                                    threshold = 3
                                )
                                _isExtraLoading.value = false
                            }

                            override fun onFailure(throwable: Throwable) {
                                TDSLog.e(TAG, "[requestExtra:TDSMessageContentCampaign]" + throwable.getStackTraceString())
                                channelCache.saveCachedCampaignExtra(content, TDSCampaignMessageExtra())
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content }
                                )
                                telemetryTracker.logEvent(throwable)
                                _isExtraLoading.value = false
                            }
                        }
                    )
                }
            }
            is TDSMessageContentText -> {
                val channelValue = channel.value ?: return
                val urls = content.getLinks(channelValue)
                for (url in urls) {
                    viewModelScope.launch {
                        try {
                            _isExtraLoading.value = true
                            repository.getWebPageMeta(url)
                            updateCurrentVisibleBubbles()
                        } catch (t: Throwable) {
                            TDSLog.e(TAG, "[requestExtra:TDSMessageContentText]" + t.getStackTraceString())
                            telemetryTracker.logEvent(t)
                        } finally {
                            _isExtraLoading.value = false
                        }
                    }
                }
            }
            is TDSMessageContentCollection -> {
                val message = bubble.message ?: return
                _isExtraLoading.value = true
                getLottery(message, content)
                _isExtraLoading.value = false
            }
            else -> {}
        }
    }

    /**
     * Builds the reply preview for a bubble and redraws that one item when a valid preview was
     * attached. Bubbles without a message id are ignored.
     */
    fun requestReplySpec(bubble: MessageBubble) {
        val msg = bubble.message ?: return
        val messageId = msg.messageId ?: return
        TDSLog.i(TAG, "requestReplySpec replyMsgId: ${msg.replyMsgId}")
        viewModelScope.launch {
            try {
                _loadingReplySpec.value = true
                if (setReplyMessageUiSpec(bubble, msg)) {
                    messageDataSource.notifyItemChanged(messageId)
                }
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[requestReplySpec]" + t.getStackTraceString())
                telemetryTracker.logEvent(t)
            } finally {
                _loadingReplySpec.value = false
            }
        }
    }

    /**
     * Prefers displaySender over sender. After a lookup that succeeds, visible bubbles from that
     * sender are redrawn.
     */
    fun requestUserInfo(bubble: MessageBubble) {
        val sender = bubble.message?.displaySender ?: bubble.message?.sender ?: return
        viewModelScope.launch {
            if (getUserInfo(sender) != null) {
                updateCurrentVisibleBubbles(predicate = { it.message?.sender == sender })
            }
        }
    }

    /**
     * Retry is refused while the input panel is MUTED. The failed bubble is removed first, so the
     * resend can append a fresh one. Images and videos go through their own retry paths, and
     * everything else is posted again.
     */
    fun retrySendingMessageBubble(bubble: MessageBubble) {
        val channelValue = channel.value ?: return
        val channelTypeValue = channelType.value ?: return
        val message = bubble.message?.takeIf { this.isClickEventEnabled() } ?: return

        if (messageDataSource.removeMessageBubble(bubble)) {
            updateCurrentVisibleBubbles()
        }
        when (message.content) {
            is TDSMessageContentImage -> sendImageMessage(bubble, this, message)
            is TDSMessageContentVideo -> sendVideoMessage(this, bubble, channelValue, channelTypeValue, message)
            else -> postMessage(message)
        }
    }

    /**
     * Runs scrollToMessageSuspendable in viewModelScope, so the caller does not wait.
     */
    fun scrollToMessage(
        msgId: String,
        scrollType: ScrollType? = null,
        offset: Int = 0,
        animateHighlight: Boolean = true
    ) {
        viewModelScope.launch {
            scrollToMessageSuspendable(msgId, scrollType, offset, animateHighlight)
        }
    }

    /**
     * A click beacon is sent only when link, linkId and messageId are all present and
     * UserProfileRegistry.isOneIM is true. Failures are only logged.
     */
    fun sendBeaconClickEvent(link: String?, linkId: String?, messageId: String?) {
        link ?: return
        linkId ?: return
        messageId ?: return

        if (!UserProfileRegistry.isOneIM()) {
            return
        }

        viewModelScope.launch {
            try {
                repository.postBeacon(
                    channelId = channelId,
                    type = "click",
                    link = link,
                    linkId = linkId,
                    messageId = messageId
                )

            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[postClickBeacon]" + ex.getStackTraceString())
            }
        }
    }

    /**
     * Each call returns its own LiveData: true after the emoji is posted, false when the channel
     * is blocked or the request fails. With no channel type or message id, it is never set. The
     * bubble is updated and redrawn before the feeling is shared with others. Broadcast channels
     * share it with postFeeling, and other types with a custom message carrying the converted
     * payload.
     */
    fun tagEmoji(type: FeelingPickerType, bubble: MessageBubble): LiveData<Boolean> {
        val result: MutableLiveData<Boolean> = MutableLiveData()
        val currentChannelType = channelType.value ?: return result
        val msgId = bubble.message?.messageId ?: return result

        viewModelScope.launch {
            try {
                val isChannelBlocked = isChannelBlocked()
                if (!isChannelBlocked) {
                    var updatedFeelingsData = repository.postMessageEmoji(msgId, type)
                    val feelingId = type.juikerId

                    // Update feelings, my feeling
                    bubble.message?.myFeeling = feelingId
                    bubble.message?.feelings = updatedFeelingsData
                    bubble.isDirty = true
                    messageDataSource.notifyDataSetChanged("tagEmoji.succeed")

                    // Broadcast channels post the feeling, others a custom message
                    if (currentChannelType == TDSChannelType.BROADCAST) {
                        repository.postFeeling(msgId, updatedFeelingsData)
                    } else {
                        val payload = feelingsConverter.toUpdateEmojiCountActionPayload(
                            messageId = msgId,
                            myFeeling = feelingId,
                            feelingsData = updatedFeelingsData
                        )
                        repository.postCustomMessageWithAttr(
                            channelType = currentChannelType,
                            messageContent = payload,
                            attribute = MessageAttribute(false, false, true, false, false, false)
                        )
                    }

                }
                result.value = !isChannelBlocked

            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[tagEmoji]" + ex.getStackTraceString())
                result.value = false
                telemetryTracker.logEvent(ex)
            }
        }

        return result
    }

    /**
     * The continuation is handed to updateBlockStateAction, which decides the result.
     */
    internal suspend fun updateBlockState(peerUserId: String, isBlocked: Boolean): UpdateChannelBlockedResult = suspendCoroutine{ continuation ->
        viewModelScope.launch {
            updateBlockStateAction(
                isBlock = isBlocked,
                peerUserId = peerUserId,
                channelViewModel = this@ChannelViewModel,
                continuation = continuation
            )
        }
    }

    /**
     * Marks visible bubbles that match predicate as dirty and redraws once. The range is widened
     * by threshold on both sides and clamped to the list. For example, range 10..15 with threshold
     * 3 covers 7..18, and 7..12 if the last index is 12.
     */
    fun updateCurrentVisibleBubbles(
        threshold: Int = 0,
        predicate: (bubble: MessageBubble) -> Boolean = { true }
    ) {
        val bubbles = messageDataSource.currentMessages

        requestDisplayBubblesIndexRangeHandler?.invoke()?.also { displayBubbleRange ->
            val first = max(displayBubbleRange.first - threshold, 0)
            val last = min(displayBubbleRange.last + threshold, bubbles.lastIndex)

            for (i in first..last) {
                bubbles.getOrNull(i)?.apply {
                    if (predicate(this)) {
                        isDirty = true
                    }
                }
            }

            messageDataSource.notifyDataSetChanged("updateCurrentVisibleBubbles()")
        }
    }

    /**
     * Shows a success toast and then sets the subscription flag on the user's own member entry.
     * The channel is reassigned to itself so observers see the change. A failure resumes with
     * Failed and shows no toast.
     */
    internal suspend fun updateNotificationState(toEnable: Boolean): UpdateNotificationResult = suspendCoroutine{ continuation ->
        viewModelScope.launch {
            try {
                repository.putChannelMemberSubscription(
                    subscription = toEnable
                )
                val toastMsg = if (toEnable) {
                    string(R.string.tds_channel_turn_on_notification_successful)
                } else {
                    string(R.string.tds_channel_turn_off_notification_successful)
                }

                showToastHandler?.invoke(toastMsg, TDSToastType.NORMAL)

                // Update data
                _channel.value = channel.value?.also {
                    it.meInMembers?.subscription = toEnable
                }

                continuation.resume(UpdateNotificationResult.Succeed)

            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[updateNotificationState]" + ex.getStackTraceString())
                continuation.resume(UpdateNotificationResult.Failed(ex))
                telemetryTracker.logEvent(ex)
            }
        }
    }

    /**
     * Changes the user's own member entry in place, then reassigns the channel so observers and
     * channelObserver run.
     */
    fun updateRandomProfile(avatar: String, nickname: String) {
        channel.value?.also { channel ->
            channel.meInMembers?.also { me ->
                me.avatar = avatar
                me.nickname = nickname
            }
            _channel.value = channel
        }
    }

    /**
     * Settles the regulation position from lowest to highest priority: the type's default, then
     * the unread time threshold, then the spec's position, then the delegate's rule. With a
     * threshold, a gap since the last read longer than it gives BOTTOM, and otherwise TOP. A
     * missing lastReadTimestamp counts as 0, so the gap is the current time.
     */
    fun updateRegulationPosition() {
        val channel = channel.value ?: return
        val channelType = channel.type ?: return
        val lastReadTimestamp = channel.lastReadTimestamp ?: 0L
        val unreadTimeGap = System.currentTimeMillis() - lastReadTimestamp
        var consolidatedRegulationPosition: TDSChannelRegulationPosition = channelType.getDefaultRegulationPosition()
        spec.regulationThresholdTime?.also {
            consolidatedRegulationPosition = if (unreadTimeGap > it) {
                TDSChannelRegulationPosition.BOTTOM
            } else {
                TDSChannelRegulationPosition.TOP
            }
        }
        spec.regulationPosition?.also {
            consolidatedRegulationPosition = it
        }
        channelDelegate?.getRegulationRule()?.also {
            consolidatedRegulationPosition = it
        }
        messageDataSource.updateRegulationPosition(consolidatedRegulationPosition)
    }

    /**
     * Nothing is sent when the stored property no longer matches the current one, or when
     * ThrottleUtils.isPassThrottle with 600 refuses the action. The request runs in the given
     * scope, viewModelScope by default, and cancellations are not logged.
     */
    fun updateUserBehavior(behavior: UserBehavior, coroutineScope: CoroutineScope = viewModelScope) {
        if (!PropertyRegistry.isMatchCurrentProperty(property)) return

        val throttleAction = when (behavior) {
            UserBehavior.EnterChannel -> ThrottleUtils.Action.EnterChannel
            UserBehavior.ExitChannel -> ThrottleUtils.Action.ExitChannel
            is UserBehavior.ChannelSendMessageForbidden -> ThrottleUtils.Action.SendMessage
        }

        if (!ThrottleUtils.isPassThrottle(throttleAction, 600)) return

        coroutineScope.launch {
            try {
                repository.setChannelUserBehavior(channelId, behavior)
            } catch (e: Throwable) {
                if (e !is CancellationException) {
                    TDSLog.e("ChannelViewModel", "[updateUserBehavior]"+ e.getStackTraceString())
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }

    /**
     * Uploads a file through imageUploadHelper, so the channel must hold a value at its first use.
     */
    suspend fun uploadImage(path: String): TDSImageUploadResult? {
        return imageUploadHelper.uploadMediaFile(path)
    }

    /**
     * Validates a message against the real channel id from ensureChannelExists. With MASK
     * treatment, non-empty masked text from the server replaces the message's own text with HTML
     * tags stripped. Failures go through handleValidateError and come back as Error. Without a
     * channel type, Error with InvalidMessageException is returned without any request.
     */
    internal suspend fun validateMessage(message: TDSMessage, isScheduledMessage: Boolean): ValidateMessageResult {
        val channelType = channelType.value ?: return ValidateMessageResult.Error(InvalidMessageException())
        try {
            val channelId = repository.ensureChannelExists(channelType)
            val badWordTreatment = spec.badWordTreatment
            val validateResponse = repository.validateMessage(
                message,
                peerUserId,
                badWordTreatment,
                channelId
            )
            if(badWordTreatment == TDSBadWordTreatment.MASK){
                (validateResponse.content as? TDSMessageContentText)?.content?.run {
                    if(this.isNotEmpty()){
                        (message.content as? TDSMessageContentText)?.content = this.stripeHtmlTag()
                    }
                }
            }
            return ValidateMessageResult.Success(validateResponse)
        } catch (throwable: Throwable) {
            handleValidateError(throwable)
            return ValidateMessageResult.Error(throwable)
        }
    }

    init {
        // Busy resources are registered only in functional test runs; each resource counts as busy
        // while its flag is true.
        if (Constants.isFunctionalTest) {
            // Register busy resources for functional tests
            BusyResourceConfig.configBusyResource("ChannelViewModel") {
                register("_isDeletingScheduleMessage").busyOn(
                    _isDeletingScheduleMessage,
                    true
                )
                register("_showLoading").busyOn(_showLoading, true)
                register("_addingAnnouncement").busyOn(_addingAnnouncement, true)
                register("_deletingAnnouncement").busyOn(_deletingAnnouncement, true)
                register("_loadingReplySpec").busyOn(_loadingReplySpec, true)
                register("_isCreatingStyleContent").busyOn(
                    _isCreatingStyleContent,
                    true
                )
                register("_isMessageLoading").busyOn(_isMessageLoading, true)
                register("_isVideoUploading").busyOn(_isVideoUploading, true)
                register("_isChannelLoading").busyOn(_isChannelLoading, true)
            }
        }

        // The listener and the channel observer are registered first; onCleared removes both.
        service.registerChannelListener(this, channelId)
        channel.observeForever(channelObserver)

        // The upload notification requires channelDelegate and throws if it is null when a
        // notification is requested.
        mediaUploader = MediaUploader(
            telemetryTracker,
            object : MediaUploader.UploadNotificationFactory {
                override fun createNotification(): Notification =
                    requireNotNull(channelDelegate).getVideoUploadNotification()
            }
        )
        // Built after the uploader and before MessageDataSource, which needs the repository.
        repository = createChannelRepository()
        messageDataSource =
            MessageDataSource(content, spec, repository, channelCache)
        bubbleSender = BubbleSender(
            repository,
            messageDataSource,
            ::onBubbleSent,
            ::onBubbleSendError,
            onMessageAppended,
            { logSendMessage(it) },
            mediaUploader,
            uploadVideoBubbleManager
        )
        // autoScrollHelper is built after messageDataSource, which it reads from.
        autoScrollHelper = MessagesAutoScroller(messageDataSource)

        messageDataSource.isLoadingViewVisible.observeForever(isLoadingObserver)

        // The repository and data source refer to each other, so this link and the callbacks are
        // set only after both exist.
        repository.messageDataSource = messageDataSource
        messageDataSource.onLoadMoreCompleted = onLoadMoreCompleted
        // Stores whether the first page reported unread messages, and tells the screen.
        messageDataSource.onFirstPageLoaded = {
            hasUnreadMessage = it
            _onFirstPageLoadedEvent.postValue(it)
        }
    }

    internal var enableAssistantMode: Boolean = false

    internal var _enablePreviewMode: Boolean = false

    internal var childFragmentLoaded = false

    internal var _showInfoPanel: Boolean = false

    internal var showMenu: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    internal var _showSelfMoreProfile: Boolean = false

    internal var _enableTopBlurEffect: Boolean = true

    internal var _enableChannelRules: Boolean = false

    internal var _showChannelRules: Boolean = false

    /**
     * Always fetches the user's own info from the repository, without reading or filling the
     * cache.
     */
    fun getSelfUserInfo() {
        viewModelScope.launch {
            try {
                val registerId = UserProfileRegistry.requireRegisterId()
                val userInfo = repository.getUserInfo(registerId)
                _selfUserInfo.value = userInfo
            } catch (throwable: Throwable) {
                TDSLog.e(TAG, "[getSelfUserInfo]" + throwable.getStackTraceString())
                onErrorOccurred?.invoke(throwable)
                telemetryTracker.logEvent(throwable)
            }
        }
    }

    /**
     * Loads the peer's IM user. When the C2C profile flag is on, its avatar and nickname are
     * replaced with the user info lookup, which sets both to null if that lookup fails. Without a
     * peer nothing is loaded.
     */
    fun getUser() {
        viewModelScope.launch {
            try {
                val peerId = peerUserId ?: return@launch
                val imUser = ApiClient.getImUser(peerId)
                if (TDSEnvironment.configProvider.enableC2CProfile) {
                    val userInfo = getC2cUserInfo(peerId)
                    imUser.avatarUrl = userInfo.first
                    imUser.nickname = userInfo.second
                }
                _user.value = imUser
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                TDSLog.e(TAG, throwable.toString())
                telemetryTracker.logEvent(throwable)
            }

        }
    }

    /**
     * Adds the friend with the spinner shown until done. A toast, when requested, mentions the
     * experience points when they are above 0. On success, preview mode is turned off and the core
     * service is notified that the friend was added.
     */
    private suspend fun addBizConnectFriend(
        bizConnectId: String,
        referralUrl: String?,
        showToast: Boolean
    ) {
        _showLoading.value = true
        try {
            val tdsBizConnectFriend = repository.addBizConnectFriend(
                bizConnectId,
                referralUrl
            )
            if (showToast) {
                if (tdsBizConnectFriend.experiencePoints > 0) {
                    showToastHandler?.invoke(
                        string(
                            R.string.tds_biz_connect_get_kimochi,
                            tdsBizConnectFriend.experiencePoints
                        ),
                        TDSToastType.SUCCESS
                    )
                } else {
                    showToastHandler?.invoke(
                        string(
                            R.string.tds_biz_connect_add_friend_success
                        ),
                        TDSToastType.SUCCESS
                    )
                }
            }
            enablePreviewMode(false)
            TDSCoreServiceManager.getInternalCoreService().notifyFriendChanged(true, bizConnectId)
        } catch (throwable: Throwable) {
            onErrorOccurred?.invoke(throwable)
            TDSLog.e(TAG, "[addBizConnectFriend]" + throwable.getStackTraceString())
            telemetryTracker.logEvent(throwable)
        } finally {
            _showLoading.value = false
        }
    }

    /**
     * Checks whether the message exists for the current user.
     */
    suspend fun checkMessageExistedForCurrentUser(message: TDSMessage): Boolean {
        return repository.isMessageExistedForCurrentUser(message)
    }

    /**
     * Another TAG is declared as a private val in the class and again at top level, both with the
     * same text.
     */
    companion object {
        private const val TAG = "ChannelViewModel"
    }
}

private const val TAG = "ChannelViewModel"

