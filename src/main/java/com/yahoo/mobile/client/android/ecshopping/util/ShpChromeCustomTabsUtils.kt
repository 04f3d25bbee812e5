/*
 * Finds an installed browser that can host Custom Tabs, binds to its service, and opens URLs in a
 * Custom Tab with fixed enter and exit animations. getPackageNameToUse picks the browser package,
 * and bindCustomTabsService connects to it. The connection callback stores the client and a
 * session in the object's shared fields and warms up the browser. The session's callback forwards
 * each event to whatever callback setCustomTabsCallback last stored. openChromeCustomTab builds
 * its intent with the session current at call time and logs launch exceptions to YCrashManager
 * instead of throwing them.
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
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * As a Kotlin object, its client, session and callback fields are process-wide and shared by every
 * caller.
 */
object ShpChromeCustomTabsUtils {
    /**
     * Known browser packages, checked in this order when more than one installed browser supports
     * Custom Tabs.
     */
    private const val STABLE_PACKAGE = "com.android.chrome"
    private const val BETA_PACKAGE = "com.chrome.beta"
    private const val DEV_PACKAGE = "com.chrome.dev"
    private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"

    /**
     * Set by the connection callback in bindCustomTabsService and reset to null on disconnect.
     * While it is non-null, bind calls return early and isCustomTabsExisted skips the package
     * lookup.
     */
    private var mCustomTabsClient: CustomTabsClient? = null
    private var mCustomTabsSession: CustomTabsSession? = null

    /**
     * Receives every event from the session's callback; events that arrive while it is null are
     * dropped, and extraCallbackWithResult then returns null.
     */
    private var mCustomTabsCallback: CustomTabsCallback? = null

    /**
     * Returns the package to bind, or null when no browser qualifies. It lists activities that can
     * view a browsable http URI, keeps those whose package also offers the Custom Tabs connection
     * service, and then chooses among them.
     */
    private fun getPackageNameToUse(context: Context): String? {
        val packageManager = context.getPackageManager()
        val activityIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // The http URI has no host, so the query matches activities that handle any http link
        // rather than one site.
        val defaultViewHandlerIntent = activityIntent.setData(Uri.fromParts("http", "", null))
        val resolvedActivityList = packageManager.queryIntentActivities(defaultViewHandlerIntent, 0)
        val packagesSupportingCustomTabs = ArrayList<String>()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent
                .setAction(ACTION_CUSTOM_TABS_CONNECTION)
                .setPackage(info.activityInfo.packageName)
            // A browser counts only if its own package also resolves the Custom Tabs connection
            // service.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        // Now packagesSupportingCustomTabs contains all the packages that can handle
        // both activity intents and service calls.

        var packageNameToUse: String? = null
        if (!packagesSupportingCustomTabs.isEmpty()) {
            // A sole candidate wins outright; otherwise the stable, beta, dev and local packages
            // are tried in that order. For example, with beta and dev both present, beta is
            // chosen, while two unknown browsers fall through to the else branch.
            packageNameToUse = when {
                packagesSupportingCustomTabs.size == 1 -> {
                    packagesSupportingCustomTabs[0]
                }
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
                else -> {
                    // The system's default http handler is used only if it is a candidate and no
                    // specialized handler exists; otherwise the result is null even though
                    // candidates exist.
                    val doIntent = packageManager.resolveActivity(defaultViewHandlerIntent, 0)
                    val defaultViewHandlerPackageName: String? =
                        doIntent?.activityInfo?.packageName

                    if (!TextUtils.isEmpty(defaultViewHandlerPackageName) &&
                        !hasSpecializedHandlerIntents(context, defaultViewHandlerIntent) &&
                        packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)
                    ) {
                        defaultViewHandlerPackageName
                    } else {
                        null
                    }
                }
            }
        }

