package com.yahoo.mobile.client.android.libs.ecmix.chat

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.delegation.TDSAbuseReportDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSVideoComponent
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import com.yahoo.mobile.client.android.tripledots.tracking.TDSScreenName

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The chat (TripleDots) set-up of one property. A property object supplies its pieces through the
 * create and get methods; this class builds the TDSEnvironment from them, keeps the chat user
 * profile in step with the account (cookie, logout and property notifications) and holds the
 * unread counts the core service reports.
 */
abstract class ECSuperChatUtils(private val property: TDSEnvironment.Property) {

    private val mainScope = MainScope()

    private val unreadInfo = MutableLiveData<ECSuperChatUnreadInfo>()

    /**
     * The user profile last handed to the chat SDK; null until one is set and after logout.
     */
    private val userProfileFlow = MutableStateFlow<TDSUserProfile?>(null)

    /**
     * The error code of the last failed connection request; null after a connection succeeds.
     */
    var lastRequestErrorCode: String? = null
        private set

    /**
     * The unread channels of the last report; empty before the first one and after a reset.
     */
    val unreadChannelList: List<TDSUnreadChannel>
        get() = unreadInfo.value?.unreadChannelList.orEmpty()

    private val coreListener = object : TDSCoreListener {
        override fun onConnectionStatusChanged(status: TDSConnectionStatus) {
            if (status == TDSConnectionStatus.CONNECTED) {
                lastRequestErrorCode = null
            }
        }

        override fun onConnectionError(error: Throwable) {
            lastRequestErrorCode = (error as? TDSRequestException)?.type?.trackCode
        }

        @Deprecated("Use onTotalUnreadCountReceived(totalUnread, unreadMap, unreadCountList) instead")
        override fun onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?) {
            onTotalUnreadCountReceived(totalUnread, unreadMap, null)
        }

