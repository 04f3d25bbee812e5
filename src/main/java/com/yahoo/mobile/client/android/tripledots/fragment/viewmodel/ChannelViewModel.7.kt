package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.createBubbleReplySpec
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isMuted
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel.Status
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.launch

class ChannelViewModel(
    private val spec: TDSChannelTabUiSpec,
    private val isTopicPreviewMode: Boolean,
    internal val repository: ChannelRepository,
) : ViewModel(),
    TDSChannelListener {

    internal var showToastHandler: ((text: String, toastType: TDSToastType) -> Unit)? = null

    internal lateinit var messageDataSource: MessageDataSource
    private val _headerConfig = MutableLiveData<ChannelHeaderConfig>()
    private val headerConfig: LiveData<ChannelHeaderConfig> = _headerConfig

    internal val _announcements = MutableLiveData<List<Announcement>>()
    private val announcements: LiveData<List<Announcement>> = _announcements
    private val _inputPanelStatus = MutableLiveData<Status>()
    private val _previewMode = MutableLiveData<Boolean>()

    private var onErrorOccurred: ((Throwable) -> Unit)? = null

    enum class LoadMoreDirection { PrevPage, NextPage, BiDirection }

    private fun scrollToDefaultMessageIfNeeded() {
        // Scrolling happens only when preview mode is explicitly false. A preview mode that was
        // never set also skips it.
        val messageId = spec.defaultScrolledToMessageId?.takeIf { _previewMode.value == false }
            ?: return
        viewModelScope.launch {
            if (checkMessageExistedForCurrentUser(messageId, false)) {
                scrollToMessage(messageId)
            }
        }
    }

    private suspend fun scrollToMessageSuspendable(
        msgId: String,
        scrollType: ScrollType? = null,
        offset: Int = 0,
        animateHighlight: Boolean = true,
    ) {
        try {
            val message = repository.getMessage(msgId)

            // Recalled messages are never scrolled to; the user only gets a toast.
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
            // Any failure, including the message lookup, is logged and reported to the error
            // callback and not rethrown.
            TDSLog.e(TAG, "[scrollToMessageSuspendable]" + t.getStackTraceString())
            this.onErrorOccurred?.invoke(t)
        }
    }

    private suspend fun setReplyMessageUiSpec(
        bubble: MessageBubble,
        message: TDSMessage
    ): Boolean {
        val spec = createBubbleReplySpec(
            message = message,
            repository = this.repository,
        )
        // A null or invalid spec leaves the bubble unchanged and reports false.
        return if (spec?.isValid() == true) {
            bubble.setReplyMessageViewUiSpec(spec)
            true
        } else {
            false
        }
    }

    enum class ScrollType {
        OPEN_FROM_DEFAULT
    }

    enum class AnnouncementStatus {
        Update, Delete, Insert,
    }

    private fun updateHeaderConfig(config: ChannelHeaderConfig?) {
        if (config == null) return

        val originTopFeeling: ChannelFeeling? = headerConfig.value?.topFeeling
        val newTopFeeling: ChannelFeeling? = config.topFeeling

        // For example, an existing top feeling with count 5 is kept against a new one with count 3
        // or a null one, but replaced by one with count 7. A tie keeps the existing one.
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

    private fun updateHeaderConfigForBlockState(isInBlacklist: Boolean) {
        // If no header config has been set yet, the copy is null and the header stays unset, but
        // the input panel status is still updated.
        updateHeaderConfig(headerConfig.value?.copy(isInBlacklist = isInBlacklist))
        this._inputPanelStatus.value = if (isInBlacklist) Status.BLOCKED else Status.INITIAL
    }

    /**
     * Order is the priority: a blacklisted channel shows BLOCKED even if also muted or read-only.
     * When nothing matches, the current status is left as is rather than reset.
     */
    internal fun updateInputPanelStatusIfForbidden(channel: TDSChannel) = this._inputPanelStatus.run {
        when {
            _headerConfig.value?.isInBlacklist == true -> value = Status.BLOCKED
            channel.meInMembers?.isMuted() == true -> value = Status.MUTED
            channel.isReadOnly -> value = Status.MESSAGE_DISABLED
        }
    }

    // returns message if successful, else null
    private suspend fun uploadAndCreateVideoMessage(
        videoContent: TDSMessageContentVideo,
        callback: ProgressCallback<Unit>? = null
    ): TDSMessage? {
        // Without a local video URI nothing is uploaded and null is returned.
        val localVideoUriOrNull = videoContent.localVideoUriOrNull ?: return null
        return uploadVideo(localVideoUriOrNull, callback)
    }

    internal fun updateAnnouncement(
        newAnnouncements: List<Announcement>?,
        annoStatus: AnnouncementStatus
    ) {
        // A null list changes nothing. An empty list still re-posts the current list to observers.
        if (newAnnouncements == null) return
        // Works on a copy, so the list held by the LiveData is not changed in place. A missing
        // list starts empty.
        val updated = (this._announcements.value?.toMutableList() ?: mutableListOf())
        val size = updated.size
        when (annoStatus) {
            AnnouncementStatus.Update -> {
                // Update only replaces announcements whose id is already present; new ids are
                // ignored. If several new items share an id, the first one wins.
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
                // New items go in front of the existing ones, reversed as a group. For example,
                // existing [A, B] plus new [C, D] becomes [D, C, A, B].
                updated.addAll(0, newAnnouncements.reversed()) // 這邊要注意，新的要放在舊的前面，且順序，不能反過來
            }

        }
        this._announcements.value = updated
    }

    companion object {
        private const val TAG = "ChannelViewModel"
    }
}
