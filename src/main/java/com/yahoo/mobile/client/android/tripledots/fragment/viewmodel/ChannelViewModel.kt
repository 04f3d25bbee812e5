package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.UploadVideoBubbleManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.MessagesAutoScroller
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChannelViewModel(
    private val channelId: String,
    content: TDSMessageContent? = null,
    private val extraDataSource: MessageExtraDataSource? = null,
    private val channelDelegate: TDSChannelDelegate? = null,
    internal val spec: TDSChannelTabUiSpec,
    internal val tracker: ChannelTracker,
    internal val telemetryTracker: TelemetryTracker,
    internal val isTopicPreviewMode: Boolean = false
) : ViewModel(),
    TDSChannelListener {

    companion object {
        private const val TAG = "ChannelViewModel"
    }

    /**
     * Each private or internal MutableLiveData is exposed through a read-only LiveData below it,
     * so only this class (or its module, for the internal ones) can post values.
     */
    internal val _channel = MutableLiveData<TDSChannel>()
    val channel: LiveData<TDSChannel> = _channel

    private val _headerConfig = MutableLiveData<ChannelHeaderConfig>()
    val headerConfig: LiveData<ChannelHeaderConfig> = _headerConfig

    private val _channelFunctions = MutableLiveData<List<TDSInputPanelFunction>>()
    val channelFunctions: LiveData<List<TDSInputPanelFunction>> = _channelFunctions

    internal val _channelType = MutableLiveData<TDSChannelType>()
    val channelType: LiveData<TDSChannelType> = _channelType

    internal val _announcements = MutableLiveData<List<Announcement>>()
    val announcements: LiveData<List<Announcement>> = _announcements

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

    private val _refreshHint = MutableLiveData<Boolean>()
    val refreshHint: LiveData<Boolean> = _refreshHint

    internal val _channelCanPin = MutableLiveData<Boolean>()
    val channelCanPin: LiveData<Boolean> = _channelCanPin

    private val _announcementRule = MutableLiveData<String>()
    val announcementRule: LiveData<String> = _announcementRule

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

    private val _bcSubscription = MutableLiveData<BcSubscription?>()
    val bcSubscription: LiveData<BcSubscription?> = _bcSubscription

    private val _articleMessages = MutableLiveData<List<TDSMessage>>()
    val articleMessages: LiveData<List<TDSMessage>> = _articleMessages

    private val _hasSentMessage = MutableLiveData<Boolean>()
    val hasSentMessage: LiveData<Boolean> = _hasSentMessage

    private val _channelFeelingCounts = MutableLiveData<List<ChannelFeeling>>()
    val channelFeelingCounts: LiveData<List<ChannelFeeling>> = _channelFeelingCounts

    /**
     * Typed as read-only LiveData with no mutable backing field, so it holds false unless cast
     * back to MutableLiveData.
     */
    val dailyCheckIn: LiveData<Boolean> = MutableLiveData(false)

    private val _selfUserInfo = MutableLiveData<UserInfo>()
    val selfUserInfo: LiveData<UserInfo> = _selfUserInfo

    private val _user = MutableLiveData<TDSImUser?>()
    val user: LiveData<TDSImUser?> = _user

    private val _addingAnnouncement = MutableLiveData<Boolean?>()
    private val _deletingAnnouncement = MutableLiveData<Boolean?>()
    private val _loadingReplySpec = MutableLiveData<Boolean?>()
    private val _isCreatingStyleContent = MutableLiveData<Boolean>()
    private val _isDeletingScheduleMessage = MutableLiveData<Boolean?>()
    private val _isExtraLoading = MutableLiveData<Boolean?>()
    internal val _messageReadCountLoading = MutableLiveData<Boolean?>()
    private val _isMessageLoading = MutableLiveData<Boolean?>()

    private val _isVideoUploading = MutableLiveData<Boolean>()
    internal val _isChannelLoading = MutableLiveData<Boolean>()

    /**
     * The lateinit members below throw UninitializedPropertyAccessException if read before they
     * are assigned.
     */
    private lateinit var uploadVideoBubbleManager: UploadVideoBubbleManager

    lateinit var autoScrollHelper: MessagesAutoScroller

    lateinit var channelCache: ChannelCache
        private set

    internal var hasUnreadMessage = false

    internal var activeFetchDataJob: Job? = null

    private lateinit var channelObserver: Observer<TDSChannel?>
    private lateinit var isLoadingObserver: Observer<Boolean>

    private lateinit var onMessageAppended: () -> Unit
    private lateinit var onLoadMoreCompleted: (direction: LoadMoreDirection, list: List<MessageBubble>) -> Unit

    // Handler / Callback

    private var requestDisplayBubblesIndexRangeHandler: (() -> IntRange)? = null
    /**
     * These handlers are nullable and are invoked with ?., so an unset handler is a no-op.
     */
    private var progressUpdateHandler: ((progress: Int) -> Unit)? = null
    private var showToastHandler: ((response: String, type: TDSToastType) -> Unit)? = null
    private var onDismiss: ((timeStamp: Long) -> Unit)? = null
    private var onErrorOccurred: ((error: Throwable) -> Unit)? = null
    private var onTopicPreviewErrorOccurred: ((error: Throwable) -> Unit)? = null
    var onMessageReceived: (() -> Unit)? = null
    private var onSendingMessagePeerBlockedOccurred: ((error: TDSErrorCode) -> Unit)? = null

    private val feelingsConverter by lazy { FeelingsConverter() }

    private val imageUploadHelper by lazy { ImageUploadHelper() }

    private lateinit var mediaUploader: MediaUploader
    internal lateinit var repository: ChannelRepository
    internal lateinit var messageDataSource: MessageDataSource

    private var orderDataSource: TDSOrderDataSource? = null
    private var campaignDataSource: TDSCampaignDataSource? = null
    internal lateinit var bubbleSender: BubbleSender

    private lateinit var service: BaseCoreService
    internal lateinit var partnerService: PartnerService
    private var registerIdForFetchingData: String? = null
    private lateinit var property: Pair<TDSEnvironment.Country, TDSEnvironment.Property>

    /**
     * Direction passed to onLoadMoreCompleted. BiDirection covers a load that extends the list on
     * both sides.
     */
    enum class LoadMoreDirection {
        PrevPage,
        NextPage,
        BiDirection
    }


    /**
     * Runs for each incoming message. Every early return leaves the list untouched. Only the
     * read-count fetch runs before the repository and duplicate checks, so a message can have its
     * read count fetched even though its bubble is never appended.
     */
    private fun appendReceivedMessageIfRequired(message: TDSMessage) {
        // Skip while newer pages are still not loaded.
        if (_refreshHint.value == true) {
            return
        }

        val newBubble = MessageBubble(message, MessageBubble.SendingStatus.SENT)
        val messageId = message.messageId
        val content = message.content
        if (messageId == null || content == null) {
            return
        } // drop the message without id or content
        if (!content.shouldDisplayInChannel()) {
            return
        }

        // Launched separately so the read-count fetch neither waits for nor blocks the append
        // below. It runs for every displayable message that passes the checks above.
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

        // Runs on viewModelScope, so the work is cancelled when the ViewModel is cleared. Any
        // Throwable is logged and sent to telemetry instead of propagating, so one bad message
        // does not stop later ones.
        viewModelScope.launch {
            try {
                // The message is cached before the bubble is appended, so it is cached even when
                // the append below returns false.
                channelCache.saveCachedMessage(messageId, message)
                // The reply spec and the emoji icon position are set before the append, so the
                // bubble already carries them when the list is next notified.
                setReplyMessageUiSpec(newBubble, message)
                messageDataSource.updateLastAddEmojiIconPosition(newBubble)
                val isMessageAppended =
                    messageDataSource.appendMessageBubble(channel.value, newBubble)
                // onMessageReceived, de-duplication and the list refresh only run when the data
                // source actually added the bubble.
                if (isMessageAppended) {
                    onMessageReceived?.invoke()
                    messageDataSource.distinctMessageBubbles()
                    messageDataSource.notifyDataSetChanged("onMessageReceived()")
                }
                // Recomputed whether or not the bubble was appended. If this becomes true, later
                // messages are skipped at the top of this method until it is cleared.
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
     * A running fetch is cancelled only when the current register id differs from the one it was
     * started for. With the same id the running job is kept, and with no job nothing happens.
     * registerIdForFetchingData is not updated here.
     */
    private fun cancelActiveFetchJobIfNeeded() {
        val registerId = UserProfileRegistry.getCurrentRegisterId()
        if (activeFetchDataJob != null) {
            if (registerId != registerIdForFetchingData) {
                activeFetchDataJob?.cancel()
                // Cleared after cancel so that a later check sees no active job.
                activeFetchDataJob = null
                TDSLog.i(TAG, "fetchData(): cancel previous then run, registerId=" + registerId)
            } else {
                TDSLog.i(TAG, "fetchData(): fetching..skip! registerId=" + registerId)
            }
        }
    }

}
