/*
 * Watches navigation inside the KYC verification web page and turns certain URLs into a dismiss
 * result for the parent dialog. URLs on the PSI domain send an empty result. My Account deep links
 * send the URL so the dialog can run it. Every other URL falls through to the base class handling.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType

class AucKycVerifyWebPageFragment : AucImageAccessibleWebPageFragment() {

    /**
     * Returning true stops the WebView from loading the URL itself; a PSI host is checked first,
     * so it wins even when the URL is also a My Account deep link.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (AucEndpointManager.isPsiDomain(uri.host)) {
            // Loading a PSI page closes the dialog instead.
            setFragmentResult(REQUEST_KEY_DISMISS, bundleOf())
            return true
        }
        // My Account deep links are passed back to the dialog to be run there
        val uriType = DeepLinkUtils.getType(uri)
        if (uriType == DeepLinkUtils.UriType.MY_ACCOUNT) {
            setFragmentResult(REQUEST_KEY_DISMISS, bundleOf(ARG_DEEPLINK_URL to url))
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {

        /**
         * The dialog listens on this key through its child fragment manager, so both sides must
         * use this constant.
         */
        const val REQUEST_KEY_DISMISS = "request_key_dismiss"

        /**
         * Bundle key for the deep link URL; it is left out of the result sent for PSI pages.
         */
        const val ARG_DEEPLINK_URL = "arg_deeplink_url"

        fun newInstance(url: String): AucKycVerifyWebPageFragment {
            val fragment = AucKycVerifyWebPageFragment()
            fragment.arguments = bundleOf(
                "page_type" to AucWebPageType.KYC_VERIFY,
                "kyc_verify_url" to url
            )
            return fragment
        }
    }
}
