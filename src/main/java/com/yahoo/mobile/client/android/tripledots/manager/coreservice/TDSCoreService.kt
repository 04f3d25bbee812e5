package com.yahoo.mobile.client.android.tripledots.manager.coreservice

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import com.yahoo.mobile.client.android.tripledots.model.TDSTab
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

/**
 * A CoreService interface that provides core capabilities of chat stuff
 * typically we can get data here and use whatever we want
 */
interface TDSCoreService {

    /**
     * Initialize the core service
     *
     * @param isInitWithConnect true if there's need to prepare the connection while init
     */
    fun init(isInitWithConnect: Boolean)

    /**
     * Destroy the core service, release all listeners and connections
     */
    fun destroy()

    ////////////////////////////////////////////////
    // Core listener
    ////////////////////////////////////////////////

    /**
     * Register the core listener to monitor the connection
     *
     * @param listener The listener to be registered
     */
    fun registerCoreListener(listener: TDSCoreListener)

    /**
     * Unregister the core listener
     *
     * @param listener The listener to be unregistered
     */
    fun unregisterCoreListener(listener: TDSCoreListener)

    ////////////////////////////////////////////////
    // socket connection
    ////////////////////////////////////////////////

    /**
     * Try to connect to server even disconnected by external components
     */
    fun connect()

    /**
     * Try to disconnect from server
     */
    fun disconnect()

    /**
     * Check if we are connected to the server
     */
    fun isConnected(): Boolean

    /**
     * Verify if the server connection is still good
     */
    suspend fun checkConnection()

    ////////////////////////////////////////////////
    // channelListener
    ////////////////////////////////////////////////

    /**
     * Register the channelListener to monitor the channel status & message
     *
     * @param listener The listener to be registered
     */
    fun registerChannelListener(listener: TDSChannelListener, channelId: String?)

    /**
     * Unregister the channelListener
     *
     * @param listener The listener to be unregistered
     */
    fun unregisterChannelListener(listener: TDSChannelListener, channelId: String?)

    ////////////////////////////////////////////////
    // Get Data
    ////////////////////////////////////////////////

    /**
     * Get reply choices from Bonnie
     *
     * @param userId the user ID to be looked up
     * @param callback callback for success or failure
     */
    fun getAutoQnaList(userId: String, callback: TDSCallback<List<TDSAutoQna>>): TDSCancellableRequest

    /**
     * Get reply choices from Bonnie
     *
     * @param userId the user ID to be looked up
     * @return list of auto QnA items
     */
    suspend fun getAutoQnaList(userId: String): TDSApiResult<List<TDSAutoQna>>

    /**
     * Get greeting text from Bonnie
     *
     * @param userId the user ID to be looked up
     * @param callback callback for success or failure
     */
    fun getAutoQnaWelcome(userId: String, callback: TDSCallback<String>): TDSCancellableRequest

    /**
     * Get greeting text from Bonnie
     *
     * @param userId the user ID to be looked up
     * @return greeting text
     */
    suspend fun getAutoQnaWelcome(userId: String): TDSApiResult<String>

    /**
     * Get the default tab for selection, you can implement your own logic to save your default
     */
    fun getDefaultTab(context: Context): TDSTab

    /**
     * Get default/customized tabs, you must ensure tabId in this list is unique and requiredPermission be set properly
     */
    fun getTabList(context: Context): List<TDSTab>

    /**
     * Get channel list
     */
    fun getChannels(
        channelIdList: List<String>?,
        categoryId: String?,
        subject: String?,
        hashtag: String?,
        channelType: TDSChannelType?,
        createdTs: String?,
        creatorId: String?,
        withMemberIdList: List<String>?,
        withMember: Boolean,
        offset: String?,
        limit: Int?,
        sortBy: SortBy?,
        sortOrder: SortOrder?,
        callback: TDSCallback<TDSChannels>
    ): TDSCancellableRequest

