/*
 * Routes an incoming intent's data URI to a fragment through UriUtils. When that succeeds and the
 * URI carries a CO server name, the name is recorded for tracking.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.StoDeepLinkController
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerName
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class StoDeepLinkControllerImpl(private val activity: FragmentActivity) : StoDeepLinkController {

    override fun handleExternalLinks(intent: Intent?): Boolean {
        // A null intent, missing data and an empty data string all lead to false.
        intent ?: return false

        intent.dataString?.let { uri ->
            if (uri.isNotEmpty()) {
                // Tracking happens only after the push succeeds, and a failed push returns false
                // with nothing recorded.
                if (UriUtils.pushFragmentByUri(uri, activity, true, intent)) {
                    Uri.parse(uri).let {
                        // The tracker gets its own parsed Uri, while Splunk receives the raw
                        // string.
                        if (!CoServerName.of(it).isEmpty) {
                            // Update the current uri and its CO server name for further tracking usage.
                            CoServerNameTracker.update(Uri.parse(uri))
                            // Trigger server side impression tracking
                            SplunkTracker.logCoServerName(uri)
                        }
                    }
                    return true
                } else {
                    return false
                }
            }
        }
        return false
    }
}
