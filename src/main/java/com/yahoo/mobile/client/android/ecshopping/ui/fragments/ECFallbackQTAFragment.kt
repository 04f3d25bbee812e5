/*
 * Shows the QTA web page for one product inside the inherited web view and closes the whole
 * activity on back. newInstance stores the product id in the fragment arguments. The url getter
 * reads that id back on every access and appends it as a query parameter to the shopping base URL
 * plus the QTA item path.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R

class ECFallbackQTAFragment : ECWebPageFragment() {
    /**
     * A missing or null product id still adds the parameter, with an empty value.
     */
    override val url: String
        get() = Uri.parse(WebConstants.URL_SHOPPING_BASE)
            .buildUpon()
            .appendPath(WebConstants.PATH_QTA_ITEM)
            .appendQueryParameter(
                WebConstants.QUERY_KEY_PRODUCT_ID,
                arguments?.getString("arg_product_id") ?: ""
            )
            .toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        toolbarTitle = getString(R.string.shp_product)
    }

    /**
     * Pinch zoom works without on-screen zoom buttons, and the page starts at 100% in a wide
     * viewport. These settings are applied before the superclass's onViewCreated runs; when
     * webView is null they are skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView?.let {
            it.settings.apply {
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            it.setInitialScale(100)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Returns true even when no activity is attached, so the press is always reported as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(productId: String?): ECFallbackQTAFragment {
            return ECFallbackQTAFragment().apply {
                arguments = bundleOf(
                    "arg_product_id" to productId
                )
            }
        }
    }
}
