/*
 * Shows a product's details page in a web view and reports the screen view for tracking. The
 * factory stores the product id, serialized details and optional raw HTML in the arguments, and
 * sets the page type. For the ProductDetails type, showWebPage loads that HTML straight into the
 * web view and hides the loading UI after a fixed delay; otherwise it hands loading to the parent.
 * logScreen reads the same argument keys, and onCreateView adds pinch zoom to the web view that
 * the parent creates.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class ECProductDetailsFragment : ECWebPageFragment() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            productId: String,
            productDetails: String = "",
            html: String?
        ): ECProductDetailsFragment {
            val frag = ECProductDetailsFragment()
            val args = Bundle()
            args.putString("productId", productId)
            args.putString("productDetails", productDetails)
            // A null html leaves the key out, so showWebPage reads an empty default and falls back
            // to the parent's loading.
            if (html != null) args.putString("productHtmlContent", html)
            frag.arguments = args

            // showWebPage takes its direct-HTML branch only when it is given the ProductDetails
            // type.
            frag.pageType = StoWebPageType.ProductDetails
            return frag
        }
    }

    override fun logScreen() {
        val bundle = arguments
        if (bundle != null) {
            val productId = bundle.getString("productId")
            // Without a product id, no screen or Flurry event is logged at all.
            if (productId != null) {
                // update tracking info
                val name = YI13NTracker.SCREENNAME_ITEM_DETAILS
                val sellerParams = ECSellerParams()
                    .setApt("itempage")
                    .setPageType("itempage")
                    .setPageSubType("details")
                    .setItemId(productId)
                // set the seller information if product details is available
                val productDetails = ECDataModel.parseArgument(
                    bundle.getString("productDetails"), ECProductDetails::class.java
                )
                // When parseArgument yields null, the seller params carry only the page and item
                // identifiers, without category, seller or item name.
                if (productDetails != null) {
                    sellerParams.setSellerCategory(productDetails.getStoreCategoryIdString())
                    sellerParams.setSeller(productDetails.storeId)
                    sellerParams.setItemName(productDetails.productName)
                }

                YI13NTracker.logScreen(name, ECScreenParams(null, productId, null), sellerParams)
                FlurryTracker.logFlurryEvent(
                    "page_view_classic",
                    ECFlurryParams().setScreenName(name)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // baseTitle is set here, before onCreateView, so the parent has the title once the view is
        // built.
        baseTitle = getString(R.string.sto_frg_productdetail_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        if (rootView != null) {
            // add zoom support so that any viewer can zoom in for desired details on product page
            val webView = webView
            if (webView != null) {
                // An initial scale of 100 shows the page at 100 percent before the overview
                // settings below apply.
                webView.setInitialScale(100)

                // allows pinch zoom but will result in full screen width
                val settings = webView.settings
                if (settings != null) {
                    // With the wide viewport, overview mode zooms out to fit the page width. Zoom
                    // controls stay enabled but their on-screen buttons are hidden, so users zoom
                    // only by pinching.
                    settings.setLoadWithOverviewMode(true)
                    settings.setUseWideViewPort(true)
                    settings.setBuiltInZoomControls(true)
                    settings.setDisplayZoomControls(false)
                }
            }
        }
        return rootView
    }

    /**
     * Override method to support loading raw html data for product details page. <br></br>
     * If type is not PRODUCT_DETAILS, will pass data to overridden method
     *
     * @param type type of page required to load
     */
    override fun showWebPage(args: Bundle?, type: StoWebPageType?) {
        // for flow comes into this fragment on PRODUCT_DETAILS
        if (type === StoWebPageType.ProductDetails) {
            // The empty-string default turns a missing key into an empty value, which the checks
            // below treat as absent.
            val html = requireArguments().getString("productHtmlContent", "")
            val productId = requireArguments().getString("productId", "")
            // Raw HTML takes priority over the product id. If both are empty, nothing is loaded
            // and the loading UI is left as it is.
            if (html.isNotEmpty()) {
                val webView = webView
                // if html has some value, load the html content directly
                if (webView != null) {
                    webView.loadHtmlData(html, type)
                    // hide the loading UI after a fixed delay
                    viewLifecycleOwner.lifecycleScope.launch {
                        // The delay is a fixed 2500 ms and is not tied to when the page finishes
                        // loading. The coroutine runs in the view's lifecycle scope, and isValid
                        // is checked again before touching the UI.
                        delay(2500)
                        if (isValid()) {
                            toggleLoadingUI(false)
                        }
                    }
                }
            } else if (productId.isNotEmpty()) {
                super.showWebPage(args, type)
            }
        } else {
            super.showWebPage(args, type)
        }
    }
}
