/*
 * Declares the deep-link contract: a pending runnable that can be held, run or cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable

interface AucDeepLinkController {
    var deepLinkRunnable: AbsDeepLinkRunnable?
    fun runDeepLinkRunnable(deepLinkRunnable: AbsDeepLinkRunnable?): Boolean
    fun cancelDeepLink()
}
