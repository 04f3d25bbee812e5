/*
 * Declares the deep link controller contract: lifecycle hooks fed by a host activity, two ways to
 * start a deep link (from a URL string or from a prepared ECSuperDeepLinkRunnable), and queries
 * for splash and pending-runnable state.
 */
package com.yahoo.mobile.client.android.libs.ecmix.deeplink

import android.content.Intent

interface DeepLinkController {
    fun onCreate(intent: Intent?)

    fun onNewIntent(intent: Intent?)

    fun onResumeFragments()

    fun isDeepLinkMode(): Boolean

    /**
     * These defaults apply to every call made through the interface type, since Kotlin overrides
     * inherit default values and cannot redeclare them.
     */
    fun runDeepLinkFromInnerAppUrl(
        url: String,
        alertWhenNoMatch: Boolean = false, // show alert dialog or not, if url is not deep link
        throwOut: Boolean = true,
        beforeRun: () -> Unit = {},
        beforeSwitch: () -> Unit = {},
        isFromWebView: Boolean = false,
        isDeepLinkMode: Boolean = false,
        extraData: Any? = null
    ): Boolean

    fun runDeepLinkRunnable(
        deepLinkRunnable: ECSuperDeepLinkRunnable,
        beforeRun: () -> Unit = {}
    ): Boolean

    fun onPass2ndLoginChallenge(): Boolean

    fun onSplashEnd()

    fun setIsSplashAnimationEnded(isEnded: Boolean)

    fun isSplashAnimationEnded(): Boolean

    fun onSwitchTabFragment(tabId: String)

    fun hasPendingDeepLinkRunnableWithPermission(): Boolean

    fun onClearDeepLinkRunnable()

    fun cancelDeepLink()
}
