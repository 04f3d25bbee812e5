/*
 * Shows a store's rating page in the inherited web-page fragment. newInstance puts the store id
 * into the arguments and fixes the page type. onCreate reads that id back and sets the title, and
 * onCreateView adjusts zoom and viewport after the base class builds the web view. The id also
 * goes into each screen log, and a store-evaluation page loads only when the arguments hold an id.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

/**
 * Display a web page for store evaluation
 */

class ECStoreEvaluationFragment : ECWebPageFragment() {

    /**
     * Store id read from the arguments in onCreate; it stays null when no arguments were set, and
     * it is passed to the screen log.
     */
    private var mStoreId: String? = null

    override fun logScreen() {
        // Both tracker calls below use this one screen name; only the first call carries the store
        // id.
        val screenName = YI13NTracker.SCREENNAME_STORE_RATING
        // I13N
        YI13NTracker.logScreen(screenName, ECScreenParams(null, mStoreId, null))

        // Flurry
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseTitle = getString(R.string.sto_store_evaluation)
        val args = arguments
        if (args != null) {
            mStoreId = args.getString("storeId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The web view is created by the base onCreateView, so it can only be configured after
        // that call; the ?. calls skip the setup when no web view exists.
        webView?.setInitialScale(100)
        // The page loads zoomed out to fit its width, with pinch zoom enabled but the on-screen
        // zoom buttons hidden.
        webView?.settings?.apply{
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
        }

        return view
    }

    override fun showWebPage(args: Bundle?, type: StoWebPageType?) {
        // For a store-evaluation page, loading is skipped entirely when the arguments lack a store
        // id, and requireArguments throws if no arguments were set; other page types go straight
        // to the base class.
        if (type == StoWebPageType.StoreEvaluation) {
            requireArguments().getString("storeId", null)?.let {
                super.showWebPage(args, type)
            }
        } else {
            super.showWebPage(args, type)
        }
    }

    companion object {
        /**
         * The store id parameter
         */
        @JvmStatic
        fun newInstance(storeID: String): ECStoreEvaluationFragment {
            return ECStoreEvaluationFragment().apply {
                // This key matches the one read in onCreate and showWebPage; pageType selects the
                // store-evaluation branch of showWebPage.
                arguments = Bundle(1).apply { putString("storeId", storeID) }
                pageType = StoWebPageType.StoreEvaluation
            }
        }
    }
}
