/*
 * Shows a store's contact page in a web view that starts with a wide, zoomable layout. newInstance
 * puts the store id in the arguments and sets the page type. showWebPage loads a StoreContact page
 * only when the arguments hold a store id, while other page types go straight to the base class.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

/**
 * Fragments for Store Contact WebView
 *
 */
class ECStoreContactFragment : ECWebPageFragment() {

    private var mStoreId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseTitle = getString(R.string.sto_store_contact)

        arguments?.let { mStoreId = it.getString(ARGUMENT_KEY_STOREID) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // Runs after the base creates the view, so the web view exists. The page starts zoomed
            // out to fit its wide viewport, and pinch zoom works with the on-screen controls
            // hidden.
            webView?.setInitialScale(100)
            webView?.settings?.apply {
                loadWithOverviewMode = true
                useWideViewPort = true
                setBuiltInZoomControls(true)
                displayZoomControls = false
            }
        }
    }

    override fun showWebPage(args: Bundle?, type: StoWebPageType?) {
        when (type) {
            StoWebPageType.StoreContact -> {
                // requireArguments throws when no arguments are set. newInstance always sets them,
                // and a null store id means nothing is loaded.
                if (null != requireArguments().getString(ARGUMENT_KEY_STOREID, null)) {
                    super.showWebPage(args, type)
                }
            }
            else -> super.showWebPage(args, type)
        }
    }

    companion object {
        private const val ARGUMENT_KEY_STOREID = "storeId"

        @JvmStatic
        fun newInstance(storeID: String): ECStoreContactFragment {
            val fragment = ECStoreContactFragment()
            val bundle = Bundle(1)
            bundle.putString(ARGUMENT_KEY_STOREID, storeID)
            fragment.arguments = bundle
            fragment.pageType = StoWebPageType.StoreContact
            return fragment
        }
    }
}
