/*
 * Shows a region-block web page in the shared web page fragment, zoomable and laid out at the
 * page's own width, and keeps the WebView from following any link itself. Login hosts open the
 * account switcher and every other URL goes to an external web client. newInstance stores the URL
 * and the RegionBlock page type as arguments.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class StoRegionBlockFragment : StoWebPageFragment() {

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // Starts at 100 percent zoom. With overview mode and a wide viewport, the page is
            // fitted to its own width, and pinch zoom stays on while the on-screen zoom buttons
            // are hidden. If webView is null, the safe calls skip every setting.
            webView?.setInitialScale(100)
            with(webView?.settings) {
                this?.loadWithOverviewMode = true
                this?.useWideViewPort = true
                this?.builtInZoomControls = true
                this?.displayZoomControls = false
            }
        }
    }

    /**
     * Both branches hand the URL off, and the method always returns true, so the WebView never
     * loads a clicked link in place.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.isHost("mlogin.yahoo.com") || uri.isHost("login.yahoo.com")) {
            activity?.startActivity(AccountSwitcherActivity.IntentBuilder().build(context))
        } else {
            shouldOverrideUrlLoadingHelper.launchExternalWebClient(activity, view, url)
        }
        return true
    }

    companion object {
        fun newInstance(blockUrl: String): StoRegionBlockFragment {
            return StoRegionBlockFragment().apply {
                arguments = bundleOf("commonWebPage" to blockUrl, "webPageType" to StoWebPageType.RegionBlock)
            }
        }
    }
}
