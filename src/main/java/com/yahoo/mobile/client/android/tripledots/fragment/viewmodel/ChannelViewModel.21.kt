package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import kotlinx.coroutines.launch

internal class ChannelViewModel : ViewModel(), TDSChannelListener {
    
    internal companion object {
        private const val TAG = "ChannelViewModel"
    }

    /**
     * Throws a NullPointerException if no current channel id is set, so this view model must only
     * be created after one is set. The id is read once, and every per-channel object below is
     * keyed by it.
     */
    val channelId: String = TDSEnvironment.getCurrentChannelId()!!
    val extraDataSource: MessageExtraDataSource? = MessageExtraDataSource.getInstance(channelId)
    internal val telemetryTracker = TelemetryTracker.getInstance(channelId)
    /**
     * Without an extra data source, each of these falls back to an empty MutableLiveData that
     * nothing in this class sets, so observers receive no value.
     */
    val headerConfig: LiveData<ChannelHeaderConfig> = extraDataSource?.headerConfig ?: MutableLiveData()
    val channelFunctions: LiveData<List<TDSInputPanelFunction>> = extraDataSource?.channelFunctions ?: MutableLiveData()
    val channel: LiveData<TDSChannel> = extraDataSource?.channel ?: MutableLiveData()
    val channelType: LiveData<TDSChannelType> = extraDataSource?.channelType ?: MutableLiveData()
    val announcements: LiveData<List<Announcement>> = extraDataSource?.allAnnouncements ?: MutableLiveData()

    internal var enableAssistantMode: Boolean = false

    internal var _enablePreviewMode: Boolean = false
    internal var childFragmentLoaded = false

    internal var _showInfoPanel: Boolean = false
    internal var showMenu: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    internal val _showLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    internal var _showSelfMoreProfile: Boolean = false
    internal var _enableTopBlurEffect: Boolean = true

    internal var _enableChannelRules: Boolean = false
    internal var _showChannelRules: Boolean = false
    val inputPanelStickers = _inputPanelStickers as LiveData<List<StickerSet.StickerSuites>>
    val inputPanelFeelings = _inputPanelFeelings as LiveData<List<ChannelFeeling>>
    val channelFeelings = _channelFeelings as LiveData<List<ChannelFeeling>>
    val inputPanelStatus = _inputPanelStatus as LiveData<KeyboardPanel.Status>
    val channelCanPin: LiveData<Boolean> = _channelCanPin
    val announcementRule: LiveData<String> = _announcementRule
    val bizConnectEntity: LiveData<TDSBizConnectEntity> = _bizConnectEntity
    val bizConnectFriend: LiveData<TDSBizConnectFriend> = _bizConnectFriend
    val bcSubscription: LiveData<BcSubscription> = _bcSubscription
    val articleMessages: LiveData<List<TDSMessage>> = _articleMessages
    val hasSentMessage: LiveData<Boolean> = _hasSentMessage
    val channelFeelingCounts: LiveData<List<ChannelFeeling>> = _channelFeelingCounts
    val dailyCheckIn: LiveData<Boolean> = _dailyCheckIn

    /**
     * The user info of the current user.
     */
    private val _selfUserInfo: MutableLiveData<UserInfo> = MutableLiveData<UserInfo>()
    val selfUserInfo: LiveData<UserInfo> = _selfUserInfo

    /**
     * The user info of the C2C chat peer side.
     */
    private val _user: MutableLiveData<TDSImUser> = MutableLiveData<TDSImUser>()
    val user: LiveData<TDSImUser> = _user

    var onErrorOccurred: ((throwable: Throwable) -> Unit)? = null

    internal var showToastHandler: ((toast: String, type: TDSToastType) -> Unit)? = null

    val channelCache = ChannelCache(channelId)
    private val repository: ChannelRepository = ChannelRepository()

