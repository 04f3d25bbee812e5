/*
 * Tracks whether the webview is inside a 3-D secure authentication flow. A URL that starts with
 * any configured secure prefix turns the flag on, and a later Yahoo-domain URL turns it off.
 */
package com.yahoo.mobile.client.android.ecstore.webview

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkRegistry
import com.yahoo.mobile.client.android.ecstore.util.isYahooDomain

/**
 * Store webview 3-D secure authentication helper
 *
 */
internal class StoCart3dSecureHelper constructor(
        private val secureUrls: Set<String> = StoDeepLinkRegistry.INSTANCE.cart3dSecureUrls
) {

    var isInSecureFlow: Boolean = false
        private set

    fun checkSecureFlow(uri: Uri): Boolean {
        val url = uri.toString()
        val inAllowedUrls = secureUrls.any { url.startsWith(it) }
        // Entering requires the flag to be off and leaving requires it on, so one call changes the
        // state at most once. Any other URL leaves the flag as it is, and the call returns the
        // resulting value.
        if (!isInSecureFlow && inAllowedUrls) {
            isInSecureFlow = true
        } else if (isInSecureFlow && uri.isYahooDomain()) {
            isInSecureFlow = false
        }
        return isInSecureFlow
    }

    companion object {
        private const val TAG = "StoCart3dSecureHelper"
    }

}
