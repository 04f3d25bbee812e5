package com.yahoo.mobile.client.android.ecshopping.chat

import android.app.Notification
import android.app.NotificationChannel

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatSearchConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.chat.TDSFragmentFactoryAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.delegation.TDSAbuseReportDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSYahooUser
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import com.yahoo.mobile.client.android.tripledots.tracking.TDSScreenName

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The chat (TripleDots) entry of the Shopping property. The SDK set-up, cookie and property
 * notifications and the unread counts come from [ECSuperChatUtils]; this object supplies the
 * Shopping pieces and opens the Shopping chat channels.
 */
object ShpChatUtils : ECSuperChatUtils(property = TDSEnvironment.Property.SHOPPING) {

    override fun createImageLoader(): TDSImageLoader =
        ECSuperEnvironment.chatImageLoader

    override fun createHttpClientConfiguration(): TDSHttpClientConfiguration =
        ECSuperChatHttpClientConfiguration()

    /**
     * Shopping supplies no foreground service notification of its own.
     */
    override fun createForegroundServiceNotification(): Notification? =
        null

    override fun createForegroundServiceNotificationChannel(): NotificationChannel? =
        null

    /**
     * Abuse reports are not taken in Shopping chats, so a report is dropped.
     */
    override fun createAbuseReportDelegate(): TDSAbuseReportDelegate = object : TDSAbuseReportDelegate {
        override fun reportAbuseMessage(messageId: String) {
        }
    }

    /**
     * Release builds always use the production API; other builds use the pre-production one.
     */
    override fun getApiEnvironment(): TDSEnvironment.ApiEnv =
        if (ECSuperEnvironment.buildType.isRelease()) TDSEnvironment.ApiEnv.PROD else TDSEnvironment.ApiEnv.PP

    override fun refreshCookies() {
        // Only expired cookies are refreshed, asynchronously; the chat is told about new cookies by
        // the account manager once the refresh is done.
        ShpAccountManager.getInstance().refreshCookiesIfExpiredAsync(true)
    }

    override fun createBehaviorDelegate(): TDSBehaviorDelegate =
        ShpChatBehaviorDelegate()

    /**
     * A profile needs an active account; without one no profile is returned.
     */
    override fun createUserProfile(): TDSUserProfile? =
        ShpAccountManager.getInstance().activeAccount?.let {
            TDSUserProfile(TDSYahooUser(ShpAccountManager.getInstance().fullCookies))
        }

    override fun createSpaceIdMap(): HashMap<TDSScreenName, Long> = hashMapOf(
        TDSScreenName.CHANNEL_LIST to 964324124L,
        TDSScreenName.CHANNEL_SINGLE to 964324125L,
        TDSScreenName.CHANNEL_GROUP to 964324126L,
        TDSScreenName.CHANNEL_BROADCAST_AUDIENCE to 964324127L,
        TDSScreenName.CHANNEL_BROADCAST_HOST to 964324128L,
        TDSScreenName.CHANNEL_EDIT to 964324129L
    )

    // ==================================== APIs ====================================

    suspend fun createChannelByPeerUserId(peerUserId: String, attachedMessage: TDSMessageContent? = null): DialogFragment = coroutineScope {
        // Channels are only built after a user profile is set, so they open with the account's
        // cookies.
        awaitUserProfileHasSet()

        val inputPanelConfig = ShpChatInputPanelConfigFactory().create(TDSChannelType.SINGLE)
        val tabUiSpec = TDSChannelTabUiSpec(inputPanelConfig = inputPanelConfig, attachedMessage = attachedMessage)
        val configFactory = ShpChannelTabConfigFactory(tabUiSpec)
        TDSFragmentFactoryAdapter(this).createChannelByPeerUserId(peerUserId, configFactory).also {
            configFactory.setDialogFragment(it)
        }
    }

    suspend fun createChannelByBizAlias(alias: String): DialogFragment = coroutineScope {
        awaitUserProfileHasSet()

        val inputPanelConfig = ShpChatInputPanelConfigFactory().create(TDSChannelType.BROADCAST)
        val searchConfig = ECSuperChatSearchConfigFactory().create(false)
        val tabUiSpec = TDSChannelTabUiSpec(inputPanelConfig = inputPanelConfig, searchConfig = searchConfig)
        val configFactory = ShpChannelTabConfigFactory(tabUiSpec)
        val config = configFactory.create(alias)
        TDSFragmentFactoryAdapter(this).createChannelByBizAlias(alias, config).also {
            configFactory.setDialogFragment(it)
        }
    }

    /**
     * The input panel follows the given channel type; the launch state is passed to the tab config
     * unchanged and may be null.
     */
    suspend fun createChannelById(channelId: String, channelType: TDSChannelType, state: TDSLaunchState?): DialogFragment = coroutineScope {
        awaitUserProfileHasSet()

        val inputPanelConfig = ShpChatInputPanelConfigFactory().create(channelType)
        val searchConfig = ECSuperChatSearchConfigFactory().create(false)
        val tabUiSpec = TDSChannelTabUiSpec(inputPanelConfig = inputPanelConfig, searchConfig = searchConfig)
        val configFactory = ShpChannelTabConfigFactory(tabUiSpec, state)
        val config = configFactory.create(channelId)
        TDSFragmentFactoryAdapter(this).createChannelById(config).also {
            configFactory.setDialogFragment(it)
        }
    }

    /**
     * Opens the broadcast channel of a brand. A logged-out user is sent to login and no chat
     * opens; a failed channel creation shows its message as a toast.
     */
    fun openChatChannel(activity: FragmentActivity, channelId: String, brandName: String?) {
        val accountManager = ShpAccountManager.getInstance()
        if (accountManager.isNotLogin()) {
            accountManager.askUserLogin(activity)
            return
        }
        activity.lifecycleScope.launch {
            try {
                val dialogFragment = createChannelById(channelId, TDSChannelType.BROADCAST, null)
                dialogFragment.show(activity.supportFragmentManager, brandName ?: channelId)
            } catch (error: Throwable) {
                error.printStackTrace()
                error.message?.let { message ->
                    message.showToast(style = ToastStyle.Attention)
                }
            }
        }
    }
}
