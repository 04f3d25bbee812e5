/*
 * Declares the chat core's contract: connection lifecycle, listener registration, tab lookup, and
 * network operations for channels, messages, business entities, auto Q&A, message validation and
 * IM users. Every operation except replyTextMessage comes as a pair with the same query
 * parameters. One form takes a TDSCallback and returns a TDSCancellableRequest. The other suspends
 * and returns a TDSApiResult. User profile changes reach callers through an androidx Observer
 * bound to a LifecycleOwner. Sorting is chosen with the nested SortBy and SortOrder enums.
 */
package com.yahoo.mobile.client.android.tripledots.manager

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
 * Suppresses the static-analysis rule on function count, which this interface exceeds because each
 * query is declared twice.
 */
@Suppress("TooManyFunctions")
interface TDSCoreService {

    fun isConnected(): Boolean

    fun init(isInitWithConnect: Boolean)

    /**
     * Unlike connect and disconnect, this suspends, so it must be called from a coroutine.
     */
    suspend fun checkConnection()

    fun connect()

    fun disconnect()

    fun destroy()

    fun registerCoreListener(listener: TDSCoreListener)

    fun unregisterCoreListener(listener: TDSCoreListener)

    /**
     * The channel id is nullable, so a listener can be registered without naming a channel;
     * unregisterChannelListener takes the same listener and id pair.
     */
    fun registerChannelListener(listener: TDSChannelListener, channelId: String?)

    fun unregisterChannelListener(listener: TDSChannelListener, channelId: String?)

    fun getTabList(context: Context): List<TDSTab>

    fun getDefaultTab(context: Context): TDSTab

    /**
     * Callback form: the returned handle lets the caller cancel the request; the suspend overload
     * below returns the outcome wrapped in TDSApiResult instead.
     */
    fun getChannel(
        channelId: String,
        callback: TDSCallback<TDSChannel>
    ): TDSCancellableRequest

    suspend fun getChannel(channelId: String): TDSApiResult<TDSChannel>

    /**
     * Every filter is nullable except withMember. Here offset is a String, while getMessages and
     * getBizConnectEntities page with an Int offset.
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
     * Suspend twin of the call above with identical filters, minus the callback.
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
     * Paging uses Int offset and limit; isRecommend is a nullable Boolean, so it can be left unset
     * as well as true or false.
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

    suspend fun getBizConnectEntities(
        keyword: String?,
        offset: Int?,
        limit: Int?,
        isRecommend: Boolean?,
        includedFields: String?,
        imChannelId: String?,
        mallStoreId: String?,
        imUserId: String?,
        alias: String?
    ): TDSApiResult<List<TDSBizConnectEntity>>

    /**
     * The creation-time range is given as two strings, begin and end, and either may be null.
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
     * The result is a list of TDSAutoQna for the given user id, which cannot be null here.
     */
    fun getAutoQnaList(
        userId: String,
        callback: TDSCallback<List<TDSAutoQna>>
    ): TDSCancellableRequest

    suspend fun getAutoQnaList(
        userId: String
    ): TDSApiResult<List<TDSAutoQna>>

    /**
     * The result type is a plain String, separate from the auto Q&A list request.
     */
    fun getAutoQnaWelcome(
        userId: String,
        callback: TDSCallback<String>
    ): TDSCancellableRequest

    suspend fun getAutoQnaWelcome(
        userId: String
    ): TDSApiResult<String>

    /**
     * The outcome carries a TDSMessage rather than a yes or no, and it depends on the bad-word
     * treatment and the target channel id.
     */
    fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean,
        callback: TDSCallback<TDSMessage>
    ): TDSCancellableRequest

    suspend fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean
    ): TDSApiResult<TDSMessage>

    /**
     * Takes a list of user ids and yields a list of TDSImUser in one request.
     */
    fun getImUsers(
        userIds: List<String>,
        callback: TDSCallback<List<TDSImUser>>
    ): TDSCancellableRequest

    suspend fun getImUsers(userIds: List<String>): TDSApiResult<List<TDSImUser>>

    /**
     * Success carries only Unit, so callers learn whether the write succeeded but get no user data
     * back.
     */
    fun putImUser(
        imUser: TDSImUser,
        callback: TDSCallback<Unit>
    ): TDSCancellableRequest

    suspend fun putImUser(imUser: TDSImUser): TDSApiResult<Unit>

    /**
     * The observer is tied to the owner's lifecycle; removeObserveUserProfile below needs only the
     * observer to detach it.
     */
    fun observeUserProfile(lifecycleOwner: LifecycleOwner, observer: Observer<TDSUserProfile>)

    fun removeObserveUserProfile(observer: Observer<TDSUserProfile>)

    fun buildSingleTypeChannelId(myId: String, peerId: String): String

    /**
     * The return is nullable, so callers must handle a channel id from which no peer id is
     * derived.
     */
    fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String?

    suspend fun replyTextMessage(
        peerUserId: String,
        messageContent: TDSMessageContentText
    ): TDSApiResult<TDSMessage>

    /**
     * Creation time is the only sort key offered.
     */
    enum class SortBy {
        CREATE_TIME
    }

    /**
     * Direction applied to the SortBy key.
     */
    enum class SortOrder {
        ASCENDING,
        DESCENDING
    }
}
