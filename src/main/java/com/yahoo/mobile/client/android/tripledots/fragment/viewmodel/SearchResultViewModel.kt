package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.isFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultItem
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The results of one result tab for a keyword (or, for the category tab, a biz connect category):
 * the messages of the tab's types in [channelId] (all channels of the user when null) and the biz
 * connect accounts. The All tab shows one card per type with the first results; every other tab
 * is a list that pages on with [loadMoreResult].
 */
internal class SearchResultViewModel(
    private val tab: SearchResultTab,
    private val channelId: String?,
    private val channelType: TDSChannelType?,
    private val telemetryTracker: TelemetryTracker?
) : ViewModel() {

    private val _searchResultItemList = MutableLiveData<List<SearchResultItem>>()
    val searchResultItemList: LiveData<List<SearchResultItem>> = _searchResultItemList

    private val _showLoading = MutableLiveData<Boolean>()
    val showLoading: LiveData<Boolean> = _showLoading

    private val _showEmptyView = MutableLiveData<Boolean>()
    val showEmptyView: LiveData<Boolean> = _showEmptyView

    /**
     * The keyword of the last query; null before the first one and for category results.
     */
    var keyword: String? = null
        private set

    /**
     * Whether the All tab shows biz connect accounts too; kept from the last query that gave it.
     */
    private var enableOneIM = false

    /**
     * The offset of the next page; null when there is none.
     */
    private var nextOffset: Int? = null
    private var isLoading = false
    private var job: Job? = null

    init {
        if (Constants.isFunctionalTest) {
            // Functional tests treat the view model as busy while the loading indicator is shown
            BusyResourceConfig.configBusyResource("SearchResultViewModel") {
                register("_showLoading").busyOn(_showLoading, true)
            }
        }
    }

    /**
     * Searches [keyword] from the first page on; an earlier query still running is dropped.
     */
    fun query(keyword: String, enableOneIM: Boolean = this.enableOneIM) {
        this.keyword = keyword
        this.enableOneIM = enableOneIM
        loadFirstPage(keyword, null)
    }

    /**
     * Lists the biz connect accounts of [categoryId] (all of them for null) from the first page on.
     */
    fun queryCategory(categoryId: String?) {
        keyword = null
        loadFirstPage(null, categoryId)
    }

    /**
     * Appends the next page of the current query; ignored for the All tab, while a page loads, and
     * when there is no further page. [categoryId] is the category of a category listing.
     */
    fun loadMoreResult(categoryId: String? = null) {
        val offset = nextOffset ?: return
        if (tab is SearchResultTab.All || isLoading) return
        val keyword = keyword
        if (keyword == null && tab !is SearchResultTab.Category) return
        isLoading = true
        job = viewModelScope.launch {
            try {
                val page = loadPage(tab.msgTypes.first(), keyword, categoryId, offset, PAGE_LIMIT)
                nextOffset = page.nextOffset
                _searchResultItemList.value = _searchResultItemList.value.orEmpty() + page.items
            } catch (throwable: Throwable) {
                onError(throwable)
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * Empties the list and stops a query still running.
     */
    fun clearSearchResult() {
        job?.cancel()
        isLoading = false
        nextOffset = null
        _searchResultItemList.value = emptyList()
        _showEmptyView.value = false
        _showLoading.value = false
    }

    private fun loadFirstPage(keyword: String?, categoryId: String?) {
        job?.cancel()
        nextOffset = null
        isLoading = true
        _showEmptyView.value = false
        _showLoading.value = true
        job = viewModelScope.launch {
            val items = try {
                if (tab is SearchResultTab.All) {
                    loadCards(keyword.orEmpty())
                } else {
                    val page = loadPage(tab.msgTypes.first(), keyword, categoryId, null, PAGE_LIMIT)
                    nextOffset = page.nextOffset
                    page.items
                }
            } catch (throwable: Throwable) {
                onError(throwable)
                emptyList()
            }
            _searchResultItemList.value = items
            _showEmptyView.value = items.isEmpty()
            _showLoading.value = false
            isLoading = false
        }
    }

    /**
     * One card per type of the All tab holding its first results; types without results get no
     * card, and a failing type is left out.
     */
    private suspend fun loadCards(keyword: String): List<SearchResultItem> =
        tab.msgTypes.filter { enableOneIM || it != TDSMessageType.BIZCONNECT }.mapNotNull { msgType ->
            val page = try {
                loadPage(msgType, keyword, null, null, CARD_ITEM_COUNT)
            } catch (throwable: Throwable) {
                onError(throwable)
                return@mapNotNull null
            }
            if (page.items.isEmpty()) return@mapNotNull null
            SearchResultItem.Card(
                type = msgType.toTab().title,
                list = page.items,
                shouldShowMore = page.nextOffset != null,
                keyword = keyword
            )
        }

    private suspend fun loadPage(
        msgType: TDSMessageType,
        keyword: String?,
        categoryId: String?,
        offset: Int?,
        limit: Int
    ): Page = if (msgType == TDSMessageType.BIZCONNECT) {
        val result = ApiClient.queryBizConnect(
            offset = offset,
            limit = limit,
            fields = "friend",
            keyword = keyword,
            categoryId = categoryId
        )
        val entities = result.entities.orEmpty()
        Page(
            items = entities.mapNotNull { it.toSearchResultItem(keyword.orEmpty()) },
            nextOffset = result.pagination?.nextOffset?.takeIf { it != 0 && entities.isNotEmpty() }
        )
    } else {
        when (val res = TDSCoreServiceManager.getService().getMessages(
            channelId = channelId,
            channelType = channelType,
            msgId = null,
            msgType = msgType,
            content = keyword,
            createdTsBegin = null,
            createdTsEnd = null,
            sortBy = null,
            sortOrder = TDSCoreService.SortOrder.DESCENDING,
            senderId = null,
            offset = offset,
            limit = limit,
            participator = UserProfileRegistry.requireRegisterId()
        )) {
            is TDSApiResult.Success -> {
                val messages = res.response.messages.orEmpty()
                Page(
                    items = messages.mapNotNull { it.toSearchResultItem(keyword.orEmpty()) },
                    // A missing offset or 0 ends paging, as in the media search.
                    nextOffset = res.response.pagination?.nextOffset?.takeIf { it != 0 && messages.isNotEmpty() }
                )
            }
            is TDSApiResult.Failure -> throw res.throwable
        }
    }

    private fun onError(throwable: Throwable) {
        if (throwable is kotlinx.coroutines.CancellationException) throw throwable
        telemetryTracker?.logEvent(throwable)
        TDSLog.e(TAG, throwable.getStackTraceString())
    }

    private fun TDSMessageType.toTab(): SearchResultTab = when (this) {
        TDSMessageType.LISTING -> SearchResultTab.Listing()
        TDSMessageType.ORDER -> SearchResultTab.Order()
        TDSMessageType.BIZCONNECT -> SearchResultTab.BizConnect()
        else -> SearchResultTab.Text()
    }

    /**
     * A found message as a row: its sender's avatar and name, the date it was sent; null for a
     * message without an id or channel, or of a type the search does not list.
     */
    private fun TDSMessage.toSearchResultItem(keyword: String): SearchResultItem? {
        val messageId = id ?: return null
        val channelId = channelId ?: this@SearchResultViewModel.channelId ?: return null
        val imageUrl = (displayAvatar ?: avatar).orEmpty()
        val title = (displaySender ?: nickname).orEmpty()
        val date = sendTime?.toSeconds()?.toTimeText(TDSDateTimeFormat.YMD).orEmpty()
        return when (val content = content) {
            is TDSMessageContentText -> SearchResultItem.Text(
                imageUrl = imageUrl,
                title = title,
                message = (content.displayContent ?: content.content).orEmpty(),
                date = date,
                messageId = messageId,
                channelId = channelId,
                keyword = keyword
            )
            is TDSMessageContentListing -> SearchResultItem.Listing(
                imageUrl = content.images?.firstOrNull()?.let { it.thumbnail ?: it.origin }?.url.orEmpty(),
                title = content.title.orEmpty(),
                price = content.price.orEmpty(),
                type = content.type.orEmpty(),
                date = date,
                messageId = messageId,
                channelId = channelId,
                keyword = keyword
            )
            is TDSMessageContentOrder -> SearchResultItem.Order(
                imageUrl = imageUrl,
                title = title,
                orderId = content.id.orEmpty(),
                date = date,
                messageId = messageId,
                channelId = channelId,
                keyword = keyword
            )
            else -> null
        }
    }

    /**
     * A found biz connect account as a row; null without an id or chat channel.
     */
    private fun TDSBizConnectEntity.toSearchResultItem(keyword: String): SearchResultItem? {
        return SearchResultItem.BizConnect(
            imageUrl = avatar?.url.orEmpty(),
            title = title.orEmpty(),
            subtitle = description.orEmpty(),
            isFriend = isFriend,
            entityId = id ?: return null,
            badges = badges?.mapNotNull { it.iconUrl },
            messageId = "",
            channelId = imChannelId ?: return null,
            keyword = keyword
        )
    }

    private class Page(val items: List<SearchResultItem>, val nextOffset: Int?)

    companion object {
        private const val TAG = "SearchResultViewModel"
        private const val PAGE_LIMIT = 20
        private const val CARD_ITEM_COUNT = 3
    }
}
