/*
 * Fallback for links that match no other action. It opens the link's open URL outside the app when
 * one is present, and it logs the outcome with a success flag.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.util.ChromeCustomTabsUtils

internal class NoMatchAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        val openUrl = args.requireOpenUrl()
        // A blank URL, including one made only of whitespace, opens nothing and is logged with
        // false.
        if (openUrl.isBlank()) {
            tracker.logSplunk(args, "linkHomePage", false)
        } else {
            // A Chrome Custom Tab is used when the device supports one. Otherwise a plain
            // ACTION_VIEW intent hands the parsed URL to whatever app handles it. Both paths log
            // true.
            if (ChromeCustomTabsUtils.isCustomTabsExisted(activity)) {
                ChromeCustomTabsUtils.openChromeCustomTab(activity, openUrl)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)))
            }
            tracker.logSplunk(args, "linkHomePage", true)
        }
    }
}
