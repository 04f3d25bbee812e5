/*
 * Adapts the shared deep-link controller to the auction app. Login checks and prompts go to
 * AucAccountManager, and plain URIs become runnables through DeepLinkUtils. Intents whose action
 * contains the notification action prefix are turned into runnables from the parcelled
 * NotificationModel, after engagement, read and launch events are logged and the matching mbox
 * message is updated. URLs with no in-app match can be handed to an external ACTION_VIEW handler
 * when the caller asks for it.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MboxManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationLikedItem
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationOrder
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationRating
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationSomeoneLikesYourItem
import com.yahoo.mobile.client.android.ecauction.notification.models.buildMsgTextValue
import com.yahoo.mobile.client.android.ecauction.notification.models.removeStoredNotifications
import com.yahoo.mobile.client.android.ecauction.runnable.AucMyAccountDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.tracking.DeeplinkTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.DefaultDeepLinkController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.LifecycleDetector

/**
 * All constructor arguments go straight to the base, together with the switch-property handler
 * from AucEnvironment config. The activity is also kept here to start external views and to build
 * notification runnables.
 */
@StabilityInferred(parameters = 0)
class AucDeepLinkControllerImpl(
    private val activity: FragmentActivity,
    lifecycleDetector: LifecycleDetector,
    startPermissionCheck: () -> Unit,
    hasPermissionToMyAccount: (ECSuperDeepLinkRunnable) -> Boolean
) : DefaultDeepLinkController(
    activity,
    lifecycleDetector,
    startPermissionCheck,
    hasPermissionToMyAccount,
    AucEnvironment.config.switchPropertyDeepLinkHandler
) {

    override fun isLogin(): Boolean {
        return AucAccountManager.getInstance().isLogin()
    }

    override fun isNotificationIntent(intent: Intent): Boolean {
        // The test uses contains rather than equality, so any action that includes the prefix
        // counts. A null action compares as null == true, which gives false.
        return intent.action?.contains(
            "com.yahoo.mobile.client.android.ecauction.core.notification.action"
        ) == true
    }

    override fun onAskUserLogin(activity: FragmentActivity, callback: ECSuperAccountStatusListener) {
        AucAccountManager.getInstance().askUserLogin(activity, callback)
    }

    override fun onCreateDeepLinkRunnable(
        activity: FragmentActivity,
        uriString: String?,
        isSplashEnd: Boolean,
        isFromIntent: Boolean,
        isFromInternalLink: Boolean,
        isFromWebView: Boolean,
        isDeepLinkMode: Boolean,
        intent: Intent?,
        extraData: Any?
    ): ECSuperDeepLinkRunnable? {
        // Only activity, uriString, isSplashEnd and isFromIntent are forwarded. The remaining
        // flags, intent and extraData are ignored, so the result depends on DeepLinkUtils alone.
        return DeepLinkUtils.getDeepLinkRunnable(activity, uriString, isSplashEnd, isFromIntent)
    }

    override fun onFallbackDeepLinkFromInnerAppUrl(
        url: String,
        throwOut: Boolean,
        alertWhenNoMatch: Boolean,
        isFromWebView: Boolean,
        isDeepLinkMode: Boolean,
        extraData: Any?
    ): Boolean {
        // open the url externally only when asked to throw it out
        if (throwOut) {
            // The result is true only when some activity accepted the ACTION_VIEW intent. With
            // throwOut false, or with no installed handler for the URI, the caller gets false.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                // A URI that no installed app can open is reported as false instead of letting the
                // exception escape.
                return false
            }
            return true
        }
        return false
    }

    override fun onHandleNotificationIntent(intent: Intent): ECSuperDeepLinkRunnable? {
        // Without a parcelled model the intent cannot be routed, so null is returned before any
        // tracking or mbox update runs.
        val notificationModel: NotificationModel? = IntentCompat.getParcelableExtra(
            intent,
            "com.yahoo.mobile.client.android.ecauction.core.notification.model",
            NotificationModel::class.java
        )

        if (notificationModel == null) return null

        val remoteMessage: RemoteMessage? = IntentCompat.getParcelableExtra(
            intent,
            "com.yahoo.mobile.client.android.ecauction.core.notification.remoteMessage",
            RemoteMessage::class.java
        )

        // Engaged and read events are logged only when the push RemoteMessage was also attached to
        // the intent. The mbox status update below runs either way.
        if (remoteMessage != null) {
            MessageManager.logNotificationEngagedEvent(
                notificationModel.title, remoteMessage, "open"
            )
            logReadNotificationEvent(notificationModel)
        }

        // The mailbox message is marked by its rid; the update is skipped when meta or rid is
        // null.
        notificationModel.meta?.rid?.let { rid ->
            MboxManager.instance.updateMboxMessageStatus(rid)
        }

        // Group-summary notifications ignore the model's own target and always open My Account,
        // logged as a launch with a multiple target status.
        return if (intent.getBooleanExtra(
                "com.yahoo.mobile.client.android.ecauction.core.notification.group_notification", false
            )
        ) {
            FlurryTracker.logEvent(
                "applaunch_notification",
                ECEventParams().apply {
                    setLoginStatus()
                    landingScreen = "my_account"
                    targetStatus = "multiple"
                }
            )
            AucMyAccountDeepLinkRunnable(activity, false)
        } else {
            // Here getDeepLinkRunnable serves only as a presence check; the runnable actually
            // returned is fetched again below. When it is null, no launch event is logged and the
            // method returns null.
            val deepLinkRunnable = if (notificationModel.getDeepLinkRunnable(activity) != null) {
                ECEventParams().apply {
                    setLoginStatus()
                    landingScreen = ""
                    targetStatus = "single"
                }.also {
                    // The computed name only decides whether the launch event is sent. Order,
                    // rating, bidding and liked-item models log it, while someone-likes-your-item
                    // and every other type skip it.
                    val openedScreenName: String =
                        when (notificationModel) {
                            is NotificationOrder -> {
                                "order_details"
                            }

                            is NotificationRating -> {
                                "rating"
                            }

                            is NotificationBidding -> {
                                "item_main_bidding"
                            }

                            is NotificationLikedItem -> {
                                "item_main"
                            }

                            is NotificationSomeoneLikesYourItem -> {
                                // Before yielding an empty name, this branch also clears the
                                // stored notifications.
                                removeStoredNotifications()
                                ""
                            }

                            else -> {
                                ""
                            }
                        }
                    if (openedScreenName.isNotBlank()) {
                        FlurryTracker.logEvent("applaunch_notification", it)
                    }
                }

                // A value of -1 means the notification body was tapped. Any other value is passed
                // to getActionDeepLinkRunnable as the tapped action's index.
                val actionIntent = intent.getIntExtra(
                    "com.yahoo.mobile.client.android.ecauction.core.notification.action.index",
                    -1
                )

                if (actionIntent == -1) {
                    notificationModel.getDeepLinkRunnable(activity)
                } else {
                    // remove the notification
                    (
                        activity.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager
                        )
                        .cancel(notificationModel.notifyId)

                    // For an action tap, the notification is cancelled by its notifyId before the
                    // action's runnable is built.
                    notificationModel.getActionDeepLinkRunnable(activity, actionIntent)
                }
            } else {
                null
            }
            // The cut-price Splunk event for liked-listing notifications is logged whether or not
            // a runnable was found.
            if (NotificationType.LIKED_LISTING == notificationModel.notificationType) {
                SplunkTracker.logCutPriceNotify()
            }
            deepLinkRunnable
        }
    }

    override fun onLogDeepLinkEvent(intent: Intent) {
        DeeplinkTracker.logDeeplinkEvent(intent)
    }

    /**
     * This runs only from the RemoteMessage branch above. It fills msgTxt from the model's
     * buildMsgTextValue and logs msg_read_notification.
     */
    private fun logReadNotificationEvent(model: NotificationModel) {
        val msg = model.buildMsgTextValue()
        val params = ECEventParams()
        params.msgTxt = msg
        FlurryTracker.logEvent("msg_read_notification", params)
    }
}