    /**
     * Get channel list
     */
    suspend fun getChannels(
        channelIdList: List<String>?,
        categoryId: String?,
        subject: String?,
        hashtag: String?,
        channelType: TDSChannelType?,
        createdTs: String?,
        creatorId: String?,
        withMemberIdList: List<String>?,
        withMember: Boolean,
        offset: String?,
        limit: Int?,
        sortBy: SortBy?,
        sortOrder: SortOrder?
    ): TDSApiResult<TDSChannels>

    /**
     * Fetches one channel by id. As with the other callback-style calls, the returned
     * TDSCancellableRequest is the caller's handle for cancelling it.
     */
    fun getChannel(
        channelId: String,
        callback: TDSCallback<TDSChannel>
    ): TDSCancellableRequest

    /**
     * Suspending form of the call above. The outcome comes back as a TDSApiResult instead of
     * through a callback.
     */
    suspend fun getChannel(channelId: String): TDSApiResult<TDSChannel>

    /**
     * Put IM data to server
     *
     * @param imUser User object
     * @param callback The callback object when getting the API results
     */
    fun putImUser(
        imUser: TDSImUser,
        callback: TDSCallback<Unit>
    ): TDSCancellableRequest

    /**
     * Put IM data to server
     *
     * @param imUser User object
     */
    suspend fun putImUser(
        imUser: TDSImUser
    ): TDSApiResult<Unit>

    /**
     * Get my IM user id created for chat services
     *
     * @param guid The Yahoo ID of the user to be looked up for
     * @return request cancal object for caller to control request results outside
     */
    fun getImUserId(guid: String, callback: TDSCallback<String>): TDSCancellableRequest

    /**
     * Get my IM user id created for chat services
     *
     * @param guid The Yahoo ID of the user to be looked up for
     * @return Yahoo IM ID
     */
    suspend fun getImUserId(guid: String): TDSApiResult<String>

    /**
     * Get other users' IM user for further chat requests
     *
     * @param userIds List of target IM user id to be looked up for
     * @param callback callback for success or failure
     * @return request cancal object for caller to control request results outside
     */
    fun getImUsers(userIds: List<String>, callback: TDSCallback<List<TDSImUser>>): TDSCancellableRequest

    /**
     * Get other users' IM user for further chat requests
     *
     * @param userIds List of target IM user id to be looked up for
     * @return List of IM Users
     */
    suspend fun getImUsers(userIds: List<String>): TDSApiResult<List<TDSImUser>>

    /**
     * Get Messages
     */
    fun getMessages(
        channelId: String?,
        channelType: TDSChannelType?,
        msgId: String?,
        msgType: TDSMessageType?,
        content: String?,
        createdTsBegin: String?,
        createdTsEnd: String?,
        sortBy: SortBy?,
        sortOrder: SortOrder?,
        senderId: String?,
        offset: Int?,
        limit: Int?,
        participator: String?,
        callback: TDSCallback<TDSMessages>
    ): TDSCancellableRequest

    /**
     * Get Messages
     */
    suspend fun getMessages(
        channelId: String?,
        channelType: TDSChannelType?,
        msgId: String?,
        msgType: TDSMessageType?,
        content: String?,
        createdTsBegin: String?,
        createdTsEnd: String?,
        sortBy: SortBy?,
        sortOrder: SortOrder?,
        senderId: String?,
        offset: Int?,
        limit: Int?,
        participator: String?
    ): TDSApiResult<TDSMessages>

    /**
     * Send reply text message to specific user, only return messageId and timestamp
     *
     * @param peerUserId recipient's user id
     * @param messageContent the message content
     */
    suspend fun replyTextMessage(
        peerUserId: String,
        messageContent: TDSMessageContentText
    ): TDSApiResult<TDSMessage>

