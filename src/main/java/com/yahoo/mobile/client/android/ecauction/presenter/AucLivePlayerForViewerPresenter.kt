/*
 * Presents a live auction room to a buyer, for either a running stream or a replay, by turning
 * store data, media browser callbacks, chat messages and host raw messages into calls on the
 * attached view. startPresenting loads identity and the room, sets playerType and fills the pager.
 * chatRoomConnected then opens the chat gate and emits into roomConnectedFlow, which is combined
 * with the product list. In replay mode each playback tick pulls stored history for the current
 * position. The store and view belong to the base presenter; the current listing id is read and
 * written from many handlers. Coroutines are launched in the view model's scope, mostly registered
 * in compositeJob, which stopPresenting clears before it stops or keeps the player depending on
 * whether the user went to picture-in-picture.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.collection.SimpleArrayMap
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import androidx.lifecycle.viewModelScope
import com.google.android.exoplayer2.Format
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveAllProductAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveRawMessageManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveEndFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionLiveProfileFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForViewerTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView
import com.yahoo.mobile.client.android.ecauction.ui.LiveBiddingView
import com.yahoo.mobile.client.android.ecauction.ui.LiveGreetingView
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostAlertDialogView
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModulePeekView
import com.yahoo.mobile.client.android.ecauction.ui.LiveReportDialogView
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLivePlayerForViewerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.privobex.android.sdk.messaging.AggregatedData
import io.privobex.android.sdk.messaging.Message
import io.privobex.android.sdk.messaging.User
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Viewer-side presenter that takes the view model's viewModelScope for all its coroutines and
 * implements the manager and view listener interfaces, so those components call back straight into
 * it. generateTracker, showEndFragment, onGetHistoryRawDataMsgsCompleted, shouldRemindLikeHost and
 * onConfirmSendMessage are open hooks for subclasses.
 */