    fun getSelfUserInfo() {
        viewModelScope.launch {
            try {
                val registerId = UserProfileRegistry.requireRegisterId()
                val userInfo = repository.getUserInfo(registerId)
                // Assigning value directly relies on viewModelScope running on the main thread.
                _selfUserInfo.value = userInfo
            } catch (throwable: Throwable) {
                TDSLog.e(TAG, "[getSelfUserInfo]" + throwable.getStackTraceString())
                onErrorOccurred?.invoke(throwable)
                telemetryTracker.logEvent(throwable)
            }
        }
    }

    fun getUser() {
        viewModelScope.launch {
            try {
                // Without a peer id there is no C2C peer to load, so nothing is posted and no
                // error is reported.
                val peerId = getPeerUserId() ?: return@launch
                val imUser = ApiClient.getImUser(peerId)
                // When C2C profiles are enabled, the avatar and nickname from getC2cUserInfo
                // (first and second) replace the values returned with the IM user before it is
                // posted.
                if (TDSEnvironment.configProvider.enableC2CProfile) {
                    val userInfo = getC2cUserInfo(peerId)
                    imUser.avatarUrl = userInfo.first
                    imUser.nickname = userInfo.second
                }
                _user.value = imUser
            } catch (throwable: Throwable) {
                // Unlike getSelfUserInfo, a failure here is only logged and tracked;
                // onErrorOccurred is not invoked and the previous user value stays.
                throwable.printStackTrace()
                TDSLog.e(TAG, throwable.toString())
                telemetryTracker.logEvent(throwable)
            }

        }
    }

    private suspend fun addBizConnectFriend(
        bizConnectId: String,
        referralUrl: String?,
        showToast: Boolean
    ) {
        // Set before the request and cleared in finally, so the loading indicator ends on both
        // success and failure.
        _showLoading.value = true
        try {
            val tdsBizConnectFriend = repository.addBizConnectFriend(
                bizConnectId,
                referralUrl
            )
            if (showToast) {
                // A positive reward shows the points toast; zero or negative falls back to the
                // plain success toast.
                if (tdsBizConnectFriend.experiencePoints > 0) {
                    showToastHandler?.invoke(
                        string(
                            R.string.tds_biz_connect_get_kimochi,
                            tdsBizConnectFriend.experiencePoints
                        ),
                        TDSToastType.SUCCESS
                    )
                } else {
                    showToastHandler?.invoke(
                        string(
                            R.string.tds_biz_connect_add_friend_success
                        ),
                        TDSToastType.SUCCESS
                    )
                }
            }
            // Reached only if the add call did not throw, so preview mode ends and friend
            // listeners are notified only for a successful add.
            enablePreviewMode(false)
            TDSCoreServiceManager.getInternalCoreService().notifyFriendChanged(true, bizConnectId)
        } catch (throwable: Throwable) {
            onErrorOccurred?.invoke(throwable)
            TDSLog.e(TAG, "[addBizConnectFriend]" + throwable.getStackTraceString())
            telemetryTracker.logEvent(throwable)
        } finally {
            _showLoading.value = false
        }
    }

    private suspend fun getUserInfo(userId: String): UserInfo? {
        val cachedUserInfo = channelCache.getUserInfoOrNull(userId)
        return try {
            // A cached entry skips the repository call.
            val userInfo = cachedUserInfo
                ?: repository.getUserInfo(userId)
            // A cached entry is written back as well, and a fetched one is stored for later calls.
            channelCache.saveCachedUserInfo(userId, userInfo)
            userInfo
        } catch (throwable: Throwable) {
            TDSLog.e(TAG, "[getUserInfo]" + throwable.getStackTraceString())
            telemetryTracker.logEvent(throwable)
            null
        }
    }

    /**
     * Checks whether the message exists for the current user.
     */
    suspend fun checkMessageExistedForCurrentUser(message: TDSMessage): Boolean {
        return repository.isMessageExistedForCurrentUser(message)
    }
}
