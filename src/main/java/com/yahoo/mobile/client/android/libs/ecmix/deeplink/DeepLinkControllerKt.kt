/*
 * Extension helpers that let an activity or fragment find its DeepLinkController and start a deep
 * link through it. A fragment resolves through its host activity, which yields a controller only
 * when it is an ECSuperController. Every run helper forwards its arguments and returns false when
 * no controller is found. JvmName fixes the class name Java callers use.
 */
@file:JvmName("DeepLinkControllerKt")

package com.yahoo.mobile.client.android.libs.ecmix.deeplink

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

fun FragmentActivity.findDeepLinkController(): DeepLinkController? {
    // The safe cast gives null instead of throwing for activities that are not an
    // ECSuperController.
    return (this as? ECSuperController)?.deepLinkController
}

fun FragmentActivity.runDeepLink(
    url: String,
    alertWhenNoMatch: Boolean = false,
    throwOut: Boolean = true,
    beforeRun: () -> Unit = {},
    beforeSwitch: () -> Unit = {},
    isDeepLinkMode: Boolean = false,
    isFromWebView: Boolean = false,
    extraData: Any? = null
): Boolean {
    // Arguments go by position in the interface's order, where isFromWebView precedes
    // isDeepLinkMode, the reverse of this function's own parameter order.
    return findDeepLinkController()
        ?.runDeepLinkFromInnerAppUrl(
            url,
            alertWhenNoMatch,
            throwOut,
            beforeRun,
            beforeSwitch,
            isFromWebView,
            isDeepLinkMode,
            extraData
        ) ?: false
}

fun Fragment.findDeepLinkController(): DeepLinkController? {
    // A fragment that is not attached has no activity, so this yields null and the run helpers
    // return false.
    return activity?.findDeepLinkController()
}

fun Fragment.runDeepLink(
    url: String,
    alertWhenNoMatch: Boolean = false,
    throwOut: Boolean = true,
    beforeRun: () -> Unit = {},
    beforeSwitch: () -> Unit = {},
    isDeepLinkMode: Boolean = false,
    isFromWebView: Boolean = false,
    extraData: Any? = null
): Boolean {
    return findDeepLinkController()
        ?.runDeepLinkFromInnerAppUrl(
            url,
            alertWhenNoMatch,
            throwOut,
            beforeRun,
            beforeSwitch,
            isFromWebView,
            isDeepLinkMode,
            extraData
        ) ?: false
}

/**
 * With no controller, beforeRun is never invoked and false is returned.
 */
fun FragmentActivity.runDeepLink(deepLinkRunnable: ECSuperDeepLinkRunnable, beforeRun: () -> Unit = {}): Boolean {
    return findDeepLinkController()
        ?.runDeepLinkRunnable(deepLinkRunnable, beforeRun)
        ?: false
}

fun Fragment.runDeepLink(deepLinkRunnable: ECSuperDeepLinkRunnable, beforeRun: () -> Unit = {}): Boolean {
    return findDeepLinkController()
        ?.runDeepLinkRunnable(deepLinkRunnable, beforeRun)
        ?: false
}
