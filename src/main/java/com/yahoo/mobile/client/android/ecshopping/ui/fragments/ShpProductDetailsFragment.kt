/*
 * Shows product detail HTML in the web view inherited from ShpWebPageFragment. Builder packs the
 * product id and optional seller, property, name and raw HTML into the fragment arguments. The
 * view model is built from those arguments. Once the view exists, each non-empty htmlContent value
 * is rendered with showWebPage, while url stays null. onCreateView sets the web view to fit wide
 * content and allow pinch zoom.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.productDetails.ShpProductDetailsViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpProductDetailsFragment : ShpWebPageFragment() {

    /**
     * Created lazily on first access; produceFactory receives the arguments bundle that
     * Builder.build sets, so arguments must be in place before viewModel is first read.
     */
    private val viewModel by viewModels<ShpProductDetailsViewModel> {
        ShpProductDetailsViewModel.produceFactory(arguments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = string(R.string.shp_product_item_product_details)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // webView!! relies on super.onCreateView having created the web view; if it is null,
            // this throws NullPointerException.
            webView!!.apply {
                settings.apply {
                    // Overview mode with a wide viewport zooms out so the page's layout width fits
                    // the screen. Zoom gestures stay enabled while the on-screen zoom buttons are
                    // hidden.
                    loadWithOverviewMode = true
                    useWideViewPort = true

                    builtInZoomControls = true
                    displayZoomControls = false
                }
            }

            webView!!.apply {
                // A nonzero initial scale makes the web view start at 100 percent instead of its
                // default scale.
                setInitialScale(100)
            }
        }
    }

    override val url: String?
        get() {
        return null
    }

    /**
     * Screen logging goes to the view model's tracker, and triggerFrom is not used.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a null or empty
        // value leaves the current page as it is.
        viewModel.htmlContent.observe(viewLifecycleOwner) { html ->
            if (!html.isNullOrEmpty())
                showWebPage(html)
        }
    }

    class Builder constructor(
        productId: String
    ) {

        /**
         * product_id is always present, and the setters add optional keys; passing null stores a
         * null value under that key.
         */
        private val args = bundleOf(
            "product_id" to productId
        )

        fun setSeller(seller: String?): Builder {
            args.putString("seller", seller)
            return this
        }

        fun setProperty(property: String?): Builder {
            args.putString("property", property)
            return this
        }

        fun setProductName(productName: String?): Builder {
            args.putString("product_name", productName)
            return this
        }

        fun setHtmlContent(htmlContent: String?): Builder {
            args.putString("plain_html_raw_data", htmlContent)
            return this
        }

        fun build(): ShpProductDetailsFragment {
            return ShpProductDetailsFragment().apply {
                arguments = args
            }
        }
    }
}
