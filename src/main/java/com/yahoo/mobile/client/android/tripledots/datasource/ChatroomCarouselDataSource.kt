package com.yahoo.mobile.client.android.tripledots.datasource

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.fragment.repository.ChannelListRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.uimodel.CarouselItem
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.uimodel.ChatroomCarouselState
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

/**
 * The cards of the chatroom carousel: a header with the user's name and avatar, the user's
 * broadcast channels of the selected filter (page by page, each page continuing after the last
 * message time of the one before), then, once every page is loaded, backfill channels (the
 * recommended biz-connect channels not yet followed, when [TDSChatroomCarouselConfig.isBackfillEnabled])
 * and the host's recommended channels.
 *
 * The channel pager opened from the carousel takes the loaded channels through [exportState] and
 * hands them back through [syncState].
 */
internal class ChatroomCarouselDataSource(
    private val config: TDSChatroomCarouselConfig,
    private val errorHandler: TDSErrorHandler,
    private val scope: LifecycleCoroutineScope
) {

    companion object {
        private const val TAG = "ChatroomCarouselDataSource"
        private const val PAGE_SIZE = 20
        private val CHANNEL_TYPES = setOf(TDSChannelType.BROADCAST)
    }

    private val repository = ChannelListRepository()

    private var listener: ChatroomCarouselDataSourceListener? = null

    private var filter: TDSChannelListFilter = TDSChannelListFilter.DEFAULT

    private var header: CarouselItem.Header? = null

    /**
     * The user's channels loaded since the last refresh, in carousel order.
     */
    private val channelItems = mutableListOf<ChannelListItem.Channel>()

    private var backfillItems: List<ChannelListItem.Channel> = emptyList()

    private var recommendations: List<TDSRecommendedChannel> = emptyList()

    /**
     * Where the next page starts; null means the first page.
     */
    private var lastMessageTimeOffset: Long? = null

    private var canLoadMore = true

    private var activeJob: Job? = null

    private var recommendRequest: TDSCancellableRequest? = null

    private val channelListener = object : TDSChannelListener {
        // The core service may call from any thread: the items change on the main thread only.
        override fun onMessageReceived(channelId: String, channelType: TDSChannelType, message: TDSMessage) {
            scope.launch { onChannelMessage(channelId, message) }
        }

        override fun onReadInfoUpdated(channelId: String, userId: String, readTimestamp: Long) {
            scope.launch { onChannelRead(channelId, userId, readTimestamp) }
        }

        override fun onMessageRecalled(channelId: String, recallMessageId: String, recallStatus: TDSMessage.RecallStatus?) {
        }

        override fun onMemberCountChanged(channelId: String, memberCount: Long) {
        }

        override fun onMemberCountDifferenceChanged(channelId: String, difference: Int) {
        }

        override fun onMemberKicked(channelId: String, userIds: List<String>) {
        }

        override fun onSettingUpdated(channelId: String) {
        }
    }

    private fun onChannelMessage(channelId: String, message: TDSMessage) {
        val index = channelItems.indexOfFirst { it.channel?.id == channelId }
        val item = channelItems.getOrNull(index) ?: return
        val channel = item.channel ?: return
        val isFromMe = message.isSentByMe || message.senderId.isSameUserId(UserProfileRegistry.currentRegisterId)
        val unreadCount = (channel.unreadCount ?: 0) + if (isFromMe) 0 else 1
        // The channel with the newest message moves to the front, as in the channel list.
        channelItems.removeAt(index)
        channelItems.add(
            0,
            item.copy(
                channel = channel.copy(
                    lastMessage = message,
                    lastMessageTimestamp = message.createdTime ?: channel.lastMessageTimestamp,
                    unreadCount = unreadCount
                )
            )
        )
        publishItems()
    }

    private fun onChannelRead(channelId: String, userId: String, readTimestamp: Long) {
        // Only the user's own reads clear the unread count.
        if (!userId.isSameUserId(UserProfileRegistry.currentRegisterId)) {
            return
        }
        val index = channelItems.indexOfFirst { it.channel?.id == channelId }
        val item = channelItems.getOrNull(index) ?: return
        val channel = item.channel ?: return
        channelItems[index] = item.copy(channel = channel.copy(unreadCount = 0, lastReadTimestamp = readTimestamp))
        publishItems()
    }

    /**
     * Follows the channels' new messages and reads while [lifecycleOwner] lives.
     */
    fun setup(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                TDSCoreServiceManager.getInternalCoreService().registerChannelListener(channelListener, null)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                TDSCoreServiceManager.getInternalCoreService().unregisterChannelListener(channelListener, null)
                recommendRequest?.cancel()
                recommendRequest = null
            }
        })
    }

    fun setListener(listener: ChatroomCarouselDataSourceListener) {
        this.listener = listener
    }

    /**
     * Starts over from the first page of [filter]; a load still running is cancelled first.
     */
    fun refreshData(filter: TDSChannelListFilter) {
        this.filter = filter
        val previousJob = activeJob
        activeJob = scope.launch {
            previousJob?.cancelAndJoin()
            channelItems.clear()
            backfillItems = emptyList()
            lastMessageTimeOffset = null
            canLoadMore = true
            header = loadHeader()
            loadRecommendations()
            loadChannels()
        }
    }

    fun preloadNextPage() {
        if (!canLoadMore || activeJob?.isActive == true) {
            return
        }
        activeJob = scope.launch {
            loadChannels()
        }
    }

    /**
     * The loaded channels for the channel pager opened from the carousel; [observer] hears how the
     * pager left them.
     */
    fun exportState(observer: ChatroomCarouselTabsDataSource.Observer): ChatroomCarouselState =
        ChatroomCarouselState(channelItems.toList(), canLoadMore, observer)

    /**
     * Takes the channels back as the channel pager left them (channels read or removed there).
     */
    fun syncState(state: ChatroomCarouselTabsDataSource.State) {
        channelItems.clear()
        channelItems.addAll(state.channelItems)
        canLoadMore = state.canLoadMore
        publishItems()
    }

    /**
     * Appends the next page. A failure keeps what was loaded and goes to the error handler.
     */
    private suspend fun loadChannels() {
        try {
            val page = repository.getMergedChannels(CHANNEL_TYPES, filter, lastMessageTimeOffset, PAGE_SIZE)
            channelItems.addAll(page)
            canLoadMore = page.size >= PAGE_SIZE
            page.lastOrNull()?.channel?.lastMessageTimestamp?.let { lastMessageTimeOffset = it }
            if (!canLoadMore && config.isBackfillEnabled == true) {
                backfillItems = repository.getRecommendedBizConnectChannels()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[loadChannels]" + t.getStackTraceString())
            canLoadMore = false
            errorHandler.onError(t)
            return
        }
        publishItems()
    }

    private suspend fun loadHeader(): CarouselItem.Header? {
        val registerId = UserProfileRegistry.currentRegisterId ?: return null
        val profile = repository.getImGlobalProfile(registerId)
        return CarouselItem.Header(profile.nickname.orEmpty(), profile.avatar.orEmpty())
    }

    private fun loadRecommendations() {
        val dataSource = config.recommendDataSource ?: return
        recommendRequest?.cancel()
        recommendRequest = dataSource.loadRecommendedItems(object : TDSCallback<List<TDSRecommendedChannel>> {
            override fun onSuccess(response: List<TDSRecommendedChannel>) {
                scope.launch {
                    recommendations = response
                    // Before the first page arrives they wait for it; afterwards they show at once.
                    if (activeJob?.isActive != true) {
                        publishItems()
                    }
                }
            }

            override fun onFailure(throwable: Throwable) {
                TDSLog.e(TAG, "[loadRecommendations]" + throwable.getStackTraceString())
                recommendations = emptyList()
            }
        })
    }

    private fun publishItems() {
        val items = mutableListOf<CarouselItem>()
        val channelIds = channelItems.mapNotNull { it.channel?.id }.toSet()
        // The header shows only along with the user's channels.
        header?.takeIf { channelItems.isNotEmpty() }?.let { items.add(it) }
        channelItems.mapNotNullTo(items) { it.toCarouselItem(isBackfill = false) }
        if (!canLoadMore) {
            backfillItems
                .filter { it.channel?.id !in channelIds }
                .mapNotNullTo(items) { it.toCarouselItem(isBackfill = true) }
            recommendations.mapTo(items) { CarouselItem.Recommendation(it) }
        }
        listener?.onItemsUpdated(items)
    }

    private fun ChannelListItem.Channel.toCarouselItem(isBackfill: Boolean): CarouselItem.Channel? {
        val channel = channel ?: return null
        return CarouselItem.Channel(
            channel = channel,
            title = title.orEmpty(),
            avatarUrl = imageUrl.orEmpty(),
            entity = entity,
            isBackfill = isBackfill
        )
    }
}
