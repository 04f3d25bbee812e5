/*
 * Shows a web page of the PAY_NOW_NOTIFY type with the tab bar hidden, built from a URL passed to
 * newInstance.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType

@StabilityInferred(parameters = 1)
class AucPayNowNotifyFragment : AucWebPageFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the tab bar while this page is open.
        setIsShowTabBar(false)
    }

    companion object {
        /**
         * A null url is stored in the arguments as null.
         */
        fun newInstance(url: String?): AucPayNowNotifyFragment =
            AucPayNowNotifyFragment().also {
                it.arguments = bundleOf(
                    "page_type" to AucWebPageType.PAY_NOW_NOTIFY,
                    "universal_link_url" to url
                )
            }
    }
}
