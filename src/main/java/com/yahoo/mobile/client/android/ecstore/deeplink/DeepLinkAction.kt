/*
 * Defines the execute call through which each deep link action handles parsed args.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink

import androidx.fragment.app.FragmentActivity

internal interface DeepLinkAction {
    fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs)
}
