/*
 * Loads a business-connect entity by alias, then the newest message of an allowed type from its
 * channel, and publishes them as summary list items through LiveData along with a loading flag.
 * setup() must run first: it ties a lifecycle observer to the owner and registers this object as a
 * channel listener, which the observer unregisters on destroy. Fetched results are cached, so
 * later loads reuse them until refresh() clears the cache and reloads the last alias. Friend
 * changes reported through the listener trigger that refresh and are passed to the caller's
 * friend-status handler, as is a successful addBizConnectFriend call.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.TDSBizConnectSummaryItem
import com.yahoo.mobile.client.android.tripledots.listener.SimpleChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.registerChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.unregisterChannelListener
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

import java.util.concurrent.CancellationException

import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch

internal class BizConnectSummaryDataSource(
    private val lifecycleOwner: LifecycleOwner,
    private val errorHandler: TDSErrorHandler?,
    private val showToastHandler: (String, TDSToastType) -> Unit,
    private val updateFriendStatusHandler: (Boolean, String) -> Unit
) : SimpleChannelListener {

    companion object {
        private const val TAG = "BizConnectSummaryDataSource"
        /**
         * Only messages with these types can become the last message shown. Newer messages of any
         * other type are skipped.
         */
        private val allowedMessageTypes = listOf(
            TDSMessageType.TEXT,
            TDSMessageType.VIDEO,
            TDSMessageType.IMAGE,
            TDSMessageType.COLLECTION,
            TDSMessageType.CAROUSEL
        )
    }

    private var alias: String? = null
    private var cachedEntity: TDSBizConnectEntity? = null
    private var cachedLastMessage: TDSMessage? = null

    /**
     * The core service is resolved from the config for a copy of the current environment property.
     */
    private val property = TDSEnvironment.requireProperty().copy()
    private val service = TDSCoreServiceManager.getInternalCoreService(
        config = ConfigProvider[property]
    )

    // BizConnect summary items
    private val _bizConnectSummaryItems = MutableLiveData<List<TDSBizConnectSummaryItem>>()
    val bizConnectSummaryItems: LiveData<List<TDSBizConnectSummaryItem>> = _bizConnectSummaryItems

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    init {
        // For functional tests
        if (Constants.isFunctionalTest) {
            // Only in functional tests, the source counts as busy while _isLoading is true, so
            // tests can wait until a load finishes.
            BusyResourceConfig.configBusyResource("BizConnectSummaryDataSource") {
                register("_isLoading").busyOn(_isLoading, true)
            }
        }
    }

    /**
     * onDestroy unregisters this listener, so the service stops calling onFriendChanged after the
     * owner is destroyed.
     */
    @ObsoleteCoroutinesApi
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(lifecycleOwner: LifecycleOwner) {
            service.unregisterChannelListener(this@BizConnectSummaryDataSource)
        }
    }

    /**
     * Call this once before loading. Without it, friend changes never reach onFriendChanged, and
     * nothing unregisters the listener.
     */
    fun setup() {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        service.registerChannelListener(this)
    }

    /**
     * The alias is stored before the busy check. A call made during a load is dropped, but a later
     * refresh() uses the newer alias.
     */
    fun loadData(alias: String) {
        this.alias = alias

        if (_isLoading.value == true) {
            return
        }
        _isLoading.value = true
        // Runs on the owner's lifecycleScope, so the work is cancelled when the owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            val items = mutableListOf<TDSBizConnectSummaryItem>()

            // The entity fetch comes first: without an entity there is no channel id, so no
            // message is fetched and the list is empty.
            val entity = getBizConnectByAlias(alias)

            // Get channelId from BizConnectEntity to call getMessages
            val lastMessage = entity?.imChannelId?.takeIf { it.isNotEmpty() }
                ?.let { getLastMessage(it, allowedMessageTypes) }

            // Builds the list in order. Entity plus message gives [LastMessage,
            // Brief(isFullSize=false)]. An entity with a null or empty imChannelId, or no allowed
            // message, gives [Brief(isFullSize=true)]. A null entity gives [].
            entity?.let {
                lastMessage?.let { lastMessage ->
                    items.add(
                        TDSBizConnectSummaryItem.LastMessage(
                            message = lastMessage,
                            aliasId = entity.alias,
                            entityId = entity.id
                        )
                    )
                }
            }
            entity?.let {
                items.add(
                    TDSBizConnectSummaryItem.Brief(
                        entity = entity,
                        isFullSize = lastMessage == null
                    )
                )
            }
            _bizConnectSummaryItems.value = items

            _isLoading.value = false
        }
    }

    // Clear cached data and reload
    fun refresh() {
        // Both caches must be emptied before reloading, otherwise loadData would return the cached
        // entity and message unchanged.
        clearCache()
        alias?.let {
            loadData(it)
        }
    }

    private fun clearCache() {
        cachedEntity = null
        cachedLastMessage = null
    }

    // Get BizConnectEntity from client
    private suspend fun getBizConnectByAlias(alias: String?): TDSBizConnectEntity? {
        // The cache holds one entity whatever alias is passed. A different alias still returns the
        // cached entity until clearCache() runs.
        cachedEntity?.let {
            return it
        }
        try {
            val field = listOf("friend", "friendCount", "mallStore", "brief")
            val entity = ApiClient.getBizConnectByAlias(alias = alias, fields = field)
            cachedEntity = entity
            return entity
        } catch (tr: Throwable) {
            if (tr !is CancellationException) {
                errorHandler?.onError(tr)
                TDSLog.e(TAG, "Load more channels failed ${tr.getStackTraceString()}")
            }
        }
        return null
    }

    // Get LastMessage for brief display
    private suspend fun getLastMessage(
        channelId: String,
        allowedMessageTypes: List<TDSMessageType>
    ): TDSMessage? {
        // A null result is stored as null, so a channel with no allowed message is queried again
        // on the next call.
        cachedLastMessage?.let {
            return it
        }
        try {
            // Sorting by create time, descending, puts the newest message first. firstOrNull
            // therefore picks the newest allowed one. For example, if the first two messages have
            // other types and the third is IMAGE, the third is returned.
            val sortBy = TDSCoreService.getValueForSortBy(
                sortBy = TDSCoreService.SortBy.CREATE_TIME,
                orderBy = TDSCoreService.SortOrder.DESCENDING
            )
            val messages = ApiClient.getMessages(
                channelId = channelId,
                sortBy = sortBy
            ).messages
            val lastMessage = messages?.firstOrNull {
                allowedMessageTypes.contains(it.content?.messageType)
            }
            cachedLastMessage = lastMessage
            return lastMessage
        } catch (tr: Throwable) {
            if (tr !is CancellationException) {
                errorHandler?.onError(tr)
                TDSLog.e(TAG, "Load more channels failed ${tr.getStackTraceString()}")
            }
        }
        return null
    }

    suspend fun addBizConnectFriend(entityId: String) {
        try {
            val addBizConnectFriendResult =
                ApiClient.addBizConnectFriend(entityId = entityId)
            // Positive experience points select the points message. Zero or less selects the plain
            // add-success message.
            if (addBizConnectFriendResult.experiencePoints > 0) {
                showToastHandler(
                    string(
                        R.string.tds_biz_connect_get_kimochi,
                        addBizConnectFriendResult.experiencePoints
                    ),
                    TDSToastType.SUCCESS
                )
            } else {
                showToastHandler(
                    string(
                        R.string.tds_biz_connect_add_friend_success,
                        addBizConnectFriendResult.experiencePoints
                    ),
                    TDSToastType.SUCCESS
                )
            }
            // This notifies the default internal core service rather than the property-specific
            // service held in the service field.
            TDSCoreServiceManager.getInternalCoreService().notifyFriendChanged(
                isAdded = true,
                entityId = entityId
            )
            // The caller's handler is updated directly here, independent of any listener callback.
            updateFriendStatusHandler(true, entityId)
        } catch (tr: Throwable) {
            errorHandler?.onError(tr)
            tr.printStackTrace()
        }
    }

    // SimpleChannelListener
    override fun onFriendChanged(isAdded: Boolean, entityId: String) {
        // refresh() clears both caches and reloads the stored alias. It does nothing if loadData
        // has never been called, and it is dropped if a load is already running.
        refresh()

        updateFriendStatusHandler(isAdded, entityId)
    }
}
