/*
 * Shows a product page under the Shopping base URI in a web view, for the product id passed
 * through the fragment arguments. Zoom and wide viewport settings are applied to the web view
 * before the base class sets up the view. Back closes the whole host activity, and creation turns
 * the search menu off and sets a product title.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager

@StabilityInferred(parameters = 1)
class ShpFallbackQTAFragment : ShpWebPageFragment() {
    companion object {
        /**
         * A null id is stored as given, and the url getter then treats it as an empty string.
         */
        fun newInstance(productId: String?): ShpFallbackQTAFragment {
            return ShpFallbackQTAFragment().apply {
                arguments = bundleOf(
                    "product_id" to productId
                )
            }
        }
    }

    /**
     * The id goes into the gdid query parameter, so a missing id yields an empty gdid value.
     */
    override val url: String
        get() {
            val productId = arguments?.getString("product_id") ?: ""
            return Uri.parse(ShpEndpointManager.baseUri.toString())
                .buildUpon()
                .appendPath("gdsale/gdqta.asp")
                .appendQueryParameter("gdid", productId)
                .toString()
        }

    /**
     * Back always finishes the host activity and reports the event as handled, so nothing is
     * popped inside it.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * These settings are applied before super.onViewCreated so they are already in place when the
     * base class's view setup runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView?.apply {
            settings.apply {
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            setInitialScale(100)
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        val title = getString(R.string.shp_product)
        toolbarTitle = title
    }
}
