/*
 * Turns incoming links, notification intents and notification-history taps for the shopping
 * section into runnables for the shared deep link controller base class. onCreateDeepLinkRunnable
 * is the main path. It returns LINE Pay results at once, decides whether deep link mode applies,
 * checks the URL through ShpUriUtils, and drops runnables whose external link type would switch
 * property outside deep link mode. Notification intents are detected by their intent_type extra;
 * handling one cancels its system notification and clears the tab red dot flag. Login checks and
 * prompts go to the ShpAccountManager singleton.
 */
package com.yahoo.mobile.client.android.ecshopping.controller.impl

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type.ShpExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpCompatDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpLinePayConfirmDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpNotificationDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.tappay.ShpLinePayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpAppLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.DefaultDeepLinkController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.LifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.navigation.SwitchPropertyDeepLinkHandler

class ShpDeepLinkController(
    private val activity: AppCompatActivity,
    private val behaviorContract: ShpDeepLinkBehaviorContract,
    lifecycleDetector: LifecycleDetector,
    switchPropertyDeepLinkHandler: SwitchPropertyDeepLinkHandler
) : DefaultDeepLinkController(activity, lifecycleDetector, {}, { true }, switchPropertyDeepLinkHandler) {
    // True only outside deep link mode and when the type is ILLEGAL, EXTERNAL_BROWSER or
    // OTHER_EC_DOMAIN; a null type never matches. Example: fromDeepLink=false with
    // EXTERNAL_BROWSER gives true, and the caller then returns null.
    private fun canSwitchToOtherProperty(
        fromDeepLink: Boolean,
        externalLinkType: ShpExternalLinkType?
    ): Boolean {
        val externalLinkTypesCanSwitch = setOf(
            ShpExternalLinkType.ILLEGAL,
            ShpExternalLinkType.EXTERNAL_BROWSER,
            ShpExternalLinkType.OTHER_EC_DOMAIN
        )
        return fromDeepLink.not() && externalLinkType in externalLinkTypesCanSwitch
    }

    override fun isLogin(): Boolean {
        return ShpAccountManager.getInstance().isLogin()
    }

    override fun isNotificationIntent(intent: Intent): Boolean {
        // The match ignores case, so "notification" also qualifies; missing extras or a missing
        // intent_type give false.
        return "NOTIFICATION".equals(intent.extras?.getString("intent_type", null), ignoreCase = true)
    }

    override fun onAskUserLogin(
        activity: FragmentActivity,
        callback: ECSuperAccountStatusListener
    ) {
        // An already signed-in user is not prompted, and in that case callback is not invoked
        // here.
        if (isLogin()) return
        ShpAccountManager.getInstance().askUserLogin(activity, callback)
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
        // This check runs first, so a LINE Pay result never changes deep link mode or goes through
        // URL checking.
        if (intent != null && ShpLinePayUtils.isLinePayAvailable() && ShpLinePayUtils.isLinePayResult(
                intent
            )
        ) {
            // Return the LINE Pay runnable directly, skipping the rest of the URL processing.
            return ShpLinePayConfirmDeepLinkRunnable(activity, intent)
        }

        val oldAppLink = ShpAppLinkUtils.getTargetUrl(activity)
        // Below, only an ecshpAL value of "1" counts as an app link; targetUrl is null when
        // getTargetUrl returns null or the parameter is absent.
        val targetUrl = oldAppLink?.let { Uri.parse(oldAppLink).getQueryParameter("ecshpAL") }

        val bundle = intent?.extras
        // Needs both an intent and its extras; a missing data_internal_deepLink key reads as
        // false.
        val isInternalDeepLink = intent != null && bundle != null && bundle.getBoolean("data_internal_deepLink")

        // Stays in deep link mode unless the link is an app link, an internal deep link or an internal link
        val resolvedDeepLinkMode = if ("1" == targetUrl || isInternalDeepLink || isFromInternalLink) {
            // Example: an intent with isDeepLinkMode=false that matches none of these cases still
            // ends up with true.
            isDeepLinkMode
        } else {
            true
        }

        // The mode is stored on the base before the URL is checked, so it is updated even when the
        // URL is later rejected.
        setIsDeepLinkMode(resolvedDeepLinkMode)
        val checkedUrl = ShpUriUtils.checkUrl(uriString, callSite = TAG)
        // An empty result from checkUrl means the URL was rejected and nothing runs.
        if (checkedUrl.isEmpty()) return null

        val runnable = ShpUriUtils.createDeepLinkRunnable(
            activity, behaviorContract, checkedUrl, resolvedDeepLinkMode, isFromWebView, extraData as? ShpFlagship
        )

        // Only ShpCompatDeepLinkRunnable provides an external link type; every other runnable
        // passes null here and is always returned.
        if (canSwitchToOtherProperty(
                fromDeepLink = resolvedDeepLinkMode,
                externalLinkType = if (runnable is ShpCompatDeepLinkRunnable) {
                    runnable.behavior.externalLinkType
                } else null
            )
        ) return null

        return runnable
    }

    override fun onFallbackDeepLinkFromInnerAppUrl(
        url: String,
        throwOut: Boolean,
        alertWhenNoMatch: Boolean,
        isFromWebView: Boolean,
        isDeepLinkMode: Boolean,
        extraData: Any?
    ): Boolean {
        // Builds the runnable like the main path but skips the LINE Pay check, mode resolution,
        // URL checking and the property-switch filter, and returns runDeepLinkRunnable's result.
        return runDeepLinkRunnable(
            ShpUriUtils.createDeepLinkRunnable(
                activity,
                behaviorContract,
                url,
                isDeepLinkMode,
                isFromWebView,
                extraData as? ShpFlagship
            )
        )
    }

    override fun onHandleNotificationIntent(intent: Intent): ECSuperDeepLinkRunnable? {
        // Without intent_content the intent is ignored and no notification is cancelled.
        val notification = intent.extras?.getString("intent_content", null) ?: return null
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Dismisses the system notification by its id; a missing intent_notify_code falls back to
        // id 0.
        notificationManager.cancel(intent.getIntExtra("intent_notify_code", 0))

        return ShpNotificationDeepLinkRunnable(
            activity = activity,
            data = ShpNotification.parse(notification),
            fromNotifyHistory = false,
            behaviorContract = behaviorContract
        ).also {
            // The red dot flag is cleared only once a runnable has been built.
            ShpPreferenceUtils.shouldShowRedDotOnTab = false
        }
    }

    // A user tap in the notification history runs at once; the notification may be null.
    fun onNotificationClick(notification: ShpNotification?) {
        // Unlike onHandleNotificationIntent, this cancels no system notification and leaves the
        // red dot flag unchanged.
        runDeepLinkRunnable(
            ShpNotificationDeepLinkRunnable(
                activity = activity,
                data = notification,
                fromNotifyHistory = true,
                behaviorContract = behaviorContract
            )
        )
    }

    companion object {
        /**
         * Passed as the callSite label to ShpUriUtils.checkUrl.
         */
        private const val TAG = "ShpDeepLinkController"
    }
}
