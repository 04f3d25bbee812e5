/*
 * Keeps the ordered list of message bubbles for one channel screen and publishes copies of it
 * through LiveData. A load call marks the direction as loading in MessagePagination and fetches
 * raw messages on the IO dispatcher, from either the partner calls or the legacy IMBE calls
 * depending on two per-direction flags. It wraps the displayable messages into SENT bubbles,
 * caches them in ChannelCache, fills in nicknames and hands the existing and new bubbles to
 * MessageBubblesTransformer, whose result replaces the list. Observers and callbacks are then
 * notified, and the loading state is always cleared in a finally block. Between loads, callers
 * append, remove, deduplicate and look up bubbles directly in the same mutable list that load
 * rewrites.
 */
package com.yahoo.mobile.client.android.tripledots.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.hasUnreadMessage
import com.yahoo.mobile.client.android.tripledots.model.isBlackCat
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * attachedMessageContent is only handed to the transformer; spec supplies the timestamp display
 * mode for every bubble built here; repository does all fetching; channelCache stores messages,
 * user info and read info, and answers whether the channel is legacy.
 */
class MessageDataSource constructor(
    /** 對話框輸入欄打字中暫存的訊息文字和引用回覆串 */
    attachedMessageContent: TDSMessageContent? = null,
    private val spec: TDSChannelTabUiSpec,
    private val repository: ChannelRepository,
    private val channelCache: ChannelCache
) {

    companion object {
        /** Log tag */
        private const val TAG = "MessageDataSource"
    }

    /**
     * Working list that every load rebuilds and every manipulate method edits in place; observers
     * only ever receive toList() snapshots of it, so later edits here do not change what they
     * already got.
     */
    private val messageBubbles = mutableListOf<MessageBubble>()
    /**
     * Written with value rather than postValue, so notifyDataSetChanged and notifyItemChanged must
     * run on the main thread; load calls them after withContext has returned to the caller's
     * dispatcher.
     */
    val messageBubblesWatcher = MutableLiveData<List<MessageBubble>>()

    /**
     * Uses postValue, so it may be set from any thread; it is set to true only for a first page
     * but always set back to false when a load ends.
     */
    private val _isLoadingViewVisible = MutableLiveData<Boolean>()
    val isLoadingViewVisible: LiveData<Boolean>
        get() = _isLoadingViewVisible

    /**
     * Page size 30 here matches the 30-message thresholds and request counts used below;
     * pagination holds the prev/next tokens, the per-direction loading flags and whether each
     * direction may load again.
     */
    private val pagination = MessagePagination(spec, 30)

    /**
     * Holds the attached draft bubble, the read-mark bubble and session positions, and does the
     * merging of old and new bubbles.
     */
    private val transformer = MessageBubblesTransformer(spec, attachedMessageContent)

    /**
     * Fired only when the list was empty before the load, which includes every load that follows a
     * refresh, since a refresh clears the list.
     */
    var onFirstPageLoaded: ((hasUnreadMessage: Boolean) -> Unit)? = null

    /**
     * Fired from the finally block of every load, including skipped and failed ones; the list
     * holds only this call's new bubbles and is empty when the skip path or an exception occurs
     * before loading finishes.
     */
    var onLoadMoreCompleted: ((ChannelViewModel.LoadMoreDirection, List<MessageBubble>) -> Unit)? =
        null

    /**
     * 是否要重導到 partner
     * 一來的時候就是 true，要先重導到 partner，直到要回到 legacy 才要設為 false。
     */
    internal var isLoadPrevFromPartner: Boolean = true
    /**
     * When true, next pages come from the partner calls in loadMessages; a BiDirection load resets
     * both flags from anchorFromLegacy.
     */
    internal var isLoadNextFromPartner: Boolean = true

    /**
     * Returns the live list itself, typed read-only, not a copy, so it reflects any later change.
     */
    val currentMessages: List<MessageBubble>
        get() = messageBubbles

    /**
     * Logs each message with its index shifted by offset, e.g. offset 30 logs the first message as
     * [30].
     */
    private fun logMessages(log: TDSLog, tag: String, offset: Int, newMessages: List<TDSMessage>) {
        for (i in 0..newMessages.lastIndex) {

            // Log message content

            newMessages[i].run {
                val messageId = messageId
                val sendTime = sendTime
                val type = type

                log.i(tag,
                    "[${i + offset}] $messageId, sendTime=$sendTime" +
                        ", type=$type")
            }
        }
    }

    // region load

    suspend fun load(
        channel: TDSChannel?,
        direction: ChannelViewModel.LoadMoreDirection,
        pageToken: PageToken,
        isRefresh: Boolean,
        enablePreviewMode: Boolean,
        anchorFromLegacy: Boolean
    ) {

        // Starts empty so the finally block reports an empty list whenever loading does not reach
        // the assignment below.
        var newMessages: List<MessageBubble> = emptyList()

        TDSLog.i(TAG, "load($direction, $pageToken, isRefresh=$isRefresh)")
        // The loading flag is set before the shouldLoadMore check, and every exit path runs
        // notifyLoadMoreComplete, which clears it again.
        notifyLoadMoreStarted(direction)

        // A refresh resets pagination for this direction and empties the list before the check, so
        // the page loaded next counts as a first page.
        if (isRefresh) {
            notifyRefresh(direction)
        }

        if (!pagination.shouldLoadMore(direction)) {
            TDSLog.i(TAG, "Skip! shouldLoadMore($direction) is false")
            notifyLoadMoreComplete(direction, newMessages)
            return
        }

        // Decided after any refresh clearing; it drives the loading view, the read-info fetch and
        // the first-page callback.
        val isFirstPage = messageBubbles.isEmpty()
        try {
            if (isFirstPage) {
                _isLoadingViewVisible.postValue(true)
            }

            // A null channel maps to UNKNOWN, which skips the read-info fetch and the own-message
            // read marking below.
            val channelType = channel?.type ?: TDSChannelType.UNKNOWN
            // Read info and messages load concurrently; this returns only after both finish.
            newMessages = loadMessagesByDirectionAndReadInfo(
                pageToken = pageToken,
                direction = direction,
                channelType = channelType,
                isFirstPage = isFirstPage,
                enablePreviewMode = enablePreviewMode,
                anchorFromLegacy = anchorFromLegacy
            )

            // Black CAT: 不需要取得 Nickname
            if (channel == null || !channel.isBlackCat()) {
                // Nicknames are written into the new bubbles before the transform so the merged
                // list already carries them.
                fillNicknameAndAvatar(newMessages)
            }

            // Build the bubble list from the existing and the new bubbles
            val bubbles = transformer.transform(
                channel,
                pagination,
                messageBubbles,
                newMessages,
                direction,
                enablePreviewMode
            )
            // For single chats where the transformer produced no read-mark bubble, my own new
            // messages are marked read against the read info cached on the first page.
            if (channelType == TDSChannelType.SINGLE &&
                transformer.getReadMarkBubble() == null
            ) {
                transformer.markMyMessageAsRead(channelCache, newMessages)
            }
            //
            // Notify UI data changed
            //

            messageBubbles.clear()
            // The transform reads the old list, so clearing has to wait until its result exists.
            messageBubbles.addAll(bubbles)
            notifyDataSetChanged("load($direction, $pageToken, isRefresh=$isRefresh)")
            if (isFirstPage) {
                // Only the messages from this page are checked for unread state, not the whole
                // list.
                val hasUnreadMessage = channel.hasUnreadMessage(newMessages.mapNotNull { it.message })
                notifyFirstPageLoaded(hasUnreadMessage)
            }
        } finally {
            // Runs even when the loading view was never shown and when an exception is on its way
            // to the caller, so the view and the loading flag never stay on.
            _isLoadingViewVisible.postValue(false)
            notifyLoadMoreComplete(direction, newMessages)
        }
    }

    /**
     * Preview load: loads with isPrevPage true, skips shouldLoadMore, loading flags and callbacks,
     * and replaces the whole list; isRefresh appears only in the log text.
     */
    suspend fun loadTopicChannelPreViewMessage(
        channel: TDSChannel?,
        direction: ChannelViewModel.LoadMoreDirection,
        pageToken: PageToken,
        isRefresh: Boolean,
        enablePreviewMode: Boolean
    ) {

        // With enablePreviewMode true this asks IMBE for 5 preview messages already marked
        // read-only; with false it follows the partner or legacy flags.
        val loadedMessages = loadMessages(pageToken, true, enablePreviewMode).toMutableList()

        val newMessages = mutableListOf<MessageBubble>()
        for (newMessage in loadedMessages) {
            val messageId = newMessage.messageId
            // Same filter as loadMessagesByDirection: no id, no content, or content not shown in
            // channel drops the message; kept ones are cached by id first.
            val messageBubble = when {
                messageId == null -> null
                newMessage.content == null -> null
                newMessage.content?.shouldDisplayInChannel() != true -> null
                else -> {
                    channelCache.saveCachedMessage(messageId, newMessage)
                    // Also covers the non-preview source, whose messages loadMessages does not
                    // mark read-only.
                    newMessage.isReadOnly = true
                    MessageBubble(
                        message = newMessage,
                        sendingStatus = MessageBubble.SendingStatus.SENT
                    ).apply {
                        timestampDisplayMode = spec.timestampDisplayMode
                    }
                }
            }
            messageBubble?.run(newMessages::add)
        }

        // Cleared before the transform so it merges against an empty list and the result holds
        // only this page.
        messageBubbles.clear()

        // Build the bubble list from the new bubbles
        val bubbles = transformer.transform(
            channel,
            pagination,
            messageBubbles,
            newMessages,
            direction,
            enablePreviewMode
        )
        messageBubbles.addAll(bubbles)

        notifyDataSetChanged("loadTopicChannelPreViewMessage($direction, $pageToken, isRefresh=$isRefresh)")
    }

    /**
     * Inside coroutineScope, a failure in either child cancels the other and is rethrown;
     * loadReadInfoToCache catches its own errors, so in practice only message loading failures
     * propagate.
     */
    private suspend fun loadMessagesByDirectionAndReadInfo(
        pageToken: PageToken,
        direction: ChannelViewModel.LoadMoreDirection,
        channelType: TDSChannelType,
        isFirstPage: Boolean,
        enablePreviewMode: Boolean,
        anchorFromLegacy: Boolean
    ): List<MessageBubble> = coroutineScope {
        // Statement: Load messages and other data (can async).
        val readInfoDeferred = async { loadReadInfoToCache(channelType, isFirstPage) }
        val loadMessageDeferred = async {
            loadMessagesByDirection(pageToken, direction, enablePreviewMode, anchorFromLegacy)
        }

        // Read info is awaited first so it is cached before the caller's transform and read
        // marking use it; the block's value is the message list.
        readInfoDeferred.await()

        loadMessageDeferred.await()
    }

    /**
     * Loads messages in the given direction and turns the displayable ones into bubbles.
     */
    private suspend fun loadMessagesByDirection(
        pageToken: PageToken,
        direction: ChannelViewModel.LoadMoreDirection,
        enablePreviewMode: Boolean,
        anchorFromLegacy: Boolean
    ): List<MessageBubble> {

        var newMessages: List<TDSMessage>
        // Read once per call and used by both single-direction branches.
        val isLegacy = channelCache.isLegacy()

        newMessages = when (direction) {
            // A page of 30 or more, a non-legacy channel, or prev already switched to legacy keeps
            // the page as is. Example: a legacy channel's partner call returns 12 messages while
            // prev still uses the partner, so the else branch runs and legacy messages are placed
            // before those 12.
            ChannelViewModel.LoadMoreDirection.PrevPage -> {
                loadMessages(pageToken, true, enablePreviewMode).toMutableList().apply {

                    // Set prev page token
                    if (this@apply.size >= 30 || !isLegacy || !isLoadPrevFromPartner) {
                        pagination.setPrevPageToken(this@apply)
                    } else {
                        // Loaded fewer than 30 and isLegacy is true and is trying to load prev page.
                        // Should redirect to legacy.
                        isLoadPrevFromPartner = false
                        // The flag was cleared on the previous line on purpose: loadMessages picks
                        // its source from it, so this extra fetch goes to the legacy source.
                        addAll(0, loadLegacyMessagesIfNeeded(this@apply, true, enablePreviewMode))
                        pagination.setPrevPageToken(this@apply)
                        // Still trying to load prev page from legacy.
                        pagination.resetCanLoadPage(ChannelViewModel.LoadMoreDirection.PrevPage)
                    }
                }
            }
            ChannelViewModel.LoadMoreDirection.NextPage -> {
                // Mirror of PrevPage, but the direct path is taken while next already uses the
                // partner. Example: a legacy next fetch returns 8 messages in a legacy channel, so
                // the flag becomes true and the extra fetch appended after those 8 comes from the
                // partner.
                loadMessages(pageToken, false, enablePreviewMode).toMutableList().apply {

                    // Set next page token
                    if (this@apply.size >= 30 || !isLegacy || isLoadNextFromPartner) {
                        pagination.setNextPageToken(this@apply)
                    } else {
                        // Loaded fewer than 30 and isLegacy is true and is trying to load next page.
                        // Switch to partner and append its messages if needed.
                        isLoadNextFromPartner = true
                        addAll(loadLegacyMessagesIfNeeded(this@apply, false, enablePreviewMode))
                        pagination.setNextPageToken(this@apply)
                        // Keep trying to load next page.
                        pagination.resetCanLoadPage(ChannelViewModel.LoadMoreDirection.NextPage)
                    }
                }
            }
            // Anchor load: both flags are set before the async calls because loadMessages reads
            // them; both sides start from the same pageToken, and prev results come before next
            // results in the returned list.
            ChannelViewModel.LoadMoreDirection.BiDirection -> {
                // Load prev & next messages (can async)
                coroutineScope {
                    // If [anchorFromLegacy] is true, load both directions from legacy.
                    isLoadPrevFromPartner = !anchorFromLegacy
                    isLoadNextFromPartner = !anchorFromLegacy
                    val deferredPrevPageMessages =
                        async { loadMessages(pageToken, true, enablePreviewMode) }
                    val deferredNextPageMessages =
                        async { loadMessages(pageToken, false, enablePreviewMode) }

                    val prevMessages = deferredPrevPageMessages.await()
                    val nextMessages = deferredNextPageMessages.await()

                    pagination.setPrevPageToken(prevMessages)
                    pagination.setNextPageToken(nextMessages)

                    // Example: anchoring from legacy with a prev page of 20 reopens only NextPage;
                    // with a partner anchor or 30 or more prev messages both directions are
                    // reopened.
                    if (isLoadPrevFromPartner || prevMessages.size >= 30) {
                        pagination.resetCanLoadPage(ChannelViewModel.LoadMoreDirection.BiDirection)
                    } else {
                        // Prev page loaded from legacy returned fewer than 30 messages,
                        // so stop trying to load prev page after this operation.
                        pagination.resetCanLoadPage(ChannelViewModel.LoadMoreDirection.NextPage)
                    }

                    prevMessages + nextMessages
                }
            }
        }

        // Each displayable message is cached even if the transformer later drops its bubble.
        val mutableList = mutableListOf<MessageBubble>()
        for (newMessage in newMessages) {

            val messageId = newMessage.messageId
            val messageBubble = when {
                messageId == null -> null
                newMessage.content == null -> null
                newMessage.content?.shouldDisplayInChannel() != true -> null
                else -> {
                    channelCache.saveCachedMessage(messageId, newMessage)
                    MessageBubble(
                        message = newMessage,
                        sendingStatus = MessageBubble.SendingStatus.SENT
                    ).apply {
                        timestampDisplayMode = spec.timestampDisplayMode
                    }
                }
            }
            messageBubble?.run(mutableList::add)
        }

        return mutableList
    }

    /**
     * Collects senders missing from the user-info cache and fetches them in one batched call, then
     * sets a nickname on every bubble, including bubbles whose message is null, which pass null to
     * getNickname.
     */
    private suspend fun fillNicknameAndAvatar(newMessages: List<MessageBubble>) {

        val senderMids = mutableListOf<String>()
        // When logged out botId is null, and equals(null, ignoreCase) is false, so no sender is
        // excluded.
        var botId = if (UserProfileRegistry.isLoggedIn()) TDSCoreServiceManager.getBotId() else null
        newMessages.forEach { newMessageBubble ->

            if (newMessageBubble.message != null &&
                newMessageBubble.message!!.sender != null &&
                channelCache.getUserInfoOrNull(newMessageBubble.message!!.sender!!) == null &&
                !newMessageBubble.message!!.sender!!.equals(botId, ignoreCase = true)
            ) {

                // Duplicates may be added here; distinct() below collapses them, so each id is
                // requested once.
                senderMids.add(newMessageBubble.message!!.sender!!)
            }
        }

        // Fetch and save to cache
        repository.getUserInfoListAndSaveToCache(senderMids.distinct())

        // Fill nickname
        for (newMessage in newMessages) {
            // Runs after the batch fetch so getNickname can read from the freshly filled cache.
            val message = newMessage.message
            newMessage.nickname = repository.getNickname(message)
        }
    }

    /**
     * Loads the adjacent page when fewer than 30 bubbles are shown or the last page was empty.
     */
    private suspend fun loadLegacyMessagesIfNeeded(
        lastPageMessages: List<TDSMessage>,
        isPrevPage: Boolean,
        enablePreviewMode: Boolean
    ): List<TDSMessage> {
        // Fetches the adjacent page only when fewer than 30 bubbles are already shown or the last
        // page came back empty; e.g. 40 shown and 5 just loaded returns an empty list.
        // currentMessages is still the list from before this load's merge.
        val list = if (currentMessages.size < 30 || lastPageMessages.isEmpty()) {
            // The token comes from the page just loaded, and a null token falls back to a
            // ByMessageId token.
            val pageToken = if (isPrevPage) pagination.getPrevPageToken(lastPageMessages)
            else pagination.getNextPageToken(lastPageMessages)

            loadMessages(
                pageToken = pageToken ?: PageToken.ByMessageId(""),
                isPrevPage = isPrevPage,
                enablePreviewMode = enablePreviewMode
            )
        } else emptyList()
        return list
    }

    /**
     * Every fetch runs on the IO dispatcher; a null repository result becomes an empty list.
     */
    private suspend fun loadMessages(
        pageToken: PageToken,
        isPrevPage: Boolean,
        enablePreviewMode: Boolean
    ): List<TDSMessage> {
        return withContext(TDSDispatchers.IO) {
            if (!enablePreviewMode) { // 一般訊息
                // && binds tighter than ||, so this reads as (prev page with prev from legacy) or
                // (next page with next from legacy).
                if (!isLoadPrevFromPartner && isPrevPage || !isLoadNextFromPartner && !isPrevPage) { // legacy
                    this@MessageDataSource.loadMessagesFromIMBE(pageToken, isPrevPage, isLegacy = true)
                        ?: emptyList()
                } else {
                    this@MessageDataSource.loadMessagesFromPartner(pageToken, isPrevPage)
                        ?: emptyList()
                }
            } else { // 論題預覽訊息
                // Preview mode always uses IMBE as non-legacy, asks for 5 messages and marks each
                // read-only.
                this@MessageDataSource.loadMessagesFromIMBE(
                        pageToken, isPrevPage, isPreview = true, isLegacy = false, count = 5)
                    ?.map { message ->
                        message.apply { this.isReadOnly = true }
                    }
                    ?: emptyList()
            }
        }
    }

    /**
     * Picks the repository call by token kind; for timestamp tokens the message at the timestamp
     * itself is included only on prev pages. The count defaults to 30.
     */
    private suspend fun loadMessagesFromIMBE(
        pageToken: PageToken,
        isPrevPage: Boolean,
        isPreview: Boolean? = null,
        isLegacy: Boolean,
        count: Int = 30
    ): List<TDSMessage>? {
        return when (pageToken) {
            is PageToken.ByMessageId -> repository.getMessagesById(
                lastMessageId = pageToken.messageId,
                isPrevPage = isPrevPage,
                isPreview = isPreview,
                count = count,
                isLegacy = isLegacy
            )
            is PageToken.ByTimestamp -> repository.getMessagesByTimestamp(
                timestamp = pageToken.timestamp,
                isPrevPage = isPrevPage,
                count = count,
                isPreview = isPreview,
                includeSelfMessage = isPrevPage,
                isLegacy = isLegacy
            )
        }
    }

    /**
     * Same mapping as the IMBE path, with a fixed count of 30 and no preview flag.
     */
    private suspend fun loadMessagesFromPartner(
        pageToken: PageToken,
        isPrevPage: Boolean
    ): List<TDSMessage>? {
        return when (pageToken) {
            is PageToken.ByMessageId -> repository.getMessagesByIdFromPartner(
                lastMessageId = pageToken.messageId,
                isPrevPage = isPrevPage,
                count = 30
            )
            is PageToken.ByTimestamp -> repository.getMessagesByTimestampFromPartner(
                timestamp = pageToken.timestamp,
                isPrevPage = isPrevPage,
                count = 30,
                includeSelfMessage = isPrevPage
            )
        }
    }

    /**
     * Read info is fetched only for single chats and only on a first page; any failure is logged
     * and swallowed so the message load still completes.
     */
    private suspend fun loadReadInfoToCache(channelType: TDSChannelType, isFirstPage: Boolean) {
        if (channelType != TDSChannelType.SINGLE) {
            return
        }

        if (!isFirstPage) {
            return
        }

        try {
            val readInfo = repository.getReadInfo()
            channelCache.saveCachedReadInfo(readInfo)
        } catch (e: Throwable) {
            TDSLog.e(TAG, "loadReadInfoToCache : ${e.getStackTraceString()}")
        }
    }

    // endregion

    // region callback

    private fun notifyFirstPageLoaded(hasUnreadMessage: Boolean) {
        TDSLog.i(TAG, "notifyFirstPageLoaded(): hasUnreadMessage: $hasUnreadMessage")
        // Invoked on the thread that runs load.
        onFirstPageLoaded?.invoke(hasUnreadMessage)
    }

    private fun notifyLoadMoreComplete(
        direction: ChannelViewModel.LoadMoreDirection,
        newMessages: List<MessageBubble>
    ) {
        TDSLog.i(TAG, "notifyLoadMoreComplete($direction)")
        // Cleared before the callback, so the callback can start another load in this direction.
        pagination.setIsLoading(direction, false)
        onLoadMoreCompleted?.invoke(direction, newMessages)
    }

    private fun notifyLoadMoreStarted(direction: ChannelViewModel.LoadMoreDirection) {
        TDSLog.i(TAG, "notifyLoadMoreStarted($direction)")
        pagination.setIsLoading(direction, true)
    }

    private fun notifyRefresh(direction: ChannelViewModel.LoadMoreDirection) {
        TDSLog.i(TAG, "notifyRefresh($direction)")
        // Resets pagination for the direction and empties the list; the clear is what makes the
        // following load a first page.
        pagination.resetAll(direction)
        messageBubbles.clear()
    }

    fun notifyDataSetChanged(caller: String) {
        TDSLog.i(TAG, "notifyDataSetChanged() called by $caller")
        // Publishes a snapshot, so later list edits need another call to reach observers.
        messageBubblesWatcher.value = messageBubbles.toList()
    }

    fun notifyItemChanged(messageId: String) {
        // An unknown id is ignored; otherwise the bubble is flagged dirty and the full snapshot is
        // republished.
        val bubble = findMessageBubbleByMessageId(messageId) ?: return
        bubble.isDirty = true
        messageBubblesWatcher.value = messageBubbles.toList()
    }

    // endregion

    // region manipulate

    fun distinctMessageBubbles() {
        TDSLog.i(TAG, "distinctMessageBubbles()")
        val messageIds = mutableSetOf<String?>()
        // Keeps the first bubble per message id; a null id counts as one key, e.g. [A, null1, A,
        // null2] becomes [A, null1]. Observers are not notified here.
        val newBubbles = messageBubbles.mapNotNull { e ->
            if (messageIds.add(e.message?.messageId)) e else null
        }
        messageBubbles.clear()
        messageBubbles.addAll(newBubbles)
    }

    /**
     * Appends the bubble, keeping an attached bubble at the end of the list.
     */
    fun appendMessageBubble(channel: TDSChannel?, bubble: MessageBubble): Boolean {
        TDSLog.i(TAG, "appendMessageBubble()")

        // Refuses while newer pages remain, since the list is not yet at the newest end.
        if (canLoadNextPage()) {
            TDSLog.i(TAG, "Skip! canLoadNextPage is true")
            return false
        }

        val last = messageBubbles.lastOrNull()

        // Only compares against the last bubble, using equals; an equal bubble earlier in the list
        // is not detected.
        if (last == bubble) {
            TDSLog.i(TAG, "Skip! given bubble exists in last of message bubbles.")
            return false
        }

        bubble.timestampDisplayMode = spec.timestampDisplayMode

        // An ATTACHED last bubble is the typing draft and stays last, e.g. [m1, m2, draft] becomes
        // [m1, m2, new, draft]. Either branch returns true without notifying observers; the caller
        // must publish.
        return if (last?.getSendingStatus() == MessageBubble.SendingStatus.ATTACHED) {
            messageBubbles.add(messageBubbles.size - 1, bubble)
            transformer.setupSessionPosition(channel, messageBubbles, bubble)
            true
        } else {
            messageBubbles.add(bubble)
            transformer.setupSessionPosition(channel, messageBubbles, bubble)
            true
        }
    }

    /**
     * Returns whether the bubble was found; observers are not notified.
     */
    fun removeMessageBubble(bubble: MessageBubble) = messageBubbles.remove(bubble)

    // endregion

    // region helper

    fun findMessageBubbleByMessageId(messageId: String): MessageBubble? {
        // Linear search that returns the first match.
        return findMessageBubbleOrNull { it.message?.messageId == messageId }
    }

    fun findMessageBubbleByTransId(transId: String?): MessageBubble? {
        // A null transId returns null at once rather than matching bubbles whose transId is null.
        transId ?: return null
        return findMessageBubbleOrNull { it.message?.transId == transId }
    }

    fun findMessageBubbleOrNull(predicate: (MessageBubble) -> Boolean): MessageBubble? {
        // Searches the live list in order and returns the first match, or null.
        return messageBubbles.find(predicate)
    }

    fun getLastReadBubbleIndexOrNull(): Int? {
        // Index as computed by the transformer.
        return transformer.getLastReadBubbleIndexOrNull()
    }

    fun getPrevPageToken(): PageToken? {
        // Token as last stored by pagination; null when none is stored.
        return pagination.prevPageToken
    }

    fun getNextPageToken(): PageToken? {
        return pagination.nextPageToken
    }

    fun canLoadNextPage(): Boolean {
        // Also gates appendMessageBubble.
        return pagination.canLoadNextPage()
    }

    fun canPreloadPrevPage(): Boolean {
        return pagination.canPreloadPrevPage()
    }

    fun canPreloadNextPage(): Boolean {
        return pagination.canPreloadNextPage()
    }

    fun getAttachedMessageBubble(): MessageBubble? {
        return transformer.getAttachedMessageBubble()
    }

    fun clearAttachedMessage() {
        // Does nothing when there is no attached bubble; otherwise removes it from the list and
        // the transformer, without notifying observers.
        val attachedMessageBubble = transformer.getAttachedMessageBubble() ?: return
        messageBubbles.remove(attachedMessageBubble)
        transformer.clearAttachedMessage()
    }

    /**
     * Starts at BOTTOM and is changed only through updateRegulationPosition.
     */
    private var regulationPosition = TDSChannelRegulationPosition.BOTTOM

    fun updateRegulationPosition(position: TDSChannelRegulationPosition) {
        regulationPosition = position
        // Forwarded so later transforms lay out using the new position.
        transformer.updateRegulationPosition(position)
    }

    /**
     * Moves the add-emoji icon to the given bubble when it is not sent by me.
     */
    fun updateLastAddEmojiIconPosition(newBubble: MessageBubble) {
        // Bubbles sent by me leave the current icon where it is.
        if (newBubble.isSentByMe()) return
        // clear displayAddEmojiIcon on last chat bubble
        val lastChatBubble =
            currentMessages.findLast { it.displayAddEmojiIcon }
        lastChatBubble?.displayAddEmojiIcon = false
        newBubble.displayAddEmojiIcon = true
    }

    /**
     * 讀取記錄
     */
    fun markMyMessageAsRead() {
        // Marks read across the whole current list, unlike load, which passes only the new
        // bubbles.
        transformer.markMyMessageAsRead(channelCache, messageBubbles)
    }

    //endregion
}
