/*
 * Shows a web page with a fixed toolbar title from a string resource and with picture-in-picture
 * turned off. Back presses first step back through the WebView's history. When there is no history
 * left, they pop this fragment through the navigation controller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AucMetroExpressFragment : AucWebPageFragment() {

    /**
     * The getter ignores any assigned value and always returns the resource string; the setter
     * still passes the value to the superclass.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_myauction_metro_express)
    }

    override fun onBackPressed(): Boolean {
        // Returning false leaves the back press to the caller when this fragment is not in a valid
        // state.
        if (!isValid()) return false
        // The destroyed check comes first, so canGoBack is never called on a destroyed WebView.
        if (!webView.isDestroyed() && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        val controller = activity?.findNavigationController()
        if (controller != null) {
            controller.popFragment()
            return true
        }
        // This is reached only when there is no activity or navigation controller.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsAllowPipShowing(false)
    }

    companion object {
        /**
         * Creates an instance of AucMetroExpressFragment.
         * @return new instance of AucMetroExpressFragment
         */
        fun newInstance() = AucMetroExpressFragment().apply {
            arguments = Bundle().apply {
                putSerializable("page_type", AucWebPageType.METRO_EXPRESS)
                putBoolean("is_refresh", false)
            }
        }
    }
}
