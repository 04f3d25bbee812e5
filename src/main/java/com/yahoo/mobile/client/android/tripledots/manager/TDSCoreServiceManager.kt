package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.CoreServiceState
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.PartnerServiceState
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.manager.partner.JuikerPartnerService
import com.yahoo.mobile.client.android.tripledots.network.juiker.JuikerConfig

/**
 * Keeps one core service per property (config provider), and counts the open chat sessions
 * (screens that need the connection) so the partner knows whether to reconnect.
 */
object TDSCoreServiceManager {

    private const val TAG = "TDSCoreServiceManager"

    private val services = mutableMapOf<ConfigProvider, BaseCoreService>()

    /**
     * The listeners of a property's service, saved when switching away from the property and
     * handed to its next service.
     */
    private val savedStates = mutableMapOf<ConfigProvider, CoreServiceState>()

    private val sessions = mutableListOf<String>()

    /**
     * The core service of the current property.
     */
    fun getService(): TDSCoreService = getInternalCoreService()

    @Synchronized
    fun getInternalCoreService(
        config: ConfigProvider = PropertyRegistry.requireConfigProvider()
    ): BaseCoreService = services.getOrPut(config) {
        val partnerState = savedStates.remove(config)?.partnerState
        TDSLog.i(TAG, "create core service for $config, restoreState=${partnerState != null}")
        CoreService(JuikerPartnerService(partnerState))
    }

    /**
     * Saves the listeners of the current property's service, so a later service of this property
     * gets them back.
     */
    @Synchronized
    fun saveState() {
        val config = PropertyRegistry.currentConfigProvider ?: return
        val partnerState = services[config]?.state?.partnerState ?: return
        // The state refers to the live listener collections, which reset() clears: keep copies.
        savedStates[config] = CoreServiceState(
            partnerState = PartnerServiceState(
                channelListenerMap = partnerState.channelListenerMap.toMap(),
                allChannelsListenerSet = partnerState.allChannelsListenerSet.toSet(),
                coreListenerSet = partnerState.coreListenerSet.toSet()
            )
        )
    }

    /**
     * Disconnects and drops every service; the next getService() creates a new one.
     */
    @Synchronized
    fun reset() {
        TDSLog.i(TAG, "reset()")
        services.values.forEach { service ->
            service.reset()
            service.disconnect()
        }
        services.clear()
    }

    @Synchronized
    fun startSession(sessionId: String) {
        sessions.add(sessionId)
        TDSLog.i(TAG, "startSession($sessionId): count=${sessions.size}")
        // A chat screen needs the connection: connect when it is not there yet.
        if (!getService().isConnected()) getService().connect()
    }

    @Synchronized
    fun endSession(sessionId: String) {
        sessions.remove(sessionId)
        TDSLog.i(TAG, "endSession($sessionId): count=${sessions.size}")
    }

    @Synchronized
    fun getSessionCount(): Int = sessions.size

    /**
     * Asks the partner for the unread counts again, so the channel lists (group channels
     * included) are brought up to date through the core listeners.
     */
    suspend fun refreshGroupChannelList() {
        getInternalCoreService().partnerService.requestTotalUnreadCount()
    }

    /**
     * The id of the bot of the current partner brand; null while there is no token.
     */
    fun getBotId(): String? =
        UserProfileRegistry.currentToken?.partnerBrandId?.let { JuikerConfig.getBotId(it) }
}
