/*
 * Handles opening a notification in four ordered steps. First it guards against a missing type or
 * saved instance state. Next it launches a behavior built from the notification and history flag
 * against behaviorContract. Then, for chat broadcasts only, it posts a separate chat deep link.
 * Finally it may mark the message as read on the mbox service. The launched behavior and the
 * posted chat link run later and independently, so the status update can start before either
 * finishes.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatRequest
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehavior
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type.ShpNotificationType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.util.ShpMboxUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType

import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpNotificationDeepLinkRunnable(
    activity: FragmentActivity,
    private val data: ShpNotification?,
    private val fromNotifyHistory: Boolean,
    val behaviorContract: ShpDeepLinkBehaviorContract,
    isSplashEnd: Boolean = false,
    targetTab: String? = null,
    isRedirectFromApp: Boolean = false,
) : ShpDeepLinkRunnable(activity, isSplashEnd = isSplashEnd, targetTab = targetTab, isRedirectFromApp = isRedirectFromApp) {
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // This is null whenever data is null, which makes the guard below return early.
        var dataType = data?.typeOrDefault

        val detector = activity.findLifecycleDetector()
        // The method returns when the lifecycle detector reports saved instance state or no type
        // is known. A missing detector (null) does not block it.
        if ((detector?.isSavedInstanceState() == true) || dataType == null) {
            return
        }

        val behavior = ShpDeepLinkBehavior.Builder()
            .setNotification(data)
            .setFromNotificationHistory(fromNotifyHistory)
            .build()

        // The behavior runs asynchronously; nothing below waits for it to finish.
        activity.lifecycleScope.launch {
            behavior.execute(behaviorContract)
        }

        when (dataType) {
            ShpNotification.NotificationType.CHAT_BROADCAST -> {
                // Posting to the handler defers the chat deep link until after this method
                // returns. If no handler controller or handler is found, the chat link is skipped.
                // A missing channelId becomes an empty string, and the current isRedirectFromApp
                // value is passed on.
                activity.findHandlerController()?.handler?.post {
                    activity.runDeepLink(ShpChatDeepLinkRunnable(activity, ShpChatRequest.ByChannelId(
                        data?.data?.channelId ?: "", TDSChannelType.BROADCAST, null),
                        isRedirectFromApp = isRedirectFromApp))
                }
            }
            else -> Unit
        }


        if (behavior.notificationType == ShpNotificationType.NONE) {
        }

        // The status update happens only when mbox user info is available.
        ShpMboxUtils.getMoxUserInfo()?.let { moxUserInfo ->
            // Update mNotify message status
            if (!fromNotifyHistory && !data?.gcmMessageId.isNullOrEmpty()) {
                // This is skipped for entries opened from notification history. It is also skipped
                // when gcmMessageId is null or empty, which includes the case where data is null.
                ShpMboxUtils.updateMessageStatus(
                    data,
                    moxUserInfo,
                    object : MboxClientAdapter.ResponseListener {
                        override fun onSucceed(response: MboxApiResponse) {
                        }

                        override fun onFailed(error: Throwable) {
                        }
                    })
            }
        }

    }

    companion object {
        private const val TAG = "ShpNotificationDeepLinkRunnable"
    }

}
