package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.ui.MessagesAutoScroller
import kotlin.ranges.IntRange

class ChannelViewModel : ViewModel(), TDSChannelListener {

    /**
     * Every handler stays null until assigned from outside this class.
     */
    var requestDisplayBubblesIndexRangeHandler: (() -> IntRange)? = null

    var showToastHandler: ((String, TDSToastType) -> Unit)? = null

    var progressUpdateHandler: ((Int) -> Unit)? = null

    var onDismiss: ((Long) -> Unit)? = null

    var onErrorOccurred: ((error: Throwable) -> Unit)? = null

    var onTopicPreviewErrorOccurred: ((error: Throwable) -> Unit)? = null

    var onSendingMessagePeerBlockedOccurred: ((errorCode: TDSErrorCode) -> Unit)? = null

    var onMessageReceived: (() -> Unit)? = null

    /**
     * Backing fields stay private and are exposed only as read-only LiveData. Each value reads
     * null until first set.
     */
    private val _showLoading = MutableLiveData<Boolean>()
    val showLoading: LiveData<Boolean> = _showLoading

    private val _refreshHint = MutableLiveData<Boolean>()
    val refreshHint: LiveData<Boolean> = _refreshHint

    /**
     * LiveData replays its latest value to each new observer, so an observer attached after this
     * event was set still receives it.
     */
    private val _onFirstPageLoadedEvent = MutableLiveData<Boolean>()
    val onFirstPageLoadedEvent: LiveData<Boolean> = _onFirstPageLoadedEvent

    private val _messageReadCountMap = MutableLiveData<Map<String, TDSReadCountInfo>>()
    val messageReadCountMap: LiveData<Map<String, TDSReadCountInfo>> = _messageReadCountMap

    private val _previewMode = MutableLiveData<Boolean>()
    val previewMode: LiveData<Boolean> = _previewMode

    private val _messageLimitation = MutableLiveData<ChannelMsgLimit>()
    val messageLimitation: LiveData<ChannelMsgLimit> = _messageLimitation

    /**
     * Must be assigned before its first read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var autoScrollHelper: MessagesAutoScroller

    enum class ScrollType {
        OPEN_FROM_DEFAULT
    }

    enum class LoadMoreDirection {
        PrevPage,

        NextPage,

        BiDirection
    }

    enum class AnnouncementStatus {
        Update,

        Delete,

        Insert
    }

    companion object
}