        override fun onTotalUnreadCountReceived(
            totalUnread: Int,
            unreadMap: Map<TDSChannelType, Int>?,
            unreadCountList: List<TDSUnreadChannel>?
        ) {
            unreadInfo.postValue(ECSuperChatUnreadInfo(totalUnread, unreadMap, unreadCountList))
            saveUnreadCount(unreadCountList)
        }
    }

    abstract fun createImageLoader(): TDSImageLoader

    abstract fun createHttpClientConfiguration(): TDSHttpClientConfiguration

    abstract fun createForegroundServiceNotification(): Notification?

    abstract fun createForegroundServiceNotificationChannel(): NotificationChannel?

    abstract fun createAbuseReportDelegate(): TDSAbuseReportDelegate

    abstract fun createBehaviorDelegate(): TDSBehaviorDelegate

    /**
     * The profile of the logged-in account; null when nobody is logged in.
     */
    abstract fun createUserProfile(): TDSUserProfile?

    abstract fun createSpaceIdMap(): HashMap<TDSScreenName, Long>

    abstract fun getApiEnvironment(): TDSEnvironment.ApiEnv

    /**
     * Refreshes the account cookies; a property calls notifyCookieUpdated when new ones arrive.
     */
    abstract fun refreshCookies()

    /**
     * Release builds use the production pixel frame, other builds the staging one.
     */
    open fun getPixelFrameEnvironment(): TDSEnvironment.PixelFrameEnv =
        if (ECSuperEnvironment.buildType.isRelease()) TDSEnvironment.PixelFrameEnv.PRODUCTION else TDSEnvironment.PixelFrameEnv.STAGING

    /**
     * Chat events go to Flurry unless a property tracks them itself.
     */
    open fun createTrackingDelegate(): TDSTrackingDelegate = object : TDSTrackingDelegate {
        override fun logEvent(
            eventName: String,
            spaceId: Long,
            fromUserInteraction: Boolean,
            params: Map<String, Any?>,
            linkViews: List<Map<String, String>>?,
            sdkName: String?
        ) {
            ECSuperFlurryTracker.logEvent(eventName, params)
        }

        override fun logScreenView(
            eventName: String,
            spaceId: Long,
            fromUserInteraction: Boolean,
            parameters: Map<String, Any?>,
            linkViews: List<Map<String, String>>?,
            sdkName: String?
        ) {
            ECSuperFlurryTracker.logScreen(eventName, spaceId, parameters)
        }

        override fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
            ECSuperFlurryTracker.logEvent(eventName, params + ("duration" to duration.toString()))
        }

        override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
            ECSuperFlurryTracker.logTelemetryEvent(eventName, params, ECSuperEnvironment.buildType.isNotDebug())
        }
    }

    /**
     * No video component: the chat then offers no video playback of its own.
     */
    open fun createVideoComponent(): TDSVideoComponent? = null

    /**
     * By default the IM connection is needed whenever an account is logged in.
     */
    open suspend fun checkIfUserNeedToConnectIM(): Boolean = createUserProfile() != null

    /**
     * Called with the unread channels of every report; a property may keep them.
     */
    open fun saveUnreadCount(unreadCountList: List<TDSUnreadChannel>?) {
    }

    /**
     * Sets up the chat SDK for this property. The app holds several properties, so the SDK
     * connects only when a property is selected: right away when isInitWithConnect is set,
     * otherwise when the property becomes the current one (notifyPropertyChanged).
     */
    fun initSdk(context: Context, isInitWithConnect: Boolean = true) {
        TDSEnvironment.Builder()
            .context(context)
            .country(TDSEnvironment.Country.TW)
            .property(property)
            .isMultipleProperties(true)
            .imageLoader(createImageLoader())
            .httpClientConfiguration(createHttpClientConfiguration())
            .foregroundServiceNotification(createForegroundServiceNotification())
            .foregroundServiceNotificationChannel(createForegroundServiceNotificationChannel())
            .abuseReportDelegate(createAbuseReportDelegate())
            .behaviorDelegate(createBehaviorDelegate())
            .trackingDelegate(createTrackingDelegate())
            .spaceIdMap(createSpaceIdMap())
            .userAgent(getCustomUserAgent())
            .apiEnvironment(getApiEnvironment())
            .pixelFrameEnvironment(getPixelFrameEnvironment())
            .logLevel(if (ECSuperEnvironment.buildType.isDebug()) TDSEnvironment.LogLevel.DEBUG else TDSEnvironment.LogLevel.NONE)
            .apply { createVideoComponent()?.let { videoComponent(it) } }
            .setup(isInitWithConnect)

        if (isInitWithConnect) {
            mainScope.launch { notifyPropertyChanged() }
        }
    }

    /**
     * Makes this property the current one of the chat SDK (a no-op when it already is) and hands
     * it the account's profile.
     */
    fun notifyPropertyChanged() {
        TDSEnvironment.setProperty(TDSEnvironment.Country.TW, property)
        registerCoreListener()
        mainScope.launch { updateUserProfile(createUserProfile()) }
    }

    /**
     * The account's cookies changed (login or refresh): the chat gets the new profile.
     */
    fun notifyCookieUpdated() {
        mainScope.launch { updateUserProfile(createUserProfile()) }
    }

    fun notifyUserLogout() {
        mainScope.launch {
            updateUserProfile(null)
            resetRedDotStatus()
        }
    }

    /**
     * Drops the unread counts of the previous account, so no stale red dot stays.
     */
    fun resetRedDotStatus() {
        unreadInfo.postValue(ECSuperChatUnreadInfo(0, emptyMap(), emptyList()))
    }

    fun registerCoreListener() {
        if (!isCurrentProperty()) return
        TDSCoreServiceManager.getService().registerCoreListener(coreListener)
    }

    fun unregisterCoreListener() {
        if (!isCurrentProperty()) return
        TDSCoreServiceManager.getService().unregisterCoreListener(coreListener)
    }

    fun observeUnreadInfo(owner: LifecycleOwner, observer: Observer<ECSuperChatUnreadInfo>) {
        unreadInfo.observe(owner, observer)
    }

    fun getUnreadCountInfo(): ECSuperChatUnreadInfo? = unreadInfo.value

    fun getUnreadCountByChannelId(channelId: String): TDSUnreadChannel? =
        unreadChannelList.find { it.channelId == channelId }

    /**
     * Connects the IM when the property needs it (see checkIfUserNeedToConnectIM) and waits until
     * the profile is set.
     */
    suspend fun awaitIfUserNeedToConnectIM() {
        if (!checkIfUserNeedToConnectIM()) return
        if (userProfileFlow.value == null) {
            notifyPropertyChanged()
        }
        awaitUserProfileHasSet()
    }

    fun showErrorMsg(throwable: Throwable) {
        val message = throwable.message ?: return
        TDSEnvironment.showToast(TDSToastType.ERROR, message)
    }

    /**
     * Suspends until a user profile has been handed to the chat SDK; channels open with it.
     */
    protected suspend fun awaitUserProfileHasSet() {
        userProfileFlow.first { it != null }
    }

    private fun isCurrentProperty(): Boolean = TDSEnvironment.property?.second == property

    /**
     * TDSEnvironment takes the profile on the main thread only; callers run on the main scope.
     */
    private fun updateUserProfile(userProfile: TDSUserProfile?) {
        if (isCurrentProperty()) {
            TDSEnvironment.setCurrentUserProfile(userProfile)
        }
        userProfileFlow.value = userProfile
    }
}