        return packageNameToUse
    }

    /**
     * Used to check whether there is a specialized handler for a given intent.
     * @param intent The intent to check with.
     * @return Whether there is a specialized handler for the given intent.
     */
    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        // Any RuntimeException from the package query is swallowed and treated as no specialized
        // handler.
        try {
            val packageManager = context.packageManager
            val handlers = packageManager.queryIntentActivities(
                intent,
                PackageManager.GET_RESOLVED_FILTER
            )
            if (handlers.size == 0) {
                return false
            }
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter ?: continue
                // Only a filter that declares both data authorities and data paths counts as
                // specialized; a filter missing either one is skipped.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                    continue
                }
                if (resolveInfo.activityInfo == null) {
                    continue
                }
                return true
            }
        } catch (e: RuntimeException) {
        }
        return false
    }

    // call CustomTabsClient.bindCustomTabsService()
    fun bindCustomTabsService(context: Context): Boolean {
        // The package lookup runs on every call, even when a client is already bound, so a missing
        // browser returns false before the existing-client check.
        val packageNameToUse = getPackageNameToUse(context)
        // If we can't find a package name, no installed browser supports Chrome Custom Tabs
        if (TextUtils.isEmpty(packageNameToUse)) {
            return false
        }

        // Already connected: report success without binding again.
        if (mCustomTabsClient != null) {
            return true
        }

        // The result only says whether binding started. The client and session arrive later
        // through onCustomTabsServiceConnected and stay null until then.
        val success = CustomTabsClient.bindCustomTabsService(context,
            packageNameToUse,
            object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                    mCustomTabsClient = client
                    if (mCustomTabsClient != null) {
                        mCustomTabsClient?.warmup(0)
                    }
                    // The session's callback reads mCustomTabsCallback when each event arrives, so
                    // setCustomTabsCallback may be called before or after binding.
                    mCustomTabsSession = mCustomTabsClient?.newSession(object : CustomTabsCallback() {
                        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                            mCustomTabsCallback?.onNavigationEvent(navigationEvent, extras)
                        }

                        override fun onMessageChannelReady(extras: Bundle?) {
                            mCustomTabsCallback?.onMessageChannelReady(extras)
                        }

                        override fun extraCallback(callbackName: String, args: Bundle?) {
                            mCustomTabsCallback?.extraCallback(callbackName, args)
                        }

                        override fun extraCallbackWithResult(
                            callbackName: String,
                            args: Bundle?
                        ): Bundle? {
                            var bundle: Bundle? = null
                            mCustomTabsCallback?.let {
                                bundle = it.extraCallbackWithResult(callbackName, args)
                            }
                            return bundle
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
                    })
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    // Clearing both fields lets the next bindCustomTabsService call bind again
                    // instead of returning early.
                    mCustomTabsSession = null
                    mCustomTabsClient = null
                }
            })
        return success
    }

    /**
     * True when a client is already bound, or when a Custom Tabs browser package can be found; the
     * service does not have to be connected.
     */
    fun isCustomTabsExisted(context: Context): Boolean {
        if (mCustomTabsClient == null) {
            val packageNameToUse = getPackageNameToUse(context)
            if (packageNameToUse == null || packageNameToUse.isEmpty()) {
                return false
            }
        }

        return true
    }

    fun openChromeCustomTab(
        context: Context,
        uriString: String?
    ) {
        // Null or empty strings are ignored; anything else is parsed without validation and passed
        // to the Uri overload.
        if (uriString != null && uriString.isNotEmpty()) {
            openChromeCustomTab(context, Uri.parse(uriString))
        }
    }

    fun openChromeCustomTab(
        context: Context,
        uri: Uri?
    ) {
        if (uri == null) {
            return
        }

        // With no supporting browser, nothing is launched and no error is reported.
        if (!isCustomTabsExisted(context)) {
            return
        }

        try {
            // Uses whatever session is stored now; before the connection callback has run this is
            // null, and the builder gets no session.
            val builder = CustomTabsIntent.Builder(mCustomTabsSession)
            builder.setStartAnimations(context, R.anim.ecsuper_enter, R.anim.ecsuper_no_anim)
            builder.setExitAnimations(context, R.anim.ecsuper_no_anim, R.anim.ecsuper_exit)
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, uri)
        } catch (t: Exception) {
            // Exceptions thrown while building or launching are logged as handled and not
            // rethrown.
            YCrashManager.logHandledException(t)
        }
    }

    /**
     * Replaces any earlier callback; the forwarding session callback reads this field for each
     * event.
     */
    fun setCustomTabsCallback(callback: CustomTabsCallback) {
        mCustomTabsCallback = callback
    }
}