@StabilityInferred(parameters = 0)
open class AucLivePlayerForViewerPresenter<T : LivePlayerForViewerView>(
    private val viewModel: AucLivePlayerForViewerViewModel,
    liveRoom: ECLiveRoom
) : AucLivePlayerPresenter<T>(viewModel.viewModelScope),
    LiveMessageManager.LiveMessageManagerListener,
    LiveMediaBrowserManager.LiveMediaBrowserManagerListener,
    AucLiveAllProductAdapter.LiveProductModuleEventListener,
    LiveHostInfoView.LiveHostInfoEventListener,
    LiveProductModulePeekView.EventListener,
    LiveMessageOutputView.EventListener,
    ECLiveMorePopupWindow.LiveMoreOptionClickListener,
    LiveHostAlertDialogView.LiveHostDialogEventListener,
    LiveReportDialogView.LiveReportDialogEventListener,
    LiveBiddingView.OnBidSubmittedListener,
    LiveBiddingView.OnShortcutClickListener,
    LiveBannerCardView.LiveBannerEventListener,
    LiveMessageActionView.LiveChatActionEventListener,
    LiveGreetingView.LiveGreetingEventListener {
    companion object {
        /**
         * Matches only whole positive numbers with no leading zero, sign, space or decimal point:
         * "150" matches, while "0150", "0", "1.5" and " 150" do not. isBidMessage uses it to
         * decide whether chat input is a bid.
         */
        private val MONEY_PATTERN = Pattern.compile("^([1-9][0-9]*)$")
        /**
         * Upper bound on chat messages redrawn after the replay progress bar is dragged.
         */
        private const val TRACE_BACK_MESSAGES_COUNT = 100
        /**
         * Delay in milliseconds after the chat room connects before isStartAddMsg opens and the
         * enter-room message is sent.
         */
        private const val SCROLL_TO_TOP_DELAY_DURATION = 1000L
        /**
         * Raw-data page size; a page that returns fewer items than this ends the paging loop.
         */
        private const val QUERY_MESSAGES_PER_PAGE = 100
        /**
         * Passed unchanged as earliestDate on every raw-data page request.
         */
        private const val LAST_MESSAGE_DATE = 0L
        /**
         * Substring looked for with contains in format ids, so any id that contains these
         * characters counts as a match.
         */
        private const val SPECIFIED_LOW_VIDEO_QUALITY = "360"
        private const val SHOW_WAITING_FOR_STREAM_TOAST_DELAY = 6L
        /**
         * 30 000 ms after the chat room connects, the viewer is reminded to favourite the host.
         */
        private const val SHOW_LIKE_HOST_BTN_IN_CHAT_DELAY = 30 * 1000L
        /**
         * Tag passed along with listing-sales tracking after a successful bid.
         */
        private const val TAG = "LivePlayerForViewerPresenter"
    }

    /**
     * Set from playLikeEmoji's result, so once the emoji has played, later onInitializePager calls
     * skip it.
     */
    private var hasPlayedLikeEmoji = false

    /**
     * Gate for messageAdded: incoming chat messages are dropped until one second after
     * chatRoomConnected.
     */
    private var isStartAddMsg = false

    /**
     * Backing field for tracker, filled on first read or by the test setter.
     */
    private var trackerInstance: LivePlayerForViewerTracker? = null

    /**
     * Id of the format last picked by onGetVideoQualityInfo; when the player reports it as already
     * selected, the method returns without selecting again.
     */
    private var specifiedVideoQualityId: String? = null

    /**
     * Delayed waiting-for-stream toast. Status 6 replaces it, and statuses 0, 1, 4 and 5 cancel
     * it. It is not added to compositeJob.
     */
    private var waitingForStreamTimerJob: Job? = null

    /**
     * Created with no replay and no buffer, so an emit made while nothing collects is lost. A
     * value emitted before the combine in startPresenting subscribes never reaches it.
     */
    private val roomConnectedFlow = MutableSharedFlow<Boolean>()

    /**
     * Hands the constructor's room to the base class init before any presenting starts.
     */
    init {
        init(liveRoom)
    }

    /**
     * Clears the store list and the view together so that later processLiveMsg calls start from an
     * empty, matching state.
     */
    private fun clearOutputLiveMessages() {
        playerStore.clearLiveMessages()
        view?.clearMessages()
    }

    /**
     * Wipes both normal and sticky chat output; the seek handler calls it before it replays
     * history.
     */
    internal fun clearOutputMessages() {
        clearOutputLiveMessages()
        clearOutputStickyMessages()
    }

    private fun clearOutputStickyMessages() {
        playerStore.clearTopStickyMessages()
        view?.clearTopStickyMessage()
    }

    /**
     * Replay mode converts the current playback position to epoch milliseconds through
     * getTimestampInMillisAtPosition, so stored history can be compared with it. Stream mode
     * simply uses the wall clock.
     */
    internal val currentTimestampByPlayerType: Long
        get() = if (playerType == LiveMediaBrowserManager.PlayerType.REPLAY) {
            val currentPosition = playerStore.getReplayVideoPosition()
            getTimestampInMillisAtPosition(currentPosition)
        } else {
            System.currentTimeMillis()
        }

    /**
     * Does nothing once the store says all chat history is fetched. Otherwise it merges a history
     * flow and a live flow that share publishedMessages, so the collector can reconcile the two
     * lists. An exception from either flow ends the merged collection without being rethrown.
     */
    internal fun getHistoryChatMessages() {
        if (playerStore.isAllHistoryMessageFetched) {
            return
        }

        compositeJob += viewModelScope.launch {
            val publishedMessages = mutableListOf<LiveMessage>()
            val historyPublishedMessages = mutableListOf<LiveMessage>()

            merge(
                flow { historyMessageFlow(this@AucLivePlayerForViewerPresenter, historyPublishedMessages, publishedMessages) },
                flow { LiveMessageFlowBlock(this@AucLivePlayerForViewerPresenter, publishedMessages)(this) }
            ).catch {
                it.toString()
            }.collect(
                HistoryMessageCollector(this@AucLivePlayerForViewerPresenter, publishedMessages, historyPublishedMessages)
            )
        }
    }

    /**
     * Pages through raw host messages oldest first and keeps only carousel and sellingListing
     * entries. For example, 250 messages take pages 1 and 2 (100 each) and then page 3 (50 < 100),
     * and the loop stops. With exactly 200, page 3 comes back empty and the loop also stops.
     * Whatever was collected is stored, even after an early break.
     */
    internal fun getHistoryRawDataMessages() {
        if (!playerStore.isAllHistoryRawDataFetched) {
            val historyCarouselRawData = arrayListOf<Message>()
            val historyLiveListingRawData = arrayListOf<Message>()

            compositeJob += viewModelScope.launch {
                for (i in 1 until Int.MAX_VALUE) {
                    val rawMessageRequest =
                        LiveMessageManager.LiveMessageRequestBuilder().apply {
                            perPage(QUERY_MESSAGES_PER_PAGE)
                            earliestDate(LAST_MESSAGE_DATE)
                            page(i)
                            order("order_ascend")
                        }.build()

                    // a failed page ends the paging like an empty result
                    val messages = runCatching {
                        // With no message manager the page is empty, so fetchedLessThanPage is
                        // true and the loop ends after this pass.
                        liveMsgManager?.getRawData(rawMessageRequest) ?: emptyArray<Message>()
                    }.getOrNull() ?: break

                    val fetchedLessThanPage = messages.size < QUERY_MESSAGES_PER_PAGE
                    for (message in messages) {
                        // Only host-created messages count as carousel or listing history; viewer
                        // messages are skipped.
                        if (!isMessageCreatedByHost(message)) {
                            continue
                        }
                        val rawData = message.rawData.jsonText
                        // Any other raw type is ignored here.
                        when (LiveRawMessageManager.getRawMsgType(rawData)) {
                            "carousel" -> {
                                historyCarouselRawData.add(message)
                            }
                            "sellingListing" -> {
                                historyLiveListingRawData.add(message)
                            }
                        }
                    }
                    if (fetchedLessThanPage) {
                        break
                    }
                }

                playerStore.updateHistoryCarouselRawData(historyCarouselRawData)
                playerStore.updateHistorySellerListingRawData(historyLiveListingRawData)
                // Only replay marks raw history as complete; a stream stores false, so a later
                // call pages through again.
                playerStore.setIsAllHistoryRawDataFetched(
                    playerType == LiveMediaBrowserManager.PlayerType.REPLAY)
                // Runs after the store is updated, so the hook reads the freshly stored history.
                onGetHistoryRawDataMsgsCompleted()
            }
        }
    }

    /**
     * Called on every replay tick. It picks the listing named by the first selling-listing message
     * the store returns before the position, or falls back to the room's first listing. It returns
     * early when the id is unchanged, so the product view is not refreshed on every tick.
     */
    private fun getHistorySelectedSellingItem(currentPosition: Int) {
        val timestamp = getTimestampInMillisAtPosition(currentPosition)
        val selectedItem = playerStore.getHistorySellerListingMessagesBefore(timestamp).firstOrNull()
        val selectedListingId = selectedItem?.let { LiveRawMessageManager.getLiveListingId(it.rawData.jsonText) }
            ?: playerStore.liveRoom?.listings?.firstOrNull()?.id

        if (selectedListingId == playerStore.currentLiveListingId) {
            return
        }

        playerStore.currentLiveListingId = selectedListingId
        refreshCurrentLiveProduct()
    }

    /**
     * The input is sorted by ascending bitrate, so walking it in reverse returns the
     * highest-bitrate format whose id contains the quality marker; null ids are skipped. With no
     * match it falls back to index 0, the lowest bitrate. The caller never passes an empty array,
     * because the current format always survives its own mime-type filter.
     */
    private fun getSpecifiedQualityFormat(sortedFormats: Array<Format>): Format {
        for (format in sortedFormats.reversed()) {
            val id = format.id ?: continue
            if (id.contains(SPECIFIED_LOW_VIDEO_QUALITY)) {
                return format
            }
        }
        return sortedFormats[0]
    }

    /**
     * Treats the position as seconds from the room's beginTs. For example, beginTs at epoch second
     * 1000 and position 30 give (1000 + 30) * 1000 = 1 030 000 ms.
     */
    private fun getTimestampInMillisAtPosition(position: Int): Long {
        return (
            ECSuperTimeUtils.getEpochSecondFromIsoInstantString(playerStore.liveRoom?.beginTs ?: "") + position
            ) * 1000
    }

    /**
     * A chat text counts as a bid only when the user is not host-authorized, the text is a plain
     * positive integer, and a current product exists and is ready for bid. For example, "120" on a
     * biddable item bids, while "hi" or "120" with no current product stays a chat message.
     */
    private fun isBidMessage(msg: String): Boolean {
        val selectedProduct = currentLiveProduct
        return !isHostAuthorized() && MONEY_PATTERN.matcher(msg).matches() &&
            selectedProduct != null &&
            ECLiveUtils.isProductReadyForBid(selectedProduct)
    }

    private fun isSpecifiedVideoQuality(): Boolean {
        return PreferenceUtils.specifyLowQualityBroadcast
    }

    private fun logVideoQualityFormat(format: Format) {
        val id = format.id
        val bitrate = format.bitrate
    }

    /**
     * Rebuilds the chat area for a new replay position. It clears first so messages from the old
     * position do not linger, then redraws up to 100 chat messages, the sticky messages before the
     * timestamp, and the carousel.
     */
    private fun onProgressBarDraggedToPosition(position: Int) {
        val timestamp = getTimestampInMillisAtPosition(position)
        val messages = playerStore.getHistoryMessagesBefore(
            endTs = timestamp,
            count = TRACE_BACK_MESSAGES_COUNT
        )
        val stickyMessages = playerStore.getHistoryStickyMessagesBefore(
            endTs = timestamp
        )
        val carouselMessages = playerStore.getHistoryCarouselMessageBefore(timestamp)

        clearOutputMessages()
        processLiveMessages(messages)
        processLiveMessages(stickyMessages)
        updateCarousel(carouselMessages)
    }

    /**
     * Feeds each message through the base class's processLiveMsg in list order, so later messages
     * are drawn after earlier ones.
     */
    internal fun processLiveMessages(messages: List<LiveMessage>) {
        if (messages.isNotEmpty()) {
            for (message in messages) {
                processLiveMsg(message)
            }
        }
    }

    /**
     * Re-renders the store's current listing; when the id matches no listing, nothing changes on
     * screen.
     */
    private fun refreshCurrentLiveProduct() {
        val liveProduct = playerStore.currentLiveListing
        if (liveProduct != null) {
            updateCurrentLiveProduct(liveProduct)
        }
    }

    /**
     * Reads the aggregate "like" total, storing 0 when there is no message manager. The view is
     * updated only while the message connection is up; otherwise onInitializePager shows the
     * stored value later.
     */
    internal fun setLikeCount() {
        playerStore.likeCount = liveMsgManager?.getTotalAggregateData("like") ?: 0
        if (isLiveMessageConnected()) {
            view?.setLikeCount(playerStore.likeCount)
        }
    }

    /**
     * Sets isTurnToPIP in the store before the view switches, so that stopPresenting keeps the
     * player alive. Without both a view and a room, nothing happens.
     */
    private fun toPIP() {
        val v = view ?: return
        playerStore.liveRoom?.let {
            playerStore.setIsTurnToPIP(true)
            v.toPIP(it)
        }
    }

    /**
     * Only the first message of the list is used. Its carousel text is also stored in desc so that
     * onInitializePager can show it again. An empty list leaves the current carousel untouched.
     */
    private fun updateCarousel(carouselMessage: List<Message>) {
        val v = view ?: return
        if (carouselMessage.isNotEmpty()) {
            val carousel = LiveRawMessageManager.getCarousel(carouselMessage.first().rawData.jsonText)
            playerStore.desc = carousel
            v.showCarousel(carousel)
        }
    }

    /**
     * The bid button shows only for a biddable product during a stream for a non-host viewer;
     * replay, hosts and non-biddable products hide it. Each time the button is shown, a display
     * event is logged.
     */
    private fun updateCurrentLiveProduct(product: ECLiveListing) {
        val v = view ?: return
        v.updateCurrentLiveProduct(product)

        if (
            ECLiveUtils.isProductReadyForBid(product) &&
            playerType == LiveMediaBrowserManager.PlayerType.STREAM &&
            !isHostAuthorized()
        ) {
            tracker.logLiveViewerOptionsDisplay("我要出價")
            v.showBidButton()
        } else {
            v.hideBidButton()
        }
    }

    /**
     * Takes the listing id from the first message and refreshes the product. Without a view the id
     * is not stored either.
     */
    private fun updateSellingListingMessage(sellingListingMessage: List<Message>) {
        if (view != null && sellingListingMessage.isNotEmpty()) {
            playerStore.currentLiveListingId = LiveRawMessageManager.getLiveListingId(sellingListingMessage.first().rawData.jsonText)
            refreshCurrentLiveProduct()
        }
    }

    /**
     * Forwards the won listing to the view and logs the winner dialog display.
     */
    override fun addWonBidMsg(wonBidLiveListing: ECLiveListing?) {
        val v = view ?: return
        v.addWonBidMsg(wonBidLiveListing!!)
        tracker.logLiveViewerDialogDisplay("您是得標者")
    }

    /**
     * Only the "like" key is used, and its value is added to the count shown; maps without it are
     * ignored.
     */
    override fun aggregateDataAdded(aggregatedData: SimpleArrayMap<String, Int>) {
        val likeCount = aggregatedData["like"] ?: return
        view?.increaseLikeCount(likeCount)
    }

    /**
     * Shows the live panel and signals roomConnectedFlow. After 1 s it opens the message gate and
     * posts the enter-room message. After 30 s it reminds the viewer to favourite the host, if
     * they do not already and the subclass allows it. The reminder uses the view captured at
     * connection time.
     */
    override fun chatRoomConnected() {
        val v = view ?: return
        v.showLivePanel(true)
        viewModelScope.launch {
            roomConnectedFlow.emit(true)
        }
        compositeJob += viewModelScope.launch {
            delay(SCROLL_TO_TOP_DELAY_DURATION)
            isStartAddMsg = true
            sendLiveMessage(
                LiveMessage.createEnterRoomMsg(
                    playerStore.nickName
                )
            )
        }

        compositeJob += viewModelScope.launch {
            delay(SHOW_LIKE_HOST_BTN_IN_CHAT_DELAY)
            if (!playerStore.isLikeHost() && shouldRemindLikeHost()) {
                v.addRemindFavoriteHostMsg()
                tracker.logRemindFavoriteHostDisplay()
            }
        }
    }

    /**
     * True only when the current listing is in bidding, its seller is the logged-in user, and the
     * cancel-bid tutorial for live has not been shown yet; a missing or empty seller id gives
     * false.
     */
    fun checkToShowCancelBidFeatureCue(): Boolean {
        val liveListing = playerStore.currentLiveListing
        return liveListing != null &&
            !liveListing.sellerId.isNullOrEmpty() &&
            liveListing.isBidding &&
            AucAccountManager.instance.isCurrentUser(
                liveListing.sellerId ?: ""
            ) && PreferenceUtils.isNeedShowTutorialWithPos(
            ECConstants.TutorialPrefPos.CANCEL_BID_ENTRY_IN_LIVE
        )
    }

    /**
     * Subclasses can return a different tracker; it is called at most once unless the test setter
     * replaces the instance.
     */
    protected open fun generateTracker(): LivePlayerForViewerTracker {
        return LivePlayerForViewerTracker()
    }

    /**
     * Looked up again in the store on every read, so it follows currentLiveListingId changes at
     * once.
     */
    val currentLiveProduct: ECLiveListing?
        get() = playerStore.getLiveListingByLiveListingId(playerStore.currentLiveListingId)

    val currentLiveProductId: String?
        get() = playerStore.currentLiveListingId

    val fastPostBasicListingItem: AucListingItem?
        get() = playerStore.firstBasicListingItem

    val liveCategoryId: Int
        get() = playerStore.liveRoom?.category?.id ?: -1

    val liveHost: ECLiveHost?
        get() = playerStore.getLiveHost()

    /**
     * Returns a new non-null copy of the store list on each read.
     */
    val liveMessages: List<LiveMessage>
        get() = playerStore.liveMessages.filterNotNull()

    /**
     * Throws when no view is attached, because the media browser needs a container to draw into.
     */
    override fun getMediaBrowserContainer(): ViewGroup =
        view?.videoContainer
            ?: throw IllegalStateException("Can't get videoContainer")

    val nickname: String
        get() = playerStore.nickName

    val topStickyMessages: List<LiveMessage>
        get() = playerStore.getTopStickyMessage().filterNotNull()

    /**
     * Created on first read through generateTracker and cached; tests may inject a replacement.
     */
    var tracker: LivePlayerForViewerTracker
        get() = trackerInstance
            ?: generateTracker().also { trackerInstance = it }
        @VisibleForTesting
        set(value) {
            trackerInstance = value
        }

    override val viewerRole: LiveStreamManager.ViewerRole
        get() = LiveStreamManager.ViewerRole.BUYER

    /**
     * When the room is already playing in picture-in-picture, it reuses the existing media browser
     * state and only attaches this presenter as listener. Event status 7 opens the end screen, and
     * replay reloads the cached media items. Otherwise it starts a new unmuted playback request,
     * which needs both a room and an identity; without either it returns silently.
     */
    override fun initializeLivePlayer() {
        val store = playerStore
        val v = view ?: return
        if (store.isSameAsPIPLiveRoom) {
            val state = LiveMediaBrowserManager.liveMediaBrowserState
            val liveEventStatus = state.liveEventStatus
            LiveMediaBrowserManager.setLivePlayerManagerListener(this)
            if (liveEventStatus == 7) {
                showEndFragment()
            } else if (playerType == LiveMediaBrowserManager.PlayerType.REPLAY) {
                store.setReplayItems(state.mediaItems)
                if (!store.isReplayItemEmpty) {
                    v.initializePlayerPanel()
                    v.onPlaybackStateChanged(state.playbackStateCompat)
                } else {
                    v.showToast(R.string.auc_live_generating_video, ToastStyle.Attention)
                }
            }
        } else {
            val room = store.liveRoom ?: return
            val identity = store.identity ?: return
            val playRequestBuilder = LiveMediaBrowserManager.PlayRequest.Builder(
                room,
                identity,
                v.viewActivity,
                playerType,
                this
            ).apply {
                setIsMute(false)
                // Notification channels exist only from Android O onward, so the channel is set
                // only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setNotificationChannel(
                        NotificationUtils.NotificationChannelType.LIVE_MEDIA_BROWSER_SERVICE.getNotificationChannel(ECSuperEnvironment.context)
                    )
                }
            }.build()
            LiveMediaBrowserManager.play(playRequestBuilder)
        }
    }

    override fun isCrossPropertyEvent(): Boolean =
        playerStore.isCrossPropertyLiveEvent()

    /**
     * Socket debug output reaches the view only in non-release builds.
     */
    override fun liveSocketDebugMsg(msg: String) {
        val v = view
        if (ECSuperEnvironment.buildType.isNotRelease() && v != null) {
            v.addSocketDebugMsg(msg)
        }
    }

    override fun liveSocketMessageAdded(msgData: SocketLiveMessage) {
        processSocketMsg(msgData)
    }

    fun logBidButtonClicked() {
        tracker.logLiveViewerOptionsClick("我要出價")
    }

    /**
     * Incoming messages are dropped until the isStartAddMsg gate opens in chatRoomConnected.
     */
    override fun messageAdded(msg: Message) {
        if (isStartAddMsg) {
            processMsg(msg)
        }
    }

    /**
     * Logged-in viewers only. A bidding listing opens the bid panel when streaming, or goes to
     * picture-in-picture and the item page when in replay. Other listings fetch item details and
     * then booth info for buy-now: an item failure stops there, while a booth failure passes a
     * null screen name. In every logged-in case an add-to-cart chat message is sent.
     */
    override fun onActionBtnClicked(liveListing: ECLiveListing) {
        val v = view ?: return

        if (AucAccountManager.instance.isLogin()) {
            val appListingId = liveListing.appListingId ?: ""
            // This launch is not in compositeJob, so it is not cancelled by stopPresenting. Its
            // errors are swallowed.
            viewModelScope.launch {
                runCatching {
                    playerStore.postListingViewCount(appListingId, playerType == LiveMediaBrowserManager.PlayerType.STREAM)
                }
            }
            if (liveListing.isBidding) {
                if (LiveMediaBrowserManager.PlayerType.STREAM == playerType) {
                    startToBidding(liveListing)
                } else if (LiveMediaBrowserManager.PlayerType.REPLAY == playerType) {
                    val room = playerStore.liveRoom
                    tracker.logLiveReplayBiddingClick(
                        roomId = room?.id,
                        listingId = liveListing.appListingId,
                        listingTitle = liveListing.name
                    )
                    toPIP()
                    v.showFragment(
                        AucItemPageContainerFragmentV2.newInstance(
                            appListingId
                        )
                    )
                }
            } else {
                // Buy now
                compositeJob += viewModelScope.launch {
                    val listingItem = runCatching {
                        playerStore.getItemInformation(liveListing.appListingId)
                    }.getOrNull() ?: return@launch

                    val boothInfo = runCatching {
                        playerStore.getBoothInfo(listingItem.seller.ecid)
                    }.getOrNull()

                    view?.onBuyNowButtonClicked(listingItem, boothInfo?.screenName)
                }
            }

            sendLiveMessage(
                LiveMessage.createAddToCartMsg(
                    playerStore.nickName
                )
            )
        } else {
            v.askUserLogin()
        }
    }

    /**
     * Mode 1 is the one restored here; the clean-mode handlers switch to 0.
     */
    fun onBackNormalButtonClicked() {
        tracker.logLiveViewerOptionsClick("預設模式")
        view?.switchViewMode(1)
    }

    fun onBackPressedOrCloseClicked() {
        view?.showCloseConfirmDialog()
    }

    /**
     * The click is logged even with no view attached. Picture-in-picture is entered before the
     * history task is launched with the listing's app id.
     */
    fun onBidHistoryClicked() {
        tracker.logLiveViewerOptionsClick("出價紀錄")
        if (view == null) {
            return
        }

        toPIP()
        val listingId = playerStore.getAppListingIdById(playerStore.currentLiveListingId)
        compositeJob += viewModelScope.launch {
            BidHistoryClickedTask(listingId, this@AucLivePlayerForViewerPresenter)()
        }
    }

    /**
     * The toast and hiding the input run inside runCatching, so an exception from them also goes
     * to onBiddingError. A null item from submitBid ends quietly. On success, the returned bid
     * info is merged into the listing before the view updates.
     */
    override fun onBidSubmitted(
        liveListing: ECLiveListing,
        bidWay: ECProductHelper.BidWay,
        quantity: Int,
        price: Int
    ) {
        if (AucAccountManager.instance.isLogin()) {
            val appListingId = liveListing.appListingId ?: ""
            compositeJob += viewModelScope.launch {
                runCatching {
                    view?.showToast(
                        R.string.auc_welcome_getting_interest_sellers,
                        ToastStyle.Info
                    )
                    view?.showBiddingInput(false)
                    playerStore.submitBid(
                        appListingId,
                        bidWay,
                        quantity,
                        price
                    )
                }.onSuccess { item ->
                    item ?: return@onSuccess
                    view?.let {
                        ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, item.id)

                        val updatedItem = ECLiveUtils.updateLiveListingBidInfo(liveListing, item)
                        it.onBiddingSuccess(
                            listingItem = item,
                            liveListing = updatedItem,
                            currentEntryListing = playerStore.isCurrentEntryListingId(item.id)
                        )
                    }
                }.onFailure { exception ->
                    view?.onBiddingError(exception, appListingId)
                }
            }
        } else {
            view?.askUserLogin()
        }
    }

    /**
     * Type 1 retries the chat connection and closes the retry view; type 3 opens checkout for the
     * message's screen name; other types do nothing.
     */
    override fun onChatActionBtnClick(@LiveMessageActionView.ChatActionType type: Int, liveMessage: LiveMessage) {
        if (type == 1) {
            onClickChatRetryButton()
            view?.dismissChatRetryView()
        } else if (type == 3) {
            view?.showCheckOutPage(liveMessage.screenName ?: "")
        }
    }

    fun onChatButtonClicked() {
        tracker.logLiveViewerOptionsClick("comment")
        val v = view ?: return
        if (AucAccountManager.instance.isLogin()) {
            v.showMessageInput(true)
        } else {
            v.askUserLogin()
        }
    }

    override fun onChatRoomRetryFail() {
        view?.onChatRoomRetryFail()
    }

    /**
     * Routes chat input either to a quick bid (manual, quantity 1, amount taken from the text) or
     * to a normal chat message. Bid input is cleared only after a successful bid, so a failed bid
     * leaves the typed amount; chat input is cleared at once.
     */
    fun onCheckChatBid(msg: String) {
        val v = view ?: return
        if (AucAccountManager.instance.isNotLogin()) {
            v.askUserLogin()
            return
        }
        if (isBidMessage(msg)) {
            tracker.logLiveViewerOptionsClick("快速直接出價")

            val liveListing = currentLiveProduct
            if (liveListing == null) {
                v.showToast(R.string.auc_common_error, ToastStyle.Attention)
                return
            }
            val appListingId = liveListing.appListingId ?: ""
            compositeJob += viewModelScope.launch {
                view?.showToast(
                    R.string.auc_welcome_getting_interest_sellers,
                    ToastStyle.Info
                )
                runCatching {
                    playerStore.submitBid(
                        appListingId,
                        ECProductHelper.BidWay.MANUAL,
                        1,
                        msg.toInt()
                    )
                }.onSuccess { item ->
                    item ?: return@onSuccess
                    view?.let { viewImpl ->
                        viewImpl.onBiddingSuccess(
                            listingItem = item,
                            liveListing = ECLiveUtils.updateLiveListingBidInfo(liveListing, item),
                            currentEntryListing = playerStore.isCurrentEntryListingId(item.id)
                        )
                        viewImpl.clearInputMsg()
                        viewImpl.showMessageInput(false)
                    }
                }.onFailure { exception ->
                    view?.onBiddingError(exception, appListingId)
                }
            }
        } else {
            onConfirmSendMessage(msg)
            v.clearInputMsg()
            v.showMessageInput(false)
        }
    }

    /**
     * A host without an id cannot open a profile, so the click is ignored.
     */
    override fun onClickGoPersonalProfile(liveHost: ECLiveHost) {
        val id = liveHost.id ?: return
        view?.let { view ->
            toPIP()
            view.showFragment(AucMyAuctionLiveProfileFragment.newInstance(id))
        }
    }

    fun onClickLikeButton() {
        view?.let { liveView ->
            if (AucAccountManager.instance.isLogin()) {
                sendLike()
            } else {
                liveView.askUserLogin()
            }
        }
    }

    /**
     * Nothing happens on click; the follow result arrives later through onFollowStatusChanged.
     */
    override fun onClicked(view: FollowCapsuleButton, isFollowed: Boolean, liveHost: ECLiveHost?) = Unit

    fun onCloseLive() {
        view?.close()
    }

    /**
     * Needs a view, a room and a host. The mail subject uses the room name. The body lists host
     * id, room id, room url, elapsed time, the user's text and, only when logged in, the user's
     * ecid.
     */
    override fun onConfirmReport(content: String) {
        val v = view ?: return
        val room = playerStore.liveRoom ?: return
        room.host ?: return
        val string = string(
            R.string.auc_live_report_mail_subject,
            room.name ?: ""
        )
        val message = string(
            R.string.auc_live_report_mail_content,
            playerStore.getLiveHost()?.id ?: "",
            room.id ?: "",
            room.roomUrl ?: "",
            playerStore.getLiveElapsedTimeText(),
            content,
            if (AucAccountManager.instance.isLogin()) AucAccountManager.instance.ecidV2 ?: "" else ""
        )
        v.sendMail("live-report@mail.example", string, message)
    }

    /**
     * Subclasses may change how typed chat is sent; greeting shortcuts also pass through here.
     */
    open fun onConfirmSendMessage(msg: String) {
        sendLiveMessage(
            LiveMessage.createUserMessage(
                playerStore.nickName, msg
            )
        )
    }

    /**
     * Applies the latest carousel and selling listing as of now, or as of the replay position,
     * once raw history has been loaded.
     */
    protected open fun onGetHistoryRawDataMsgsCompleted() {
        val currentTimestamp = currentTimestampByPlayerType
        // Carousel
        playerStore.getHistoryCarouselMessageBefore(
            endTs = currentTimestamp
        ).let {
            updateCarousel(it)
        }
        // SellingListing
        playerStore.getHistorySellerListingMessagesBefore(
            endTs = currentTimestamp
        ).let {
            updateSellingListingMessage(it)
        }
    }

    /**
     * Acts only when the low-quality preference is on. It returns early when the player already
     * uses the chosen id, which stops the selection from repeating on every report. Formats are
     * limited to the current mime type and sorted by bitrate. The chosen format's index in the
     * original, unsorted array is what the player receives.
     */
    override fun onGetVideoQualityInfo(videoQualityInfo: LiveMediaBrowserManager.VideoQualityInfo) {
        if (isSpecifiedVideoQuality()) {
            val formats = videoQualityInfo.formats ?: return
            if (formats.size > 0) {
                val currentSelectedFormat = formats[videoQualityInfo.currentSelectedIndex]

                if (!specifiedVideoQualityId.isNullOrEmpty() &&
                    specifiedVideoQualityId == currentSelectedFormat.id
                ) {
                    return
                }

                val sortedFormats = formats.filter {
                    it.sampleMimeType == currentSelectedFormat.sampleMimeType
                }.sortedBy { it.bitrate }
                    .toTypedArray()

                sortedFormats.forEach { format ->
                    logVideoQualityFormat(format)
                }

                val specifiedFormat = getSpecifiedQualityFormat(sortedFormats)
                specifiedVideoQualityId = specifiedFormat.id
                val specifiedFormatPos = formats.indexOf(specifiedFormat)
                LiveMediaBrowserManager.setVideoQualityIndex(specifiedFormatPos)
            }
        }
    }

    /**
     * Stores the replay items before touching the view; with no items the panel is not built and a
     * generating-video toast is shown.
     */
    override fun onGetVods(vods: List<MediaBrowserCompat.MediaItem>) {
        playerStore.setReplayItems(vods)
        view?.let { view ->
            if (vods.isNotEmpty()) {
                view.initializePlayerPanel()
            } else {
                view.showToast(R.string.auc_live_generating_video, ToastStyle.Attention)
            }
        }
    }

    override fun onGreetingShortcutClick(message: String) {
        tracker.logLiveGreetingShortcutClick(message)
        onConfirmSendMessage(message)
    }

    /**
     * Shows host details together with the viewer's current like state.
     */
    override fun onHostInfoModuleClicked() {
        val v = view ?: return
        v.showHostInfoDialog(playerStore.getLiveHost(), playerStore.isLikeHost())
    }

    /**
     * Pushes all cached state to the view: products, host, carousel, likes, replay view count and
     * current product. The room flow calls it after playerType is set. The banner is requested
     * only when the room is not reused from picture-in-picture, and the like emoji plays once.
     */
    fun onInitializePager() {
        val v = view ?: return
        val store = playerStore
        val liveListing = store.getLiveListing()
        if (!liveListing.isNullOrEmpty()) {
            v.initializeProductEntry(liveListing)
        }
        store.getLiveHost()?.let { host ->
            v.showLiveHost(host, store.isLikeHost())
        }

        v.showCarousel(playerStore.desc ?: "")

        if (isLiveMessageConnected()) {
            v.setLikeCount(playerStore.likeCount)
        }

        if (playerType == LiveMediaBrowserManager.PlayerType.REPLAY) {
            v.updateViewCount(store.getViewCount())
        }

        if (!store.isSameAsPIPLiveRoom) {
            getECCmsLiveBanner()
        }

        if (!hasPlayedLikeEmoji) {
            hasPlayedLikeEmoji = v.playLikeEmoji()
        }

        refreshCurrentLiveProduct()
    }

    /**
     * Empty urls and a detached view are ignored. Urls the helper assigns to an outside browser
     * open externally; others open in-app after switching to picture-in-picture.
     */
    override fun onLiveBannerClick(redirectUrl: String?) {
        val liveView = view
        if (!redirectUrl.isNullOrEmpty() && liveView != null) {
            if (WebViewUtils.shouldHandleByOutAppBrowser(redirectUrl, true)) {
                liveView.launchExternalWebClient(redirectUrl)
            } else {
                toPIP()
                liveView.showFragment(redirectUrl)
            }
        }
    }

    /**
     * Statuses 0, 1, 4 and 5 hide loading and cancel the pending toast. Status 2 shows a host
     * error, 3 retries playback, and 6 shows loading and restarts the 6-second toast timer. Status
     * 7 opens the end screen when a view exists. Any other value is ignored.
     */
    override fun onLiveStatusChange(liveStatus: Int) {
        when (liveStatus) {
            0, 1, 4, 5 -> {
                view?.hideLoading()
                waitingForStreamTimerJob?.cancel()
            }
            2 -> {
                view?.showHostErrorMessage()
            }
            3 -> {
                LiveMediaBrowserManager.retry()
            }
            6 -> {
                view?.showLoading()

                waitingForStreamTimerJob?.cancel()
                waitingForStreamTimerJob = viewModelScope.launch {
                    delay(TimeUnit.SECONDS.toMillis(SHOW_WAITING_FOR_STREAM_TOAST_DELAY))
                    view?.showToast(
                        R.string.auc_error_live_waiting_for_live_stream,
                        ToastStyle.Attention
                    )
                }
            }
            7 -> {
                view?.let { showEndFragment() }
            }
        }
    }

    /**
     * Takes the first identity after login and applies it to both chat and media only if the view
     * is still attached. A failure shows a toast only in beta or debug builds.
     */
    fun onLoginSuccess() {
        compositeJob += viewModelScope.launch {
            runCatching {
                playerStore.getIdentityFlow().first()
            }.onSuccess { identity ->
                view?.let {
                    switchMessageUser(identity)
                    LiveMediaBrowserManager.setIdentity(identity)
                }
            }.onFailure {
                if (ECSuperEnvironment.buildType.isBeta() || ECSuperEnvironment.buildType.isDebug()) {
                    "refresh identity failed".showToast(
                        style = ToastStyle.Attention,
                        bottomMargin = ToastBottomMargin.AboveBottomBar(0, false),
                        isDarkMode = false,
                        isEnableWorkaround = true
                    )
                }
            }
        }
    }

    /**
     * Both callbacks go to picture-in-picture; the second also closes this screen.
     */
    override fun onMessageUrlClicked(url: String) {
        val v = view ?: return
        v.showFragment(
            url,
            {
                toPIP()
            },
            {
                toPIP()
                v.close()
            }
        )
    }

    /**
     * Passes the new media metadata on to the view.
     */
    override fun onMetadataChanged(metadata: MediaMetadataCompat) {
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
        val description = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)
        val iconUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
        val date = metadata.getString(MediaMetadataCompat.METADATA_KEY_DATE)
        val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

        view?.onMetadataChanged(metadata)
    }

    /**
     * Builds the options menu. The ids 4, 2, 5 and 6 must match the branches in
     * onMoreOptionClicked. Report is offered only to non-hosts, and debug only in non-release
     * builds.
     */
    fun onMoreButtonClicked() {
        tracker.logLiveViewerOptionsClick("more")
        view?.let { view ->
            val options = ArrayList<ECLiveMorePopupWindow.LiveMoreOption>()
            options.add(ECLiveMorePopupWindow.LiveMoreOption(string(R.string.auc_live_more_option_pip), 4))
            options.add(ECLiveMorePopupWindow.LiveMoreOption(string(R.string.auc_live_more_option_clean_mode), 2))

            if (!isHostAuthorized()) {
                options.add(
                    ECLiveMorePopupWindow.LiveMoreOption(
                        string(R.string.auc_live_more_option_report),
                        5
                    )
                )
            }

            if (ECSuperEnvironment.buildType.isNotRelease()) {
                options.add(
                    ECLiveMorePopupWindow.LiveMoreOption(
                        string(R.string.auc_live_more_option_debug),
                        6
                    )
                )
            }

            view.showMoreOptions(options)
        }
    }

    /**
     * 4 goes to picture-in-picture and closes the screen, 2 switches to mode 0, 5 opens the report
     * dialog, and 6 toggles the socket debug view; other ids do nothing.
     */
    override fun onMoreOptionClicked(id: Int) {
        when (id) {
            4 -> {
                tracker.logLiveViewerOptionsClick("子母畫面")
                view?.let {
                    toPIP()
                    it.close()
                }
            }
            2 -> {
                tracker.logLiveViewerOptionsClick("清爽模式")
                view?.switchViewMode(0)
            }
            5 -> {
                showReportDialog()
            }
            6 -> {
                view?.switchSocketDebugView()
            }
        }
    }

    /**
     * Finishes the peek animation first, then runs the same path as the module's action button.
     */
    override fun onPeekViewActionButtonClicked(liveListing: ECLiveListing) {
        view?.transitPeekViewAnimationToEnd()
        onActionBtnClicked(liveListing)
    }

    /**
     * Collapses the peek view, then opens the product with the peek's button text as tracking
     * label.
     */
    override fun onPeekViewClicked(liveListing: ECLiveListing, actionButtonText: String) {
        view?.transitPeekViewAnimationToEnd()
        onProductClicked(
            liveListing = liveListing,
            buyButtonText = actionButtonText
        )
    }

    fun onPlayButtonClicked() {
        LiveMediaBrowserManager.toggleVideoState()
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        state.toString()
        view?.onPlaybackStateChanged(state)
    }

    /**
     * Needs a non-empty app listing id and url and an attached view. The item click is logged only
     * when streaming. Routing uses the lowercased property: Store and Shopping open the deeplink
     * and close this screen, Auction opens the deeplink and stays, and anything else opens the
     * item page. The view-count post is not in compositeJob.
     */
    override fun onProductClicked(liveListing: ECLiveListing, buyButtonText: String) {
        val listingId = liveListing.appListingId?.takeIf { it.isNotEmpty() } ?: return
        val listingUrl = liveListing.url?.takeIf { it.isNotEmpty() } ?: return
        val v = view ?: return

        if (LiveMediaBrowserManager.PlayerType.STREAM == playerType) {
            val room = playerStore.liveRoom
            tracker.logLiveViewerItemClick(room?.id, buyButtonText, listingId, liveListing.name)
        }

        sendLiveMessage(
            LiveMessage.createGrabListingMsg(
                playerStore.nickName
            )
        )
        toPIP()
        v.toggleProductModuleView(false)
        when (LiveListingPropertyUiModel.of(liveListing.property?.lowercase() ?: "")) {
            LiveListingPropertyUiModel.Store -> {
                v.launchDeeplink(listingUrl)
                v.close()
            }
            LiveListingPropertyUiModel.Shopping -> {
                v.launchDeeplink(listingUrl)
                v.close()
            }
            LiveListingPropertyUiModel.Auction -> v.launchDeeplink(listingUrl)
            else -> v.showFragment(AucItemPageContainerFragmentV2.newInstance(listingId))
        }
        viewModelScope.launch {
            runCatching {
                playerStore.postListingViewCount(listingId, playerType == LiveMediaBrowserManager.PlayerType.STREAM)
            }
        }
    }

    /**
     * Logs the entry click only in stream mode, then opens the product module.
     */
    fun onProductEntryClicked() {
        if (LiveMediaBrowserManager.PlayerType.STREAM == playerType) {
            val liveRoom = playerStore.liveRoom
            tracker.logLiveViewerItemClick(liveRoom?.id)
        }
        view?.toggleProductModuleView(true)
    }

    /**
     * seekTo returns the position actually reached, and the chat is rebuilt from that position
     * rather than from the requested percentage.
     */
    fun onProgressBarDragged(newPositionInPercentage: Float) {
        val realPosition = LiveMediaBrowserManager.seekTo(newPositionInPercentage)
        onProgressBarDraggedToPosition(realPosition)
    }

    fun onReplayCleanButtonClicked() {
        view?.switchViewMode(0)
    }

    fun onReplayPipButtonClicked() {
        view?.let {
            toPIP()
            it.close()
        }
    }

    /**
     * Only the hit-count event is handled. The value is raised to at least 1, so a reported 0
     * shows as 1.
     */
    override fun onSessionEvent(event: String, result: Bundle) {
        if ("live_statistics_hit_count" == event) {
            val viewCount = result.getInt(event).coerceIn(1, Int.MAX_VALUE)
            view?.updateViewCount(viewCount)
        }
    }

    fun onShareButtonClicked() {
        if (LiveMediaBrowserManager.PlayerType.STREAM == playerType) {
            tracker.logLiveViewerOptionsClick("share")
        }
        showShareDialog()
    }

    override fun onShortcutClick(shortcut: String) {
        tracker.logLiveViewerShortcutClick(shortcut)
    }

    /**
     * Without a room nothing happens. Direct checkout only goes to picture-in-picture, and only
     * when a screen name exists. Otherwise an add-to-cart click is logged by player type, and
     * unspecified types log nothing.
     */
    fun onSpecChooserOK(directToCheckOut: Boolean, screenName: String?, listingItem: AucListingItem) {
        val liveRoom = playerStore.liveRoom
        if (liveRoom == null) {
            return
        }

        if (directToCheckOut) {
            if (!screenName.isNullOrEmpty()) {
                toPIP()
            }
        } else {
            when (playerType) {
                LiveMediaBrowserManager.PlayerType.STREAM -> {
                    tracker.logLiveViewerAddToCartClick(
                        roomId = liveRoom.id,
                        listingId = listingItem.id,
                        listingTitle = listingItem.title
                    )
                }
                LiveMediaBrowserManager.PlayerType.REPLAY -> {
                    tracker.logLiveReplayAddToCartClick(
                        roomId = liveRoom.id,
                        listingId = listingItem.id,
                        listingTitle = listingItem.title
                    )
                }
                else -> {} // doNothing
            }
        }
    }

    override fun onUserCount(count: Int) {
    }

    override fun onUserJoined(vararg joinedUsers: User?) {
    }

    /**
     * In replay only, each tick updates the selected listing and the panel, then asks the store
     * for chat, sticky, carousel and listing items in the range from 1 to the current timestamp
     * and applies them. Which items are returned on each tick is decided by the store.
     */
    override fun onVideoPlaybackValueChanged(currentPosition: Int, duration: Int, bufferedPosition: Int) {
        view?.let { v ->
            if (LiveMediaBrowserManager.PlayerType.REPLAY == playerType) {
                getHistorySelectedSellingItem(currentPosition)

                v.updatePlayerPanel(currentPosition, duration, bufferedPosition)
                val timestamp = getTimestampInMillisAtPosition(currentPosition)
                val messages = playerStore.getHistoryChatMessageBetween(1, timestamp)
                val stickyMessages = playerStore.getHistoryStickyMessageBetween(1, timestamp)
                val carouselMessage = playerStore.getHistoryCarouselMessageBetween(1, timestamp)
                val sellingListingMessage = playerStore.getHistorySellingListingMessageBetween(1, timestamp)

                processLiveMessages(messages)
                processLiveMessages(stickyMessages)
                updateCarousel(carouselMessage)
                updateSellingListingMessage(sellingListingMessage)
            }
        }
    }

    override fun onValidateRequestFailed(e: IllegalArgumentException) {
        ErrorHandleUtils.errorHandlingWithCommonError()
    }

    /**
     * Only host messages count. A sellingListing with a non-empty id clears the bid sticky when it
     * differs from the current entry listing, then becomes current. A carousel is stored and
     * shown. Without a view, both types are dropped, and no state is stored.
     */
    override fun rawDataAdded(rawData: Message) {
        if (!isMessageCreatedByHost(rawData)) {
            return
        }
        val rawMessageJsonText = rawData.rawData.jsonText
        // add for debug
        val tag = LiveRawMessageManager.getRawMsgType(rawMessageJsonText)
        val v = view
        val store = playerStore
        when (LiveRawMessageManager.getRawMsgType(rawMessageJsonText)) {
            "sellingListing" -> {
                val listingId = LiveRawMessageManager.getLiveListingId(rawMessageJsonText)
                if (v != null && listingId.isNotEmpty()) {
                    if (!store.isCurrentEntryLiveListingId(listingId)) {
                        v.clearBidTopStickyMessage()
                    }
                    store.currentLiveListingId = listingId
                    refreshCurrentLiveProduct()
                }
            }
            "carousel" -> {
                v?.let {
                    val carousel = LiveRawMessageManager.getCarousel(rawMessageJsonText)
                    store.desc = carousel
                    v.showCarousel(carousel)
                }
            }
        }
    }

    /**
     * Styles the send button as a bid button when the input parses as a bid, and logs that
     * display.
     */
    fun setMessageConfirmBtn(msg: String) {
        view?.let { v ->
            val isBidMsg = isBidMessage(msg)
            v.setMessageConfirmBtnStyle(isBidMsg)
            if (isBidMsg) {
                tracker.logLiveViewerOptionsDisplay("快速直接出價")
            }
        }
    }

    /**
     * Lets the view mark picture-in-picture directly, so stopPresenting keeps the player running.
     */
    fun setTurnToPIP() {
        playerStore.setIsTurnToPIP(true)
    }

    /**
     * Only the current entry listing gets the won-bid animation.
     */
    override fun shouldShowWonBidAnimation(listingId: String): Boolean {
        return playerStore.isCurrentEntryListingId(listingId)
    }

    override fun showBidFeatureCue(type: Int, holderPriceMsg: String?) {
        view?.showBidFeatureCue(type, holderPriceMsg)
    }

    /**
     * Refreshes the room and opens the end screen with the store's room only when the refresh
     * succeeds; loading is hidden in both outcomes.
     */
    protected open fun showEndFragment() {
        compositeJob += viewModelScope.launch {
            view?.showLoading()

            val response = runCatching {
                playerStore.refreshLiveRoom().first()
            }

            if (response.isSuccess) {
                view?.let { view ->
                    playerStore.liveRoom?.let { room ->
                        view.showFragment(AucLiveEndFragment.newInstance(room))
                    }
                }
            }
            view?.hideLoading()
        }
    }

    /**
     * The click is logged before the checks; the dialog needs a view, a room and a host.
     */
    fun showReportDialog() {
        tracker.logLiveViewerOptionsClick("檢舉")

        val v = view ?: return
        val liveRoom = playerStore.liveRoom
        if (liveRoom == null || liveRoom.host == null) {
            return
        }

        v.showReportDialog(liveRoom)
    }

    /**
     * Needs a listing, a view and attributes with a listing id that is the current entry listing;
     * the bid button is then hidden.
     */
    override fun showWonBidAnimation(attributes: SocketLiveAttributes?, liveListing: ECLiveListing?) {
        if (liveListing == null) {
            return
        }

        val v = view ?: return
        if (attributes == null) {
            return
        }
        val listingId = attributes.listingId ?: return
        if (shouldShowWonBidAnimation(listingId)) {
            v.showWonBidAnimation(attributes, liveListing)
            v.hideBidButton()
        }
    }

    /**
     * Sets up the screen in order: default image, picture-in-picture hand-off, identity flow, room
     * flow, chat-and-room collection, cached products, and then the product/connection combine.
     * Each collection is registered in compositeJob.
     */
    override fun startPresenting() {
        view?.showLoading()
        val store = playerStore
        val liveRoom = store.liveRoom
        // show default
        liveRoom?.let {
            if (view != null) {
                // Shows the room cover while loading, using the "crop00" image rule.
                val imgUrl = it.images?.getImageUrlByRule("crop00")
                view?.showDefaultImage(imgUrl)
            }
        }

        // check is pip room
        store.updateIfRoomSameAsPip()
        if (store.isSameAsPIPLiveRoom) {
            // When the view cannot go full screen, the room is treated as not the
            // picture-in-picture one, so initializeLivePlayer starts a fresh player.
            try {
                view?.toFullScreen()
                LiveMediaBrowserManager.unmute()
            } catch (tr: IllegalStateException) {
                store.setIsSameAsPIPLiveRoom(false)
            }
        } else {
            // A different room is playing in picture-in-picture, so that player is closed and
            // stopped before this room starts.
            view?.closePIP()
            LiveMediaBrowserManager.stop()
        }

        // Reset here so that closing this screen stops the player unless picture-in-picture is
        // chosen again.
        store.setIsTurnToPIP(false)

        // Shared with replay 1, so later collectors get the last identity without another request.
        // Errors show a retry toast, and the flow then completes.
        val identityInfoFlow = store.getIdentityFlow()
            .catch {
                view?.showToast(R.string.auc_error_live_try_again, ToastStyle.Attention)
            }.shareIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1
            )

        // get identity
        compositeJob += viewModelScope.launch {
            // WhileSubscribed starts the shared identity request only when a subscriber appears;
            // this collector subscribes at once.
            identityInfoFlow.collect()
        }

        // get room info
        val liveRoomInfoFlow = store.refreshLiveRoom()
            .let { StartPresentingMapFlow(it, this) }
            .onEach { room ->
                playerType = ECLiveRoom.getPlayerType(room)
                view?.let { view ->
                    view.setupSwitchMode(playerType)
                    onInitializePager()
                    view.hideLoading()

                    if (ECSuperEnvironment.buildType.isNotRelease() && !isReplay()) {
                        view.initSocketDebugView()
                    }

                    view.addAsWatchedLive(room.id ?: "")
                }
            }
            .catch { throwable ->
                view?.let { view ->
                    when (throwable) {
                        is ApiRequestException -> {
                            // A room-refresh error target means the room is gone, so the
                            // room-not-exist view is shown; other API errors use the common
                            // handler.
                            if (ErrorHandleUtils.isErrorTarget(throwable.errors, ErrorHandleUtils.liveRoomRefreshError)) {
                                view.hideLoading()
                                view.showRoomNotExistView()
                            } else {
                                ErrorHandleUtils.errorHandlingWithCommonError()
                            }
                        }
                        else -> {
                            ErrorHandleUtils.errorHandlingWithCommonError()
                        }
                    }
                }
            }
            .shareIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1
            )

        // observe live room flow: identity and live room response
        compositeJob += viewModelScope.launch {
            startPresentingRoomCollection(this@AucLivePlayerForViewerPresenter, liveRoom, identityInfoFlow, liveRoomInfoFlow)
        }

        // Shows the cached listings right away, before the refreshed room arrives.
        updateProduct()

        // observe room flow:  live room flow and products flow
        val productsFlow = liveRoomInfoFlow.map { room -> room.listings.orEmpty() }.onEach { products ->
            view?.let { view ->
                view.updateProductModule(products)
                viewModel.enableFastPostEntry(isHostAuthorized())

                val liveListing = store.getLiveListingByLiveListingId(store.currentLiveListingId)
                if (liveListing != null) {
                    updateCurrentLiveProduct(liveListing)
                }
            }
        }

        // combine emits only after both flows have produced a value, so the like collector first
        // runs once the chat is connected and products have loaded.
        compositeJob += viewModelScope.launch {
            combine(
                roomConnectedFlow,
                productsFlow,
                { connected: Boolean, _: List<ECLiveListing> -> connected }
            ).catch {
                it.toString()
            }.collect(StartPresentingLikeCollector(this@AucLivePlayerForViewerPresenter))
        }
    }

    /**
     * Public entry point with no preset holder price.
     */
    fun startToBidding(liveListing: ECLiveListing) {
        startToBidding(liveListing, null)
    }

    /**
     * Clears the coroutines first. If the user did not go to picture-in-picture, the player is
     * stopped; otherwise playback keeps running and only this listener is detached. In both cases
     * the message manager ends once a player type is known, and the same-as-picture-in-picture
     * flag resets.
     */
    override fun stopPresenting() {
        compositeJob.clear()
        val store = playerStore
        val playType = playerType
        if (!store.isTurnToPIP) {
            terminateLivePlayer()
            if (playType != LiveMediaBrowserManager.PlayerType.UNSPECIFIED) {
                terminateLiveMessageManager()
            }
        } else {
            if (playType != LiveMediaBrowserManager.PlayerType.UNSPECIFIED) {
                terminateLiveMessageManager()
            }
            LiveMediaBrowserManager.clearListener()
        }
        store.setIsSameAsPIPLiveRoom(false)
    }

    /**
     * Stops the shared media browser playback.
     */
    override fun terminateLivePlayer() {
        LiveMediaBrowserManager.stop()
    }

    /**
     * Same steps as the productsFlow handler, but from cached listings; it does nothing when none
     * are cached.
     */
    fun updateProduct() {
        val store = playerStore
        val products = store.getLiveListing()
        if (!products.isNullOrEmpty()) {
            view?.updateProductModule(products)
            viewModel.enableFastPostEntry(isHostAuthorized())

            val liveListing = store.getLiveListingByLiveListingId(store.currentLiveListingId)
            if (liveListing != null) {
                updateCurrentLiveProduct(liveListing)
            }
        }
    }

    /**
     * Opens the bidding input before the listing lookup and closes it again on failure with an
     * error toast. The toast and failure handling use the view captured at launch, while the panel
     * setup reads the current view.
     */
    private fun startToBidding(liveListing: ECLiveListing, holderPrice: Int?) {
        if (AucAccountManager.instance.isLogin()) {
            compositeJob += viewModelScope.launch {
                val v = view
                v?.showToast(
                    R.string.auc_welcome_getting_interest_sellers,
                    ToastStyle.Info
                )
                v?.showBiddingInput(true)
                val startBiddingResult = runCatching {
                    playerStore.getListingItemByLiveId(liveListing.id)
                }

                if (startBiddingResult.isSuccess) {
                    view?.setupBiddingPanel(Pair(startBiddingResult.getOrThrow(), liveListing), holderPrice)
                }
                if (startBiddingResult.isFailure && v != null) {
                    v.showToast(R.string.auc_common_error, ToastStyle.Attention)
                    v.showBiddingInput(false)
                }
            }
        } else {
            view?.askUserLogin()
        }
    }

    /**
     * Subclasses return false to suppress the 30-second favourite-host reminder.
     */
    protected open fun shouldRemindLikeHost(): Boolean = true

    override fun shouldShowFollowHost(): Boolean = true

    /**
     * The parameter named view is the follow button, so this.view is the screen. On API success, a
     * follow sends the like-host chat message and the status updates. On failure, only a button
     * tagged with the alert dialog's class name resets the dialog's like status.
     */
    override fun onFollowStatusChanged(
        view: FollowCapsuleButton,
        isFollowed: Boolean,
        requestApiSuccess: Boolean,
        liveHost: ECLiveHost?
    ) {
        val uiView = this.view ?: return
        liveHost ?: return

        if (requestApiSuccess) {
            if (isFollowed) {
                sendLikeHostMsg()
            }

            uiView.updateFollowStatus(isFollowed)
        } else {
            if (LiveHostAlertDialogView::class.java.simpleName == view.tag) {
                uiView.updateLiveHostAlertDialogLikeStatus(isFollowed)
            }
        }
    }

    override fun getAggregatedData(aggregatedDataList: Array<AggregatedData>) {
    }

    override fun getRawData(rawDataList: Array<Message>) {
    }

    override fun getUsers(users: Array<User>) {
    }

    override fun onMessageLongClicked(liveMessage: LiveMessage) {
    }

    override fun onReceiveMessage(vararg msgs: Message) {
    }

}
