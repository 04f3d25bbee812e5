/*
 * Holds the state shared by the search page and its assist and result pages: the search bar text
 * and keyword events, a back stack of result records, the assist list, friend adding and
 * sub-categories. loadAssistItems sets the current entry that later history additions and
 * deletions use; until it runs, history goes to the ChannelList entry. History lives in shared
 * preferences as one JSON array per entry and user, newest first, capped at ten. Network calls run
 * in viewModelScope and turn failures into logs, empty lists or an error toast.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.SearchConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem.Quick.QuickItem
import com.yahoo.mobile.client.android.tripledots.model.SearchResultRecord
import com.yahoo.mobile.client.android.tripledots.model.appendHeader
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.isFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.ui.SearchBarView
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.utils.getSharedPreference
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Shared by the search page and its assist and result pages: the keyword in the search bar, the
 * search history, the assist list and the back stack of result pages.
 */
class SearchViewModel : ViewModel() {

    /**
     * A keyword put into the search bar; [navigateToResultPage] when it should be searched now.
     */
    data class UpdateKeywordEvent(
        val keyword: String,
        val navigateToResultPage: Boolean
    )

    /**
     * Posted for every keyword change, including one that only fills the bar; observers tell a
     * search from a fill by navigateToResultPage.
     */
    private val _keywordEvent = MutableLiveData<UpdateKeywordEvent>()
    val keywordEvent: LiveData<UpdateKeywordEvent> = _keywordEvent

    private val _searchBarDisplayMode = MutableLiveData<SearchBarView.DisplayMode>()
    val searchBarDisplayMode: LiveData<SearchBarView.DisplayMode> = _searchBarDisplayMode

    /**
     * Quick items, history and recommended accounts in display order, section headers included.
     */
    private val _searchAssistItems = MutableLiveData<List<SearchAssistItem>>()
    val searchAssistItems: LiveData<List<SearchAssistItem>> = _searchAssistItems

    /**
     * Set only after a friend was added.
     */
    private val _addFriendResult = MutableLiveData<TDSBizConnectFriend>()
    val addFriendResult: LiveData<TDSBizConnectFriend> = _addFriendResult

    private val _categories = MutableLiveData<List<BizConnectCategory>>()
    val categories: LiveData<List<BizConnectCategory>> = _categories

    /**
     * The back press dispatcher of the search bar, set by the search page for its child pages.
     */
    var searchBarBackPressedDispatcher: OnBackPressedDispatcher? = null

    /**
     * Shows a toast on the page that is showing; null shows nothing.
     */
    @set:JvmName("assignShowToastHandler")
    var showToastHandler: ((String?, TDSToastType) -> Unit)? = null

    /**
     * The text in the search bar, also before it was searched.
     */
    var searchBarText: String = ""
        /**
         * Written by updateKeywordEvent and updateSearchBarText; the latter changes it without
         * posting an event.
         */
        private set

    /**
     * Used as a stack: records are pushed and popped at the end, so the most recent result page
     * comes back first.
     */
    private val searchResultRecords = ArrayDeque<SearchResultRecord>()

    /**
     * The search configs that replace the defaults of their entries.
     */
    private val searchConfigs = mutableMapOf<SearchEntry, SearchConfig>()

    /**
     * The entry the search was opened from, as last given to [loadAssistItems]; its history
     * takes the searched keywords.
     */
    private var currentEntry: SearchEntry = SearchEntry.ChannelList

    /**
     * The JvmName on the property setter frees the JVM name setShowToastHandler for this function,
     * which would otherwise clash with it.
     */
    fun setShowToastHandler(handler: ((String?, TDSToastType) -> Unit)?) {
        showToastHandler = handler
    }

    /**
     * Puts [keyword] into the search bar; with [triggerSearch] it is searched and kept in the
     * history.
     */
    fun updateKeywordEvent(keyword: String, triggerSearch: Boolean = false) {
        // Set before the event goes out, so an observer that reads searchBarText sees the new
        // keyword.
        searchBarText = keyword
        // Only a triggered, non-blank keyword enters the history; the event is posted either way.
        if (triggerSearch && keyword.isNotBlank()) {
            addHistory(keyword)
        }
        _keywordEvent.value = UpdateKeywordEvent(keyword, triggerSearch)
    }

    fun updateSearchBarText(text: String) {
        searchBarText = text
    }

    fun updateSearchBarDisplayMode(displayMode: SearchBarView.DisplayMode) {
        _searchBarDisplayMode.value = displayMode
    }

