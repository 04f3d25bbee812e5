package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.database.DatabaseRegistry
import com.yahoo.mobile.client.android.tripledots.database.WebPageMetaLocalDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.DefaultChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSVideo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class ChannelViewModel(
    private val channelId: String,
    private val channelDelegate: TDSChannelDelegate?,
    tabSpec: TDSChannelTabUiSpec,
    private val channelCache: ChannelCache,
    val tracker: ChannelTracker,
    val telemetryTracker: TelemetryTracker,
    repository: ChannelRepository?,
    private val onMessageAppended: () -> Unit
) : ViewModel(), TDSChannelListener {
    private lateinit var messageDataSource: MessageDataSource

    internal val spec: TDSChannelTabUiSpec = tabSpec

    /**
     * Optional UI hooks. When a hook is null, its event is silently skipped.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null
    var progressUpdateHandler: ((Int) -> Unit)? = null
    var showToastHandler: ((String, TDSToastType) -> Unit)? = null

    private val _channel = MutableLiveData<TDSChannel?>()
    private val _articleMessages = MutableLiveData<List<TDSMessage>>()

    private val _isCreatingStyleContent = MutableLiveData(false)
    private lateinit var mediaUploader: MediaUploader
    /**
     * Must stay below spec and _channel, because createChannelRepository reads them and property
     * initializers run in declaration order.
     */
    internal val repository: ChannelRepository = repository ?: createChannelRepository()

    // Keeps the channel cache in sync with the current channel.
    private val channelObserver = Observer<TDSChannel?> { channel ->
        channelCache.currentChannel = channel
    }

    private fun createChannelRepository(): DefaultChannelRepository = DefaultChannelRepository(
        channelId = channelId,
        channel = _channel,
        channelDelegate = channelDelegate,
        spec = spec,
        channelCache = channelCache,
        webPageMetaDataSource = WebPageMetaLocalDataSource(DatabaseRegistry.database.webPageMetaDao()),
        mediaUploader = mediaUploader,
        progressUpdateHandler = progressUpdateHandler,
        onMessageAppended = onMessageAppended,
    )

    private suspend fun checkMessageExistedForCurrentUser(messageId: String, isLegacy: Boolean): Boolean =
        repository.isMessageExistedForCurrentUser(messageId, isLegacy)

    private suspend fun createStyleableContentAndPost(
        content: TDSMessageContentText,
        pendingBubble: MessageBubble,
        delegate: TDSChannelDelegate
    ) {
        // Suspends until the delegate's callback resumes the continuation. Each branch resumes it
        // exactly once, after clearing the busy flag.
        suspendCancellableCoroutine<Unit> { continuation ->
            _isCreatingStyleContent.value = true

            // The delegate gets a copy, so it works on its own instance. onFailure still posts the
            // untouched original content.
            val call = delegate.createStyleableContent(
                content.copy(),
                object : TDSCallback<TDSMessageContentText> {
                    override fun onSuccess(response: TDSMessageContentText) {
                        // The pending bubble is removed before the real message is posted, so the
                        // list never shows both. The list is notified once, after both changes.
                        messageDataSource.removeMessageBubble(pendingBubble)
                        postMessage(response.createMessage())
                        messageDataSource.notifyDataSetChanged("postStyleableMessage")
                        _isCreatingStyleContent.value = false
                        continuation.resume(Unit)
                    }

                    // Falls back to posting the original text, then reports the failure.
                    override fun onFailure(throwable: Throwable) {
                        // Even on failure the text is still posted, just unstyled. The caller then
                        // receives the throwable from the suspended call.
                        messageDataSource.removeMessageBubble(pendingBubble)
                        postMessage(content.createMessage())
                        messageDataSource.notifyDataSetChanged("postStyleableMessage")
                        _isCreatingStyleContent.value = false
                        continuation.resumeWithException(throwable)
                    }
                }
            )

            // Cancelling the coroutine also cancels the delegate's call. A null call means there
            // is nothing to cancel.
            continuation.invokeOnCancellation { call?.cancel() }
        }
    }

    private fun createVideoMessageFromResult(
        state: MediaUploader.UploadState.Completed,
        myUserId: String
    ): TDSMessage {
        // Any result that is not a PixelFrameVideoUploadResult throws IllegalStateException("video
        // upload error").
        val videoUpload = state.result as? PixelFrameVideoUploadResult
            ?: error("video upload error")
        // A null resizeVideos list stays null rather than becoming empty.
        val resizeVideos = videoUpload.resizeVideos?.map { it.toTDSVideo() }
        val content = TDSMessageContentVideo(
            id = videoUpload.id,
            originalVideo = TDSVideo(
                videoUpload.url,
                videoUpload.width,
                videoUpload.height
            ),
            resizeVideo = resizeVideos,
            thumbnail = videoUpload.thumbnail?.toTDSVideoThumbnail()
        ).createMessage()
        // The message is stamped as the current user's, so it can be shown locally without waiting
        // for the server.
        return content.apply {
            sentByMe = true
            sender = myUserId
            displaySender = myUserId
        }
    }

    private fun defaultAbuseReport(messageId: String) {
        TDSLog.i(TAG, "defaultAbuseReport called")
        // Runs in viewModelScope, so the request is dropped when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                repository.reportAbuseMessage(messageId)
                // The toast and click tracking happen only after the report call returns without
                // throwing.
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
     * Loads every ARTICLE message, newest first, in pages of 40. It keeps requesting while the
     * response has a nextOffset. For example, 95 articles take three requests returning 40, 40 and
     * 15.
     */
    private suspend fun fetchArticleMessage() {
        // If any page fails, all pages gathered so far are discarded, the error is logged, and
        // _articleMessages keeps its previous value.
        runCatching {
            val articles = ArrayList<TDSMessage>().apply {
                val channelMessages = ApiClient.getMessages(
                    channelId = channelId,
                    messageType = TDSMessageType.ARTICLE.value,
                    limit = 40,
                    sortBy = TDSCoreService.getValueForSortBy(
                        sortBy = TDSCoreService.SortBy.CREATE_TIME,
                        sortOrder = TDSCoreService.SortOrder.DESCENDING
                    )
                )
                addAll(channelMessages.messages.orEmpty())
                var nextOffset = channelMessages.pagination?.nextOffset
                while (nextOffset != null) {
                    val nextChannelMessages = ApiClient.getMessages(
                        channelId = channelId,
                        messageType = TDSMessageType.ARTICLE.value,
                        offset = nextOffset,
                        limit = 40,
                        sortBy = TDSCoreService.getValueForSortBy(
                            sortBy = TDSCoreService.SortBy.CREATE_TIME,
                            sortOrder = TDSCoreService.SortOrder.DESCENDING
                        )
                    )
                    val nextArticles = nextChannelMessages.messages.orEmpty()
                    addAll(nextArticles)
                    nextOffset = nextChannelMessages.pagination?.nextOffset
                }
            }
            // Published once with the full list, so observers never see a partial page set.
            _articleMessages.value = articles
        }.onFailure { throwable ->
            TDSLog.e(TAG, "[fetchArticleMessage]${throwable.getStackTraceString()}")
            telemetryTracker.logEvent(throwable)
        }
    }

    companion object {
        private const val TAG = "ChannelViewModel"
    }
}
