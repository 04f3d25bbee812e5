/*
 * Opens the URI from a successful privacy session response in a Custom Tab, falling back to a
 * plain view intent when no activity can show the tab; the host context is held weakly, so success
 * does nothing once it has been collected.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.mobile.privacy.PrivacySession
import java.lang.ref.WeakReference

class PrivacySessionCallback(context: Context) : PrivacySession.Callback {
    private val hostContextRef = WeakReference(context)

    override fun success(response: PrivacySession.Response) {
        val hostContext = hostContextRef.get() ?: return
        try {
            val intent = CustomTabsIntent.Builder().build()
            // A null URI returns from success before any launch is tried.
            intent.launchUrl(hostContext, response.uri ?: return)
        } catch (e: ActivityNotFoundException) {
            val iIntent = Intent(Intent.ACTION_VIEW, response.uri)
            try {
                hostContext.startActivity(iIntent)
            } catch (ignored: ActivityNotFoundException) {
                // No app on the device can open the link; nothing to show.
            }
        }
    }

    /**
     * Failures produce no visible result.
     */
    override fun failure(e: Exception) {
    }
}
