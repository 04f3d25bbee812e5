/*
 * Matches the share cart page on a shopping host by exact path, so a trailing slash, extra segment
 * or different casing fails; nothing is parsed from the link.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.pattern

import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.deeplink.ShpDeepLinkArgs
import com.yahoo.mobile.client.android.ecshopping.deeplink.ShpDeepLinkPattern
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils

/**
 * Matches the share cart page
 */
@StabilityInferred(parameters = 1)
class ShpShareCartPattern : ShpDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        return ShpDeepLinkUtils.isShoppingHost(uri) && uri.path?.equals("/morder/shareCart") == true
    }

    override fun parseArgs(uri: Uri): ShpDeepLinkArgs {
        return ShpDeepLinkArgs(null)
    }
}
