/*
 * Finds a browser that supports Custom Tabs, keeps one shared connection and session to it, and
 * opens URLs in a Custom Tab with slide animations. Once bindCustomTabsService connects, it stores
 * the client, warms it up and creates a session. That session's callback forwards each event to
 * whatever callback setCustomTabsCallback last stored. openChromeCustomTab builds its intent from
 * that session, which is null before connection or after a disconnect. Before launching, it checks
 * only that some supporting package exists. State is kept in the object's fields, written by the
 * service connection callbacks and read by the static entry points.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

object ChromeCustomTabsUtils {
    private const val STABLE_PACKAGE = "com.android.chrome"
    private const val BETA_PACKAGE = "com.chrome.beta"
    private const val DEV_PACKAGE = "com.chrome.dev"
    private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"

    /**
     * Set on service connection and cleared on disconnect. A non-null client makes
     * bindCustomTabsService and isCustomTabsExisted return true without querying packages.
     */
    private var mCustomTabsClient: CustomTabsClient? = null
    private var mCustomTabsSession: CustomTabsSession? = null
    /**
     * Receives navigation, extra, post-message and message-channel events from the session.
     * Because it is internal, code in the same module can also assign it directly.
     */
    internal var mCustomTabsCallback: CustomTabsCallback? = null

    @JvmStatic
    fun bindCustomTabsService(context: Context): Boolean {

        val packageName: String? = getPackageNameToUse(context)
        // With no supporting browser there is nothing to bind. An existing client means the
        // service is already bound, so no second connection is made.
        if (packageName == null || packageName.isEmpty()) {
            return false
        } else if (mCustomTabsClient != null) {
            return true
        }

        return CustomTabsClient.bindCustomTabsService(context, packageName, object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                ChromeCustomTabsUtils.mCustomTabsClient = client
                // Warm-up and session creation happen only after the connection arrives, so a tab
                // opened earlier is built without a session.
                mCustomTabsClient?.warmup(0L)
                mCustomTabsSession = mCustomTabsClient?.newSession(object : CustomTabsCallback() {

                    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                        // Each override forwards to mCustomTabsCallback as read at event time, so
                        // replacing the callback takes effect without a new session. With no
                        // callback set, events are dropped.
                        mCustomTabsCallback?.onNavigationEvent(navigationEvent, extras)
                    }

                    override fun extraCallback(callbackName: String, args: Bundle?) {
                        mCustomTabsCallback?.extraCallback(callbackName, args)
                    }

                    override fun onPostMessage(message: String, extras: Bundle?) {
                        mCustomTabsCallback?.onPostMessage(message, extras)
                    }

                    override fun onMessageChannelReady(extras: Bundle?) {
                        mCustomTabsCallback?.onMessageChannelReady(extras)
                    }
                })
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // Clearing both lets the next bindCustomTabsService call bind again.
                mCustomTabsSession = null
                mCustomTabsClient = null
            }

        })
    }

    // pick a browser package that supports Custom Tabs, preferring Chrome
    private fun getPackageNameToUse(context: Context): String? {
        val pm = context.packageManager

        // A generic https VIEW intent is used to find which installed apps handle web links at
        // all.
        val serviceIntent = Intent("android.intent.action.VIEW", Uri.parse("https://tw.yahoo.com"))
        val defaultViewHandlerInfo: ResolveInfo? = pm.resolveActivity(serviceIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        defaultViewHandlerInfo?.let { defaultViewHandlerPackageName = it.activityInfo?.packageName }

        // get all apps that can handle the HTTP request intent
        val resolvedActivityList: List<ResolveInfo> = pm.queryIntentActivities(serviceIntent, 0)
        val packagesSupportingCustomTabs: ArrayList<String> = ArrayList()
        // Keeps only handlers whose package also exposes the Custom Tabs connection service.
        for (info in resolvedActivityList) {
            val serviceIntentForPackage = Intent()
            with(serviceIntentForPackage) {
                action = (CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
                `package` = (info.activityInfo.packageName)
            }
            pm.resolveService(serviceIntentForPackage, 0)?.let {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        // No candidate gives null, and a single candidate is used as is. Otherwise the order is
        // Chrome stable, beta, dev, then local. After those comes the default handler, used only
        // if it supports Custom Tabs and no app has a specialized handler for the URL. For
        // example, [X, com.chrome.beta] yields com.chrome.beta. [X, Y] with default X and no
        // specialized handler yields X.
        return when {
            packagesSupportingCustomTabs.isEmpty() -> {
                null
            }
            packagesSupportingCustomTabs.size == 1 -> {
                packagesSupportingCustomTabs[0]
            }
            else -> {
                when {
                    packagesSupportingCustomTabs.contains(STABLE_PACKAGE) -> {
                        STABLE_PACKAGE
                    }
                    packagesSupportingCustomTabs.contains(BETA_PACKAGE) -> {
                        BETA_PACKAGE
                    }
                    packagesSupportingCustomTabs.contains(DEV_PACKAGE) -> {
                        DEV_PACKAGE
                    }
                    packagesSupportingCustomTabs.contains(LOCAL_PACKAGE) -> {
                        LOCAL_PACKAGE
                    }
                    !TextUtils.isEmpty(defaultViewHandlerPackageName)
                            && !hasSpecializedHandlerIntents(context, serviceIntent)
                            && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName) -> {
                        defaultViewHandlerPackageName
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        // Any RuntimeException from the package manager is swallowed and treated as having no
        // specialized handler.
        try {
            val packageManager: PackageManager = context.packageManager
            val handlers =
                    packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (handlers.size == 0) {
                return false
            }

            // A handler counts as specialized only when its resolved filter declares at least one
            // data authority and one data path and it has activity info. The first such handler
            // returns true.
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter
                if (filter == null) {
                    continue
                }
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                    continue
                }
                if (resolveInfo.activityInfo == null) {
                    continue
                }
                return true
            }
        } catch (ignored: RuntimeException) {
        }

        return false
    }

    @JvmStatic
    fun openChromeCustomTab(context: Context, url: String?) {
        // Null or empty strings are ignored. Any other string is parsed and passed to the Uri
        // overload.
        if (url == null || url.isEmpty()) {
            return
        }

        openChromeCustomTab(context, Uri.parse(url))
    }

    @JvmStatic
    fun openChromeCustomTab(context: Context, tabUrl: Uri?) {
        if (tabUrl == null) {
            return
        }

        // Returns silently when no Custom Tabs browser is available. No other viewer is opened
        // here.
        if (!isCustomTabsExisted(context)) {
            return
        }

        try {
            // mCustomTabsSession is null when the service is not connected, and the builder is
            // then created without a session.
            val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder(mCustomTabsSession)
            builder.setStartAnimations(context, R.anim.sto_enter_slideleft, R.anim.sto_noop)
            builder.setExitAnimations(context, R.anim.sto_noop, R.anim.sto_exit_slideright)
            val customTabsIntent = builder.build()

            customTabsIntent.launchUrl(context, tabUrl)
        } catch (e: Exception) {
            // Any exception raised while building or launching the tab is logged, not rethrown.
            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    @JvmStatic
    fun isCustomTabsExisted(context: Context): Boolean {
        // Without a bound client, each call queries the package manager again. Once a client is
        // bound, the result is true with no query.
        if (mCustomTabsClient == null) {
            val packageName: String? = getPackageNameToUse(context)
            return !(packageName == null || packageName.isEmpty())
        }
        return true
    }

    @JvmStatic
    fun setCustomTabsCallback(callback: CustomTabsCallback) {
        mCustomTabsCallback = callback
    }
}
