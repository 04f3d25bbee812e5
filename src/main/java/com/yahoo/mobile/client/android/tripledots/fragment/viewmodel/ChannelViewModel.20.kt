package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification
import android.text.format.DateUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSPartner
import com.yahoo.mobile.client.android.tripledots.TDSTheme
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.datasource.CampaignDataSourceFactory
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.OrderDataSourceFactory
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.BaseChannelRepository
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.BizconnectChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UploadVideoBubbleManager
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
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.MessagesAutoScroller
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.ImageUploadHelper
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import kotlinx.coroutines.launch

class ChannelViewModel(
    private val channelId: String,
    attachedMessageContent: TDSMessageContent?,
    private val extraDataSource: MessageExtraDataSource?,
    private val channelDelegate: TDSChannelDelegate?,
    private val spec: TDSChannelTabUiSpec,
    private val tracker: ChannelTracker,
    private val telemetryTracker: TelemetryTracker,
    internal val isTopicPreviewMode: Boolean
) : ViewModel(), TDSChannelListener {

    /**
     * A copy, so later changes to the environment's property don't affect this view model.
     * property.second selects the order and campaign sources, and either may be null.
     */
    private val property = TDSEnvironment.requireProperty().copy()
    private val orderDataSource: TDSOrderDataSource? =
        OrderDataSourceFactory(viewModelScope).create(property.second)
    private val campaignDataSource: TDSCampaignDataSource? =
        CampaignDataSourceFactory(viewModelScope).create(property.second)
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService()
    internal val partnerService: PartnerService = service.partnerService

    private val _headerConfig = MutableLiveData<ChannelHeaderConfig>()
    val headerConfig: LiveData<ChannelHeaderConfig> = _headerConfig

    private val _channelFunctions = MutableLiveData<List<TDSInputPanelFunction>>()
    val channelFunctions: LiveData<List<TDSInputPanelFunction>> = _channelFunctions

    internal val _channel = MutableLiveData<TDSChannel>()
    val channel: LiveData<TDSChannel> = _channel

    internal val _channelType = MutableLiveData<TDSChannelType>()
    val channelType: LiveData<TDSChannelType> = _channelType

    private val _announcements = MutableLiveData<List<Announcement>>()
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

    /**
     * Set from the first loaded page through onFirstPageLoaded.
     */
    var hasUnreadMessage = false

    var progressUpdateHandler: ((Int) -> Unit)? = null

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

    private val _bcSubscription = MutableLiveData<BcSubscription>()
    val bcSubscription: LiveData<BcSubscription> = _bcSubscription

    private val _articleMessages = MutableLiveData<List<TDSMessage>>()
    val articleMessages: LiveData<List<TDSMessage>> = _articleMessages

    private val _hasSentMessage = MutableLiveData<Boolean>()
    val hasSentMessage: LiveData<Boolean> = _hasSentMessage

    private val _channelFeelingCounts = MutableLiveData<List<ChannelFeeling>>()
    val channelFeelingCounts: LiveData<List<ChannelFeeling>> = _channelFeelingCounts

    private val _selfUserInfo = MutableLiveData<TDSImUser>()
    val selfUserInfo: LiveData<TDSImUser> = _selfUserInfo

    private val _user = MutableLiveData<TDSImUser>()
    val user: LiveData<TDSImUser> = _user

    /**
     * True only when a timestamp is stored and falls on today in the device's time zone. A null
     * timestamp counts as not checked in.
     */
    private val dailyCheckIn = Transformations.map(PreferenceUtils.dailyCheckedTimestampLivedata) { timestamp ->
        timestamp != null && DateUtils.isToday(timestamp)
    }

    private val _addingAnnouncement = MutableLiveData<Boolean>()
    private val _deletingAnnouncement = MutableLiveData<Boolean>()
    private val _loadingReplySpec = MutableLiveData<Boolean>()
    private val _isCreatingStyleContent = MutableLiveData<Boolean>()
    private val _isDeletingScheduleMessage = MutableLiveData<Boolean>()
    private val _isExtraLoading = MutableLiveData<Boolean>()
    private val _messageReadCountLoading = MutableLiveData<Boolean>()
    private val _isMessageLoading = MutableLiveData<Boolean>()
    private val _isVideoUploading = MutableLiveData<Boolean>()
    private val _isChannelLoading = MutableLiveData<Boolean>()

    // TDS Services
    private val channelCache: ChannelCache = ChannelCache()
    private val repository: BaseChannelRepository
    private lateinit var mediaUploader: MediaUploader
    private lateinit var messageDataSource: MessageDataSource
    private lateinit var bubbleSender: BubbleSender
    lateinit var autoScrollHelper: MessagesAutoScroller
    private val uploadVideoBubbleManager: UploadVideoBubbleManager =
        UploadVideoBubbleManager()

    /**
     * Runs on every channel update. It reads repository and messageDataSource, which are assigned
     * later in init. This only works because _channel holds no value when the observer is
     * registered, so nothing may set _channel before init finishes.
     */
    private val channelObserver = Observer<TDSChannel> { channel ->
        log("_channel changed, channel = $channel")
        if (spec.enableDynamicTheme) {
            TDSTheme.apply(channel.hub?.hubTheme, spec)
        }

        // Reassigned and re-initialized on each channel emission. initTrip therefore runs again
        // for every update of a non-default partner channel.
        repository.partner = spec.partner;
        if (spec.partner != TDSPartner.Default) {
            partnerService.initTrip(channel.imChannelId, channel.topicId, spec.partner)
        }
        val forwardMessageIds = spec.forwardMessageIds
        // Forwarded ids are honored only for the default partner with a non-blank id list.
        // Otherwise the page around the latest messages loads. Ids are pipe-separated, so "a|b"
        // loads messages "a" and "b".
        if (forwardMessageIds.isNullOrBlank() || spec.partner != TDSPartner.Default) {
            messageDataSource.loadAroundPage(chatId = channelId)
        } else {
            messageDataSource.loadMessageList(channel.chatId, forwardMessageIds.split("|"))
        }

        // The casts throw ClassCastException unless the repository built for this channel is a
        // BizconnectChannelRepository.
        if (channel.type == TDSChannelType.Bizconnect) {
            (repository as BizconnectChannelRepository).getBizConnectEntity(channel.chatId, viewModelScope) {
                _bizConnectEntity.value = it
            }
            (repository as BizconnectChannelRepository).getBizConnectFriend(
                channel.chatId,
                imUserId,
                viewModelScope
            ) {
                _bizConnectFriend.value = it
            }
            (repository as BizconnectChannelRepository).getMessageLimitConfig(channel.chatId) {
                // A null limit config is only logged; any earlier _messageLimitation value stays.
                if (it == null) {
                    log("getMessageLimitConfig return ${it}", Log.WARN)
                } else {
                    _messageLimitation.value = it
                }
            }
            (repository as BizconnectChannelRepository).getBcSubscriptionInfo(channel.chatId) {
                // A null subscription is ignored, keeping the previous _bcSubscription value.
                it?.let {
                    _bcSubscription.value = it
                }
            }
        }
        // Input panel functions are recomputed from the latest channel each time, never cached.
        _channelFunctions.value = spec.getInputPanelFunctions(channel)
    }

    private val isLoadingObserver = Observer<Boolean> {
        if (!it) {
            // After loading ends, the refresh hint shows only when the list isn't scrolled to the
            // first index.
            _refreshHint.value = messageDataSource.firstVisibleIndex != 0
            tracker.traceMessageViewSeen(messageDataSource.messages.count().toString())
        }
    }

    private val onMessageAppended: () -> Unit = {
        if (canLoadNextPage()) {
            refreshBubbles()
        } else {
            autoScrollHelper.scheduleNextScrollTo(ScrollTarget.Bottom)
            messageDataSource.notifyDataSetChanged("onMessageAppended")
        }
    }

    private val onLoadMoreCompleted: (LoadMoreDirection, List<MessageBubble>) -> Unit =
        { _, newMessages ->
            // Mark the read counts of the loaded page as loading
            _messageReadCountLoading.value = true

            viewModelScope.launch {
                // No fetch happens when no loaded message has a changed feelings count.
                messageDataSource.checkNewFeelingsCountChange().also { counts ->
                    if (counts.isEmpty()) {
                        return@launch
                    }
                    repository.fetchFeelingsCounts(counts.keys) {
                        // Used only to write each fetched count into its entry in counts. Every
                        // returned message id must be a key of counts, or the !! throws.
                        it.mapKeys { feelingsCount ->
                            counts[feelingsCount.key.messageId]!!.also { update ->
                                update.feelingsCount = feelingsCount.value
                            }
                        }

                        it.takeIf { it.isEmpty() }?.let {
                            repository.fetchReadCounts(counts) {
                                messageDataSource.setReactions(it)
                            }
                        }

                        // Schedule auto scroll as the final step
                        newMessages.firstOrNull()?.immutableMessage?.uuid
                            ?.let { messageUuid ->
                                log("Forward: messageUuid: $messageUuid")
                                // Scrolls to the first message of the newly loaded page. Nothing
                                // is scheduled when the page is empty.
                                autoScrollHelper.scheduleNextScrollTo(ScrollTarget.Item(messageUuid))
                            }
                    }
                }
            }
        }

    private val feelingsConverter by lazy {
        FeelingsConverterInitializer.get()
    }

    /**
     * Built on first access, not at construction. It throws if channel has no value yet. It
     * captures progressUpdateHandler as it is at that moment, so later reassignments of the
     * handler are not seen by this helper.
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

    init {
        // Busy resources let functional tests wait while any registered flag is true. Outside
        // tests, none are registered.
        if (Constants.isFunctionalTest()) {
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

        // The listener is scoped to this channel id, so events for other channels don't reach this
        // view model.
        service.registerChannelListener(this, channelId)
        // observeForever is not tied to any lifecycle owner. Updates are delivered even while no
        // view is shown.
        channel.observeForever(channelObserver)

        mediaUploader = MediaUploader(
            telemetryTracker,
            object : MediaUploader.UploadNotificationFactory {
                // Called only when a video upload needs a notification. It throws
                // IllegalArgumentException if no channel delegate was given.
                override fun createNotification(): Notification =
                    requireNotNull(channelDelegate).videoUploadNotification
            }
        )
        // Order matters: messageDataSource needs repository, and bubbleSender and autoScrollHelper
        // need messageDataSource.
        repository = createChannelRepository()
        messageDataSource =
            MessageDataSource(attachedMessageContent, spec, repository, channelCache)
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
        autoScrollHelper = MessagesAutoScroller(messageDataSource)

        // Registered only after messageDataSource exists, since the observer reads it.
        messageDataSource.isLoadingViewVisible().observeForever(isLoadingObserver)

        // Repository and data source reference each other, so this link is set after both are
        // built.
        repository.messageDataSource = messageDataSource
        messageDataSource.onLoadMoreCompleted = onLoadMoreCompleted
        // Stores whether the first page reported unread messages.
        messageDataSource.onFirstPageLoaded = {
            hasUnreadMessage = it
        }
    }

    companion object
}