    fun pushSearchResultRecord(record: SearchResultRecord) {
        searchResultRecords.addLast(record)
    }

    /**
     * The result page shown before the current one; null when there is none.
     */
    fun popSearchResultRecord(): SearchResultRecord? = searchResultRecords.removeLastOrNull()

    /**
     * A later config for the same entry replaces the earlier one, and getSearchConfigTypes prefers
     * it over the defaults.
     */
    fun replaceDefaultSearchConfig(config: SearchConfig) {
        searchConfigs[config.entry] = config
    }

    /**
     * Loads the sub-categories of [categoryId] into [categories]; a failure gives an empty list.
     */
    fun loadSubCategories(categoryId: String?) {
        // No category means no request and an empty list at once.
        if (categoryId == null) {
            _categories.value = emptyList()
            return
        }
        viewModelScope.launch {
            _categories.value = try {
                ApiClient.getSubCategories(categoryId)
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[loadSubCategories] ${t.getStackTraceString()}")
                emptyList()
            }
        }
    }

    /**
     * Makes the current user a friend of the biz connect account [targetId] and reports it in
     * [addFriendResult].
     */
    fun addFriend(targetId: String) {
        viewModelScope.launch {
            try {
                val friend = ApiClient.addBizConnectFriend(targetId)
                // A positive experiencePoints chooses the get_kimochi string, anything else the
                // add-friend success string; both are formatted with the points.
                val message = if (friend.experiencePoints > 0) {
                    string(R.string.tds_biz_connect_get_kimochi, friend.experiencePoints)
                } else {
                    string(R.string.tds_biz_connect_add_friend_success, friend.experiencePoints)
                }
                showToastHandler?.invoke(message, TDSToastType.SUCCESS)
                // The core service is told of the new friend before addFriendResult is set.
                TDSCoreServiceManager.getInternalCoreService().notifyFriendChanged(
                    isAdded = true,
                    entityId = targetId
                )
                // The response's targetId is kept when present; otherwise the requested id fills
                // it, so observers can match the account.
                _addFriendResult.value = friend.copy(targetId = friend.targetId ?: targetId)
            } catch (t: Throwable) {
                // A failed request ends here with a log and the default error toast;
                // addFriendResult is not set.
                TDSLog.e(TAG, "[addFriend] ${t.getStackTraceString()}")
                showToastHandler?.invoke(
                    string(R.string.tds_error_message_default),
                    TDSToastType.ERROR
                )
            }
        }
    }

    /**
     * Fills [searchAssistItems]: the quick search items of [entry] (with [enableQuickSearch]), the
     * history of [entry], and with [enableOneIM] the recommended biz connect accounts.
     */
    fun loadAssistItems(enableQuickSearch: Boolean, entry: SearchEntry, enableOneIM: Boolean) {
        // Stored first, so addHistory and deleteHistory work on this entry's history from now on.
        currentEntry = entry
        val types = getSearchConfigTypes(entry, enableOneIM)
        val items = mutableListOf<SearchAssistItem>()
        if (enableQuickSearch) {
            // distinct merges types that map to the same quick item: Channel.Listing and
            // ChannelList.Listing both give QuickItem.Listing, shown once.
            val quickItems = types.mapNotNull { it.toQuickItem() }.distinct()
            if (quickItems.isNotEmpty()) {
                items += SearchAssistItem.Quick(quickItems)
            }
        }
        val history = loadHistory(entry).map { SearchAssistItem.History(it) }
        if (history.isNotEmpty()) {
            items += history.appendHeader(string(R.string.tds_search_assist_history_title))
        }
        // Quick items and history are shown at once; recommended accounts, if any, are appended
        // later.
        _searchAssistItems.value = items

        // The recommendation request runs only with enableOneIM and a BizConnect type in the
        // resolved list.
        if (enableOneIM && types.contains(TDSSearchConfig.Type.ChannelList.BizConnect)) {
            viewModelScope.launch {
                val recommended = try {
                    ApiClient.queryBizConnect(
                        limit = RECOMMEND_LIMIT,
                        isRecommended = true,
                        fields = "friend"
                    ).entities.orEmpty().mapNotNull { entity ->
                        SearchAssistItem.BizConnect(
                            title = entity.title.orEmpty(),
                            summary = entity.description.orEmpty(),
                            avatar = entity.avatar?.url.orEmpty(),
                            channelId = entity.imChannelId ?: return@mapNotNull null,
                            isFriend = entity.isFriend,
                            entityId = entity.id ?: return@mapNotNull null,
                            badges = entity.badges?.mapNotNull { it.iconUrl }
                        )
                    }
                } catch (t: Throwable) {
                    TDSLog.e(TAG, "[loadAssistItems] ${t.getStackTraceString()}")
                    emptyList()
                }
                // When nothing is recommended, whether none came back or the request failed, the
                // list published above stays as it is.
                if (recommended.isNotEmpty()) {
                    // The new list is built from this call's items, with the recommendations under
                    // their own header at the end.
                    _searchAssistItems.value = items +
                        recommended.appendHeader(string(R.string.tds_search_assist_recommend_title))
                }
            }
        }
    }

