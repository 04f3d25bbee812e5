/*
 * Watches the verification page's navigations and reports two kinds to the parent as a dismiss
 * result instead of loading them. Reaching the root of a PSI-domain host sends an empty bundle. A
 * My Account deep link sends the URL under ARG_DEEPLINK_URL. Returning true stops the WebView from
 * loading that URL, and every other URL falls through to the superclass.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType

class AucMemberVerificationStateWebPageFragment : AucImageAccessibleWebPageFragment() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (AucEndpointManager.isPsiDomain(uri.host) && uri.path.isNullOrEmpty()) {
            // close verification page when it returns to the root of a PSI domain
            setFragmentResult(REQUEST_KEY_DISMISS, bundleOf())
            return true
        } else if (DeepLinkUtils.getType(uri) == DeepLinkUtils.UriType.MY_ACCOUNT) {
            setFragmentResult(REQUEST_KEY_DISMISS, bundleOf(ARG_DEEPLINK_URL to url))
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        /**
         * The dialog listens on REQUEST_KEY_DISMISS and reads ARG_DEEPLINK_URL, so these keys are
         * shared with it.
         */
        const val ARG_DEEPLINK_URL = "arg_deeplink_url"
        const val REQUEST_KEY_DISMISS = "request_key_dismiss"

        /**
         * Creates an instance of AucMemberVerificationStateWebPageFragment.
         *
         * @param url the web page url
         * @return new instance of AucMemberVerificationStateWebPageFragment.
         */
        fun newInstance(url: String): AucMemberVerificationStateWebPageFragment {
            val fragment = AucMemberVerificationStateWebPageFragment()
            fragment.arguments = bundleOf("page_type" to AucWebPageType.KYC_VERIFY,
                    "kyc_verify_url" to url)
            return fragment
        }
    }
}
