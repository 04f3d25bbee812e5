/*
 * Shows an ad-expiry web page inside the shared web page fragment. newInstance packs the page
 * type, the link, a loading style and a no-refresh flag into the arguments, and getAdExpireLink
 * reads the link back from such a bundle. A back press first steps back through the web view's
 * history, then pops this fragment through the navigation controller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ECAdExpireFragment : ECWebPageFragment() {

    companion object {
        private const val ARG_AD_EXPIRE_LINK = "Ad_Expire_link"

        @JvmStatic
        fun newInstance(link: String): ECAdExpireFragment {
            return ECAdExpireFragment().apply {
                arguments = bundleOf(
                    "page_type" to ECWebView.PageType.AD_EXPIRE,
                    ARG_AD_EXPIRE_LINK to link,
                    "loading_style" to 2,
                    "is_refresh" to false
                )
            }
        }

        @JvmStatic
        fun getAdExpireLink(bundle: Bundle?): String? {
            // Returns null when the bundle is null or has no link under this key.
            return bundle?.getString(ARG_AD_EXPIRE_LINK)
        }
    }

    override fun getTitle(): String = getString(R.string.auc_notification_ad_expire)

    override fun onBackPressed(): Boolean {
        if (!isFragmentValid) {
            return false
        }

        // Only a live web view with history steps back; a destroyed web view or one with no
        // history falls through to popping the fragment.
        mWebView?.takeUnless { it.isDestroyed() }?.takeIf { it.canGoBack() }?.let { webView ->
            webView.goBack()
            return true
        }

        activity?.findNavigationController()?.let {
            it.popFragment()
            return true
        }

        // False hands the back press to the caller when neither step applies.
        return false
    }
}
