/*
 * Adapts the shared deep-link controller to this app by telling notification and shortcut intents
 * apart through their "intent_type" extra and turning each into its own runnable. Both kinds carry
 * a JSON payload in "intent_content". When that payload fails to parse, null is returned and no
 * runnable is built. A successful parse first marks cold-start timing and flags the launch as
 * intent-driven. URI deep links are built through UriUtils, and server-name tracking is updated
 * only when the URI carries a non-empty CoServerName.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoFallbackDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoNotificationDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoShortcutDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcut
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerName
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.DefaultDeepLinkController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.LifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

class StoDeepLinkController(
    private val activity: FragmentActivity,
    lifecycleDetector: LifecycleDetector
) : DefaultDeepLinkController(
    activity,
    lifecycleDetector,
    {},
    { true },
    StoEnvironment.config.switchPropertyDeepLinkHandler
) {

    override fun isNotificationIntent(intent: Intent): Boolean {
        val intentType = intent.getStringExtra("intent_type")
        // A missing extra gives null, which never equals "NOTIFICATION", so intents without it are
        // treated as neither kind.
        return intentType == "NOTIFICATION"
    }

    override fun isShortcutIntent(intent: Intent): Boolean {
        val intentType = intent.getStringExtra("intent_type")
        return intentType == "SHORTCUT"
    }

    override fun onAskUserLogin(activity: FragmentActivity, callback: ECSuperAccountStatusListener) {
        // The prompt appears only when logged out; when already logged in, this method does not
        // touch the callback.
        if (!isLogin()) {
            StoAccountManager.getInstance()
                .askUserLogin(activity, callback)
        }
    }

    override fun onCreateDeepLinkRunnable(
        activity: FragmentActivity,
        uriString: String?,
        useLightTransition: Boolean,
        isFromNotification: Boolean,
        isClearTop: Boolean,
        isMainTab: Boolean,
        withConfirmation: Boolean,
        intent: Intent?,
        payload: Any?
    ): ECSuperDeepLinkRunnable? {
        // A null or empty URI yields null at once, before the intent is changed or any tracker
        // runs.
        return uriString
            ?.takeIf { it.isNotEmpty() }
            ?.let { uriString ->
                intent?.let {
                    // The flag is written only when absent, so a value the caller already set,
                    // even false, is kept; the intent is changed in place before it reaches
                    // createDeepLinkRunnable.
                    if (!it.hasExtra("finish_activity_on_back_pressed")) {
                        it.putExtra("finish_activity_on_back_pressed", true)
                    }
                }
                UriUtils.createDeepLinkRunnable(uriString, activity, isClearTop, intent)
                    ?.apply {
                        // This runs only when a runnable was created, and apply hands back that
                        // same runnable, so the tracking below never changes the result.
                        Uri.parse(uriString)
                            .takeIf { !CoServerName.of(it).isEmpty }
                            ?.let {
                                CoServerNameTracker.update(Uri.parse(uriString))
                                SplunkTracker.logCoServerName(uriString)
                            }
                    }
            }
    }

    override fun onFallbackDeepLinkFromInnerAppUrl(
        url: String,
        isInner: Boolean,
        isLogin: Boolean,
        delay: Boolean,
        isReplace: Boolean,
        payload: Any?
    ): Boolean {
        // Only inner URLs are run here; for any other URL nothing runs and false is returned.
        if (isInner) {
            return runDeepLinkRunnable(StoFallbackDeepLinkRunnable(activity, url, isLogin))
        }
        return false
    }

    override fun onHandleNotificationIntent(intent: Intent): ECSuperDeepLinkRunnable? {
        val jsonString = intent.getStringExtra("intent_content")

        // The extra may be null; a null parse result ends handling before any tracker or
        // notification change.
        val notification = ECNotification.parse(jsonString)
        if (notification == null) {
            return null
        }

        // The id is read as a string, so it must be numeric for the cancel below; for example,
        // "42" cancels notification 42.
        val notificationId = intent.getStringExtra("notification_id")
        val remoteMessage: RemoteMessage? =
            IntentCompat.getParcelableExtra(intent, "intent_remote_message", RemoteMessage::class.java)

        ColdStartTracker.setColdStartRefreshContentTimeLogged()
        OrderTracker.isAppLaunchByIntent = true
        // Dismiss the tapped notification; any failure here is ignored
        notificationId
            .takeIf { it?.isNotEmpty() == true }
            ?.let {
                // runCatching also absorbs the NumberFormatException from toInt when the id is not
                // a valid Int, such as "abc".
                runCatching {
                    val notificationManager =
                        ContextCompat.getSystemService(activity, NotificationManager::class.java)
                            ?: error("Can't get notification manager")
                    notificationManager.cancel(it.toInt())
                }
            }

        return StoNotificationDeepLinkRunnable(
            activity = activity,
            notification = notification,
            remoteMessage = remoteMessage
        )
    }

    override fun onHandleShortcutIntent(intent: Intent): ECSuperDeepLinkRunnable? {
        val jsonString = intent.getStringExtra("intent_content")

        // Deserialized with the shared registry Gson; a null or unparsable payload is expected to
        // come back as null and is handled next.
        val shortcut = GsonUtils.fromJson<StoBoothShortcut>(
            jsonString,
            object : TypeToken<StoBoothShortcut>() {},
            ECSuperGsonRegistry.gson
        )

        if (shortcut == null) {
            return null
        }

        // These run only after a shortcut parsed, matching the notification path so either launch
        // source is recorded the same way.
        ColdStartTracker.setColdStartRefreshContentTimeLogged()
        OrderTracker.isAppLaunchByIntent = true

        return StoShortcutDeepLinkRunnable(activity, shortcut)
    }

    override fun isLogin(): Boolean {
        // Both onAskUserLogin and the base controller rely on this single account-manager check.
        return StoAccountManager.getInstance().isLogin()
    }

}