    fun deleteHistory(keyword: String) {
        // addHistory keeps the history free of duplicates, so removing one occurrence drops the
        // keyword entirely.
        saveHistory(currentEntry, loadHistory(currentEntry) - keyword)
        // The shown list is filtered rather than rebuilt, so quick items and recommendations stay.
        _searchAssistItems.value = _searchAssistItems.value.orEmpty().filterNot {
            it is SearchAssistItem.History && it.keyword == keyword
        }.let { list ->
            // A header with no history below it goes too.
            if (list.none { it is SearchAssistItem.History }) {
                // The history header is recognised by its title string.
                list.filterNot {
                    it is SearchAssistItem.SectionHeader &&
                        it.name == string(R.string.tds_search_assist_history_title)
                }
            } else {
                list
            }
        }
    }

    private fun getSearchConfigTypes(entry: SearchEntry, enableOneIM: Boolean): List<TDSSearchConfig.Type> {
        // A replaced config wins and is returned as is, without the enableOneIM filter below.
        searchConfigs[entry]?.let { return it.messageTypes }
        return when (entry) {
            SearchEntry.Channel -> SearchConfig.getChannelDefaultTypeList()
            SearchEntry.ChannelList -> SearchConfig.getChannelListDefaultTypeList()
            SearchEntry.Discover -> SearchConfig.getDiscoverDefaultTypeList()
        }.filter { enableOneIM || it != TDSSearchConfig.Type.ChannelList.BizConnect }
    }

    private fun TDSSearchConfig.Type.toQuickItem(): QuickItem? = when (this) {
        TDSSearchConfig.Type.Channel.Listing, TDSSearchConfig.Type.ChannelList.Listing -> QuickItem.Listing
        TDSSearchConfig.Type.Channel.Order, TDSSearchConfig.Type.ChannelList.Order -> QuickItem.Order
        TDSSearchConfig.Type.Channel.Image -> QuickItem.Image
        TDSSearchConfig.Type.Channel.Video -> QuickItem.Video
        TDSSearchConfig.Type.ChannelList.BizConnect -> QuickItem.BizConnect
        else -> null
    }

    // region history: the last keywords searched from each entry, newest first, per user

    private fun historyKey(entry: SearchEntry): String {
        // Without a signed-in profile every history goes under the NO_GUID key.
        val userId = UserProfileRegistry.getCurrentUserProfile()?.imUserId ?: "NO_GUID"
        // Example: entry Discover and user 42 give search_history_Discover_42.
        return "search_history_${entry.name}_$userId"
    }

    private fun loadHistory(entry: SearchEntry): List<String> {
        // A missing key means no history yet.
        val json = HISTORY_FILE.getSharedPreference().getString(historyKey(entry), null) ?: return emptyList()
        return try {
            val array = JSONArray(json)
            // A stored value that does not parse as a JSON array gives an empty history instead of
            // an error.
            List(array.length()) { array.getString(it) }
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[loadHistory] ${t.getStackTraceString()}")
            emptyList()
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following loadHistory already sees the change.
     */
    private fun saveHistory(entry: SearchEntry, history: List<String>) {
        HISTORY_FILE.getSharedPreference().edit()
            .putString(historyKey(entry), JSONArray(history).toString())
            .apply()
    }

    private fun addHistory(keyword: String) {
        // The keyword moves to the front: history [a, b, c] and a search for c give [c, a, b].
        val history = listOf(keyword) + (loadHistory(currentEntry) - keyword)
        // take keeps the ten newest, so an eleventh keyword drops the oldest.
        saveHistory(currentEntry, history.take(MAX_HISTORY_COUNT))
    }

    // endregion

    companion object {
        private const val TAG = "SearchViewModel"
        private const val HISTORY_FILE = "tds_search_history"
        private const val MAX_HISTORY_COUNT = 10
        /**
         * Most recommended biz connect accounts requested for the assist list.
         */
        private const val RECOMMEND_LIMIT = 10
    }
}
