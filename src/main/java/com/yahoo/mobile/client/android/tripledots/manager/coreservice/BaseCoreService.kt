/*
 * Forwards connection, channel-id and lifecycle calls to a PartnerService and keeps listener
 * registration in the partner's three collections: a per-channel map, an all-channels set and a
 * core set. Reading state wraps those collections into a new CoreServiceState each time. init does
 * its one-time setup at most once per instance. The backend operations are open with defaults:
 * most return an empty list or Unit, while postChannel, postGroupChannel, queryMessages and
 * postScheduleMessages throw IllegalStateException unless a subclass overrides them.
 * coroutineScope and _blockedUserIds are protected so subclasses can use them.
 */
package com.yahoo.mobile.client.android.tripledots.manager.coreservice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.GroupChannelVerificationRule
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

/*
 * The SDK Core abstract class
 * This class implements the common logic for TDSCoreService interfaces
 */
abstract class BaseCoreService(
    open val partnerService: PartnerService
) : TDSCoreService {

    /**
     * Set by the first init call and never cleared, not even by reset(), so later init calls on
     * this instance do nothing.
     */
    private var isInitialized = false
    protected val _blockedUserIds: MutableLiveData<List<String>> = MutableLiveData()
    val blockedUserIds: LiveData<List<String>> = _blockedUserIds
    /**
     * MainScope pairs a SupervisorJob with the main dispatcher, so one failed child does not
     * cancel its siblings. The handler only prints uncaught exceptions from launched coroutines.
     */
    protected val coroutineScope: CoroutineScope = MainScope() + CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }

    /**
     * Computed on every read rather than stored, so it reflects the partner's collections at the
     * moment of access.
     */
    val state: CoreServiceState
        get() = CoreServiceState(partnerState = partnerState)

    private val partnerState
        get() = partnerService.let {
            PartnerServiceState(
                channelListenerMap = it.channelListenerMap,
                allChannelsListenerSet = it.allChannelsListenerSet,
                coreListenerSet = it.coreListenerSet
            )
        }

    override fun buildSingleTypeChannelId(myId: String, peerId: String): String {
        return partnerService.buildSingleTypeChannelId(myId, peerId)
    }

    override suspend fun checkConnection() {
        partnerService.checkConnection()
    }

    override fun connect() {
        partnerService.connect()
    }

    override fun destroy() {
        partnerService.destroy()
    }

    override fun disconnect() {
        partnerService.disconnect()
    }

    override fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String? {
        return partnerService.getPeerIdFromSingleTypeChannelId(channelId, myId)
    }

    /**
     * The flag is set even when isInitWithConnect is false. For example, init(false) followed by
     * init(true) never restores the last-login profile.
     */
    override fun init(isInitWithConnect: Boolean) {
        if (!isInitialized) {
            if (isInitWithConnect) {
                UserProfileRegistry.updateUserProfileFromLastLogin()
            }
            isInitialized = true
        }
    }

    override fun isConnected(): Boolean {
        return partnerService.isConnected()
    }

    /**
     * A null channelId registers the listener for all channels. Otherwise the map holds one
     * listener per channel, so registering a second listener for the same channel replaces the
     * first.
     */
    override fun registerChannelListener(listener: TDSChannelListener, channelId: String?) {
        when (channelId) {
            null -> partnerService.apply {
                allChannelsListenerSet += listener
            }
            else -> partnerService.apply {
                channelListenerMap[channelId] = listener
            }
        }
    }

    override fun registerCoreListener(listener: TDSCoreListener) {
        partnerService.apply {
            coreListenerSet += listener
        }
    }

    /**
     * Empties all three listener collections only; connection state and the init flag are left as
     * they are.
     */
    fun reset() {
        partnerService.apply {
            channelListenerMap.clear()
            allChannelsListenerSet.clear()
            coreListenerSet.clear()
        }
    }

    /**
     * The per-channel entry is removed only if it equals the given listener. If B has replaced A
     * on a channel, unregistering A leaves B in place.
     */
    override fun unregisterChannelListener(listener: TDSChannelListener, channelId: String?) {
        when (channelId) {
            null -> partnerService.apply {
                allChannelsListenerSet -= listener
            }
            else -> partnerService.apply {
                if (channelListenerMap[channelId] == listener) {
                    channelListenerMap.remove(channelId)
                }
            }
        }
    }

    override fun unregisterCoreListener(listener: TDSCoreListener) {
        partnerService.apply {
            coreListenerSet -= listener
        }
    }

    /**
     * These defaults make unsupported operations quietly return empty results or do nothing,
     * unlike the throwing ones below.
     */
    open suspend fun getUserBlockList(refreshed: Boolean = false): List<String> = listOf()
    open suspend fun postBlockUser(ids: List<String>): Unit = Unit
    /**
     * The message names the concrete subclass through javaClass.simpleName, so the exception shows
     * which service lacks the override.
     */
    open suspend fun postChannel(channelId: String): String = throw IllegalStateException(
        "${javaClass.simpleName} is not override method postChannel() in CoreService"
    )
    open suspend fun postGroupChannel(
        subject: String,
        description: String?,
        categoryId: String,
        imageUrl: String?,
        hashtags: List<String>?,
        rule: GroupChannelVerificationRule
    ): String = throw IllegalStateException(
        "${javaClass.simpleName} is not override method postGroupChannel() in CoreService"
    )
    open suspend fun leaveChannel(channelId: String): Unit = Unit
    open suspend fun putReadInfo(channelId: String, readTimestamp: Long, type: UpdateReadInfoType): Unit = Unit
    open suspend fun postChannelMember(channelId: String, userId: String): Unit = Unit
    open suspend fun deleteBlockUser(id: String): Unit = Unit
    open fun notifyFriendChanged(isAdded: Boolean, entityId: String) {}
    open fun notifyGroupReadUpdated(channelId: String, userId: String) {}
    open suspend fun queryMessages(
        channelId: String?,
        channelType: TDSChannelType?,
        registerId: String,
        msgType: TDSMessageType,
        keyword: String,
        nextOffset: Int?
    ): TDSMessages =
        throw IllegalStateException(
            "${javaClass.simpleName} is not override method queryMessages() in CoreService"
        )
    /**
     * Without an override, callers get an empty list whatever count or timestamp they pass.
     */
    open suspend fun getScheduleMessages(
        channelId: String,
        timestamp: Long,
        count: Int = 30,
        includeSelfMessage: Boolean = false
    ): List<ScheduledMessage> = listOf()
    open suspend fun deleteScheduleMessage(messageIds: List<String>): Unit = Unit
    open suspend fun banChannelMembers(
        channelId: String,
        userIds: List<String>,
        isBanned: Boolean
    ): Unit = Unit
    /**
     * Throws rather than returning a default, because a TDSMessage result cannot be made up.
     */
    open suspend fun postScheduleMessages(
        timeToSend: Long,
        channelId: String,
        messages: List<TDSMessage>
    ): TDSMessage =
        throw IllegalStateException(
            "${javaClass.simpleName} is not override method postScheduleMessages() in CoreService"
        )
}
