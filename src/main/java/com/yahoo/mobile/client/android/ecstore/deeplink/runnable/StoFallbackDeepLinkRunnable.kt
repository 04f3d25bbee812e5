/*
 * Opens a URL that no other deep link handled in a browser. Yahoo domains, or any URL when
 * alertWhenNoMatch is false, open at once; otherwise a confirm dialog decides. Only a confirmed or
 * direct open reaches openBrowser, which also logs the event.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.ChromeCustomTabsUtils
import com.yahoo.mobile.client.android.ecstore.util.isYahooDomain
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

/**
 * Fallback deeplink for opening the URL to a browser depending on the domain. If domain is yahoo
 * domain, just open the browser. Otherwise, when [alertWhenNoMatch] is set, ask the user whether
 * open to a browser.
 */
internal class StoFallbackDeepLinkRunnable(
    activity: FragmentActivity,
    private val url: String,
    private val alertWhenNoMatch: Boolean
) : StoDeepLinkRunnable(activity, isRequired2LC = true, isRequiredLogin = true) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        val outsideUri = Uri.parse(url)
        // Example: with alertWhenNoMatch true and a non-Yahoo host this takes the else branch and
        // shows the dialog; with alertWhenNoMatch false the domain check is skipped by
        // short-circuit.
        if (!alertWhenNoMatch || outsideUri.isYahooDomain()) {
            openBrowser()
        } else {
            StoAlertDialogBuilder(activity)
                .setMessage(R.string.sto_open_external_browser_msg)
                .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ -> openBrowser() }
                .setNegativeButton(R.string.sto_filterdlg_cancel, null)
                .show()
        }
    }

    private fun openBrowser() {
        // Prefers a Chrome Custom Tab when one is available, else hands the URL to any app that
        // handles ACTION_VIEW.
        if (ChromeCustomTabsUtils.isCustomTabsExisted(activity)) {
            ChromeCustomTabsUtils.openChromeCustomTab(activity, url)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
        }
        // Logging builds fresh args from the URL, marked as an internal link, since this runnable
        // holds no DeepLinkArgs of its own.
        val deepLinkArgs = DeepLinkArgs().setLinkUrl(url).setIsFromInternalLink(true)
        StoDeepLinkTracker().logSplunk(deepLinkArgs, "linkHomePage", true)
    }
}
