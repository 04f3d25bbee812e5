package com.yahoo.mobile.client.android.ecshopping.deeplink

import android.net.Uri

/**
 *  An interface that represents the pattern of deep links.
 */
interface ShpDeepLinkPattern {
    /**
     * Only tests whether the uri fits; parseArgs extracts the arguments.
     */
    fun isMatched(uri: Uri): Boolean
    fun parseArgs(uri: Uri): ShpDeepLinkArgs
}
