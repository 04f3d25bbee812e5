package com.yahoo.mobile.client.android.ecstore.deeplink

import android.net.Uri

/**
 * A DeepLinkPattern determines whether the URI is matched its pattern and parse URI args later.
 */
internal interface DeepLinkPattern {
    /**
     * Callers invoke parseArgs only after isMatched has returned true for the same URI.
     */
    fun isMatched(uri: Uri): Boolean
    fun parseArgs(uri: Uri): DeepLinkArgs
}