    /**
     * Validate message
     *
     * @param message message object
     * @param badWordTreatment See its definition
     * @param channelId message channel id
     * @param enableMediaLongExpiryDate See its definition
     * @param callback
     */
    fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean,
        callback: TDSCallback<TDSMessage>
    ): TDSCancellableRequest

    /**
     * Validate message
     *
     * @param message message object
     * @param badWordTreatment See its definition
     * @param channelId message channel id
     * @param enableMediaLongExpiryDate See its definition
     */
    suspend fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean
    ): TDSApiResult<TDSMessage>

    /**
     * Utilities for Single channel type
     */
    fun buildSingleTypeChannelId(myId: String, peerId: String): String
    /**
     * Reverse of buildSingleTypeChannelId for the same myId. The result is nullable, so callers
     * must handle a channel id that yields no peer.
     */
    fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String?

    //////////////////////////////////////////////
    /// GraphQL APIs
    ////////////////////////////////////////////

    /**
     * Get connect entities (stores) of specific keyword
     *
     * @param keyword The chat service keyword assigned by BD
     * @param callback Caller callback
     * @param offset Pagination feature
     * @param limit Pagination feature
     *
     * @return request cancal object for caller to control request results outside
     */
    fun getBizConnectEntities(
        keyword: String?,
        offset: Int?,
        limit: Int?,
        isRecommend: Boolean?,
        includedFields: String?,
        imChannelId: String?,
        mallStoreId: String?,
        imUserId: String?,
        alias: String?,
        callback: TDSCallback<List<TDSBizConnectEntity>>
    ): TDSCancellableRequest

    /**
     * Get connect entities (stores) of specific keyword
     *
     * @param keyword The chat service keyword assigned by BD
     * @param offset Pagination feature
     * @param limit Pagination feature
     *
     * @return result list
     */
    suspend fun getBizConnectEntities(
        keyword: String?,
        offset: Int?,
        limit: Int?,
        isRecommend: Boolean?,
        includedFields: String?,
        imChannelId: String?,
        mallStoreId: String?,
        imUserId: String?,
        alias: String?,
    ): TDSApiResult<List<TDSBizConnectEntity>>

    /**
     * Update user profile to chat service
     *
     * @param lifecycleOwner Caller lifecycle
     * @param observer What update to get profile
     */
    fun observeUserProfile(lifecycleOwner: LifecycleOwner, observer: Observer<TDSUserProfile>)

    /**
     * Remove user profile update observing
     *
     * @param observer Assign what observer to lose receiving profile update request
     */
    fun removeObserveUserProfile(observer: Observer<TDSUserProfile>)

    /**
     * Helpers shared by implementations. Internal keeps them visible only inside this module.
     */
    companion object {

        // Builds the sort value for a query. (CREATE_TIME, DESCENDING) gives "-createdTs", and
        // (CREATE_TIME, ASCENDING) or (CREATE_TIME, null) gives "createdTs". A null sortBy gives
        // null whatever the order, so an order without a key is dropped.
        internal fun getValueForSortBy(sortBy: SortBy?, orderBy: SortOrder?): String? {
            // Only DESCENDING adds the minus prefix. ASCENDING and null both mean ascending here.
            val sortOrder = if (orderBy == SortOrder.DESCENDING) "-" else ""
            // The else branch covers a null sortBy. A new SortBy constant also lands there and
            // yields null until it gets its own branch.
            return when (sortBy) {
                // The order prefix goes directly before the field name, with no separator.
                SortBy.CREATE_TIME -> "${sortOrder}createdTs"
                else -> null
            }
        }
    }

    /**
     * Sort keys that callers pass to getChannels and getMessages. Each one needs a matching branch
     * in getValueForSortBy.
     */
    enum class SortBy {
        /**
         * Mapped to the createdTs field.
         */
        CREATE_TIME
    }

    /**
     * Direction for the key chosen by SortBy. It is ignored when SortBy is null.
     */
    enum class SortOrder {
        /**
         * Gives the same result as passing no order at all.
         */
        ASCENDING,
        /**
         * The only value that changes the output, by prefixing "-".
         */
        DESCENDING
    }
}
