package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.ChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.datasource.TDSUserDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.repository.ChannelListRepository
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.updateChannelFilter
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Channel list screen state: the channels of the selected filter, loaded page by page (each page
 * continues after the last message time of the one before), with the search row on top when
 * search is enabled.
 */
internal class ChannelListViewModel(
    internal val config: ChannelListFragmentConfig,
    private val telemetryTracker: TelemetryTracker,
    private val userDataSource: TDSUserDataSource? = null,
    private val enableSearch: Boolean
) : ViewModel() {

    companion object {
        private const val TAG = "ChannelListViewModel"
        private const val PAGE_SIZE = 20
    }

    internal val repository = ChannelListRepository()

    internal val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService()

    var onErrorOccurred: ((Throwable) -> Unit)? = null

    var showToastHandler: ((String?, TDSToastType) -> Unit)? = null

    internal val _selectedFilter = MutableLiveData(config.initialFilter)
    val selectedFilter: LiveData<TDSChannelListFilter> = _selectedFilter

    private val _channels = MutableLiveData<List<ChannelListItem>>()
    val channels: LiveData<List<ChannelListItem>> = _channels

    /**
     * Every channel loaded since the last refresh, in list order.
     */
    internal val channelListItems = mutableListOf<ChannelListItem.Channel>()

    /**
     * Where the next page starts; null means the first page.
     */
    internal var lastMessageTimeOffset: Long? = null

    internal var isRecommendedChannelsLoaded = false

    private var isChannelFetchingError = false

    private var hasMorePages = true

    private var activeJob: Job? = null

    /**
     * Loads the first page unless a load already ran or is running.
     */
    fun setup() {
        if (activeJob == null) {
            refreshData()
        }
    }

    /**
     * Starts over from the first page; a load still running is cancelled first.
     */
    fun refreshData() {
        val previousJob = activeJob
        activeJob = viewModelScope.launch {
            hasMorePages = true
            refreshChannels(this, previousJob)
        }
    }

    fun preloadNextPage() {
        if (!hasMorePages || activeJob?.isActive == true) {
            return
        }
        activeJob = viewModelScope.launch {
            loadChannels()
        }
    }

    fun applyFilter(filter: TDSChannelListFilter) {
        _selectedFilter.value = filter
        refreshData()
    }

    /**
     * Puts the updated channel in place of the loaded one with the same id; channels not loaded
     * are ignored.
     */
    fun onChannelUpdated(channel: TDSChannel) {
        val index = channelListItems.indexOfFirst { it.channel?.id == channel.id }
        if (index < 0) {
            return
        }
        channelListItems[index] = channelListItems[index].copy(channel = channel)
        publishChannels()
    }

    fun isChannelFetchingError(): Boolean = isChannelFetchingError

    fun clearChannelFetchError() {
        isChannelFetchingError = false
    }

    /**
     * Reads the user's own tag names and gives them to the matching channel list filters.
     */
    fun fetchUserAttribute(): LiveData<List<TDSUserAttributes>> = liveData {
        try {
            val userId = UserProfileRegistry.requireRegisterId()
            val attributes = ApiClient.getImUser(userId).userAttributes.orEmpty()
            attributes.forEach { it.updateChannelFilter() }
            emit(attributes)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[fetchUserAttribute]" + t.getStackTraceString())
            telemetryTracker.logEvent(t)
        }
    }

    /**
     * Appends the next page of the selected filter. A failure keeps what was loaded, marks the
     * fetch as failed and reports the error.
     */
    internal suspend fun loadChannels() {
        try {
            val page = fetchMergedChannels()
            channelListItems.addAll(page)
            hasMorePages = page.size >= PAGE_SIZE
            page.lastOrNull()?.channel?.lastMessageTimestamp?.let { lastMessageTimeOffset = it }
            if (!hasMorePages) {
                loadRecommendedChannelsDeferred()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[loadChannels]" + t.getStackTraceString())
            isChannelFetchingError = true
            onErrorOccurred?.invoke(t)
            telemetryTracker.logEvent(t)
        }
        publishChannels()
    }

    /**
     * After the last page, once a refresh: the recommended business channels the user does not
     * follow yet.
     */
    internal suspend fun loadRecommendedChannelsIfNeeded() {
        if (isRecommendedChannelsLoaded) {
            return
        }
        isRecommendedChannelsLoaded = true
        channelListItems.addAll(repository.getRecommendedBizConnectChannels())
    }

    private fun publishChannels() {
        val items = mutableListOf<ChannelListItem>()
        if (enableSearch) {
            items.add(ChannelListItem.Search)
        }
        items.addAll(channelListItems)
        _channels.value = items
    }
}
