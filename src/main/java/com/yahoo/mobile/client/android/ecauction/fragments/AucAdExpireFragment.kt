/*
 * Web page for an ad expiry link, with a fixed toolbar title. Back handling walks the web history
 * before leaving the page. newInstance writes the page type, link and loading flags into the
 * arguments, and getAdExpireLink reads the link back.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

@StabilityInferred(parameters = 1)
class AucAdExpireFragment : AucWebPageFragment() {

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_notification_ad_expire)
    }

    /**
     * Returns true when back is consumed by web history or by popping this page. Returns false
     * when the fragment is not valid or no navigation controller is found, leaving back to the
     * caller.
     */
    override fun onBackPressed(): Boolean {
        if (isValid()) {
            if (!webView.isDestroyed() && webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            } else {
                activity?.findNavigationController()?.let {
                    it.popFragment()
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private const val ARG_AD_EXPIRE_LINK = "Ad_Expire_link"

        /**
         * Null when the bundle is null or holds no link.
         */
        fun getAdExpireLink(bundle: Bundle?): String? {
            return bundle?.getString(ARG_AD_EXPIRE_LINK)
        }

        fun newInstance(link: String): AucAdExpireFragment {
            val fragment = AucAdExpireFragment()
            val bundle = Bundle()
            bundle.putSerializable("page_type", AucWebPageType.AD_EXPIRE)
            bundle.putString(ARG_AD_EXPIRE_LINK, link)
            bundle.putInt("loading_style", 2)
            bundle.putBoolean("is_refresh", false)
            fragment.arguments = bundle

            return fragment
        }
    }
}
