/*
 * Shows a store's contact page in the inherited web view. newInstance puts the store id and the
 * StoreContact page type into the arguments. onCreate sets the title and reads the id,
 * onCreateView adjusts zoom on the web view the parent built, and showWebPage skips loading when
 * the id is absent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class StoBoothContactFragment : StoWebPageFragment() {

    private var storeId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val baseTitle = getString(R.string.sto_store_contact)
        this.baseTitle = baseTitle

        val args = arguments
        args?.run {
            storeId = getString("storeId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The page opens at 100 percent scale. With wide viewport and overview mode set, wide
        // pages fit the screen width, and pinch zoom stays on without on-screen buttons.
        webView?.run {
            setInitialScale(100)
        }

        webView?.settings?.run {
            loadWithOverviewMode = true // 只縮小
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
        }
        return view
    }

    /**
     * requireArguments throws when no arguments were set. A StoreContact request without storeId
     * stops here, and other page types go on to the parent.
     */
    override fun showWebPage(argument: Bundle?, webPageType: StoWebPageType) {
        // 頁面類型是商店聯絡且沒有商店id時,直接返回
        if (webPageType == StoWebPageType.StoreContact && requireArguments().getString("storeId", null) == null) return
        super.showWebPage(argument, webPageType)
    }

    companion object {
        /**
         * @param storeId 商店ID
         */
        @JvmStatic
        fun newInstance(storeId: String): StoBoothContactFragment {
            return StoBoothContactFragment().apply {
                arguments = bundleOf(
                    "storeId" to storeId,
                    "webPageType" to StoWebPageType.StoreContact
                )
            }
        }
    }
}
