/*
 * Opens web links in a Custom Tab, keeping one shared client, session and event callback in
 * object-wide state. bindCustomTabsService picks a browser package that both handles browsable
 * http views and exposes the Custom Tabs service, then binds to it. On connection the client is
 * warmed up and a session is created whose callback forwards every event to whatever
 * setCustomTabsCallback last stored. openChromeCustomTab builds its intent from the current
 * session, so binding first lets the tab attach to it; without a bound client it still proceeds
 * with a null session when a capable package is found.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import android.content.pm.ResolveInfo
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

object ChromeCustomTabsUtils {
    private const val STABLE_PACKAGE = "com.android.chrome"
    private const val BETA_PACKAGE = "com.chrome.beta"
    private const val DEV_PACKAGE = "com.chrome.dev"
    private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"

    /**
     * Set only when the service connects and cleared on disconnect; a non-null value makes
     * bindCustomTabsService return true without binding again.
     */
    private var mCustomTabsClient: CustomTabsClient? = null
    /**
     * Passed to CustomTabsIntent.Builder; it is null before the connection completes or after a
     * disconnect.
     */
    private var mCustomTabsSession: CustomTabsSession? = null
    /**
     * Read at each event by the forwarding session callback, so it can be set or replaced before
     * or after binding.
     */
    private var mCustomTabsCallback: CustomTabsCallback? = null

    @JvmStatic
    fun bindCustomTabsService(context: Context): Boolean {
        // Null when no installed package supports Custom Tabs or none is preferred; then nothing
        // is bound and false is returned.
        val packageName = getPackageNameToUse(context)
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        // Has been initiated or initiating
        if (mCustomTabsClient != null) {
            return true
        }
        // The result only says whether the bind request was accepted; the client and session
        // fields are filled later, in onCustomTabsServiceConnected.
        return CustomTabsClient.bindCustomTabsService(
            context, packageName,
            object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(
                    name: ComponentName,
                    client: CustomTabsClient
                ) {
                    // Initialize CustomTabsClient
                    mCustomTabsClient = client
                    mCustomTabsClient?.warmup(0L)
                    // Each override below forwards through null-checked calls, so events arriving
                    // while no callback is set are dropped, and extraCallbackWithResult then
                    // returns null.
                    mCustomTabsSession = mCustomTabsClient?.newSession(object : CustomTabsCallback() {
                        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                            mCustomTabsCallback?.onNavigationEvent(navigationEvent, extras)
                        }

                        override fun extraCallback(callbackName: String, args: Bundle?) {
                            mCustomTabsCallback?.extraCallback(callbackName, args)
                        }

                        override fun onMessageChannelReady(extras: Bundle?) {
                            mCustomTabsCallback?.onMessageChannelReady(extras)
                        }

                        override fun onPostMessage(message: String, extras: Bundle?) {
                            mCustomTabsCallback?.onPostMessage(message, extras)
                        }

                        override fun onRelationshipValidationResult(
                            relation: Int,
                            requestedOrigin: Uri,
                            result: Boolean,
                            extras: Bundle?
                        ) {
                            mCustomTabsCallback?.onRelationshipValidationResult(
                                relation,
                                requestedOrigin,
                                result,
                                extras
                            )
                        }

                        override fun extraCallbackWithResult(
                            callbackName: String,
                            args: Bundle?
                        ): Bundle? {
                            return mCustomTabsCallback?.extraCallbackWithResult(
                                callbackName,
                                args
                            )
                        }
                    })
                }

                // Clearing both fields lets the next bindCustomTabsService call bind again instead
                // of returning early, and makes later tabs open without a session.
                override fun onServiceDisconnected(name: ComponentName) {
                    mCustomTabsSession = null
                    mCustomTabsClient = null
                }
            }
        )
    }

    private fun getPackageNameToUse(context: Context): String? {
        val pm = context.packageManager
        // Generic browsable http view intent, used to list browser apps and reused below to
        // resolve the default handler.
        val intent = Intent().setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null))

        val activitiesList: List<ResolveInfo> = pm.queryIntentActivities(intent, 0)
        val packagesSupportingCustomTabs: MutableList<String> = ArrayList()

        // Keeps only packages that also resolve the Custom Tabs service action; two browsers where
        // one declares the service yield a one-item list.
        for (info in activitiesList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        // Order of choice: a lone supporting package, then the stable, beta, dev and local
        // constants in that order, then the default handler; for example, [com.chrome.beta,
        // com.chrome.dev] picks the beta package.
        var packageName: String? = null
        // Now packagesSupportingCustomTabs contains all the packages that supports Custom Tabs.
        if (packagesSupportingCustomTabs.isNotEmpty()) {
            // Use the only one that supports Custom Tabs.
            if (packagesSupportingCustomTabs.size == 1) {
                packageName = packagesSupportingCustomTabs[0]
            } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
                // Google officially stable version chrome
                packageName = STABLE_PACKAGE
            } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
                // Google officially beta version chrome
                packageName = BETA_PACKAGE
            } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
                // Google officially dev version chrome
                packageName = DEV_PACKAGE
            } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
                // Local build of chrome
                packageName = LOCAL_PACKAGE
            } else {
                // Fall back to the default browser app when it has no specialized handler for the intent.
                val defaultViewHandlerInfo = pm.resolveActivity(intent, 0)
                val defaultViewHandlerPackageName = defaultViewHandlerInfo?.activityInfo?.packageName
                // The default handler is chosen only when it exists, is in the supporting list,
                // and no activity with a specific data filter handles the intent; otherwise null
                // is returned.
                if (!TextUtils.isEmpty(defaultViewHandlerPackageName) && !hasSpecializedHandlerIntents(context, intent)) {
                    if (packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                        packageName = defaultViewHandlerPackageName
                    }
                }
            }
        }
        return packageName
    }

    /**
     * Used to check whether there's specialized handler for a given intent.
     *
     * @param intent The intent to check with.
     * @return Whether there is a specialized handler for the given intent.
     */
    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        // Counts only resolved filters that declare both a data authority and a data path; a
        // RuntimeException from the package manager is caught and reported as false.
        try {
            val pm = context.packageManager
            val handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (handlers.size == 0) return false
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter ?: continue
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue
                if (resolveInfo.activityInfo == null) continue
                return true
            }
        } catch (e: RuntimeException) {

        }
        return false
    }

    @JvmStatic
    fun openChromeCustomTab(context: Context, url: String?) {
        // Null or empty strings are ignored; anything else goes through Uri.parse to the Uri
        // overload.
        if (url.isNullOrEmpty()) return
        openChromeCustomTab(context, Uri.parse(url))
    }

    @JvmStatic
    fun openChromeCustomTab(context: Context, uri: Uri?) {
        if (uri == null) return
        if (!isCustomTabsExisted(context)) {
            return
        }
        try {
            // The start animations play ecsuper_enter for the tab and ecsuper_no_anim for the app;
            // on exit the app returns with no animation while the tab leaves with ecsuper_exit.
            val customTabsIntent = CustomTabsIntent.Builder(mCustomTabsSession)
                .setStartAnimations(
                    context,
                    R.anim.ecsuper_enter,
                    R.anim.ecsuper_no_anim
                )
                .setExitAnimations(
                    context,
                    R.anim.ecsuper_no_anim,
                    R.anim.ecsuper_exit
                )
                .build()

            customTabsIntent.launchUrl(context, uri)
        } catch (e: Exception) {
            // A failure while building or launching is logged as a handled exception instead of
            // being thrown to the caller.
            YCrashManager.logHandledException(e)
        }
    }

    @JvmStatic
    fun isCustomTabsExisted(context: Context): Boolean {
        // A bound client short-circuits; otherwise every call repeats the full package query of
        // getPackageNameToUse.
        if (mCustomTabsClient != null || !getPackageNameToUse(context).isNullOrEmpty()) {
            return true
        }
        return false
    }

    @JvmStatic
    fun setCustomTabsCallback(callback: CustomTabsCallback) {
        // Replaces any previous callback, and the change applies from the next forwarded event.
        mCustomTabsCallback = callback
    }
}
